/*
 * Shows one of two server lists in a single pull-to-refresh list view: line recruitment posts
 * (query_type 1, loaded at start) or job-wanted posts (query_type 0). getDataList and getQzList
 * each start a progress dialog, then fetch and parse JSON on a new thread. The result is stored in
 * dataList or dataQzList, and a what code is posted to MyHandler. The handler stops the dialog,
 * ends the list's refresh and load states, and calls showDataList or showQzDataList, which shows
 * either the rows or a refresh panel. query_type decides which fetch a refresh repeats and whether
 * a row click opens ZpDetailActivity.
 */
package com.belteren.whllcz.fragment.activity;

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

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.AdapterZxqz;
import com.belteren.whllcz.adapter.AdapterZxzp;
import com.belteren.whllcz.entity.JsonZxzp;
import com.belteren.whllcz.entity.ZxzpEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZpMsNoticesActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
    /**
     * These are the what codes sent from the worker threads to MyHandler. Each fetch sends exactly
     * one message: its own success code, its own fail code with the toast text in obj, or
     * MESSAGE_NET_ERROR.
     */
    private static final int MESSAGE_GET_DATA_INFO = 100;              //获取到招聘信息
    private static final int MESSAGE_GET_DATA_FAIL = -100;
    private static final int MESSAGE_GET_DATA_QZ = 101;               //获取到求职信息
    private static final int MESSAGE_GET_DATA_QZ_FAIL = -101;

    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    /**
     * This uses the no-argument Handler constructor while the activity is being constructed. The
     * handler is therefore bound to that thread's Looper, and handleMessage runs there, where the
     * views may be touched.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * A new dialog is made on every fetch; the handler stops whichever dialog the latest fetch
     * created.
     */
    private CustomProgressDialog mDialog;

    private AdapterZxzp adapter;
    private AdapterZxqz adapterQz;
    private LoadListView lv_data_rs;
    /**
     * The worker thread writes this before it sends its message, and the handler's thread reads
     * it. It stays null until the first reply and is set to an empty list after a failure.
     */
    private List<ZxzpEntity> dataList;
    private List<ZxzpEntity> dataQzList;

    private SharedPreferences sp;
    private RelativeLayout rl_refresh;
    private Button btn_refresh;

    private ImageButton btBack;
    private RelativeLayout rl_car_type;
    private RelativeLayout rl_car_brand;
    private View line_car_type;
    private View line_car_brand;

    /**
     * This picks the active list. The tab clicks set it, and refresh, pull-to-refresh and row
     * clicks read it. It starts at 1 because initView loads the recruitment list first.
     */
    private int query_type = 1;            //查询方式  0：求职，1：招聘

    private int RECODE_DETALL = 1001;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_zp_ms_notices);

        initView();
    }

    public void initView() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);

        lv_data_rs = (LoadListView) findViewById(R.id.ls_data_rs);
        lv_data_rs.setOnItemClickListener(this);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);

        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);

        rl_car_type = (RelativeLayout) findViewById(R.id.rl_car_type);
        rl_car_brand = (RelativeLayout) findViewById(R.id.rl_car_brand);
        line_car_type = findViewById(R.id.line_car_type);
        line_car_brand = findViewById(R.id.line_car_brand);


        // The recruitment list is fetched as soon as the views are bound, matching the starting
        // query_type of 1.
        getDataList();
    }

    /**
     * Fetches the recruitment list. The dialog starts on the calling thread, while the network
     * call and parsing run on a fresh thread that reports back through myHandler.
     */
    public void getDataList() {
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    String url = "https://www.freight.example/api/hy/getLineRecruit";
                    // The request is posted with an empty parameter list. A reply containing
                    // ERROR1 anywhere counts as a network error, and an empty reply counts as a
                    // generic failure. Anything else is parsed as JSON.
                    String result = HttpServerUtil.sendRestData(url, new LinkedList<>());

                    if (result.contains("ERROR1")) {
                        // 网络异常
                        message.what = MESSAGE_NET_ERROR;

                    } else {
                        // 正常返回

                        if ("".equals(result)) {
                            message.obj = "出现异常请重试";
                            message.what = MESSAGE_GET_DATA_FAIL;
                        } else {
                            JsonZxzp zxzp = JSON.parseObject(result, JsonZxzp.class);

                            // A code of "200" means success, and the data goes into dataList. Any
                            // other code sends the server's message as the toast text.
                            if ("200".equals(zxzp.getCode())) {
                                dataList = zxzp.getData();
                                message.what = MESSAGE_GET_DATA_INFO;
                            } else {
                                message.obj = zxzp.getMessage();
                                message.what = MESSAGE_GET_DATA_FAIL;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception lands here, for example contains throwing on a null reply or
                    // malformed JSON. It becomes the generic failure, so the handler still gets a
                    // message and stops the dialog.
                    e.printStackTrace();
                    message.obj = "出现异常请重试";
                    message.what = MESSAGE_GET_DATA_FAIL;
                }
                myHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Same flow as getDataList, but for the job-wanted list. It fills dataQzList and uses the QZ
     * success and fail codes, while a network error still uses the shared MESSAGE_NET_ERROR.
     */
    public void getQzList() {
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                try {
                    String url = "https://www.freight.example/api/hy/getJobWant";
                    String result = HttpServerUtil.sendRestData(url, new LinkedList<>());

                    if (result.contains("ERROR1")) {
                        // 网络异常
                        message.what = MESSAGE_NET_ERROR;

                    } else {
                        // 正常返回

                        if ("".equals(result)) {
                            message.obj = "出现异常请重试";
                            message.what = MESSAGE_GET_DATA_QZ_FAIL;
                        } else {
                            JsonZxzp zxzp = JSON.parseObject(result, JsonZxzp.class);

                            if ("200".equals(zxzp.getCode())) {
                                dataQzList = zxzp.getData();
                                message.what = MESSAGE_GET_DATA_QZ;
                            } else {
                                message.obj = zxzp.getMessage();
                                message.what = MESSAGE_GET_DATA_QZ_FAIL;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message.obj = "出现异常请重试";
                    message.what = MESSAGE_GET_DATA_QZ_FAIL;
                }
                myHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * With at least one entry, the list is shown and the refresh panel is hidden. With a null or
     * empty list it does the reverse, so the user gets the refresh button.
     */
    private void showDataList() {
        // 展示列表数据
        if (dataList != null && dataList.size() > 0) {
            // 有了查询结果

            lv_data_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);


            // Because adapter is cleared first, every call builds and sets a new AdapterZxzp, and
            // each reply fully replaces the rows.
            adapter = null;
            if (adapter == null) {
                // Registers this activity as the list's load and refresh listener, so onLoad and
                // onReflash are called.
                lv_data_rs.setInterface(this, this);
                adapter = new AdapterZxzp(this, dataList);
                adapter.setOnInnerItemOnClickListener(new AdapterZxzp.InnerItemOnclickListener() {

                    @Override
                    public void itemClick(View v) {
                        // Inner views carry their row index as an Integer tag. No view id has a
                        // case here, so inner clicks do nothing.
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {

                            default:
                                break;
                        }
                    }
                });

                lv_data_rs.setAdapter(adapter);
            } else {
                adapter.onDataChange(dataList);
            }

        } else {
            // 未查询到数据
            lv_data_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirrors showDataList for dataQzList, building an AdapterZxqz instead.
     */
    private void showQzDataList() {
        // 展示列表数据
        if (dataQzList != null && dataQzList.size() > 0) {
            // 有了查询结果

            lv_data_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);

            adapterQz = null;

            if (adapterQz == null) {
                lv_data_rs.setInterface(this, this);
                adapterQz = new AdapterZxqz(this, dataQzList);
                adapterQz.setOnInnerItemOnClickListener(new AdapterZxqz.InnerItemOnclickListener() {

                    @Override
                    public void itemClick(View v) {
                        int position = (Integer) v.getTag();
                        switch (v.getId()) {

                            default:
                                break;
                        }
                    }
                });

                lv_data_rs.setAdapter(adapterQz);
            } else {
                adapterQz.onDataChange(dataQzList);
            }

        } else {
            // 未查询到数据
            lv_data_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:           //返回
                finish();
                break;
            // Each tab case moves the underline, sets query_type and fetches that tab's list.
            case R.id.rl_car_brand:
                line_car_type.setVisibility(View.GONE);
                line_car_brand.setVisibility(View.VISIBLE);
                query_type = 1;
                getDataList();
                break;

            case R.id.rl_car_type:
                line_car_type.setVisibility(View.VISIBLE);
                line_car_brand.setVisibility(View.GONE);
                query_type = 0;
                getQzList();
                break;

            // Repeats the fetch that matches query_type. Any value other than 0 or 1 does nothing.
            case R.id.btn_refresh:
                if (query_type == 0) {
                    getQzList();
                } else if (query_type == 1) {
                    getDataList();
                }
                break;
        }
    }

    /**
     * Acts only in recruitment mode. It sends the entry one before the clicked position as the
     * zpInfo extra; for example, position 3 sends dataList.get(2).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (query_type == 1) {
            Intent intent = new Intent(ZpMsNoticesActivity.this, ZpDetailActivity.class);
            intent.putExtra("zpInfo", dataList.get(position-1));
            startActivityForResult(intent, RECODE_DETALL);
        }
    }

    /**
     * Load-more has no paging here; it only ends the list's loading state.
     */
    @Override
    public void onLoad() {
        lv_data_rs.loadComplete();
    }

    /**
     * Pull-to-refresh re-fetches the current mode's list, and the handler then ends the refresh
     * state.
     */
    @Override
    public void onReflash() {
        if (query_type == 0) {
            getQzList();
        } else if (query_type == 1) {
            getDataList();
        }
    }

    /**
     * Every handled code stops the dialog and ends the list's refresh and load states before
     * updating the view.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_GET_DATA_INFO:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    lv_data_rs.reflashComplete();
                    lv_data_rs.loadComplete();
                    ZpMsNoticesActivity.this.showDataList();
                    break;

                case MESSAGE_GET_DATA_QZ:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    lv_data_rs.reflashComplete();
                    lv_data_rs.loadComplete();
                    ZpMsNoticesActivity.this.showQzDataList();
                    break;

                case MESSAGE_GET_DATA_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    lv_data_rs.reflashComplete();
                    lv_data_rs.loadComplete();
                    showToast(String.valueOf(msg.obj));
                    // A failed fetch replaces the rows with an empty list, so showDataList
                    // switches to the refresh panel instead of keeping the old rows.
                    dataList = new ArrayList<>();
                    ZpMsNoticesActivity.this.showDataList();
                    break;

                case MESSAGE_GET_DATA_QZ_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    lv_data_rs.reflashComplete();
                    lv_data_rs.loadComplete();
                    showToast(String.valueOf(msg.obj));
                    dataQzList = new ArrayList<>();
                    ZpMsNoticesActivity.this.showQzDataList();
                    break;

                // A network error only shows a toast; both lists and the current view stay as they
                // were.
                case MESSAGE_NET_ERROR:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    lv_data_rs.reflashComplete();
                    lv_data_rs.loadComplete();
                    showToast("网络异常请重试");
                    break;

                default:
                    break;
            }
        }
    }
}
