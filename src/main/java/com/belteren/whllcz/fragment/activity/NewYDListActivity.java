/*
 * Shows the details of one waybill passed in from NewYDActivity and lets the user either join its
 * bidding or decline it. setcontent reads the YDEntity and user ID from the launching intent's
 * extras, and writeView copies the entity's fields into the text views. Joining passes the waybill
 * number, sender name, sender phone and user ID to ParticipateActivity. Declining asks for
 * confirmation; NParticipate then calls the server on a worker thread, and handler goes back to
 * NewYDActivity when the reply's result is "ok".
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class NewYDListActivity extends BaseActivity implements OnClickListener{
	private YDEntity yd;
	private TextView tvSend_address,// 装货地址
	tvReceive_address,// 卸货地址
	tvGoods_name,// 货物名字
	tvGoods_sender,// 联系人
	tvGoods_receiver,// 收货人
	tvSender_tel,// 联系电话
	tvReceiver_tel,// 收货人联系电话
	tvGoods_wight,tvYJ,tvTime;
	private Button btParticipate,btNParticipate;// 报价
	private ImageButton btBack;
	private Bundle b;
	private Message msg;
	private String result,renzheng;
	private JSONObject object;
	/**
	 * Runs on the main thread. Message 6 (decline accepted) shows a toast, reopens the list screen
	 * and closes this one; message 0 only shows a failure toast and leaves the page open.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==6){
				showToast("报价已删除");
				intent2Activity(NewYDActivity.class);
				finish();
			}else if(msg.what==0){
				showToast("获取信息失败");
			}
			//判断认证
			else if(msg.what==99){
				Intent intent=new Intent(NewYDListActivity.this, ParticipateActivity.class);
				intent.putExtra("Yd_number", yd.getYd_number());
				intent.putExtra("Goods_sender", yd.getGoods_sender());
				intent.putExtra("Yd_sender_tel", yd.getYd_sender_tel());
				intent.putExtra("userID", b.getString("userID"));
				startActivity(intent);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ydlist);
		init();
		setcontent();
	}
	private void setcontent() {
		Intent intent1=getIntent();
		// Extras are read only when the action is "GOODSDETAIL", as set by NewYDActivity; with any
		// other action yd and b stay null.
		if("GOODSDETAIL".equals(intent1.getAction())){
			b= intent1.getExtras();
			yd=(YDEntity) b.get("YDEntity");
		}
		writeView(yd);
	}
	private void init() {
		msg=Message.obtain();
		tvSend_address=(TextView) findViewById(R.id.tvSend_address);
		tvGoods_sender=(TextView) findViewById(R.id.tvGoods_sender);
		tvSender_tel=(TextView) findViewById(R.id.tvSender_tel);
		tvTime=(TextView) findViewById(R.id.tvTime);
		tvReceive_address=(TextView) findViewById(R.id.tvReceive_address);
		tvGoods_name=(TextView) findViewById(R.id.tvGoods_name);
		tvGoods_wight=(TextView) findViewById(R.id.tvGoods_wight);
		tvYJ=(TextView) findViewById(R.id.tvYJ);
		
		//运单返回按钮；
		btBack=(ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		//参与报价；
		btParticipate=(Button) findViewById(R.id.btParticipate);
		btParticipate.setOnClickListener(this);
		//不参与报价；
		btNParticipate=(Button) findViewById(R.id.btNParticipate);
		btNParticipate.setOnClickListener(this);
		
	}
	private void wText(TextView tv, String text) {
		tv.setText(text);
	}
	/**
	 * Needs yd to be set by setcontent; each getter fills one TextView looked up in init.
	 */
	private void writeView(YDEntity yd) {
		wText(tvSend_address, yd.getSend_address());
		wText(tvGoods_sender, yd.getGoods_sender());
		wText(tvSender_tel, yd.getYd_sender_tel());
		wText(tvTime, yd.getYd_date());
		wText(tvReceive_address, yd.getReceive_address());
		wText(tvGoods_name, yd.getGoods_name());
		wText(tvGoods_wight, yd.getGoods_wight());
		wText(tvYJ, yd.getYd_yjyj());
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		//返回按钮
		case R.id.btBack:
			// Back explicitly starts NewYDActivity before finishing, so the list screen runs its
			// onCreate again and refetches.
			intent2Activity(NewYDActivity.class);
			finish();
			break;
		//参与报价；
		case R.id.btParticipate:
			Log.e("Click btParticipate", "ok");
			Intent intent=new Intent(NewYDListActivity.this, ParticipateActivity.class);
			intent.putExtra("Yd_number", yd.getYd_number());
			intent.putExtra("Goods_sender", yd.getGoods_sender());
			intent.putExtra("Yd_sender_tel", yd.getYd_sender_tel());
			intent.putExtra("userID", b.getString("userID"));
			startActivity(intent);	
			// This screen closes after launching ParticipateActivity, so leaving that screen does
			// not return here.
			finish();
			break;
		//不参与报价；
		case R.id.btNParticipate:
			Log.e("Click btNParticipate", "ok");
			// A decline is sent only from the positive button; cancel just dismisses the dialog
			// and sends nothing.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示")
			.setMessage("确认不参与此报价？确认后此单以后不再显示")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					NParticipate();
				}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						}
						});
			builder.create().show();
			break;
			
		}
		
	}
	//不参与报价
	private void NParticipate() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				// A new Message is made per attempt. The reply must parse as JSON with a "result"
				// field; any value other than "ok", a parse error or a network exception gives
				// message 0.
				msg=new Message();
				try {
					result=HttpSendDataServer.NotBJ(NewYDListActivity.this, yd.getYd_number(),b.getString("userID"));
					object=new JSONObject(result);
					//返回ok表示成功
					if(object.getString("result").equals("ok")){
						msg.what=6;
					}else{
						msg.what=0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=0;
				}
				handler.sendMessage(msg);
			}
		}).start();		
	}
	//判断认证
	private void getCertification() {
		new Thread(new Runnable() {	
			@Override
			public void run() {
				try {
					result=HttpSendDataServer.getUser(NewYDListActivity.this, b.getString("userID"));
					Log.e("参与", result);
					object=new JSONObject(result);
					renzheng=object.getString("renzheng_status");
					Log.e("认证", renzheng);
					msg.obj=renzheng;
					msg.what=99;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	private void certification() {
	}
}
