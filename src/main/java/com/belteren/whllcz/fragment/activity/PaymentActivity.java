/*
 * Lists the signed-in user's payment records in a list that supports pull-to-refresh and
 * load-more. On creation it wires the buttons, then Payment() shows a progress dialog and fetches
 * the records on a worker thread, using the userID from the userInfo preferences. The worker hands
 * the raw response to the main-thread handler through the shared msg field. The handler either
 * shows an empty notice or parses the JSON and passes the entries to showList, then closes the
 * dialog. Refresh and load-more only re-show the list already held in memory after a delay.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.PaymentAdapter;
import com.belteren.whllcz.entity.PaymentEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

public class PaymentActivity extends BaseActivity implements LoadListView.ILoadListener, LoadListView.IReflashListener, View.OnClickListener {

    private LoadListView lvTP;
    private ImageButton ibBack, ibAdd;
    private PaymentAdapter adapter;
    private List<PaymentEntity> list;
    private CustomProgressDialog mDialog = null;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment);
        init();
        Payment();
    }

    /**
     * Must run on the main thread because it creates the progress dialog; only the network call
     * moves to a new thread. A missing userID is read as null and added as the only value passed
     * to sendRestData.
     */
    private void Payment() {
        mDialog = new CustomProgressDialog(PaymentActivity.this);
        mDialog.start("加载中...");
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        final String userID = sp.getString("userID", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> values = new LinkedList<>();
                    values.add(userID);
                    String results = HttpServerUtil.sendRestData("https://www.api.example/api/fkd/index", values);
                    msg = Message.obtain();
                    // An exact "[]" response means there are no records and becomes message 1. Any
                    // other text is forwarded as message 6, with the raw JSON in obj.
                    if (results.equals("[]")) {
                        msg.what = 1;
                    } else {
                        msg.obj = results;
                        msg.what = 6;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private Message msg;
    /**
     * Runs on the main thread. After handling a code it stops the dialog that Payment() started,
     * and it does so for any message code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("没有付款单");
                    break;
                case 6:
                    list = JsonDataAnalysis.QueryPayment((String) msg.obj);
                    showList(list);
                    break;
            }
            mDialog.stop();
        }
    };

    private void init() {
        ibAdd = (ImageButton) findViewById(R.id.ibAdd);
        ibAdd.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        lvTP = (LoadListView) findViewById(R.id.lvTP);
    }

    /**
     * A null or empty list leaves the view untouched. The first non-empty list registers this
     * activity as the load and refresh listener and creates the adapter. Later lists go to
     * adapter.onDataChange, so the adapter is built only once.
     */
    private void showList(List<PaymentEntity> list) {
        if(list != null && list.size() > 0) {
            if (adapter == null) {
                lvTP.setInterface(this, this);
                adapter = new PaymentAdapter(this, list);
                lvTP.setAdapter(adapter);
            } else {
                adapter.onDataChange(list);
            }
        }
    }

    @Override
    public void onReflash() {
        // After a 2000 ms delay it re-binds the list already fetched instead of requesting new
        // data, then tells the list view that the refresh finished.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), "正在刷新", Toast.LENGTH_SHORT).show();
                showList(list);
                lvTP.reflashComplete();
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
        // Uses the same delay and re-binding as onReflash, but ends the load-more state instead.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showList(list);
                lvTP.loadComplete();
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only a RESULT_OK result with request code 1110 reloads the records from the server.
        if (requestCode == 1110) {
            Payment();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.ibAdd:
                intent2Activity(AddPaymentActivity.class);
                finish();
                break;
        }
    }
}
