/*
 * Loads the user's maintenance orders for the stored vehicle on a worker thread and shows them in
 * a list; tapping a row opens a detail screen. getContent posts the raw reply to handler, which
 * init creates. Case 6 parses the reply with JsonDataAnalysis.QueryMaintence and binds it through
 * showList, while codes 0 and 1 show the not-found view. Pull-to-refresh and load-more do not
 * refetch; they rebind the already-loaded list after a delay.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.MaintenceAdapter;
import com.belteren.whllcz.entity.MaintenceEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.List;

// 我的保养单列表
public class MyMaintenanceActivity extends BaseActivity implements
		LoadListView.ILoadListener, LoadListView.IReflashListener, AdapterView.OnItemClickListener {
	private ImageButton btBack;
	private LoadListView lvYD;
	private List<MaintenceEntity> list;
	private Handler handler;
	private MaintenceAdapter adapter;
	private TextView tv_notFound;
	private Message msg;
	private CustomProgressDialog mDialog=null;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymaintenance);
		// init must run before getContent, because the worker thread sends to handler, which init
		// creates.
		init();
		getContent();
	}

	private void getContent() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The vehicle number comes from the "login" preferences while the user id comes
				// from "userInfo"; a missing id is passed as null.
				sp = getSharedPreferences("login", Context.MODE_PRIVATE);
				try {
					msg = Message.obtain();
					String info = HttpSendDataServer.Mymaintence(
							MyMaintenanceActivity.this,
							getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null),
							sp.getString("CarNo", ""));
					// An absent, empty, "[]", "null" or error-bearing reply leaves what at the
					// obtained Message's default of 0, so the handler takes the not-found branch;
					// the value put in obj is not read.
					if (info == null || info.equals("[]") || "".equals(info)
							|| "null".equals(info) || info.contains("error")) {
						msg.obj = 1;
					} else {
						msg.obj = info;
						// Only this path sends the raw JSON on for parsing.
						msg.what = 6;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	private void init() {
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
		btBack = (ImageButton) findViewById(R.id.btBack);

		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyMaintenanceActivity.this.finish();

			}
		});
		// 处理Handler消息
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					showToast("没有您要查询的保养单");
					lvYD.setVisibility(View.GONE);
					tv_notFound.setVisibility(View.VISIBLE);

					break;
				case 1:
					showToast("没有您要查询的保养单");
					lvYD.setVisibility(View.GONE);
					tv_notFound.setVisibility(View.VISIBLE);

					break;
				case 6:
					list = JsonDataAnalysis.QueryMaintence((String) msg.obj);
					showList(list);
					break;
				}
				// Runs after every case, so the loading dialog closes even when nothing was found.
				mDialog.stop();
			}
		};
	}

	/**
	 * 绑定到页面
	 * 
	 * @param list
	 */
	private void showList(List<MaintenceEntity> list) {
		if (list.size() > 0) {
			if (adapter == null) {
				lvYD.setInterface(this, this);
				adapter = new MaintenceAdapter(MyMaintenanceActivity.this, list);
				lvYD.setAdapter(adapter);
			} else {
				adapter.onDataChange(list);
			}
			lvYD.setOnItemClickListener(this);
		} else {
			lvYD.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReflash() {
		// Replaces the field with a plain Handler used only for the delay; after 2000 ms the
		// refresh rebinds list and ends the indicator without a new request.
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(MyMaintenanceActivity.this.getApplicationContext(), "正在刷新", 0).show();
				showList(list);
				lvYD.reflashComplete();
			}
		}, 2000);

	}

	@Override
	public void onLoad() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				showList(list);
				lvYD.loadComplete();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(MyMaintenanceActivity.this, MaintenanceDetailsActivity.class);
		Bundle mBundle = new Bundle();
		i.setAction("GOODSDETAIL");
		// Position N maps to list index N-1; the entity travels as a Serializable extra under the
		// key MaintenceEntity.
		mBundle.putSerializable("MaintenceEntity", list.get(position - 1));
		i.putExtras(mBundle);
		startActivity(i);

	}
}
