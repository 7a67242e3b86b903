/*
 * Adds a vehicle to the user's list. Tapping the type field fetches the car_type options through
 * HttpSendDataServer.getOne on a worker thread and posts their names as what = 99. The handler
 * passes those names to PublicControls.actionAlertDialog, which fills tvCarType. On add, the
 * chosen type's index is recovered from the shared list and every field is checked for emptiness.
 * A thread then submits through HttpSendDataServer.AddCar, posting 6 when the JSON result is "ok"
 * and 0 otherwise. On 6 the handler opens MyCarListActivity and finishes; on 0 it only shows a
 * toast.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.TypeEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.PublicControls;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车辆，跳转到车辆列表界面
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	private EditText etCarNum, etPP,etCarColor, etCarLength,etWeight, etModel;// 车牌号,品牌,车辆颜色,车辆长度,车辆载重,车辆型号
	private TextView tvCarType;// 车辆类型
	private Button btAdd;// 添加
	private ImageButton btBack;// 返回
	private String Id, CarNum, CarType,Model, PP,CarColor, CarLength,Weight ;
	private SharedPreferences sp;
	/**
	 * Index of the chosen car type; actionAlertDialog returns before the tap, so Add() takes it
	 * from the tvCarType text.
	 */
	private int subscript;
	/**
	 * This relative path and the option key below are passed together to getOne when the car types
	 * are loaded.
	 */
	private String url = "api/querySelectData/";
	private String car = "car_type";
	/**
	 * Type entities from the last fetch; Add maps the tvCarType text back to an index in this
	 * list.
	 */
	private List<TypeEntity> list;

	// handler
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 6: // 添加成功
				intent2Activity(MyCarListActivity.class);
				finish();
				break;
			// This screen starts no progress dialog, so a failure only needs the toast.
			case 0:
				showToast("车辆添加失败");
				// 执行失败
				break;
			case 99:
				String[] type = (String[]) msg.obj;
				subscript = PublicControls.actionAlertDialog(AddCarActivity.this,
						(String[]) msg.obj, tvCarType);
				break;
			}
		}

	};

	//创建Activity
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addcar);
		init();
	}
	

	// 加载控件
	private void init() {
		etCarNum = (EditText) findViewById(R.id.etCarNum);
		tvCarType = (TextView) findViewById(R.id.tvCarType);
		tvCarType.setOnClickListener(this);
		etPP = (EditText) findViewById(R.id.etPP);
		etCarColor = (EditText) findViewById(R.id.etCarColor);
		etCarLength = (EditText) findViewById(R.id.etCarLength);
		etWeight = (EditText) findViewById(R.id.etWeight);
		etModel = (EditText) findViewById(R.id.etModel);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btAdd = (Button) findViewById(R.id.btAdd);
		btAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;

		case R.id.tvCarType:// 车辆类型
			type(car);
			break;

		case R.id.btAdd:
			// 添加车辆
			Add();
			break;

		default:
			break;
		}
	}
	
	private void type(final String key) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The reply is parsed into TypeEntity objects, which are kept in the shared
					// list for Add to use.
					String url1 = HttpSendDataServer.getOne(AddCarActivity.this,
							url, key);
					list = JsonDataAnalysis.QueryType(url1);
					// Names keep list order, so a picker position equals the index into list.
					String[] Ditch = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						Ditch[i] = list.get(i).getName();
					}
					Message msg = new Message();
					msg.what = 99;
					msg.obj = Ditch;
					handler.sendMessage(msg);
				} catch (Exception e) {
					// Any exception here is only logged, so no picker is shown and list may still
					// be null.
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 添加车辆
	private void Add() {
		sp = getSharedPreferences("userInfo", 0);
		// userID is read from the "userInfo" prefs and can be null.
		Id = sp.getString("userID", null);
		CarNum = etCarNum.getText().toString();
		CarType = tvCarType.getText().toString();// 车辆类型
		// The null test covers the case where no types were ever fetched. subscript keeps its
		// previous value when no name matches, and with duplicate names the last match wins. For
		// example, with names [Van, Truck, Trailer] and the text Truck, subscript becomes 1.
		for (int i = 0; list != null && i < list.size(); i++)
		{
			if (list.get(i).getName().equals(CarType))
			{
				subscript = i;
			}
		}
		PP = etPP.getText().toString();// 品牌
		CarColor = etCarColor.getText().toString();
		CarLength = etCarLength.getText().toString();
		Weight = etWeight.getText().toString();
		Model = etModel.getText().toString();
		// The checks stop at the first empty field, in on-screen order, so only one toast is
		// shown.
		if (CarNum.isEmpty() == true) {
			showToast("请填写车牌号");
		} else if (CarType.isEmpty() == true) {
			showToast("请填写车辆类型");
		} else if (PP.isEmpty() == true) {
			showToast("请填写车辆品牌");
		} else if (CarColor.isEmpty()) {
			showToast("请填写车辆颜色");
		} else if (CarLength.isEmpty()) {
			showToast("请填写车辆长度");
		}else if (Weight.isEmpty()) {
			showToast("请填写车辆载重");
		} else if (Model.isEmpty()) {
			showToast("请填写车辆型号");
		} else {
			new Thread(new Runnable() {

				public void run() {
					// The type is sent as its index in list rather than as the CarType text,
					// together with the raw field strings.
					String url = HttpSendDataServer.AddCar(AddCarActivity.this,
							Id, CarNum, subscript, PP,
							CarColor,CarLength,Weight,Model);// 执行添加
					JSONObject jsonObject;
					// The message is obtained before parsing; a reply that does not parse is
					// reported as a failure.
					Message msg = Message.obtain();
					try {
						jsonObject = new JSONObject(url);
						String result = jsonObject.getString("result");
						if (result.equals("ok")) {
							msg.what = 6; // 执行成功
						} else {
							msg.what = 0; // 执行失败
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						// A malformed reply, or one without a result key, ends here as failure
						// code 0.
						msg.what = 0; // 执行失败
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
}
