/*
 * Lists news items of one category, chosen by the info_type intent extra, which also sets the
 * title. Category 7 loads system messages from a separate endpoint and sends only the user ID.
 * Every other value, including a missing extra, loads news and sends the user ID and the type.
 * Each load runs on a worker thread, replaces dataList, and posts a result code to MyHandler.
 * MyHandler stops the progress dialog, ends any pull-to-refresh and shows either the list or a
 * toast.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.MessageAdapter;
import com.belteren.whllcz.entity.JsonNews;
import com.belteren.whllcz.entity.NewsEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SystemMessageListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
	ImageButton btBack;
	private SharedPreferences sp;
	private TextView tv_title;
	private CustomProgressDialog mDialog;
	/**
	 * Result codes posted by the loaders: getNews uses -1, -2 and 3, and getSystemNews uses -1,
	 * -10 and 10.
	 */
	private static final int MESSAGE_NET_ERROR=-1;  //网络异常
	private static final int MESSAGE_SYS_ERROR=-2;  //系统异常，客户端代码的错误
	private static final int MESSAGE_GET_SYS_DATA_FAIL=-10;  //获取系统消息失败
	private static final int MESSAGE_GET_SYS_DATA_INFO=10;  //获取系统消息成功
	private static final int MESSAGE_GET_DATA_INFO=3;  //获取到最新消息
	private static final int MESSAGE_GET_DEL_SUCCESS=4;  //删除消息成功
	private MessageAdapter mesageAdapter;
	/**
	 * Each successful load replaces the whole list on a worker thread, and the main thread reads
	 * it after the handler message arrives.
	 */
	List<NewsEntity> dataList;
	private LoadListView ls_message;
	/**
	 * 1：政府信息
	 * 2：法律法规
	 * 3：天气路况
	 * 4：行业新闻
	 * 5：信息黄页
	 * 6：行业培训
	 * 7：系统消息
	 * */
	private String news_type = "0";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_message_list);
		init();
	}
	/**
	 * 相关初始化工作
	 */
	public void init(){
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ls_message=(LoadListView)findViewById(R.id.ls_message);
		btBack=(ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		dataList=new ArrayList<NewsEntity>();
		// A missing extra leaves news_type null, so no title matches and queryData takes the news
		// branch, sending null as the type.
		news_type=this.getIntent().getStringExtra("info_type");
		if ("1".equals(news_type)) {
			tv_title.setText("政府信息");
		}else if ("2".equals(news_type)) {
			tv_title.setText("法律法规");
		}else if ("3".equals(news_type)) {
			tv_title.setText("天气路况");
		}else if ("4".equals(news_type)) {
			tv_title.setText("行业新闻");
		}else if ("5".equals(news_type)) {
			tv_title.setText("信息黄页");
		}else if ("6".equals(news_type)) {
			tv_title.setText("行业培训");
		}else if ("7".equals(news_type)) {
			tv_title.setText("系统消息");
		}
		queryData();
	}
	/**
	 * 查询数据
	 */
	public void queryData(){
		if ("7".equals(news_type)) {
			getSystemNews();
		}else {
			getNews();
		}
	}
	/**
	 * 显示消息列表
	 */
	private void showMessageList() {

		// An empty result changes nothing on screen, so an earlier list stays visible.
		if (dataList.size() > 0) {
			ls_message.setVisibility(View.VISIBLE);
			// With three or more items, the list is anchored to the bottom and scrolls to the end
			// on each change.
			if (dataList.size() > 2) {
				ls_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				ls_message.setStackFromBottom(true);
			}
			// The adapter is built once around the current dataList. Later loads pass the new list
			// through onDataChange, because each load replaces the list object.
			if (mesageAdapter == null) {
				ls_message.setInterface(this, this);
				mesageAdapter = new MessageAdapter(SystemMessageListActivity.this, dataList);
				mesageAdapter
						.setOnInnerItemOnClickListener(new MessageAdapter.InnerItemOnclickListener() {

							@Override
							public void itemClick(View v) {
								// The row position comes from the clicked view's tag. It indexes
								// dataList, so the tag must match the list the adapter holds.
								int position = (Integer) v.getTag();

								switch (v.getId()) {

								case R.id.rl_message_content:
									Intent intent =new Intent(SystemMessageListActivity.this,MessageContentActivity.class);
									intent.putExtra("message_url", dataList.get(position).getInfo_url());
									startActivity(intent);
									break;
								
								}

							}

						});
				ls_message.setAdapter(mesageAdapter);
			} else {
				mesageAdapter.onDataChange(dataList);
			}

		}
	}
	
	
	/**
	 * 显示系统消息列表
	 */
	private void showSystemMessageList() {

		if (dataList.size() > 0) {
			ls_message.setVisibility(View.VISIBLE);
			if (dataList.size() > 2) {
				ls_message.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				ls_message.setStackFromBottom(true);
			}
			if (mesageAdapter == null) {
				ls_message.setInterface(this, this);
				// Same as showMessageList, except the adapter gets the extra true flag and tapping
				// a row's content does nothing.
				mesageAdapter = new MessageAdapter(SystemMessageListActivity.this, dataList,true);
				mesageAdapter
						.setOnInnerItemOnClickListener(new MessageAdapter.InnerItemOnclickListener() {

							@Override
							public void itemClick(View v) {
								int position = (Integer) v.getTag();

								switch (v.getId()) {

								case R.id.rl_message_content:
									break;
								
								}

							}

						});
				ls_message.setAdapter(mesageAdapter);
			} else {
				mesageAdapter.onDataChange(dataList);
			}

		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the content screen with a fixed message_url value rather than the clicked row's
		// URL.
		Intent intent=new Intent(SystemMessageListActivity.this, MessageContentActivity.class);
		intent.putExtra("message_url", "www.baidu.com");
		this.startActivity(intent);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btBack: 
			Intent intent=new Intent();
			// RESULT_OK with an empty intent tells the caller only that the screen closed.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { //控制返回操作
	
		// A repeat count of 0 limits this to the first event of a held key. The method returns
		// false in every case, so the key event is never reported as handled.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent=new Intent();
			setResult(RESULT_OK, intent);
			finish();
			}
		return false;
	  }
	
	
	/**
	 * 获取消息数据
	 */
	public void getNews(){
		// A new dialog is created for each load, and the handler stops only the latest one.
		mDialog = new CustomProgressDialog(SystemMessageListActivity.this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					
					LinkedList<String> basicData = new LinkedList<String>();
					// Request parameters are positional: the user ID comes first, defaulting to -1
					// when none is stored, then the category.
					basicData.add(sp.getString("userID", "-1"));
					basicData.add(news_type);
					
					String results= HttpServerUtil.sendRestData("https://www.freight-news.example/api/hy/getNewsList", basicData);
					
					// The reply text is checked in order. ERROR1 means a network failure; any
					// other text containing "error", or an empty reply, is a failure; only after
					// that is the JSON parsed.
					if(results.contains("ERROR1")){ //网络异常
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
          
					}else if(results.contains("error") || "".equals(results)){//系统异常，客户端代码的错误
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
						
					}else {//正常情况下
					
						JsonNews qd=JSON.parseObject(results, JsonNews.class); 
						// Only code 200 counts as success. Any other code, or an exception while
						// parsing, is reported as a failure.
						if ("200".equals(qd.getCode())) {//操作成功
							
							dataList=qd.getData();
							// Each item is marked unchecked before the list is shown.
							for (NewsEntity newsEntity : dataList) {
								newsEntity.setIs_check(false);
							}
							myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
							
						}else {//获取数据失败
							myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
						}
						
						
					}
				}catch(Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
	          
				}
			}
		}).start();
	}
	
	/**
	 * 获取系统消息
	 */
	public void getSystemNews(){
		mDialog = new CustomProgressDialog(SystemMessageListActivity.this);
		mDialog.start("加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					
					LinkedList<String> basicData = new LinkedList<String>();
					// Only the user ID is sent; the endpoint itself selects system messages.
					basicData.add(sp.getString("userID", "-1"));
					
					String results= HttpServerUtil.sendRestData("https://www.freight-news.example/api/hy/getSysNewsList", basicData);
					
					if(results.contains("ERROR1")){ //网络异常
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
		      
					}else if(results.contains("error") || "".equals(results)){//系统异常，客户端代码的错误
						// Unlike getNews, failures here post -10, while network failures still
						// post -1.
						myHandler.sendEmptyMessage(MESSAGE_GET_SYS_DATA_FAIL);
						
					}else {//正常情况下
					
						JsonNews qd=JSON.parseObject(results, JsonNews.class); 
						if ("200".equals(qd.getCode())) {//操作成功
							
							dataList=qd.getData();
							for (NewsEntity newsEntity : dataList) {
								newsEntity.setIs_check(false);
							}
							myHandler.sendEmptyMessage(MESSAGE_GET_SYS_DATA_INFO);
							
						}else {//获取数据失败
							myHandler.sendEmptyMessage(MESSAGE_GET_SYS_DATA_FAIL);
						}
						
						
					}
				}catch(Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_GET_SYS_DATA_FAIL);
		      
				}
			}
		}).start();
	}
	/**
	 * Loading more and refreshing fetch nothing; they only close the list's loading indicators.
	 */
	@Override
	public void onLoad() {
		
		ls_message.loadComplete();
	}
	@Override
	public void onReflash() {
		
		ls_message.reflashComplete();
	}
	/**
	 * 消息处理
	 */
	public class MyHandler extends Handler{

		/**
		 * Runs on the main thread because myHandler is created with the activity. The dialog is
		 * stopped before any case, so every result code, even an unknown one, ends the loading
		 * state.
		 */
		@Override
		public void handleMessage(Message msg) {

			if (mDialog != null) {
				mDialog.stop();
			}
			switch(msg.what){
			case MESSAGE_NET_ERROR://网络异常 
				ls_message.reflashComplete();
				showToast("网络异常请重试");
				break;
			case MESSAGE_SYS_ERROR://系统异常，客户端代码的错误
				ls_message.reflashComplete();
				showToast("查询失败");
				break;
			case MESSAGE_GET_DATA_INFO:  //获取到最新消息
				ls_message.reflashComplete();
				showMessageList();
				break;
			case MESSAGE_GET_SYS_DATA_INFO:  //获取到系统消息
				ls_message.reflashComplete();
				showSystemMessageList();
				break;
			case MESSAGE_GET_SYS_DATA_FAIL:  //获取系统消息失败
				ls_message.reflashComplete();
				showToast("查询失败");
				break;
			default: break;
			}
			
		}
		
	}
	/**
	 * Field initializers run when the activity is constructed, before onCreate starts any loader,
	 * so the handler exists before any thread posts to it.
	 */
	private MyHandler myHandler=new MyHandler();
}
