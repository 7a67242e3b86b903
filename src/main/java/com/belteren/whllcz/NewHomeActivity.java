/*
 * Main screen of the driver app. It switches between four bottom-tab fragments and a grab-order
 * entry, and its accept-orders button turns on-line status on and off. It runs network calls on
 * worker threads that report back to the main thread through MyHandler, and starts or stops the
 * CarLocationService. The isServiceOpen flag is kept in step with the "online_status" entry of
 * MainApplication.mainInfo across pause and resume. While the screen is in the foreground, a
 * broadcast receiver opens the grab-order screen for each incoming order number. A double
 * back-press exits, but only after going off line.
 */
package com.belteren.whllcz;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.fragment.IncomeFragment;
import com.belteren.whllcz.fragment.MyAccountFragment;
import com.belteren.whllcz.fragment.MyPjFragment;
import com.belteren.whllcz.fragment.NewHomeFragment;
import com.belteren.whllcz.fragment.activity.MessageContentActivity;
import com.belteren.whllcz.fragment.activity.MyXcActivity;
import com.belteren.whllcz.fragment.activity.QdActivity;
import com.belteren.whllcz.utils.AdvDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.MainApplication;

import java.util.LinkedList;
import java.util.List;

/**
 * 主界面
 */
public class NewHomeActivity extends FragmentActivity implements View.OnClickListener {
    private static final String LTAG = HomeActivity.class.getSimpleName();
    /**
     * Both are built in getMessage and registered only between onResume and onPause.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**主界面tab**/
    private ImageView iv_home,iv_income,iv_pj,iv_account;
    private TextView tv_home,tv_income,tv_pj,tv_account, tv_qd;
    private Button btn_jd;
    private LinearLayout ll_home,ll_income,ll_pj,ll_account,ll_qd;
    private ImageButton btn_my_xc;
    /**fragment界面**/
    private Fragment homeFragment,incomeFragment,pjFragment,accountFragment;
    /**
     * Shared progress dialog. Each network action replaces it with a new one, and the handler
     * dismisses whichever one is current when a result arrives.
     */
    private ProgressDialog pd;
    /**
     * Result codes that worker threads post to myHandler. Each case in MyHandler.handleMessage
     * matches one of these values.
     */
    private static final int MESSAGE_OP_SUCCESS = 1;

    private final static int MESSAGE_OP_STOP_SUCCESS = 2;      //停止服务成功
    private static final int MESSAGE_ACCOUNT_TY = 7;

    private static final int MESSAGE_RECEIVE_FAIL = 4;

    private static final int MESSAGE_ORDER_RECEIVE_SUCCESS = 3;      //接单成功
    private static final int MESSAGE_RECEIVE_ERROR = 10;

    private static final int MESSAGE_CHECK_ACCOUNT_OK = 6;

    private static final int MESSAGE_CAR_ONLINE = 12;

    private static final int MESSAGE_CAR_OFFLINE = 13;

    private static final int MSG_CHECK_JD_ERROR = 9;
    private static final int MSG_CHECK_XC_ING = 11;
    private static final int MESG_CONFRIM_CANCEL = 8;

    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;

    /**
     * Time in milliseconds of the last back press that did not exit. onKeyDown compares each new
     * press with it.
     */
    private long mExitTime;
    //5:点击下线按钮且判断是系统退出，此时退出程序
    private static final int MESSAGE_OP_STOP_OUT = 5;
    private SharedPreferences sp;
    private String path = "wycpt/api/update";
    private String url;
    public static final int NeedUpdate = -8;
    private boolean is_sysOut = false;   //该变量用来判断退出系统时是否已点击了下线的button
    private boolean is_relogin = false;

    private final static int MESSAGE_CHECKACCOUNT_NET_ERROR = -3;     //网络错误
    private final static int MESSAGE_CHECKACCOUNT_SYS_ERROR = -4;
    private final static int MESSAGE_CHECKACCOUNT_RELOGIN = -5;         //重新登录


    /**
     * Created with the activity, so it is tied to the main thread's looper. Messages posted from
     * worker threads are therefore handled on the UI thread, where dialogs and views may be
     * touched.
     */
    private MyHandler myHandler = new MyHandler();
    private int cancelSl = 0;

