/*
 * Lets a user submit a price quote for one waybill and phone its sender. The launch extras supply
 * the sender's name and phone, the waybill number and the user ID. Tapping submit shows a progress
 * dialog, reads the price, and posts it on a worker thread. The worker reports back through
 * handler with code 6 for success or 0 otherwise. On success, a confirmation dialog leads to the
 * quote-record screen and then closes this one.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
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

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

/**
 *	报价界面
 */
public class CollectionParticipateActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private EditText etPrice;
	private TextView tvShipper,tvPhone;
	private ImageButton btBack;
	private Button btSubmit;
	/**
	 * Phone, waybill number and user ID are copied from the launch intent in init; each is null if
	 * its extra is absent.
	 */
	private String phone,num,id;
	/**
	 * Written by the worker thread just before it hands the message to handler.
	 */
	private Message msg;
	private CustomDialog.Builder builder;
	private CustomProgressDialog mDialog = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==6){
				builder = new CustomDialog.Builder(CollectionParticipateActivity.this);
				builder.setMessage("报价提交成功");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						intent2Activity(OfferActivity.class);	//跳转到报价记录界面
						finish();
					}
				});
				builder.create().show();
			}
			else{
				showToast("报价提交失败");
			}
			// Runs for both outcomes; mDialog is always set by the submit click before the worker
			// that sends this message is started.
			mDialog.stop();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);				//隐藏应用标题栏
		setContentView(R.layout.activity_participate);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		intent = this.getIntent();
		phone = intent.getStringExtra("Yd_sender_tel");
		num = intent.getStringExtra("Yd_number");
		id = intent.getStringExtra("userID");
		etPrice = (EditText) findViewById(R.id.etPrice);
		tvShipper = (TextView) findViewById(R.id.tvShipper);
		tvShipper.setText(intent.getStringExtra("Goods_sender"));
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btSubmit = (Button) findViewById(R.id.btSubmit);
		btSubmit.setOnClickListener(this);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvPhone.setText(intent.getStringExtra("Yd_sender_tel"));
		tvPhone.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:		//返回
			this.finish();
			break;
		case R.id.btSubmit:		//提交报价
			mDialog = new CustomProgressDialog(CollectionParticipateActivity.this);
			mDialog.start("加载中。。。");
			// Read on the UI thread and captured as final, so the worker never touches the
			// EditText.
			final String Price = etPrice.getText().toString();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result;
					// This is a blocking network call, which is why it runs on the worker thread
					// rather than the UI thread.
					result = HttpSendDataServer.addPost(CollectionParticipateActivity.this,num, id, Price);
					msg = Message.obtain();
					try {
						JSONObject object = new JSONObject(result);
						// A body that is not JSON or lacks a result key throws and lands in the
						// catch, so it is reported as code 0, the same as any value other than ok.
						if (object.getString("result").equals("ok")) {
							msg.what = 6;
						} else {
							msg.what = 0;
						}
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		case R.id.tvPhone:		//电话
			// Reuses the intent field and replaces the launch intent; init has already copied the
			// extras it needs, so nothing is lost.
			intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
