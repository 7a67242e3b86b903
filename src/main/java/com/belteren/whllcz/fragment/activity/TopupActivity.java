/*
 * Lets the user enter a top-up amount, pay it through the Alipay SDK, and return to the wallet
 * screen on success. A click on the charge button checks the amount, copies the saved user ID into
 * dd_num and starts getAliBill. getAliBill's worker thread asks the server for an order string,
 * runs PayTask.payV2 on it and posts the result to myHandler. MyHandler is created on the main
 * thread and turns each message code into a toast or a switch to MyWalletActivity. The fields
 * total_fee, dd_num and orderInfo are written by the click handler or by the worker and read by
 * the other.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belteren.whllcz.R;
import com.belteren.whllcz.pay.PayResult;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.PublicControls;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值方式
 */
@SuppressLint("NewApi") 
public class TopupActivity extends BaseActivity implements View.OnClickListener{
	/** 获取数据成功*/
	public static final int MESSAGE_GET_SUCCESS = 0;
	private static final int MESSAGE_ERROR = -1;
	private static final int MESSAGE_NET_ERROR = -2;
	private static final int MESSAGE_GET_ORDER_FAIL = -3;
	private static final int MESSAGE_GET_ORDER_ERROR = -4;
	private static final int MESSAGE_PAY_SUCCESS = 3;
	private static final int SDK_PAY_FLAG = 1;
	private ImageButton ibBack;
	private SharedPreferences sp;
	private TextView tvType;
	private String[] type = {"支付宝"};
	private EditText etJE;
	
	/**
	 * Built during construction on the main thread without an explicit Looper, so handleMessage
	 * runs on the UI thread even when getAliBill's worker sends the message.
	 */
	MyHandler myHandler = new MyHandler();
	private Button btn_chrage;
	
	public class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The SDK result map arrives in msg.obj. Only a status of exactly "9000" opens the
			// wallet and finishes this screen; any other status shows the SDK's result text and
			// leaves the user here.
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(TopupActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(TopupActivity.this,MyWalletActivity.class);
					startActivity(intent);
					TopupActivity.this.finish();
					
				} else {
					Toast.makeText(TopupActivity.this, resultInfo,
							Toast.LENGTH_SHORT).show();

				}
				break;
			}

			// Code 3 opens the wallet with no toast, unlike the SDK branch above.
			case 3: //支付成功
				Intent intent1 = new Intent(TopupActivity.this,MyWalletActivity.class);
				startActivity(intent1);
				TopupActivity.this.finish();
				break;
			// A server response containing ERROR1 lands here and gives no visible feedback.
			case MESSAGE_NET_ERROR:
				break;
			case MESSAGE_GET_ORDER_FAIL:
				Toast.makeText(TopupActivity.this, "订单获取失败", 0).show();
				break;
			case MESSAGE_GET_ORDER_ERROR:
				Toast.makeText(TopupActivity.this, "出现异常请重试", 0).show();
				break;
			}
		}
	}
	 private static final int SDK_AUTH_FLAG = 2;

	    /**
	     * Set to the saved userID just before each request and sent as the first request
	     * parameter; it stays empty until the charge button passes validation.
	     */
	    private String dd_num = "";

	    /**
	     * 支付宝支付业务：入参商品金额
	     */
	    private String total_fee;

		/**
		 * Order string taken from the server's JSON and handed unchanged to PayTask.payV2.
		 */
		private String orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_topup);

        init();
    }
    
    private void init() {
    	sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        ibBack = (ImageButton) this.findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        
        
        tvType = (TextView) this.findViewById(R.id.tvType);
        tvType.setOnClickListener(this);
        
        etJE = (EditText) this.findViewById(R.id.etJE);
        
        btn_chrage = (Button)this.findViewById(R.id.btn_chrage);
		btn_chrage.setOnClickListener(this);
    }
	
    /**
     * 调用支付宝接口
     */
    public void getAliBill(){
    	  // The network call and payV2 both block, so they run on a new thread; only Handler
    	  // messages reach the UI from here.
    	  new Thread(new Runnable() {

              @SuppressLint("ShowToast")
              @Override
              public void run() {
                  try {
                      total_fee = etJE.getText().toString();
                      LinkedList<String> params = new LinkedList<String>();
                      params.add(dd_num);
//                      充值金额
                      params.add(total_fee);
                      //请求接口之参数
                      String url = "https://www.freight.example/api/order/getChargeBillForAlpay";
                      // Parameters are positional: user ID first, amount second.
                      String sendChargeAliPay = HttpSendDataServer.sendRestData(url, params);
                     
                      // The checks run in order. A body containing "error", or an empty body,
                      // means the order failed. Only otherwise is the ERROR1 marker looked for,
                      // and only after that is the body parsed as JSON with a required orderInfo
                      // key.
                      if (sendChargeAliPay.contains("error")||"".equals(sendChargeAliPay)) {
                          myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                      } else {
                    	  if(sendChargeAliPay.contains("ERROR1")){
                    		  myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    	  }else{
                    		  JSONObject object = new JSONObject(sendChargeAliPay);
                    		  
                    		  orderInfo = object.getString("orderInfo");
                    		  
                    		  PayTask alipay = new PayTask(TopupActivity.this);
                              // The true argument asks the SDK to show its own loading indicator.
                              // The call returns only once the payment flow ends, giving the
                              // status map.
                              Map<String, String> result = alipay.payV2(TopupActivity.this.orderInfo, true);
                              Log.i("msp", result.toString());
                              
                              
                              
                              Message msg = new Message();
                              msg.what = SDK_PAY_FLAG;                             
                              msg.obj = result;
                              myHandler.sendMessage(msg);
                    	  }
                          
                      }
                  } catch (Exception e) {
                      // A JSON or network exception is only printed; no message is sent, so the
                      // screen shows no toast for it.
                      e.printStackTrace();
                  }
              }
          }).start();
    }


    @Override
    public void onClick(View view) {
    	int id = view.getId();
    	switch (id) {
		case R.id.ibBack:
			Intent intent = new Intent(TopupActivity.this,MyWalletActivity.class);
			startActivity(intent);
			TopupActivity.this.finish();
			break;
		case R.id.tvType:
			// Offers the entries of type in a dialog and writes the chosen one into tvType.
			PublicControls.actionAlertDialog(TopupActivity.this, type, tvType);
			break;
		case R.id.btn_chrage:
			 total_fee = etJE.getText().toString();
			// Empty text is rejected before parseDouble runs. For "0" or "-5" the parsed value is
			// at most 0, so the second toast appears, while "0.01" passes and starts the request.
			if(total_fee.isEmpty()){
				showToast("金额不能为空");
			}else if(Double.parseDouble(total_fee)<=0){
				showToast("金额不能为0");
			}else{
				// Falls back to an empty ID when no userID is stored, and the request still goes
				// out.
				dd_num = sp.getString("userID", "");
				getAliBill();
			}
			break;

		default:
			break;
		}
    }


 

}
