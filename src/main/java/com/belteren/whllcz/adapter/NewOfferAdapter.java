/*
 * Binds a list of BJEntity rows into a ListView using the adapter_newoffer layout, showing number,
 * name, bid, time and a state label chosen from getIs_success. getView keeps a Holder in each
 * row's tag, so child lookups happen only when a row is first inflated; after that it rebinds text
 * and click listeners for the given position on every call. Four row buttons each start a screen
 * or the dialer for that row's entity, and each button passes its own set of extras. onDataChange
 * swaps in a new list and asks the ListView to redraw.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.fragment.activity.MinActivity;
import com.belteren.whllcz.fragment.activity.ModifyPateActivity;
import com.belteren.whllcz.fragment.activity.YdDetailActivity;

import java.util.List;

public class NewOfferAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private BJEntity bj;
	private List<BJEntity> list;
	private List<Boolean> boolList;
	private Intent intent;
	private Holder holder;
	private Activity activity;
	private int index;

	public NewOfferAdapter(Context context, List<BJEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the inflater as given and does not set context; getView here needs only the inflater.
	 */
	public NewOfferAdapter(List<BJEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	/**
	 * Replaces the list reference rather than copying items into the old list;
	 * notifyDataSetChanged makes the ListView call getCount and getView again.
	 */
	public void onDataChange(List<BJEntity> list) {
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
		// The position doubles as the id, so an id names a slot, not an entity, and can point at a
		// different entity after onDataChange.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Only a freshly inflated row looks up its children; a recycled row gets its Holder back
		// from the tag set below.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_newoffer, null);
			holder.tvYD = (TextView) view.findViewById(R.id.tvYD);
			holder.tvState = (TextView) view.findViewById(R.id.tvState);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvBJ = (TextView) view.findViewById(R.id.tvBJ);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);

			holder.btModify = (Button) view.findViewById(R.id.btModify);
			holder.btModify.setTag(position);
			holder.btDetailed = (Button) view.findViewById(R.id.btDetailed);
			holder.btDetailed.setTag(position);
			holder.ibTel = (ImageButton) view.findViewById(R.id.ibTel);
			holder.ibTel.setTag(position);
            holder.btMin = (Button) view.findViewById(R.id.btMin);
			holder.btMin.setTag(position);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		bj = list.get(position);
		// getIs_success must be non-null. "0" shows the first label with Modify visible, "1" the
		// second label, and any other value, e.g. "2", the third label. Visibility is set in every
		// branch because a recycled row keeps whatever state it had before.
		if(bj.getIs_success().equals("0")){
			holder.tvState.setText("待开标");
			holder.btModify.setVisibility(View.VISIBLE);		
		}else if(bj.getIs_success().equals("1")){
			holder.btModify.setVisibility(View.GONE);
			holder.tvState.setText("已中标");
		}else{
			holder.btModify.setVisibility(View.GONE);
			holder.tvState.setText("未中标");
		}
		holder.tvYD.setText(bj.getYd_number());
		holder.tvName.setText(bj.getHz_name());
		holder.tvBJ.setText(bj.getYd_bj());
		holder.tvTime.setText(bj.getJd_time());
		// Listeners are replaced on each bind and capture this call's final position, so a
		// recycled row acts on the entity it now shows.
		holder.btDetailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				index = (Integer) v.getTag();
				bj = list.get(position);
				// The row's context is cast to Activity to call startActivity, so rows must be
				// inflated from an Activity context.
				activity = (Activity) v.getContext();
				intent = new Intent(activity,
						YdDetailActivity.class);
				// The number goes under dd_num here, but MinActivity below receives the same value
				// under yd_number.
				intent.putExtra("dd_num", bj.getYd_number());
				activity.startActivity(intent);
			}
		});
        holder.btMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = (Integer) v.getTag();
                activity = (Activity) v.getContext();
                intent = new Intent(activity,
                        MinActivity.class);
                intent.putExtra("yd_number", list.get(position).getYd_number());
                activity.startActivity(intent);
            }
        });
		holder.btModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = (Integer) v.getTag();
				activity = (Activity) v.getContext();
				intent = new Intent(activity,
						ModifyPateActivity.class);
				// Sends four fields of this row's entity as extras, reading each from the list at
				// click time.
				intent.putExtra("hz_name", list.get(position).getHz_name());
				intent.putExtra("hz_tel", list.get(position).getHz_tel());
				intent.putExtra("yd_bj", list.get(position).getYd_bj());
				intent.putExtra("bj_id", list.get(position).getId());
				activity.startActivity(intent);
			}
		});
		holder.ibTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Activity activity = (Activity) v.getContext();
				bj = list.get(position);
				// ACTION_DIAL opens the dialer with the number filled in instead of placing the
				// call.
				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + bj.getHz_tel()));
				activity.startActivity(intent);
			}
		});
		return view;
	}

	private class Holder {
		TextView tvYD, tvState, tvName, tvBJ, tvTime;
		Button btModify, btDetailed,btMin;
		ImageButton ibTel;
	}
}
