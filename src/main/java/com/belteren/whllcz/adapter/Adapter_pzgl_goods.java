/*
 * Binds PzdGoodsEntity records to adapter_pzgoods rows. Each row shows the name, number, count and
 * weight, an arrival label taken from the status code, and a checkbox whose visibility follows the
 * public flage switch. The checkbox writes its state straight into the row's entity, so the
 * checked set lives in the list itself. Taps on the tv_arrive label carry the position as their
 * tag and go through the adapter's onClick to the InnerItemOnclickListener, which must be set
 * first.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.PzdGoodsEntity;

import java.util.List;

public class Adapter_pzgl_goods extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<PzdGoodsEntity> list;
	private String[] region;
	private PzdGoodsEntity data;
	private List<Boolean> boolList;
	private LayoutInflater inflater;
	private Holder holder;
	/**
	 * Changing this only affects rows bound afterwards. The caller has to trigger a rebind, for
	 * example with notifyDataSetChanged, before visible checkboxes appear or hide.
	 */
	public boolean flage = false;
	//自定义需要回调的接口
	private InnerItemOnclickListener mListener;
	public Adapter_pzgl_goods(List<PzdGoodsEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	public Adapter_pzgl_goods(Context context, List<PzdGoodsEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void onDataChange(List<PzdGoodsEntity> list) {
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
	public View getView(final int i, View convertView, ViewGroup parent) {
		if(convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_pzgoods, null);
			holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			holder.tv_jh_num = (TextView) convertView.findViewById(R.id.tv_jh_num);
			holder.tv_dj_status = (TextView) convertView.findViewById(R.id.tv_dj_status);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_sl = (TextView) convertView.findViewById(R.id.tv_goods_sl);
			holder.tv_goods_zl = (TextView) convertView.findViewById(R.id.tv_goods_zl);
			holder.tv_temp = (TextView) convertView.findViewById(R.id.tv_temp);
			holder.tv_arrive = (TextView) convertView.findViewById(R.id.tv_arrive);
			holder.rl_goods_info = (RelativeLayout) convertView.findViewById(R.id.rl_goods_info);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.rl_goods_info.setTag(i);
		data = list.get(i);
		holder.tv_goods_name.setText(data.getGoods_name());
		holder.tv_jh_num.setText(data.getJh_num());
		holder.tv_goods_sl.setText(data.getGoods_sl());
		holder.tv_goods_zl.setText(data.getGoods_nw());
		// Only status 2 counts as arrived; every other value, including 0 and 1, shows the
		// not-arrived label.
		if (data.getStatus() == 2) {
			holder. tv_dj_status.setText("已到达");
		} else {
			holder. tv_dj_status.setText("未到达");
		}

		if (flage == true) {
			holder.item_cb.setVisibility(View.VISIBLE);
		} else {
			holder.item_cb.setVisibility(View.GONE);
		}
		// Restores the check mark from the entity on each bind, since a recycled checkbox still
		// shows the previous row's state.
		holder.item_cb.setChecked(data.isIs_check());

		// 勾选状态切换到本行的条目
		final PzdGoodsEntity item = data;
		holder.item_cb.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the entity flag. The CheckBox toggles its own mark on click, so the view
				// and the entity stay in step as long as they matched at bind time.
				if (item.isIs_check() == true) {
					item.setIs_check(false);
				} else {
					item.setIs_check(true);
				}
			}
		});

		holder.tv_arrive.setTag(i);
		holder.tv_arrive.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v){
		mListener.itemClick(v);
	}

	//自定义需要回调的接口
	public interface InnerItemOnclickListener{
		void itemClick(View v);
	}

	public void setOnInnerItemOnClickListener(InnerItemOnclickListener listener){
		this.mListener=listener;
	}

	private class Holder {
		TextView tv_goods_name,tv_jh_num,tv_dj_status,tv_goods_sl,tv_goods_zl,tv_temp,tv_arrive;
		CheckBox item_cb;
		RelativeLayout rl_goods_info;
	}
}
