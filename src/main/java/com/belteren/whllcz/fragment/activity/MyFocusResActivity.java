/*
 * Shows the signed-in user's saved resources as a goods list or a car list, and lets them remove
 * an item from the saved set. Each fetch or removal runs `HttpServerUtil.sendRestData` on a new
 * background thread. The thread stores any parsed list in a field and posts exactly one message to
 * `MyHandler`, which draws or reloads the list on the main thread. `res_type` is the shared
 * switch: it chooses the request parameter, the JSON class used to parse the reply and the list
 * shown. `select_res` carries the id to remove from the detail dialogs to `delResFocus`.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.CarInfoAdapter;
import com.belteren.whllcz.adapter.GoodsRsAdapter;
import com.belteren.whllcz.adapter.YdYwcAdapter;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.entity.JsonYdEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的收藏资源
 *
 */
public class MyFocusResActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {

    /**
     * Message codes posted by the worker threads and matched in `MyHandler.handleMessage`; a
     * positive code means success and its negative the matching failure.
     */
    private static final int MESSAGE_GET_DATA_INFO = 100;
    private static final int MESSAGE_GET_DATA_FAIL = -100;
    private static final int MESSAGE_FOCUS_DEL_SUCCESS = 102;
    private static final int MESSAGE_FOCUS_DEL_FAIL = -102;
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    /**
     * Replaced on every request, so `MyHandler` only stops the dialog created by the most recent
     * `getResList` or `delResFocus` call.
     */
    private CustomProgressDialog mDialog; //加载框
    private SharedPreferences sp;
    private RelativeLayout rl_bt_dps;
    private RelativeLayout rl_bt_ysz;
    private LoadListView ls_res; //listview
    private TextView tv_yd_dps;
    private TextView tv_yd_ysz;
    private View line_dps;
    private View line_ysz;
    private ImageButton btBack; //返回按钮
    private TextView btn_refresh; //刷新按钮
    private RelativeLayout rl_refresh; //刷新页面
    private String qd_city = "-1";  //起点区域代码
    private String zd_city = "-1";  //终点去区域代码
    /**
     * Built in the field initializer with the no-argument `Handler` constructor, so it binds to
     * the looper of the thread that creates the activity, and its messages run on that thread.
     */
    private MyHandler myHandler = new MyHandler();
    private String yd_status = "0"; //运单状态
    /**
     * Must be set before `getResList` is called, because the worker reads it to build the request
     * and parse the reply, and `handleMessage` reads it again to pick `showGoodsList` or
     * `showCarList`.
     */
    private String res_type = "0";  //0:货源 1：车源

