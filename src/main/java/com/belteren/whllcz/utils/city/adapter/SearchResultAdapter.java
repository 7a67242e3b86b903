/*
 * Adapter that lists the names from a list of found cities, one text row each, and reports row
 * taps by position through SearchCityClickListener. The list is kept by reference, so the caller
 * can change it and call notifyDataSetChanged to refresh the rows. The position passed to the
 * listener indexes that same list.
 */
package com.belteren.whllcz.utils.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.city.bean.City;

import java.util.List;

/**
 * 城市搜索结果列表
 */
public class SearchResultAdapter extends BaseAdapter {
    private List<City> list;
    private LayoutInflater inflater;
    private SearchCityClickListener listener;

    public interface SearchCityClickListener {
        void clickListener(View view, int position);
    }

    public SearchResultAdapter(Context context, List<City> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void setSearchCityClickListener(SearchCityClickListener listener) {
        this.listener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are reused as they are; only the name and the click listener are
            // rebound.
            convertView = inflater.inflate(R.layout.select_city_search_item, null);
        }
        TextView tv_city_name = (TextView) convertView.findViewById(R.id.tv_city_name);
        tv_city_name.setText(list.get(position).getName());
        // Set on each bind so a recycled row reports the position it now shows; taps do nothing
        // until a listener is set.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickListener(v, position);
                }
            }
        });
        return convertView;
    }
}
