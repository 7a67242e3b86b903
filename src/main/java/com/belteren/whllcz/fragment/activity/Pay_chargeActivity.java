/*
 * Lets the user pick one of up to three charge amounts loaded from the server and pay for it
 * through Alipay, WeChat or UnionPay. onCreate calls init, which calls getData, which starts the
 * fee query; the tiles are filled when its result message arrives. Tapping a tile and then
 * confirming sets total_fee and select_date_type and dispatches on pay_type to one order-fetching
 * method. Each of those methods runs network and SDK calls on a worker thread and posts an int
 * code to MyHandler, which does all UI work on the main thread. The Alipay path goes on to ask the
 * server for the final status and ends in a result dialog.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.ALiPayEntity;
import com.belteren.whllcz.entity.FeeEntity;
import com.belteren.whllcz.pay.PayResult;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.MainApplication;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Pay_chargeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Every constant used as a Message.what shares one number space with SDK_PAY_FLAG (1),
	 * MESSAGE_GET_UNIONPAY_SUCCESS (5) and the 10 to 16 status codes, so a new code must not reuse
	 * any of them.
	 */
	private static final int MESSAGE_ERROR = -1;
	private static final int MESSAGE_NET_ERROR = -2;
	private static final int MESSAGE_GET_ORDER_FAIL = -3;
	private static final int MESSAGE_GET_ORDER_ERROR = -4;

	public static final int MESSAGE_GET_SUCCESS = 0;
	
	private static final int MESSAGE_PAY_SUCCESS = 3;
	/**
	 * A fresh instance is created on every WeChat payment in wxpay.
	 */
	private IWXAPI api;
	/**
	 * Written by the UnionPay worker thread before it posts MESSAGE_GET_UNIONPAY_SUCCESS; the
	 * handler then reads it on the main thread.
	 */
	private String orderInfo;
	private static final int SDK_PAY_FLAG = 1;
	@SuppressWarnings("unused")
	private static final int SDK_AUTH_FLAG = 2;
	private RelativeLayout r_alipay;
	private RelativeLayout r_unionpay;
	private RelativeLayout r_wxpay;
	private ImageView img_alipay_select;
	private ImageView img_wxpay_select;
	private ImageView img_zspay_select;
	private Button btn_confirm_pay;
	private ImageButton btn_back_bill;
	/**
	 * 1 means Alipay, 2 WeChat and 4 UnionPay, set by the payment-method rows; it starts at 1, so
	 * Alipay is used if no row is tapped.
	 */
	private int pay_type = 1;
	private static final int MESSAGE_QUERY_FEE_SUCCESS = 10;
	private static final int MESSAGE_QUERY_FEE_FAIL =-10;
	
	/**
	 * Built during field initialisation, so it binds to the Looper of the thread constructing the
	 * activity; worker threads use it to hand results back to the UI thread.
	 */
	MyHandler myHandler = new MyHandler();
	
	private LinearLayout l_charge_je1,l_charge_je2,l_charge_je3;
	private TextView tv_charge_je1,tv_charge_je2,tv_charge_je3;
	private TextView tv_charge_dateType1,tv_charge_dateType2,tv_charge_dateType3;
	private TextView tv_zje;
	
	/**
	 * Stays "" until an amount tile is tapped, then holds "0", "1" or "2", matching the fee
	 * entries' date_type; confirm refuses to proceed while it is empty.
	 */
	private String select_date_type = "";
	/**
	 * User id from preferences; it is the first order parameter for Alipay and UnionPay and the
	 * second for WeChat.
	 */
	private String dd_num;
	private EditText t_xc_total_fee;
	/**
	 * The selected price with the 元 suffix removed, sent to the server as text.
	 */
	private String total_fee;
	
	/**
	 * Parsed Alipay order; queryALiPayResult reads its trade number, so it must be assigned by
	 * getAliBill first.
	 */
	ALiPayEntity maliPay;
	/**
	 * Shown only by queryALiPayResult; the handler dismisses it on every message.
	 */
	ProgressDialog pd;
	public static final int MESSAGE_CHECK_STATU_ALIPAY_DZF = 11;//待支付
	public static final int MESSAGE_CHECK_STATU_ALIPAY_CLOSE = 13;//关闭
	public static final int MESSAGE_CHECK_STATU_ALIPAY_ERROR = 14;//异常
	public static final int MESSAGE_CHECK_STATU_ALIPAY_FINISHED = 15;//支付完成
	public static final int MESSAGE_CHECK_STATU_ALIPAY_SUCCESS = 16;//支付成功
	
	private FeeEntity fee;
	private List<FeeEntity> feeList;
	private CustomProgressDialog mDialog = null;
	
	private SharedPreferences sp;
	private String out_trade_no = "";
	private SharedPreferences.Editor edit;
	/**
	 * Set by the handler from the server status code and read by showResultDailog and its button
	 * listener.
	 */
	private int pay_result_type = 1;//1 准备支付 2 支付成功  3 交易完成  4 支付未完成  其他 交易失败
	/**
	 * Kept in a field so the dialog's button listener can toast the same text the dialog showed.
	 */
	String message = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		setContentView(R.layout.activitypay_charge);
		init();
	}

	/**
	 * 初始化组件
	 */
	public void init() {
		r_alipay = (RelativeLayout) this.findViewById(R.id.r_alipay);
		r_alipay.setOnClickListener(this);
		r_wxpay = (RelativeLayout) this.findViewById(R.id.r_wxpay);
		r_wxpay.setOnClickListener(this);
		r_unionpay = (RelativeLayout) this.findViewById(R.id.r_unionpay);
		r_unionpay.setOnClickListener(this);
		
		img_alipay_select = (ImageView)this.findViewById(R.id.img_alipay_select);
		
		l_charge_je1 = (LinearLayout)this.findViewById(R.id.l_charge_je1);
		l_charge_je1.setOnClickListener(this);
		l_charge_je2 = (LinearLayout)this.findViewById(R.id.l_charge_je2);
		l_charge_je2.setOnClickListener(this);
		l_charge_je3 = (LinearLayout)this.findViewById(R.id.l_charge_je3);
		l_charge_je3.setOnClickListener(this);
		
		tv_charge_je1 = (TextView)this.findViewById(R.id.tv_charge_je1);
		tv_charge_je2 = (TextView)this.findViewById(R.id.tv_charge_je2);
		tv_charge_je3 = (TextView)this.findViewById(R.id.tv_charge_je3);
		tv_charge_dateType1 = (TextView)this.findViewById(R.id.tv_charge_dateType1);
		tv_charge_dateType2 = (TextView)this.findViewById(R.id.tv_charge_dateType2);
		tv_charge_dateType3 = (TextView)this.findViewById(R.id.tv_charge_dateType3);
		
		tv_zje = (TextView)this.findViewById(R.id.tv_zje);
		
		img_wxpay_select = (ImageView)this.findViewById(R.id.img_wxpay_select);
		img_zspay_select = (ImageView)this.findViewById(R.id.img_zspay_select);
		
		btn_confirm_pay = (Button)this.findViewById(R.id.btn_confirm_pay);
		btn_confirm_pay.setOnClickListener(this);
		btn_back_bill = (ImageButton)this.findViewById(R.id.btn_back_bill);
		btn_back_bill.setOnClickListener(this);
		// Assigned before getData because both getData and the fee worker thread read it.
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		getData();
	}

	/**
	 * The fee query only starts here and finishes later; dd_num is read right away, and the fee
	 * worker reads the user id from preferences on its own.
	 */
	public void getData(){
		getFeeBz();
		dd_num = sp.getString("userID", "");
	}
	
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		String zje = "";
		switch (v.getId()) {
		case R.id.r_alipay:
			img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
			img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			pay_type = 1;
			break;
		case R.id.r_unionpay:
			img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
			pay_type = 4;
			break;
		case R.id.r_wxpay:
			img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
			img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
			pay_type = 2;
			break;
		// Each tile highlights itself, records its date-type index and copies its displayed price,
		// for example "30元", into tv_zje, which confirm reads back.
		case R.id.l_charge_je1:
			l_charge_je1.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout_selected));
			l_charge_je2.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			l_charge_je3.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			select_date_type = "0";
			tv_zje.setText(tv_charge_je1.getText().toString());
			break;
		case R.id.l_charge_je2:
			l_charge_je1.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			l_charge_je2.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout_selected));
			l_charge_je3.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			select_date_type = "1";
			tv_zje.setText(tv_charge_je2.getText().toString());
			break;
		case R.id.l_charge_je3:
			l_charge_je1.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			l_charge_je2.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout));
			l_charge_je3.setBackground(getResources().getDrawable(R.drawable.bg_linearlayout_selected));
			select_date_type = "2";
			tv_zje.setText(tv_charge_je3.getText().toString());
			break;
		case R.id.btn_confirm_pay:
			zje = tv_zje.getText().toString();
			// Both a tile choice and a non-empty total are required; otherwise a prompt to choose
			// an amount is shown.
			if(select_date_type == null || "".equals(select_date_type) || zje == null || "".equals(zje)){
				showToast("选择充值金额");
				return;
			}
			// For example "30元" becomes "30".
			total_fee = zje.replace("元", "");
			// pay_type values other than 1, 2 or 4 fall to the prompt to choose a payment method.
			if(pay_type == 1){
				this.getAliBill();
			}else if(pay_type == 2){
				this.wxpay();
			}else if(pay_type == 4){
				this.getUnionPayBill();
			}else{
				showToast("选择支付方式");
				return;
			}
			break;
		case R.id.btn_back_bill:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单
	 */
	public void getAliBill() {
		
		// A worker thread is used because both the HTTP call and payV2 block.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> params = new LinkedList<String>();
					params.add(dd_num);
					params.add(total_fee);
					params.add(select_date_type);
					
					String result = HttpSendDataServer.sendRestData(
							"https://www.app.example/api/order/getChargeBillForAlpay",
							(LinkedList<String>) params);
					// contains is case-sensitive, so this "error" test does not catch the "ERROR1"
					// reply, which the next test handles.
					if (result.contains("error") || "".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
						return;
					}
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
						return;
					}
					
					// 校验返回内容是否为合法JSON
					new JSONObject(result);
					// A malformed body makes the JSONObject constructor above throw; the catch
					// only logs it, and no message reaches the handler.
					maliPay = JSON.parseObject(result, ALiPayEntity.class);
					final PayTask alipay = new PayTask(Pay_chargeActivity.this);
					// payV2 blocks until the user leaves the Alipay flow and returns a map that
					// the handler wraps in PayResult.
					Map<String, String> result2 = alipay.payV2(maliPay.getOrderInfo(), true);
					Log.i("msp", result2.toString());
					Message message = new Message();
					message.what = SDK_PAY_FLAG;
					message.obj = result2;
					myHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 微信支付
	 */
	public void wxpay(){
		
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID");   
		Toast.makeText(Pay_chargeActivity.this, "获取订单中.", Toast.LENGTH_LONG).show();
		
		new Thread(new Runnable(){
			public void run() {
				try {
					List<String> params = new LinkedList<String>();
					// The WeChat order call puts "1" in front of the same three values the other
					// order calls send.
					params.add("1");
					params.add(dd_num);
					params.add(total_fee);
					params.add(select_date_type);
					
					String result = HttpSendDataServer.sendRestData("https://www.app.example/api/order/getChargeXcBillForWxpay",
							(LinkedList<String>) params);
					Log.e("get server pay params:" , result);
					JSONObject orderjson = new JSONObject(result);
					// A reply that has a retcode key counts as an error; its retmsg is logged.
					if(orderjson == null || orderjson.has("retcode")){
						Log.d("PAY_GET", "返回错误"+orderjson.getString("retmsg"));
						myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
						return;
					}
					// Each field is copied by key, and a missing key throws JSONException, which
					// is reported as MESSAGE_GET_ORDER_ERROR.
					PayReq req = new PayReq();
					req.appId = orderjson.getString("appid");
					req.partnerId = orderjson.getString("partnerid");
					req.prepayId = orderjson.getString("prepayid");
					req.nonceStr = orderjson.getString("noncestr");
					req.timeStamp = orderjson.getString("timestamp");
					req.packageValue = orderjson.getString("package");
					req.sign = orderjson.getString("sign");
					out_trade_no = orderjson.getString("out_trade_no");
					// The trade number and a pay type go into the application-wide mainInfo store
					// as well as this activity's field.
					MainApplication.mainInfo.AddMainInfo("wx_out_trade_no", out_trade_no);
					MainApplication.mainInfo.AddMainInfo("pay_type", "1");
					// sendReq reports whether the request was handed to WeChat; only true posts
					// MESSAGE_GET_SUCCESS, and false posts nothing.
					boolean result2 = api.sendReq(req);
					if(result2){
						myHandler.sendEmptyMessage(MESSAGE_GET_SUCCESS);
					}
				} catch (Exception e) {
					// Any network, parsing or missing-key failure above lands here.
					myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_ERROR);
				}
			}
			
		}).start();
	}
	
	/**
	 * 银联支付
	 */
	public void getUnionPayBill() {
		Toast.makeText(Pay_chargeActivity.this, "获取订单中..",Toast.LENGTH_LONG).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> params = new LinkedList<String>();
					params.add(dd_num);
					params.add(total_fee);
					params.add(select_date_type);
					
					String result = HttpSendDataServer.sendRestData(
							"https://www.app.example/api/order/getBillUnionPayForCharge",
							(LinkedList<String>) params);
					// The reply is screened the same way as the Alipay order reply.
					if (result.contains("error") || "".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
						return;
					}
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
						return;
					}
					
					JSONObject obj = new JSONObject(result);
					// The order string is stored in a field, not in the message, and read on the
					// main thread in the MESSAGE_GET_UNIONPAY_SUCCESS case.
					orderInfo = obj.getString("orderInfo");
					myHandler.sendEmptyMessage(MESSAGE_GET_UNIONPAY_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private static final int MESSAGE_GET_UNIONPAY_SUCCESS = 5;
	/**
	 * 启动银联支付控件
	 * @param LPar1 订单信息
	 */
	public void doStartUnionPayPlugin(String LPar1, String LPar2) {
		// The handler passes the stored orderInfo as LPar1 and "0" as LPar2; a return of 2 or -1
		// leads to the install prompt.
		int ret = UPPayAssistEx.startPay(Pay_chargeActivity.this, null, null,
				LPar1, LPar2);
		// 控件未安装或需要升级
		if (ret == 2
				|| ret == -1) {
			Log.e("信息", " plugin not found or need upgrade!!!");
			AlertDialog.Builder builder = new AlertDialog.Builder(Pay_chargeActivity.this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// The negative button carries the confirm label and starts the plugin install; the
			// positive button carries the cancel label and only dismisses.
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UPPayAssistEx.installUPPayPlugin(Pay_chargeActivity.this);
							dialog.dismiss();
						}
					});
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}

	@SuppressLint("HandlerLeak")
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the result-check dialog first, whatever its code.
			if(pd!=null){
				pd.dismiss();
			}
			
			switch (msg.what) {
			case SDK_PAY_FLAG:
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" goes on to the server check; any other status shows a failure
				// toast without asking the server.
				if (TextUtils.equals(resultStatus, "9000")) {
					queryALiPayResult();
				} else {
					Toast.makeText(Pay_chargeActivity.this, "支付失败",Toast.LENGTH_SHORT).show();
				}
				break;

			case MESSAGE_GET_ORDER_FAIL:
				Toast.makeText(Pay_chargeActivity.this, "订单获取失败",Toast.LENGTH_SHORT).show();
				break;

			case MESSAGE_PAY_SUCCESS:
				Intent intent = new Intent(Pay_chargeActivity.this,MyWalletActivity.class);
				startActivity(intent);
				finish();
				break;
			case MESSAGE_QUERY_FEE_SUCCESS:
				if (mDialog != null) {
					mDialog.stop();
				}
				try {
					String result = String.valueOf(msg.obj);
					// A tile is made visible only when an entry with its date_type (0, 1 or 2) is
					// found; entries of other types are skipped, and a later entry of the same
					// type overwrites an earlier one.
					feeList = JsonDataAnalysis.QueryFeeBz(result);
					if(feeList != null && feeList.size() > 0){
						for(int i = 0;i<feeList.size();i++){
							FeeEntity fee = feeList.get(i);
							if("0".equals(fee.getDate_type())){
								tv_charge_je1.setText(fee.getCz_fee_price_real()+"元");
								tv_charge_dateType1.setText(fee.getDate_type_name());
								l_charge_je1.setVisibility(View.VISIBLE);
							}else if("1".equals(fee.getDate_type())){
								tv_charge_je2.setText(fee.getCz_fee_price_real()+"元");
								tv_charge_dateType2.setText(fee.getDate_type_name());
								l_charge_je2.setVisibility(View.VISIBLE);
							}else if("2".equals(fee.getDate_type())){
								tv_charge_je3.setText(fee.getCz_fee_price_real()+"元");
								tv_charge_dateType3.setText(fee.getDate_type_name());
								l_charge_je3.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case MESSAGE_QUERY_FEE_FAIL:
				if (mDialog != null) {
					mDialog.stop();
				}
				showToast("费用标准查询失败");
				break;
				
			case MESSAGE_GET_UNIONPAY_SUCCESS:
				// orderInfo was written by the worker thread before it posted this message.
				doStartUnionPayPlugin(orderInfo, "0");
				break;

			// The three server states map to pay_result_type 4, 3 and 2 before the dialog is
			// shown.
			case MESSAGE_CHECK_STATU_ALIPAY_DZF:// 待支付
				pay_result_type = 4;
				showResultDailog();
				break;

			case MESSAGE_CHECK_STATU_ALIPAY_ERROR:
				showToast("出现异常");
				break;

			case MESSAGE_CHECK_STATU_ALIPAY_FINISHED:
				pay_result_type = 3;
				showResultDailog();
				break;

			case MESSAGE_CHECK_STATU_ALIPAY_SUCCESS:
				pay_result_type = 2;
				showResultDailog();
				break;

			case MESSAGE_GET_ORDER_ERROR:
				Toast.makeText(Pay_chargeActivity.this, "获取订单失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 获取费用标准
	 */
	public void getFeeBz() {
		// Stopped by both the success and the failure result of the fee query.
		mDialog = new CustomProgressDialog(this);
		mDialog.start("加载中");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<String> params = new LinkedList<String>();
					params.add(sp.getString("userID", ""));

					String result = HttpServerUtil.sendRestData(
							"https://www.app.example/api/jygl/queryChargeFeeBZ",
							(LinkedList<String>) params);

					// A null, empty or exactly "ERROR1" reply, or any reply containing "error",
					// counts as a failure, as does any exception below.
					if (result == null || result.contains("error")
							|| "".equals(result)
							|| "ERROR1".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_QUERY_FEE_FAIL);
						return;
					}

					Message msg = new Message();
					msg.what = MESSAGE_QUERY_FEE_SUCCESS;
					// The raw string is handed over, and the handler parses it on the main thread.
					msg.obj = result;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler
							.sendEmptyMessage(MESSAGE_QUERY_FEE_FAIL);
				}
			}
		}).start();
	}

	/**
	 * 跳转至我的钱包
	 */
	public void getPaySuccess(){
		 // The same navigation as the MESSAGE_PAY_SUCCESS case: open the wallet screen and close
		 // this one.
		 Intent intent = new Intent(this, MyWalletActivity.class);
		 startActivity(intent);
		 finish();
	}

	/**
	 * 显示结果
	 */
	public void showResultDailog(){
		// Only the success state writes is_vip as "1"; commit writes synchronously before the
		// dialog appears.
		if(pay_result_type == 2){
			message = "支付成功";
			edit = sp.edit();
			edit.putString("is_vip", "1");
			edit.commit();
		}else if(pay_result_type == 3){
			message = "交易完成";
		}else if(pay_result_type == 4){
			message = "支付未完成";
		}else{
			message = "交易失败";
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// States 2 and 3 open HyMapActivity with a pay_result extra and close this screen;
				// other states only toast and leave the user here.
				if(pay_result_type == 2 || pay_result_type == 3){
					showToast(message);
					Intent intent = new Intent(Pay_chargeActivity.this, HyMapActivity.class);
					intent.putExtra("pay_result", "succsess");
					startActivity(intent);
					Pay_chargeActivity.this.finish();
				}else{
					showToast(message);
				}
			}
		});
		builder.show();
	}
	
	/**
	 * 支付宝查询支付结果
	 */
	public void queryALiPayResult() {
		// The handler dismisses this dialog when the worker's message arrives.
		pd = ProgressDialog.show(this, "", "检查支付结果");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<String> params = new LinkedList<String>();
					// maliPay was set by getAliBill's worker before it posted SDK_PAY_FLAG, which
					// is what leads here.
					params.add(maliPay.getOut_trade_no());
					params.add("1");
					String result = HttpSendDataServer.sendRestData(
							"https://www.app.example/api/order/queryResultlForAlpay",
							(LinkedList<String>) params);
					if (result.contains("error") || "".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_ERROR);
						return;
					}
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
						return;
					}
					
					// The first matching keyword wins, so a body containing both "pay_success" and
					// "pay_wait" is reported as success; a body with none of the three keywords
					// posts the close code.
					if(result.contains("pay_success")){
						myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_SUCCESS);
					}else if(result.contains("pay_wait")){
						myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_DZF);
					}else if(result.contains("pay_finshed")){
						myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_FINISHED);
					}else{
						myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_CLOSE);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Parsing and network failures are reported as the error state, which shows
					// the exception toast.
					myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_ERROR);
				}
			}
		}).start();
	}

}
