/*
 * Drives the forgotten-password screen: the user asks for an SMS verification code for a phone
 * number, then submits the phone number, a new password and the code to reset the password. Both
 * requests run on worker threads. Each thread turns the JSON reply into an integer code and posts
 * it to the handler, which shows a toast on the UI thread. A successful reset opens the login
 * screen and closes this one.
 */
package com.belteren.whllcz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.TextCheckUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPwdActivity extends BaseActivity implements OnClickListener{


	/**
	 * Filled from the input fields on each click and read by the worker thread started by that
	 * click.
	 */
	private String Phone;
	private String Validation;
	private String url="api/user/checkYzm/";

	private EditText etPhone;
	private EditText etValidation;
	private EditText et_password;
	private TextView tv_get_yzm;//获取验证码
	private TextView tv_change_rl;//返回登录
	private ImageButton ibBack;
	private Button btn_comfire;
	private String psw;
	/**
	 * Holds the latest countdown started by Validation; onDestroy cancels it so its callbacks stop
	 * touching the views once the screen is gone.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_psd);
		init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void init() {
		etPhone = (EditText) findViewById(R.id.et_username);
		etValidation = (EditText) findViewById(R.id.et_yzm);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_change_rl = (TextView) findViewById(R.id.tv_change_rl);
		tv_change_rl.setOnClickListener(this);
		tv_get_yzm = (TextView) findViewById(R.id.tv_get_yzm);
		tv_get_yzm.setOnClickListener(this);
		btn_comfire = (Button) findViewById(R.id.btn_comfire);
		btn_comfire.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.tv_get_yzm:
			Validation();
			break;
		case R.id.btn_comfire:
			ResetPsw();
			break;
		case R.id.tv_change_rl:
			intent2Activity(LoginActivity.class);
			finish();
			break;


		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void Validation() {
		Phone = etPhone.getText().toString();
		if(Phone.isEmpty()){
			showToast("手机号不能为空");
			return;
		}
		if(!isMobileNO(Phone)){
			showToast("手机号格式不正确");
			return;
		}
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							String address="https://www.service.example/api/hy/getYzm";
							LinkedList<String> data=new LinkedList<String>();
							data.add(Phone);
							// The phone is sent as a single positional value. A "result" of "ok"
							// gives code 5; any other value, a missing field or a parse error
							// gives code 0.
							String result = HttpServerUtil.sendRestData(address, data);
							JSONObject object = new JSONObject(result);
							if(object.getString("result").equals("ok")){
								msg.what=5;
							}else{
								msg.what=0;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = 0;
						}
						handler.sendMessage(msg);
					}
				}).start();
		// Starts right after the request thread is launched, without waiting for its reply, and
		// runs 60 s in 1 s steps. The label shows the whole seconds left (45000 ms shows "45s")
		// and stays unclickable until onFinish restores it.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				tv_get_yzm.setClickable(false);
				tv_get_yzm.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				tv_get_yzm.setText("重新发送");
				tv_get_yzm.setClickable(true);
			}
		}.start();

	}

	/**
	 * Checks in order: phone not empty, password not empty, letters and digits, length 6 to 20
	 * ("ab12" fails on length), code not empty. The first failure shows its toast and stops.
	 */
	private void ResetPsw() {
		Phone = etPhone.getText().toString();
		psw = et_password.getText().toString();
		Validation = etValidation.getText().toString();
		if(Phone.isEmpty()){
			showToast("手机号不能为空");
			return;
		}
		if(psw.isEmpty()){
			showToast("密码不能为空");
			return;
		}
		if(!TextCheckUtil.isLetterDigit(psw)) {
			showToast("密码应包含字母和数字");
			return;
		}
		if(psw.length()<6 || psw.length()>20){
			showToast("请设置6-20位字母和数字组合");
			return;
		}
		if(Validation.isEmpty()){
			showToast("验证码不能为空");
			return;
		}
		new Thread(
				new Runnable() {
					@Override
					public void run() {
						String address="https://www.service.example/api/hy/getPassword";
						HashMap<String,String> data=new HashMap<String, String>();
						data.put("hy_account",Phone);
						data.put("hy_password",psw);
						data.put("yzm",Validation);
						String result = HttpServerUtil.sendDataPostFrom(address, data);
						Message msg = Message.obtain();
						try {
							// An "error" key gives 3 for error003 and 4 otherwise. A "result" key
							// gives 6 for ok, 1 to 3 for error001 to error003 and 4 otherwise.
							// With neither key, the obtained message keeps what 0.
							JSONObject object = new JSONObject(result);
							if (object.has("error")) {
								if (object.getString("error").equals("error003")) {
									msg.what = 3;
								} else {
									msg.what = 4;
								}
							} else if (object.has("result")) {
								if(object.getString("result").equals("ok")){
									msg.obj=object.getString("result");
									msg.what=6;
								}
								else if (object.getString("result").equals("error001")) {
									msg.what = 1;
								} else if (object.getString("result").equals("error002")) {
									msg.what = 2;
								} else if (object.getString("result").equals("error003")) {
									msg.what = 3;
								} else {
									msg.what = 4;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							msg.what=0;
						}
						handler.sendMessage(msg);
					}
				}).start();

	}
	/**
	 * Bound to the thread that creates the activity, so its toasts and navigation run on the UI
	 * thread whatever thread posted the code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
				case 1:
					showToast("操作失败");
					break;
				case 2:
					showToast("验证码超时");
					break;
				case 3:
					showToast("验证码错误");
					break;
				case 4:
					showToast("出现异常");
					break;
				case 5:
					showToast("发送验证码成功");
					break;
				case 6:
					showToast("密码重置成功");
					Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
				default:
					break;
			}

		}
	};
	/**
	 * 验证手机格式
	 */
	private boolean isMobileNO(String mobiles) {
		// Accepts an optional 0, 86 or 17951 prefix, one of the listed three-digit mobile
		// prefixes, then exactly eight digits. "13812345678" and "8613812345678" match, but
		// "12812345678" does not.
		String telRegex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[0-9]|16[0-9]|19[0-9])[0-9]{8}$";
		return Pattern.matches(telRegex, mobiles);
	}

}
