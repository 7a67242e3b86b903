/*
 * Lists entries for the stored user with pull-to-refresh and load-more. onCreate binds the views,
 * and then Payment posts the user id to a REST endpoint on a worker thread while a progress dialog
 * shows. The worker sets a message code, and the main-thread handler turns it into a toast or into
 * parsing with JsonDataAnalysis.QueryFp followed by showList, stopping the dialog each time.
 * Refresh and load-more reuse the list already held after a two-second delay, and RESULT_OK for
 * request 1110 fetches again.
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
import android.widget.ImageButton;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.FpglAdapter;
import com.belteren.whllcz.entity.FpglEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.LoadListView.ILoadListener;
import com.belteren.whllcz.utils.LoadListView.IReflashListener;

import java.util.LinkedList;
import java.util.List;

/***
 * 发票抬头
 */
public class FpglActivity extends BaseActivity implements ILoadListener, IReflashListener, OnClickListener{

	private LoadListView lvTP;
	private List<FpglEntity> list;
	private FpglAdapter adapter;
	private Message msg;
	private String url = "";
	private SharedPreferences sp;
	private ImageButton ibAdd,ibBack;
	private CustomProgressDialog mDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fpgl);
		init();
		Payment();
	}

	private void Payment() {
		mDialog=new CustomProgressDialog(FpglActivity.this);
		mDialog.start("加载中...");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		new Thread(new Runnable() {
			public void run() {
				try {
					LinkedList<String> paramsName = new LinkedList<String>();
					// The user id is the single positional parameter of sendRestData; "-1" is sent
					// when none is stored.
					paramsName.add(sp.getString("userID", "-1"));

					String urlpath = "https://www.freight.example/api/fpgl/query_fp";
					String s = HttpServerUtil.sendRestData(urlpath, paramsName);
					msg = Message.obtain();
					// A null reply, an empty JSON array or an "ERROR1" marker becomes code 1,
					// shown as no data.
					if(s==null||s.equals("[]")||s.contains("ERROR1"))// 没有数据
					{
						msg.what=1;
					}
					else{
						// Here what keeps the value Message.obtain gives, 0, so an empty reply or
						// one containing "error" shows the exception toast. The 0 stored in obj is
						// not read by the handler.
						if("".equals(s)||s.contains("error"))
						{
							msg.obj=0;//查询失败
						}
						else{
							msg.obj=s;
							msg.what=6;
						}
					}


				} catch (Exception e) {
					e.printStackTrace();
					// Code 0 serves as the general failure code and shows the exception toast.
					msg.what = 0;// 异常
				}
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
	 * Runs on the thread that created the activity, so parsing results and view updates stay off
	 * the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					showToast("出现异常");
					break;
				case 1:
					showToast("没有相关数据");
					break;
				case 6:
					list = JsonDataAnalysis.QueryFp((String)msg.obj);
					showList(list);
					break;
			}
			mDialog.stop();
		}
	};

	/**
	 * 显示列表
	 */
	private void showList(List<FpglEntity> list) {
		// Both a null parse result and an empty list keep whatever is already displayed.
		if (list != null && list.size() > 0) {
			// The first non-empty result creates the adapter and registers the listeners. Later
			// results are pushed into the same adapter through onDataChange.
			if (adapter == null) {
				lvTP.setInterface(this,this);
				adapter = new FpglAdapter(this, list);
				lvTP.setAdapter(adapter);
			}
			else{
				adapter.onDataChange(list);
			}
		}
	}

	@Override
	public void onReflash() {
		// After 2000 ms it shows a toast, redisplays the held list and clears the refresh state of
		// lvTP. No request is made.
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

		// Only RESULT_OK for request 1110 reloads from the server.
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
				// Finishing here removes this screen, so back navigation from the add screen does
				// not return to it.
				intent2Activity(AddFpTtActivity.class);
				finish();
				break;
			case R.id.ibBack:
				finish();
				break;
		}

	}

}
