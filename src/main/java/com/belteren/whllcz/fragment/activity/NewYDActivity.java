/*
 * Lists waybills for the logged-in user and opens the chosen one in NewYDListActivity. getlist
 * shows a progress dialog, reads the user ID from preferences, calls HttpSendDataServer.getYD on a
 * worker thread and posts the result to handler. handler parses message 6 into list for showList;
 * message 0 or 1 shows the not-found text instead. The user ID is stored in Id and passed on when
 * an item is clicked.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.NewYDAdapter;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.LoadListView.ILoadListener;
import com.belteren.whllcz.utils.LoadListView.IReflashListener;

import java.util.List;

public class NewYDActivity extends BaseActivity implements OnItemClickListener, ILoadListener,IReflashListener{
	private LoadListView lvYD;
	private List<YDEntity> list;
	/**
	 * Shared field; each getlist run fills it with a fresh Message.
	 */
	private Message msg;
	private SharedPreferences sp;
	private ImageButton btback;
	private NewYDAdapter adapter;
	private String Id;
	private TextView tv_notFound;
	private  CustomProgressDialog mDialog=null;
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 0:
				showToast("没有该车辆类型的运单");
				lvYD.setVisibility(View.GONE);
	    		tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 1:
				showToast("没有该车辆类型的运单");
				lvYD.setVisibility(View.GONE);
	    		tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 6:
				list=JsonDataAnalysis.QueryBJArray((String)msg.obj);
				showList(list);
				break;
			}
			// Stops the dialog for every message; getlist always creates mDialog before the worker
			// thread that posts here starts.
			mDialog.stop();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newyd);
		init();
		getlist();
	}
	private void getlist() {
		 mDialog=new CustomProgressDialog(this);
		 mDialog.start("加载中");		
		new Thread(new Runnable() {
			@SuppressWarnings("deprecation")
			@Override
			public void run() {
				sp=getSharedPreferences("userInfo", 0);
				Id=sp.getString("userID", null);
				System.out.println(Id);
				msg=Message.obtain();
				try {				
					String result = HttpSendDataServer.getYD(NewYDActivity.this, Id);
					// A response counts as data only if it is non-null, is not "[]" and does not
					// contain the substring "error"; anything else, and any exception, becomes
					// message 1.
					if(result!=null&&!result.equals("[]")&&!result.contains("error"))
					{
						msg.obj=result;
						msg.what=6;
					}else{
						msg.what=1;
					}								
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=1;
				}
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	private void init() {
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		tv_notFound=(TextView) findViewById(R.id.goodsbyowner_tv_notfound);
		btback = (ImageButton) findViewById(R.id.btBack);
		btback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Expects a non-null list; an empty list shows tv_notFound instead. The adapter is made once
	 * and updated through onDataChange after that.
	 */
	private void showList(final List<YDEntity> list) {
		if (list.size() > 0) {
			lvYD.setVisibility(View.VISIBLE);
			tv_notFound.setVisibility(View.GONE);
			if (adapter == null) {
				lvYD.setInterface(this, this);
				adapter = new NewYDAdapter(this, list);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Adapter positions are one higher than list indices: position 1 opens list.get(0). The
		// entity and user ID go in a Bundle under the action "GOODSDETAIL", which
		// NewYDListActivity checks before reading them. This screen then finishes.
		Intent intent = new Intent(this, NewYDListActivity.class);
		Bundle b=new Bundle();
		b.putString("userID", Id);
		intent.setAction("GOODSDETAIL");
		b.putSerializable("YDEntity", list.get(position-1));
		intent.putExtras(b);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onReflash() {
		// After 2000 ms, redraws the list already held without a new request and ends the refresh
		// indicator.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新",
						Toast.LENGTH_SHORT).show();
				showList(list);
				lvYD.reflashComplete();
			}
		}, 2000);
		
	}

	@Override
	public void onLoad() {
		// Same delayed redraw, then loadComplete; no further page is fetched.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(list);
				lvYD.loadComplete();
			}
		}, 2000);		
	}

}
