/*
 * Lets the user pay a bill or top up an account through Alipay, WeChat Pay or UnionPay. getData
 * reads the bill type, amount and order number from the launching Intent. onClick records the
 * chosen channel and, on confirm, starts that channel's worker thread. Each worker posts its
 * server reply to the UI thread as a MyHandler message. Alipay runs the SDK and, on status 9000,
 * calls queryALiPayResult to confirm with the server; UnionPay fetches orderInfo and hands it to
 * the plugin; WeChat only hands the request to the WeChat app. A confirmed Alipay outcome ends in
 * showResultDailog, which returns RESULT_OK for success or completion.
 */
package com.belteren.whllcz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.belteren.whllcz.entity.ALiPayEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.fragment.activity.HyMapActivity;
import com.belteren.whllcz.pay.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择支付方式
 *
 */
public class SelectPayTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All these codes share the single switch in MyHandler.handleMessage, so each value must stay
     * distinct; SDK_PAY_FLAG carries the Alipay result map in msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    public static final int MESSAGE_GET_SUCCESS = 0;
    private static final int MESSAGE_PAY_SUCCESS = 3;
    private static final int MESSAGE_GET_UNIONPAY_SUCCESS = 5;
    private static final int MESSAGE_ERROR = -1;
    private static final int MESSAGE_NET_ERROR = -2;
    private static final int MESSAGE_GET_ORDER_FAIL = -3;
    private static final int MESSAGE_GET_ORDER_ERROR = -4;
    public static final int MESSAGE_CHECK_STATU_ALIPAY_SUCCESS = 10;
    public static final int MESSAGE_CHECK_STATU_ALIPAY_DZF = 11;
    public static final int MESSAGE_CHECK_STATU_ALIPAY_CLOSE = 13;
    public static final int MESSAGE_CHECK_STATU_ALIPAY_ERROR = 14;
    public static final int MESSAGE_CHECK_STATU_ALIPAY_FINISHED = 15;
    public static final int MESSAGE_CHECK_STATU_WXPAY_SUCCESS = 20;
    /**
     * Static, so it outlives this activity; wxpay sets it from the server reply and also stores it
     * in MainApplication.mainInfo.
     */
    public static String wx_out_trade_no = "";//获取的商户订单号

    private RelativeLayout r_alipay; // 支付宝支付
    private RelativeLayout r_wxpay;//微信支付
    private RelativeLayout r_unionpay;//银联
    private ImageView img_alipay_select;//支付宝选取
    private ImageView img_wxpay_select;//微信选取
    private ImageView img_zspay_select;//银联选取
    /**
     * Only 1, 2 and 4 are ever set, by the three row clicks, and the confirm branch dispatches on
     * exactly these values; 1 applies when no row was tapped.
     */
    private int pay_type = 1;//支付类型 1：支付宝支付，2：微信支付，4：银联支付
    private EditText t_xc_total_fee;//总费用
    private Button btn_confirm_pay;//确定
    private ImageButton btn_back_bill;//返回
    private TextView tv_title;

    /**
     * Set only by getAliBill; queryALiPayResult reads its out_trade_no, so the query relies on
     * getAliBill having parsed a reply first.
     */
    private ALiPayEntity maliPay;// 订单实体
    private IWXAPI api;
    private ProgressDialog pd;
    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * binds to the main looper and every worker thread's message is handled on the UI thread.
     */
    MyHandler myHandler = new MyHandler();
    private String total_fee; //总金额
    /**
     * Sent in every order request; it comes from the Yd_number extra.
     */
    private String dd_num;//订单号
    private String bill_type = "2";//账单类型 //1：结算账单，2：充值账单
    private TextView tv_jyje;//交易金额
    /**
     * Written by the charge and UnionPay workers before they post, then read on the UI thread when
     * MESSAGE_GET_UNIONPAY_SUCCESS is handled.
     */
    private String orderInfo;

    /**
     * Starts at 1, which showResultDailog would report as failure; MyHandler overwrites it before
     * each dialog.
     */
    private int pay_result_type = 1;//支付结果类型 2:支付成功，3：交易完成，4：支付未完成，其他：交易失败

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_pay_type);
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        r_alipay = (RelativeLayout) findViewById(R.id.r_alipay);
        r_alipay.setOnClickListener(this);
        r_wxpay = (RelativeLayout) findViewById(R.id.r_wxpay);
        r_wxpay.setOnClickListener(this);
        r_unionpay = (RelativeLayout) findViewById(R.id.r_unionpay);
        r_unionpay.setOnClickListener(this);

        img_alipay_select = (ImageView) findViewById(R.id.img_alipay_select);
        img_wxpay_select = (ImageView) findViewById(R.id.img_wxpay_select);
        img_zspay_select = (ImageView) findViewById(R.id.img_zspay_select);

        btn_confirm_pay = (Button) findViewById(R.id.btn_confirm_pay);
        btn_confirm_pay.setOnClickListener(this);

        btn_back_bill = (ImageButton) findViewById(R.id.btn_back_bill);
        btn_back_bill.setOnClickListener(this);

        t_xc_total_fee = (EditText) findViewById(R.id.t_xc_total_fee);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_jyje = (TextView) findViewById(R.id.tv_jyje);
        // getData runs last because it writes into tv_title, tv_jyje and t_xc_total_fee, which
        // must already be found.
        getData();
    }

    /**
     * 获取页面传递的数据
     */
    public void getData() {
        Intent intent = getIntent();
        bill_type = intent.getStringExtra("bill_type");
        // Example: bill_type "1" shows the settlement title and locks the amount; "2", any other
        // value or a missing extra (null) shows the recharge title and lets the user type the
        // amount.
        if ("1".equals(bill_type)) {
            tv_title.setText("结算");
            tv_jyje.setText("交易金额(¥)：");
            t_xc_total_fee.setEnabled(false);
        } else {
            tv_title.setText("充值");
            tv_jyje.setText("充值金额(¥)：");
            t_xc_total_fee.setEnabled(true);
        }
        // A missing Money extra leaves the field empty, which the confirm button then rejects.
        t_xc_total_fee.setText(intent.getStringExtra("Money"));
        dd_num = intent.getStringExtra("Yd_number");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_bill: //后退
                finish();
                break;
            case R.id.r_alipay: //选中支付宝集合
                // Each row click marks its own icon selected, clears the other two and records the
                // channel in pay_type.
                img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
                img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                pay_type = 1;
                break;
            case R.id.r_wxpay: //选中微信集合
                img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
                img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                pay_type = 2;
                break;
            case R.id.r_unionpay: //选中银联集合
                img_alipay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                img_wxpay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_select));
                img_zspay_select.setImageDrawable(getResources().getDrawable(R.drawable.img_selected));
                pay_type = 4;
                break;
            case R.id.btn_confirm_pay: //确定支付
                // Rejects an empty field and the exact text "0"; other text such as "0.00" or "00"
                // passes on to the chosen channel.
                if (t_xc_total_fee.getText().toString().isEmpty() || "0".equals(t_xc_total_fee.getText().toString())) {
                    showToast("金额不能为空或0");
                    break;
                }
                // pay_type holds one value, so at most one of these three branches runs.
                if (pay_type == 1) { //支付宝支付
                    getAliBill();
                }
                if (pay_type == 2) { //微信支付
                    wxpay();
                }
                if (pay_type == 4) { //银联支付
                    getUnionPayBill();
                }
                break;
            default:
        }
    }

    /**
     * 支付宝支付
     */
    public void getAliBill() {
        // payV2 blocks until the Alipay flow returns, so the request and the payment run on a new
        // thread and report back only through myHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    total_fee = t_xc_total_fee.getText().toString();
                    // The request lists the order number first, then the amount.
                    LinkedList<String> data = new LinkedList<>();
                    data.add(dd_num);
                    data.add(total_fee);
                    String val = HttpSendDataServer.sendRestData("https://www.freight.example/api/order/getXcBillForAlpay", data);
                    // "error" is matched case-sensitively, so a reply containing ERROR1 passes
                    // this test and reaches the server-error branch below; an empty reply counts
                    // as a failed fetch.
                    if (val.contains("error") || "".equals(val)) { //获取失败
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                        return;
                    }
                    if (val.contains("ERROR1")) { //服务器异常
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    }
                    // fastjson maps the reply onto ALiPayEntity; a missing or empty orderInfo
                    // leaves nothing to pay, so it is reported as a failed order fetch.
                    maliPay = JSON.parseObject(val, ALiPayEntity.class);
                    if (maliPay.getOrderInfo() == null || "".equals(maliPay.getOrderInfo())) {
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                        return;
                    }
                    PayTask payTask = new PayTask(SelectPayTypeActivity.this);
                    // The second argument asks the SDK to show its loading indicator; MyHandler
                    // wraps the returned map in PayResult.
                    Map<String, String> result = payTask.payV2(maliPay.getOrderInfo(), true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                }
            }
        }).start();
    }

    /**
     * 支付宝支付
     */
    public void getChargeAliBill() {
        // Same flow as getAliBill, but against the charge endpoint with a third request element
        // "1", and orderInfo is read with org.json into the field instead of into maliPay.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    total_fee = t_xc_total_fee.getText().toString();
                    LinkedList<String> data = new LinkedList<>();
                    data.add(dd_num);
                    data.add(total_fee);
                    data.add("1");
                    String val = HttpSendDataServer.sendRestData("https://www.freight.example/api/order/getChargeBillForAlpay", data);
                    if (val.contains("error") || "".equals(val)) { //获取失败
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                        return;
                    }
                    if (val.contains("ERROR1")) { //服务器异常
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(val);

                    // getString throws if the key is missing, which lands in the catch below.
                    orderInfo = jsonObject.getString("orderInfo");

                    PayTask payTask = new PayTask(SelectPayTypeActivity.this);
                    Map<String, String> result = payTask.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    myHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 查询阿里支付结果
     */
    public void queryALiPayResult() {
        // The progress dialog is shown on the calling UI thread before the worker starts;
        // MyHandler dismisses it on the next message it handles.
        pd = ProgressDialog.show(SelectPayTypeActivity.this, "", "检查支付结果");
        new Thread(new Runnable() {
        @Override
        public void run() {
            try {

                LinkedList<String> data = new LinkedList<>();
                // Looks the payment up by the merchant trade number that getAliBill saved; the
                // second element is "0".
                data.add(maliPay.getOut_trade_no());
                data.add("0");
                String val = HttpSendDataServer.sendRestData("https://www.freight.example/api/order/queryResultlForAlpay", data);
                // The order of tests matters: a reply containing both "error" and "pay_success" is
                // reported as a failed query, because the error test runs first.
                if (val.contains("error") || "".equals(val)) {
                    myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_ERROR);//查询失败
                    return;
                }
                if (val.contains("ERROR1")) { //服务器异常
                    myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    return;
                }
                // Status words are matched as substrings in this order, with "pay_finshed" matched
                // exactly as spelled here; a reply matching none of them counts as a closed trade.
                if (val.contains("pay_success")) {  //支付成功
                    myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_SUCCESS);
                    return;
                } else if (val.contains("pay_wait")) {
                    myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_DZF); //支付宝待支付
                    return;
                } else if (val.contains("pay_finshed")) {
                    myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_FINISHED); //支付已完成
                    return;
                } else {
                    myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_CLOSE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(MESSAGE_CHECK_STATU_ALIPAY_ERROR);//查询失败
            }
        }
    }).

    start();
}


    /**
     * wx支付
     */
    public void wxpay() {
        // The WeChat API object is created on the UI thread before the worker starts, and the
        // toast tells the user the order is being fetched.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID"); //注册微信APP
        Toast.makeText(this, "获取订单中..", Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    total_fee = t_xc_total_fee.getText().toString();
                    LinkedList<String> data = new LinkedList<>();
                    // The WeChat request lists "3" first, then the order number and the amount.
                    data.add("3");
                    data.add(dd_num);
                    data.add(total_fee);
                    String retval = HttpSendDataServer.sendRestData("https://www.freight.example/api/order/getXcBillForWxpay", data);
                    Log.e("get server pay params:", retval);
                    JSONObject json = new JSONObject(retval);
                    // A reply without retcode is taken as the payment parameters; a reply with
                    // retcode is an error, whose retmsg is logged and reported as a failed fetch.
                    if (null != json && !json.has("retcode")) {
                        // Each field is copied from the reply as a string; a missing key throws
                        // and is reported as MESSAGE_GET_ORDER_ERROR.
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        // Saved before sendReq, both statically and in MainApplication.mainInfo
                        // with pay_type "0", so the trade number is kept beyond this screen.
                        wx_out_trade_no = json.getString("out_trade_no");
                        MainApplication.mainInfo.AddMainInfo("wx_out_trade_no", wx_out_trade_no);
                        MainApplication.mainInfo.AddMainInfo("pay_type", "0");
                        // MyHandler does nothing for MESSAGE_GET_SUCCESS beyond the shared dialog
                        // dismissal; when sendReq returns false, no message is posted.
                        if (api.sendReq(req)) {
                            myHandler.sendEmptyMessage(MESSAGE_GET_SUCCESS);
                        }
                    } else {
                        Log.d("PAY_GET", "返回错误" + json.getString("retmsg"));
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                    }
                } catch (Exception e) {
                    // Exceptions here show the retry toast, which differs from the failed-fetch
                    // toast used for a retcode reply.
                    myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_ERROR);
                }
            }
        }).

                start();
    }


    /**
     * 获取银联账单
     */
    public void getUnionPayBill() {
        // Fetches the UnionPay order info in the background, then hands it to the UI thread, where
        // MyHandler calls doStartUnionPayPlugin with mode "0".
        Toast.makeText(this, "获取订单中..", Toast.LENGTH_LONG).show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    total_fee = t_xc_total_fee.getText().toString();
                    LinkedList<String> data = new LinkedList<>();
                    data.add(dd_num);
                    data.add(total_fee);
                    String val = HttpSendDataServer.sendRestData("https://www.freight.example/api/order/getBillForUnionPay", data);
                    if (val.contains("error") || "".equals(val)) { //获取失败
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                        return;
                    }
                    if (val.contains("ERROR1")) { //服务器异常
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(val);

                    // Stored in the field because the posted message carries only its code;
                    // MyHandler reads orderInfo when it handles MESSAGE_GET_UNIONPAY_SUCCESS.
                    orderInfo = jsonObject.getString("orderInfo");

                    myHandler.sendEmptyMessage(MESSAGE_GET_UNIONPAY_SUCCESS);

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_FAIL);
                }
            }
        }).

                start();
    }

    /**
     * 启动银联支付
     *
     * @param orderInfo 银联请求信息，由服务器端传回来
     */
    public void doStartUnionPayPlugin(String orderInfo, String mode) {
        // startPay returns a status code; only 2 and -1 lead to the install prompt, and no other
        // code is acted on here.
        int ret = UPPayAssistEx.startPay(SelectPayTypeActivity.this, null, null, orderInfo, mode);//银联提示是否安装
        if (ret == 2 || ret == -1) { //控件未安装或需要升级
            Log.e("信息", " plugin not found or need upgrade!!!");
            // 需要重新安装控件
            AlertDialog.Builder builder = new AlertDialog.Builder(SelectPayTypeActivity.this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative slot carries the 确定 label and installs the plugin, while the positive
            // slot carries 取消 and only dismisses.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(SelectPayTypeActivity.this);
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

    /**
     * Shared between showResultDailog and its button listener, which toasts the same text.
     */
    String message = "";

    /**
     * Runs on the main looper; every message first dismisses the progress dialog from
     * queryALiPayResult, if one was shown, and is then dispatched by code.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (pd != null) pd.dismiss();
            switch (msg.what) {
                case MESSAGE_PAY_SUCCESS: //支付成功
                    Intent intent1 = new Intent(SelectPayTypeActivity.this, HyMapActivity.class);
                    startActivity(intent1);
                    finish();
                    break;
                case MESSAGE_GET_SUCCESS:
                    break;
                // The Alipay client result: 9000 leads to a server query through queryALiPayResult
                // before any success is shown, while any other status only shows the SDK's result
                // text.
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) { //支付成功,等待服务器结果
                        queryALiPayResult();
                    } else {
                        Toast.makeText(SelectPayTypeActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case MESSAGE_GET_ORDER_FAIL:
                    Toast.makeText(SelectPayTypeActivity.this, "订单获取失败", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_GET_ORDER_ERROR:
                    Toast.makeText(SelectPayTypeActivity.this, "出现异常请重试", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_CHECK_STATU_ALIPAY_ERROR:
                    Toast.makeText(SelectPayTypeActivity.this, "支付结果查询失败", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_CHECK_STATU_ALIPAY_CLOSE:
                    Toast.makeText(SelectPayTypeActivity.this, "交易失败", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_NET_ERROR:
                    Toast.makeText(SelectPayTypeActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                    break;
                // The three query outcomes set pay_result_type to 2, 4 or 3 before
                // showResultDailog reads it.
                case MESSAGE_CHECK_STATU_ALIPAY_SUCCESS: //支付宝支付成功
                    pay_result_type = 2;
                    showResultDailog();
                    break;
                case MESSAGE_GET_UNIONPAY_SUCCESS: //跳转至银联
                    doStartUnionPayPlugin(orderInfo, "0");
                    break;
                case MESSAGE_CHECK_STATU_ALIPAY_DZF: //待支付
                    pay_result_type = 4;
                    showResultDailog();
                    break;
                case MESSAGE_CHECK_STATU_ALIPAY_FINISHED: //交易完成
                    pay_result_type = 3;
                    showResultDailog();
                    break;
                default:
                    break;
            }
        }
    }

    public void getPaySuccess() {



    }


    /**
     * Example: pay_result_type 2 shows 支付成功 and 3 shows 交易完成, and both close the screen with
     * RESULT_OK on OK; 4 or any other value only toasts and keeps the screen open.
     */
    public void showResultDailog() {
        if (pay_result_type == 2) {
            message = "支付成功";
        } else if (pay_result_type == 3) {
            message = "交易完成";
        } else if (pay_result_type == 4) {
            message = "支付未完成";
        } else {
            message = "交易失败";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_info);
        dialog.setTitle("提示");
        dialog.setMessage(message);
        // Cancelable, so Back closes the dialog without running the button listener, which leaves
        // the activity open with no result set.
        dialog.setCancelable(true);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pay_result_type != 2 && pay_result_type != 3) { //未支付,或者未完成
                    showToast(message);
                } else { //支付成功或者交易完成
                    showToast(message);
                    Intent intent = new Intent();
                    // The caller receives the result type (2 or 3) and the pay_result extra
                    // holding the literal "succsess".
                    intent.putExtra("pay_result_type", pay_result_type);
                    intent.putExtra("pay_result", "succsess");
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        dialog.show();
    }
}
