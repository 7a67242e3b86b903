/*
 * Lists the user's quote records that ended in success. getlist reads the stored user ID, sends it
 * with a second fixed parameter to the quote-record service on a worker thread, and posts code 6
 * with the JSON or code 1 for no data. handler parses the reply, keeps only entries whose
 * is_success is "1", and passes them to showList. showList shows either the list or the not-found
 * text. Refresh and load re-render the filtered list after a delay without making new requests.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.OfferBJAdapter;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 *	已完成报价记录列表
 */
public class CompleteBJActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener{
	private LoadListView lvYD;
	private ImageButton btback;
	private OfferBJAdapter adapter;
	private TextView tv_notFound;
	private Message msg;
	/**
	 * list holds every parsed quote; lists holds only the successful ones, and it is what the
	 * screen and refresh show.
	 */
	private List<BJEntity> list;
	private List<BJEntity> lists;
	private SharedPreferences sp;
	private CustomProgressDialog mDialog = null;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:	//成功
				String result = (String) msg.obj;
				list = JsonDataAnalysis.QueryOffer(result);
				// Rebuilt on each result. For example, parsed flags "1", "0", "1" keep the first
				// and third entries.
				lists = new ArrayList<BJEntity>();
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getIs_success().equals("1")) {
						lists.add(list.get(i));
					}
				}
				showList(lists);
				break;
			case 0:		//获取数据失败
				showToast("获取数据失败");
				lvYD.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 1:		//没有数据
				showToast("没有该车辆类型的运单");
				lvYD.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			}
			// Closes the progress dialog started by getlist, whatever the outcome.
			if (mDialog != null) {
				mDialog.stop();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);				//隐藏应用标题栏
		setContentView(R.layout.activity_newoffer);
		init();
		getlist();
	}
	/**
	 * 获取报价记录信息
	 */
	private void getlist() {
		mDialog = new CustomProgressDialog(CompleteBJActivity.this);
		mDialog.start("加载中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				sp = CompleteBJActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				// Falls back to "-1" when no user ID has been stored.
				String id = sp.getString("userID", "-1");
				msg = Message.obtain();
				try {
					LinkedList<String> parameter = new LinkedList<String>();
					parameter.add(id);
					parameter.add("1");
					String result = HttpServerUtil.sendRestData("https://www.freight.example/api/yd/mybjd", parameter);
					// An empty array, an empty body or any reply containing error counts as no
					// data. A null reply throws on equals and also gives code 1 through the catch.
					if (result.equals("[]") || "".equals(result) || result.contains("error")) {
						msg.what = 1;
					} else {
						msg.obj = result;
						msg.what = 6;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start(); // 结束获取信息
	}
	/**
	 * 显示报价记录列表
	 * @param list
	 */
	private void showList(List<BJEntity> list) {
		if (list.size() > 0) {
			// Both views are set here, so a nonempty result restores the list after an earlier
			// empty one hid it.
			lvYD.setVisibility(View.VISIBLE);
			tv_notFound.setVisibility(View.GONE);
			// The adapter and list callbacks are created only once; later results just replace the
			// adapter's data.
			if (adapter == null) {
				lvYD.setInterface(this,this);
				adapter = new OfferBJAdapter(this, list);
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
	 * 初始化
	 */
	private void init() {
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
		
		btback = (ImageButton) findViewById(R.id.btBack);//返回按钮
		btback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		
	}
	// 刷新数据
	@Override
	public void onReflash() {
		handler = new Handler();
		// Re-renders the already filtered lists after 2000 ms and ends the pull-to-refresh,
		// without fetching again.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT).show();
				showList(lists);
				lvYD.reflashComplete();
			}
		}, 2000);
	}
	//加载更多
	@Override
	public void onLoad() {
		handler = new Handler();
		// Does the same delayed re-render for load more; the list is not extended.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(lists);
				lvYD.loadComplete();
			}
		}, 2000);
	}

}
