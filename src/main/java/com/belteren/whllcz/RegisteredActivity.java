/*
 * Runs a phone-number registration screen: the user enters a phone number, asks for an SMS
 * verification code, then submits phone, password and code. Each network call runs on a new
 * background thread and reports back by posting a numeric Message code to the handler field. The
 * handler turns each code into a toast or, for a successful registration, a confirmation dialog
 * that closes the screen. A 60-second CountDownTimer blocks repeat code requests and is cancelled
 * when the activity is destroyed. On first open, an agreement dialog must be accepted, with the
 * choice stored in the "userInfo" preferences, or the user is sent to login.
 */
package com.belteren.whllcz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.XyYsDialog;
import com.belteren.whllcz.entity.RegisterEntity;
import com.belteren.whllcz.entity.TypeEntity;
import com.belteren.whllcz.fragment.activity.MyProtocol;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDialog;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.TextCheckUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegisteredActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btBack, is_see;
    private Button myCarType, btRegister;
    private EditText etPhone, etPwd, et_yzm;
    private TextView tvProtocol, tv_get_yzm, tv_change_rl;
    private List<TypeEntity> list;
    private CustomProgressDialog mDialog;
    /**
     * Written on the UI thread just before a worker thread starts, and read by that thread to
     * build the request.
     */
    private String CarType, Pwd, Phone, ConPwd, Validation, result, CarNum;
    private JSONObject object;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Shared field that the registration thread fills and posts; the code request thread uses its
     * own local Message instead.
     */
    private Message msg;
    private RegisterEntity reEntity;
    /**
     * Index of the item picked in the car type dialog, in the same order as the names built from
     * list.
     */
    private int subscript;
    private String url = "api/querySelectData/";
    private String car = "car_type";
    /**
     * True while the password field shows plain text; each eye-button tap flips it along with the
     * transformation and icon.
     */
    private boolean is_psd_see = false;
    private XyYsDialog xyYsDialog;
    /**
     * Kept in a field so a new code request can cancel the previous countdown and onDestroy can
     * stop it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_regiter_new);
        init();
    }

    @Override
    protected void onDestroy() {
        // Stops further onTick calls, which would otherwise keep updating a view of a destroyed
        // activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void init() {
        // This preferences file holds the "is_agree_xy" flag that decides whether the agreement
        // dialog appears.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        etPhone = (EditText) findViewById(R.id.et_username);
        etPwd = (EditText) findViewById(R.id.et_password);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        tv_get_yzm = (TextView) findViewById(R.id.tv_get_yzm);
        tv_get_yzm.setOnClickListener(this);
        tv_change_rl = (TextView) findViewById(R.id.tv_change_rl);
        tv_change_rl.setOnClickListener(this);
        btRegister = (Button) findViewById(R.id.btRegister);
        btRegister.setOnClickListener(this);
        tvProtocol = (TextView) findViewById(R.id.tvProtocol);
        tvProtocol.setOnClickListener(this);
        is_see = (ImageButton) findViewById(R.id.is_see);
        is_see.setOnClickListener(this);

        // Show the agreement dialog until the user has accepted it once
        if (!sp.getString("is_agree_xy", "").equals("1")) {
            xyYsDialog = new XyYsDialog(this);
            // Back and outside taps cannot close the dialog, so the user must choose confirm or
            // cancel.
            xyYsDialog.setCancelable(false);
            xyYsDialog.setClicklistener(new XyYsDialog.ClickListenerInterface() {
                @Override
                public void comfrim() {
                    xyYsDialog.dismiss();
                    edit = sp.edit();
                    edit.putString("is_agree_xy", "1");
                    // commit writes at once; with the flag at "1", later openings skip the dialog.
                    edit.commit();
                }

                @Override
                public void cancel() {
                    // Declining the agreement leaves registration entirely and opens the login
                    // screen.
                    intent2Activity(LoginActivity.class);
                    finish();
                }
            });
            xyYsDialog.show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.btRegister:
                Register();
                break;
            case R.id.is_see:
                // HideReturnsTransformationMethod shows the characters as typed, while
                // PasswordTransformationMethod masks them.
                if (is_psd_see) {
                    etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    is_see.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_no_white));
                    is_psd_see = false;
                } else {
                    etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    is_see.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_white));
                    is_psd_see = true;
                }
                break;
            case R.id.tvProtocol:
                intent2Activity(MyProtocol.class);
                break;
            // Switches to the login screen and finishes this one, so Back from login does not
            // return here.
            case R.id.tv_change_rl:
                intent2Activity(LoginActivity.class);
                finish();
                break;
            case R.id.tv_get_yzm:
                Validation();
                break;
        }
    }

    /**
     * Lists the names as single-choice items; tapping one records its index in subscript and shows
     * the name as the button text.
     */
    private void ShowChoise(final String[] str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);// 选择车型
        builder.setTitle("选择一个车型");
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                subscript = which;
                myCarType.setText(str[which]);
            }
        });
        builder.show();
    }

    /**
     * Fetches the options for the given type key on a worker thread. A null reply, the text "[]",
     * or one containing "error" posts code -1. Otherwise each entity's name is copied in list
     * order into a String[] sent with code 99.
     */
    private void type(final String type) {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = HttpSendDataServer.getOne(RegisteredActivity.this, url, type);
                    msg = new Message();
                    if (result != null && !"[]".equals(result) && !result.contains("error")) {
                        list = JsonDataAnalysis.QueryType(result);
                        String[] str = new String[list.size()];
                        for (int i = 0; i < list.size(); i++) {
                            str[i] = list.get(i).getName();
                        }
                        msg.what = 99;
                        msg.obj = str;
                    } else {
                        msg.what = -1;
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    /**
     * Checks the number locally, then starts the request thread and the countdown together; the
     * timer does not wait for the server reply.
     */
    private void Validation() {
        Phone = etPhone.getText().toString();
        if (!Phone.isEmpty()) {
            if (!isMobileNO(Phone)) {
                this.showToast("手机号格式不正确");
            } else {
                Thread mThread = new Thread(new Runnable() {
                    public void run() {
                        Message msg = Message.obtain();
                        try {
                            LinkedList<String> value = new LinkedList<String>();
                            value.add(Phone);
                            String result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getYzm", value);
                            // An empty reply or "ERROR1" is a failure. Any other reply must parse
                            // as JSON with "result" equal to "ok" to give code 5. A missing
                            // "result" key throws, and the catch maps that to code 0.
                            if ("".equals(result) || "ERROR1".equals(result)) {
                                msg.what = 0;
                            } else {
                                JSONObject object = new JSONObject(result);
                                if (object.getString("result").equals("ok")) {
                                    msg.what = 5;
                                } else {
                                    msg.what = 0;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = 0;
                        }
                        handler.sendMessage(msg);
                    }
                });
                mThread.start();
                // Cancels a countdown still running so two timers never write to the same label.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(60000, 1000) {//第一个参数表示总时间，第二个参数表示间隔时间。
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_get_yzm.setClickable(false);
                        // Integer division drops the fraction, e.g. 59400 ms left shows "59s".
                        tv_get_yzm.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        tv_get_yzm.setText("重新发送");
                        // The label becomes clickable again only when the full 60 seconds end.
                        tv_get_yzm.setClickable(true);
                    }
                };
                countDownTimer.start();
            }
        } else {
            this.showToast("手机号不能为空");
        }
    }

    /**
     * Accepts exactly 11 digits starting with 13, 14, 16, 17, 18, 19 or 15 followed by any digit
     * but 4. For example, "13812345678" matches as "138" plus eight digits, while "15412345678"
     * and "12012345678" fail.
     */
    private boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(16[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9])|(19[0-9]))\\d{8}$");
        return p.matcher(mobiles).matches();
    }

    /**
     * Checks run in order and only the first failure is shown: empty phone, empty password,
     * letter-and-digit rule, length 6 to 20 inclusive, empty code. The phone format is not checked
     * here, unlike in Validation.
     */
    private void Register() {
        Phone = etPhone.getText().toString();
        Pwd = etPwd.getText().toString();
        Validation = et_yzm.getText().toString();

        if (Phone.isEmpty()) {
            showToast("手机号不能为空");
        } else if (Pwd.isEmpty()) {
            showToast("密码不能为空");
        } else if (!TextCheckUtil.isLetterDigit(Pwd)) {
            showToast("密码应包含字母和数字");
        } else if (Pwd.length() < 6 || Pwd.length() > 20) {
            showToast("请设置6-20位字母和数字组合");
        } else if (Validation.isEmpty()) {
            showToast("验证码不能为空");
        } else {
            mDialog = new CustomProgressDialog(this);
            // The progress dialog stays up until the handler processes the next message of any
            // code.
            mDialog.start("操作中...");
            Thread mThread = new Thread(new Runnable() {
                public void run() {
                    msg = Message.obtain();
                    try {
                        HashMap<String, String> mparams = new HashMap<String, String>();
                        mparams.put("hy_account", Phone);
                        mparams.put("hy_password", Pwd);
                        mparams.put("yzm", Validation);
                        result = HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/hy/register", mparams);
                        object = new JSONObject(result);
                        // An "error" key takes priority over "result": "error003" maps to code 3
                        // and any other value to 4.
                        if (object.has("error")) {
                            if (object.getString("error").equals("error003")) {
                                msg.what = 3;
                            } else {
                                msg.what = 4;
                            }
                        } else {
                            // If the reply has neither key, msg.what keeps the 0 from
                            // Message.obtain, so the user sees the generic exception toast.
                            if (object.has("result")) {
                                if (object.getString("result").equals("ok")) {
                                    msg.obj = object.getString("result");
                                    msg.what = 6;
                                } else {
                                    // Known result codes map one to one: error001 to 1 (already
                                    // registered), error002 to 2 (code expired), error003 to 3
                                    // (wrong code); anything else gives 4.
                                    if (object.getString("result").equals("error001")) {
                                        msg.what = 1;
                                    } else if (object.getString("result").equals("error002")) {
                                        msg.what = 2;
                                    } else if (object.getString("result").equals("error003")) {
                                        msg.what = 3;
                                    } else {
                                        msg.what = 4;
                                    }
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = 0;
                    }
                    handler.sendMessage(msg);
                }
            });
            mThread.start();
        }
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and may
     * touch views and dialogs. The worker threads post to it from their own threads.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg2) {
            switch (msg2.what) {
                case 0:
                    showToast("出现异常");
                    break;
                case 1:
                    showToast("手机号已注册");
                    break;
                case 2:
                    showToast("验证码超时");
                    break;
                case 3:
                    showToast("验证码错误");
                    break;
                case 4:
                    showToast("注册异常");
                    break;
                case 5:
                    showToast("发送验证码成功");
                    break;
                case 6:// 注册成功
                    // Only a "result" of "ok" reaches this case; the dialog's button closes the
                    // registration screen.
                    CustomDialog.Builder builder = new CustomDialog.Builder(RegisteredActivity.this);
                    builder.setMessage("账户注册成功");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            overridePendingTransition(R.anim.enteralpha, R.anim.outalpha);
                            finish();
                        }
                    });
                    builder.create().show();
                    break;
                case 99:
                    // The String[] built in type(), passed on unchanged to the choice dialog.
                    String[] str = (String[]) msg2.obj;
                    ShowChoise(str);
                    break;
                case -1:
                    showToast("查询失败");
                    break;
            }
            // Runs after every message code, so code-request replies also stop it; mDialog stays
            // null until a registration has been submitted.
            if (mDialog != null) {
                mDialog.stop();
            }
        }
    };
}
