/*
 * Adapts ZxzpEntity records to rows from item_zxqz. Each row shows pay, publish date as month and
 * day, contact, place, work years, age, name and a row of tag views, with fallback text for
 * missing fields. Rows are recycled through a ViewHolder tag, and tags are rebuilt on every bind.
 * Each bind attaches a fresh listener to the phone icon that opens the dialer with that row's
 * number. Clicks given to the adapter's own onClick are passed to a listener set via
 * setOnInnerItemOnClickListener.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.ZxzpEntity;

import java.util.List;

public class AdapterZxqz extends BaseAdapter implements View.OnClickListener{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference and read on every getCount and getView, so it must be non-null.
     */
    private List<ZxzpEntity> list;
    private ZxzpEntity data;
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;


    public AdapterZxqz(Context context, List<ZxzpEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list and redraws the visible rows.
     */
    public void onDataChange(List<ZxzpEntity> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zxqz, null);
            holder.tv_work_price_name= (TextView) convertView.findViewById(R.id.tv_work_price_name);
            holder.tv_fb_time= (TextView) convertView.findViewById(R.id.tv_fb_time);
            holder.tv_recruit_company= (TextView) convertView.findViewById(R.id.tv_recruit_company);
            holder.tv_is_last= (TextView) convertView.findViewById(R.id.tv_is_last);
            holder.tv_work_place_name= (TextView) convertView.findViewById(R.id.tv_work_place_name);
            holder.tv_work_year_name= (TextView) convertView.findViewById(R.id.tv_work_year_name);
            holder.tv_work_address= (TextView) convertView.findViewById(R.id.tv_work_address);
            holder.tv_recruit_position= (TextView) convertView.findViewById(R.id.tv_recruit_position);
            holder.image_tel= (ImageView) convertView.findViewById(R.id.image_tel);
            holder.ll_tags= (LinearLayout) convertView.findViewById(R.id.ll_tags);
            holder.image_car_photo= (ImageView) convertView.findViewById(R.id.image_car_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        data=list.get(position);
        // the click listener must dial this row's entry, not the last bound one
        final ZxzpEntity item = data;
        // A missing pay name shows 面议.
        holder.tv_work_price_name.setText(data.getWork_price_name()==null?"面议":data.getWork_price_name());
        // fb_time is split on "-". Part 1 is the month and the first two characters of part 2 are
        // the day, so a year-MM-DD value followed by a time shows as MM月DD日. A null value shows
        // empty text. A value with fewer than three parts, or a day part shorter than two
        // characters, throws here.
        holder.tv_fb_time.setText(data.getFb_time()==null?"":data.getFb_time().split("-")[1]+"月"+data.getFb_time().split("-")[2].substring(0,2)+"日");
        // The contact goes into tv_recruit_company, age into tv_work_address and name into
        // tv_recruit_position. Missing contact or place shows empty text, while missing work
        // years, age or name shows 未填写.
        holder.tv_recruit_company.setText(data.getPerson_contant()==null?"":data.getPerson_contant());
        holder.tv_work_place_name.setText(data.getWork_place_name()==null?"":data.getWork_place_name());
        holder.tv_work_year_name.setText(data.getWork_year_name()==null?"未填写":data.getWork_year_name());
        holder.tv_work_address.setText(data.getPerson_age()==null?"未填写":data.getPerson_age());
        holder.tv_recruit_position.setText(data.getPerson_name()==null?"未填写":data.getPerson_name());
        // A new listener is set on each bind and replaces the one left on a recycled icon, so each
        // tap dials the row currently shown.
        holder.image_tel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The number is trimmed, and a null phone gives a bare "tel:" URI. ACTION_DIAL
                // only opens the dialer with the number filled in; it places no call and needs no
                // call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:"+(item.getPerson_phone()==null?"":item.getPerson_phone().trim()).trim()));
                context.startActivity(intent);
            }
        });
        // The container is emptied first so a recycled row keeps no earlier tags. Then one
        // item_tags view is inflated per tag; a null or empty array leaves it empty.
        holder.ll_tags.removeAllViews();
        if(data.getRecruit_tag()!=null&&data.getRecruit_tag().length>0){
            for (String s:data.getRecruit_tag()) {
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
        // The listener must be set before this runs, because it is called without a null check.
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
         TextView tv_work_price_name;
         TextView tv_fb_time;
         TextView tv_recruit_company;
         TextView tv_is_last;
         TextView tv_work_place_name;
         TextView tv_work_year_name;
         TextView tv_work_address;
         TextView tv_recruit_position;
         LinearLayout ll_tags;
         ImageView image_car_photo;
         ImageView image_tel;
    }
}
