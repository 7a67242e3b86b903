/*
 * Lists the logged-in user's orders in transit and opens one in NewYDListActivity when it is
 * tapped. onCreate binds the views and calls getlist, which shows a progress dialog and fetches
 * page 1 on a worker thread. The worker sends either the raw JSON or a failure code to handler,
 * which parses the JSON with JsonDataAnalysis, calls showList and stops the dialog. The
 * pull-to-refresh and load-more callbacks from LoadListView only redraw the list already held,
 * after a two-second delay.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.TransportAdapter;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.io.Serializable;
import java.util.List;

/**
 * 有人在途的订单
 *
 */
public class TransportActivity extends BaseActivity implements LoadListView.ILoadListener,LoadListView.IReflashListener, AdapterView.OnItemClickListener,TransportAdapter.CallBack {

	private TextView tv_notFound;
	
	private LoadListView lvTP;
	private List<YDEntity> list;
	private TransportAdapter adapter;
	private SharedPreferences preferences;
	/**
	 * Saved userID, read on the worker thread and later passed to the adapter and to the detail
	 * screen; null when nothing is stored.
	 */
	private String Id;
	private Message msg;
	private CustomProgressDialog mDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport);

		mDialog = null;
		init();
		getlist();
	}

	private void getlist() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The preferences are read here on the worker, so Id is only set once this thread
				// runs.
				preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
				Id = preferences.getString("userID", null);
				System.out.println(Id);
				msg = Message.obtain();
				String qurryFind = null;
				try {
					qurryFind = HttpSendDataServer.getTransport(TransportActivity.this,
							Id, 1);
					
					// Null, the literal "[]" and a thrown exception all map to code 1, the empty
					// state; anything else is passed on as a string with code 6.
					if (qurryFind == null || qurryFind.equals("[]")) {
						msg.what = 1;
					} else {
						msg.obj = qurryFind;
						msg.what = 6;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void init() {
		
		tv_notFound = (TextView) this.findViewById(R.id.goodsbyowner_tv_notfound);
		lvTP = (LoadListView) this.findViewById(R.id.lvTP);
	}
	
	private void showList(final List<YDEntity> list){
		// An empty list shows the not-found text instead of the list.
		if (list.size() > 0) { //从服务器端查询到数据
			// The first non-empty result wires the LoadListView callbacks and builds the adapter;
			// later calls only push the new list into the existing adapter.
			if (adapter == null) {
				lvTP.setInterface(TransportActivity.this, TransportActivity.this);
				adapter = new TransportAdapter(TransportActivity.this, list, Id, this);
				lvTP.setAdapter(adapter);
			} else {
				adapter.onDataChange(list);
			}
			// The click listener is re-created on each call, so it captures the latest list.
			lvTP.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					Intent intent = new Intent(TransportActivity.this, NewYDListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("userID", Id);
					intent.setAction("GOODSDETAIL");
					// Indexes with position - 1, so a click on row 1 reads list.get(0). The entity
					// goes out as Serializable along with the user ID, and this screen finishes.
					bundle.putSerializable("YDEntity", (Serializable) list.get(position - 1));
					intent.putExtras(bundle);
					startActivity(intent);
					TransportActivity.this.finish();
				}
			});
		} else { //当前没有在途的订单
			lvTP.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs on the main thread. Every message code, handled or not, ends by stopping the progress
	 * dialog if one was started.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 没有该车辆类型的运单
				showToast("没有该车辆类型的运单");
				lvTP.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 6:
				// Parsing happens here on the UI thread, and the result replaces the list field
				// that refresh and load reuse.
				list = JsonDataAnalysis.QueryArray((String) msg.obj);
					Log.e("在途运单", ""+String.valueOf(list));
					showList(list);
				break;
				
			case 1: 
				showToast("没有该车辆类型的运单");
				lvTP.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			}
			if (mDialog != null) {
				mDialog.stop();
			}

		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onReflash() {
		// Replaces the handler field with a plain Handler. After 2000 ms it re-shows the cached
		// list without a new server request, then tells LoadListView the refresh is done.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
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
		// Same delayed replay as onReflash, ending with loadComplete so LoadListView leaves its
		// loading state.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
			
				showList(list);
				lvTP.loadComplete();
			}
		}, 2000);
	}


	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
