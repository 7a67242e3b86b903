/*
 * Adapts a list of AccountLsEntity records to rows inflated from adapter_accountls, each showing
 * the record's id, type name, amount and time. Recycled rows reuse their cached views through a
 * Holder stored as the view tag, and onDataChange swaps in a new list and redraws.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.AccountLsEntity;

import java.util.List;

public class AccountLsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied. getCount and getView read it directly, so it must be non-null
     * before the list view asks for rows.
     */
    private List<AccountLsEntity> list;
    private AccountLsEntity oe;
    private Holder holder;
    private List<Boolean> boolList;

    public AccountLsAdapter(Context context, List<AccountLsEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    public void onDataChange(List<AccountLsEntity> list) {
        // Replaces the backing list and redraws every visible row.
        this.list = list;
        this.notifyDataSetChanged();
    }

    /**
     * This constructor takes the inflater directly and leaves context unset; getView needs only
     * the inflater.
     */
    public AccountLsAdapter(List<AccountLsEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
        this.list = list;
        this.inflater = inflater;
        this.boolList = boolList;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // oe and holder are instance fields overwritten on every call. Binds run one row at a time
        // on the UI thread, so each call sees only its own row.
        oe = list.get(position);
        // A null convertView means no recycled row: inflate a new one and cache its TextViews in a
        // Holder tag. Otherwise reuse the cached lookups instead of repeating findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_accountls, null);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvCjje = (TextView) convertView.findViewById(R.id.pay_je);
            holder.tvjyrq = (TextView) convertView.findViewById(R.id.jyrq);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        holder.tvNum.setText(oe.getJyls_id());
        holder.tvStatus.setText(oe.getFs_type_name());
        holder.tvCjje.setText(oe.getFs_je());
        holder.tvjyrq.setText(oe.getFs_time());

        return convertView;
    }

    private class Holder {
        TextView tvNum;
        TextView tvStatus;
        TextView tvCjje;
        TextView tvfkf;
        TextView tvskf;
        TextView tvyfje;
        TextView tvjyrq;
        TextView tvTime;
    }
}
