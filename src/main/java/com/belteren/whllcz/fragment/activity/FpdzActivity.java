/*
 * Shows a pull-to-refresh, load-more list for the stored user. onCreate binds the buttons and the
 * list, and then Payment shows a progress dialog and fetches data on a worker thread. The worker
 * hands the raw reply to the main-thread handler, which parses it with JsonDataAnalysis, fills the
 * list through showList and then stops the dialog. Refresh and load-more only redisplay the list
 * already held, after a two-second delay. Returning with RESULT_OK for request 1110 repeats the
 * fetch.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.FpdzAdapter;
import com.belteren.whllcz.entity.FpdzEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.LoadListView.ILoadListener;
import com.belteren.whllcz.utils.LoadListView.IReflashListener;

import java.util.List;

/***
 * 发票抵值
 *
 */
public class FpdzActivity extends BaseActivity implements ILoadListener, IReflashListener, OnClickListener{
	
	private LoadListView lvTP;
	private List<FpdzEntity> list;
	private FpdzAdapter adapter;
	private Message msg;
	/**
	 * Relative path passed to HttpSendDataServer.getOne together with the user id.
	 */
	private String url = "api/dzgl/query_dz/";
	private SharedPreferences sp;
	private ImageButton ibAdd,ibBack;

	
	/**
	 * A new dialog is created on every Payment call, and the handler stops the latest one after
	 * each reply.
	 */
	private CustomProgressDialog mDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpdz);
		init();
		Payment();
	}
	
	/**
	 * Must run after init, because the reply handler writes into lvTP. The user id is read once on
	 * the calling thread and captured by the worker.
	 */
	private void Payment() {
		mDialog=new CustomProgressDialog(FpdzActivity.this);
        mDialog.start("加载中...");  
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		final String userID = sp.getString("userID", null);
		new Thread(new Runnable() {

			public void run() {
				try {
					String s = HttpSendDataServer.getOne(FpdzActivity.this, url, userID);
					msg = Message.obtain();
					// A null reply, an empty JSON array "[]" or any text containing "error"
					// becomes code 1, which the handler shows as no data. Only other replies are
					// passed on as code 6 with the string in obj.
					if (s != null && !s.equals("[]") && !s.contains("error")) {
						msg.obj = s;
						msg.what = 6;
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				// Sent on both the success and the exception path, so the handler can stop the
				// dialog.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		ibAdd = (ImageButton)findViewById(R.id.ibAdd);
		ibAdd.setOnClickListener(this);
		ibBack = (ImageButton)findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
		lvTP = (LoadListView)findViewById(R.id.lvTP);
	}

	/**
	 * Runs on the thread that created the activity, so parsing results and view updates happen
	 * here rather than in the worker. Code 1 shows a no-data toast, code 6 parses and shows the
	 * list, and mDialog.stop runs for every code.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showToast("没有相关数据");
				break;
			case 6:
				list = JsonDataAnalysis.QueryFpdz((String)msg.obj);
				showList(list);
				break;
			}
			
			mDialog.stop();
		}
	};
	
	/**
	 * 显示列表
	 */
	@SuppressWarnings("rawtypes")
	private void showList(List<FpdzEntity> list) {
		// An empty parse result leaves the current list on screen untouched.
		if (list.size() > 0) {
			// Clearing the adapter first makes each non-empty call build and bind a fresh
			// FpdzAdapter and register this activity for refresh and load-more.
			adapter=null;
			if (adapter == null) {
				lvTP.setInterface(this,this);
				adapter = new FpdzAdapter(this, list);
				lvTP.setAdapter(adapter);
			}
			else{
				adapter.onDataChange(list);
			}
		}
	}

	@Override
	public void onReflash() {
		// No network call is made: after 2000 ms it shows a toast, redisplays the list already
		// held and ends the refresh state of lvTP.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", 0).show();
				showList(list);
				lvTP.reflashComplete();
			}
		}, 2000);
		
	}

	@Override
	public void onLoad() {
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			// 加载
			@Override
			public void run() {
				showList(list);
				lvTP.loadComplete();
			}
		}, 2000);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with request code 1110 triggers a new fetch; any other result leaves the
		// list as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case 1110:
				Payment();
				break;
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibAdd:
			// The activity finishes right after starting the add screen, so this list is not kept
			// on the back stack.
			intent2Activity(AddFpdzActivity.class);
			finish();
			break;
		case R.id.ibBack:
			finish();
			break;
		}
		
	}

}
