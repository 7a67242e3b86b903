/*
 * Shows the signed-in user's annual inspection records. onCreate wires the views and a main-thread
 * Handler in init, then getContent shows a progress dialog and requests the records on a worker
 * thread. The worker hands the raw reply to the Handler, which either parses it into list and
 * shows it through showList or swaps the list for the not-found text, then stops the dialog. init
 * must run before getContent because the worker sends to handler and the Handler touches the
 * views.
 */
package com.belteren.whllcz.fragment.activity;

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
import com.belteren.whllcz.adapter.AnnualAdapter;
import com.belteren.whllcz.entity.AnnualEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.List;

//我的年检
public class MyAnnualActivity extends BaseActivity implements LoadListView.ILoadListener,
		LoadListView.IReflashListener, AdapterView.OnItemClickListener {
	private ImageButton btBack;
	private LoadListView lvYD;// 年检列表
	private Handler handler;
	private Message msg; // Handler信息
	private List<AnnualEntity> list; // 年审实体类(AnnualEntity)的泛型集合
	private TextView tv_notFound; // 未找到年审信息
	private SharedPreferences sp;// 用于保存用户的信息
	private CustomProgressDialog mDialog = null;

	private AnnualAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_myannual);
		init();
		getContent();
	}

	/**
	 * 获取年检列表数据
	 */
	private void getContent() {
		mDialog = new CustomProgressDialog(MyAnnualActivity.this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			public void run() {
				// The car number comes from the "login" prefs, while the user id comes from the
				// separate "userInfo" prefs and defaults to null.
				sp = getSharedPreferences("login", MODE_PRIVATE);// 获取用户信息
				try {
					msg = Message.obtain();
					String result = HttpSendDataServer.MyAnnual(
							MyAnnualActivity.this,
							getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null),
							sp.getString("CarNo", ""));// 发送搜索年审请求
					// The reply counts as data only when it is non-null, not empty, and neither
					// the literal "[]" nor "null"; for example "[]" goes to the failure branch.
					if (result != null && !result.equals("[]")&& !"".equals(result)&& !"null".equals(result)) {
						msg.obj = result;
						// what 6 selects the parse-and-show branch of the Handler.
						msg.what = 6;
					} else {
						// Failure sets only obj, so what keeps the 0 it had from Message.obtain(),
						// and the Handler's case 0 shows the not-found state.
						msg.obj = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.obj = 1;
				}
				handler.sendMessage(msg); // 系统消息，返回消息值
			}
		}).start();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 6:
					list = JsonDataAnalysis.QueryAnnual((String) msg.obj);
					showList(list);
					break;
				case 1:
					showToast("没有您要查询的年检单");
					lvYD.setVisibility(View.GONE);
					tv_notFound.setVisibility(View.VISIBLE);
					break;
				case 0:
					showToast("没有您要查询的年检单");
					lvYD.setVisibility(View.GONE);
					tv_notFound.setVisibility(View.VISIBLE);
					break;
				}
				mDialog.stop();
			}
		};
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 年检单显示
	 * 
	 * @param list
	 */
	private void showList(List<AnnualEntity> list) {
		// An empty parsed list shows the not-found view. The adapter and the list callbacks are
		// created only on the first non-empty result; later results refresh the existing adapter.
		if (list.size() > 0) {
			if (adapter == null) {
				lvYD.setInterface(this, this);
				adapter = new AnnualAdapter(this, list);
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

	/**
	 * Pull-to-refresh waits 2000 ms, re-shows the list already in memory without a new request,
	 * then ends the refresh state.
	 */
	public void onReflash() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新",
						Toast.LENGTH_SHORT).show();
				showList(list);
				lvYD.reflashComplete();
			}
		}, 2000);
	}

	/**
	 * Loading more also re-shows the current list after 2000 ms and then ends the loading state.
	 */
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
