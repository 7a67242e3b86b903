/*
 * Adapts EscEntity records to rows from adapter_esc. Each row shows a vehicle description,
 * purchase year, displacement, gear type, price, mileage, a Picasso-loaded photo and a row of tag
 * views. Rows are recycled through a ViewHolder tag, and every bind resets the photo and tags so
 * recycled rows keep no earlier content. Taps on a row's rl_tel area reach this adapter's onClick,
 * which passes the view to the listener set through setOnInnerItemOnClickListener; the view's tag
 * holds the row position.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.EscEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterEsc extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read on every getCount and getView, so it must be non-null.
     */
    private List<EscEntity> list;
    private EscEntity data;
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;

    public AdapterEsc(Context context, List<EscEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list and redraws the visible rows.
     */
    public void onDataChange(List<EscEntity> list) {
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // With no recycled row, a new one is inflated and its child views are cached in a
        // ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_esc, null);
            holder.tv_car_desc= (TextView) convertView.findViewById(R.id.tv_car_desc);
            holder.tv_car_ts= (TextView) convertView.findViewById(R.id.tv_car_ts);
            holder.tv_car_zws= (TextView) convertView.findViewById(R.id.tv_car_zws);
            holder.tv_is_last= (TextView) convertView.findViewById(R.id.tv_is_last);
            holder.tv_car_buy_year= (TextView) convertView.findViewById(R.id.tv_car_buy_year);
            holder.tv_car_bsx= (TextView) convertView.findViewById(R.id.tv_car_bsx);
            holder.tv_car_pl= (TextView) convertView.findViewById(R.id.tv_car_pl);
            holder.tv_car_price= (TextView) convertView.findViewById(R.id.tv_car_price);
            holder.tv_car_person_phone= (TextView) convertView.findViewById(R.id.tv_car_person_phone);
            holder.ll_tags= (LinearLayout) convertView.findViewById(R.id.ll_tags);
            holder.used_travel_num= (TextView) convertView.findViewById(R.id.used_travel_num);
            holder.image_car_photo= (ImageView) convertView.findViewById(R.id.image_car_photo);
            holder.rl_tel=(RelativeLayout)convertView.findViewById(R.id.rl_tel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        data=list.get(position);
        // The description joins brand, model, type and power type with single spaces.
        holder.tv_car_desc.setText(data.getCar_brand_name()+" "+data.getCar_model_name()+" "+data.getCar_type_name()+" "+data.getUsed_power_type());
        "1".equals(data.getIs_last());
        // Missing year, displacement and gear type show as empty text. A missing price shows 面议
        // and a missing mileage shows 未知, so every text view is overwritten, even on recycled
        // rows.
        holder.tv_car_buy_year.setText(data.getBuy_car_year()==null?"":data.getBuy_car_year());
        holder.tv_car_pl.setText(data.getCar_pl()==null?"":data.getCar_pl());
        holder.tv_car_bsx.setText(data.getGear_type()==null?"":data.getGear_type());
        holder.tv_car_price.setText(data.getCar_price()==null?"面议":data.getCar_price());
        holder.used_travel_num.setText(data.getUsed_travel_num()==null?"未知":data.getUsed_travel_num());
        // The position goes into the tag so the single shared listener can tell which row was
        // tapped. This adapter instance is the listener for every row.
        holder.rl_tel.setTag(position);
        holder.rl_tel.setOnClickListener(this);
        // A null or empty photo URL cancels any pending Picasso load aimed at this recycled
        // ImageView and shows no_photo instead. Without the cancel, an earlier row's image could
        // arrive later and replace it.
        if(data.getCar_photo()!=null&&data.getCar_photo().length()>0){
            Picasso.with(context)
                    .load(data.getCar_photo())
                    .placeholder(R.drawable.no_photo)
                    .into(holder.image_car_photo);
        }else{
            Picasso.with(context).cancelRequest(holder.image_car_photo);
            holder.image_car_photo.setImageResource(R.drawable.no_photo);
        }
        // Tags are rebuilt on every bind. The container is emptied first, then one item_tags view
        // is inflated per tag. A null or empty array leaves the container empty.
        holder.ll_tags.removeAllViews();
        if(data.getCar_lag()!=null&&data.getCar_lag().length>0){
            for (String s:data.getCar_lag()) {
                View child = View.inflate(context,R.layout.item_tags, null);
                TextView tv_tags= (TextView) child.findViewById(R.id.tv_tag);
                tv_tags.setText(s);
                holder.ll_tags.addView(child);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The listener must be set before any tap, because it is called here without a null check.
        mListener.itemClick(v);
    }

    //item里面有多个控件可以点击（item内部监听）
    public interface InnerItemOnclickListener {
        public void itemClick(View v);
    }
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
        this.mListener=listener;
    }
    class ViewHolder {
         TextView tv_car_desc;
         TextView tv_car_ts;
         TextView tv_car_zws;
         TextView tv_is_last;
         TextView tv_car_buy_year;
         TextView tv_car_bsx;
         TextView tv_car_pl;
         TextView tv_car_price;
         TextView tv_car_person_phone;
         LinearLayout ll_tags;
         TextView used_travel_num;
         ImageView image_car_photo;
         RelativeLayout rl_tel;
    }
}
