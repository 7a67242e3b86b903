/*
 * Shows the rating details for one waybill, and picks one of two server endpoints by the role
 * passed in the starting Intent. init binds the views and reads yd_number and role_type. Role 1
 * relabels three score rows and calls getCzPj; any other role calls getPj. Each loader shows a
 * progress dialog, fetches on a background thread and posts a Message to handler. handler then
 * fills the score, comment and time views on the main thread and stops the dialog. The two loaders
 * differ only in endpoint and success code (6 versus CZ_SUCCESS), and the handler reads different
 * JSON keys for each.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class MyPjInfoActivity extends BaseActivity implements OnClickListener {
	private ImageButton ibBack;
	/**
	 * Relative path passed to HttpSendDataServer.getOne by getPj; the vehicle-owner variant in
	 * getCzPj uses mczurl instead.
	 */
	private static String url = "api/yd/pjDetail";
	private TextView tvfwtd, tvgoodsbz, tvsd, tvpj_content, tvpj_time, tvNum,
			tvgoodsbz_text, tvsd_text;
	private SharedPreferences sp;
	private String yd_number = "";
	private JSONObject object;
	private Builder builder;
	private int role_type;
	private final String mczurl = "api/yd/czpjDetail/";

	/**
	 * Success code for the getCzPj path, kept apart from 6 so handler knows which set of JSON keys
	 * to read; in both loaders 1 means no data or failure.
	 */
	private static final int CZ_SUCCESS = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏;
		setContentView(R.layout.activity_pj);
		init();
	}

	private void init() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
		tvfwtd = (TextView) findViewById(R.id.tvfwtd);
		tvgoodsbz = (TextView) findViewById(R.id.tvgoodsbz);
		tvsd = (TextView) findViewById(R.id.tvsd);
		tvpj_content = (TextView) findViewById(R.id.tvpj_content);
		tvpj_time = (TextView) findViewById(R.id.tvpj_time);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvgoodsbz_text = (TextView) findViewById(R.id.tvgoodsbz_text);
		tvsd_text = (TextView) findViewById(R.id.tvsd_text);
		Intent intent = getIntent();
		yd_number = intent.getStringExtra("yd_number");
		// Defaults to 1 when the extra is missing, so an Intent without role_type takes the
		// getCzPj branch.
		role_type = intent.getIntExtra("role_type", 1);
		// The same three score rows are reused for the owner rating, so only their labels change
		// here while handler fills them from different keys.
		if (role_type == 1) {
			tvNum.setText("货源真实");
			tvgoodsbz_text.setText("沟通时效");
			tvsd_text.setText("付款时效");
			getCzPj();
		} else {
			getPj();
		}
	}

	/**
	 * Shared by both loaders; only one loader runs per init, and handler stops it after any
	 * message.
	 */
	private CustomProgressDialog mDialog = null;

	// 获取运单评价信息
	private void getPj() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					String ret = HttpSendDataServer.getOne(MyPjInfoActivity.this, url, yd_number);
					// A null, empty or "{}" body, or one containing "error" or "nodata", becomes
					// what 1. Any exception does too, so the user sees the no-data toast rather
					// than the failure toast.
					if (ret != null && !ret.equals("{}") && !"".equals(ret) && !ret.contains("error") && !ret.contains("nodata")) {
						msg.obj = ret;
						msg.what = 6;
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// handler was created on the main thread, so the views are only touched there,
				// never on this worker.
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 获取车主运单评价信息
	private void getCzPj() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					String ret = HttpSendDataServer.getOne(
							MyPjInfoActivity.this, mczurl, yd_number);
					if (ret != null && !ret.equals("{}")
							&& !"".equals(ret) && !ret.contains("error")
							&& !ret.contains("nodata")) {
						msg.obj = ret;
						msg.what = CZ_SUCCESS;
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				try {
					// getString throws if a key is missing. Views set before that key keep their
					// new text, later ones keep the old text, and the dialog is still stopped
					// below.
					object = new JSONObject((String) msg.obj);

					// Scores are shown with 分 appended; for example, a service_attitude of 5 is
					// shown as 5分.
					tvfwtd.setText(object.getString("service_attitude") + "分");

					tvgoodsbz.setText(object.getString("goods_bz") + "分");

					tvsd.setText(object.getString("transport_speed") + "分");

					tvpj_content.setText(object.getString("comment_content"));

					tvpj_time.setText(object.getString("create_time"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == CZ_SUCCESS) {
				try {
					object = new JSONObject((String) msg.obj);
					tvfwtd.setText(object.getString("source_goods") + "分");
					tvgoodsbz.setText(object.getString("limitation_communication") + "分");
					tvsd.setText(object.getString("time_payment") + "分");
					tvpj_content.setText(object
							.getString("comment_content"));
					tvpj_time.setText(object.getString("create_time"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == 1) {
				showToast("无相关数据");
			} else {
				showToast("获取数据失败");
			}
			// Runs for every message, so the dialog closes on success, on no data and on a JSON
			// error alike.
			if (mDialog != null) {
				mDialog.stop();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			this.finish();
			break;

		default:
			break;
		}
	}
}
