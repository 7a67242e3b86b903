/*
 * Changes the price quoted on an offer. init shows the name, phone and current quote passed in the
 * intent. Pressing btModify checks that the new price is nonzero and differs from the current one,
 * then posts the "bj_id" id and the new price on a background thread. handler confirms a success
 * with a dialog that leads to NewOfferActivity, or toasts a failure.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.DialogInterface;
import android.content.Intent;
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

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class ModifyPateActivity extends BaseActivity implements OnClickListener{
	private TextView tvHZ, tvTel, tvPrice;
	private Button btModify;
	private ImageButton btBack;
	private EditText etPrice;
	private Intent intent;
	private String bj,id;
	private CustomProgressDialog mDialog = null;
	private CustomDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_modifypate);
		init();
	}

	private void init() {
		intent = getIntent();
		tvHZ = (TextView) findViewById(R.id.tvHZ);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvTel.setOnClickListener(this);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		etPrice = (EditText) findViewById(R.id.etPrice);
		btModify = (Button) findViewById(R.id.btModify);
		btModify.setOnClickListener(this);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		tvHZ.setText(intent.getStringExtra("hz_name"));
		tvTel.setText(intent.getStringExtra("hz_tel"));
		tvPrice.setText(intent.getStringExtra("yd_bj"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btModify:
			// The id and the new price are both read on the UI thread before the worker thread
			// starts.
			id = intent.getStringExtra("bj_id");
			bj = etPrice.getText().toString();
			// The "" test comes first so that parseDouble never sees empty text. "0.00" passes
			// both string tests but parses to 0.0 and is rejected.
			if (("".equals(etPrice.getText().toString()))
					|| ("0".equals(etPrice.getText().toString()))
					|| (Double.parseDouble(etPrice.getText().toString()) == 0.0)) {
				showToast("报价不能为空或者0");
			} else if ((!"".equals(tvPrice.getText().toString()))
					&& (Double.parseDouble(tvPrice.getText().toString()) == Double
							.parseDouble(etPrice.getText().toString()))) {
				showToast("当前应与原金额不同");
			} else {
				mDialog = new CustomProgressDialog(this);
				mDialog.start("加载中...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						HashMap<String, String> param = new HashMap<String, String>();
						param.put("id", id);
						param.put("yd_bj", bj);
						String path = "https://www.freight.example/api/price/edit";
						String result = HttpServerUtil.sendDataPostFrom(path,
								param);
						Message msg = Message.obtain();
						// A reply that is not JSON or has no "result" key is treated as failure
						// (what 0).
						try {
							if (new JSONObject(result).getString("result")
									.equals("ok")) {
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
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showToast("修改报价失败");
				break;
			case 1:
				showToast("获取数据失败");
				break;
			case 6:
				// The close button dismisses the dialog, opens NewOfferActivity and finishes this
				// screen.
				builder = new CustomDialog.Builder(ModifyPateActivity.this);
				builder.setMessage("报价已修改");
				builder.setTitle("提示");
				builder.setPositiveButton("关闭",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								intent2Activity(NewOfferActivity.class);
								finish();
							}
						});
				builder.create().show();
				break;
			}
			// The progress dialog is stopped after every message, including success, before the
			// user closes the confirmation.
			if (mDialog != null) {
				mDialog.stop();
			}
		}
	};
}
