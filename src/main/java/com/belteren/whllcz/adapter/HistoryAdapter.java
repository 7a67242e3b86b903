/*
 * Shows HistoryBean rows in the item_history layout, each with a date, a number and a total. A
 * tagged holder is reused for recycled rows.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.HistoryBean;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<HistoryBean> list;
    private LayoutInflater inflater;
    private Hodler hodler;
    private HistoryBean hbs;
    private Context context;

    public HistoryAdapter(Context context, List<HistoryBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryBean bean = list.get(i);

        if (view == null) {
            hodler = new Hodler();
            view = inflater.inflate(R.layout.item_history, null);
            hodler.date = (TextView) view.findViewById(R.id.date);
            hodler.num = (TextView) view.findViewById(R.id.num);
            hodler.zsr = (TextView) view.findViewById(R.id.zsr);
            view.setTag(hodler);
        } else {
            hodler = (Hodler) view.getTag();
        }
        hodler.date.setText(bean.getDate());
        // Appending "" converts the values to String. For an int value, this avoids setText(int),
        // which treats its argument as a string resource id.
        hodler.num.setText(bean.getNum() + "");
        hodler.zsr.setText(bean.getZsr() + "");
        return view;
    }

    private class Hodler {
        TextView date, num, zsr;
    }
}
