/*
 * Shows payment records as list rows with number, customer name, project and time, and gives each
 * row a modify action and a delete action. Modify copies the record's fields into Intent extras,
 * opens ModifyPaymentActivity and finishes the current screen. Delete asks for confirmation, then
 * sends the record id to the server on a background thread. The outcome is posted to the handler
 * as a Message whose what is 6 for success or 0 otherwise. The handler runs on the thread that
 * built the adapter and uses the activity field, which the click listener sets before any request
 * starts.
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
import com.belteren.whllcz.entity.PaymentEntity;
import com.belteren.whllcz.fragment.activity.ModifyPaymentActivity;
import com.belteren.whllcz.fragment.activity.PaymentActivity;
import com.belteren.whllcz.utils.CustomDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class PaymentAdapter extends BaseAdapter {
	/** 上下文对象 */
	private Context context;
	/** 实体类集合 */
	private List<PaymentEntity> list;
	/** 视图容器 */
	private LayoutInflater inflater;
	/** 提示框 */
	private CustomDialog.Builder builder;
	/** 管理控件的类 */
	private Holder holder;
	/** 实体类对象 */
	private PaymentEntity pay;
	/** Intent对象 */
	private Intent intent;
	/**
	 * Set from the clicked view's context on each modify or delete click. The handler relies on it
	 * for its toast and navigation, so it refers to the screen of the most recent click.
	 */
	private Activity activity;
	private List<Boolean> boolList;
	/** 消息传递对象 */

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param list
	 *            实体类集合
	 */
	public PaymentAdapter(Context context, List<PaymentEntity> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 构造方法
	 * 
	 * @param list
	 * @param inflater
	 */
	public PaymentAdapter(List<PaymentEntity> list, LayoutInflater inflater, List<Boolean> boolList) {
		this.list = list;
		this.inflater = inflater;
		this.boolList = boolList;
	}

	/**
	 * Replaces the list by reference, not as a copy, then asks the view to redraw all rows.
	 */
	public void onDataChange(List<PaymentEntity> listt) {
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
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the Holder stored in its tag.
		if (view == null) {
			holder = new Holder();
			view = inflater.inflate(R.layout.adapter_payment, null);
			holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
			holder.tvName = (TextView) view.findViewById(R.id.tvName);
			holder.tvProject = (TextView) view.findViewById(R.id.tvProject);
			holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
			holder.tvModify = (TextView) view.findViewById(R.id.tvModify);
			holder.tvDel = (TextView) view.findViewById(R.id.tvDel);
			holder.text_sfk_item = (TextView) view.findViewById(R.id.text_sfk_item);
			holder.text_sfk_item.setText("付款项目");
			view.setTag(holder);
		} else
			holder = (Holder) view.getTag();

		// pay is shared by all rows and ends up holding whichever row was bound last. The click
		// listeners below therefore read list.get(cc) again instead of relying on it.
		pay = list.get(cc);

		holder.tvNum.setText(pay.getFkd_number());
		holder.tvName.setText(pay.getFk_kh_name());
		holder.tvProject.setText(pay.getFk_xm());
		holder.tvTime.setText(pay.getFk_time());
		holder.tvModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity = (Activity) v.getContext();
				pay = list.get(cc);
				intent = new Intent(activity, ModifyPaymentActivity.class);
				intent.putExtra("id", pay.getId());
				intent.putExtra("number", pay.getFkd_number());
				// The amount is put as a String, so the receiving screen must read it as a string
				// extra.
				intent.putExtra("je", String.valueOf(pay.getFk_je()));
				intent.putExtra("bz", pay.getPay_bz());
				intent.putExtra("xm", pay.getFk_xm());
				intent.putExtra("name", pay.getFk_kh_name());
				intent.putExtra("account", pay.getFk_account());
				intent.putExtra("type", pay.getPay_type());
				intent.putExtra("jbr", pay.getFk_jbr());
				intent.putExtra("shr", pay.getFk_shr());
				intent.putExtra("time", pay.getFk_time());
				intent.putExtra("lrr", pay.getFk_lrr());

				activity.startActivity(intent);
				// Because this screen is finished, going back from the modify screen does not
				// return to this list instance.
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

			/** 弹出框删除 */
			private void delete() {
				// The id is captured now because binds can overwrite the shared pay field while
				// the dialog is open.
				final String id = pay.getId();
				builder = new CustomDialog.Builder(activity);
				builder.setMessage("是否删除此单据？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The request runs off the main thread, and its result reaches the UI only
						// through the handler.
						new Thread(new Runnable() {
							@Override
							public void run() {
								Message msg = Message.obtain();
								try {
									LinkedList<String> l = new LinkedList<String>();
									l.add(id);

									String url = "https://www.backend.example/api/fkd/delete";
									String str = HttpServerUtil.sendRestData(url, l);

									JSONObject ob = new JSONObject(str);
									// Only a "result" of "ok" counts as success. A reply that is
									// not JSON, or lacks the key, throws and is caught below, so
									// it also ends as code 0.
									if (ob.getString("result").equals("ok")) {
										msg.what = 6;
									} else {
										msg.what = 0;
									}
								} catch (Exception e) {
									e.printStackTrace();
									msg.what = 0;
								}
								// Sent on every path, so the user always gets a success or failure
								// toast.
								handler.sendMessage(msg);
							}
						}).start();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});
		return view;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// On success the list screen is started afresh so the deleted record no longer shows,
			// and the current screen is finished.
			if (msg.what == 6) {
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				activity.startActivity(new Intent(activity, PaymentActivity.class));
				activity.finish();
			} else {
				Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/** 管理控件的类 */
	private class Holder {
		TextView tvNum, tvName, tvProject, tvTime, tvModify, tvDel, text_sfk_item;
	}
}
