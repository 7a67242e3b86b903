/*
 * Lists GoodsInfo entries as table-style rows showing name, volume, weight, temperature, bz and
 * type name. getView first reads the entity for the position. It then either inflates the
 * tablelistview layout and caches its text views in a ViewHolder tag, or reuses a recycled row's
 * holder. Finally it copies the six fields into those views. The list passed to the constructor is
 * the one read, and no method here replaces it.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.GoodsInfo;

import java.util.List;

public class ydItemDataAdapter extends BaseAdapter {
	private List<GoodsInfo> list;
    private LayoutInflater inflater;
    /**
     * Written at the start of each getView call and read only within that same call.
     */
    private GoodsInfo childData;
    private List<Boolean> boolList;
    private Context context;

    public ydItemDataAdapter(Context context, List<GoodsInfo> list){
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The entity is fetched before the view is prepared, so an out-of-range position throws
        // here.
        childData = list.get(position);
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflating with a null parent leaves the row unattached; the list view attaches it
            // after getView returns.
            convertView = LayoutInflater.from(context).inflate(R.layout.tablelistview, null);
            holder.tv_goods_name_v = (TextView) convertView.findViewById(R.id.tv_goods_name_v);//名称
            holder.tv_goods_volume_v = (TextView) convertView.findViewById(R.id.tv_goods_volume_v);//体积
            holder.tv_goods_weight_v = (TextView) convertView.findViewById(R.id.tv_goods_weight_v);//重量
            holder.tv_goods_temperature_v = (TextView) convertView.findViewById(R.id.tv_goods_temperature_v);//温度
            holder.tv_goods_bz_v = (TextView) convertView.findViewById(R.id.tv_goods_bz_v);
            holder.tv_goods_type_v = (TextView) convertView.findViewById(R.id.tv_goods_type_v);//类型
            holder.linContent = (LinearLayout) convertView.findViewById(R.id.lin_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text is replaced on each bind, so a recycled row never keeps values from the row
        // it showed before.
        holder.tv_goods_name_v.setText(childData.getGoods_name());
        holder.tv_goods_volume_v.setText(childData.getGoods_volume());
        holder.tv_goods_weight_v.setText(childData.getGoods_weight());
        holder.tv_goods_temperature_v.setText(childData.getGoods_temperature());
        holder.tv_goods_bz_v.setText(childData.getGoods_bz());
        holder.tv_goods_type_v.setText(childData.getGoods_type_name());
        return convertView;
    }

    /**
     * Caches one row's views and is stored as that row view's tag.
     */
    class ViewHolder {
    	TextView tv_goods_name_v;
    	TextView tv_goods_volume_v;
    	TextView tv_goods_weight_v;
    	TextView tv_goods_temperature_v;
    	TextView tv_goods_bz_v;
    	TextView tv_goods_type_v;
    	LinearLayout linContent;
    }

}