    /**
     * Turns worker-thread results into UI and service changes. Most cases first dismiss pd,
     * because the matching request showed it before starting its thread.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // beginJd succeeded: start the location service and record the on-line state. The
                // next btn_jd click will then call stopJd.
                case MESSAGE_OP_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_jd.setText("");
                    startService(carGpsService);
                    isServiceOpen = true;
                    break;

                // stopJd succeeded during normal use: stop the location service and mark the
                // driver off line.
                case MESSAGE_OP_STOP_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_jd.setText("");
                    stopService(carGpsService);
                    isServiceOpen = false;
                    break;

                // stopJd succeeded after the user confirmed the exit dialog in onKeyDown, so the
                // screen closes instead of staying open.
                case MESSAGE_OP_STOP_OUT:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    systemOut();
                    break;

                // Posted by getCheckMyXc when the user's trip status is between 1 and 6. It offers
                // to reopen that trip.
                case MSG_CHECK_XC_ING:
                    //先判断当前用户是否已有行程
                    new AlertDialog.Builder(NewHomeActivity.this)
                            .setTitle("")
                            .setMessage("当前有未完成的行程是否进入?")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // myYdInfo was filled on the worker thread before this message
                                    // was posted. Without a trip number, a toast is shown instead
                                    // of opening MyXcActivity with an empty "dd_num".
                                    if (myYdInfo.getYd_number() != null && !"".equals(myYdInfo.getYd_number())) {

                                        Intent dk = new Intent(NewHomeActivity.this, MyXcActivity.class);
                                        dk.putExtra("dd_num", myYdInfo.getYd_number());
                                        startActivity(dk);
                                    } else {
                                        Toast.makeText(NewHomeActivity.this, "我的行程可进入", 0).show();
                                    }
                                }
                            })
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Toast.makeText(NewHomeActivity.this, "我的行程中可进入", 0).show();

                                }
                            })
                            .show();
                    break;

                case MESSAGE_CAR_ONLINE:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_jd.setText("");
                    // Unlike MESSAGE_OP_SUCCESS, this case checks whether the service is already
                    // running, so it is not started a second time.
                    if (!isServiceRunning()) {
                        startService(carGpsService);
                    }
                    isServiceOpen = true;

                    // Stores the flag as the text "true" or "false", which is the form onResume
                    // compares against.
                    MainApplication.mainInfo.AddMainInfo("online_status", String.valueOf(isServiceOpen));
                    break;
                // Unlike MESSAGE_OP_STOP_SUCCESS, this case leaves the location service running
                // and only clears the flag.
                case MESSAGE_CAR_OFFLINE:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_jd.setText("");
                    isServiceOpen = false;
                    break;

                case MESSAGE_NET_ERROR:            //网络错误
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(NewHomeActivity.this, "", 0).show();
                    break;

                // Also used when a worker thread throws. Dismissing pd here keeps a spinner from
                // staying on screen after a failure.
                case MESSAGE_SYS_ERROR:            //系统错误
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
            }
        }


    }


    /**
     * True while the driver is on line. It decides whether btn_jd calls stopJd or beginJd, and
     * whether the back key asks for confirmation first.
     */
    private boolean isServiceOpen = false;

