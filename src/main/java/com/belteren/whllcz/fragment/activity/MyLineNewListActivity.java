/*
 * Shows the signed-in user's lines in a pull-to-refresh list, with an edit mode for deleting
 * several rows at once. getMyLines fetches on a worker thread, stores the parsed rows in dataList
 * and posts a code to MyHandler, which runs on the main thread, stops the progress dialog and
 * calls showList. In edit mode a row click toggles that row's check flag. The delete button asks
 * for confirmation, then btnOperateList gathers the checked line numbers, deleteLine posts them,
 * and on success delWorkOrderList drops those rows locally. A RESULT_OK return from the add or
 * modify screen triggers a fresh fetch.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.MyLineAdapter;
import com.belteren.whllcz.entity.JsonLine;
import com.belteren.whllcz.entity.LineNewEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyLineNewListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener  {
	private Button btn_chose; //全选
	private Button btn_del; //删除按钮
	private RelativeLayout rl_del_btn;
	private LoadListView lv_news;	
	private TextView tv_notFound;
	private TextView tv_cd;
	private TextView tv_editList;
	private MyLineAdapter adapter;
	private ImageButton btBack;
	private ProgressDialog pd;
	private SharedPreferences sp;

	/**
	 * Mirrors adapter.flage after each btnEditList toggle; onItemClick reads it to choose between
	 * checking a row and opening the modify screen.
	 */
	private boolean is_deal = false;
	/**
	 * Tracks btn_chose's state: false means the next press checks every row, true means the next
	 * press clears every row.
	 */
	private boolean is_chose_all = false;
	/** 当前结果集数据 */
	private List<LineNewEntity> dataList;
	/**
	 * Created while the activity is constructed, so it binds to the main thread's looper; worker
	 * threads post result codes here so that view updates happen on the UI thread.
	 */
	private MyHandler myHandler = new MyHandler();
	/** 网络异常 */
	private static final int MESSAGE_NET_ERROR = -1;
	/** 系统异常 */
	private static final int MESSAGE_SYS_ERROR = -2;
	/** 获取数据失败 */
	private static final int MESSAGE_GET_DATA_FAIL = -3;
	/** 获取到数据结果集 */
	private static final int MESSAGE_GET_DATA_INFO = 3;
	/** 删除成功 */
	private static final int MESSAGE_GET_DEL_SUCCESS = 4;
	
	private static final int MESSAGE_GET_DEL_LINE_SUCCESS = 10;
	private static final int MESSAGE_GET_DEL_LINE_FAIL= -10;
	/**
	 * Comma-joined line numbers sent as the delete request's second parameter; btnOperateList
	 * rebuilds it before each delete.
	 */
	private String selected_item="";
	/**
	 * The same checked line numbers as a list, read by delWorkOrderList to remove rows once the
	 * server confirms the delete.
	 */
	private List<String> selectedList=new ArrayList<String>();
	
	private boolean is_notice = false;
	
	private CustomProgressDialog mDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_line_new_list);
		init();
	}
	
	public void init() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		lv_news = (LoadListView) findViewById(R.id.lv_news);
		tv_notFound = (TextView) findViewById(R.id.tv_notfound);
		tv_editList =  (TextView) findViewById(R.id.tv_editList);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		btn_chose = (Button) findViewById(R.id.btn_chose);
		btn_chose.setOnClickListener(this);
		rl_del_btn = (RelativeLayout) findViewById(R.id.rl_del_btn);
		
		tv_editList.setOnClickListener(this);
		lv_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				btnEditList();
				return true;
			}
		});
		
		// The first load starts only after the views and listeners are bound, so showList finds
		// lv_news and tv_notFound ready.
		getMyLines();
	}
	
	/**
	 * 绑定数据结果集到页面
	 * 
	 */
	private void showList() {
		if (dataList.size() > 0) {
			lv_news.setVisibility(View.VISIBLE);
			tv_notFound.setVisibility(View.GONE);
			// The first non-empty result creates the adapter and registers this activity for load
			// and refresh callbacks; later results hand the new list to the existing adapter
			// instead of rebuilding it.
			if (adapter == null) {
				lv_news.setInterface(this, this);
				adapter = new MyLineAdapter(this, dataList);
				lv_news.setAdapter(adapter);
			} else {
				adapter.onDataChange(dataList);
			}
			lv_news.setOnItemClickListener(this);
		} else {
			lv_news.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 编辑线路列表（点击事件）
	 * 
	 */
	public  void  btnEditList(){
		// Edit mode is entered only when rows exist; otherwise a toast is shown and nothing
		// changes.
		if(dataList!=null&&dataList.size()>0){
			// flage is the adapter's edit-mode switch. The header label reads 取消 while editing and
			// 新增 otherwise, and onClick reads that label to tell "add" from "cancel".
			adapter.flage=!adapter.flage;
			if(adapter.flage){
				tv_editList.setText("取消");
				rl_del_btn.setVisibility(View.VISIBLE);
				is_deal= true;
			}else{
				tv_editList.setText("新增");
				rl_del_btn.setVisibility(View.GONE);
				is_deal= false;
			}
			adapter.notifyDataSetChanged();
		}else{
			showToast("无可操作数据");
		}		
	}
		
	/**
	 * 批量操作 全选
	 * 
	 */
	public void  btnSelectAllList(){
		for(int i=0;i<dataList.size();i++){
			dataList.get(i).setIs_check(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 批量操作 反选
	 * 
	 */
	public void btnfanxuanList() {
		// Flips every row's check flag, so checked rows become unchecked and the rest become
		// checked.
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isIs_check()) {
				dataList.get(i).setIs_check(false);
			} else {
				dataList.get(i).setIs_check(true);
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 批量操作 收集所选线路编号
	 * 
	 */
	public void btnOperateList(){
		List<String> list=new ArrayList<String>();
		selected_item = "";
		// Rows are collected only while edit mode is on; otherwise both selected_item and
		// selectedList come out empty.
		if(adapter.flage){
			for(int i=0;i<dataList.size();i++){
				if(dataList.get(i).isIs_check()){
					list.add(dataList.get(i).getLine_num());
					selected_item +=(dataList.get(i).getLine_num()+",");
				}
			}
			
		}
		// Drops the trailing comma: checked lines A1 and B2 first give "A1,B2,", which becomes
		// "A1,B2".
		if(!"".equals(selected_item)){
			selected_item = selected_item.substring(0, selected_item.length()-1);
		}
		selectedList=list;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.tv_editList:
			// The label doubles as state: 新增 means not editing, so the press opens the add screen;
			// any other text means edit mode is on, and the press leaves it.
			if("新增".equals(tv_editList.getText().toString())){
				startActivityForResult(new Intent(this, AddLineNewActivity.class), 1007);
			}else{
				btnEditList();
			}
			break;
		case R.id.btn_chose:
			if (!is_chose_all) {
				btnSelectAllList();
				is_chose_all = true;
				btn_chose.setText("取消");
			} else {
				// This clears every row, including any unchecked by hand after select-all.
				for (int i = 0; i < dataList.size(); i++) {
					dataList.get(i).setIs_check(false);
				}
				adapter.notifyDataSetChanged();
				is_chose_all = false;
				btn_chose.setText("全选");
			}

			break;
		case R.id.btn_del:
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("系统提示");
			builder.setMessage("确定要删除所选数据");
			builder.setCancelable(true);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Must run before deleteLine, which sends selected_item; delWorkOrderList
					// later reads selectedList, and this call rebuilds both from the current
					// checks.
					btnOperateList();
					deleteLine();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List position N maps to dataList index N-1, so position 1 is the first data row.
		LineNewEntity bean = dataList.get(position - 1);
		if (is_deal) {
			if(bean.isIs_check()){
				bean.setIs_check(false);
			}else{
				bean.setIs_check(true);
			}
		    adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, MyLineModifyActivity.class);
			intent.putExtra("lineInfo", bean);
			startActivityForResult(intent, 1006);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns keep the current list; only RESULT_OK for request 1006
		// (modify) or 1007 (add) reloads.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1006:// 修改数据返回,重新加载线路列表
			getMyLines();
			break;
		case 1007:// 新增数据返回,重新加载线路列表
			getMyLines();
			break;
		}
	}
	
	/**
	 * 获取我的线路列表数据
	 * 
	 */
	public void getMyLines() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String postUrl = "https://www.logistics.example/api/line/queryMyLine";
					LinkedList<String> param=new LinkedList<String>();
					// The user id is the only parameter; if the preference is missing, "-1" is
					// sent.
					param.add(sp.getString("userID", "-1"));
					String info = HttpServerUtil.sendRestData(postUrl, param);
					// Tested before the generic "error" check, so a reply containing both strings
					// counts as a network failure.
					if (info.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (info.contains("error") || "".equals(info)) {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					} else {
						JsonLine result = JSON.parseObject(info, JsonLine.class);
						if ("200".equals(result.getCode())) {
							// Replaces the list wholesale and resets every check flag, so
							// selections do not survive a reload.
							dataList = result.getData();
							//设置多选按钮为未选中状态
							for(LineNewEntity bean:dataList){
								bean.setIs_check(false);
							}
							myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}
			}
		}).start();
	}
	
	/**
	 * 删除所选线路
	 */
	private void deleteLine(){
		mDialog = new CustomProgressDialog(this);
		mDialog.start("操作中。。。");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// One Message is filled on every path, including the catch block, and sent once at
				// the end.
				Message msg = new Message();
				try {
					String postUrl = "https://www.logistics.example/api/line/delLine";
					LinkedList<String> param=new LinkedList<String>();
					param.add(sp.getString("userID", "-1")); 
					param.add(selected_item); //所选线路编号
					String json = HttpServerUtil.sendRestData(postUrl,param);
					if (json.contains("ERROR1")) {
						msg.what = MESSAGE_NET_ERROR;//网路错误问题
					} else if("".equals(json)){
						msg.what = MESSAGE_SYS_ERROR;//系统错误问题
					}else {
						JsonLine result = JSON.parseObject(json, JsonLine.class);
						if ("200".equals(result.getCode())) {
							msg.what = MESSAGE_GET_DEL_SUCCESS;//正确返回
						} else {
							// The server's message is attached, but the handler shows only a fixed
							// failure toast.
							msg.obj=result.getMessage();
							msg.what = MESSAGE_GET_DEL_LINE_FAIL;//删除失败
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MESSAGE_SYS_ERROR;//系统错误问题
				}
				myHandler.sendMessage(msg);
				
			}
		}).start();
	}
	
	/**
	 * 移除列表中被删除数据
	 * 
	 */
	public void delWorkOrderList() {
		// For each deleted line number, scans dataList and removes every row with that number
		// through the iterator, which avoids a concurrent-modification failure on the list being
		// traversed.
		for (String deleteLine : selectedList) {
			for (Iterator<LineNewEntity> it = dataList.iterator(); it.hasNext();) {
				LineNewEntity work_order = it.next();
				if (work_order.getLine_num().equals(deleteLine)) {
					it.remove();
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onLoad() {
		// No paging: a load-more request is acknowledged at once without fetching anything.
		lv_news.loadComplete();
	}

	@Override
	public void onReflash() {
		// Refetches everything; the handler's reflashComplete calls end the refresh indicator on
		// success or on failure.
		getMyLines();
	}
	
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			  // Every result, success or failure, first closes the most recently opened progress
			  // dialog.
			  if (mDialog!=null) {
				  mDialog.stop();
			 }
			switch (msg.what) {
			case MESSAGE_NET_ERROR:// 网络异常
				lv_news.reflashComplete();
				Toast.makeText(MyLineNewListActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_SYS_ERROR:// 其它
				lv_news.reflashComplete();
				showToast("出现异常");
				break;
			case MESSAGE_GET_DATA_INFO:// 拿到数据结果集
				lv_news.reflashComplete();
				showList();
				
				break;
			// Delete results skip reflashComplete because they do not come from a pull-to-refresh.
			case MESSAGE_GET_DEL_SUCCESS:
				showToast("删除成功");
				delWorkOrderList();
				break;
			case MESSAGE_GET_DATA_FAIL:
				lv_news.reflashComplete();
				showToast("数据获取失败或无相关数据");
				break;
			case MESSAGE_GET_DEL_LINE_FAIL:
				showToast("删除失败");
				break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
}
