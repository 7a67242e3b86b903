/*
 * Binds CollectionEntity records to rows of R.layout.adapter_payment, each showing four text
 * fields plus modify and delete actions. Modify copies the record's fields into Intent extras for
 * ModifyCollectionActivity and finishes the current screen. Delete asks for confirmation in a
 * CustomDialog. A worker thread then sends the record id through HttpServerUtil.sendRestData and
 * parses the JSON reply, and the handler receives the outcome and reloads CollectionActivity on
 * success. The fields ce, holder and activity are shared by every row and overwritten on each bind
 * or tap.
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

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CollectionEntity;
import com.belteren.whllcz.fragment.activity.CollectionActivity;
import com.belteren.whllcz.fragment.activity.ModifyCollectionActivity;
import com.belteren.whllcz.utils.CustomDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class CollectionAdapter extends BaseAdapter{
	private Context context;
	private List<CollectionEntity> list;
	private LayoutInflater inflater;
	private Holder holder;
	private List<Boolean> boolList;
	private CollectionEntity ce;
	private CustomDialog.Builder builder;
	private Activity activity;
	private Intent intent;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. The worker thread uses it to hand back the delete outcome. It reads the
	 * activity field, which the delete tap sets before any message can arrive.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 6 means the server answered with result "ok", and every other code shows the
			// failure toast. On success the collection screen is restarted and the current one
			// finished, so the list loads again from scratch.
			if (msg.what == 6) {
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, CollectionActivity.class));
				activity.finish();
			}else {
				Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	
	public CollectionAdapter(List<CollectionEntity> list,
			LayoutInflater inflter, List<Boolean> boolList) {
		super();
		this.list = list;
		inflater = inflter;
		this.boolList = boolList;
	}
	
	public CollectionAdapter(Context context, List<CollectionEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void onDataChange(List<CollectionEntity> list) {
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
		// A view is inflated only for a fresh row. A recycled convertView carries its Holder as
		// the tag, which skips the six findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.adapter_payment, null);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvProject = (TextView) convertView.findViewById(R.id.tvProject);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvModify = (TextView) convertView.findViewById(R.id.tvModify);
			holder.tvDel = (TextView) convertView.findViewById(R.id.tvDel);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		ce = list.get(cc);
		holder.tvNum.setText(ce.getSk_dj_number());
		holder.tvName.setText(ce.getSk_kh_name());
		holder.tvProject.setText(ce.getSk_xm());
		holder.tvTime.setText(ce.getSk_time());
		holder.tvModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity = (Activity) v.getContext();
				// ce is reassigned by every getView call, so by tap time it may hold another row's
				// record. The item is therefore fetched again by this row's captured position cc.
				ce = list.get(cc);
				intent = new Intent(activity, ModifyCollectionActivity.class);
				intent.putExtra("id", ce.getId());
				intent.putExtra("number", ce.getSk_dj_number());
				// The amount is passed as a String, so the receiving screen reads a string extra
				// whatever type getSk_je returns.
				intent.putExtra("je", String.valueOf(ce.getSk_je()));
				intent.putExtra("bz", ce.getPay_bz());
				intent.putExtra("xm", ce.getSk_xm());
				intent.putExtra("name", ce.getSk_kh_name());
				intent.putExtra("account", ce.getSk_account());
				intent.putExtra("type", ce.getPay_type());
				intent.putExtra("jbr", ce.getSk_jbr());
				intent.putExtra("shr", ce.getSk_shr());
				intent.putExtra("time", ce.getSk_time());
				intent.putExtra("lrr", ce.getSk_lrr());
				activity.startActivity(intent);
				activity.finish();
			}
		});
		holder.tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity = (Activity) v.getContext();
				ce = list.get(cc);
				delete();
			}
			private void delete() {
					// The id is captured in a final local before the dialog opens, so later
					// rebinds that reassign ce cannot change which record is deleted.
					final String id = ce.getId();
					builder = new CustomDialog.Builder(activity);
					builder.setMessage("是否删除此单据？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									new Thread(new Runnable() {
										@Override
										public void run() {
											Message msg = Message.obtain();
											try {
												LinkedList<String> listA = new LinkedList<String>();
												// The request body is a single-element list holding
												// only this record's id.
												listA.add(id);
												String connect = HttpServerUtil.sendRestData(
														"https://www.logistics.example/api/skd/delete",
														listA);
												// The reply must be a JSON object with a string
												// result field. A non-JSON reply or a missing field
												// throws into the catch, and the message is still
												// sent afterwards.
												JSONObject jo = new JSONObject(connect);
												String result = jo.getString("result");
												if (result.equals("ok")) {
													msg.what = 6;
												}else {
													msg.what = 0;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
											handler.sendMessage(msg);
										}
									}).start();
								}
							});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {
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
		TextView tvNum,tvName,tvProject,tvTime;
		TextView tvModify,tvDel;
	}
}
