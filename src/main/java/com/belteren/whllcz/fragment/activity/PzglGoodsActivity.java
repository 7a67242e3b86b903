/*
 * Fetches the goods rows recorded under the number passed in the Intent extra "pzd_number", shows
 * them in a pull-to-refresh list, and lets the user confirm arrival for one row, for the rows
 * checked in edit mode, or for the whole number. Both requests run on new threads and report back
 * to MyHandler through the MESSAGE_* codes, and MyHandler updates the views on the UI thread. The
 * main thread and the workers share dataList, selected_item and mDialog. A successful arrival
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.Adapter_pzgl_goods;
import com.belteren.whllcz.entity.JsonLine;
import com.belteren.whllcz.entity.JsonPzgoods;
import com.belteren.whllcz.entity.PzdGoodsEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 配载货物信息
 */
public class PzglGoodsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
    /**
     * The list also calls back into this activity for pull-to-refresh and load-more, once showList
     * has passed it through setInterface.
     */
    private LoadListView lv_news;
    private Adapter_pzgl_goods adapter;
    /**
     * Rows on screen, each with an is_check flag that holds its selection. A successful load
     * replaces the whole list from the worker thread, and MESSAGE_GET_DATA_FAIL replaces it with
     * an empty list.
     */
    private List<PzdGoodsEntity> dataList;
    /**
     * True while edit mode is on, following adapter.flage as btnEditList sets it; onItemClick
     * toggles checks only when it is set.
     */
    private boolean is_deal = false;
    /**
     * Records whether btn_chose last checked every row, so the next press clears the checks
     * instead.
     */
    private boolean is_chose_all = false;

    private TextView tv_editList;
    private Button btn_del;
    private Button btn_chose;
    private RelativeLayout rl_del_btn;
    private ImageButton btBack;
    private Button btn_refresh;
    private RelativeLayout rl_refresh;
    private TextView tv_cd;
    private SharedPreferences sp;

    /**
     * Codes that workers post to myHandler; negative values report failures, positive ones report
     * results.
     */
    private static final int MESSAGE_NET_ERROR = -1; //网络异常
    private static final int MESSAGE_SYS_ERROR = -2; //程序异常
    private static final int MESSAGE_GET_DATA_FAIL = -3; //数据获取失败
    private static final int MESSAGE_GET_DATA_INFO = 3;//数据填充
    private static final int MESSAGE_GET_DEL_SUCCESS = 4;//操作成功
    private static final int MESSAGE_GET_DEL_LINE_FAIL = -10;//操作失败
    private static final int MESSAGE_GET_DEL_LINE_SUCCESS = 10;//操作成功
    private MyHandler myHandler = new MyHandler();
    /**
     * Comma-separated numbers sent as the second parameter of arrivePzd; each arrival path sets it
     * first, because btnOperateList only appends to it.
     */
    private String selected_item = "";
    private ProgressDialog pd;
    /**
     * jh_num values of the rows checked at the last btnOperateList call; delWorkOrderList removes
     * these rows from dataList.
     */
    private List<String> selectedList = new ArrayList<String>();
    private boolean is_notice = false;//是否通知
    /**
     * Progress dialog of the latest request; each request replaces it and MyHandler stops it on
     * whichever message arrives.
     */
    private CustomProgressDialog mDialog = null;
    /**
     * Sent as the first parameter of both the load and the arrival request.
     */
    private String pzd_number = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pzgl_goods);
        init();
    }

    public void init() {
        sp = getSharedPreferences("userInfo", 0);
        pzd_number = getIntent().getStringExtra("pzd_number");
        lv_news = (LoadListView) findViewById(R.id.lv_news);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        tv_editList = (TextView) findViewById(R.id.tv_editList);
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(PzglGoodsActivity.this);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_chose = (Button) findViewById(R.id.btn_chose);
        btn_chose.setOnClickListener(this);
        rl_del_btn = (RelativeLayout) findViewById(R.id.rl_del_btn);
        tv_editList.setOnClickListener(this);
        // A long press toggles edit mode; returning true consumes the press so no item click
        // follows it.
        lv_news.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                btnEditList();
                return true;
            }
        });
        // The first load runs as soon as the views are wired.
        getMyPzdGoods();
    }

    private void showList() {
        if (dataList != null && dataList.size() > 0) {
            lv_news.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            // Clearing the adapter first means every call builds a new adapter over the current
            // dataList and reattaches the arrival handler.
            adapter = null;
            if (adapter == null) {
                lv_news.setInterface(this, this);
                adapter = new Adapter_pzgl_goods(PzglGoodsActivity.this, dataList);
                adapter.setOnInnerItemOnClickListener(new Adapter_pzgl_goods.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        // The tapped view's tag holds its row index into dataList.
                        final int postion = (Integer) v.getTag();//哪一项
                        switch (v.getId()) {
                            case R.id.tv_arrive:
                                AlertDialog.Builder builder = new AlertDialog.Builder(PzglGoodsActivity.this);
                                builder.setIcon(android.R.drawable.ic_dialog_info);
                                builder.setTitle("系统提示");
                                builder.setMessage("是否确认到达？");
                                builder.setCancelable(true);
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // selected_item is set before btnOperateList because that
                                        // method appends checked numbers to whatever selected_item
                                        // already holds, and drops the last comma.
                                        selected_item = dataList.get(postion).getJh_num() + ",";
                                        btnOperateList();
                                        arrivePzd();
                                    }
                                });
                                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                                break;
                            default:
                                break;
                        }
                    }

                });
                lv_news.setAdapter(adapter);
            } else {
                adapter.onDataChange(dataList);
            }
            // Item clicks change check marks only while is_deal is true.
            lv_news.setOnItemClickListener(PzglGoodsActivity.this);
        } else {
            // A null or empty list hides the list and shows the panel whose button reloads.
            lv_news.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works only on a non-empty list. Entering edit mode clears every check and shows the button
     * bar. Leaving it hides the bar but keeps the checks, so rows checked earlier can still be
     * picked up by btnOperateList from a later arrival tap.
     */
    public void btnEditList() {
        if (dataList != null && dataList.size() > 0) {
            adapter.flage = !adapter.flage;
            if (adapter.flage) {
                tv_editList.setText("取消");
                rl_del_btn.setVisibility(View.VISIBLE);
                btnfanxuanList();
                is_deal = true;
            } else {
                tv_editList.setText("确认到达");
                rl_del_btn.setVisibility(View.GONE);
                is_deal = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            showToast("无可操作数据");
        }
    }

    /**
     * 全选
     */
    public void btnSelectAllList() {
        // Checks every row without regard to its current state.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setIs_check(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    public void btnfanxuanList() {
        // Despite the label, this only clears checks, so afterwards no row is checked.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isIs_check()) {
                dataList.get(i).setIs_check(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 收集选中项
     */
    public void btnOperateList() {
        // Checked rows are collected only while the adapter is in edit mode; outside it
        // selected_item keeps just its preset value. Example: a preset of "A1," with row B2
        // checked gives "A1,B2," and then "A1,B2" once the last character is dropped. If A1 is
        // itself checked, it appears twice.
        List<String> fanxuanlist = new ArrayList<String>();
        if (adapter.flage) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isIs_check()) {
                    fanxuanlist.add(dataList.get(i).getJh_num());
                    selected_item += dataList.get(i).getJh_num() + ",";
                }
            }
        }

        // The guard stops substring(0, -1) from throwing when nothing was preset or collected.
        if (!"".equals(selected_item)) {
            selected_item = selected_item.substring(0, selected_item.length() - 1);
        }
        selectedList = fanxuanlist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack://返回
                finish();
                break;
            case R.id.btn_chose://全部选择
                // Alternates between checking every row and clearing every row, and the button
                // label follows the state.
                if (!is_chose_all) {
                    btnSelectAllList();
                    is_chose_all = true;
                    btn_chose.setText("取消");
                } else {
                    btnfanxuanList();
                    is_chose_all = false;
                    btn_chose.setText("全选");
                }
                break;
            case R.id.btn_del:
                AlertDialog.Builder builder = new AlertDialog.Builder(PzglGoodsActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("系统提示");
                builder.setMessage("是否确认到达？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.btn_refresh://刷新
                // The refresh panel's button reloads the full list.
                getMyPzdGoods();
                break;
            case R.id.tv_editList:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(PzglGoodsActivity.this);
                builder1.setIcon(android.R.drawable.ic_dialog_info);
                builder1.setTitle("系统提示");
                builder1.setMessage("是否确认到达？");
                builder1.setCancelable(true);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the whole note sends pzd_number itself as the selection, so
                        // no row selection is involved.
                        selected_item = pzd_number;
                        arrivePzd();
                    }
                });
                builder1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of dataList indexes, so position 1 maps to row 0.
        PzdGoodsEntity ww_entity = dataList.get(position - 1);
        if (is_deal) {
            if (ww_entity.isIs_check()) {
                ww_entity.setIs_check(false);
            } else {
                ww_entity.setIs_check(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list as it is.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Both request codes reload the list from the server.
        if (requestCode == 1006) {
            getMyPzdGoods();
        }

        if (requestCode == 1007) {
            getMyPzdGoods();
        }
    }

    /**
     * Shows a loading dialog, then queries on a worker thread. The raw body is sorted into exactly
     * one message: a body containing "ERROR1" gives a network error; a body containing lowercase
     * "error", or an empty one, gives a system error; otherwise the JSON is parsed. A null body or
     * a parse failure throws inside the try and is also reported as a system error.
     */
    public void getMyPzdGoods() {
        mDialog = new CustomProgressDialog(PzglGoodsActivity.this);
        mDialog.start("加载中。。。");
        new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(pzd_number);
                    String url = "https://www.host.example/api/pzgl/queryChild";
                    String result = HttpServerUtil.sendRestData(url, params);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("error") || "".equals(result)) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        JsonPzgoods jd = JSON.parseObject(result, JsonPzgoods.class);
                        // The status code is compared as the string "200", so any other value, or
                        // a missing code, is reported as a data failure.
                        if ("200".equals(jd.getCode())) {
                            dataList = jd.getData();
                            // Clearing every check means no row starts out selected. A response
                            // with no data list throws here and is reported as a system error.
                            for (PzdGoodsEntity wwd : dataList) {
                                wwd.setIs_check(false);
                            }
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
    private void arrivePzd() {
        // Unlike the load, only an empty body counts as a system error here, so a body containing
        // lowercase "error" is still parsed as JSON. The single Message is filled in on each
        // branch and sent after the try/catch, so every call posts exactly one result.
        mDialog = new CustomProgressDialog(PzglGoodsActivity.this);
        mDialog.start("操作中。。。");
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    // The request carries pzd_number and selected_item: the chosen rows' jh_num
                    // list, or pzd_number again for the whole stowage note.
                    params.add(pzd_number);
                    params.add(selected_item);
                    String url = "https://www.host.example/api/pzgl/arriveByPzd";
                    String result = HttpServerUtil.sendRestData(url, params);
                    if (result.contains("ERROR1")) {
                        msg.what = MESSAGE_NET_ERROR;
                    } else if ("".equals(result)) {
                        msg.what = MESSAGE_SYS_ERROR;
                    } else {
                        JsonLine jd = JSON.parseObject(result, JsonLine.class);
                        if ("200".equals(jd.getCode())) {
                            msg.what = MESSAGE_GET_DEL_SUCCESS;
                        } else {
                            // A non-200 reply carries the server's message in msg.obj alongside
                            // MESSAGE_GET_DEL_LINE_FAIL.
                            msg.obj = jd.getMessage();
                            msg.what = MESSAGE_GET_DEL_LINE_FAIL;
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    msg.what = MESSAGE_SYS_ERROR;
                }
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    public void delWorkOrderList() {
        // For each selected number, the iterator removes every row with an equal jh_num,
        // duplicates included. A row whose jh_num is null throws, because equals is called on the
        // row's value.
        for (String jh_num : selectedList) {
            Iterator<PzdGoodsEntity> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                PzdGoodsEntity w = iterator.next();
                if (w.getJh_num().equals(jh_num)) {
                    iterator.remove();
                }
            }
        }
        adapter.notifyDataSetChanged();

    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, which
     * is the UI thread. So handleMessage may touch views even though the messages come from worker
     * threads.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message, success or failure, first stops the dialog started by the request that
            // produced it.
            if (mDialog != null) {
                mDialog.stop();
            }

            switch (msg.what) {
                case MESSAGE_NET_ERROR://网络异常
                    // Ends any running pull-to-refresh, so the header does not keep spinning after
                    // a failed reload.
                    lv_news.reflashComplete();
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR://程序异常
                    lv_news.reflashComplete();
                    showToast("出现异常");
                    break;
                case MESSAGE_GET_DATA_FAIL://获取数据失败
                    // An empty list makes showList swap the list view for the refresh panel.
                    dataList = new ArrayList<PzdGoodsEntity>();
                    showList();
                    lv_news.reflashComplete();
                    showToast("数据获取失败或无相关数据");
                    break;
                case MESSAGE_GET_DEL_SUCCESS://操作成功
                    showToast("操作成功");
                    Intent intent1 = new Intent();
                    // The caller receives RESULT_OK and the screen closes; the list is not
                    // reloaded here.
                    setResult(RESULT_OK, intent1);
                    finish();
                    break;
                case MESSAGE_GET_DEL_LINE_FAIL://操作失败
                    showToast("操作失败");
                    break;
                case MESSAGE_GET_DATA_INFO:
                    // The refresh indicator is stopped before the list is rebuilt from the new
                    // dataList.
                    lv_news.reflashComplete();
                    showList();
                    break;
            }
        }
    }


    @Override
    public void onLoad() {
        // There is no paging, so a load-more request completes at once without fetching anything.
        lv_news.loadComplete();
    }

    @Override
    public void onReflash() {
        // Pull-to-refresh reruns the full query, replacing dataList and every check mark.
        getMyPzdGoods();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
