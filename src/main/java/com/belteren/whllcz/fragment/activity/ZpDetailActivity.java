/*
 * Shows a job posting passed in the Intent extra "zpInfo", and lets the user dial the company or
 * submit an application. initView binds the views and then calls getData to fill them. setJl posts
 * userID and the posting id on a worker thread and maps the response text to a what-code.
 * MyHandler stops the progress dialog and shows a toast. On success it returns RESULT_OK and
 * finishes. The phone tap and the submit button both read data, so they need the extra to have
 * been present.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.ZxzpEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.LinkedList;

/**
 * 招聘详情
 */
public class ZpDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_zp_company_name, tv_zp_zw, tv_zp_zwyq, tv_zp_xjdy,
	tv_company_tel, tv_company_address;
	private LinearLayout ll_tags;
	private ZxzpEntity data;
	private ImageButton btBack;
	private Button btn_save; //提交
	private SharedPreferences sp;
	private CustomProgressDialog mDialog;
	/**
	 * These codes are the results posted by setJl: network error, failure, success and repeat
	 * submission.
	 */
	private static final int MESSAGE_NET_ERROR = -1;
	private static final int MESSAGE_GET_DATA_FAIL= -100;
	private static final int MESSAGE_GET_DATA_INFO = 100;
	private static final int MESSAGE_GET_DATA_REPT = -101;
	/**
	 * Created during construction on the main thread, so messages are handled there.
	 */
	private MyHandler myHandler = new MyHandler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zp_detail);
		initView();
	}
	public void initView(){
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		tv_zp_company_name = (TextView) findViewById(R.id.tv_zp_company_name);
		tv_zp_zw = (TextView) findViewById(R.id.tv_zp_zw);
		tv_zp_zwyq = (TextView) findViewById(R.id.tv_zp_zwyq);
		tv_company_tel = (TextView) findViewById(R.id.tv_company_tel);
		tv_company_tel.setOnClickListener(this);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_zp_xjdy = (TextView) findViewById(R.id.tv_zp_xjdy);
		ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
		
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		// Called last, after every view it writes to has been found.
		getData();
	}
	
	public void getData(){
		Intent intent = this.getIntent();
		// If the extra is missing, data stays null and the views keep their layout text.
		data = (ZxzpEntity) intent.getSerializableExtra("zpInfo");
		if(data!=null){
			tv_zp_company_name.setText(data.getRecruit_company());
			tv_zp_zw.setText(data.getRecruit_position());
			tv_zp_zwyq.setText(data.getWork_year_name()+" | "+data.getWork_place_name() );
			tv_company_tel.setText(data.getCompany_phone());
			tv_company_address.setText(data.getWork_address());
			tv_zp_xjdy.setText(data.getWork_price_name());
			
			// Clears old tags first, then inflates one item_tags view per tag string.
			if (data.getRecruit_tag()!=null&&data.getRecruit_tag().length>0) {
				ll_tags.removeAllViews();
				for (String s : data.getRecruit_tag()) {
					View view = View.inflate(ZpDetailActivity.this, R.layout.item_tags, null);
					TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
					tv_tag.setText(s);
					ll_tags.addView(view);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.tv_company_tel:
			if (data.getCompany_phone()!=null) { //拔打电话
				// Trims the number before building the tel: URI for the dialer.
				Intent intent = new Intent(
						Intent.ACTION_DIAL,
						Uri.parse("tel:"
								+ (data.getCompany_phone() == null ? "" : data.getCompany_phone().trim()).trim()));
				startActivity(intent);
			}
			break;
		case R.id.btn_save: //提交
			setJl();
			break;
		default:
			break;
		}
	}
	/* 
	 * 提交
	 * */
	public void setJl() {
		// The response is tested in order: "ERROR1" is a network error, an empty string is a
		// failure, "error2" is a repeat, and "ok" is success. Anything else, or any exception, is
		// a failure carrying a message in msg.obj.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					String path = "https://www.freight.example/api/hy/interview_sub";
					LinkedList<String> paramsValue = new LinkedList<String>();
					paramsValue.add(sp.getString("userID", "-1"));
					paramsValue.add(data.getId());
					String result = HttpServerUtil.sendRestData(path, paramsValue);
					if (result.contains("ERROR1")){
						msg.what = MESSAGE_NET_ERROR;
					} else {
						if ("".equals(result)) {
							// 出现异常
							msg.obj = "出现异常请重试";
							msg.what = MESSAGE_GET_DATA_FAIL;
						} else {
							if(result.contains("error2")){
								msg.obj = "已提交，请勿重复操作";
								msg.what = MESSAGE_GET_DATA_REPT;
							} else{
								if(result.contains("ok")){
									msg.what = MESSAGE_GET_DATA_INFO;
								}else{
									// 出现异常
									msg.obj = "出现异常";
									msg.what = MESSAGE_GET_DATA_FAIL;
								}
								
							}
							
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// 出现异常
					msg.obj = "出现异常请重试";
					msg.what = MESSAGE_GET_DATA_FAIL;
				}
				
				myHandler.sendMessage(msg);
			}
		}).start();

	}
	
	 public class MyHandler extends Handler {
	        @Override
	        public void handleMessage(Message msg) {
	           
	            switch (msg.what) {
				case MESSAGE_NET_ERROR:
					if (mDialog != null) {
						mDialog.stop();
					}
					showToast("网络异常请重试");
					break;
				case MESSAGE_GET_DATA_INFO:
					if (mDialog != null) {
						mDialog.stop();
					}
					showToast("操作成功");
					Intent it = new Intent();
					// Returns RESULT_OK with an empty intent, so the calling screen can tell that
					// the submission succeeded.
					setResult(Activity.RESULT_OK, it);
					finish();
					break;
				case MESSAGE_GET_DATA_FAIL:
					if (mDialog != null) {
						mDialog.stop();
					}
					showToast(String.valueOf(msg.obj));
					break;
				case MESSAGE_GET_DATA_REPT:
					if (mDialog != null) {
						mDialog.stop();
					}
					// Shows fixed text rather than the msg.obj set by setJl.
					showToast("已提交请勿重复操作");
					break;
				default:
					break;
				}
	        }
	        
	 }
	
}
