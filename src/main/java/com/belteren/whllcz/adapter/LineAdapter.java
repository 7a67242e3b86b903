/*
 * Shows a single row in the adapter_line layout, filled with fixed start, end and time texts; no
 * data list is involved.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;

public class LineAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Holder holder;
    private Context context;

    public LineAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Always reports exactly one row.
        return 1;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, since there is no backing item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.adapter_line, null);
            holder.tvStart = (TextView) view.findViewById(R.id.tvStart);
            holder.tvEnd = (TextView) view.findViewById(R.id.tvEnd);
            holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // The same fixed texts are written on every bind, so reusing a recycled row changes
        // nothing on screen.
        holder.tvStart.setText("青岛市市北区");
        holder.tvEnd.setText("北京市朝阳区");
        holder.tvTime.setText("2016");
        return view;
    }

    private class Holder {
        TextView tvStart, tvEnd, tvTime;
    }
}
