/*
 * Loads the current user's collection records from a REST endpoint on a worker thread and shows
 * them in a LoadListView. Payment starts the progress dialog and the request. The worker passes
 * the raw JSON or a failure code to handler, which parses it with JsonDataAnalysis, fills the list
 * through showList and stops the dialog. Load and refresh only show the held list again after two
 * seconds. A successful return for request 1111 runs Payment again.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.CollectionAdapter;
import com.belteren.whllcz.entity.CollectionEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements LoadListView.ILoadListener,LoadListView.IReflashListener,
																View.OnClickListener{
	
	private LoadListView lvTP;
	private TextView tvTitle;
	private ImageButton ibBack,ibAdd;
	
	private List<CollectionEntity> list;
	private CollectionAdapter adapter;
	private SharedPreferences sp;
	private Message msg;
	
	private CustomProgressDialog mDialog =null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	//去除activity标题
		setContentView(R.layout.activity_payment);
		init();
		Payment();
	}

	private void Payment(){
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String urls="https://www.logistics.example/api/skd/index";
					LinkedList<String> list = new LinkedList<String>();
					// The user ID is the only path argument, and "-1" is sent when none is stored.
					list.add(sp.getString("userID", "-1"));
					String result = HttpServerUtil.sendRestData(urls,list);
					msg =Message.obtain();
					// A null result, an empty JSON array, or any text containing "error" all
					// become code 1.
					if(result!=null&&!result.equals("[]")&&!result.contains("error")){
						msg.obj=result;
						msg.what=6;
					}else {
						msg.what=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void init(){
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("收款单");
		ibAdd = (ImageButton) findViewById(R.id.ibAdd);
		ibAdd.setOnClickListener(this);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setOnClickListener(this);
		lvTP=(LoadListView)findViewById(R.id.lvTP);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Whatever the code, the dialog from Payment is stopped after the switch.
			int flag = msg.what;
			switch (flag) {
			case 6:
				list=JsonDataAnalysis.QueryCollection((String)msg.obj);
				showList(list);
				break;
			case 1:
				showToast("没有收款单");
				break;
			}
			mDialog.stop();
		}
	};
	
	private void showList(List<CollectionEntity> list){
		// A null or empty list leaves the view unchanged. The first non-empty list creates the
		// adapter and registers this activity for load and refresh; later lists go to
		// onDataChange.
		if(list!=null&&list.size()>0){
			if(adapter==null){
				lvTP.setInterface(this, this);
				adapter =new CollectionAdapter(this, list);
				lvTP.setAdapter(adapter);
			}else{
				adapter.onDataChange(list);
			}
		}
	}
	
	@Override
	public void onLoad() {
		// No new request is made. After 2000 ms the held list is shown again and the list view is
		// told that loading is done.
		handler =new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(list);
				lvTP.loadComplete();
			}
		}, 2000);
	}

	@Override
	public void onReflash() {
		// Like onLoad, this shows only the held list again after 2000 ms, then ends the refresh
		// state.
		handler =new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新",Toast.LENGTH_SHORT).show();
				showList(list);
				lvTP.reflashComplete();
			}
		}, 2000);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode!= RESULT_OK)return;
		// Only request 1111 with RESULT_OK triggers a reload.
		if(requestCode==1111){
			Payment();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.ibAdd:
			intent2Activity(AddCollectionActivity.class);
			break;
		}
	}
	
}
