/*
 * Shows the latest maintenance record for the user's car. onCreate binds the views, then
 * SetContent opens a progress dialog and fetches the record on a worker thread. The worker posts a
 * Message to handler, and its what code selects the outcome: 6 carries the JSON text and fills the
 * detail fields, 1 reveals the no-record text, and any other code shows a failure toast. Every
 * branch of the handler stops the dialog that SetContent opened. The history and add buttons open
 * other activities, and back finishes this one.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

/**
 * 维修保养界面
 * 
 */
public class MaintenanceActivity extends BaseActivity {

	/**
	 * Each SetContent call creates a new dialog here, and the handler stops it once the reply
	 * arrives.
	 */
	private CustomProgressDialog mDialog = null;
	private TextView tvTime, tvMileage, tvJE, tvPlace, tvNextTime,
			tvNextMileage, tvBZ, tvNot;
	private JSONObject object;
	private LinearLayout llContent;
	private ImageButton btback;
	private Button btHistory;
	private SharedPreferences sp;
	private Message msg;

	private Button btAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintenance);
		// init must run before SetContent, because the handler writes into the views that init
		// looks up.
		init();
		SetContent();
	}

	/**
	 * 维修保养详情
	 */
	private void SetContent() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread. The user id comes from the userInfo preferences and
				// defaults to null. The car number comes from the login preferences and defaults
				// to an empty string.
				sp = getSharedPreferences("login", MODE_PRIVATE);
				msg = Message.obtain();
				try {
					String results = HttpSendDataServer.getMaintenance(
							MaintenanceActivity.this,
							getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null),
							sp.getString("CarNo", ""));
					// A null or empty body, the literal "{}", or any body containing the text
					// error all count as no record and give code 1. Only other bodies reach the
					// parse step as code 6.
					if (results == null || results.equals("{}")
							|| "".equals(results) || results.contains("error")) {
						msg.what = 1;
					} else {
						msg.obj = results;
						msg.what = 6;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Code 0 matches neither 1 nor 6, so the handler falls through to the failure
					// toast.
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * This field is initialised while the activity is constructed on the main thread, so the
	 * worker's messages are handled there and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				try {
					// getString throws if any of the seven keys is missing. That lands in the
					// catch below, so the toast shows and llContent stays hidden.
					object = new JSONObject((String) msg.obj);
					tvTime.setText(object.getString("bcby_date"));
					tvMileage.setText(object.getString("bcby_lc"));
					tvJE.setText(object.getString("bcby_je"));
					tvPlace.setText(object.getString("by_address"));
					tvNextTime.setText(object.getString("xcby_date"));
					tvNextMileage.setText(object.getString("xcby_lc"));
					tvBZ.setText(object.getString("byd_bz"));
					llContent.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("获取数据失败");
				}
			} else if (msg.what == 1) {
				tvNot.setVisibility(View.VISIBLE);
			} else {
				showToast("获取数据失败");
			}
			mDialog.stop();
		}

	};

	private void init() {
		llContent = (LinearLayout) findViewById(R.id.llContent);
		tvNot = (TextView) findViewById(R.id.tvNot);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvMileage = (TextView) findViewById(R.id.tvMileage);
		tvJE = (TextView) findViewById(R.id.tvJE);
		tvPlace = (TextView) findViewById(R.id.tvPlace);
		tvNextTime = (TextView) findViewById(R.id.tvNextTime);
		tvNextMileage = (TextView) findViewById(R.id.tvNextMileage);
		tvBZ = (TextView) findViewById(R.id.tvBZ);

		btback = (ImageButton) findViewById(R.id.btBack);
		btback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MaintenanceActivity.this.finish();
			}
		});

		btHistory = (Button) findViewById(R.id.btHistory);
		btHistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent2Activity(MyMaintenanceActivity.class);
			}
		});

		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent2Activity(AddMaintenance.class);
			}
		});

	}
}
