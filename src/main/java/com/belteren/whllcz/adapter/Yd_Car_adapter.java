/*
 * Binds CarEntity rows to list items with the car number, length, type, owner name and car photo,
 * plus three clickable areas for phone, location and goods info. Clicks on those areas pass
 * through this adapter's onClick to one InnerItemOnclickListener. Each area carries its row
 * position as a tag, so the listener can look the car up in the list. Rows are reused through a
 * Holder kept as the view tag.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Yd_Car_adapter extends BaseAdapter implements View.OnClickListener {
	private List<CarEntity> list;
    private LayoutInflater inflater;
    private CarEntity carEntity;
    private Holder holder;
    private Context context;
    private String region[];
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;

    public Yd_Car_adapter(Context context, List<CarEntity> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public Yd_Car_adapter(List<CarEntity> list,LayoutInflater inflater,List<Boolean> isClickable) {
		super();
		this.list = list;
		this.inflater = inflater;
		// The context is taken from the inflater so that the Picasso calls in getView have one.
		this.context = inflater.getContext();
		this.boolList = isClickable;
	}

	/**
	 * Swaps in the new list reference and triggers a refresh.
	 */
	public void onDataChange(List<CarEntity> list){
        this.list = list;
        notifyDataSetChanged();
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
        // The position doubles as the id, so an id only stays valid until the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder=new Holder();
            convertView=inflater.inflate(R.layout.adapter_car_yd, null);
            holder.tv_car_no = (TextView) convertView.findViewById(R.id.tv_car_no);
            holder.tv_car_length = (TextView) convertView.findViewById(R.id.tv_car_length);
            holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
            holder.sj_touxiang = (RoundImageView) convertView.findViewById(R.id.sj_touxiang);
            holder.rl_tel = (RelativeLayout) convertView.findViewById(R.id.rl_tel);
            // Each click area gets this adapter as its listener once, when the row is inflated.
            // Recycling keeps the listener, and only the tags below change.
            holder.rl_tel.setOnClickListener(this);
            holder.rl_loc = (RelativeLayout) convertView.findViewById(R.id.rl_loc);
            holder.rl_loc.setOnClickListener(this);
            holder.rl_goods_info = (RelativeLayout) convertView.findViewById(R.id.rl_goods_info);
            holder.rl_goods_info.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        carEntity = list.get(position);
        holder.tv_car_no.setText(carEntity.getCarNumber());
        // A null length, type or owner name shows as empty text instead of reaching setText as
        // null.
        holder.tv_car_length.setText(carEntity.getCarLength() == null ? "" : carEntity.getCarLength());
        holder.tv_car_type.setText(carEntity.getCarType() == null ? "" : carEntity.getCarType());
        holder.tvName.setText(carEntity.getCar_owner_name() == null ? "" : carEntity.getCar_owner_name());
        
        if (carEntity.getCar_photo_url() != null && carEntity.getCar_photo_url().length() > 0) {
        	Picasso.with(context).load(carEntity.getCar_photo_url()).placeholder(R.drawable.no_photo).into(holder.sj_touxiang);
        } else {
        	// With no photo URL, any load still aimed at this recycled view is stopped before the
        	// placeholder is set, or an earlier row's photo could replace it.
        	Picasso.with(context).cancelRequest(holder.sj_touxiang);
        	holder.sj_touxiang.setImageResource(R.drawable.no_photo);
        }
		// Integer position tags are set on every bind, so a click on a recycled row reports the
		// position it currently shows.
		holder.rl_tel.setTag(position);
		holder.rl_loc.setTag(position);
		holder.rl_goods_info.setTag(position);
        return convertView;
    }
    
    @Override
	public void onClick(View v) {
		// The listener has to be set through setOnInnerItemOnClickListener before any click,
		// because it is called directly.
		mListener.itemClick(v);
	}

	/**
	 * The host tells the three areas apart by v.getId() and finds the car with (Integer)
	 * v.getTag().
	 */
	public interface InnerItemOnclickListener {
		void itemClick(View v);
	}

	public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
		this.mListener = listener;
	}
	
    /**
     * Caches one row's child views and is stored as that row view's tag.
     */
    private class Holder {
    	TextView tvName;
    	TextView tv_car_status;
    	TextView tv_car_no;
    	TextView tv_car_type;
    	TextView tv_hyd;
    	TextView tv_car_length;
        RoundImageView sj_touxiang;
        ImageButton ibTel;
    	ImageView image_vip;
        RelativeLayout rl_tel;
        RelativeLayout rl_loc;
        RelativeLayout rl_goods_info;
    }

}
