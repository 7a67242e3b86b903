/*
 * Edits a saved invoice-delivery address: name, phone and address. init finds the views and must
 * run before setData, which fills them and the record id from intent extras. add validates the
 * input, wraps it in an FpdzEntity and posts it on a background thread to the edit path with the
 * id appended. handler then opens FpdzActivity on success or shows a failure toast, stopping the
 * progress dialog in both cases.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.entity.FpdzEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.TextCheckUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModifyFpdzActivity extends BaseActivity implements OnClickListener {
	private FpdzEntity pay;
	/**
	 * Relative path; add appends id, so an id of "15" posts to "api/dzgl/edit_dz/15".
	 */
	private String url="api/dzgl/edit_dz/";
	private CustomProgressDialog mDialog = null;
	
	private TextView tvTitle, tvTime, tvPatment, tvType, tvAccount;

	private EditText etSend_username,etSend_tel,etSend_address;
	private Button btAdd;
	private ImageButton ibBack;
	private SharedPreferences sp;
	private Double jq;
	private String send_username,send_tel,send_address;
	private int fs, hb;
	private String[] bank;
	private String id="";
	private List<BankEntity> list;
	private static int ACCOUT_QUERY_ERROR = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addfpdz);
		init();
		setData();
	}

	/**
	 * 初始化
	 */
	private void init() {

		etSend_username=(EditText) findViewById(R.id.etSend_username);
		etSend_tel=(EditText) findViewById(R.id.etSend_tel);
		etSend_address=(EditText) findViewById(R.id.etSend_address);
		tvTitle=(TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("修改收票地址");
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
	}
	
    public void setData() {
		
    	Intent intent = getIntent();
		etSend_username.setText(intent.getStringExtra("send_username"));
		etSend_tel.setText(intent.getStringExtra("send_tel"));
		etSend_address.setText(intent.getStringExtra("send_address"));
		// Replaces the "" default with the record being edited; this is the id appended to url
		// when saving.
		id = intent.getStringExtra("id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btAdd:
			add();
			break;
		}
	}

	@SuppressLint("NewApi")
	private void add() {
		 
		send_username=etSend_username.getText().toString();
		send_tel=etSend_tel.getText().toString();
		send_address=etSend_address.getText().toString();
		// Fields are checked in order and the first problem stops the save. The phone format check
		// runs only once the phone is non-empty.
		if (send_username.isEmpty()) {
			showToast("姓名不能为空");
		} else if (send_tel.isEmpty()) {
			showToast("电弧不能为空");
		} else if (!TextCheckUtil.isPhoneNumberValid(send_tel)) {
			showToast("输入正确的电话");
		} else if (send_address.isEmpty()) {
			showToast("地址不能为空");
		} else {
			mDialog = new CustomProgressDialog(ModifyFpdzActivity.this);
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// The three send_ fields were read on the UI thread before the thread started;
					// comboEntity copies them into a new entity.
					pay=comboEntity();
					Map parm = pay.toMap(pay);
					sp = getSharedPreferences("login", 0);
					sp.getString("userID", null);
					String response = HttpSendDataServer.addPostData(ModifyFpdzActivity.this, parm, url+id, "utf-8");
					Message msg = Message.obtain();
					try {
						if (new JSONObject(response).getString("result").equals(
								"ok")) {
							msg.what = 6;
						} else {
							msg.what = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 0;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	private FpdzEntity comboEntity() {
		pay = new FpdzEntity();
 
		pay.setSend_address(send_address);
		pay.setSend_tel(send_tel);
		pay.setSend_username(send_username);
		return pay;
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// Both branches stop the progress dialog; success also opens the address list and
				// closes this screen.
				if (msg.what == 6) {// 成功后跳转
					intent2Activity(FpdzActivity.class);
					showToast("保存成功");
					finish();
					if (mDialog != null) {
						mDialog.stop();
					}
					
				} else {
					showToast("操作失败");
					if (mDialog != null) {
						mDialog.stop();
					}
				}
		}
	};
}
