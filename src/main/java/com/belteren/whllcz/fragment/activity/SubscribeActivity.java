/*
 * Shows goods that match one of the user's saved routes and lets the user switch routes. On
 * create, the user ID is read from the userInfo preferences and the saved routes are fetched on a
 * worker thread. The handler turns those routes into picker options, then searches with empty
 * start and end, the same values the all-routes option sets. Tapping the route label fetches the
 * routes again and opens a picker. Picking a route sets the label text, and a watcher on the label
 * splits it into start and end and searches again. Network results reach the UI only through
 * handler messages, keyed by their what code.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.SubscribeAdapter;
import com.belteren.whllcz.entity.GoodsEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//订阅
public class SubscribeActivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener, AdapterView.OnItemClickListener{
	private Message msg;
	private TextView tv_notFound;
	private SharedPreferences sp;
	private LoadListView lvGoods;
	private TextView tvLine; //线路选择按钮
	private CustomProgressDialog mDialog = null;
	private SubscribeAdapter adapter;
	private List<GoodsEntity> list;
	private String userID;
	/**
	 * Both stay empty for the all-routes choice. The watcher on tvLine and handler code 99 are the
	 * only writers, and searchGoods sends whatever values they hold at that moment.
	 */
	private String startAddress = ""; // 起点
	private String endAddress = ""; // 目的地
	/**
	 * Options for the route picker: the two fixed lineOptions entries come first, then one
	 * begin→end entry per saved route. Handler codes 99, 100 and 101 rebuild it.
	 */
	private String[] strings;
	/**
	 * Index 0 opens the add-route screen and index 1 clears the filter. Handler code 101 uses this
	 * array on its own when no routes come back.
	 */
	private String[] lineOptions = { "添加路线", "全部线路" };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe);
		init();
		line();
	};
	/**
	 * Initial route load. It posts 99 with the raw JSON when the reply is non-null, not empty, not
	 * "[]" and does not contain "error". Otherwise it posts 1, and it also posts 1 on any
	 * exception.
	 */
	private void line(){
		mDialog.start("加载中...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = Message.obtain();
				try {
					String results=HttpSendDataServer.getMyLine(SubscribeActivity.this, userID);
					if(results != null && !results.equals("[]") && !"".equals(results) && !results.contains("error")){
						msg.obj=results;
						msg.what=99;
					}else{
						msg.what=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
					}
				handler.sendMessage(msg);
			}
		}).start();
	}
	//线路筛选
		private void Checkline() {

			// Same request as line() but without the progress dialog. It posts 100 or 101, so the
			// handler opens the picker instead of starting a search.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					try {
						String results=HttpSendDataServer.getMyLine(SubscribeActivity.this, userID);
						if(results != null && !results.equals("[]") && !"".equals(results) && !results.contains("error")){
							msg.obj=results;
							msg.what=100;
						}else{
							msg.what=101;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 101;
						}
					handler.sendMessage(msg);
				}

			}).start();
		}
	// 子线程搜索货源
		private void searchGoods() {
			mDialog.start("加载中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A fresh Message has what 0, and the failure branches below set only obj, so
					// a failed or empty search arrives as what 0 and is handled like code 1.
					Message msg = new Message();
					try {
						String results=HttpSendDataServer.getSubscribe(SubscribeActivity.this, startAddress, endAddress, userID);
						if( results != null && !results.equals("[]") && !"".equals(results) && !results.contains("error")){
							msg.obj = results;
							msg.what = 6;
						}else{
							msg.obj = 1;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.obj = 1;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	/**
	 * Must run before line(), because it creates mDialog, which line() starts, and loads userID,
	 * which every request sends. A missing preference leaves userID null.
	 */
	private void init() {
		mDialog = new CustomProgressDialog(this);
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userID = sp.getString("userID", null);
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
		lvGoods = (LoadListView) findViewById(R.id.lvGoods);
		tvLine = (TextView) findViewById(R.id.tvLine);
		tvLine.setOnClickListener(this);
		// The only writer of the label shown here is the picker, so choosing a route, or all
		// routes, starts a new search through afterTextChanged.
		tvLine.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable arg0) {
				if( tvLine .getText().toString()!=null && !"".equals( tvLine .getText().toString()) && !"全部线路".equals( tvLine .getText().toString())){
					// Route entries are built as begin→end in the handler, so the part before the
					// arrow is the start and index 1 is the end. For example, A→B gives A and B.
					startAddress = tvLine .getText().toString().split("→")[0];
					endAddress=  tvLine .getText().toString().split("→")[1];
				}else{
					startAddress = "";
					endAddress = "";
				}
				searchGoods();
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});

	}

	/**
	 * On the first non-empty list it creates the adapter and hooks up the load, refresh and item
	 * listeners; after that it only swaps data through onDataChange. An empty list hides the list
	 * view and shows the not-found text.
	 */
	private void showList(List<GoodsEntity> list) {
		if (list.size() > 0) {
			lvGoods.setVisibility(View.VISIBLE);
			tv_notFound.setVisibility(View.GONE);
			if (adapter == null) {
				lvGoods.setInterface(this, this);
				adapter = new SubscribeAdapter(SubscribeActivity.this, list);
				lvGoods.setAdapter(adapter);
			} else {
				adapter.onDataChange(list);
			}
			lvGoods.setOnItemClickListener(this);
		} else {
			lvGoods.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.tvLine: // 点击是让用户选择线路
			Checkline();
			 break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Refresh fetches nothing. After a 2000 ms delay on the main thread it shows the list from the
	 * last search again and tells the list view the refresh is done.
	 */
	@Override
	public void onReflash() {
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT)
						.show();
				showList(list);
				lvGoods.reflashComplete();
			}
		}, 2000);
	}

	/**
	 * Works like refresh but without the toast: after 2000 ms the last search result is shown
	 * again and the load footer is closed.
	 */
	@Override
	public void onLoad() {
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(list);
				lvGoods.loadComplete();
			}
		}, 2000);

	}

	private final int CHECKED_OK = 100; // 表示获取数据成功
	private final int CHECKED_FAIL = 101; // 表示获取数据失败
	/**
	 * Created on the main thread along with the activity, so each message the worker threads send
	 * is handled there and may touch views. Codes: 6 is a search result, 0 and 1 mean nothing
	 * found, 99 carries the initial routes, and 100 and 101 carry picker data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				if (mDialog != null) {
					mDialog.stop();
				}
				// Replaces list, which refresh and load later show again.
				list = JsonDataAnalysis.QueryGoods((String) msg.obj);
				showList(list);
				break;
			case 1: // 加载失败
				if (mDialog != null) {
					mDialog.stop();
				}
				showToast("没有您要查询的货源");
				lvGoods.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			case 0:
				if (mDialog != null) {
					mDialog.stop();
				}
				showToast("没有您要查询的货源");
				lvGoods.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
				break;
			case CHECKED_OK:
				try {
					JSONArray jsonobject = new JSONArray((String) msg.obj);
					// The copy into an ArrayList is needed because Arrays.asList returns a
					// fixed-size list, and add would throw.
					List<String> l= new ArrayList<String>(Arrays.asList(lineOptions)); 
					 for(int i =0;i<jsonobject.length();i++){  
						    JSONObject object1 = jsonobject.getJSONObject(i);  
						    l.add(object1.getString("begin_address")+"→"+object1.getString("end_address"));
						    }
					 strings = new String[l.size()];
				        for(int i=0;i<l.size();i++)
				        	strings[i]= l.get(i).toString();
				        
				  } catch (JSONException e) {
					e.printStackTrace();
					  }
				   AlertDialog(); return;
		
			case 99:
				if (mDialog != null) {
					mDialog.stop();
				}
				try {
					JSONArray jsonobject = new JSONArray((String) msg.obj);
					List<String> l= new ArrayList<String>(Arrays.asList(lineOptions)); 
					 for(int i =0;i<jsonobject.length();i++){  
						    JSONObject object1 = jsonobject.getJSONObject(i);  
						   // The loop overwrites the addresses for every route. They are cleared
						   // right after, so the first search runs with empty start and end, as
						   // the all-routes option does.
						   startAddress = object1.getString("begin_address");  
						    endAddress = object1.getString("end_address");
						    l.add(startAddress+"→"+endAddress);
						    }
					 strings = new String[l.size()];
				        for(int i=0;i<l.size();i++)
				        	strings[i]= l.get(i).toString();
				        startAddress = "";
						endAddress = "";
						searchGoods();
				  } catch (JSONException e) {
					e.printStackTrace();
					  }
				   return;
			case CHECKED_FAIL:
				// With no saved routes, the picker offers only adding a route or all routes.
				strings = lineOptions;
				AlertDialog(); return;
			}
		}
	};
	/**
	 * The click handler reads strings at click time, not a copy, so the label receives whatever
	 * entry the current array holds at that index.
	 */
	private void AlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(strings, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(strings[which].toString().equals("添加路线")){
					intent2Activity(AddLineActivity.class);
				}else{
					// Setting the label fires the watcher in init, which parses the route and
					// searches.
					tvLine.setText(strings[which].toString());
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
