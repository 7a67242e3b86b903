/*
 * Loads the signed-in user's account consumption records and shows them in a LoadListView, or
 * shows a not-found label when there are none. getContent starts a progress dialog and a
 * background thread that sends the user ID from the userInfo preferences to the query endpoint.
 * The thread sorts the reply into a Message whose what is 6 for usable data or 1 otherwise. The
 * handler parses case 6 into the shared list field and renders it, and stops the dialog after
 * either case. Pull-to-refresh and load-more only redisplay that stored list after a two-second
 * delay and do not fetch again.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.AccountLsAdapter;
import com.belteren.whllcz.entity.AccountLsEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

/**
 * 账户消费明细
 */
public class AccountLsActivity extends BaseActivity implements LoadListView.ILoadListener,LoadListView.IReflashListener{
	private LoadListView lvLV;
	private CustomProgressDialog mDialog;
	private List<AccountLsEntity> list;
	private AccountLsEntity entity;
	private AccountLsAdapter adapter;// 适配器
	private Message msg;// 全局消息
	private TextView tv_notfound;
	private SharedPreferences sp;
	private String url = "api/jygl/queryChargeMx/";// 查询消费明细
	private TextView tvTitle;
	private TextView title;
	
	// Handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6: // 执行成功
				// The raw reply is parsed here, on the UI thread, and the result replaces the
				// shared list that onLoad and onReflash later redisplay.
				list = JsonDataAnalysis.QueryAccountLs((String) msg.obj);
				Log.e("完成的List集合为",list.toString());
				showList(list);
				break;
			case 1:
				showToast("没有获取到数据");
				lvLV.setVisibility(View.GONE);
				tv_notfound.setVisibility(View.VISIBLE);
				break;
			}
			// This runs after either case, so the dialog stops whether data arrived or not.
			if (mDialog != null) { // 取消加载状态
				mDialog.stop();
			}
		}

	};

	// 创建Activity
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_accountls);
		init();
		getContent();
	}
	
	private void getContent() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			public void run() {
				sp = getSharedPreferences("userInfo", 0);
				String userID = sp.getString("userID",null);
				try {
					// 网络请求数据返回
					msg = Message.obtain();
					LinkedList<String> linkedList = new LinkedList<String>(); 
					linkedList.add(userID);
					String value = "https://www.freight.example/api/jygl/queryChargeMx";
					String ls = HttpServerUtil.sendRestData(value, linkedList);
					// A reply counts as data only if it is non-null, non-empty, not "[]" and
					// contains neither "nodata" nor "error". For example, "[]" and a body
					// containing "error" both end as what = 1.
					if (ls != null && !ls.equals("[]") && !"".equals(ls)
							&&!ls.contains("nodata")) {
						// 执行成功
						if (ls.contains("error")) {
							// 执行失败
							msg.what = 1;
						} else {
							msg.obj = ls;// 获得数据
							msg.what = 6;
						}
					} else {
						// 执行失败
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Setting the failure code here means the handler still runs and stops the
					// dialog when the request throws.
					msg.what = 1;
				}
				// The handler was created on the UI thread, so the views are updated there rather
				// than on this worker thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	
	/**
	 * 加载控件
	 */
	private void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("消费记录");
		findViewById(R.id.ibBack).setOnClickListener(
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		lvLV = (LoadListView) findViewById(R.id.lvLV);
		tv_notfound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
	}

	/**
	 * 数据加载到ListView
	 */
	private void showList(List<AccountLsEntity> list2) {
		// An empty result hides the list and shows the not-found label instead.
		if (list2.size() > 0) {
			lvLV.setVisibility(View.VISIBLE);
			tv_notfound.setVisibility(View.GONE);
			// Clearing adapter first means each call builds a new adapter over list2 and registers
			// this activity again for both load and refresh callbacks.
			adapter = null;
			if (adapter == null) {
				lvLV.setInterface(this, this);
				adapter = new AccountLsAdapter(this,
						list2);
				lvLV.setAdapter(adapter);
			} else {
				adapter.onDataChange(list2);
			}
		} else {
			lvLV.setVisibility(View.GONE);
			tv_notfound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoad() {
		// 加载刷新页面
		handler = new Handler();
		// The shared handler is replaced with a plain one, which reposts the same stored list
		// after 2000 ms and then ends the footer's loading state.
		handler.postDelayed(new Runnable() {
			public void run() {
				showList(list);
				lvLV.loadComplete();
			}
		}, 2000);
	}

	@Override
	public void onReflash() {
		// 下拉刷新页面
		handler = new Handler();
		// This does the same as onLoad, but it shows a refresh toast and ends the pull-down
		// header's state instead.
		handler.postDelayed(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新",
						Toast.LENGTH_SHORT).show();
				showList(list);
				lvLV.reflashComplete();
			}
		}, 2000);
	}
}
