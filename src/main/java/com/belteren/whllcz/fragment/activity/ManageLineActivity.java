/*
 * Lists the user's saved lines and lets them add or delete one. searchGoods opens a progress
 * dialog and fetches the list on a worker thread, and handler receives the outcome on the main
 * thread. Code 6 parses the JSON into mlist and rebuilds the adapter through showList, while code
 * 1 empties the list and shows the not-found text. A delete goes from the adapter's callback
 * through a confirmation dialog to a worker that posts DELETE_SUCCESS or DELETE_FAIL; success runs
 * searchGoods again, as does a RESULT_OK return from AddLineActivity.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.AddLineAdapter;
import com.belteren.whllcz.entity.LineEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.List;

import org.json.JSONObject;

public class ManageLineActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		LoadListView.ILoadListener, LoadListView.IReflashListener {

	private CustomProgressDialog mDialog = null;
	private AddLineAdapter adapter;
	private List<LineEntity> mlist;
	private ImageButton btBack, ibAdd;
	private LoadListView lvTP;
	private SharedPreferences sp;
	/**
	 * The worker thread in searchGoods writes this field, but the handler reads the copy in
	 * msg.obj instead.
	 */
	private String results;
	private TextView tv_notFound;
	private Intent intent;
	private LinearLayout llAdd;
	private CustomDialog.Builder builder;
	/**
	 * Id of the line whose delete button was pressed last. It is set before delete() runs and read
	 * later by the delete worker, so a second press before confirming replaces it.
	 */
	private String selectedId = "";
	/**
	 * These codes differ from the 1 and 6 that searchGoods posts, so one handler can serve both
	 * workers.
	 */
	private final int DELETE_SUCCESS = 101;
	private final int DELETE_FAIL = 102;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_manageline);
		init();
		searchGoods();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mDialog != null) {
					mDialog.stop();
				}
				// An emptied list makes showList hide the list view and show the not-found text.
				if (mlist != null) {
					mlist.clear();
				}
				showList(mlist);
				showToast("查询失败或无数据");
				break;
			case DELETE_SUCCESS:
				showToast("删除成功");
				searchGoods();
				break;
			case DELETE_FAIL:
				showToast("删除失败");
				break;
			case 6:
				if (mDialog != null) {
					mDialog.stop();
				}
				if (mlist != null) {
					mlist.clear();
				}
				// The old list is cleared, then replaced by the list parsed from the response.
				// showList wraps the new list in a fresh adapter.
				mlist = JsonDataAnalysis.QueryLine((String) msg.obj);
				showList(mlist);
				break;
			}
		}
	};

	/**
	 * 查询用户的线路
	 */
	private void searchGoods() {
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				sp = getSharedPreferences("userInfo", MODE_PRIVATE);
				String userid = sp.getString("userID", null);

				Message msg = Message.obtain();
				try {
					results = HttpSendDataServer.getMyLine(
							ManageLineActivity.this, userid);
					// A null body, the empty array "[]", or any body containing error gives code
					// 1. An exception also gives 1, so the user sees the same toast in every
					// failure case.
					if (results == null || results.equals("[]")
							|| results.contains("error")) {
						msg.what = 1;
					} else {
						msg.obj = results;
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
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		ibAdd = (ImageButton) findViewById(R.id.ibAdd);
		ibAdd.setOnClickListener(this);
		lvTP = (LoadListView) findViewById(R.id.lvTP);
		tv_notFound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);

	}

	private void showList(List<LineEntity> mlist) {
		if (mlist != null) {
			if (mlist.size() > 0) {
				lvTP.setVisibility(View.VISIBLE);
				tv_notFound.setVisibility(View.GONE);
				// Registers this activity for both the refresh and the load-more callbacks each
				// time a non-empty list is shown.
				lvTP.setInterface(this, this);
				adapter = new AddLineAdapter(ManageLineActivity.this, mlist);
				adapter.setOnClickListener(new AddLineAdapter.MyClickListener() {

					@Override
					public void deleteXl(BaseAdapter adapter, View view,
							int position) {
						selectedId = "";
						// position indexes the mlist field, which is the same list the adapter was
						// built from.
						selectedId = ManageLineActivity.this.mlist.get(position).getId();
						delete();
					}
				});
				lvTP.setAdapter(adapter);
				lvTP.setOnItemClickListener(this);
			} else {
				lvTP.setVisibility(View.GONE);
				tv_notFound.setVisibility(View.VISIBLE);
			}
		} else {
			lvTP.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}

	private void delete() {
		builder = new CustomDialog.Builder(this);
		builder.setMessage("是否删除此线路？");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = Message.obtain();
						try {
							String result2 = HttpSendDataServer.delLine(
									ManageLineActivity.this, selectedId);
							// The reply must be a JSON object whose result is exactly ok. Any
							// other value, a missing key or unparsable text becomes DELETE_FAIL.
							JSONObject object2 = new JSONObject(result2);
							if (object2.getString("result").equals("ok")) {
								msg.what = DELETE_SUCCESS;
							} else {
								msg.what = DELETE_FAIL;
							}
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = DELETE_FAIL;
						}
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Tapping a row does nothing; only the adapter's delete callback acts on a row.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.ibAdd:
			intent = new Intent(ManageLineActivity.this, AddLineActivity.class);
			// onActivityResult matches request code 1111 to reload the list after a line is added.
			startActivityForResult(intent, 1111);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK leaves the list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 1111) {
			searchGoods();
		}

	}

	@Override
	public void onReflash() {
		// 单独的 Handler 延时执行，不替换处理消息的 handler
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT)
						.show();
				// No request is made here. After the 2000 ms delay the current mlist is redrawn
				// and the refresh header is reset.
				showList(mlist);
				lvTP.reflashComplete();

			}
		}, 2000);

	}

	@Override
	public void onLoad() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Like refresh, this redraws the list already held without fetching more, then
				// resets the load footer.
				showList(mlist);
				lvTP.loadComplete();
			}
		}, 2000);
	}

}
