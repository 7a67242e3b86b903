/*
 * Binds FpdzEntity address records to rows of R.layout.adapter_fpdz, each showing a name, phone
 * and address with modify and delete actions. Modify passes the record's id and three fields to
 * ModifyFpdzActivity and finishes the current screen. Delete opens a CustomDialog. On confirm, a
 * worker thread calls HttpSendDataServer.getOne with the relative url and the record id, parses
 * the JSON reply and sends a code through the handler, which reloads FpdzActivity on success. The
 * fields pay, holder, activity and msg are shared by every row.
 */
package com.belteren.whllcz.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.belteren.whllcz.entity.FpdzEntity;
import com.belteren.whllcz.fragment.activity.FpdzActivity;
import com.belteren.whllcz.fragment.activity.ModifyFpdzActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import java.util.List;

import org.json.JSONObject;

/**
 * 发票地址
 */
public class FpdzAdapter extends BaseAdapter{
	private Context context;
	private List<FpdzEntity> list;
	private LayoutInflater inflater;
	private Holder holder;
	private List<Boolean> boolList;
	private FpdzEntity pay;
	private CustomDialog.Builder builder;
	private Activity activity;
	private Intent intent;
	private Message msg;
	/**
	 * Relative path handed to HttpSendDataServer.getOne together with the record id; this class
	 * never joins the two itself.
	 */
	private String url = "api/dzgl/delete_dz/";
	/**
	 * Bound to the looper of the thread that creates the adapter. It shows a toast, and for code 6
	 * it also restarts FpdzActivity and finishes the current activity so the list reloads. It
	 * relies on activity having been set by the tap that started the delete.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, FpdzActivity.class));
				activity.finish();
			}else {
				Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	public FpdzAdapter(List<FpdzEntity> list,
			LayoutInflater inflter, List<Boolean> boolList) {
		super();
		this.list = list;
		inflater = inflter;
		this.boolList = boolList;
	}
	
	public FpdzAdapter(Context context, List<FpdzEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void onDataChange(List<FpdzEntity> list) {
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
		// Only a fresh row is inflated and looked up; a recycled convertView brings its Holder
		// back through the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_fpdz, null);
			holder.tvSend_username = (TextView) convertView.findViewById(R.id.tvSend_username);
			holder.tvSend_tel = (TextView) convertView.findViewById(R.id.tvSend_tel);
			holder.tvSend_address = (TextView) convertView.findViewById(R.id.tvSend_address);
			holder.tvModify = (TextView) convertView.findViewById(R.id.tvModify);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		pay = list.get(cc);
		
		holder.tvSend_username.setText(pay.getSend_username());
		holder.tvSend_tel.setText(pay.getSend_tel());
		holder.tvSend_address.setText(pay.getSend_address());
		
		holder.tvModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity = (Activity) v.getContext();
				// pay is reassigned by every getView call, so the record is fetched again by this
				// row's captured position cc before its fields are copied.
				pay = list.get(cc);
				intent = new Intent(activity, ModifyFpdzActivity.class);
				intent.putExtra("id", pay.getId());
				intent.putExtra("send_username", pay.getSend_username());
				intent.putExtra("send_tel", pay.getSend_tel());
				intent.putExtra("send_address", pay.getSend_address());
				activity.startActivity(intent);
				activity.finish();
			}
		});
		holder.tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity = (Activity) v.getContext();
				pay = list.get(cc);
				delete();
			}
			private void delete() {
				builder = new CustomDialog.Builder(activity);
				builder.setMessage("是否删除此数据？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								new Thread(new Runnable() {
									@Override
									public void run() {
										msg = Message.obtain();
										try {
											// A non-JSON reply, a missing result field or a
											// network exception lands in the catch. The catch sets
											// code 0, so the failure toast is shown instead of
											// success.
											String connect = HttpSendDataServer.getOne(activity, url, pay.getId());
											JSONObject jo = new JSONObject(connect);
											String result = jo.getString("result");
											// Only the exact string ok counts as success; for
											// example, a reply with result "fail" or "OK" yields
											// code 0.
											if (result.equals("ok")) {
												msg.what = 6;
											}else {
												msg.what = 0;
											}
										} catch (Exception e) {
											e.printStackTrace();
											msg.what = 0;
										}
										handler.sendMessage(msg);
									}
								}).start();
							}
						});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
		return convertView;
	}

	private class Holder{
		TextView tvSend_username,tvSend_tel,tvSend_address;
		TextView tvModify,tvDel;
	}
}
