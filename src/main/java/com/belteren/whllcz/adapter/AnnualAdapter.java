/*
 * Binds AnnualEntity records to adapter_myannual rows, filling tvTime, tvNextTime, tvAddress and
 * tvBZ from the entity's getters, with no click handling. Rows are recycled through a Holder
 * stored as the view tag. onDataChange swaps the list by reference and asks the host to rebind.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.AnnualEntity;

import java.util.List;

public class AnnualAdapter extends BaseAdapter {
	private Context context;
	private List<AnnualEntity> list;
	private List<Boolean> boolList;
	private LayoutInflater inflater;
	private Holder holder;
	private AnnualEntity ae;
	public AnnualAdapter(List<AnnualEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	public AnnualAdapter(Context context, List<AnnualEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void onDataChange(List<AnnualEntity> list) {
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
		// Uses the position as the id, so ids are not stable when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Fetched before the recycle check. Both the entity and the holder are adapter fields
		 // overwritten on every call, so they are only valid during the current bind.
		 ae = list.get(position);
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_myannual, null);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvNextTime = (TextView) convertView.findViewById(R.id.tvNextTime);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			holder.tvBZ = (TextView) convertView.findViewById(R.id.tvBZ);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvTime.setText(ae.getBc_nj_date());
		holder.tvNextTime.setText(ae.getXc_nj_date());
		holder.tvAddress.setText(ae.getNj_address());
		holder.tvBZ.setText(ae.getNjd_bz());
		return convertView;
	}
	private class Holder {
		TextView tvTime, tvNextTime, tvAddress, tvBZ;
	}
}
