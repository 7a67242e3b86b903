/*
 * Collects a shipping origin and destination for a new route, submits them in the background, and
 * reports the outcome on the main thread. Tapping either text field hands that field to
 * PublicControls.regionShow. The add button runs addLine, which checks both texts, shows a
 * progress dialog and starts a worker thread. The worker calls HttpSendDataServer.addLinePost and
 * sends code 6 or 0 to the handler. The handler shows a toast and stops the dialog, and on success
 * it returns RESULT_OK to the caller and finishes.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.PublicControls;

import org.json.JSONObject;

/**
 * 描述：添加线路页面
 **/
public class AddLineActivity extends BaseActivity implements OnClickListener {
	// 发货点按钮
	private TextView tvFH;
	// 收货点按钮
	private TextView tvSH;
	// 添加按钮
	private Button btAdd;
	// 返回按钮
	private ImageButton btBack;
	private String fhAddress;
	private String shAddress;
	// 加载对话框
	private CustomProgressDialog mDialog = null;
	private String userID;
	private SharedPreferences sp;
	private String fh;
	private String sh;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; the worker only ever sends codes 6 and 0.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					AddLineActivity.this.showToast("添加线路失败");
					if (mDialog != null) mDialog.stop();
					break;
				case 6:
					Intent intent = new Intent();
					// RESULT_OK comes with an empty intent, so the launching screen learns only
					// that a route was added, not which one.
					setResult(Activity.RESULT_OK, intent);
					AddLineActivity.this.showToast("添加成功");
					AddLineActivity.this.finish();
					if (mDialog != null) mDialog.stop();
					break;
			}

		}

		;
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addline);
		init();
	}

	// 初始化控件属性
	private void init() {
		tvFH = (TextView) findViewById(R.id.tvFH);
		tvFH.setOnClickListener(this);
		tvSH = (TextView) findViewById(R.id.tvSH);
		tvSH.setOnClickListener(this);
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	// 添加线路
	private void addLine() {
		// The user id is read at submit time from "userInfo" and is null if none was stored.
		sp = getSharedPreferences("userInfo", 0);
		userID = sp.getString("userID", null);
		fh = tvFH.getText().toString();
		sh = tvSH.getText().toString();
		// Both fields must hold text; nothing is trimmed, so a lone space counts as filled.
		if (fh.isEmpty() || sh.isEmpty()) {
			showToast("发货地或收货地不能为空");
		} else {
			mDialog = new CustomProgressDialog(AddLineActivity.this);
			mDialog.start("加载中...");
			// 创建添加线路线程
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs on the worker thread and uses the fh, sh and userID fields set just
					// above.
					String str = HttpSendDataServer.addLinePost(AddLineActivity.this, fh,
							sh, userID);
					try {
						Message msg = Message.obtain();
						// A reply that is not JSON or lacks "result" throws and lands in the
						// catch, which reports code 0; only a result of "ok" counts as success.
						JSONObject jsonObject = new JSONObject(str);
						if (jsonObject.getString("result").equals("ok")) {
							msg.what = 6;
						} else {
							msg.what = 0;
						}
						AddLineActivity.this.handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
						AddLineActivity.this.handler.sendEmptyMessage(0);
					}
				}
			}).start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btAdd:
				addLine();
				break;
			case R.id.btBack:
				this.finish();
				break;
			case R.id.tvFH:
				PublicControls.regionShow(tvFH, AddLineActivity.this);
				break;
			case R.id.tvSH:
				PublicControls.regionShow(tvSH, AddLineActivity.this);
				break;
			default:
				break;
		}
	}
}
