/*
 * Shows a list of BJEntity bids in adapter_bjgl rows. The is_success code picks the state label,
 * the party and price captions, and whether the modify button shows. The detail button opens
 * YdDetailActivity for the row's yd_number, and the phone button opens the dialer with the row's
 * cz_tel; both cast the clicked view's Context to an Activity. The modify and car-info buttons
 * instead go through the adapter's own onClick to the InnerItemOnclickListener, which must be set
 * before those buttons are tapped.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.fragment.activity.YdDetailActivity;

import java.util.List;

public class Adapter_bjgl extends BaseAdapter implements View.OnClickListener{
	private Context context;
	private List<BJEntity> list;
	private List<Boolean> boolList;
	private LayoutInflater inflater;
	private BJEntity bj;
	private Holder holder;
	private Intent intent;
	private Activity activity;
	private int index;
	//自定义需要回调的接口
	private InnerItemOnclickListener mListener;
	/**
	 * Leaves context null. Rows still bind, because getView only needs the inflater and the click
	 * handlers take their Activity from the clicked view.
	 */
	public Adapter_bjgl(List<BJEntity> list,LayoutInflater inflater,List<Boolean> boolList) {
		this.list = list;
		this.inflater=inflater;
		this.boolList=boolList;
	}

	public Adapter_bjgl(Context context, List<BJEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(final int cc, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_bjgl, null);
			holder.tvYD = (TextView) convertView.findViewById(R.id.tvYD);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvBJ = (TextView) convertView.findViewById(R.id.tvBJ);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.btModify = (Button) convertView.findViewById(R.id.btModify);
			holder.btDetailed = (Button) convertView.findViewById(R.id.btDetailed);
			holder.btDetailed.setTag(cc);
			holder.ibTel = (ImageButton) convertView.findViewById(R.id.ibTel);
			holder.ibTel.setTag(cc);
			holder.btMin=(Button) convertView.findViewById(R.id.btMin);
			holder.btMin.setTag(cc);
			holder.tv_bjf=(TextView) convertView.findViewById(R.id.tv_bjf);
			holder.tv_bjf_bj=(TextView) convertView.findViewById(R.id.tv_bjf_bj);
			holder.btn_pj=(Button) convertView.findViewById(R.id.btn_pj);
			holder.btCarInfo=(Button) convertView.findViewById(R.id.btCarInfo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Reset on every bind so that a recycled row reports the position it now shows to the
		// InnerItemOnclickListener.
		holder.btModify.setTag(cc);
		holder.btCarInfo.setTag(cc);
		bj = list.get(cc);
		// "0" shows the pending state with the modify button, "1" the won state, and any other
		// code the lost state. Each branch sets all four views, so a recycled row carries over no
		// stale text or visibility.
		if(bj.getIs_success().equals("0")){
			holder.tvState.setText("待开标");
			holder.btModify.setVisibility(View.VISIBLE);
			holder.tv_bjf.setText("报价方:");
			holder.tv_bjf_bj.setText("报价:");

		} else if (bj.getIs_success().equals("1")) {
			holder.btModify.setVisibility(View.GONE);
			holder.tvState.setText("已中标");
			holder.tv_bjf.setText("中标方");
			holder.tv_bjf_bj.setText("中标价:");

		} else {
			holder.btModify.setVisibility(View.GONE);
			holder.tvState.setText("未中标");
			holder.tv_bjf.setText("中标方");
			holder.tv_bjf_bj.setText("报价:");
		}

		holder.tvYD.setText(bj.getYd_number());
		holder.tvName.setText(bj.getCz_name());
		holder.tvBJ.setText(bj.getYd_bj() + "元");
		holder.tvTime.setText(bj.getJd_time());
		holder.btDetailed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				index = (Integer) v.getTag();
				// Reads the entity at the captured position when the button is clicked, so after
				// onDataChange it refers to whatever now sits at that index in the new list.
				bj = list.get(cc);
				activity = (Activity) v.getContext();
				intent = new Intent(activity, YdDetailActivity.class);
				intent.putExtra("dd_num", bj.getYd_number());
				activity.startActivity(intent);
			}
		});
		// Both buttons share the adapter as their listener, so the receiver must tell them apart
		// by view id.
		holder.btModify.setOnClickListener(this);
		holder.btCarInfo.setOnClickListener(this);
		holder.ibTel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity context = (Activity) v.getContext();
				bj = list.get(cc);
				intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + bj.getCz_tel()));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
		mListener.itemClick(v);

	}
	//自定义需要回调的接口
	public interface InnerItemOnclickListener{
		void itemClick(View v);
	}

	public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener) {
		this.mListener = listener;
	}

	private class Holder {
		TextView tvYD, tvState, tvName, tvBJ, tvTime,tv_bjf, tv_bjf_bj;
		Button btModify, btDetailed,btCarInfo,btMin, btn_pj;
		ImageButton ibTel;
	}
}
