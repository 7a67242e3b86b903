/*
 * Collects a phone number and a verification code in a fixed-size, non-cancelable dialog and binds
 * the number to the open_id passed in. Tapping the code link checks the number, asks the server
 * for a code on a worker thread and starts a 60-second countdown. Tapping confirm checks both
 * fields and posts them with open_id to the binding endpoint on another worker thread. Each worker
 * thread reports only through an integer code sent to handler, which shows the matching alert. On
 * a successful bind the returned user fields are saved to the userInfo preferences, and the host
 * is told only after the user acknowledges the success alert.
 */
package com.belteren.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;

import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 自定义dialog
 */
public class BdPhoneDialog extends Dialog {

    /**
     * Used to inflate the layout, read the screen size, build alerts and open the userInfo
     * preferences.
     */
    private Context context;
    /**
     * Phone and yzm are written on the UI thread just before a worker thread starts and are read
     * by that thread, so each request uses the values read at tap time.
     */
    private String Phone;
    private String yzm;
    private String hy_id;
    /**
     * Sent as the third parameter of the binding request.
     */
    private String open_id;
    private TextView tv_get_yzm, tv_error_tip;
    private EditText et_phone_no, et_yzm;
    private ImageView img_close;
    private ClickListenerInterface clickListenerInterface;
    private ImageView image_add_pic, image_plus_pic;
    private Button btn_comfrim;
    private SharedPreferences.Editor edit;
    /**
     * Codes sent to handler: -11 means the code could not be sent and 10 means the number is
     * already registered; the literals 5 (code sent), 0 (bind failed) and 6 (bind succeeded) are
     * used directly.
     */
    private final int MESSAGE_GETYZM_FAIL = -11;   //发送验证码失败
    private final int MESSAGE_ERROR_REPT = 10;    //号码已注册
    private SharedPreferences sp;


    /**
     * Callbacks the host supplies through setClicklistener; it must be set before the close icon
     * is tapped or a bind succeeds, because both paths call it without a null check.
     */
    public interface ClickListenerInterface {

        public void doClose();

        public void doOpenContent();

    }

    /**
     * Uses the adv_dialog style; the views are not created until onCreate runs init.
     */
    public BdPhoneDialog(Context context, String hy_id,String open_id) {
        super(context, R.style.adv_dialog);
        this.context = context;
        this.hy_id = hy_id;
        this.open_id = open_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * All three clickable views share clickListener, which dispatches on the view id.
     */
    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.bd_phone_dialog, null);
        setContentView(view);

        img_close = (ImageView) view.findViewById(R.id.img_close);
        img_close.setOnClickListener(new clickListener());
        et_phone_no = (EditText) view.findViewById(R.id.et_phone_no);
        et_yzm = (EditText) view.findViewById(R.id.et_yzm);
        tv_error_tip = (TextView) view.findViewById(R.id.tv_error_tip);

        btn_comfrim = (Button) view.findViewById(R.id.btn_comfrim);
        btn_comfrim.setOnClickListener(new clickListener());

        tv_get_yzm = (TextView) view.findViewById(R.id.tv_get_yzm);
        tv_get_yzm.setOnClickListener(new clickListener());




