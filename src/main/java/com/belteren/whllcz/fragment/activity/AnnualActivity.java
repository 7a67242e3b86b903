/*
 * Fetches one record for the stored vehicle and shows its four fields, or a not-found view when
 * there is none. onCreate binds the views, then SetContent opens a progress dialog and starts a
 * background thread that calls HttpSendDataServer.getAnnual. The thread posts a Message to the
 * main-thread handler, whose what code picks the result: 6 carries the JSON text, 1 means an empty
 * or error reply, and 0 means the request threw. The handler updates the views and then stops the
 * dialog. The history and add buttons open MyAnnualActivity and AddAnnualActivity.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONObject;

public class AnnualActivity extends BaseActivity {

    private TextView tvTime, tvPlace, tvNextTime, tvBZ;
    private ImageButton btback;
    private Button btHistory, btAdd;
    private TextView tvNot;
    private LinearLayout llContent;
    private SharedPreferences sp;
    private Message msg;
    private JSONObject object;
    private String Time, Place, NextTime, BZ;
    private CustomProgressDialog mDialog = null;

    /**
     * Built during activity construction, so it is bound to the main looper and may touch views
     * that the background thread must not.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 6:
                    try {
                        String jsonString = (String) msg.obj;
                        // getString throws on a missing key, so the content block stays hidden and
                        // a failure toast shows; labels set before the throw keep their text.
                        object = new JSONObject(jsonString);

                        tvTime.setText(object.getString("bc_nj_date"));
                        tvPlace.setText(object.getString("nj_address"));
                        tvNextTime.setText(object.getString("xc_nj_date"));
                        tvBZ.setText(object.getString("njd_bz"));
                        llContent.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取数据失败");
                    }
                    break;
                case 1:
                    // Code 1 covers a null, empty, "{}" or error reply; only the not-found view is
                    // shown.
                    tvNot.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Reached by code 0, which the thread sets when the request throws.
                    showToast("获取数据失败");
                    break;
            }

            // Runs after every branch, so the dialog opened in SetContent is closed whatever the
            // outcome.
            mDialog.stop();
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_annual);
        init();

        SetContent();
    }

    private void SetContent() {
        // The dialog is created before the thread starts, so mDialog is never null when the
        // handler stops it.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");

        final Thread annualrd = new Thread(new Runnable() {
            @Override
            public void run() {

                sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                msg = Message.obtain();
                try {
                    // The user ID comes from "userInfo" and defaults to null; the plate comes from
                    // "login" and defaults to "".
                    String strResult = HttpSendDataServer.getAnnual(AnnualActivity.this, getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null), sp.getString("CarNo", ""));

                    // The null test comes first so the later calls cannot throw; contains("error")
                    // rejects any reply holding that text, even inside a field value.
                    if (strResult != null && !strResult.equals("{}") && !"".equals(strResult) && !strResult.contains("error")) {
                        msg.obj = strResult;
                        msg.what = 6;
                    } else {
                        msg.what = 1;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Sent after the try/catch, so the success, empty and exception paths all reach
                // the handler.
                handler.sendMessage(msg);
            }
        });
        annualrd.start();
    }

    /**
     * Must run before SetContent, because the handler writes into these views once the reply
     * arrives.
     */
    private void init() {
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvNot = (TextView) findViewById(R.id.tvNot);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvPlace = (TextView) findViewById(R.id.tvPlace);
        tvNextTime = (TextView) findViewById(R.id.tvNextTime);
        tvBZ = (TextView) findViewById(R.id.tvBZ);
        btback = (ImageButton) findViewById(R.id.btBack);
        btback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btHistory = (Button) findViewById(R.id.btHistory);
        btHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent2Activity(MyAnnualActivity.class);
            }
        });
        btAdd = (Button) findViewById(R.id.btAdd);
        btAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                intent2Activity(AddAnnualActivity.class);
            }
        });
    }
}
