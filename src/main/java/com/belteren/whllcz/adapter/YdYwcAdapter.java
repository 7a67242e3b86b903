/*
 * Binds YDEntity rows to list items that show a number, creation time, send and receive addresses,
 * an avatar and an evaluation status label. Clicks on the evaluation label, on tv_yjhs and on the
 * goods content area all reach this adapter. It hands the clicked view to the one
 * InnerItemOnclickListener the caller set. Each of those views carries its row position as a tag,
 * so the listener can find the entity. The evaluation label depends on role_type from the userInfo
 * preferences and on two flags on each entity.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class YdYwcAdapter extends BaseAdapter implements View.OnClickListener {
	private List<YDEntity> list;
    private LayoutInflater inflater;
    private YDEntity ydEntity;
    private Holder holder;
    private Context context;
    private String region[];
    private List<Boolean> boolList;
    private InnerItemOnclickListener mListener;
    /**
     * Both constructors open the userInfo preferences, which supply role_type each time a row is
     * bound.
     */
    private SharedPreferences sp;
    
    public YdYwcAdapter(Context context, List<YDEntity> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        sp = context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
    }

    public YdYwcAdapter(List<YDEntity> list, LayoutInflater inflater, List<Boolean> isClickable) {
		super();
		this.list = list;
		this.inflater = inflater;
		// Takes the context from the inflater so that Picasso, the color resources and the
		// preferences have one to work with.
		this.context = inflater.getContext();
		sp = this.context.getSharedPreferences("userInfo",Context.MODE_PRIVATE);
		this.boolList = isClickable;
	}

	/**
	 * Replaces the list reference and asks the list view to refresh its count and rows.
	 */
	public void onDataChange(List<YDEntity> list){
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder=new Holder();
            convertView=inflater.inflate(R.layout.adapter_car_yd_ywc, null);
            holder.tv_yd_num = (TextView) convertView.findViewById(R.id.tv_yd_num);
            holder.tv_yd_time = (TextView) convertView.findViewById(R.id.tv_yd_time);
            holder.tv_send_address = (TextView) convertView.findViewById(R.id.tv_send_address);
            holder.tv_receive_address = (TextView) convertView.findViewById(R.id.tv_receive_address);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
            holder.sj_touxiang = (RoundImageView) convertView.findViewById(R.id.sj_touxiang);
            holder.tv_pj = (TextView) convertView.findViewById(R.id.tv_pj);
            // Listeners are attached once per inflated view and stay with it through recycling.
            // The position tags set on each bind tell the listener which row a click belongs to.
            holder.tv_pj.setOnClickListener(this);
            
            holder.tv_yjhs = (TextView) convertView.findViewById(R.id.tv_yjhs);
            holder.tv_yjhs.setOnClickListener(this);
            
            holder.rl_goods_info = (RelativeLayout) convertView.findViewById(R.id.rl_goods_info);
            holder.rl_goods_content = (RelativeLayout) convertView.findViewById(R.id.rl_goods_content);
            holder.rl_goods_content.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        ydEntity = list.get(position);
        holder.tv_yd_num.setText(ydEntity.getYd_number());
        holder.tv_yd_time.setText(ydEntity.getCreate_time());
        holder.tv_send_address.setText(ydEntity.getSend_address() == null ? "" : ydEntity.getSend_address());
        holder.tv_receive_address.setText(ydEntity.getReceive_address() == null ? "" : ydEntity.getReceive_address());
        if (ydEntity.getHy_tx_url() != null && ydEntity.getHy_tx_url().length() > 0) {
			Picasso.with(context).load(ydEntity.getHy_tx_url()).placeholder(R.drawable.no_photo).into(holder.sj_touxiang);
		} else {
			// Cancels any load still aimed at this recycled image view so an earlier row's avatar
			// cannot appear, then shows the placeholder.
			Picasso.with(context).cancelRequest(holder.sj_touxiang);
			holder.sj_touxiang.setImageResource(R.drawable.no_photo);
		}
        
        
			// Tags are reset on every bind because the view may have shown another position
			// before, and the listener reads them back with getTag.
			holder.tv_pj.setTag(position);
			holder.tv_yjhs.setTag(position);
			holder.rl_goods_content.setTag(position);
        // role_type defaults to -1 when absent. Roles 1 and 2 share one branch and role 3 has the
        // other; the two flags are checked in opposite order in each.
        if (sp.getInt("role_type", -1) == 1 || sp.getInt("role_type", -1) == 2) {
        	// For roles 1 and 2, hz_is_pj of "1" hands the choice to cz_is_pj: "1" gives the green
        	// view-evaluation text and anything else the red not-evaluated text. Otherwise the red
        	// to-evaluate text is shown. Writing "1".equals keeps a null flag on the false side.
        	if ("1".equals(ydEntity.getHz_is_pj())) {
        		if ("1".equals(ydEntity.getCz_is_pj())) {
        			holder.tv_pj.setText("查看车主评价");
					holder.tv_pj.setTextColor(context.getResources().getColor(R.color.green));
				}else {
					holder.tv_pj.setText("车主未评价");
					holder.tv_pj.setTextColor(context.getResources().getColor(R.color.red));
				}
			}else {
				holder.tv_pj.setText("待评价");
				holder.tv_pj.setTextColor(context.getResources().getColor(R.color.red));
			}
		}else if (sp.getInt("role_type", -1) == 3) {
			if ("1".equals(ydEntity.getCz_is_pj())) {
        		if ("1".equals(ydEntity.getHz_is_pj())) {
        			holder.tv_pj.setText("查看货主评价");
					holder.tv_pj.setTextColor(context.getResources().getColor(R.color.green));
				}else {
					holder.tv_pj.setText("货主未评价");
					holder.tv_pj.setTextColor(context.getResources().getColor(R.color.red));
				}
			}else {
				holder.tv_pj.setText("待评价");
				holder.tv_pj.setTextColor(context.getResources().getColor(R.color.red));
			}
		}
        return convertView;
    }
    
    @Override
	public void onClick(View v) {
		// Passes on the clicked child view unchanged. setOnInnerItemOnClickListener needs to be
		// called before any row is clicked, because mListener is used directly.
		mListener.itemClick(v);
	}

	/**
	 * The host tells the clicked target apart by v.getId() and finds the row from v.getTag(),
	 * which holds an Integer position.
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
    	TextView tv_send_address;
    	TextView tv_yd_num;
    	TextView tv_yd_time;
    	TextView tv_receive_address;
		TextView tv_pj;
		TextView tv_yjhs;
    	ImageView image_vip;
        RoundImageView sj_touxiang;
        RelativeLayout rl_loc;
        RelativeLayout rl_goods_info;
        RelativeLayout rl_goods_content;
    }

}