        // The window size is a fraction of the screen: on a 1080 x 1920 display the dialog is 918
        // px wide and 1497 px high, because the int cast truncates 1497.6.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 0.85); // 宽度
        lp.height = (int) (d.heightPixels * 0.78); // 高度
        dialogWindow.setAttributes(lp);
        // The back key and outside taps do not close the dialog, and the close icon only calls
        // doClose, so dismissing it is left to the host.
        setCancelable(false);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks on any other view reach default and are ignored.
            switch (v.getId()) {
                case R.id.img_close:
                    clickListenerInterface.doClose();
                    break;
                case R.id.btn_comfrim:
                    save();
                    break;
                case R.id.tv_get_yzm:
                    Validation();
                    break;
                default:
                    break;
            }
        }

    }

    //获取验证码校验
    private void Validation() {
        // An empty or malformed number only sets the error tip, and no request is sent.
        Phone = et_phone_no.getText().toString();
        if (!Phone.isEmpty()) {
            if (!isMobileNO(Phone)) {
                tv_error_tip.setText("手机号格式不正确");
            } else {
                // The network call runs off the UI thread. A JSON result of "ok" becomes code 5
                // and anything else becomes -11. Any exception, whether from the network, bad JSON
                // or a missing result key, also becomes -11.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        try {
                            LinkedList<String> params = new LinkedList<String>();
                            params.add(Phone);
                            String str = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getYzm", params);
                            JSONObject jsobj = new JSONObject(str);
                            if (jsobj.getString("result").equals("ok")) {
                                msg.what =5;
                            } else {
                                msg.what = MESSAGE_GETYZM_FAIL;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = MESSAGE_GETYZM_FAIL;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();

                // The countdown starts at once, whatever the request's outcome, and disables the
                // link for 60 seconds. Each one-second tick shows the whole seconds left, so 42500
                // ms remaining shows 42s. onFinish re-enables the link with a resend label.
                new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_yzm.setClickable(false);
                        tv_get_yzm.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_yzm.setText("重新发送");
                        tv_get_yzm.setClickable(true);
                    }
                }.start();

            }
        } else {
            tv_error_tip.setText("手机号不能为空");
        }
    }

    /**
     * Checks the number first and then the code, so an empty code is reported only after the
     * number passes.
     */
    private void save() {
        Phone = et_phone_no.getText().toString();
        yzm = et_yzm.getText().toString();
        if (!Phone.isEmpty()) {
            if (!isMobileNO(Phone)) {
                tv_error_tip.setText("手机号格式不正确");
            } else {
                if (!yzm.isEmpty()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            try {
                                LinkedList<String> params = new LinkedList<String>();
                                params.add(Phone);
                                params.add(yzm);
                                params.add(open_id);
                                String str = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/bindingPhone", params);
                                // An empty body and the literal ERROR1 are treated as a bind
                                // failure before any JSON parsing.
                                if (!("".equals(str))&&!("ERROR1".equals(str))){
                                    //判断是否存在false_reptPhone字段
                                    if(str.contains("false_reptPhone")){
                                        // The marker is searched for as raw text before parsing,
                                        // so a response containing it maps to code 10 even if it
                                        // is not valid JSON.
                                        msg.what=MESSAGE_ERROR_REPT;
                                    } else {
                                        // Each getString below throws if its key is missing, and
                                        // the exception ends in the catch as code 0. Nothing is
                                        // stored in that case, since commit runs only after all
                                        // eight puts succeed.
                                        JSONObject jsobj = new JSONObject(str);
                                        if (jsobj.getString("result").equals("ok")){
                                            // Mode 0 is MODE_PRIVATE; is_vip saved here is the
                                            // value CarInfoDialog reads from the same userInfo
                                            // file.
                                            sp = context.getSharedPreferences("userInfo", 0);
                                            edit = sp.edit();
                                            edit.putString("userID", jsobj.getString("id"));
                                            edit.putString("hy_id", jsobj.getString("hy_id"));
                                            edit.putString("jd_car", jsobj.getString("jd_car"));
                                            edit.putString("hy_phone_no", jsobj.getString("hy_phone_no"));
                                            edit.putString("is_vip", jsobj.getString("is_vip"));
                                            edit.putString("hy_tx_url", jsobj.getString("hy_tx_url"));
                                            edit.putString("rz_status", jsobj.getString("rz_status"));
                                            edit.putString("is_tms", jsobj.getString("is_tms"));
                                            // commit writes synchronously on this worker thread
                                            // before code 6 is sent, so the data is stored by the
                                            // time the success alert appears.
                                            edit.commit();
                                            msg.what=6;
                                        } else {
                                            msg.what = 0;
                                        }
                                    }
                                } else {
                                    msg.what = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.what = 0;
                            }
                            handler.sendMessage(msg);
                        }
                    }).start();

                } else {
                    tv_error_tip.setText("验证码不能为空");
                }
            }
        } else {
            tv_error_tip.setText("手机号不能为空");
        }


    }

    /**
     * 正则验证手机号合法性
     */
    private boolean isMobileNO(String mobiles) {
        // Accepts an optional 0, 86 or 17951 prefix, then a three-digit block from the listed
        // ranges, then exactly eight digits. 13812345678 matches as 138 plus 12345678, and
        // 8613812345678 also matches using the 86 prefix. 12812345678 fails because 12 is not
        // listed.
        return Pattern.matches("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[0-9]|16[0-9]|19[0-9])[0-9]{8}$", mobiles);
    }

    /**
     * The handler is created with no Looper argument, so messages run on the thread that
     * constructed the dialog; all alerts are built here rather than on the worker threads.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_GETYZM_FAIL:
                    // Failure and info alerts have empty button listeners, so tapping the button
                    // only closes the alert and leaves this dialog open for another try.
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("验证码发送失败")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                    break;
                case 5:
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("验证码已发送")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                    break;
                case 0:
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("绑定失败")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                    break;
                case MESSAGE_ERROR_REPT:
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("手机号已注册")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).create().show();
                    break;
                case 6:
                    new AlertDialog.Builder(context).setTitle("提示")
                            .setMessage("绑定成功")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This is the only path where the dialog closes
                                            // itself: the host is notified first, then the dialog
                                            // is dismissed.
                                            clickListenerInterface.doOpenContent();
                                            BdPhoneDialog.this.dismiss();
                                        }
                                    }).create().show();
                    break;
            }
        }
    };
}
