/*
 * Shows a login screen that signs a user in by password, SMS code, QQ or WeChat, running each
 * network call on a worker thread and sending the outcome to one Handler as a numeric code. On
 * success the server's user fields are written to the "userInfo" SharedPreferences, a
 * visit-statistics call starts, and the next screen is chosen from the stored is_tms value. QQ
 * login runs through the QQ SDK's listener: loginListener stores the token and openid,
 * updateUserInfo loads the profile into userEntity, and login_sf posts it to the server. The
 * fields username, password, yzm, login_type, openid and three_login_type are set on the UI thread
 * and then read by the worker threads started after them. An update check compares the server
 * version with versionCode and offers a download that is installed only if its signatures match
 * this app's.
 */
package com.belteren.whllcz;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.qq.Util;
import com.belteren.whllcz.entity.UserEntity;
import com.belteren.whllcz.fragment.activity.HyMapActivity;
import com.belteren.whllcz.fragment.activity.PzglActivity;
import com.belteren.whllcz.utils.AdvDialog;
import com.belteren.whllcz.utils.Alert;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.SystemUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private long mExitTime;
    /**
     * Relative endpoint that checkUpdate passes to HttpSendDataServer.getOne together with the
     * installed version name.
     */
    private String path = "api/update/version/1";
    /**
     * Set in the download's onStart and in downloadShow; onLoading checks it for null because
     * progress can arrive before a dialog exists.
     */
    private ProgressDialog prDialog;//下载进度条
    /**
     * Written by the update-check thread and read later on the UI thread by showUpdateDialog,
     * after message 8 arrives.
     */
    private String content, url;//版本更新内容  下载地址
    private Intent intent;//点击安装
    private EditText et_username, et_password, et_yzm;//登陆信息
    private TextView ForgetPwd;//忘记密码
    private String username = "";
    private String password = "";
    private String yzm = "";
    private Button btn_login;//登陆
    /**
     * Shared by the login_sf and visiterTj threads, which each replace it with a new Message
     * before use; login and Validation use local messages instead.
     */
    private Message msg;
    private TextView tv_change_rl;//立即注册
    private TextView tv_get_yzm;//获取验证码
    private LinearLayout ll_yzm;//验证码布局
    private RelativeLayout rl_psd;//密码布局
    private RelativeLayout rl_sf_login;//三方登陆
    private TextView tv_login_type;//登陆方式
    private ImageButton is_see;//查看密码是否可见
    private ImageButton imbtn_qq_login;//qq登陆
    private ImageButton imbtn_wx_login;//微信登陆
    private CheckBox checkbox;
    AdvDialog advDialog = null;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Replaced by the parsed QQ profile; if parsing fails the earlier entity stays, and login_sf
     * sends "" for a null nickname or avatar.
     */
    private UserEntity userEntity = new UserEntity();
    private CustomProgressDialog mDialog;
    /**
     * Static so the static helpers ready and initOpenidAndToken can reach it; it is created in
     * init, so those helpers see null before onCreate has run.
     */
    public static Tencent mTencent;
    public static String mAppid = "YOUR_QQ_APP_ID";//qq登陆appID
    private EditText mEtAppid = null;
    private UserInfo mInfo;
    private static final int MSG_NET_ERROR = 404;
    private static final int MSG_SEND_SUCCESS = 101;//访问记录统计成功
    private static final int MSG_SEND_FAIL = -101;//访问记录统计失败
    /**
     * Sent to the server as the third login parameter and also decides which input fields onClick
     * checks for emptiness.
     */
    private int login_type = 1;//默认是密码登陆  2 验证码登陆
    private String Phone = "";//手机号
    private final int MESSAGE_GETYZM_FAIL = -11;//获取验证码失败
    private TextView tv_login_face;//人脸登录
    private Button btn_login_face;//人脸识别登录
    private IWXAPI api;//微信登陆
    /**
     * Set by the QQ or WeChat button before the flow starts, then sent by login_sf so the server
     * knows which provider the openid belongs to.
     */
    private String three_login_type = "";//登录类型   qq  0   wx 1
    private boolean is_psd_see = false;//记录密码是否可见
    /**
     * Read only inside the profile-parse error toast, where it shows as count + 1.
     */
    private int count = 0;
    /**
     * Holds the 60-second resend countdown so onDestroy can cancel it.
     */
    private CountDownTimer timer;

    /**
     * The window feature has to be requested before setContentView adds the content, so these two
     * calls must keep this order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_new_login);
        init();
    }

    /**
     * Cancelling the countdown stops onTick and onFinish from touching tv_get_yzm after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 开一个线程检查新版本
     */
    private void checkUpdate() {
        // Runs off the main thread because HttpSendDataServer.getOne makes a blocking network
        // call.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String json = HttpSendDataServer.getOne(LoginActivity.this, path, getVersion());
                    // Waits two seconds after the response before any dialog can be shown.
                    Thread.sleep(2000);
                    if (json != null) {
                        JSONObject jo = new JSONObject(json);
                        content = jo.getString("content");
                        url = jo.getString("url");
                        // The version string is trimmed and compared as an integer, e.g. server
                        // "12" against installed versionCode 11 posts message 8; a non-numeric
                        // value or a missing key throws and is only printed.
                        if (jo.getString("version") != null && !"".equals(jo.getString("version")) && Integer.parseInt(jo.getString("version").trim()) > getVersionCode()) {
                            Message sg = Message.obtain();
                            sg.what = 8;
                            // The dialog is shown through the handler because it has to be built
                            // on the UI thread, not on this worker.
                            handler.sendMessage(sg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取版本名称
     */
    private String getVersion() {
        // Returns "" when the package lookup fails, so the server then receives an empty version
        // name.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取版本号
     */
    private int getVersionCode() {
        // Returns 0 on failure, in which case any positive server version counts as newer.
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog() {
        // Not cancelable from outside, so the user must pick one button; the positive button only
        // dismisses and the negative one downloads.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提示");
        builder.setCancelable(false);// 点击对话框外部不消失
        builder.setMessage(content);
        builder.setPositiveButton("下次更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Downloads only when external storage is mounted; otherwise a toast is shown and
                // nothing is fetched.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FinalHttp fh = new FinalHttp();
                    // Writes to a fixed file name at the root of external storage, so each
                    // download targets the same path.
                    fh.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/whllcz.apk", new AjaxCallBack<File>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            t.printStackTrace();
                            // Passes 1 as the duration, the value of Toast.LENGTH_LONG; the
                            // WrongConstant suppression above covers this raw int.
                            Toast.makeText(getApplicationContext(),
                                    "下载失败", 1).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // Converts bytes to a percentage in doubles, e.g. 2,500,000 of
                            // 10,000,000 gives 25; integer division would give 0 until the end.
                            if (current < count) {
                                if (prDialog != null)
                                    prDialog.setProgress((int) ((double) current / (double) count * 100));
                            } else if (current == count) {
                                if (prDialog != null)
                                    prDialog.cancel();
                            }
                        }

                        @Override
                        public void onStart() {
                            // Creates the horizontal 0–100 dialog that onLoading updates, so
                            // onLoading only draws progress once onStart has run.
                            prDialog = new ProgressDialog(LoginActivity.this);
                            prDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            prDialog.setTitle("正在下载");
                            prDialog.setMax(100);
                            prDialog.setProgress(0);
                            prDialog.setCancelable(true);
                            prDialog.show();
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            installAPK(t);
                        }

                        private void installAPK(File t) {
                            // A file that fails the signature check is deleted and reported as a
                            // failed download, so only a matching APK reaches the installer.
                            if (!isSignedAsThisApp(t)) {
                                t.delete();
                                Toast.makeText(getApplicationContext(),
                                        "下载失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            intent = new Intent(Intent.ACTION_VIEW);
                            // A file Uri with the APK MIME type asks the system installer to open
                            // the downloaded package.
                            intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "未找到内存卡",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Reads the archive's and the installed app's signatures, then requires the same package name,
     * at least one signature and element-by-element equal arrays via Arrays.equals; any exception,
     * such as an unreadable file, yields false.
     */
    private boolean isSignedAsThisApp(File apk) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 更新进度
     *
     * @param count
     * @param current
     */
    private void downloadShow(long count, long current) {
        // Builds a plain dialog whose message reads current/count, e.g. "300/1200", and replaces
        // whatever prDialog held.
        prDialog = new ProgressDialog(this);
        prDialog.setTitle("正在下载");
        prDialog.setMessage(current + "/" + count);
        prDialog.setCancelable(true);
        prDialog.show();
    }

    private void init() {
        // The same "userInfo" preferences the login threads write, so the username field is filled
        // with the last one that logged in.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        et_username = (EditText) findViewById(R.id.et_username);
        et_username.setText(sp.getString("user_name", ""));
        et_password = (EditText) findViewById(R.id.et_password);
        et_yzm = findViewById(R.id.et_yzm);
        ForgetPwd = (TextView) findViewById(R.id.ForgetPwd);
        ForgetPwd.setOnClickListener(this);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_change_rl = findViewById(R.id.tv_change_rl);
        tv_change_rl.setOnClickListener(this);
        tv_get_yzm = findViewById(R.id.tv_get_yzm);
        tv_get_yzm.setOnClickListener(this);
        tv_login_type = findViewById(R.id.tv_login_type);
        tv_login_type.setOnClickListener(this);
        ll_yzm = findViewById(R.id.ll_yzm);
        rl_psd = findViewById(R.id.rl_psd);
        rl_sf_login = findViewById(R.id.rl_sf_login);
        is_see = findViewById(R.id.is_see);
        is_see.setOnClickListener(this);
        imbtn_qq_login = findViewById(R.id.imbtn_qq_login);
        imbtn_qq_login.setOnClickListener(this);
        imbtn_wx_login = findViewById(R.id.imbtn_wx_login);
        imbtn_wx_login.setOnClickListener(this);
        tv_login_face = findViewById(R.id.tv_login_face);
        tv_login_face.setOnClickListener(this);
        // Creates the QQ SDK instance with the app id; qqLogin, ready and initOpenidAndToken all
        // depend on it.
        mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
    }

    /**
     * Passes the QQ login result back to the SDK, which then calls loginListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //将结果交给QQ SDK处理
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    /**
     * Reached from BaseUiListener.doComplete; loginListener overrides doComplete, so its own path
     * goes to updateUserInfo instead.
     */
    private void onClickUserInfo() {
        if (ready(LoginActivity.this)) {
            mInfo.getUserInfo(loginListener);
            Util.showProgressDialog(LoginActivity.this, null, null);
        }
    }

    /**
     * Inherits BaseUiListener, so null or empty responses are rejected before doComplete runs.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            // The token and openid must be on mTencent first so the isSessionValid check in
            // updateUserInfo can pass.
            initOpenidAndToken(values);
            try {
                String openId = values.getString("openid");
                // Kept in the field so the profile callback and login_sf can send it to the
                // server.
                openid = openId;
                updateUserInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 更新用户资料
     */
    private void updateUserInfo() {
        // Does nothing when there is no valid session, so no server login starts.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                }

                @Override
                public void onComplete(final Object response) {
                    //将json格式的资料转化为实体类
                    JSONObject json = (JSONObject) response;
                    try {
                        // fastjson maps the profile JSON onto UserEntity; on failure the message
                        // is shown and userEntity keeps its earlier value.
                        userEntity = JSON.parseObject(json.toString(), UserEntity.class);
                        userEntity.setOpen_id(openid);
                    } catch (Exception e) {
                        showToast(e.getMessage() + "&" + (count + 1));
                    }
                    // Called after parsing whether or not it succeeded, so the server login still
                    // runs with whatever userEntity holds.
                    login_sf();
                }

                @Override
                public void onCancel() {
                }

            };
            // Built from the current QQ token, which initOpenidAndToken has just filled.
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);
        }
    }

    /**
     * True only when a session exists and the token has an openid; otherwise it shows a toast and
     * returns false, also when mTencent is null.
     */
    public static boolean ready(Context context) {
        if (mTencent == null) {
            return false;
        }
        boolean ready = mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
        if (!ready)
            Toast.makeText(context, "login and get openId first, please!", Toast.LENGTH_SHORT).show();
        return ready;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ForgetPwd:
                intent2Activity(ForgetPwdActivity.class);
                break;
            case R.id.btn_login:
                // All three inputs are copied into fields here, and the login thread reads those
                // fields rather than the views.
                username = et_username.getText().toString();
                password = et_password.getText().toString();
                yzm = et_yzm.getText().toString();
                if (login_type == 1) {
                    // Password mode needs username and password; code mode needs username and
                    // code, and the empty one is later sent as "-1".
                    if (!password.isEmpty() && !username.isEmpty()) {
                        login();
                    } else {
                        showToast("账户或密码不能为空");
                    }
                } else {
                    if (!username.isEmpty() && !yzm.isEmpty()) {
                        login();
                    } else
                        showToast("账户或验证码不能为空");
                }
                break;
            case R.id.tv_change_rl:
                intent2Activity(RegisteredActivity.class);
                // Finishing here means the registration screen does not return to this login
                // screen on back.
                this.finish();
                break;
            case R.id.tv_get_yzm:
                //验证
                Validation();
                break;
            case R.id.tv_login_type:
                // Code mode hides the password row, third-party buttons and forgot-password link;
                // password mode shows them again, and the label names the other mode.
                if (login_type == 1) {
                    //密码类型切换到验证码
                    ll_yzm.setVisibility(View.VISIBLE);
                    rl_psd.setVisibility(View.GONE);
                    rl_sf_login.setVisibility(View.GONE);
                    ForgetPwd.setVisibility(View.GONE);
                    tv_login_type.setText("密码登录");
                    login_type = 2;
                } else if (login_type == 2) {
                    //验证码类型切换到密码
                    ll_yzm.setVisibility(View.GONE);
                    rl_psd.setVisibility(View.VISIBLE);
                    ForgetPwd.setVisibility(View.VISIBLE);
                    rl_sf_login.setVisibility(View.VISIBLE);
                    tv_login_type.setText("验证码登录");
                    login_type = 1;
                }
                break;
            case R.id.imbtn_qq_login:
                // "0" marks QQ and "1" marks WeChat in the three_login_type value that login_sf
                // sends.
                three_login_type = "0";
                qqLogin();
                break;
            case R.id.imbtn_wx_login:
                three_login_type = "1";
                wxLogin();
                break;
            case R.id.is_see:
                // HideReturnsTransformationMethod shows the text as typed, while
                // PasswordTransformationMethod masks it; is_psd_see tracks which one is active.
                if (is_psd_see) {//密码可见变为不可见
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    is_see.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_no_white));
                    is_psd_see = false;
                } else {//密码不可见变为可见
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    is_see.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_white));
                    is_psd_see = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * 服务器登陆
     */
    public void login() {
        // The progress dialog is stopped by the handler when a result code arrives; code 6 also
        // finishes the activity.
        mDialog = new CustomProgressDialog(LoginActivity.this);
        mDialog.start("登陆中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(username);
                    // Empty password and code are sent as "-1", e.g. code login sends [username,
                    // "-1", "2", code, device_id].
                    String psd = password.equals("") ? "-1" : password;
                    params.add(psd);
                    params.add(String.valueOf(login_type));
                    String yzmstr = yzm.equals("") ? "-1" : yzm;
                    params.add(yzmstr);
                    // Sends "" as device_id when none is stored.
                    params.add(sp.getString("device_id", ""));
                    String json = HttpServerUtil.sendRestData("https://www.logistics.example/api/hy/login", params);
                    // "ERROR1" maps to the network-error code and an empty body to 0; any other
                    // body is parsed as JSON first, so non-JSON text throws and also ends as 0.
                    if ("ERROR1".equals(json)) {
                        msg.what = MSG_NET_ERROR;
                    } else if ("".equals(json)) {
                        msg.what = 0;
                    } else {
                        JSONObject jo = new JSONObject(json);
                        // Success is judged by substrings: a body containing "false" or "error"
                        // anywhere goes to the failure branch, which maps false_user to 2,
                        // false_nouser to 3, false_device to 1020 and anything else to 4.
                        if (!json.contains("false") && !json.contains("error")) {
                            //存入本地
                            sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                            edit = sp.edit();
                            // If any expected key is missing, getString throws before commit, so
                            // nothing from this response is saved and the result is 0.
                            edit.putString("userID", jo.getString("id"));
                            edit.putString("hy_id", jo.getString("hy_id"));
                            edit.putString("user_name", username);
                            edit.putString("jd_car", jo.getString("jd_car"));
                            edit.putString("hy_phone_no", jo.getString("hy_phone_no"));
                            edit.putString("is_vip", jo.getString("is_vip"));
                            edit.putString("hy_tx_url", jo.getString("hy_tx_url"));
                            edit.putString("rz_status", jo.getString("rz_status"));
                            edit.putString("is_tms",  jo.getString("is_tms"));
                            // commit writes synchronously on this worker thread, so the values are
                            // stored before code 6 reaches the handler that reads is_tms.
                            edit.commit();
                            msg.what = 6;
                        }//账号或密码不正确
                        else if (json.contains("false_user"))
                            msg.what = 2;
                            //无此用户
                        else if (json.contains("false_nouser"))
                            msg.what = 3;
                        else if (json.contains("false_device"))
                            msg.what = 1020;
                        else {
                            msg.obj = "登录失败";
                            msg.what = 4;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Like login but for QQ or WeChat users: it posts the profile and openid as form fields and
     * stores the returned user data under the same keys.
     */
    public void login_sf() {
        mDialog = new CustomProgressDialog(LoginActivity.this);
        mDialog.start("登陆中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                msg = Message.obtain();
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    // Null nickname and avatar become "" so the form never holds a null value.
                    params.put("user_name", userEntity.getNickname() == null ? "" : userEntity.getNickname());
                    params.put("open_id", openid);
                    params.put("hy_tx_url", userEntity.getFigureurl() == null ? "" : userEntity.getFigureurl());
                    params.put("three_login_type", three_login_type);
                    params.put("device_id", sp.getString("device_id", ""));
                    String json = HttpServerUtil.sendDataPostFrom("https://www.logistics.example/api/hy/threeLogin", params);
                    // An empty body maps to 4 and "ERROR1" to 404; within bodies containing
                    // "error", error002 maps to 2, error_device to 1020 and others to 4.
                    if ("".equals(json))
                        msg.what = 4;
                    else if ("ERROR1".equals(json))
                        msg.what = 404;
                    else if (json.contains("error")) {
                        if (json.contains("error002"))
                            msg.what = 2;
                        else if (json.contains("error_device"))
                            msg.what = 1020;
                        else
                            msg.what = 4;
                    } else {
                        // Only bodies without "error" are parsed; a missing key throws before
                        // commit and the result is 0.
                        JSONObject jo = new JSONObject(json);
                        //存入本地
                        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        edit = sp.edit();
                        edit.putString("userID", jo.getString("id"));
                        edit.putString("user_name", userEntity.getNickname());
                        edit.putString("hy_id", jo.getString("hy_id"));
                        edit.putString("hy_tx_url", jo.getString("hy_tx_url"));
                        edit.putString("hy_phone_no", jo.getString("hy_phone_no"));
                        edit.putString("is_vip", jo.getString("is_vip"));
                        edit.putString("rz_status", jo.getString("rz_status"));
                        edit.putString("is_tms",jo.getString("is_tms"));
                        edit.putString("jd_car", jo.getString("jd_car"));
                        // Stores the openid next to the server's user fields.
                        edit.putString("open_id", userEntity.getOpen_id());
                        edit.commit();
                        msg.what = 6;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj = e.getMessage();
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built in a field initializer, which runs on the UI thread, so handleMessage runs there and
     * may touch views and dialogs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showToast("登录失败");

                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;
                case 1:
                    showToast("人员未关联车辆");
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;
                case 2:
                    showToast("用户名或密码不正确");

                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;

                case 3:
                    showToast("无此用户");
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;

                case 4:

                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    // Shows the text the worker placed in msg.obj.
                    showToast((String) msg.obj);
                    break;
                case 5:
                    showToast("验证码已发送");
                    break;
                case MESSAGE_GETYZM_FAIL:
                    showToast("验证码获取失败");
                    break;

                // Code 6 is the shared success result of both login paths.
                case 6:
                    //启动访问统计线程

                    visiterTj();
                    // An is_tms of "1" opens PzglActivity; any other value, including the "-1"
                    // default for a missing key, opens HyMapActivity.
                    if ("1".equals(sp.getString("is_tms", "-1"))) {
                        Intent intentPzgl = new Intent(LoginActivity.this, PzglActivity.class);
                        startActivity(intentPzgl);
                    } else {
                        Intent intentMap = new Intent(LoginActivity.this, HyMapActivity.class);
                        startActivity(intentMap);
                    }
                    // Finishing means back from the next screen does not return here; the visit
                    // thread started above still runs.
                    LoginActivity.this.finish();
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;

                case MSG_NET_ERROR:
                    showToast("网络异常");
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;

                case 1020:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("该账号已绑定其他设备");
                    break;
                // Codes 101 and -101 from visiterTj reach default and are ignored.
                case 8:
                    showUpdateDialog();
                default:
                    break;
            }
        }
    };

    /**
     * For code 0 it expects a JSONObject in msg.obj and toasts its nickname if the key exists.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                if (response.has("nickname")) {
                    try {
                        showToast(response.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 1) {
                Bitmap bitmap = (Bitmap) msg.obj;
            }
        }
    };

    /**
     * 验证码发送
     */
    private void Validation() {
        // The username field doubles as the phone number for the code request.
        Phone = et_username.getText().toString();
        if (!Phone.isEmpty()) {
            if (!isMobileNO(Phone))
                showToast("手机号格式不正确");
            else {
                // The request thread and the countdown start together, so the button is locked for
                // 60 seconds whatever the server answers.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = Message.obtain();
                        try {
                            LinkedList<String> params = new LinkedList<>();
                            params.add(Phone);
                            // A "result" of "ok" gives code 5; any other value, a missing key or a
                            // non-JSON body gives MESSAGE_GETYZM_FAIL.
                            String json = HttpServerUtil.sendRestData("https://www.logistics.example/api/hy/getYzm", params);
                            JSONObject jo = new JSONObject(json);
                            if (jo.getString("result").equals("ok"))
                                msg.what = 5;
                            else
                                msg.what = MESSAGE_GETYZM_FAIL;
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = MESSAGE_GETYZM_FAIL;
                        }
                        handler.sendMessage(msg);
                    }
                }).start();
                //开始计时
                timer = new CountDownTimer(60000, 1000) {

                    // Ticks every second with the remaining whole seconds, e.g. 59,400 ms shows
                    // "59s"; the label stays unclickable so no second countdown starts until
                    // onFinish.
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
        } else
            showToast("手机号不能为空");
    }

    /**
     * 判断手机号是否合法
     *
     * @param mobiles
     * @return
     */
    private boolean isMobileNO(String mobiles) {
        // Allows an optional 0, 86 or 17951 prefix, then a listed three-digit start and eight more
        // digits, e.g. 13812345678 and 8613812345678 match while 12012345678 fails.
        Pattern p = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[0-9]|16[0-9]|19[0-9])[0-9]{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 访问统计
     */
    private void visiterTj() {
        //启动访问统计线程
        new Thread(new Runnable() {

            // Sends the stored userID and the device IP; null, "" or a body with "error" counts as
            // failure, one with "ok" as success, anything else as failure.
            @Override
            public void run() {
                msg = new Message();
                String json;
                try {
                    json = HttpSendDataServer.AddVisiterTj(LoginActivity.this, sp.getString("userID", ""), SystemUtil.getIPAddress(LoginActivity.this));
                    if (json == null || json.contains("error") || "".equals(json))
                        msg.what = MSG_SEND_FAIL;
                    else if (json.contains("ok"))
                        msg.what = MSG_SEND_SUCCESS;
                    else
                        msg.what = MSG_SEND_FAIL;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = MSG_SEND_FAIL;
                }
                handler.sendMessage(msg);
            }

        }).start();
    }

    /*============================QQ登陆============================*/
    private void qqLogin() {
        // With no valid session this starts a QQ login; with a valid server-side session it logs
        // out and logs in again; with any other valid session it only logs out.
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener, true);
            isServerSideLogin = false;
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) {// Server-Side 模式的登陆, 先退出，再进行SSO登陆
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                return;
            }
            mTencent.logout(this);
        }
    }

    /**
     * Falls back to the built-in id whenever mAppid is empty.
     */
    public static String getAppid() {
        if (TextUtils.isEmpty(mAppid)) {
            mAppid = "YOUR_QQ_APP_ID";
        }
        return mAppid;
    }

    private static boolean isServerSideLogin = false;

    /**
     * 当自定义的监听器实现IUiListener接口后，必须要实现接口的三个方法
     * onComplete 完成 onError 错误 onCancel 取消
     */
    private class BaseUiListener implements IUiListener {

        /**
         * A null response or an empty JSON object shows a failure dialog; anything else is cast to
         * JSONObject and given to doComplete.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
            onClickUserInfo();
        }

        @Override
        public void onError(UiError e) {
            // Shows the SDK's error detail and closes the progress dialog opened through Util.
            Util.toastMessage(LoginActivity.this, "异常: " + e.errorDetail);
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(LoginActivity.this, "用户取消");
            Util.dismissDialog();
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }

    private String openid = "";

    //填充openid和token
    public static void initOpenidAndToken(JSONObject jsonObject) {
        // Updates mTencent only when token, expiry and openid are all non-empty; a missing key
        // throws and is ignored, leaving mTencent unchanged.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /*============================微信登陆============================*/
    public void wxLogin() {
        // Registers the app with WeChat and sends an authorization request with the user-info
        // scope; nothing in this class receives the response.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }


    /*============================退出============================*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the exit dialog, and returning true stops the default back action
        // from finishing this screen.
        if (keyCode == event.KEYCODE_BACK)// 如果是返回键
        {
            exit();// 退出程序
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exit() {
        // Confirming calls BaseActivity's removeALLActivity; cancelling only closes the dialog.
        Alert.SelectInfo(LoginActivity.this, "确定要退出吗？", "提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removeALLActivity();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }
}
