/*
 * Lists the bank cards bound to the user in a LoadListView. card() opens a progress dialog, reads
 * "hy_phone_no" from the "userInfo" preferences and posts it to the card index service on a
 * background thread. A reply that is not null, "" , "[]" or "ERROR1" goes to the handler as code
 * 6, where JsonDataAnalysis.QueryBank parses it and BankAdapter shows it; any other reply gives
 * code 1 and a toast. Tapping a row opens BankDetailedActivity with that BankEntity, and the add
 * row opens AddBankActivity. A RESULT_OK return for request 1110 calls card() again.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.BankAdapter;
import com.belteren.whllcz.entity.BankEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

/** 银行卡列表 */
public class BankActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,LoadListView.ILoadListener, LoadListView.IReflashListener {
	private ImageButton btBack;
	private LinearLayout llAdd;
	private Intent intent;
	private LoadListView lvTP;
	private BankAdapter adapter;
	private List<BankEntity> list;
	private SharedPreferences sp;
	private Message msg;

	private CustomProgressDialog mDialog = null;

	/**
	 * Runs on the main thread; it replaces the list field, so later row taps and refreshes use the
	 * most recent parse.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6:
				list = JsonDataAnalysis.QueryBank(msg.obj.toString());//解析Json
				showList(list);
				break;
			case 1://该司机无银行卡
				showToast("没有绑定银行卡");
				break;
			}
			// Closes the dialog for both codes and for any other code.
			mDialog.stop();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bank);
		init();
		card();
	}

	private void card() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");
		// Read on the main thread and captured as final, so the worker thread uses the value from
		// the moment card() was called.
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		final String phone = sp.getString("hy_phone_no", null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedList<String> params = new LinkedList<String>();
					params.add(phone);
					String result = HttpServerUtil.sendRestData("https://www.freight.example/api/card/index", params);
					// Replies of null, empty text, "[]" or "ERROR1" all count as having no card.
					if (result != null && !result.equals("[]") && !"".equals(result) && !"ERROR1".equals(result)) {
						msg.obj = result;
						msg.what = 6;
					}else {
						//该司机尚未绑定银行卡
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode != RESULT_OK){
			return; 
		}
		
		if (requestCode == 1110) {
			card();
		}
		
	}

	private void init() {
		// One Message is obtained here, and each card() run fills and sends it.
		msg = Message.obtain();
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		llAdd = (LinearLayout) findViewById(R.id.llAdd);
		llAdd.setOnClickListener(this);
		lvTP = (LoadListView) findViewById(R.id.lvTP);
		lvTP.setOnItemClickListener(this);
		
	}

	/**
	 * A null or empty list leaves the screen unchanged. The first non-empty list creates the
	 * adapter and registers this activity for load and refresh callbacks. Later calls pass the new
	 * list to onDataChange.
	 */
	private void showList(List<BankEntity> list) {
		if (list != null && list.size() > 0) {

			if (adapter == null) {
				lvTP.setInterface(this, this);
				adapter = new BankAdapter(BankActivity.this, list);
				lvTP.setAdapter(adapter);
			} else {
				adapter.onDataChange(list);
			}
			lvTP.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(BankActivity.this, BankDetailedActivity.class);
		Bundle bundle = new Bundle();
		intent.setAction("GOODSDETAIL");
		// Row positions are one ahead of the list, so position 1 opens list.get(0).
		bundle.putSerializable("BankEntity", list.get(position - 1));
		intent.putExtras(bundle);
		BankActivity.this.startActivity(intent);
	}

	@Override
	public void onReflash() {
		// No new request is made: after 2000 ms the stored list is shown again and the refresh
		// state ends. The field is replaced by a plain Handler that only runs this delay.
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT).show();
				showList(list);
				lvTP.reflashComplete();
			}
		}, 2000);
	}

	@Override
	public void onLoad() {
		handler = new Handler();
		// Like onReflash, this redraws the stored list after 2000 ms and then ends the loading
		// state, without fetching more.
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
		switch (v.getId()) {
		case R.id.btBack://返回
			finish();
			break;
		case R.id.llAdd:

			intent2Activity(AddBankActivity.class);
			// This screen finishes once AddBankActivity starts, so it is not left behind in the
			// stack.
			finish();

			break;
		default:
			break;
		}
	}
	
}
