/*
 * Shows loading records as rows with number, status label, departure time, origin and destination,
 * plus an arrive button and an optional checkbox. Every arrive click reaches this adapter and is
 * forwarded to the InnerItemOnclickListener. That listener must be set with
 * setOnInnerItemOnClickListener before such a click, and it finds the row through the button's
 * tag. Checkbox clicks flip the record's own check flag, so the selection lives in the data and
 * survives view recycling. The public flage field shows or hides every checkbox at the next
 * redraw.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.PzdEntity;

import java.util.List;

/**
 * 配载管理
 */
public class PzglAdapter extends BaseAdapter implements View.OnClickListener {
    /** 上下文对象 */
    private Context context;
    /** 实体类集合 */
    private List<PzdEntity> list;
    /** 视图容器 */
    private LayoutInflater inflater;
    /** 管理控件的类 */
    private Holder holder;
    private List<Boolean> boolList;
    /** 实体类对象 */
    private PzdEntity data;
    private String[] region;
    /** 取得按钮的点击事件 外部 */
    private InnerItemOnclickListener mListener;
    /** 是否显示多选框 */
    public boolean flage = false;

    /**
     * 构造方法
     *
     * @param context 上下文对象
     * @param list    实体类集合
     */
    public PzglAdapter(Context context, List<PzdEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 构造方法
     *
     * @param list
     * @param inflater
     */
    public PzglAdapter(List<PzdEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * Replaces the list by reference and redraws, which also reapplies flage and each row's check
     * state.
     */
    public void onDataChange(List<PzdEntity> listt) {
        this.list = listt;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int cc, View view, ViewGroup arg2) {
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.adapter_pzgl, null);
            holder.item_cb = (CheckBox) view.findViewById(R.id.item_cb);
            holder.tv_pzd_num = (TextView) view.findViewById(R.id.tv_pzd_num);
            holder.tv_dj_status = (TextView) view.findViewById(R.id.tv_dj_status);
            holder.tv_pc_time = (TextView) view.findViewById(R.id.tv_pc_time);
            holder.tv_send_address = (TextView) view.findViewById(R.id.tv_send_address);
            holder.tv_receive_address = (TextView) view.findViewById(R.id.tv_receive_address);
            holder.tv_bt_arrive = (TextView) view.findViewById(R.id.tv_bt_arrive);
            // Registered once per inflated row, because the adapter itself is the listener and the
            // row index travels in the tag.
            holder.tv_bt_arrive.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        //记录行位置，外部监听器可通过按钮的tag得知点击的是哪一行
        holder.tv_bt_arrive.setTag(cc);
        data = list.get(cc);
        holder.tv_pzd_num.setText(data.getDj_number());
        holder.tv_pc_time.setText(data.getFc_time());
        holder.tv_send_address.setText(data.getSend_address());
        holder.tv_receive_address.setText(data.getReceive_address());
        // Only status codes "1" to "3" set a label. For any other value the text is cleared, so a
        // recycled row does not keep its previous label.
        if ("1".equals(data.getDj_status())) {
            holder.tv_dj_status.setText("待发车");
        } else if ("2".equals(data.getDj_status())) {
            holder.tv_dj_status.setText("已发车");
        } else if ("3".equals(data.getDj_status())) {
            holder.tv_dj_status.setText("已到达");
        } else {
            holder.tv_dj_status.setText("");
        }

        // Visibility is set on every bind so that a recycled row follows the current flage value.
        if (flage) {
            holder.item_cb.setVisibility(View.VISIBLE);
        } else {
            holder.item_cb.setVisibility(View.GONE);
        }
        // Restored from the record on every bind, because a recycled checkbox still shows the
        // state of the row it held before.
        holder.item_cb.setChecked(data.isIs_check());
        // A new listener is attached on each bind so it captures this row's position. It only
        // toggles the record's flag and leaves the box showing the state the click gave it.
        holder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                PzdEntity item = list.get(cc);
                if (item.isIs_check()) {
                    item.setIs_check(false);
                } else {
                    item.setIs_check(true);
                }
            }
        });
        return view;
    }

    /**
     * Passes the clicked button on to the outer listener, which reads getTag() as the Integer row
     * position.
     */
    @Override
    public void onClick(View view) {
        //要传入view  item布局上的按钮 所以将用到该view
        mListener.itemClick(view);
    }

    /**
     * 管理控件的类
     */
    private class Holder {
        TextView tv_pzd_num, tv_dj_status, tv_pc_time, tv_send_address, tv_receive_address, tv_bt_arrive;
        CheckBox item_cb;
        RelativeLayout rl_goods_info;
    }

    /**
     * 按钮点击事件
     */
    public interface InnerItemOnclickListener {
        void itemClick(View v);
    }

    /**
     * Stores the outer listener; if it is never set, an arrive click fails at mListener.itemClick.
     */
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }
}
