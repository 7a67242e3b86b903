/*
 * Resets the password of a phone number through an SMS code and then logs the user out. Validation
 * checks the phone, asks the server for a code on a worker thread and starts a 60-second countdown
 * that blocks resending. ResetPsw posts the phone, new password and code. Each worker thread
 * reports through handler with a what code. Code 6 (reset done) starts logout, and
 * MSG_LOGOUT_SUCCESS leads to exitSystem, which clears the stored session and opens LoginActivity.
 * Every handled message stops mDialog first.
 */
package com.belteren.whllcz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPsdActivity extends BaseActivity implements View.OnClickListener{
	/**登出信息成功*/
	public static final int MSG_LOGOUT_SUCCESS = 10;
	/**登出信息错误*/
	public static final int MSG_LOGOUT_FAIL = -10;
	private static final int MESSAGE_NET_ERROR = -1;

	private EditText etPhone, et_password,etValidation;
	private TextView tv_get_yzm;
	private ImageButton ibBack;
	private Button btn_comfire;
	/**获取验证码网络请求*/
	/**输入的手机号*/
	private String Phone;
	/**输入的验证码*/
	private String Validation;
	/**输入的密码*/
	private String psw;
	private SharedPreferences sp;
	private SharedPreferences.Editor edit;
	private ProgressDialog pd;
	private CustomProgressDialog mDialog;
	/**
	 * Kept so onDestroy can cancel it; otherwise its ticks would keep updating tv_get_yzm after
	 * the activity is gone.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modify_psd);
		init();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	private Handler handler = new Handler() {
		// what codes: -1 no network, 0 request or parse failure, 1 silent (server error001), 2
		// expired code, 3 wrong code, 4 other server error, 5 code sent, 6 reset done, plus the
		// two logout codes.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.stop();
			}
			switch (msg.what) {
			case -1:
				showToast("网络异常");
				break;
			case 0:
				showToast("操作失败");
				break;
			case 1:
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

				// A successful reset is followed by a server logout instead of keeping the user
				// signed in.
				logout();
				break;
			case MSG_LOGOUT_SUCCESS:
				exitSystem();
				break;
			case MSG_LOGOUT_FAIL:
				showToast("登出异常");
				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("CommitPrefEdits") public void exitSystem() {
		// Blanks the session keys and sets role_type back to 1; commit writes synchronously, so
		// the values are stored before LoginActivity starts.
		edit = sp.edit();
		edit.putString("userID", "");
		edit.putInt("role_type", 1);
		edit.putString("jd_car", "");
		edit.putString("now_lat", "");
		edit.putString("now_lng", "");
		edit.putString("now_city", "");
		edit.commit();


		intent2Activity(LoginActivity.class);
		finish();
	}
	/**
	 * 初始化控件各种属性
	 */
	private void init() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		etPhone = (EditText) findViewById(R.id.et_username);
		// Pre-fills the phone field from the stored account number.
		etPhone.setText(sp.getString("hy_phone_no", ""));
		etValidation = (EditText) findViewById(R.id.et_yzm);
		et_password = (EditText) findViewById(R.id.et_password);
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
		case R.id.btn_comfire:
			ResetPsw();
			break;
		case R.id.tv_get_yzm:
			Validation();
			break;
		case R.id.tv_change_rl:
			intent2Activity(LoginActivity.class);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	@SuppressLint("NewApi") private void Validation() {
		Phone = etPhone.getText().toString();
		// An empty phone is reported before the format check, so only one of the two toasts
		// appears.
		if (!Phone.isEmpty()) {
			if (isMobileNO(Phone)) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							List<String> params = new LinkedList<String>();
							params.add(Phone);
							String result = HttpServerUtil.sendRestData(
									"https://www.freight.example/api/hy/getYzm", params);
							JSONObject object = new JSONObject(result);
							if (object.getString("result").equals("ok")) {
								msg.what = 5;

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
				// 下面方法控制重发的间隔时间
				timer = new CountDownTimer(60000, 1000) {
					// 间隔时间
					@Override
					public void onTick(long millisUntilFinished) {
						// 多少秒后可以重发
						tv_get_yzm.setClickable(false);
						// The countdown starts as soon as the request thread is launched, whatever
						// the server answers. Each tick shows whole seconds left, e.g. 59999 ms /
						// 1000 gives "59s".
						tv_get_yzm.setText(millisUntilFinished / 1000 + "s");
					}

					@Override
					public void onFinish() {
						tv_get_yzm.setText("重新发送");
						// Resending becomes possible again only after the full 60000 ms.
						tv_get_yzm.setClickable(true);
					}
				}.start();
			} else {
				showToast("手机号格式不正确");
			}
		} else {
			showToast("手机号不能为空");
		}
	}

	private void ResetPsw() {
		Phone = etPhone.getText().toString();
		psw = et_password.getText().toString();
		Validation = etValidation.getText().toString();

		// Fields are checked in the order phone, password, code, and only the first empty one is
		// reported; the phone format is not checked here.
		if (Phone.isEmpty()) {
			showToast("手机号不能为空");
		} else if (psw.isEmpty()) {
			showToast("密码不能为空");
		} else if (Validation.isEmpty()) {
			showToast("验证码不能为空");
		} else {
			mDialog = new CustomProgressDialog(this);
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					Map<String, String> params = new HashMap<String, String>();
					params.put("hy_account", Phone);
					params.put("hy_password", psw);
					params.put("yzm", Validation);
					String result = HttpServerUtil.sendDataPostFrom(
							"https://www.freight.example/api/hy/getPassword", params);
					// Message.obtain returns a message with what 0, so a JSON reply with neither
					// "error" nor "result" is shown as 操作失败.
					Message msg = Message.obtain();
					try {
						JSONObject object = new JSONObject(result);
						if (object.has("error")) {
							// Inside "error", only error003 is singled out as a wrong code; any
							// other value becomes code 4.
							if (!object.getString("error").equals("error003")) {
								msg.what = 4;
							} else {
								msg.what = 3;
							}
						} else if (object.has("result")) {
							if (object.getString("result").equals("ok")) {
								msg.obj = object.getString("result");
								msg.what = 6;
							} else if (object.getString("result").equals(
									"error001")) {
								// error001 gets code 1, which the handler ignores apart from
								// stopping the dialog.
								msg.what = 1;
							} else if (object.getString("result").equals(
									"error002")) {
								msg.what = 2;
							} else if (object.getString("result").equals(
									"error003")) {
								msg.what = 3;
							} else {
								msg.what = 4;
							}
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

	public void logout() {
		mDialog = new CustomProgressDialog(ModifyPsdActivity.this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					List<String> paramsl = new LinkedList<String>();
					// Sends the stored user id, or "-1" if there is none, followed by the device
					// id.
					paramsl.add(sp.getString("userID", "-1"));
					paramsl.add(sp.getString("device_id", ""));
					String result = HttpServerUtil.sendRestData(
							"https://www.freight.example/api/user/logout", paramsl);
					if (result.contains("ERROR1")) {
						// 没有网络
						handler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result.contains("error") || "[]".equals(result)) {
						handler.sendEmptyMessage(MSG_LOGOUT_FAIL);
					} else {
						// Reached only when the reply has no "ERROR1" and no "error" and is not
						// "[]"; the reply must still contain "ok" to count as a logout.
						if (result.contains("ok")) {
							handler.sendEmptyMessage(MSG_LOGOUT_SUCCESS);
						} else {
							handler.sendEmptyMessage(MSG_LOGOUT_FAIL);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_LOGOUT_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 正则匹配手机号码的格式
	 */
	private boolean isMobileNO(String str) {
		// Optional prefix 0, 86 or 17951, then a three-digit block from the listed ranges and
		// eight more digits. "13812345678" matches and so does "8613812345678", while "1381234567"
		// fails, because Pattern.matches needs the whole string to match.
		String regex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[0-9]|16[0-9]|19[0-9])[0-9]{8}$";
		return Pattern.matches(regex, str);
	}
}
