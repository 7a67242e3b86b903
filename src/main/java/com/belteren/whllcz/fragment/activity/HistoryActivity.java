/*
 * Loads a history list for the stored user once, on creation. setContent shows a progress dialog
 * and posts the user id on a worker thread, which sorts the reply into one of three codes for the
 * main-thread handler. The handler dismisses the dialog, then either shows an error toast or
 * parses the reply with JsonDataAnalysis.getHistory and binds a HistoryAdapter. There is no
 * refresh, and the back button finishes the activity.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.HistoryAdapter;
import com.belteren.whllcz.entity.HistoryBean;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.JsonDataAnalysis;

import java.util.LinkedList;
import java.util.List;

public class HistoryActivity extends BaseActivity{
	private ListView listview;
	private SharedPreferences sp;
	private List<HistoryBean> list;
	private HistoryAdapter htadapter;
	
	/**
	 * Message codes: RESULT carries the reply in obj, while the two negative codes only select an
	 * error toast.
	 */
	private static final int RESULT=0;
	private static final int MESSAGE_NET_ERROR=-1;
	private static final int MESSAGE_SYS_ERROR=-2;
	private ProgressDialog pd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history_bill);
		init();
		setContent();
	}
	private void setContent()
	{
		pd=ProgressDialog.show(this, "", "加载中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Created before the try block, so the catch can still set a code and the message
				// is sent on every path.
				Message msg=new Message();
				try {
					// User id comes from "userInfo", with an empty string when absent.
					sp=getSharedPreferences("userInfo", MODE_PRIVATE);
					LinkedList<String> paramsName = new LinkedList<String>();
					paramsName.add(sp.getString("userID", ""));
					
					String urlpath = "https://www.freight.example/api/ddgl/income/history";
					String result = HttpServerUtil.sendRestData(urlpath,
							paramsName);
					// An "ERROR1" marker is checked first and reported as a network error. Any
					// other non-empty reply is treated as a result to parse.
					if(result.contains("ERROR1"))//网络异常
					{
						msg.what=MESSAGE_NET_ERROR;
					}
					else{
						if(result!=null&&!"".equals(result))
						{
							msg.obj=result;
							msg.what=RESULT;
						}
						else{
							msg.what=MESSAGE_SYS_ERROR;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=MESSAGE_SYS_ERROR;//异常
				}
				
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void init() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HistoryActivity.this.finish();
			}
		});
		listview=(ListView)findViewById(R.id.list);
	}
    
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before the switch, so every code, including the failures,
			// closes it.
			if(pd!=null)
			{
				pd.dismiss();
			}
			switch(msg.what)
			{
			case MESSAGE_NET_ERROR:
				showToast("网络异常请重试");
				break;
			case MESSAGE_SYS_ERROR:
				showToast("异常请重试");
				break;
			case RESULT:
				list=JsonDataAnalysis.getHistory((String)msg.obj);
				// A null parse result leaves the list view without an adapter.
				if(list!=null)
				{
					htadapter=new HistoryAdapter(HistoryActivity.this, list);
					listview.setAdapter(htadapter);
				}
				break;
			}
		};
	};
}
