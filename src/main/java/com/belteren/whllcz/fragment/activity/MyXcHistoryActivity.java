/*
 * Lists the user's past trips and lets a trip still in progress be reopened in MyXcActivity. init
 * wires the back button and item clicks, loads the userInfo preferences and calls getMyOrders,
 * which shows a ProgressDialog and fetches orders on a background thread. The worker stores the
 * parsed list in ydList and sends only a message code to MyHandler. On the main thread, MyHandler
 * dismisses the dialog and either shows an error toast or turns each YDEntity into a row map for
 * XcAdapter. ydList is written on the worker thread and read by the handler and the item click
 * listener. A clicked position i is taken as index i in ydList.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.XcAdapter;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.YDRsData;
import com.belteren.whllcz.utils.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MyXcHistoryActivity
 * @Description: 历史行程页面
 */
public class MyXcHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btn_back_xc_info;
    private ListView listview_xc;
    /**
     * Row maps for XcAdapter, keyed xc_time, xc_start_address, xc_end_address and xc_status,
     * appended in ydList order.
     */
    private List<Map<String, Object>> myXcList = new ArrayList<Map<String, Object>>();
    private XcAdapter myXcAdapter; //自定义适配器
    private MyHandler myHandler;
    private ProgressDialog pd;
    private static final int MESSAGE_GET_ORDER_DATA = 1;
    SharedPreferences sp;
    /**
     * Sent when the reply contains ERROR1; MESSAGE_SYS_ERROR covers an error marker, an empty
     * reply, a non-200 code or any exception.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    List<YDEntity> ydList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏;
        setContentView(R.layout.activity_my_xc_history);
        init();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog if it is still showing, so it is not left attached to a destroyed
        // activity.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
        super.onDestroy();
    }

    public void init() {
        btn_back_xc_info = (ImageButton) findViewById(R.id.btn_back_xc_info);
        btn_back_xc_info.setOnClickListener(this);
        listview_xc = (ListView) findViewById(R.id.listview_xc);
        //点击历史行程，显示现在行程
        listview_xc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Ignores any position outside ydList.
                if (i < ydList.size()) {
                    YDEntity order = ydList.get(i);
                    // Only statuses 1 through 6 open the current-trip screen; status 0 or 7, for
                    // example, does nothing. parseInt throws NumberFormatException on a
                    // non-numeric status.
                    if (Integer.parseInt(order.getYd_status()) < 7 && Integer.parseInt(order.getYd_status()) > 0) {
                        Intent it = new Intent(MyXcHistoryActivity.this, MyXcActivity.class);
                        // MyXcActivity receives the waybill number under the dd_num key, and this
                        // history screen then finishes.
                        it.putExtra("dd_num", order.getYd_number());
                        startActivity(it);
                        MyXcHistoryActivity.this.finish();
                    }
                }

            }
        });
        myHandler = new MyHandler();
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        getMyOrders();

    }

    /**
     * @Title: getMyOrders
     * @Description: 获取用户的运单列表
     */
    public void getMyOrders() {

        pd = ProgressDialog.show(MyXcHistoryActivity.this, "", "加载中，请稍后...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> lks = new LinkedList<String>();
                    lks.add(sp.getString("userID", ""));
                    // The parameters are positional: first the user ID, then the string "1".
                    lks.add(1 + "");
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getOrderList", lks);
                    // Checked before the generic error test, so a reply containing both markers
                    // counts as a network error. A null result throws here and ends in
                    // MESSAGE_SYS_ERROR through the catch.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    }
                    if (result.contains("error") || "".equals(result)) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        return;
                    }
                    YDRsData ost = JSON.parseObject(result, YDRsData.class);
                    // Only the code string "200" counts as success; a null code throws and falls
                    // into the catch.
                    if (ost.getCode().equals("200")) {
                        // Assigned before the message is sent, so the handler sees the list when
                        // it runs.
                        ydList = ost.getData();
                        myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_DATA);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_xc_info:
                finish();
                break;
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(MyXcHistoryActivity.this, "网络异常请重试", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(MyXcHistoryActivity.this, "出现异常", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_GET_ORDER_DATA:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // A null or empty list shows the no-data toast and leaves the list view as it
                    // was.
                    if (ydList != null && ydList.size() > 0) {
                        for (YDEntity ydentity : ydList) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("xc_time", ydentity.getYd_date());
                            map.put("xc_start_address", ydentity.getSend_address());
                            map.put("xc_end_address", ydentity.getReceive_address());
                            map.put("xc_status", ydentity.getYd_status());
                            myXcList.add(map);
                        }
                        // A fresh adapter over myXcList is built and set each time order data
                        // arrives.
                        myXcAdapter = new XcAdapter(MyXcHistoryActivity.this, myXcList);
                        listview_xc.setAdapter(myXcAdapter);
                    } else {
                        Toast.makeText(MyXcHistoryActivity.this, "无相关数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }
}
