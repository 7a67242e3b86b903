/*
 * A list adapter for maintenance records that fills each adapter_mymaintenance row with date,
 * mileage, amount and place. onDataChange swaps in a new list and refreshes. Rows are recycled,
 * with a holder cached in each view's tag.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.MaintenceEntity;

import java.util.List;

/**
 * 保养单列表：本次保养日期、里程、金额和保养地
 */
public class MaintenceAdapter extends BaseAdapter {
	private List<MaintenceEntity> list;
	private LayoutInflater inflater;
	/**
	 * Reassigned in every getView call, so it is valid only during that call.
	 */
	private Holder holder;

	public MaintenceAdapter(Context context, List<MaintenceEntity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, then tells attached views to redraw.
	 */
	public void onDataChange(List<MaintenceEntity> list) {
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
		// The position doubles as the id, so ids change when onDataChange swaps lists.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MaintenceEntity me = list.get(position);
		// The first use of a row inflates it and caches its four TextViews; later uses read them
		// from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_mymaintenance, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvMileage = (TextView) convertView.findViewById(R.id.tvMileage);
			holder.tvJE = (TextView) convertView.findViewById(R.id.tvJE);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvTime.setText(me.getBcby_date());
		holder.tvMileage.setText(me.getBcby_lc());
		holder.tvJE.setText(me.getBcby_je());
		holder.tvAddress.setText(me.getBy_address());
		return convertView;
	}

	private class Holder {
		TextView tvTime, tvMileage, tvJE, tvAddress;
	}
}
