/*
 * Shows BJEntity bids in adapter_offerbj rows with a two-way state label and a detail button that
 * opens YDListActivity for the row's number. It keeps a Holder in each row's tag and swaps its
 * list in onDataChange.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.fragment.activity.YDListActivity;

import java.util.List;

public class OfferBJAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private BJEntity bj;
	private List<BJEntity> list;
	private List<Boolean> boolList;
	private Holder holder;

	public OfferBJAdapter(Context context, List<BJEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the inflater as given and leaves context unset.
	 */
	public OfferBJAdapter(List<BJEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_offerbj, null);
			holder.tvYD = (TextView) view.findViewById(R.id.tvYD);
			holder.tvState = (TextView) view.findViewById(R.id.tvState);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvBJ = (TextView) view.findViewById(R.id.tvBJ);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);

			holder.btDetailed = (Button) view.findViewById(R.id.btDetailed);
			holder.ibTel = (ImageButton) view.findViewById(R.id.ibTel_hz);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		bj = list.get(position);
		// getIs_success must be non-null. Only "0" gives the first label; every other value, e.g.
		// "1" or "2", shows the second.
		if(bj.getIs_success().equals("0")){
			holder.tvState.setText("待开标");
		}else{
			holder.tvState.setText("已中标");
		}
		holder.tvYD.setText(bj.getYd_number());
		holder.tvName.setText(bj.getHz_name());
		holder.tvBJ.setText(bj.getYd_bj());
		holder.tvTime.setText(bj.getJd_time());
		holder.btDetailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the entity again at click time by the captured position, so it uses
				// whatever list the adapter holds then.
				bj = list.get(position);
				Activity activity = (Activity) v.getContext();
				// The Intent is built from v.getContext(), the same object cast to Activity above
				// to start it.
				Intent intent = new Intent(v.getContext(),
						YDListActivity.class);
				intent.putExtra("yd_number", bj.getYd_number());
				activity.startActivity(intent);
			}
		});
		return view;
	}

	private class Holder {
		TextView tvYD, tvState, tvName, tvBJ, tvTime;
		Button btDetailed;
		ImageButton ibTel;
	}
}
