/*
 * A list adapter that shows each saved address with its city in an adapter_address row. It uses
 * the view-holder pattern: the first inflation caches both TextViews in the row's tag, and
 * recycled rows read them back. The list is held by reference, so a caller that changes it must
 * call notifyDataSetChanged.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.Address;

import java.util.List;

/**
 * 常用地址列表：地址和所在城市
 */
public class Address_adapter extends BaseAdapter {
    private List<Address> list;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it is valid only within one call.
     */
    private Holder holder;

    public Address_adapter(Context context, List<Address> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            // Inflating with a null parent discards the root's layout parameters from the XML.
            convertView = inflater.inflate(R.layout.adapter_address, null);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.tv_address_city = (TextView) convertView.findViewById(R.id.tv_address_city);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no lookups are repeated.
            holder = (Holder) convertView.getTag();
        }
        holder.tv_address.setText(list.get(position).getAddress());
        holder.tv_address_city.setText(list.get(position).getAddress_city());
        return convertView;
    }

    private class Holder {
        TextView tv_address, tv_address_city;
    }
}
