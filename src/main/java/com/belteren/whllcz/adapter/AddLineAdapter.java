/*
 * Lists LineEntity routes as adapter_addline rows, each showing a begin address, an end address
 * and a delete label. Every delete tap goes through one shared mOnClickListener. It reads the
 * position from the label's tag and calls MyClickListener.deleteXl with this adapter, the view and
 * the position, leaving the removal itself to the caller. The handler reacts to a result message:
 * what 6 shows a success toast, restarts ManageLineActivity and finishes the current activity,
 * while any other code shows a failure toast.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.LineEntity;
import com.belteren.whllcz.fragment.activity.ManageLineActivity;
import com.belteren.whllcz.utils.CustomDialog;

import java.util.List;

public class AddLineAdapter extends BaseAdapter {
	private Context context;
	private List<LineEntity> list;
	private List<Boolean> boolList;
	private LayoutInflater inflater;
	private LineEntity line;
	private Holder holder;
	//自定义需要回调的接口
	private MyClickListener mListener;
	private CustomDialog.Builder builder;
	private Activity activity;
	private Intent intent;
	private Message msg;
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the adapter and runs handleMessage there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				Toast.makeText(activity, "成功删除线路", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, ManageLineActivity.class));
				activity.finish();
			} else {
				Toast.makeText(activity, "删除线路失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	public AddLineAdapter(List<LineEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	public AddLineAdapter(Context context, List<LineEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void setOnClickListener(MyClickListener listener) {
		this.mListener = listener;
	}

	public void onDataChange(List<LineEntity> list) {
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
			convertView = inflater.inflate(R.layout.adapter_addline, null);
			holder.tvFH = (TextView) convertView.findViewById(R.id.tvFH);
			holder.tvSH = (TextView) convertView.findViewById(R.id.tvSH);
			holder.tvDel=(TextView) convertView.findViewById(R.id.tvDel);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Tags are refreshed on each bind so a recycled row reports the position it now shows.
		holder.tvDel.setTag(cc);
		holder.tvSH.setTag(cc);
		holder.tvFH.setTag(cc);
		holder.tvFH.setText(list.get(cc).getBegin_address());
		holder.tvSH.setText(list.get(cc).getEnd_address());
		//删除事件
		holder.tvDel.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * Initialised with the other fields when the adapter is constructed, so it exists before the
	 * first getView even though it is declared later. Taps do nothing while no MyClickListener is
	 * set.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mListener != null) {
				int position = (Integer) v.getTag();
				switch (v.getId()) {
					case R.id.tvDel:
						mListener.deleteXl(AddLineAdapter.this, v, position);
						break;
				}
			}
		}
	};

	private class Holder {
		TextView tvFH, tvSH,tvDel;
	}

	public interface MyClickListener {
		void deleteXl(BaseAdapter adapter, View itemView, int position);
	}
}
