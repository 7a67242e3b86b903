/*
 * Shows YDEntity rows in the adapter_newyd layout with send address, receive address, goods name
 * and date. getView reuses a Holder kept in each row's tag, and onDataChange swaps the list and
 * refreshes the view.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import java.util.List;

public class NewYDAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private YDEntity yd;
	private List<YDEntity> list;
	private List<Boolean> boolList;
	private Holder holder;

	public NewYDAdapter(Context context, List<YDEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the inflater as given and leaves context unset.
	 */
	public NewYDAdapter(List<YDEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	public void onDataChange(List<YDEntity> list) {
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
		// The position serves as the id, so ids shift when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The entity is read before the inflate check so that both paths bind the same row below.
		yd = list.get(position);
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_newyd, null);
			holder.delivery = (TextView) view.findViewById(R.id.tvDelivery);
			holder.goods = (TextView) view.findViewById(R.id.tvGoods);
			holder.name = (TextView) view.findViewById(R.id.tvName);
			holder.time = (TextView) view.findViewById(R.id.tvTime);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.delivery.setText(yd.getSend_address());
		// The goods view shows the receive address and the name view shows the goods name.
		holder.goods.setText(yd.getReceive_address());
		holder.name.setText(yd.getGoods_name());
		holder.time.setText(yd.getYd_date());
		return view;
	}

	private class Holder {
		TextView delivery, goods, name, time;
	}
}
