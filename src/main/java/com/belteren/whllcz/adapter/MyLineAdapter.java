/*
 * Binds a list of LineNewEntity records to adapter_my_line rows that show the start and end
 * addresses, the car length name, the car type name and a CheckBox. The public flage field shows
 * or hides every row's checkbox. Each checkbox click flips the is_check flag of its own entity, so
 * the entities themselves hold the selection for the caller to read. Rows are reused through a
 * Holder kept as the row view's tag, and onDataChange replaces the list and refreshes.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.LineNewEntity;

import java.util.List;

public class MyLineAdapter extends BaseAdapter {

    private List<LineNewEntity> dataList;
    private LayoutInflater inflater;
    private Holder holder;
    private Context context;
    /**
     * Read only during getView, so a change shows only after the list redraws, for example after
     * notifyDataSetChanged.
     */
    public boolean flage = false;
    private LineNewEntity dataInfo;

    public MyLineAdapter(Context context, List<LineNewEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    public void onDataChange(List<LineNewEntity> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.adapter_my_line, null);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.tv_line_start_address = (TextView) convertView.findViewById(R.id.tv_line_start_address);
            holder.tv_line_end_address = (TextView) convertView.findViewById(R.id.tv_line_end_address);
            holder.tv_carlength = (TextView) convertView.findViewById(R.id.tv_carlength);
            holder.tv_cartype = (TextView) convertView.findViewById(R.id.tv_cartype);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        dataInfo = this.dataList.get(position);
        // the item bound to this row, used by its checkbox listener
        final LineNewEntity rowInfo = dataInfo;

        holder.tv_line_start_address.setText(dataInfo.getLine_start_address() == null ? "" : dataInfo.getLine_start_address());
        holder.tv_line_end_address.setText(dataInfo.getLine_end_address() == null ? "" : dataInfo.getLine_end_address());
        holder.tv_carlength.setText(dataInfo.getNeed_car_length_name() == null ? "" : dataInfo.getNeed_car_length_name());
        holder.tv_cartype.setText(dataInfo.getNeed_car_type_name() == null ? "" : dataInfo.getNeed_car_type_name());

        if (flage) {
            holder.item_cb.setVisibility(View.VISIBLE);
        } else {
            holder.item_cb.setVisibility(View.GONE);
        }

        // Set before the listener is attached, and setChecked does not fire an OnClickListener, so
        // restoring the state never toggles is_check. On a click, the CheckBox toggles itself and
        // the listener toggles the model, which keeps the two equal.
        holder.item_cb.setChecked(dataInfo.isIs_check());

        // Each bind replaces the previous listener, so a recycled checkbox always acts on the item
        // it now shows.
        holder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rowInfo.isIs_check()) {
                    rowInfo.setIs_check(false);
                } else {
                    rowInfo.setIs_check(true);
                }
            }
        });

        return convertView;
    }


    private class Holder {
        CheckBox item_cb;
        TextView tv_line_start_address;
        TextView tv_line_end_address;
        TextView tv_carlength;
        TextView tv_cartype;
    }
}
