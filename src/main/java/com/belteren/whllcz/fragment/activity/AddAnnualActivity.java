/*
 * Records a vehicle's annual inspection: the current date, place, next date and a note. The two
 * date fields open a picker through PublicControls.time. The add button validates the form and
 * only then starts a progress dialog and a background thread that submits through
 * HttpSendDataServer.AddAnnual. The thread reads the JSON reply's result field and posts what = 6
 * for "ok" or 0 otherwise. The handler opens AnnualActivity and finishes on 6, shows a failure
 * toast on anything else, and stops the dialog in both cases.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.DateUtil;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.PublicControls;

import org.json.JSONObject;

/**
 * 添加年检
 */
public class AddAnnualActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvTime,tvNextTime;// 本次年检时间，下次年检时间
	private EditText etPlace,etBZ;// 年检地点，备注
	private Button btAdd;// 添加
	private ImageButton btBack;// 返回
	private String Time,Place,NextTime,BZ;
	private SharedPreferences sp;
	private CustomProgressDialog mDialog = null;// 加载框
	private Message msg;// 全局消息
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 6 is the success code set by the worker thread; every other code, including 0, is
			// treated as a failed save.
			if(msg.what == 6){
				Intent intent = new Intent(AddAnnualActivity.this,AnnualActivity.class);
				startActivity(intent);
				showToast("保存成功");
				finish();
			}else{
				showToast("保存失败");
			}
			// Messages are only sent by the thread that AddMaintenance starts after creating
			// mDialog, so the dialog exists here.
			mDialog.stop();
		};
	};

	//创建Activity
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addannual);
		init();
	}
	
	// 加载控件
	private void init() {
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTime.setOnClickListener(this);
		etPlace = (EditText) findViewById(R.id.etPlace);
		tvNextTime = (TextView) findViewById(R.id.tvNextTime);
		tvNextTime.setOnClickListener(this);
		etBZ = (EditText) findViewById(R.id.etBZ);
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;

		case R.id.tvTime:
			PublicControls.time(this,tvTime);// 本次年检时间
			break;
			
		case R.id.tvNextTime:
			PublicControls.time(this,tvNextTime);// 下次年检时间
			break;

		case R.id.btAdd:
			AddMaintenance();// 添加
			break;
			
		default:
			break;
		}
	}
	
	// 添加
	private void AddMaintenance(){
		Time = tvTime.getText().toString();
		Place = etPlace.getText().toString();
		NextTime = tvNextTime.getText().toString();
		BZ = etBZ.getText().toString();
		// The checks stop at the first failure, so only one toast shows, and the date-order check
		// runs only once both dates are filled in.
		if (Time.isEmpty() == true) {
			showToast("请选择本次年检时间");
		} else if (Place.isEmpty() == true) {
			showToast("请填写年检地");
		} else if (NextTime.isEmpty() == true) {
			showToast("请选择下次保养时间");
		}
		else if (DateUtil.isDate2Bigger(Time, NextTime) != true) {
			showToast("下次年检时间应大于本次年检时间");
		}else {
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			// userID is read from the "userInfo" prefs, CarNo from "login" (defaulting to an empty string).
			sp = getSharedPreferences("login", 0);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String url = HttpSendDataServer.AddAnnual(
							AddAnnualActivity.this,
							getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null),
							Time, Place, NextTime, BZ,
							sp.getString("CarNo", ""));// 执行添加
					JSONObject jsonObject;
					try {
						msg = Message.obtain();
						// The string returned by AddAnnual is treated as a JSON reply; bad JSON or
						// a missing result key throws into the catch below.
						jsonObject = new JSONObject(url);
						String result = jsonObject.getString("result");
						// Only the exact value "ok" counts as success; any other result posts 0.
						if (result.equals("ok")) {
							msg.what = 6; // 执行成功
						} else {
							msg.what = 0; // 添加失败
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