    /**
     * Intent for CarLocationService. It is built in initView, which must run before any handler
     * case or systemOut uses it.
     */
    private Intent carGpsService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. getMessage creates the receiver that onResume registers. initView
        // creates carGpsService, which the handler needs. getCheckMyXc runs last, because its
        // result may open a dialog on this activity.
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        sp = getSharedPreferences("login", Context.MODE_PRIVATE);
        getMessage();
        //默认展示首页
        initFragment(4);
        initView();
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Publishes the initial off-line state, so onResume reads "false" unless another screen
        // has changed it.
        MainApplication.mainInfo.AddMainInfo("online_status", String.valueOf(isServiceOpen));
        getCheckMyXc();
    }

    /**
     * 判断定位服务是否正在运行,有的话不用多次启动它。
     **/

    private boolean isServiceRunning() {
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so the class-name search is not cut
        // short by a limit.
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        for (int i = 0; i < serviceList.size(); i++) {
            if ("com.belteren.service.CarLocationService".equals(serviceList.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the telephony device id. checekUserStatus calls it from a worker thread to send it
     * along with the user id.
     */
    public String getDevice_id() {
        String fcs = "";
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            fcs = tm.getDeviceId();
        } else {
            fcs = tm.getDeviceId();
        }
        return fcs;
    }

    /**
     * Binds the tab views and buttons and makes this activity the click listener for each
     * clickable one, so all clicks go through onClick.
     */
    public void initView() {
        btn_jd = (Button) findViewById(R.id.btn_jd);
        btn_jd.setOnClickListener(this);

        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_home.setOnClickListener(this);

        ll_income = (LinearLayout) findViewById(R.id.ll_income);
        ll_income.setOnClickListener(this);

        ll_pj = (LinearLayout) findViewById(R.id.ll_pj);
        ll_pj.setOnClickListener(this);

        ll_account = (LinearLayout) findViewById(R.id.ll_account);
        ll_account.setOnClickListener(this);

        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_pj = (TextView) findViewById(R.id.tv_pj);
        tv_account = (TextView) findViewById(R.id.tv_account);

        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_income = (ImageView) findViewById(R.id.iv_income);
        iv_pj = (ImageView) findViewById(R.id.iv_pj);
        iv_account = (ImageView) findViewById(R.id.iv_account);
        btn_my_xc = (ImageButton) findViewById(R.id.btn_my_xc);
        btn_my_xc.setOnClickListener(this);

        ll_qd= (LinearLayout) findViewById(R.id.ll_qd);
        ll_qd.setOnClickListener(this);

        tv_qd= (TextView) findViewById(R.id.tv_qd);

        carGpsService = new Intent(NewHomeActivity.this, CarLocationService.class);
    }

    /**
     * 初始化fragment
     *
     * @param index
     */
    private void initFragment(int index) {
        // Shows the fragment for one tab index: 1 is income, 2 is ratings, 3 is account and 4 is
        // home. Each fragment is created and added on first use. After that it is only shown, so
        // it keeps its state between tab switches.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Hiding every existing fragment first leaves at most one visible in fl_content. Otherwise
        // a newly shown tab would sit on top of the previous one.
        hideFragment(transaction);//隐藏fragment
        switch (index) {
            // Index 0 only hides every fragment, so the container is left empty.
            case 0:
                break;
            case 1:
                if (incomeFragment == null) {
                    incomeFragment = new IncomeFragment();
                    transaction.add(R.id.fl_content, incomeFragment);
                } else {
                    transaction.show(incomeFragment);
                }
                break;
            case 2:
                if (pjFragment == null) {
                    pjFragment = new MyPjFragment();
                    transaction.add(R.id.fl_content, pjFragment);
                } else {
                    transaction.show(pjFragment);
                }
                break;
            case 3:
                if (accountFragment == null) {
                    accountFragment = new MyAccountFragment();
                    transaction.add(R.id.fl_content, accountFragment);
                } else {
                    transaction.show(accountFragment);
                }
                break;

            case 4:
                if (homeFragment == null) {
                    homeFragment =new NewHomeFragment();
                    transaction.add(R.id.fl_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
        }
        transaction.commit();
    }

    //隐藏fragment 防止fragment层叠
    private void hideFragment(FragmentTransaction ft) {
        if (homeFragment != null) {
                ft.hide(homeFragment);
        }

        if (incomeFragment != null) {
            ft.hide(incomeFragment);
        }
        if (pjFragment != null) {
            ft.hide(pjFragment);
        }
        if (accountFragment != null) {
            ft.hide(accountFragment);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case restyles all five tab entries, with the chosen one highlighted and the
        // rest in the plain colour and icon, and then calls initFragment with that tab's index.
        switch (v.getId()) {
            case R.id.btn_jd:

                // Chooses the request from the current state. beginJd goes on line, stopJd goes
                // off line, and myHandler updates isServiceOpen when the server answers.
                if (isServiceOpen) {
                    stopJd();
                } else {
                    beginJd();
                }
                break;

            case R.id.ll_account:
                tv_home.setTextColor(getResources().getColor(R.color.mqhs));
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.menu_home));

                tv_income.setTextColor(getResources().getColor(R.color.mqhs));
                iv_income.setImageDrawable(getResources().getDrawable(R.drawable.menu_income));

                tv_pj.setTextColor(getResources().getColor(R.color.mqhs));
                iv_pj.setImageDrawable(getResources().getDrawable(R.drawable.menu_pj));

                tv_account.setTextColor(getResources().getColor(R.color.bg_title_blue));
                iv_account.setImageDrawable(getResources().getDrawable(R.drawable.menu_account_select));
                tv_qd.setTextColor(getResources().getColor(R.color.mqhs));
                tv_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_qd_unselected));

                initFragment(3);
                break;

            case R.id.ll_home:
                tv_home.setTextColor(getResources().getColor(R.color.bg_title_blue));
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.menu_home_select));

                tv_income.setTextColor(getResources().getColor(R.color.mqhs));
                iv_income.setImageDrawable(getResources().getDrawable(R.drawable.menu_income));

                tv_pj.setTextColor(getResources().getColor(R.color.mqhs));
                iv_pj.setImageDrawable(getResources().getDrawable(R.drawable.menu_pj));


                tv_account.setTextColor(getResources().getColor(R.color.mqhs));
                iv_account.setImageDrawable(getResources().getDrawable(R.drawable.menu_account));
                tv_qd.setTextColor(getResources().getColor(R.color.mqhs));
                tv_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_qd_unselected));


                initFragment(4);
                break;

            case R.id.ll_income:
                tv_home.setTextColor(getResources().getColor(R.color.mqhs));
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.menu_home));

                tv_income.setTextColor(getResources().getColor(R.color.bg_title_blue));
                iv_income.setImageDrawable(getResources().getDrawable(R.drawable.menu_income_select));

                tv_pj.setTextColor(getResources().getColor(R.color.mqhs));
                iv_pj.setImageDrawable(getResources().getDrawable(R.drawable.menu_pj));

                tv_account.setTextColor(getResources().getColor(R.color.mqhs));
                iv_account.setImageDrawable(getResources().getDrawable(R.drawable.menu_account));
                tv_qd.setTextColor(getResources().getColor(R.color.mqhs));
                tv_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_qd_unselected));


                initFragment(1);
                break;
            case R.id.ll_pj:
                tv_home.setTextColor(getResources().getColor(R.color.mqhs));
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.menu_home));

                tv_income.setTextColor(getResources().getColor(R.color.mqhs));
                iv_income.setImageDrawable(getResources().getDrawable(R.drawable.menu_income));

                tv_pj.setTextColor(getResources().getColor(R.color.bg_title_blue));
                iv_pj.setImageDrawable(getResources().getDrawable(R.drawable.menu_pj_select));

                tv_account.setTextColor(getResources().getColor(R.color.mqhs));
                iv_account.setImageDrawable(getResources().getDrawable(R.drawable.menu_account));
                tv_qd.setTextColor(getResources().getColor(R.color.mqhs));
                tv_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_qd_unselected));


                initFragment(2);
                break;



            // The grab-order entry highlights its own label with a background drawable rather than
            // an icon, but it shows the same home fragment as ll_home.
            case R.id.ll_qd:
                tv_home.setTextColor(getResources().getColor(R.color.mqhs));
                iv_home.setImageDrawable(getResources().getDrawable(R.drawable.menu_home));

                tv_income.setTextColor(getResources().getColor(R.color.mqhs));
                iv_income.setImageDrawable(getResources().getDrawable(R.drawable.menu_income));

                tv_pj.setTextColor(getResources().getColor(R.color.mqhs));
                iv_pj.setImageDrawable(getResources().getDrawable(R.drawable.menu_pj));

                tv_account.setTextColor(getResources().getColor(R.color.mqhs));
                iv_account.setImageDrawable(getResources().getDrawable(R.drawable.menu_account));
                tv_qd.setTextColor(getResources().getColor(R.color.white));
                tv_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.menu_qd_new));

                initFragment(4);
                break;


        }
    }
    /**
     * Held in a field so the close callback can dismiss the same dialog instance it was created
     * with.
     */
    AdvDialog advDialog = null;

    /**
     * 自定义对话框
     */
    public void showAdverts() {
        //初始话弹出对话框
        advDialog = new AdvDialog(this,"http://www.baidu.com",sp.getString("",""));
        //注册对话框的监听器
        advDialog.setClicklistener(new AdvDialog.ClickListenerInterface() {
            @Override
            public void doClose() {
               advDialog.dismiss();
            }

            @Override
            public void doOpenContent() {
                    // The "advert_url" extra passed to MessageContentActivity is set to an empty
                    // value.
                    Intent intent =new Intent(NewHomeActivity.this, MessageContentActivity.class);
                    intent.putExtra("advert_url","");
                    startActivity(intent);

            }

        });
        //对话框显示
        advDialog.show();
    }


    private  PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Only builds the filter for the "com.belteren.message.order" action and its receiver.
     * Registration happens in onResume, so orders are only received while this screen is in the
     * foreground.
     */
    public void getMessage() {
        /**
         * 构建IntentFilter
         */
        mFilter = new IntentFilter("com.belteren.message.order");
        /**广播
         *
         */
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                intent.getIntExtra("msg_type", 0);
                // The order number from the broadcast is passed on unchanged as "dd_num" to
                // QdActivity.
                final String  myOrder=intent.getStringExtra("dd_num");
                /**跳转到抢单界面**/
                Intent intent1=new Intent(getApplicationContext(),QdActivity.class);
                intent1.putExtra("dd_num",myOrder);
                startActivity(intent1);
            }
        };

    }
    public void checkCancelSl() {
        // Shows pd, then collects the user id into a parameter list on a worker thread. If that
        // thread throws, it posts MESSAGE_SYS_ERROR, which dismisses pd.
        pd = ProgressDialog.show(this, "",
                "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> param = new LinkedList<String>();
                    String userID = sp.getString("USERID", "");
                    param.add(userID);


                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }
    /**
     * Sends the user id and a second stored value through HttpServerUtil on a worker thread, with
     * pd shown meanwhile. A result containing "ERROR1" is reported as a network error. Thrown
     * exceptions become MESSAGE_SYS_ERROR.
     */
    public void beginJd() {
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    String path = "";
                    List<String> param = new LinkedList<String>();

                    param.add(sp.getString("userID","-1"));
                    param.add(sp.getString("", ""));
                    String result = HttpServerUtil.sendRestData(path, param);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        myHandler.sendEmptyMessage(MESSAGE_OP_SUCCESS);
                    } else {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * 结单
     */
    public void stopJd() {
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    String path = "";
                    List<String> param = new LinkedList<String>();

                    param.add(sp.getString("userID","-1"));
                    param.add(sp.getString("", ""));
                    String result = HttpServerUtil.sendRestData(path, param);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        if(is_sysOut){
                            myHandler.sendEmptyMessage(MESSAGE_OP_STOP_OUT);
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_OP_STOP_SUCCESS);
                        }
                    } else {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * Starts as an empty entity so the trip dialog's click handler has an object to read.
     * getCheckMyXc replaces it with the parsed server result.
     */
    private YDEntity myYdInfo = new YDEntity();

    /**
     * Runs at startup with no progress dialog. It asks the server for the user's trip and posts
     * MSG_CHECK_XC_ING only for an unfinished trip.
     */
    public void getCheckMyXc() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String path = "";
                    List<String> param = new LinkedList<String>();
                    param.add(sp.getString("userID", ""));
                    param.add("1");
                    // 传输用户信息
                    String result = HttpSendDataServer.sendRestData(path, param);
                    Log.i("",result);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("error")) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        // An empty reply is treated as a system error before any JSON parsing is
                        // tried.
                        if ("".equals(result)) {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        } else {
                            myYdInfo = JSON.parseObject(result, YDEntity.class);
                            // The status is a numeric string. For example, "3" passes both checks
                            // (not 0, and 0 < 3 < 7) and opens the dialog, while "0" or "7" does
                            // nothing. A non-numeric status throws NumberFormatException, which
                            // the catch below only prints.
                            if (Integer.parseInt(myYdInfo.getYd_status())!=0) {
                                if (Integer.parseInt(myYdInfo.getYd_status()) > 0 && Integer.parseInt(myYdInfo.getYd_status()) < 7) {
                                    myHandler.sendEmptyMessage(MSG_CHECK_XC_ING);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Unlike the other workers, this one posts no message on an exception, so a
                    // parse failure is silent.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows pd and builds a parameter list from mdd_num on a worker thread. An exception posts
     * MESSAGE_SYS_ERROR.
     */
    public void reciveDd() {
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> param = new LinkedList<String>();
                    param.add(mdd_num);


                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }
    private String mdd_num="";
    //点击取消按钮
    public void cancelJd() {
        // Shows pd and builds a parameter list of the order number and the "USERID" preference on
        // a worker thread. An exception posts MESSAGE_SYS_ERROR so pd is dismissed.
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> param = new LinkedList<String>();
                    param.add(mdd_num);
                    param.add(sp.getString("USERID",""));


                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * Shows pd and collects the user id and device id on a worker thread. Reading the device id
     * can throw, and that is reported as MESSAGE_SYS_ERROR.
     */
    public void checekUserStatus(){
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> param = new LinkedList<String>();
                    param.add(sp.getString("USERID",""));
                    param.add(getDevice_id());


                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * Shows pd and collects a stored preference value on a worker thread. An exception posts
     * MESSAGE_SYS_ERROR.
     */
    public void checeIsOnline(){
        pd = ProgressDialog.show(this, "", "");
        new Thread(new Runnable() {
            public void run() {
                try {
                    List<String> param = new LinkedList<String>();
                    param.add(sp.getString("",""));


                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }
    private ProgressDialog prDialog;


    /**
     * Returns the installed versionCode, or 0 if the package lookup throws.
     */
    private int getVersion() {
        int versionCode = 0;
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    private void showUpdateDialog() {

    }

    /**
     * Creates a new cancelable dialog on every call, showing progress over total size. For
     * example, progress 512 and size 2048 show "512/2048".
     */
    private void downloadShow(long size, long progress) {
        prDialog = new ProgressDialog(this);
        prDialog.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        prDialog.setMessage(progress + "/" + size);
        prDialog.setCancelable(true);
        prDialog.show();
    }

    private void checkUpdate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so each resume adds exactly one
        // registration and each pause removes it.
        registerReceiver(mReceiver,mFilter);
        // Restores the on-line flag from the shared store, because another screen may have changed
        // it while this one was paused. Any value other than "true", including a missing one,
        // means off line.
        if ("true".equals(MainApplication.mainInfo.getMainInfo("online_status"))) {

            isServiceOpen =true;
        } else {
            isServiceOpen =false;
        }
    }

    @Override
    protected void onPause() {
        unregisterReceiver(mReceiver);
        // Saves the flag before leaving, so the next onResume, here or after a restart of this
        // screen, sees the latest state.
        MainApplication.mainInfo.AddMainInfo("online_status", String.valueOf(isServiceOpen));
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Runs after onPause has already unregistered the receiver. The next onCreate then
        // rebuilds both through getMessage.
        mReceiver = null;
        mFilter = null;
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last recorded one only records the time. For
        // example, presses at 10000 and 11500 ms are 1500 ms apart, so the second one starts the
        // exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                mExitTime = System.currentTimeMillis();
            } else {
                // While on line, exiting first needs confirmation, and then the server must accept
                // the off-line request. stopJd then reaches systemOut through MESSAGE_OP_STOP_OUT
                // instead of the screen closing at once.
                if (isServiceOpen) {

                    new AlertDialog.Builder(NewHomeActivity.this)
                            .setTitle("")
                            .setMessage("当前在线状态请先下线")
                            .setPositiveButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Must be set before stopJd starts, because the worker thread
                                    // reads it to choose which success message to post.
                                    is_sysOut = true;
                                    stopJd();

                                }
                            })
                            .setNegativeButton("", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Log.i("alertdialog", "");
                                }
                            })
                            .show();
                } else {
                    systemOut();
                }

            }
            // The back key is consumed here, so the default handling never finishes the activity
            // on its own. Exiting happens only through systemOut.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stops the location service before finishing, so it does not keep running after this screen
     * closes.
     */
    public void systemOut(){
        stopService(carGpsService);
        finish();
    }
}
