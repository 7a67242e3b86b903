/*
 * Shows the user's load sheets in a pull-to-refresh list and lets each one be confirmed as
 * arrived. Network calls run on plain threads that post result codes to MyHandler, which stops the
 * progress dialog and updates views on the main thread. The fetch stores the parsed list in
 * dataList before posting, and the handler then builds the adapter once or pushes the new list
 * into it. A successful arrival, a pull to refresh, the retry button and a RESULT_OK return from
 * the goods screen all start a fresh fetch.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.PzglAdapter;
import com.belteren.whllcz.entity.JsonLine;
import com.belteren.whllcz.entity.JsonPzd;
import com.belteren.whllcz.entity.PzdEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 配载管理(TMS 首页)：我的配载单
 */
public class PzglActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
    private LoadListView lv_news;
    private PzglAdapter adapter;
    /**
     * Written by the worker thread and read by the handler and click listeners; each fetch
     * replaces the list object instead of changing it in place.
     */
    private List<PzdEntity> dataList;
    private Button btn_refresh;
    private RelativeLayout rl_refresh;
    private SharedPreferences sp;

    /**
     * Negative what values are failures and positive ones successes; each must stay distinct
     * because MyHandler switches on them.
     */
    private static final int MESSAGE_NET_ERROR = -1; //网络异常
    private static final int MESSAGE_SYS_ERROR = -2; //程序异常
    private static final int MESSAGE_GET_DATA_FAIL = -3; //数据获取失败
    private static final int MESSAGE_GET_DATA_INFO = 3;//数据填充
    private static final int MESSAGE_ARRIVE_SUCCESS = 4;//操作成功
    private static final int MESSAGE_ARRIVE_FAIL = -10;//操作失败
    /**
     * Request code for the goods screen; only a RESULT_OK reply under this code reloads the list.
     */
    private static final int RESULT_GOODS = 1006;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Each request replaces this reference with a new dialog, and the handler stops whichever one
     * is current.
     */
    private CustomProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pzgl);
        init();
    }

    public void init() {
        // Mode 0 is MODE_PRIVATE; the userID stored here is sent with every fetch.
        sp = getSharedPreferences("userInfo", 0);
        lv_news = (LoadListView) findViewById(R.id.lv_news);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        // Registers this activity for both the load-more and the pull-refresh callbacks of the
        // list.
        lv_news.setInterface(this, this);
        lv_news.setOnItemClickListener(this);
        getMyPzd();
    }

    private void showList() {
        // A null or empty list hides the list and shows the retry panel instead.
        if (dataList != null && dataList.size() > 0) {
            lv_news.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            // The adapter and its arrival listener are made once; later fetches only hand over the
            // new list.
            if (adapter == null) {
                adapter = new PzglAdapter(PzglActivity.this, dataList);
                adapter.setOnInnerItemOnClickListener(new PzglAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        // The button's tag is read as an Integer index into dataList, and the
                        // entry is captured as final so the dialog sends this row's number even if
                        // dataList is replaced while it is open.
                        final PzdEntity pzd = dataList.get((Integer) v.getTag());
                        AlertDialog.Builder builder = new AlertDialog.Builder(PzglActivity.this);
                        builder.setIcon(android.R.drawable.ic_dialog_info);
                        builder.setTitle("系统提示");
                        builder.setMessage("是否确认到达？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                arrivePzd(pzd.getDj_number());
                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    }
                });
                lv_news.setAdapter(adapter);
            } else {
                // onDataChange gets the new list object, since dataList was reassigned rather than
                // refilled.
                adapter.onDataChange(dataList);
            }
        } else {
            lv_news.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_refresh://刷新
                getMyPzd();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有下拉刷新的头部，位置比数据下标多一
        Intent intent = new Intent(PzglActivity.this, PzglGoodsActivity.class);
        // For example, tapping the first data row gives position 1 and reads dataList index 0.
        intent.putExtra("pzd_number", dataList.get(position - 1).getDj_number());
        startActivityForResult(intent, RESULT_GOODS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed return leaves the list as it is.
        if (requestCode == RESULT_GOODS && resultCode == RESULT_OK) {
            getMyPzd();
        }
    }

    public void getMyPzd() {
        mDialog = new CustomProgressDialog(PzglActivity.this);
        mDialog.start("加载中。。。");
        new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", ""));
                    String result = HttpServerUtil.sendRestData("https://www.host.example/api/pzgl/queryPzd", params);
                    // A reply containing ERROR1 is taken as a network failure and an empty one as
                    // a system error; a null reply would throw in contains and reach the catch as
                    // a system error.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if ("".equals(result)) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        JsonPzd jd = JSON.parseObject(result, JsonPzd.class);
                        // Success needs both code 200 and a non-null list; an empty list still
                        // counts, and showList then shows the retry panel.
                        if ("200".equals(jd.getCode()) && jd.getData() != null) {
                            // Assigned before the message is posted, so the list is in place when
                            // the handler reaches showList.
                            dataList = jd.getData();
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();
    }

    /**
     * 确认到达
     */
    private void arrivePzd(final String pzd_number) {
        mDialog = new CustomProgressDialog(PzglActivity.this);
        mDialog.start("操作中。。。");
        new Thread(new Runnable() {
            public void run() {
                // One Message is filled in and sent once after the try, so every path, exceptions
                // included, posts exactly one result.
                Message msg = new Message();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(pzd_number);
                    String result = HttpServerUtil.sendRestData("https://www.host.example/api/pzgl/arriveByPzd", params);
                    if (result.contains("ERROR1")) {
                        msg.what = MESSAGE_NET_ERROR;
                    } else if ("".equals(result)) {
                        msg.what = MESSAGE_SYS_ERROR;
                    } else {
                        // Only the code of this reply is checked; its data is ignored.
                        JsonLine jd = JSON.parseObject(result, JsonLine.class);
                        msg.what = "200".equals(jd.getCode()) ? MESSAGE_ARRIVE_SUCCESS : MESSAGE_ARRIVE_FAIL;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = MESSAGE_SYS_ERROR;
                }
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, first stops the current progress dialog.
            if (mDialog != null) {
                mDialog.stop();
            }
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    // Called for network and system errors too, since they can come from a fetch
                    // started by a pull to refresh.
                    lv_news.reflashComplete();
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    lv_news.reflashComplete();
                    showToast("出现异常");
                    break;
                case MESSAGE_GET_DATA_FAIL:
                    // Failure swaps in an empty list so showList shows the retry panel instead of
                    // keeping the old rows.
                    dataList = new ArrayList<PzdEntity>();
                    showList();
                    lv_news.reflashComplete();
                    showToast("数据获取失败或无相关数据");
                    break;
                case MESSAGE_GET_DATA_INFO:
                    lv_news.reflashComplete();
                    showList();
                    break;
                case MESSAGE_ARRIVE_SUCCESS:
                    showToast("操作成功");
                    // A successful arrival reloads the list so the confirmed sheet's new state
                    // shows.
                    getMyPzd();
                    break;
                case MESSAGE_ARRIVE_FAIL:
                    showToast("操作失败");
                    break;
            }
        }
    }

    @Override
    public void onLoad() {
        // No paging is done; the load-more footer is closed at once.
        lv_news.loadComplete();
    }

    @Override
    public void onReflash() {
        getMyPzd();
    }
}