    private YDEntity ydInfo;
    private CarEntity carInfo;
    private GoodsInfoDialog goodsInfoDialog;
    CarInfoDialog carInfoDialog;
    GoodsRsAdapter goodsAdapter;
    CarInfoAdapter carAdapter;
    YdYwcAdapter carYdYwcAdapter;  //已完成的适配器
    /**
     * These lists are replaced by the worker thread and read on the main thread only after
     * `MESSAGE_GET_DATA_INFO` arrives.
     */
    List<YDEntity> goodsDataList;
    List<CarEntity> carDataList;
    List<CarEntity> carDataYwcList;
    /**
     * Set by a detail dialog's remove button just before `delResFocus` runs, which sends it as the
     * only request parameter.
     */
    private String select_res = "";//当前操作的资源id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before `setContentView`; Android rejects window feature requests once the
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_focus_res);
        init();
    }


    /**
     * 初始化操作
     */
    public void init() {
        // This store supplies "userID" for the list request and "role_type" for choosing the
        // tracking screen.
        sp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        rl_bt_dps = (RelativeLayout) findViewById(R.id.rl_bt_dps);//待跑单
        rl_bt_dps.setOnClickListener(this);
        rl_bt_ysz = (RelativeLayout) findViewById(R.id.rl_bt_ysz);//运输中
        rl_bt_ysz.setOnClickListener(this);
        tv_yd_dps = (TextView) findViewById(R.id.tv_yd_dps);
        tv_yd_ysz = (TextView) findViewById(R.id.tv_yd_ysz);
        line_dps = findViewById(R.id.line_dps);//直线
        line_ysz = findViewById(R.id.line_ysz);//直线

        //刷新页面
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        //刷新按钮
        btn_refresh = (TextView) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        ls_res = (LoadListView) findViewById(R.id.lv_res);
        //返回按钮
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        // Starts as an empty list so the car list has a value before any car data has loaded.
        carDataList = new ArrayList<CarEntity>();

        // The first load uses the default `res_type` "0", so the goods list appears first.
        getResList();
    }

    /**
     * 获取收藏的资源列表
     */
    public void getResList() {
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        // The network call runs off the main thread; every outcome is sent back as one `Message`
        // so the UI is only changed in `MyHandler`.
        new Thread(new Runnable() {
            public void run() {
                Message sendmsg = new Message();
                try {
                    LinkedList<String> speParas = new LinkedList<String>();
                    // The parameter order is user id first, then resource type; "-1" is sent if no
                    // user id has been saved.
                    speParas.add(sp.getString("userID", "-1"));
                    speParas.add(res_type);
                    String jsonInfo = HttpServerUtil.sendRestData("https://www.logistics.example/api/hy/getResFocus", speParas);
                    // Checks are made in order: a reply containing "ERROR1" fails, an empty reply
                    // fails with a retry prompt, and anything else is parsed as JSON for the
                    // current type.
                    if (jsonInfo.contains("ERROR1")) {
                        sendmsg.what = MESSAGE_GET_DATA_FAIL;
                    } else {
                        if ("".equals(jsonInfo)) {
                            sendmsg.obj = "出现异常请重试";
                            sendmsg.what = MESSAGE_GET_DATA_FAIL;
                        } else {
                            if ("0".equals(res_type)) {//运单列表
                                JsonYdEntity jsonRes = JSON.parseObject(jsonInfo, JsonYdEntity.class);
                                // The code is compared as the string "200"; any other code fails,
                                // and the server's message is shown.
                                if ("200".equals(jsonRes.getCode())) {
                                    goodsDataList = jsonRes.getData();
                                    sendmsg.what = MESSAGE_GET_DATA_INFO;
                                } else {
                                    sendmsg.obj = jsonRes.getMessage();
                                    sendmsg.what = MESSAGE_GET_DATA_FAIL;
                                }
                            } else {//车辆列表
                                JsonCar jsonCar = JSON.parseObject(jsonInfo, JsonCar.class);
                                if ("200".equals(jsonCar.getCode())) {
                                    carDataList = jsonCar.getData();
                                    sendmsg.what = MESSAGE_GET_DATA_INFO;
                                } else {
                                    sendmsg.obj = jsonCar.getMessage();
                                    sendmsg.what = MESSAGE_GET_DATA_FAIL;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendmsg.obj = "出现异常请重试";
                    sendmsg.what = MESSAGE_GET_DATA_FAIL;
                }
                myHandler.sendMessage(sendmsg);
            }
        }).start();
    }

    /**
     * 获取货源资源列表 进行显示
     */
    private void showGoodsList() {
        // A null or empty list hides the list view and shows the refresh panel instead, so the
        // user can retry.
        if (goodsDataList != null && goodsDataList.size() > 0) {
            ls_res.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            // Because the adapter is cleared first, a new adapter and click listener are created
            // and set on every successful load.
            goodsAdapter = null; //每次都重新创建适配器
            if (goodsAdapter == null) {
                // Registers this activity for the list's load-more and pull-to-refresh callbacks;
                // both are handled in `onLoad` and `onReflash`.
                ls_res.setInterface(this, this);
                goodsAdapter = new GoodsRsAdapter(this, goodsDataList);
                goodsAdapter.setOnInnerItemOnClickListener(new GoodsRsAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        // The clicked view's tag must hold an `Integer` index into
                        // `goodsDataList`; that index picks the row for each action.
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {//查询货源的详情
                            case R.id.rl_goods_info: //点击了访问里面的具体内容
                                showGoodsInfoDialog(position);
                                break;
                            case R.id.ibTel: //点击call联系货主
                                // A null sender phone gives a bare "tel:" URI, so the dialer opens
                                // with no number.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                        + (goodsDataList.get(position).getYd_sender_tel() == null ? "" : goodsDataList.get(position).getYd_sender_tel().trim())));
                                startActivity(intent);
                                break;
                            case R.id.ibLoc: //查看货物在途中的位置
                                // Tracking opens only when the waybill status parses to 1 or more;
                                // lower statuses do nothing.
                                if(Integer.parseInt(goodsDataList.get(position).getYd_status())>=1) {
                                    //拿到该货物信息后再进入
                                    if (2 == sp.getInt("role_type", -1) || 1 == sp.getInt("role_type", -1)) {
                                        Intent intent1 = new Intent(MyFocusResActivity.this, MyCkXcActivity.class);
                                        intent1.putExtra("dd_num",goodsDataList.get(position).getYd_number());
                                        startActivityForResult(intent1, 1001);
                                    } else if (3 == sp.getInt("role_type", -1)) {//司机进入
                                        Intent intent1 = new Intent(MyFocusResActivity.this, MyXcActivity.class);
                                        intent1.putExtra("dd_num",goodsDataList.get(position).getYd_number());
                                        startActivityForResult(intent1, 1001);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                ls_res.setAdapter(goodsAdapter);
            } else {
                goodsAdapter.onDataChange(goodsDataList);
            }
        } else {
            ls_res.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示货物的详情界面
     */
    public void showGoodsInfoDialog(int postiong) {
        // The chosen row is kept in a field so the dialog callbacks below still refer to it after
        // this method returns.
        ydInfo = goodsDataList.get(postiong);
        // 创建自定义样式dialog
        goodsInfoDialog = new GoodsInfoDialog(this, ydInfo, 1);
        goodsInfoDialog.setClicklistener(new GoodsInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {//取消收藏货源
                select_res = ydInfo.getRes_id();
                delResFocus();
                goodsInfoDialog.cancel();
            }

            @Override
            public void call() {//联系货主
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + (ydInfo.getYd_sender_tel() == null ? "" : ydInfo.getYd_sender_tel().trim())));
                startActivity(intent);
            }

            @Override
            public void bj() {

            }
        });
        goodsInfoDialog.show();
    }





    /**
     * 显示车辆资源的列表
     */
    private void showCarList() {
        // Same flow as `showGoodsList`, but over `carDataList`, with a `CarInfoAdapter` and
        // car-specific actions.
        if (carDataList != null && carDataList.size() > 0) {
            ls_res.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            carAdapter = null; //每次都重新创建适配器
            if (carAdapter == null) {
                ls_res.setInterface(this, this);
                carAdapter = new CarInfoAdapter(this, carDataList);
                // The car adapter accepts the `GoodsRsAdapter` listener type, so both lists share
                // one click interface.
                carAdapter.setOnInnerItemOnClickListener(new GoodsRsAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.rl_goods_info: //点击了访问里面的具体内容
                                showCarInfo(position);
                                break;
                            case R.id.ibTel:
                                // Dials only when the owner phone is neither null nor empty;
                                // otherwise the tap does nothing.
                                if (carDataList.get(position).getCz_tel() != null && !"".equals(carDataList.get(position).getCz_tel())) {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                            + carDataList.get(position).getCz_tel().trim()));
                                    startActivity(intent);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
                ls_res.setAdapter(carAdapter);
            } else {
                carAdapter.onDataChange(carDataList);
            }
        } else {
            ls_res.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示车辆信息
     */
    public void showCarInfo(int position) {
        // Held in a field so the dialog callbacks act on the car selected when the dialog opened.
        carInfo = carDataList.get(position);
        carInfoDialog = new CarInfoDialog(this, carInfo, 1);
        // 设置按钮监听
        carInfoDialog.setClicklistener(new CarInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {// 取消收藏此车源
                select_res = carInfo.getRes_id();
                delResFocus();
                carInfoDialog.cancel();
            }

            @Override
            public void call() {//联系车主
                // The dialog is cancelled after this check whether or not a number was dialled.
                if (carInfo.getCz_tel() != null && !"".equals(carInfo.getCz_tel())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                            + (carInfo.getCz_tel() == null ? "" : carInfo.getCz_tel().trim()).trim()));
                    // Starts the dialer in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                carInfoDialog.cancel();
            }

        });
        carInfoDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            // Each tab sets its text colour and underline, sets `res_type` ("0" goods, "1" cars),
            // and reloads from the server.
            case R.id.rl_bt_dps://加载待跑单
                tv_yd_dps.setTextColor(getResources().getColor(R.color.sys_blue));
                line_dps.setVisibility(View.VISIBLE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.black));
                line_ysz.setVisibility(View.GONE);
                res_type = "0";
                getResList();
                break;
            case R.id.rl_bt_ysz://加载运输中
                tv_yd_dps.setTextColor(getResources().getColor(R.color.black));
                line_dps.setVisibility(View.GONE);
                tv_yd_ysz.setTextColor(getResources().getColor(R.color.sys_blue));
                line_ysz.setVisibility(View.VISIBLE);
                res_type = "1";
                getResList();
                break;
            // Retries the load for whichever type is currently selected.
            case R.id.btn_refresh:
                getResList();
                break;
        }
    }



    /**
     * 取消收藏的资源
     */
    private void delResFocus() {
        // Shows a progress dialog that `MyHandler` stops when the result message arrives.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("操作中");
        new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> speParas = new LinkedList<String>();
                    speParas.add(select_res);
                    String jsonInfo = HttpServerUtil.sendRestData("https://www.logistics.example/api/hy/delRes", speParas);
                    if (jsonInfo.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                    } else {
                        // Success means the reply contains the substring "ok"; a reply with
                        // "ERROR1", any other reply, or an exception counts as failure.
                        if (jsonInfo.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                }
            }
        }).start();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    @Override
    public void onLoad() {
        // Marks loading finished at once; no further page is requested, so the list only ever
        // holds the last full fetch.
        ls_res.loadComplete();
    }

    @Override
    public void onReflash() {
        // Ends the pull-to-refresh gesture at once without fetching again; the refresh button and
        // the tabs are what reload data.
        ls_res.reflashComplete();
    }

    /**
     * Runs on the thread whose looper it was bound to when the activity was built; each message
     * ends the current progress dialog before acting.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null) {
                mDialog.stop();
            }
            switch (msg.what) {
                case MESSAGE_GET_DATA_FAIL:
                    // The toast text is whatever string the worker stored in `obj` for this
                    // failure.
                    showToast((String) msg.obj);
                    ls_res.setVisibility(View.GONE);
                    rl_refresh.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_NET_ERROR:
                    showToast("网络异常请重试");
                    ls_res.setVisibility(View.GONE);
                    rl_refresh.setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_GET_DATA_INFO:
                    // Picks the display by the current `res_type`; other values show nothing.
                    if ("0".equals(res_type)) {//加载运单
                        showGoodsList();
                    } else if ("1".equals(res_type)) {//加载车辆
                        showCarList();
                    }
                    break;
                case MESSAGE_FOCUS_DEL_SUCCESS:
                    showToast("操作成功");
                    // After a removal succeeds, the list for the current type is fetched again,
                    // which shows a new progress dialog.
                    getResList();//重新加载列表
                    break;
                case MESSAGE_FOCUS_DEL_FAIL:
                    showToast("操作失败");
                    break;
                default:
                    break;
            }
        }
    }
}
