/*
 * Loads the signed-in user's income records and shows them in a pull-to-refresh list. onCreate
 * binds the views in init and then calls getContent, which opens a progress dialog and runs the
 * request on a worker thread. That thread reads userID from the userInfo preferences, sorts the
 * reply into data or no data, and posts a Message to handler. On the main thread, handler parses a
 * what-6 reply into list and passes it to showList, or shows the empty view for what 1, and stops
 * the dialog in both cases. Tapping a row opens YdDetailActivity for that entry's dd_num.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.OfferCompleteAdapter;
import com.belteren.whllcz.entity.OfferEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;

import java.util.LinkedList;
import java.util.List;

public class UnfinishedActivity extends BaseActivity implements LoadListView.ILoadListener, LoadListView.IReflashListener {
    private LoadListView lvLV;
    private OfferEntity oe;
    private Message msg;
    private List<OfferEntity> list;
    private OfferCompleteAdapter adapter;
    private String url = "api/jygl/queryServerIncome/";
    private SharedPreferences sp;
    private CustomProgressDialog md;
    private TextView tv_notfound;
    private TextView title;
    /**
     * Message codes: 6 carries the raw reply text in obj, and 1 means no usable data. Any other
     * code is ignored, but the dialog is still stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 6:
                    String Message = msg.obj.toString();
                    list = JsonDataAnalysis.QuerycompletedOffer(Message);
                    Log.e("完成的List集合为", list.toString());
                    showList(list);
                    break;
                case 1:
                    showToast("没有获取到数据");
                    lvLV.setVisibility(View.GONE);
                    tv_notfound.setVisibility(View.VISIBLE);
                    break;
            }
            // Runs after both cases, so the loading dialog closes whether or not data arrived.
            if (md != null) {
                md.stop();
            }
        }
    };
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mydd_dps2);
        init();
        getContent();
    }

    private void getContent() {
        md = new CustomProgressDialog(this);
        md.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                // userID falls back to null when it is not stored, and that null is still sent as
                // the only request argument.
                String userID = sp.getString("userID", null);
                try {
                    msg = Message.obtain();
                    LinkedList<String> data = new LinkedList<>();
                    data.add(userID);
                    String falg = HttpServerUtil.sendRestData("https://www.freight.example/api/jygl/queryServerIncome", data);
                    // The null test comes first, so the equals and contains calls never run on a
                    // null reply. An empty array "[]", the marker ERROR1, an empty string or any
                    // text containing nodata all count as no data. For example, a reply of "[]"
                    // sets what to 1, and the list is swapped for the not-found text.
                    if (falg == null || falg.equals("[]") || "ERROR1".equals(falg) || "".equals(falg) || falg.contains("nodata")) {
                        msg.what = 1;
                    } else if (falg.contains("error")) {
                        msg.what = 1;
                    } else {
                        msg.obj = falg;
                        msg.what = 6;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request still sends a message, so the dialog closes and the empty
                    // view is shown.
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("交易明细");
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvLV = (LoadListView) findViewById(R.id.lvLV);
        tv_notfound = (TextView) findViewById(R.id.goodsbyowner_tv_notfound);
        lvLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(UnfinishedActivity.this, YdDetailActivity.class);
                // The click position is one more than the list index: position 1 reads
                // list.get(0). list is only assigned after a what-6 reply.
                it.putExtra("dd_num", list.get(position - 1).getDd_num());
                startActivity(it);
            }
        });
    }

    /**
     * The first non-empty call registers this activity as the refresh and load listener and
     * creates the adapter. Later calls pass the list to the existing adapter. An empty list hides
     * the list view and shows tv_notfound instead.
     */
    private void showList(List<OfferEntity> list) {
        if (list.size() > 0) {
            if (adapter == null) {
                lvLV.setInterface(this, this);
                adapter = new OfferCompleteAdapter(this, list);
                lvLV.setAdapter(adapter);
            } else {
                adapter.onDataChange(list);//刷新 下拉刷新或者上拉加载的时候
            }
        } else {
            lvLV.setVisibility(View.GONE);
            tv_notfound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReflash() {
        // The field now refers to a plain Handler used only for this delayed post. getContent runs
        // only from onCreate, so no result messages follow.
        handler = new Handler();
        // After 2000 ms the list already held is shown again without a new request, and then the
        // list view is told that the refresh finished.
        handler.postDelayed(new Runnable() {
            public void run() {
                Context v = getApplicationContext();
                Toast.makeText(v, "正在刷新", Toast.LENGTH_SHORT).show();
                showList(list);
                lvLV.reflashComplete();
            }
        }, 2000);
    }

    @Override
    public void onLoad() {
        handler = new Handler();
        // Like refresh, this re-shows the loaded list after 2000 ms and then signals loadComplete.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showList(list);
                lvLV.loadComplete();
            }
        }, 2000);
    }
}
