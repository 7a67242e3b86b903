/*
 * Binds a list of YDEntity records to adapter_ywc_dd rows, which show the Yd_number, time,
 * addresses and status plus a tv_yd_dpj evaluation label. The label's text and colour depend on
 * role_type, read from the "userInfo" shared preferences, together with the record's Hz_is_pj and
 * Cz_is_pj flags. tv_yd_dpj, rl_yd and rl_goods_info all use this adapter as their click listener
 * and carry the row position as their tag. onClick forwards the clicked view to the
 * InnerItemOnclickListener, which must be set before a click arrives. onDataChange swaps in a new
 * list and refreshes.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import java.util.List;

public class MyDdYwcAdapter extends BaseAdapter implements View.OnClickListener {

    private List<YDEntity> list;
    private LayoutInflater inflater;
    private Holder holder;
    private Context context;
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;
    private String[] region;
    private YDEntity ydInfo;//当前运单信息
    /**
     * Opened by both constructors, so getView can read role_type on every bind.
     */
    private SharedPreferences sp;


    public MyDdYwcAdapter(Context context, List<YDEntity>list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    public MyDdYwcAdapter(List<YDEntity>list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
        // This constructor receives no Context, so it takes the inflater's Context to open the
        // preferences and resolve colours.
        this.context = inflater.getContext();
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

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
            convertView = inflater.inflate(R.layout.adapter_ywc_dd, null);
            holder.tv_yd_num = (TextView) convertView.findViewById(R.id.tv_yd_num);
            holder.tv_yd_time = (TextView) convertView.findViewById(R.id.tv_yd_time);
            holder.tv_send_address = (TextView) convertView.findViewById(R.id.tv_send_address);
            holder.tv_receive_address = (TextView) convertView.findViewById(R.id.tv_receive_address);
            holder.tv_yd_status = (TextView) convertView.findViewById(R.id.tv_yd_status);
            holder.tv_yd_dpj = (TextView) convertView.findViewById(R.id.tv_yd_dpj);
            holder.tv_yd_dpj.setOnClickListener(this);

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

        // role_type is read on each bind, so a value newly saved in preferences shows on the next
        // redraw. Roles 1 and 2 check Hz_is_pj first and then Cz_is_pj; role 3 checks them in the
        // reverse order. The label is green only when both flags are "1". If the role's own flag
        // is not "1", it shows 待评价 (to evaluate) in red; if only the other flag is missing, it
        // shows the matching "not evaluated" text in red. When role_type is absent it reads as -1,
        // no branch matches, and the label keeps whatever text it already had.
        if (sp.getInt("role_type", -1) == 1 || sp.getInt("role_type", -1) == 2) {

            if ("1".equals(ydInfo.getHz_is_pj())) {//货主已评价
                if("1".equals(ydInfo.getCz_is_pj())){
                    holder.tv_yd_dpj.setText("查看车主评价");
                    holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.green));
                }else{
                    holder.tv_yd_dpj.setText("车主未评价");
                    holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.red));
                }

            } else {
                holder.tv_yd_dpj.setText("待评价");
                holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.red));
            }
        } else if (sp.getInt("role_type", -1) == 3) {
            if ("1".equals(ydInfo.getCz_is_pj())) {//车主已评价
                if("1".equals(ydInfo.getHz_is_pj())){
                    holder.tv_yd_dpj.setText("查看货主评价");
                    holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.green));
                }else{
                    holder.tv_yd_dpj.setText("货主未评价");
                    holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.red));
                }
            } else {
                holder.tv_yd_dpj.setText("待评价");
                holder.tv_yd_dpj.setTextColor(context.getResources().getColor(R.color.red));
            }
        }
        // Set on every bind, so a click on a recycled row's label reports its current position.
        holder.tv_yd_dpj.setTag(position);

        // "0" is checked as a string first. Any other value is parsed: 1 to 6 give 进行中 (in
        // progress) and everything else gives 已完成 (completed). So "6" shows as in progress here,
        // and "-1" parses to -1, falls outside 1–6 and also shows as completed.
        if ("0".equals(ydInfo.getYd_status())) {
            holder.tv_yd_status.setText("待接单");
        } else if (Integer.parseInt(ydInfo.getYd_status()) >= 1 && Integer.parseInt(ydInfo.getYd_status()) < 7) {
            holder.tv_yd_status.setText("进行中");
        }else{
            holder.tv_yd_status.setText("已完成");
        }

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
        TextView tv_yd_dpj;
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
