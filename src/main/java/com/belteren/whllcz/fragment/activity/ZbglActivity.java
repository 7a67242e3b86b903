/*
 * Shows the current user's bid quotes from a server and lets the user pick a winning bid or view a
 * bidder's car. The list is filtered by tab status, an optional order number and a price sort
 * order. Each request (getlist, queryCarInfo, setZb) runs on its own thread and stores its parsed
 * result in a field. It then posts a what-code to handler, which stops the progress dialog and
 * updates the views on the main thread. setZb and queryCarInfo read bjdInfo, so a row must be
 * chosen first, and a successful setZb reloads the list.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.Adapter_bjgl;
import com.belteren.whllcz.entity.BJEntity;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

/** 中标管理 */
public class ZbglActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoadListView.ILoadListener, LoadListView.IReflashListener, View.OnClickListener {
	private SharedPreferences sp;
	private LoadListView lvYD;
	private List<BJEntity> lists;// 报价列表 
	private RelativeLayout rl_refresh;// 数据刷新
	private Button btn_refresh;
	private Adapter_bjgl adapter;// 订单列表适配器
	private RelativeLayout rl_bt_dkb, rl_bt_ykb;// 待竞标已竞标
	private TextView tv_yd_dkb, tv_yd_ykb;
	private View line_dkb, line_ykb;
	/**
	 * The current quote list. Each getlist response replaces it, and showList and the row-button
	 * callbacks read it, the callbacks by row position.
	 */
	private List<BJEntity> list;
	/**
	 * Each request creates a new dialog and overwrites this field, so handler stops whichever
	 * dialog was started last.
	 */
	private CustomProgressDialog mDialog = null;
	private ImageButton ib_btn_search;// 搜索
	private TextView tv_sx;// 筛选
	private RelativeLayout rl_search;// 请输入单号
	private ImageView imge_close; //关闭
	private EditText ed_yd_number;
	private TextView title_txt ,tv_bj_px;
	private ImageButton btback;
	/**
	 * Sent as the fourth getlist parameter: "0" is low to high and "1" is high to low. Closing the
	 * search bar resets it to "0".
	 */
	private String px_type = "0";//排序
	/**
	 * Created during construction on the main thread, so handleMessage runs there. Every message
	 * first stops the progress dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDialog != null) {
				mDialog.stop();
			}
			switch (msg.what) {
			case MESSAGE_NET_ERROR:
				showToast("网络异常");
				break;

			// getlist posts code 1 when the result is null, "" or "[]", or when the request or
			// parse throws. The list is hidden, the refresh panel is shown, and pull-to-refresh is
			// ended.
			case 1:
				showToast("无相关数据");
				lvYD.setVisibility(View.GONE);
				lvYD.reflashComplete();
				rl_refresh.setVisibility(View.VISIBLE);
				break;

			// The worker thread has already stored the parsed rows in list.
			case 6:
				lvYD.reflashComplete();
				showList();
				break;
			case MESSAGE_SET_SUCCESS:
				showToast("操作成功");
				// Reloads with the same filters so that the chosen row shows its new state.
				getlist();
				break;
			case MESSAGE_ERROR_NOCAR:
				showToast("中标方未匹配车辆");
				break;
			case MESSAGE_ERROR_SET_RP:
				showToast("请勿重复操作");
				break;
			case MESSAGE_ERROR_SET_FAIL:
				showToast("操作失败");
				break;
			case MESSAGE_QUERY_CAR_SUCCESS:
				// Only the first car of the returned list is shown.
				carInfo = carDataList.get(0);
				showCarInfo();
				break;
			case MESSAGE_QUERY_CAR_FAIL:
				// msg.obj carries either the server's message or a fixed retry text.
				showToast((String) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zbgl);
		// init must run first, because getlist reads sp and ed_yd_number.
		init();
		getlist();
	}

	/**
	 * Shows the refresh panel when the list is null or empty. The first non-empty list creates the
	 * adapter and wires its listeners. Later lists are handed to onDataChange on the same adapter.
	 */
	private void showList() {
		if (list == null) {
			lvYD.setVisibility(View.GONE);
			rl_refresh.setVisibility(View.VISIBLE);
		} else {
			if (list.size() > 0) {
				lvYD.setVisibility(View.VISIBLE);
				rl_refresh.setVisibility(View.GONE);
				if (adapter == null) {
					// Registers this for load and refresh callbacks, and only when the adapter is
					// first built.
					lvYD.setInterface(this, this);
					adapter = new Adapter_bjgl(this, list);

					adapter.setOnInnerItemOnClickListener(new Adapter_bjgl.InnerItemOnclickListener() {
						@Override
						public void itemClick(View v) {
							switch (v.getId()) {
							case R.id.btModify:
								// Each row button carries its row position as its tag. The
								// position indexes list as it stands when the dialog is confirmed.
								final int pos = (Integer) v.getTag();
								@SuppressWarnings("deprecation")
								AlertDialog.Builder builder = new AlertDialog.Builder(
										ZbglActivity.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("系统提示");
								builder.setMessage("选择中标后将无法修改，是否继续？");
								builder.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// setZb reads bjdInfo on its worker thread, so it
												// must be set before the call.
												bjdInfo = list.get(pos);
												setZb();
											}
										});
								builder.setNegativeButton(
										"取消",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface di, int idx) {
												di.dismiss();
											}
										});
								builder.show();
								break;

							case R.id.btCarInfo:
								int carpos = (Integer) v.getTag();
								// Selects the row before the query, because queryCarInfo sends
								// this row's cz_id and yd_number.
								bjdInfo = list.get(carpos);
								queryCarInfo();
								break;

							default:
								break;
							}
						}
					});
					lvYD.setAdapter(adapter);
				} else {
					adapter.onDataChange(list);
				}
				lvYD.setOnItemClickListener(this);
			} else {
				lvYD.setVisibility(View.GONE);
				rl_refresh.setVisibility(View.VISIBLE);
			}
		}

	}

	private void init() {
		// The "userInfo" preferences supply userID, and requests send "-1" when it is absent.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		lvYD = (LoadListView) findViewById(R.id.lvYD);
		rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		// Most views share this activity's onClick, which branches on the view id. The back button
		// has its own listener that finishes the activity.
		btn_refresh.setOnClickListener(this);

		rl_bt_dkb = (RelativeLayout) findViewById(R.id.rl_bt_dkb);
		rl_bt_dkb.setOnClickListener(this);
		rl_bt_ykb = (RelativeLayout) findViewById(R.id.rl_bt_ykb);
		rl_bt_ykb.setOnClickListener(this);
		tv_yd_dkb = (TextView) findViewById(R.id.tv_yd_dkb);
		tv_yd_ykb = (TextView) findViewById(R.id.tv_yd_ykb);
		line_dkb = findViewById(R.id.line_dkb);
		line_ykb = findViewById(R.id.line_ykb); 

		tv_sx = (TextView) findViewById(R.id.tv_sx);
		tv_sx.setOnClickListener(this);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_search.setOnClickListener(this);
		imge_close = (ImageView) findViewById(R.id.imge_close);
		imge_close.setOnClickListener(this);
		tv_bj_px = (TextView) findViewById(R.id.tv_bj_px);
		tv_bj_px.setOnClickListener(this);
		
		
		ed_yd_number = (EditText) findViewById(R.id.ed_yd_number);
		title_txt = (TextView) findViewById(R.id.title_txt);
		ib_btn_search = (ImageButton) findViewById(R.id.ib_btn_search);
		ib_btn_search.setOnClickListener(this);
		
		btback = (ImageButton) findViewById(R.id.btBack);
		btback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ZbglActivity.this.finish();
				
			}
		});
	}
	
	/* 拨打电话 */
	CarInfoDialog carInfoDialog;

	/**
	 * Needs carInfo, which handler sets before calling this. sc does nothing. call opens the
	 * dialer only for a non-null, non-empty phone number, and closes the dialog either way.
	 */
	public void showCarInfo() {
		carInfoDialog = new CarInfoDialog(ZbglActivity.this, carInfo);
		carInfoDialog
				.setClicklistener(new CarInfoDialog.ClickListenerInterface() {
					public void sc() {
					}

					public void call() {
						if (null!=carInfo.getCz_tel()&&!"".equals(carInfo.getCz_tel())) {
							// 拔打电话
							Intent intent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:"
											+ (carInfo.getCz_tel() == null ? "" : carInfo.getCz_tel().trim()).trim()));
							// Sets the new-task flag on the dial intent.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						carInfoDialog.cancel();

					}

				});
		carInfoDialog.show();
	}

	/**
	 * 获取报价列表
	 */
	private void getlist() {
		// Sends, in order: userID, bjd_status, the order number ("-1" when the field is empty),
		// and px_type. A non-empty JSON array is parsed into list and posts code 6; anything else
		// posts code 1.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中");

		new Thread(new Runnable() {
			public void run() {
				// Message.obtain takes a message from the shared pool rather than allocating one.
				Message msg = Message.obtain();
				try {
					String path = "https://www.freight.example/api/yd/mybjgl";
					LinkedList<String> paramsValue = new LinkedList<String>();
					paramsValue.add(sp.getString("userID", "-1"));
					paramsValue.add(bjd_status);
					paramsValue.add(ed_yd_number.getText().toString().equals("")?"-1":ed_yd_number.getText().toString());
					paramsValue.add(px_type);

					String result = HttpServerUtil.sendRestData(path,
							paramsValue);
					if (result != null && !result.equals("[]")
							&& !"".equals(result)) {
						list = JSON.parseArray(result, BJEntity.class);
						msg.what = 6;
					} else {
						msg.what = 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 查询车辆信息
	 */
	private void queryCarInfo() {
		// Sends userID and the selected row's cz_id and yd_number. A result containing "ERROR1" is
		// a network error. An empty result is a failure. Otherwise the result is parsed as
		// JsonCar, and code "200" stores its data and reports success. A null result throws inside
		// the try and falls to the catch.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中。。。");

		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					String path = "https://www.freight.example/api/car/getCarInfoByCzYD";
					LinkedList<String> paramsValue = new LinkedList<String>();
					paramsValue.add(sp.getString("userID", "-1"));
					paramsValue.add(bjdInfo.getCz_id());
					paramsValue.add(bjdInfo.getYd_number());
					String result = HttpServerUtil.sendRestData(path,
							paramsValue);

					// This check comes before parsing, so an error marker never reaches
					// JSON.parseObject.
					if (result.contains("ERROR1")) {
						msg.what = MESSAGE_NET_ERROR;
					} else {
						if ("".equals(result)) {
							// 出现异常
							msg.obj = "异常请重试";
							msg.what = MESSAGE_QUERY_CAR_FAIL;
						} else {
							JsonCar jc = JSON.parseObject(result,
									JsonCar.class);
							// On any other code, the server's own message is shown to the user.
							if ("200".equals(jc.getCode())) {
								carDataList = jc.getData();
								msg.what = MESSAGE_QUERY_CAR_SUCCESS;
							} else {
								msg.obj = jc.getMessage();
								msg.what = MESSAGE_QUERY_CAR_FAIL;
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					// 出现异常
					msg.obj = "异常请重试";
					msg.what = MESSAGE_QUERY_CAR_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 中标
	 */
	private void setZb() {
		// Sends the selected row's yd_number and id. The response text is searched for "error3"
		// (no matched car), then "error2" (repeat), then "ok". A response holding both an error
		// marker and "ok" therefore counts as the error.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中");

		new Thread(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				try {
					String path = "https://www.freight.example/api/yd/bjgl/comfrimBjNew";
					LinkedList<String> paramsValue = new LinkedList<String>();
					paramsValue.add(bjdInfo.getYd_number());
					paramsValue.add(bjdInfo.getId());
					String result = HttpServerUtil.sendRestData(path,
							paramsValue);

					if (result != null && !result.equals("[]")
							&& !"".equals(result)) {
						if (result.contains("error3")) {
							msg.what = MESSAGE_ERROR_NOCAR;
						} else if (result.contains("error2")) {
							msg.what = MESSAGE_ERROR_SET_RP;
						} else {
							if (result.contains("ok")) {
								msg.what = MESSAGE_SET_SUCCESS;
							} else {
								msg.what = MESSAGE_ERROR_SET_FAIL;
							}
						}
					} else {
						// Null, "" or "[]" counts as failure without checking any markers.
						msg.what = MESSAGE_ERROR_SET_FAIL;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = MESSAGE_ERROR_SET_FAIL;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onLoad() {
		// Completes at once without fetching more. Every row comes from a single getlist call.
		lvYD.loadComplete();
	}

	@Override
	public void onReflash() {
		// Pull-to-refresh reruns the query with the current tab, number and sort.
		getlist();
	}

	// 选择排序
	private void ShowChoisePx() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				ZbglActivity.this, R.style.DefaultDialog);
		// Index 0 maps px_type to "0" and index 1 maps it to "1". The chosen label replaces the
		// text of tv_bj_px.
		final String[] price_type = { "从低到高", "从高到低" };
		builder.setItems(price_type, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if("从低到高".equals(price_type[which])){
					px_type = "0";
				}else{
					px_type = "1";
				}
				tv_bj_px.setText(price_type[which]);
				getlist();
			}
		});
		builder.show();
	}

	
	/**
	 * Sent as the second getlist parameter. The tab handlers switch it between "0" and "1".
	 */
	private String bjd_status = "0";// 0：待竞标 1已竞标


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			getlist();
			break;

		case R.id.rl_bt_dkb:
			// Highlights the chosen tab, hides the other tab's underline, and reloads with the new
			// status.
			tv_yd_dkb.setTextColor(getResources().getColor(R.color.sys_blue));
			line_dkb.setVisibility(View.VISIBLE);
			tv_yd_ykb.setTextColor(getResources().getColor(R.color.black));
			line_ykb.setVisibility(View.GONE);
			bjd_status = "0";
			getlist();
			break;

		case R.id.rl_bt_ykb:
			tv_yd_dkb.setTextColor(getResources().getColor(R.color.black));
			line_dkb.setVisibility(View.GONE);
			tv_yd_ykb.setTextColor(getResources().getColor(R.color.sys_blue));
			line_ykb.setVisibility(View.VISIBLE);
			bjd_status = "1";
			getlist();
			break;
		case R.id.ib_btn_search:
			getlist();
		    break;
		case R.id.tv_sx://筛选
			rl_search.setVisibility(View.VISIBLE);
			break;
		case R.id.imge_close:
			// Clears the number and resets the sort without reloading. The next getlist uses the
			// cleared values.
			rl_search.setVisibility(View.GONE);
			ed_yd_number.setText("");
			px_type = "0";
			break;
		case R.id.tv_bj_px:
			ShowChoisePx();
			break;
		default:
			break;
		}
	}
	private List<CarEntity> carDataList;
	/**
	 * Negative codes report failures and positive ones report success. getlist also posts the
	 * literal codes 1 and 6.
	 */
	private final static int MESSAGE_NET_ERROR = -1;
	private final static int MESSAGE_QUERY_CAR_SUCCESS = 109;
	private final static int MESSAGE_QUERY_CAR_FAIL = -109;
	private final static int MESSAGE_ERROR_NOCAR = -101;
	private final static int MESSAGE_ERROR_SET_RP = -102;
	private final static int MESSAGE_ERROR_SET_FAIL = -103;
	private final static int MESSAGE_SET_SUCCESS = 103;
	/**
	 * bjdInfo is the row last chosen by a row button. carInfo is the first car from the last
	 * query.
	 */
	private BJEntity bjdInfo;
	private CarEntity carInfo;

}
