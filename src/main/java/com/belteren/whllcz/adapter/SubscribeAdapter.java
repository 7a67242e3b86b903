/*
 * Lists goods orders as rows showing shortened origin and destination, shipping time, goods name,
 * a vehicle type label and the contact name. Each row also has a button that opens the phone
 * dialer with the contact's number. Addresses are stored as pipe-separated text, and only their
 * second and third parts are shown.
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

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.GoodsEntity;

import java.util.List;

public class SubscribeAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** 实体类集合 */
	private List<GoodsEntity> list;
	/** 视图容器 */
	private LayoutInflater inflater;
	/** 管理控件的类 */
	private Holder holder;
	/** 实体类对象 */
	private GoodsEntity gs;
	/** 地址切割 */
	private String[] region;

	private List<Boolean> boolList;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            实体类集合
	 */
	public SubscribeAdapter(Context context, List<GoodsEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public SubscribeAdapter(List<GoodsEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	/**
	 * Replaces the list by reference and redraws all rows.
	 */
	public void onDataChange(List<GoodsEntity> listt) {
		this.list = listt;
		this.notifyDataSetChanged();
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
	public View getView(final int cc, View view, ViewGroup arg2) {
		// A row's children are looked up only when it is first inflated; recycled rows reuse the
		// Holder from the tag.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_subscribe, null);
			holder.tvFH = (TextView) view.findViewById(R.id.tvFH);
			holder.tvSH = (TextView) view.findViewById(R.id.tvSH);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvHW = (TextView) view.findViewById(R.id.tvHW);
			holder.tvCx = (TextView) view.findViewById(R.id.tvCx);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.ivHead = (ImageView) view.findViewById(R.id.ivHead);
			holder.ibTel = (ImageButton) view.findViewById(R.id.ibTel);
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();

		// gs is shared by all rows, so the dial listener reads list.get(cc) again at click time.
		gs = list.get(cc);

		// split takes a regex, so the pipe is escaped. For "A|B|C|D" the row shows "BC". An
		// address with fewer than three parts throws ArrayIndexOutOfBoundsException.
		region = gs.getGoods_fh_address().split("\\|");
		holder.tvFH.setText(region[1] + region[2]);
		region = gs.getGoods_sh_address().split("\\|");
		holder.tvSH.setText(region[1] + region[2]);
		holder.tvTime.setText(gs.getGoods_fh_time());
		holder.tvHW.setText(gs.getGoods_name());
		String str = "";
		// Codes "0" to "2" have their own labels, and any other value falls through to 中型箱货. A
		// null code throws here.
		if (gs.getYs_car_type().equals("0")) {
			str = "小型面包";
		} else if (gs.getYs_car_type().equals("1")) {
			str = "中型面包";
		} else if (gs.getYs_car_type().equals("2")) {
			str = "小型箱货";
		} else {
			str = "中型箱货";
		}
		holder.tvCx.setText(str);
		holder.tvName.setText(gs.getGoods_lxr());
		holder.ibTel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity act = (Activity) v.getContext();
				gs = list.get(cc);
				// ACTION_DIAL only fills in the number in the dialer; the user must still place
				// the call.
				act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + gs.getGoods_lx_tel())));
			}
		});
		return view;
	}

	/** 管理控件的类 */
	private class Holder {
		TextView tvNum, tvFH, tvSH, tvZL, tvCx, tvHW, tvName, tvTime, tvDW;
		ImageButton ibTel;
		ImageView ivHead;
	}
}
