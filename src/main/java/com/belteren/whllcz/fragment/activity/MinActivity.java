/*
 * Shows the quote and time for the waybill number passed in the starting intent. onCreate displays
 * that number, wires the back button, then calls setContent, which requests the data on a
 * background thread. The result goes back to the main thread as a Message to handler, which fills
 * the two text views or shows a failure toast.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class MinActivity extends BaseActivity {

	private TextView tvBJ, tvTime, tvNum;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_min);
		intent = getIntent();
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvNum.setText(intent.getStringExtra("yd_number"));
		tvBJ = (TextView) findViewById(R.id.tvBJ);
		tvTime = (TextView) findViewById(R.id.tvTime);
		findViewById(R.id.btBack).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContent();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only setContent sets what to 6, and only when the response looks usable; every other
			// outcome keeps the default 0 from Message.obtain and lands in the toast branch.
			if (msg.what == 6) {
				try {
					JSONObject object = new JSONObject((String) msg.obj);
					tvBJ.setText(object.getString("yd_bj"));
					tvTime.setText(object.getString("jd_time"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showToast("获取数据失败");
			}
		}
	};

	private void setContent() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = "https://www.freight.example/api/price/otherprice";
				Message msg = Message.obtain();
				try {
					LinkedList<String> parm = new LinkedList<String>();
					// The same "yd_number" extra shown in tvNum is the single parameter of the
					// REST call.
					parm.add(intent.getStringExtra("yd_number"));
					String result = HttpServerUtil.sendRestData(path, parm);
					// "ERROR1", an empty body, "{}" or any text containing "error" leave what at
					// 0; the obj values 0 and 1 are not read by handler.
					if (result.contains("ERROR1")) {
						msg.obj = 0;
					} else if (result.equals("{}") || result.equals("")
							|| result.contains("error")) {
						msg.obj = 1;
					} else {
						msg.obj = result;
						msg.what = 6;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
