/*
 * Shows the details of one waybill, whose number arrives in the yd_number extra. onCreate runs
 * init, which binds the text views and opens the userInfo preferences, and then getList. getList
 * shows a progress dialog and fetches the details on a worker thread, using that number and the
 * stored userID. The reply is posted to handler, which parses it as a JSON object and writes ten
 * fields into the views through writeView. The call button dials the displayed sender number.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class YDListActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvSend_address,tvGoods_sender,tvSender_tel,tvTime,tvReceive_address,
	tvGoods_receiver,tvReceiver_tel,tvGoods_name,tvGoods_wight,tvYJ;
    private ImageButton btBack,ibTel_hz;
    private JSONObject object;
    private YDEntity yd;
    private Button btParticipate;
    private Bundle b;
    private Message msg;
    private SharedPreferences sp;
    private CustomProgressDialog mDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ydlists);
		init();
		// init must run first, because the worker thread reads sp and init is where sp is
		// assigned.
		getList();
	}
	
	private void getList() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		// Read on the main thread and captured as final for the worker.
		final String ID=getIntent().getStringExtra("yd_number");
		new Thread(new Runnable() {
			public void run() {
				try {
					// userID defaults to an empty string when it is not stored.
					String getyd = HttpSendDataServer.getdetailedYDByHy(YDListActivity.this,ID,sp.getString("userID", ""));
					Log.e("详情", getyd);
				msg =Message.obtain();
					// For "[]" only obj is set. what keeps its default of 0 from Message.obtain,
					// so handler takes its what-0 branch.
					if(getyd.equals("[]")){
						msg.obj=1;
					}else{
            		msg.obj=getyd;
					msg.what=6;}
					handler.sendMessage(msg);
				} catch (Exception e) {
					// When the request or the logging throws, no message is sent to handler.
					e.printStackTrace();
				}
			}
		}).start();
		
	}

	private void init() {
		tvSend_address=(TextView)findViewById(R.id.tvSend_address);
		tvGoods_sender=(TextView)findViewById(R.id.tvGoods_sender);
		tvSender_tel=(TextView)findViewById(R.id.tvSender_tel);
		tvTime=(TextView)findViewById(R.id.tvTime);
		tvReceive_address=(TextView)findViewById(R.id.tvReceive_address);
		tvGoods_receiver=(TextView)findViewById(R.id.tvGoods_receiver);
		tvReceiver_tel=(TextView)findViewById(R.id.tvReceiver_tel);
		tvGoods_name=(TextView)findViewById(R.id.tvGoods_name);
		tvGoods_wight=(TextView)findViewById(R.id.tvGoods_wight);
		tvYJ=(TextView)findViewById(R.id.tvYJ);
		btBack=(ImageButton)findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		ibTel_hz=(ImageButton)findViewById(R.id.ibTel_hz1);
		ibTel_hz.setOnClickListener(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
	}

	
	private void wText(TextView tv, String s) {
		tv.setText(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.ibTel_hz1:
			// getString turns a JSON null into the text "null", so that text is rejected along
			// with an empty field.
			if(tvSender_tel.getText().toString()!=null&&!"".equals(tvSender_tel.getText().toString())&&!"null".equals(tvSender_tel.getText().toString())){
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent phoneIntent = new Intent(
						"android.intent.action.DIAL", Uri.parse("tel:"
								+ tvSender_tel.getText()
										.toString()));
						startActivity(phoneIntent);
			}else{
				Toast.makeText(this, "无效手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	private Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// what 6 carries the raw reply in obj. Codes 0 and 1 show the same no-waybill toast.
			if(msg.what==6){
			    try {
			    	object = new JSONObject(msg.obj.toString());
			    	Log.e("OBJECT", object+"");
			    	writeView(object);
				} catch (Exception e) {
					e.printStackTrace();
					showToast("加载失败");
				}
			}else if(msg.what==1){
				showToast("没有该车辆类型的运单");
			}else if(msg.what==0){
				showToast("没有该车辆类型的运单");
			}
			// Stops the dialog after every message this handler receives.
			mDialog.stop();
		};
	};
	/**
	 * All ten reads share one try, so a missing key stops at that field. Views before it keep
	 * their new text, and views after it keep whatever they showed before.
	 */
	private void writeView(JSONObject object) {
		try {
			wText(tvSend_address, object.getString("send_address"));
			wText(tvGoods_sender, object.getString("goods_sender"));
			wText(tvSender_tel, object.getString("yd_sender_tel"));
			wText(tvTime, object.getString("yd_date"));
			wText(tvReceive_address, object.getString("receive_address"));
			wText(tvGoods_receiver, object.getString("goods_receiver"));
			wText(tvReceiver_tel, object.getString("yd_receiver_tel"));
			wText(tvGoods_name, object.getString("goods_name"));
			wText(tvGoods_wight, object.getString("goods_wight"));
			wText(tvYJ, object.getString("yd_yjyj"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
