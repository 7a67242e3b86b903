/*
 * Changes the signed-in user's password. A confirmation dialog guards the request, and a
 * background thread sends the old and new password with the stored user name. The thread maps the
 * server's result to a what code (6 success, ERROR_PSD for a wrong old password, 0 otherwise) and
 * posts it to handler on the main thread. On success the user must confirm and is sent back to the
 * login screen.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity {
	private EditText etPwd, etMPwd;
	private Button btModify;
	private ImageButton ibBack;
	private String Pwd, MPwd;
	private SharedPreferences sp;
	private AlertDialog.Builder builder;
	/**
	 * what code for a reply whose result contains errorPsd, kept apart from other failures so the
	 * user learns the old password was wrong.
	 */
	private final int ERROR_PSD = -2;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After a change the user must log in again. FLAG_ACTIVITY_CLEAR_TOP removes
			// activities above an existing login screen in the task, and this screen finishes.
			if (msg.what == 6) {
				builder = new AlertDialog.Builder(ModifyPwdActivity.this);
				builder.setTitle("提示")
						.setMessage("密码修改成功，请点击确认重新登录账号")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												ModifyPwdActivity.this,
												LoginActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										finish();
									}
								});
				builder.create().show();
			} else if(msg.what == ERROR_PSD){
				showToast("原密码错误修改失败");
			} else {
				showToast("修改密码失败");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypwd);
		init();
	}

	private void init() {
		etPwd = (EditText) findViewById(R.id.etPwd);
		etMPwd = (EditText) findViewById(R.id.etMPwd);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ModifyPwdActivity.this.finish();
			}
		});
		btModify = (Button) findViewById(R.id.btModify);
		btModify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both passwords are kept in fields because the request thread, started later from
				// the dialog, reads them from there.
				Pwd = etPwd.getText().toString();
				MPwd = etMPwd.getText().toString();
				// Only emptiness is checked here; whether the old password is right is decided by
				// the server.
				if (Pwd.isEmpty()) {
					showToast("请填写原密码");
				} else if (MPwd.isEmpty()) {
					showToast("请填写修改后的密码");
				} else {
					builder = new AlertDialog.Builder(ModifyPwdActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确认修改密码？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											new Thread(new Runnable() {
												@Override
												public void run() {
													// The account name is the one login stored.
													sp = getSharedPreferences(
															"userInfo", MODE_PRIVATE);
													Message msg = Message
															.obtain();
													try {
														String data = HttpSendDataServer
																.ModifyPwd(
																		ModifyPwdActivity.this,
																		sp.getString(
																				"user_name",
																				""),
																		Pwd,
																		MPwd);
														// result ok is tested first, then errorPsd anywhere
														// in result. A null or empty reply, any other
														// result, or a parse exception all end as 0.
														if (data != null && !"".equals(data)) {
															JSONObject obj =  new JSONObject(data);
															if (obj.getString(
																	"result")
																	.equals(""
																			+ "ok")) {
																msg.what = 6;
															} else if(obj.getString(
																	"result").contains("errorPsd")){
																msg.what = ERROR_PSD;
															}else {
																msg.what = 0;
															}
														}else {
															msg.what = 0;
														}
													} catch (Exception e) {
														msg.what = 0;
														e.printStackTrace();
													}
													handler.sendMessage(msg);
												}
											}).start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.create().show();
				}
			}
		});
	}
}
