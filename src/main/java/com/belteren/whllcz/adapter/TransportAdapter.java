/*
 * Lists waybills in transit, showing number, send address and receive address. Each bind reads the
 * user id from the "userInfo" preferences into the Id field. Pressing a row's button puts that id
 * and the row's YDEntity into a Bundle, sets the action "GOODSDETAIL" and starts the detail screen
 * through the adapter's context.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.fragment.activity.NewYDListActivity;

import java.util.List;

/**
 * Lists waybills in transit. Each row's button opens NewYDListActivity for that waybill.
 */
public class TransportAdapter extends BaseAdapter {
    /**
     * 上下文对象
     */
    private Context context;
    /**
     * 实体类集合
     */
    private List<YDEntity> list;
    /**
     * 视图容器
     */
    private LayoutInflater inflater;
    /**
     * 管理控件的类
     */
    private Holder holder;
    /**
     * 实体类对象
     */
    private YDEntity yd;
    private List<Boolean> boolList;
    /**
     * 用户ID
     */
    private String Id;
    /**
     * 用户id记录
     */
    private SharedPreferences sp;

    private CallBack mCallBack;

    public TransportAdapter(Context context, List<YDEntity> list,String Id) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.Id = Id;
    }

    public TransportAdapter(Context context, List<YDEntity> list,String Id,CallBack callBack) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.Id = Id;
        this.mCallBack = callBack;
    }

    public TransportAdapter(List<YDEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
    }

    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void onDataChange(List<YDEntity> listt) {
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

        // Id is read again from the "userInfo" preferences on every bind, which overrides the value
        // passed to the constructor. It is null if "userID" was never stored. This needs context,
        // so the constructor without a context cannot be used for display.
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Id = sp.getString("userID", null);
        System.out.println(Id);
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // Holder from its tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.adapter_transport, null);
            holder.yd = (TextView) view.findViewById(R.id.tvYD);
            holder.fh = (TextView) view.findViewById(R.id.tvFH);
            holder.sh = (TextView) view.findViewById(R.id.tvSH);
            holder.wancheng = (Button) view.findViewById(R.id.wancheng);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // yd is shared and overwritten by every bind, so the click listener fetches list.get(cc)
        // itself.
        yd = list.get(cc);
        Log.e("在途运单ADAPTER", list.get(cc).getYd_number());
        Log.e("在途运单ADAPTER", list.get(cc).getSend_address());
        Log.e("在途运单ADAPTER", list.get(cc).getReceive_address());
        holder.yd.setText(list.get(cc).getYd_number());
        holder.fh.setText(list.get(cc).getSend_address());
        holder.sh.setText(list.get(cc).getReceive_address());

        holder.wancheng.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Built with the context given to the constructor, not the clicked view's
                        // context.
                        Intent intent = new Intent(context,NewYDListActivity.class);
                        yd = list.get(cc);
                        Bundle bd = new Bundle();
                        // Id holds the value read at the latest bind, which may differ from the
                        // constructor argument and may be null.
                        bd.putString("userID", Id);
                        intent.setAction("GOODSDETAIL");
                        // The entity is serialized into the extras, so the receiving screen gets
                        // its own copy rather than the list's instance.
                        bd.putSerializable("YDEntity", yd);
                        intent.putExtras(bd);
                        context.startActivity(intent);
                    }
                });
        return view;
    }

    /**
     * 管理控件的类
     */
    private class Holder {
        TextView yd, fh, sh;
        Button daohang;
        Button wancheng;
        Button btArrive;
    }


    public interface CallBack {
        void onClick(View v);
    }
}
