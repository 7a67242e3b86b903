/*
 * Fills adapter_jy_ rows with fields of each OfferEntity: number, payment number, order type,
 * amount, two party names and payment time. getView reuses a Holder from the row tag and only
 * binds text, setting no listeners. onDataChange replaces the list and triggers a refresh.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.OfferEntity;

import java.util.List;

public class OfferCompleteAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private OfferEntity oe;
	private List<OfferEntity> list;
	private List<Boolean> boolList;
	private Holder holder;

	public OfferCompleteAdapter(Context context, List<OfferEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Takes the inflater as given and leaves context unset.
	 */
	public OfferCompleteAdapter(List<OfferEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	public void onDataChange(List<OfferEntity> list) {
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
		// The entity is read before the inflate check so that both paths bind it below.
		oe = list.get(position);
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_jy_, null);
			holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			// The amount, payer and payee views come from the ids pay_je, fkf and skf, whose names
			// differ from their holder fields.
			holder.tvCjje = (TextView) view.findViewById(R.id.pay_je);
			holder.tvfkf = (TextView) view.findViewById(R.id.fkf);
			holder.tvskf = (TextView) view.findViewById(R.id.skf);
			holder.tvjyrq = (TextView) view.findViewById(R.id.jyrq);
			holder.llTime = (LinearLayout) view.findViewById(R.id.llTime);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.tvNum.setText(oe.getJyd_num());
		// tvTime shows the payment number, while the payment time goes to tvjyrq below.
		holder.tvTime.setText(oe.getPay_num());
		holder.tvStatus.setText(oe.getDd_type());
		holder.tvCjje.setText(oe.getPay_je());
		holder.tvfkf.setText(oe.getServer_name());
		holder.tvskf.setText(oe.getCompany_name());
		holder.tvjyrq.setText(oe.getPay_time());
		
		return view;
	}

	private class Holder {
		TextView tvNum, tvTime, tvStatus,tvyfje,tvCjje,tvfkf,tvskf,tvjyrq;
		LinearLayout llTime;
	}
}
