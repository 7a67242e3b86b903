/*
 * Binds a list of YDEntity records to adapter_mydd_now rows, reusing recycled rows through a
 * Holder kept in the row view's tag. Each bind shows the Yd_number, the creation time and both
 * addresses, maps Yd_status to a status label, and tags the rl_yd and rl_goods_info areas with the
 * row position. Both areas use this adapter as their click listener, and onClick passes the
 * clicked view on to the InnerItemOnclickListener, which must be registered before the first
 * click. That listener can tell the two areas apart by view id and find the row from the tag.
 * onDataChange replaces the list and refreshes the view.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import java.util.List;

public class MyDdNowAdapter extends BaseAdapter implements View.OnClickListener {

    private List<YDEntity> list;
    private LayoutInflater inflater;
    private Holder holder;
    private Context context;
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;
    private String[] region;
    private YDEntity ydInfo;


    public MyDdNowAdapter(Context context, List<YDEntity>list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public MyDdNowAdapter(List<YDEntity>list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * Stores the given list reference rather than a copy, so the caller's list becomes the
     * adapter's data.
     */
    public void onDataChange(List<YDEntity>list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_mydd_now, null);
            holder.tv_yd_num = (TextView) convertView.findViewById(R.id.tv_yd_num);
            holder.tv_yd_time = (TextView) convertView.findViewById(R.id.tv_yd_time);
            holder.tv_send_address = (TextView) convertView.findViewById(R.id.tv_send_address);
            holder.tv_receive_address = (TextView) convertView.findViewById(R.id.tv_receive_address);
            holder.tv_yd_status = (TextView) convertView.findViewById(R.id.tv_yd_status);
            holder.rl_yd = (RelativeLayout) convertView.findViewById(R.id.rl_yd);
            holder.rl_yd.setOnClickListener(this);
            holder.rl_goods_info = (RelativeLayout) convertView.findViewById(R.id.rl_goods_info);
            holder.rl_goods_info.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ydInfo = this.list.get(position);
        holder.tv_yd_num.setText(ydInfo.getYd_number());
        holder.tv_yd_time.setText(ydInfo.getCreate_time() == null ? "" : ydInfo.getCreate_time());
        holder.tv_send_address.setText(ydInfo.getSend_address() == null ? "" : ydInfo.getSend_address());
        holder.tv_receive_address.setText(ydInfo.getReceive_address() == null ? "" : ydInfo.getReceive_address());

        // Status "0" is matched as a string before any parsing. Other values are parsed as
        // integers: 1 to 5 give 进行中 (in progress), 6 gives 待支付 (awaiting payment), 7 and above
        // give 已完成 (completed), and -1 gives 已取消 (cancelled). For example, "3" fails the first
        // test, parses to 3 and lands in the 1–5 branch.
        if ("0".equals(ydInfo.getYd_status())) {
            holder.tv_yd_status.setText("待接单");
        } else if (Integer.parseInt(ydInfo.getYd_status()) >= 1 && Integer.parseInt(ydInfo.getYd_status()) < 6) {
            holder.tv_yd_status.setText("进行中");
        } else if(Integer.parseInt(ydInfo.getYd_status()) == 6){
            holder.tv_yd_status.setText("待支付");
        }else if(Integer.parseInt(ydInfo.getYd_status()) >= 7){
            holder.tv_yd_status.setText("已完成");
        }else if(Integer.parseInt(ydInfo.getYd_status()) ==-1){
            holder.tv_yd_status.setText("已取消");
        }

        // Both tags are set on every bind, so a recycled row reports the position it now shows.
        holder.rl_yd.setTag(position);
        holder.rl_goods_info.setTag(position);

        return convertView;
    }

    private class Holder {
        TextView tv_yd_num;
        TextView tv_yd_time;
        TextView tv_send_address;
        TextView tv_receive_address;
        TextView tv_yd_status;
        RelativeLayout rl_yd;
        RelativeLayout rl_goods_info;

    }

    @Override
    public void onClick(View view) {
        mListener.itemClick(view);
    }

    public interface InnerItemOnclickListener {
        public void itemClick(View v);
    }

    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
        this.mListener = listener;
    }

}
