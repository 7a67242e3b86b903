/*
 * Displays map search results, one row per PoiInfo showing its name and address, and reuses row
 * views through a ViewHolder kept in each view's tag.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.belteren.whllcz.R;

import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {

    private Context context;
    private List<PoiInfo> list;
    private PoiSearchAdapter.ViewHolder holder;

    public PoiSearchAdapter(Context context, List<PoiInfo> list) {
        this.context = context;
        this.list = list;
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

    /**
     * The given list replaces the current one by reference rather than being appended to it, then
     * every row is redrawn.
     */
    public void addObject(List<PoiInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        // A new row is inflated only when no recycled view is offered; otherwise its cached text
        // views are reused.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_poi_search_item, null);
            holder.mpoi_name = (TextView) view.findViewById(R.id.mpoiNameT);
            holder.mpoi_address = (TextView) view.findViewById(R.id.mpoiAddressT);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.mpoi_name.setText(list.get(position).name);
        holder.mpoi_address.setText(list.get(position).address);
        return view;

    }

    public class ViewHolder {
        public TextView mpoi_name, mpoi_address;
    }

}
