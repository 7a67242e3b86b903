/*
 * Binds a list of CyEntity rows to ListView items that show the start and end regions, car
 * details, driver name, departure time and avatar, plus a button that opens the dialer. Callers
 * pass the list in and can swap it later through onDataChange, which makes the list view ask again
 * for the count and the views. getView reuses recycled rows through a Holder stored as the view
 * tag. It writes the shared data, holder and region fields on every call, so those fields only
 * describe the row bound most recently.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CyEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WaitJdAdapter extends BaseAdapter {
	private List<CyEntity> list;
    private LayoutInflater inflater;
    private CyEntity data;
    private Holder holder;
    private Context context;
    /**
     * Scratch array that getView fills first from the start address and then again from the end
     * address.
     */
    private String region[];
    private List<Boolean> boolList;

    public WaitJdAdapter(Context context, List<CyEntity> list){
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public WaitJdAdapter(List<CyEntity> list,LayoutInflater inflater,List<Boolean> isClickable) {
		super();
		this.list = list;
		this.inflater = inflater;
		this.boolList = isClickable;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, then asks for a redraw so getCount and
	 * getView see the new rows.
	 */
	public void onDataChange(List<CyEntity> list){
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
        // The id is just the row index, so it is not tied to an entity and changes when rows shift
        // after onDataChange.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder=new Holder();
            // Inflation happens only when the list view has no recycled view to offer, so the
            // lookups below run once per inflated view and are cached in the holder.
            convertView=inflater.inflate(R.layout.wait_jd_adapter, null);
            holder.tvFH = (TextView) convertView.findViewById(R.id.tvFH);
            holder.tvSH = (TextView) convertView.findViewById(R.id.tvSH);
            holder.tv_carltype = (TextView) convertView.findViewById(R.id.tv_carltype);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.image_vip = (ImageView) convertView.findViewById(R.id.image_vip);
            holder.sj_touxiang = (RoundImageView) convertView.findViewById(R.id.sj_touxiang);
            holder.ibTel = (ImageButton) convertView.findViewById(R.id.ibTel);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
        data = list.get(position);
        // Addresses are pipe-separated, and split takes a regex, hence the escaped pipe. The first
        // segment is skipped and the second and third are joined, so "A|B|C" shows "BC", "A|B"
        // shows "B", and a value with no pipe shows nothing.
        region = data.getStart_address().split("\\|");
        if(region.length >= 3){
        	holder.tvFH.setText(region[1] + region[2]);
        }else if (region.length == 2) {
        	holder.tvFH.setText(region[1]);
		}else {
			holder.tvFH.setText("");
		}
        region = data.getEnd_address().split("\\|");
        if(region.length >= 3){
        	holder.tvSH.setText(region[1] + region[2]);
        }else if (region.length == 2) {
        	holder.tvSH.setText(region[1]);
		}else {
			holder.tvSH.setText("");
		}
        // Joins number, type and length with slashes; a null part appears as the text "null".
        holder.tv_carltype.setText(data.getCar_number() + "/" + data.getCar_type() + "/" + data.getCar_length());
        holder.tvName.setText(data.getSj_name());
        holder.tv_time.setText(data.getGoff_time() == null ? "" : data.getGoff_time());
        if (data.getSj_tx_url() != null && data.getSj_tx_url().length() > 0) {
			Picasso.with(context).load(data.getSj_tx_url()).placeholder(R.drawable.no_photo).into(holder.sj_touxiang);
		} else {
			Picasso.with(holder.sj_touxiang.getContext()).cancelRequest(holder.sj_touxiang);
			holder.sj_touxiang.setImageResource(R.drawable.no_photo);
		}
        // 记录本行的电话，避免点击时拨打最后绑定的那一行
        final String tel = data.getSj_lx_tel();
        // A new listener is attached on every bind, so a recycled button always dials the tel
        // captured for the row it currently shows.
        holder.ibTel.setOnClickListener(new View.OnClickListener() {
			// The view's context is cast to Activity, so the list must be inflated from an
			// Activity context. ACTION_DIAL only opens the dialer with the number filled in; it
			// does not place the call.
			@Override
			public void onClick(View v) {
				((Activity) v.getContext()).startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
			}
		});
        return convertView;
    }

    /**
     * Caches one row's child views so that findViewById runs only when a row is first inflated.
     */
    private class Holder {
    	TextView tvFH;
    	TextView tvSH;
    	TextView tv_carltype;
    	TextView tvName;
    	ImageView image_vip;
        RoundImageView sj_touxiang;
        ImageButton ibTel;
        TextView tv_time;
    }



}
