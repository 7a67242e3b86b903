/*
 * Binds YDEntity records to rows of R.layout.adapter_complete, showing three text fields and a
 * status label whose text, color and extra panel depend on getCz_is_pj. Taps on the status label
 * and the two query labels are not handled here. They are forwarded, with the row position and a
 * flag, to the MyClickListener registered through setOnClickListener, which must be set before any
 * tap.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;

import java.util.List;

public class CompleteAdapter extends BaseAdapter {
	private Context context;
	private List<YDEntity> list;
	private LayoutInflater inflater;
	private Holder holder;
	private List<Boolean> boolList;
	private YDEntity yd;
	private Activity activity;
	private Intent intent;
	private MyClickListener mListener;

	/**
	 * Callbacks receive this adapter, the tapped view and its row position. The last argument is 0
	 * for tvstatus and tvPj and 1 for tvmypj, so queryPj can tell the two labels apart.
	 */
	public interface MyClickListener {
		 void serverPj(BaseAdapter adapter, View view, int position,int flag);
		 void queryPj(BaseAdapter adapter, View view, int position,int flag);
    }
	
	public CompleteAdapter(List<YDEntity> list,
			LayoutInflater inflter, List<Boolean> boolList) {
		super();
		this.list = list;
		inflater = inflter;
		this.boolList = boolList;
	}
	
	public CompleteAdapter(Context context, List<YDEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(MyClickListener mListener) {
        this.mListener = mListener;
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
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_complete, null);
			holder.tvYD = (TextView) convertView.findViewById(R.id.tvYD);
			holder.tvFH = (TextView) convertView.findViewById(R.id.tvFH);
			holder.tvSH = (TextView) convertView.findViewById(R.id.tvSH);
			holder.tvPj = (TextView) convertView.findViewById(R.id.tvPj);
			holder.tvmypj = (TextView) convertView.findViewById(R.id.tvmypj);
			holder.tvstatus = (TextView) convertView.findViewById(R.id.tvstatus);
			holder.llPj = (LinearLayout) convertView.findViewById(R.id.llPj);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		yd = list.get(i);
		// Each view is tagged with the current position because rows are recycled. The click
		// handlers read the position back from the tag at tap time instead of using the field yd,
		// which every bind overwrites.
		holder.tvYD.setTag(i);
		holder.tvFH.setTag(i);
		holder.tvSH.setTag(i);
		holder.tvPj.setTag(i);
		holder.tvmypj.setTag(i);
		holder.tvstatus.setTag(i);
		holder.llPj.setTag(i);
		
		holder.tvYD.setText(yd.getYd_number());
		holder.tvFH.setText(yd.getSend_address());
		holder.tvSH.setText(yd.getReceive_address());
		holder.tvstatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unboxing the tag gives the position of the last bind, so a recycled row now
				// showing index 3 reports 3.
				int position = (Integer) v.getTag();
				 mListener.serverPj(CompleteAdapter.this, v, position,0);
			}
		});
		holder.tvPj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				 mListener.queryPj(CompleteAdapter.this, v, position,0);
			}
		});
		holder.tvmypj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				 mListener.queryPj(CompleteAdapter.this, v, position,1);
			}
		});
		// Comparing from the literal side means a null status falls to the else branch. Both
		// branches set text, visibility and color, because a recycled row would otherwise keep the
		// previous record's state.
		if ("success_pj".equals(yd.getCz_is_pj())) {//已评价
			holder.tvstatus.setText("已评价");
			holder.llPj.setVisibility(View.VISIBLE);
			holder.tvstatus.setTextColor(Color.BLACK);
		}else {//未评价
			holder.tvstatus.setText("点击评价");
			holder.llPj.setVisibility(View.GONE);
			holder.tvstatus.setTextColor(Color.RED);
		}
		return convertView;
	}

	private class Holder{
		TextView tvYD,tvFH,tvSH,tvPj,tvmypj,tvstatus;
		LinearLayout llPj;
	}
}
