/*
 * Shows a protocol text screen that the back button closes. init binds the content TextView and
 * the back ImageButton, and onClick finishes the activity when ibBack is pressed.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

public class MyProtocol extends BaseActivity implements OnClickListener {
	private TextView tv_prorocl_content;
	private ImageButton ibBack;
	private SharedPreferences sp;
	private EditText etAddress, etnsrName, etnsrSbh, etbank;
	private String nsrName, nsrSbh, address;
	private String[] bank;
	private String bankAccount;
	private TextView tvType, tvAccount, tvPatment, tvTime;
	private int fs, hb;
	private Button btAdd;
	private String url = "api/fpgl/add_fp/";
	private Double jq;
	private static int ACCOUT_QUERY_ERROR = -1;
	private CustomProgressDialog mDialog = null;

	/**
	 * On message 6 opens FpglActivity and finishes this screen; any other code leaves it open.
	 * Both branches stop mDialog only if one was created.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 6) {
				intent2Activity(FpglActivity.class);
				showToast("");
				finish();
				if (mDialog != null) {
					mDialog.stop();
				}
			} else {
				showToast("");
				if (mDialog != null) {
					mDialog.stop();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏;
		setContentView(R.layout.activity_protocol);
		init();
	}

	private void init() {
		// init binds only these two views, so the other view fields stay null and must be bound
		// here before any use.
		tv_prorocl_content=(TextView)findViewById(R.id.tv_prorocl_content);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {// 响应按钮事件
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
	
		default:
			break;
		}
	}
}
