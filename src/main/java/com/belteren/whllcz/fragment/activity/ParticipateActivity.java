/*
 * Collects a price quote for one waybill and submits it to a remote pricing endpoint. init copies
 * the waybill number, sender phone and user id from the launching Intent into fields. onClick
 * validates the price, shows a progress dialog and posts the form on a worker thread. The worker
 * turns the JSON reply into a message code and sends it to handler, which shows the outcome on the
 * UI thread and closes the progress dialog.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ParticipateActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton btBack;
	private Button btSubmit;
	private TextView tvShipper, tvPhone;
	private EditText etPrice;
	/**
	 * Set once in init from Intent extras and read later by the submit thread and the dial action.
	 */
	private String phone, num,id;
	private CustomDialog.Builder builder;
	private Intent intent;
	private CustomProgressDialog mDialog = null;
	private Message msg;
	/**
	 * Message code for a rejected quote whose raw response contains "error_own_yd"; it is kept
	 * apart from 6 (success) and 0 (any other failure).
	 */
	private final int MESSAGE_ERROR_OWN_YD = -106;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_participate);
		init();
	}

	private void init() {

		intent=getIntent();
		phone=intent.getStringExtra("Yd_sender_tel");
		num=intent.getStringExtra("Yd_number");
		id=intent.getStringExtra("userID");
		etPrice = (EditText) this.findViewById(R.id.etPrice);
		tvShipper = (TextView) this.findViewById(R.id.tvShipper);
		tvShipper.setText(intent.getStringExtra("Goods_sender"));
		btBack = (ImageButton) this.findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btSubmit = (Button) this.findViewById(R.id.btSubmit);
		btSubmit.setOnClickListener(this);
		tvPhone=(TextView) this.findViewById(R.id.tvPhone);
		tvPhone.setText(intent.getStringExtra("Yd_sender_tel"));
		tvPhone.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btSubmit:
			final String Price=etPrice.getText().toString();
			// The comparison is on exact text, so "0" is rejected while "00" or "0.0" pass through
			// and are sent.
			if(Price==null||"".equals(Price)||"0".equals(Price)){
				showToast("报价不能为空或者0");
			}else{
				// Shown before the worker starts; handler stops it once the reply has been
				// classified.
				mDialog = new CustomProgressDialog(this);
				mDialog.start("加载中。。。");

				// The HTTP call runs off the UI thread, and its result goes back only through
				// handler.
				new Thread(new Runnable() {
					@Override
					public void run() {

						Map<String, String> param = new HashMap<String, String>();
						param.put("yd_number",
								ParticipateActivity.this.num);
						param.put("cz_id", id);
						param.put("yd_bj", Price);

						String httpUrl = "https://www.freight.example/api/price/addNew";
						String json = HttpServerUtil.sendDataPostFrom(
								httpUrl, param);
						msg = Message.obtain();
						try {
							JSONObject jsonObject = new JSONObject(json);
							String retJson = jsonObject.getString("result");
							// A reply of {"result":"ok"} gives code 6; any other result value
							// falls through to the error-text check.
							if (retJson.equals("ok")) {
								msg.what = 6;
							}else{
								if(json.contains("error_own_yd")){
									msg.what = MESSAGE_ERROR_OWN_YD;
								}else{
									msg.what = 0;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what =  0;
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
			break;
			case R.id.tvPhone:
				// ACTION_DIAL opens the dialer with the sender's number filled in but does not
				// place the call.
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
				startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so handleMessage runs
	 * on the main thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				builder = new CustomDialog.Builder(ParticipateActivity.this);
				builder.setMessage("报价提交成功");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// On success the user moves on to NewOfferActivity, and this
								// screen closes.
								intent2Activity(NewOfferActivity.class);
								finish();
							}
						});
				builder.create().show();
			} else {
				if (msg.what == MESSAGE_ERROR_OWN_YD) {
					showToast("无法报价自己的运单");
				} else {
					showToast("报价提交失败");
				}
				
			}
			// Runs for every code, so the progress dialog closes after both success and failure.
			mDialog.stop();
		}
	};
}
