/*
 * Binds a list of ZxzpEntity records to recycled item_zxzp rows. Each row's text fields get
 * placeholder fallbacks for null values, and each recruit tag gets its own small view. Tapping a
 * row's ll_zpxx container forwards the tap, with the row position as its tag, through the
 * adapter's own onClick to the InnerItemOnclickListener, so setOnInnerItemOnClickListener must be
 * called before rows are tapped. Tapping the phone icon opens the dialer for that row's company
 * phone. onDataChange swaps the whole list by reference.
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

public class AdapterZxzp extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<ZxzpEntity> list;
    private List<Boolean> boolList;
    private LayoutInflater inflater;
    /**
     * Scratch reference that every getView call reassigns, so it only points at the row currently
     * being bound; this is why the dial listener copies it into a final local.
     */
    private ZxzpEntity data;
    //自定义需要回调的接口
    private InnerItemOnclickListener mListener;
    public AdapterZxzp(Context context, List<ZxzpEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference, without copying it, and asks the host view to rebind
     * all visible rows.
     */
    public void onDataChange(List<ZxzpEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        mListener.itemClick(v);
    }

    //自定义需要回调的接口
    public interface InnerItemOnclickListener{
        void itemClick(View v);
    }
    public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
        this.mListener=listener;
    }
    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is simply the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int cc, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new  ViewHolder();
            // Inflates through the stored Context rather than the inflater field, and with no
            // parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zxzp, null);
            viewHolder.tv_work_price_name = (TextView) convertView.findViewById(R.id.tv_work_price_name);
            viewHolder.tv_fb_time = (TextView) convertView.findViewById(R.id.tv_fb_time);
            viewHolder.tv_recruit_company = (TextView) convertView.findViewById(R.id.tv_recruit_company);
            viewHolder.tv_is_last = (TextView) convertView.findViewById(R.id.tv_is_last);
            viewHolder.tv_work_place_name = (TextView) convertView.findViewById(R.id.tv_work_place_name);
            viewHolder.tv_work_year_name = (TextView) convertView.findViewById(R.id.tv_work_year_name);
            viewHolder.tv_work_address = (TextView) convertView.findViewById(R.id.tv_work_address);
            viewHolder.tv_recruit_position = (TextView) convertView.findViewById(R.id.tv_recruit_position);
            viewHolder.image_tel= (ImageView) convertView.findViewById(R.id.image_tel);
            viewHolder.ll_zpxx=(LinearLayout)convertView.findViewById(R.id.ll_zpxx);
            // Registered only once per new row; the position it reports comes from the tag that is
            // refreshed on every bind below.
            viewHolder.ll_zpxx.setOnClickListener(this);
            viewHolder.ll_tags=(LinearLayout)convertView.findViewById(R.id.ll_tags);
            viewHolder.image_car_photo=(ImageView)convertView.findViewById(R.id.image_car_photo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        data = list.get(cc);
        // Refreshed on each bind because a recycled row may have shown another position.
        viewHolder.ll_zpxx.setTag(cc);
        viewHolder.tv_work_price_name.setText(data.getWork_price_name() == null ? "面议" : data.getWork_price_name());
        // Splits the publish time on hyphens and keeps the second field plus the first two
        // characters of the third, so a value shaped YYYY-MM-DD hh:mm becomes MM月DD日; a null value
        // gives an empty label.
        viewHolder.tv_fb_time.setText(data.getFb_time() == null ? "" : (data.getFb_time().split("-")[1] +"月"+data.getFb_time().split("-")[2].substring(0,2))+"日");
        viewHolder.tv_recruit_company.setText(data.getRecruit_company() == null ? "" : data.getRecruit_company());
        viewHolder.tv_work_place_name.setText(data.getWork_place_name() == null ? "" : data.getWork_place_name());
        viewHolder.tv_work_year_name.setText(data.getWork_year_name() == null ? "不限" : data.getWork_year_name());
        viewHolder.tv_work_address.setText(data.getWork_address() == null ? "未填写" : data.getWork_address());
        viewHolder.tv_recruit_position.setText(data.getRecruit_position() == null ? "未填写" :data.getRecruit_position());
        // 每行拨打自己条目的电话
        final ZxzpEntity item = data;
        viewHolder.image_tel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null phone yields a bare tel: URI. ACTION_DIAL only opens the
                            // dialer with the number filled in and does not place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (item.getCompany_phone() == null?"":item.getCompany_phone().trim()).trim()));
                            context.startActivity(intent);
                        }
                    });
        // Clearing first matters because a recycled row still holds the previous item's tag views;
        // a null or empty tag array leaves the container empty.
        viewHolder.ll_tags.removeAllViews();
        if(data.getRecruit_tag()!=null && data.getRecruit_tag().length>0){
            for (String recruit_tag :data.getRecruit_tag()) {
                View inflate = View.inflate(context, R.layout.item_tags, null);
                TextView tv_tag = (TextView)inflate.findViewById(R.id.tv_tag);
                tv_tag.setText(recruit_tag);
                viewHolder.ll_tags.addView(inflate);
            }

        }
        return convertView;
    }
    class ViewHolder{
        TextView tv_work_price_name;
        TextView tv_fb_time;
        TextView tv_recruit_company;
        TextView tv_is_last;
        TextView tv_work_place_name;
        TextView tv_work_year_name;
        TextView tv_work_address;
        TextView tv_recruit_position;
        ImageView image_tel;
        LinearLayout ll_zpxx;
        LinearLayout ll_tags;
        ImageView image_car_photo;

    }
}
