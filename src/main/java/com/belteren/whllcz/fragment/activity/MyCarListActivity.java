/*
 * Lists the user's cars and lets the user edit one, add one, start verification for one, or delete
 * several in an edit mode. getMyCarList and delFoucesDevices each show a ProgressDialog, call the
 * server on a worker thread and report back only through message codes to myHandler, which updates
 * the views. dataList is shared: the worker replaces it, showList binds it to the adapter, and the
 * selection methods change each entry's check flag. Edit mode lives in adapter.flage and is
 * mirrored in is_deal and in tv_editList's text.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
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
import com.belteren.whllcz.adapter.CarAdapterCheck;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的车辆列表
 */

public class MyCarListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
	private ImageButton btBack;// 返回按钮
	private LoadListView lv_device;
	private CarAdapterCheck adapter;
	private TextView tv_notFound;
	private List<CarEntity> dataList;
	private ProgressDialog pd;
	/**
	 * Negative codes are failures and positive ones are results; only MyHandler reads them.
	 */
	private static final int MESSAGE_NET_ERROR = -1;
	private static final int MESSAGE_SYS_ERROR = -2;
	private static final int MESSAGE_GET_WAVE_INFO = 1;
	private static final int MESSAGE_GET_TEMP_INFO = 2;
	private static final int MESSAGE_GET_DATA_INFO = 3;
	private static final int MESSAGE_GET_DEL_FAIL = -4;
	private static final int MESSAGE_GET_DEL_ERROR_STATUS = -5;
	private static final int MESSAGE_GET_DEL_SUCCESS = 4;

	/**
	 * Mirrors adapter.flage; onItemClick uses it to toggle a check instead of opening the editor.
	 */
	private boolean is_deal = false;
	private boolean is_chose_all = false;
	private TextView tv_editList;// 新增/完成按钮
	private RelativeLayout rl_del_btn;
	private Button btn_del;
	private Button btn_chose;
	private SharedPreferences sp;
	/**
	 * Created as a field initializer on the thread that builds the activity, so its handleMessage
	 * runs there and may touch views.
	 */
	private MyHandler myHandler = new MyHandler();
	/**
	 * Built by btnOperateList and sent as the only parameter of the delete request.
	 */
	private String selected_item = "";// 选择的车牌号，以逗号分隔
	/**
	 * Holds the car numbers of the last delete request so that delWorkOrderList can remove them
	 * locally once the server confirms.
	 */
	private List<String> selectedList = new ArrayList<String>();
	/**
	 * Request codes for startActivityForResult; in onActivityResult both lead to a full reload.
	 */
	private static final int RESULT_ADD = 1001;
	private static final int RESULT_EDIT = 1002;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_car_list);

		init();

	}

	@SuppressLint("NewApi")
	public void init() {
		sp = getSharedPreferences("userInfo", 0);
		lv_device = (LoadListView) findViewById(R.id.lv_datalist);
		// A long press toggles edit mode only when cars are loaded, because btnEditList uses
		// adapter, which showList creates only for a non-empty list. Returning true consumes the
		// press, so no item click follows it.
		lv_device
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						if (dataList != null && dataList.size() > 0) {
							btnEditList();
						} else {
							showToast("无可操作数据");
						}
						return true;
					}
				});
		tv_notFound = (TextView) findViewById(R.id.tv_notfound);
		tv_editList = (TextView) findViewById(R.id.tv_editList);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);

		btn_del = (Button) findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		btn_chose = (Button) findViewById(R.id.btn_chose);
		btn_chose.setOnClickListener(this);
		rl_del_btn = (RelativeLayout) findViewById(R.id.rl_del_btn);
		tv_editList.setOnClickListener(this);
		getMyCarList();
	}

	private void showList() {
		if (dataList.size() > 0) {
			lv_device.setVisibility(View.VISIBLE);
			tv_notFound.setVisibility(View.GONE);
			if (adapter == null) {
				lv_device.setInterface(this, this);
				adapter = new CarAdapterCheck(MyCarListActivity.this, dataList);
				adapter.setOnInnerItemOnClickListener(new CarAdapterCheck.InnerItemOnclickListener() {

					@Override
					public void itemClick(View v) {
						// The adapter stores the row position as the view tag. The verification
						// screen opens only when that car's status is "0".
						int position = (Integer) v.getTag();
						switch (v.getId()) {
						case R.id.rl_rz:
							if ("0".equals(dataList.get(position)
									.getRengzheng_status())) {
								Intent intent = new Intent(
										MyCarListActivity.this,
										RzCarActivity.class);
								intent.putExtra("car_number", dataList
										.get(position).getCarNumber());
								startActivityForResult(intent, RESULT_ADD);
							}
							break;
						}
					}
				});
				lv_device.setAdapter(adapter);
			} else {
				adapter.onDataChange(dataList);
			}

			lv_device.setOnItemClickListener(this);
		} else {
			lv_device.setVisibility(View.GONE);
			tv_notFound.setVisibility(View.VISIBLE);
		}
	}

	@SuppressLint("NewApi")
	public void btnEditList() {
		// Clears the selection and every check before flipping the mode, so entering or leaving
		// edit mode always starts with nothing selected.
		selected_item = "";
		btnfanxuanList();
		adapter.flage = !adapter.flage;
		if (adapter.flage) {
			tv_editList.setText("完成");
			rl_del_btn.setVisibility(View.VISIBLE);
			is_deal = true;
		} else {
			tv_editList.setText("新增");
			rl_del_btn.setVisibility(View.GONE);
			is_deal = false;
		}
		adapter.notifyDataSetChanged();
	}

	public void btnSelectAllList() {
		for (int i = 0; i < dataList.size(); i++) {
			dataList.get(i).setIs_check(true);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Unchecks every entry; used to cancel select-all and to reset before each mode change.
	 */
	public void btnfanxuanList() {
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isIs_check()) {
				dataList.get(i).setIs_check(false);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	public void btnOperateList() {
		// Collects checked car numbers only in edit mode. For example, checked cars A and B give
		// selected_item "A,B" once the trailing comma is cut, and selectedList [A, B]. With
		// nothing checked, selected_item stays empty and the caller shows a prompt instead of
		// deleting.
		selected_item = "";
		List<String> selectedList1 = new ArrayList<String>();
		if (adapter.flage) {
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).isIs_check()) {
					selectedList1.add(dataList.get(i).getCarNumber());
					selected_item += dataList.get(i).getCarNumber() + ",";
				}
			}
		}
		if (!"".equals(selected_item)) {
			selected_item = selected_item.substring(0,
					selected_item.length() - 1);
		}
		selectedList = selectedList1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_del:
			AlertDialog.Builder builder =new  AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setTitle("系统提示");
			builder.setMessage("确定要删除所选数据");
			builder.setCancelable(true);
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The selection is read when the user confirms, not when the dialog opens.
					btnOperateList();
					if (selected_item != null
							&& !"".equals(selected_item)) {
						delFoucesDevices();
					} else {
						showToast("请选择操作数据");
					}
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.btn_chose:
			if (!is_chose_all) {
				btnSelectAllList();
				is_chose_all = true;
				btn_chose.setText("取消");
			} else {
				btnfanxuanList();
				is_chose_all = false;
				btn_chose.setText("全选");
			}
			break;
		case R.id.btBack:
			finish();
			break;
		case R.id.tv_editList:// 新增和完成
			// The label doubles as mode state: "完成" means edit mode is on, so the tap leaves it;
			// any other label opens the add screen.
			if ("完成".equals(tv_editList.getText().toString())) {
				btnEditList();
			} else {
				Intent intent = new Intent(this, AddCarNewActivity.class);
				startActivityForResult(intent, RESULT_ADD);
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// List positions are one ahead of dataList indices here, so position 1 is the first car.
		CarEntity carEntity = dataList.get(arg2 - 1);
		if (is_deal) {// 是否编辑
			if (carEntity.isIs_check()) {
				carEntity.setIs_check(false);
			} else {
				carEntity.setIs_check(true);
			}
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, EditCarActivity.class);
			intent.putExtra("car_number", carEntity.getCarNumber());
			startActivityForResult(intent, RESULT_EDIT);
		}
	}

	/**
	 * 去获取我的车辆列表
	 */
	public void getMyCarList() {
		pd = ProgressDialog.show(this, "", "加载中。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedList<String> data = new LinkedList<String>();
					data.add(sp.getString("userID", "-1"));

					String result = HttpServerUtil.sendRestData(
							"https://www.fleetapp.example/api/hy/getCarList",
							data);
					// Order matters: the "ERROR1" marker is tested before the broader "error"
					// substring, and an empty reply also counts as a system error. Any exception,
					// including one from a null reply or bad JSON, ends as MESSAGE_SYS_ERROR.
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result.contains("error") || "".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					} else {
						JsonCar jsonCar = JSON.parseObject(result,
								JsonCar.class);
						// Only code "200" replaces dataList. The check flags are reset so that no
						// old selection survives a reload.
						if ("200".equals(jsonCar.getCode())) {
							dataList = jsonCar.getData();
							for (CarEntity carEntity : dataList) {
								carEntity.setIs_check(false);
							}

							myHandler
									.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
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
	 * 删除所选车辆
	 */
	public void delFoucesDevices() {
		pd = ProgressDialog.show(this, "", "操作中。。。");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedList<String> data = new LinkedList<String>();
					data.add(selected_item);

					String result = HttpServerUtil.sendRestData(
							"https://www.fleetapp.example/api/car/deleteByCarNums",
							data);

					// Checked in order: "ERROR1", empty, "ok", then "error_status". A reply
					// containing both "ok" and "error_status" therefore counts as success.
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if ("".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);
					} else if (result.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_GET_DEL_SUCCESS);
					} else if (result.contains("error_status")) {
						myHandler.sendEmptyMessage(MESSAGE_GET_DEL_ERROR_STATUS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);
				}

			}
		}).start();
	}

	public class MyHandler extends Handler {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// Every branch dismisses pd when it exists, so no progress dialog outlives its
			// request.
			switch (msg.what) {
			case MESSAGE_NET_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				// Ends the pull-to-refresh state even on failure, so the list does not stay in
				// refreshing mode.
				lv_device.reflashComplete();
				Toast.makeText(MyCarListActivity.this, "网络异常请重试",
						Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_SYS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				lv_device.reflashComplete();
				break;
			case MESSAGE_GET_DEL_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				// Local removal happens only after the server reports "ok"; other results leave
				// dataList as it was.
				delWorkOrderList();
				showToast("操作成功");
				break;
			case MESSAGE_GET_DEL_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				showToast("操作失败");
				break;
			case MESSAGE_GET_DEL_ERROR_STATUS:
				if (pd != null) {
					pd.dismiss();
				}
				showToast("只能删除未认证车辆");
				break;
			case MESSAGE_GET_WAVE_INFO:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case MESSAGE_GET_TEMP_INFO:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case MESSAGE_GET_DATA_INFO:// 获取车辆列表
				if (pd != null) {
					pd.dismiss();
				}
				lv_device.reflashComplete();
				showList();
				break;
			}
		}
	}

	/**
	 * Removes every entry whose car number matches one sent in the delete, using an Iterator so
	 * entries can be removed during the walk. It then calls btnEditList, which leaves edit mode
	 * because the delete was started from it.
	 */
	public void delWorkOrderList() {
		for (String DeviceInfoID : selectedList) {
			Iterator<CarEntity> it = dataList.iterator();
			while (it.hasNext()) {
				if (it.next().getCarNumber().equals(DeviceInfoID)) {
					it.remove();
				}
			}
		}
		adapter.notifyDataSetChanged();
		btnEditList();
		selected_item = "";
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a reload, and both request codes refetch the whole list;
		// cancelled screens leave the list unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESULT_ADD) {
				getMyCarList();
			} else if (requestCode == RESULT_EDIT) {
				getMyCarList();
			}
		}
	}

	@Override
	public void onLoad() {
		lv_device.loadComplete();
	}

	@Override
	public void onReflash() {
		getMyCarList();
	}
}
