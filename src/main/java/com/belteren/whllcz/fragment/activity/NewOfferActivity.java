/*
 * Shows the current user's freight quotes filtered by a status flag, fetching them on a worker
 * thread and drawing them on the UI thread. getlist starts a progress dialog, sends the user ID
 * and bjd_status to a REST endpoint, and posts either message 6 (raw JSON) or message 1 (no data
 * or failure) to handler. handler parses message 6 and passes the list to showList, which fills
 * the LoadListView or shows the refresh panel instead. The two tab buttons set bjd_status before
 * calling getlist, so each fetch uses the status of the tab just chosen.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.NewOfferAdapter;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.LoadListView.ILoadListener;
import com.belteren.whllcz.utils.LoadListView.IReflashListener;

import java.util.LinkedList;
import java.util.List;

public class NewOfferActivity extends BaseActivity implements OnItemClickListener, ILoadListener,IReflashListener,OnClickListener{
	private LoadListView lvYD;
	private List<BJEntity> list;
	private SharedPreferences sp;
	private NewOfferAdapter adapter;
	private RelativeLayout rl_bt_dkb,rl_bt_ykb,rl_refresh;
	private Button btn_refresh;
	private  CustomProgressDialog mDialog=null;	
	private TextView tv_yd_dkb,tv_yd_ykb,title_txt;
	private View line_dkb,line_ykb;
	private ImageButton btback;
	/**
	 * Created on the main thread during field setup, so it handles messages on the main looper and
	 * may touch views; only getlist's worker thread posts to it.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
		
			case 1:
				showToast("无相关数据");
				lvYD.setVisibility(View.GONE);
	    		rl_refresh.setVisibility(View.VISIBLE);
				break;
			case 6:
				list=JsonDataAnalysis.QueryOffer((String)msg.obj);
				showList(list);
				break;			
			}
			// Stops the dialog after either message, so the spinner closes whether data arrived or
			// not.
			if(mDialog!=null)
			{
				mDialog.stop();
			}
		}
	};
	private List<BJEntity> lists;
	/**
	 * Status sent with every request: "0" for the first tab (rl_bt_dkb), "1" for the second
	 * (rl_bt_ykb).
	 */
	private String bjd_status="0";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_newoffer);
		init();
		getlist();
	}
	private void getlist() {
		 // A new dialog is created on each call, and handler stops whichever one mDialog holds
		 // when the reply arrives.
		 mDialog=new CustomProgressDialog(this);
		 mDialog.start("加载中");	
		new Thread(new Runnable() {
			@Override
			public void run() {
				sp=getSharedPreferences("userInfo", 0);
				String userID=sp.getString("userID", null);
				Message msg=Message.obtain();
				try {	
						// Parameters are positional: user ID first, then status.
						LinkedList<String> para=new LinkedList<String>();
						para.add(userID);
						para.add(bjd_status);
						String result = HttpServerUtil.sendRestData("https://www.freight.example/api/yd/mybjd",para);
						// A null response, an empty JSON array "[]" or an empty string all become
						// message 1, the same as a thrown exception.
						if(result!=null&&!result.equals("[]")&&!"".equals(result))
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
	/**
	 * The adapter is created once and registered for the list's refresh and load callbacks; later
	 * calls pass new data through onDataChange. A null or empty list hides the list and shows
	 * rl_refresh so the user can retry.
	 */
	private void showList(final List<BJEntity> list) {
		if (list!=null) {
			if (list.size() > 0) {
				lvYD.setVisibility(View.VISIBLE);
				rl_refresh.setVisibility(View.GONE);
				if (adapter == null) {
					lvYD.setInterface(this, this);
					adapter = new NewOfferAdapter(this, list);
					lvYD.setAdapter(adapter);
				} else {
					adapter.onDataChange(list);
				}
				lvYD.setOnItemClickListener(this);
			} else {
				lvYD.setVisibility(View.GONE);
				rl_refresh.setVisibility(View.VISIBLE);
			}
		}else {
			lvYD.setVisibility(View.GONE);
			rl_refresh.setVisibility(View.VISIBLE);
		}

	}
	private void init() {
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		rl_refresh=(RelativeLayout) findViewById(R.id.rl_refresh);
		btn_refresh=(Button) findViewById(R.id.btn_refresh);		
		btn_refresh.setOnClickListener(this);
		rl_bt_dkb=(RelativeLayout) findViewById(R.id.rl_bt_dkb);
		rl_bt_dkb.setOnClickListener(this);
		rl_bt_ykb=(RelativeLayout) findViewById(R.id.rl_bt_ykb);
		rl_bt_ykb.setOnClickListener(this);
		tv_yd_dkb=(TextView) findViewById(R.id.tv_yd_dkb);
		tv_yd_ykb=(TextView) findViewById(R.id.tv_yd_ykb);
		line_dkb=(View) findViewById(R.id.line_dkb);
		line_ykb=(View) findViewById(R.id.line_ykb);
		title_txt=(TextView) findViewById(R.id.title_txt);
		title_txt.setText("运费竞价");
		btback = (ImageButton) findViewById(R.id.btBack);
		btback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

	}
	@Override
	public void onReflash() {
		// After 2000 ms, redraws the list already held in the list field without a new request,
		// then tells LoadListView that the refresh has finished.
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
		// Same delayed redraw as onReflash, ending with loadComplete; no further data is
		// requested.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showList(list);
				lvYD.loadComplete();
			}
		}, 2000);		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Each tab case colours its own label blue, shows its own underline, turns the other tab's
		// label black and hides its underline, then refetches with its own status.
		case R.id.rl_bt_dkb:
			tv_yd_dkb.setTextColor(this.getResources().getColor(R.color.sys_blue));
			line_dkb.setVisibility(View.VISIBLE);
			tv_yd_ykb.setTextColor(this.getResources().getColor(R.color.black));
			line_ykb.setVisibility(View.GONE);
			bjd_status="0";
			getlist();
			break;
		case R.id.rl_bt_ykb:
			tv_yd_dkb.setTextColor(this.getResources().getColor(R.color.black));
			line_dkb.setVisibility(View.GONE);
			tv_yd_ykb.setTextColor(this.getResources().getColor(R.color.sys_blue));
			line_ykb.setVisibility(View.VISIBLE);
			bjd_status="1";
			getlist();
			break;
		// The retry button on the empty panel refetches with the current bjd_status.
		case R.id.btn_refresh:
			getlist();
			break;
		}
	}
	}
