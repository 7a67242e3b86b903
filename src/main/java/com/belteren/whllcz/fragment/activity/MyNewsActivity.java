/*
 * Shows the user's message categories as a pull-to-refresh list and lets the user mark a selection
 * of them as read. getNews fetches the categories on a worker thread and appends two fixed local
 * entries. It then posts the list to MyHandler, which swaps it into dataList on the main thread
 * and calls showList. Edit mode is toggled by tv_editList and tracked in both adapter.flage and
 * is_deal. The confirm dialog first runs btnOperateList to build selected_item, then setReadInfos
 * sends it. A success reply reloads the list through getNews.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.NewsAdapter;
import com.belteren.whllcz.entity.JsonNews;
import com.belteren.whllcz.entity.NewsEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的消息
 */
public class MyNewsActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener,
        LoadListView.IReflashListener {
    private android.widget.ImageButton btBack;

    private Button btn_del;
    private Button btn_chose;
    private TextView tv_editList;
    private TextView tv_cd;
    /**
     * Mirrors adapter.flage so onItemClick can tell a checkbox toggle from opening a category
     * without reading the adapter.
     */
    private boolean is_deal = false;
    /**
     * Tracks the label state of btn_chose: false means the next tap checks every row, true means
     * the next tap inverts the checks.
     */
    private boolean is_chose_all = false;
    private LoadListView lv_news;
    private TextView tv_notFound;
    private RelativeLayout rl_del_btn;
    /**
     * Replaced, never mutated in place, each time MESSAGE_GET_DATA_INFO arrives; until the first
     * successful load it is an empty list.
     */
    private List<NewsEntity> dataList;
    private NewsAdapter adapter;
    private CustomProgressDialog mDialog;
    private SharedPreferences sp;
    /**
     * Request code for SystemMessageListActivity; onActivityResult reloads only when this code
     * comes back with RESULT_OK.
     */
    private final int RECODE_MESSAGE = 101;
    //网络异常
    private static final int MESSAGE_NET_ERROR = -1;
    //系统异常
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_GET_WAVE_INFO = 1;
    private static final int MESSAGE_GET_TEMP_INFO = 2;
    //获取新闻列表
    private static final int MESSAGE_GET_DATA_INFO = 3;
    //设置已读
    private static final int MESSAGE_GET_DEL_SUCCESS = 4;
    private static final int MESSAGE_GET_DEL_FAIL = -4;


    /**
     * Created on the main thread with the activity, so worker threads can post to it and
     * handleMessage runs on the UI thread.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Comma-joined info_type values of the checked rows, for example "1,3"; built by
     * btnOperateList and read by the setReadInfos worker thread.
     */
    private String selected_item = "";
    /**
     * Same info_type values as selected_item but as separate strings, for example ["1","3"].
     */
    private List<String> selectedList = new ArrayList<String>();
    private boolean is_notice = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_news);
        init();
    }

    /**
     * 初始化
     */
    public void init() {

        // Supplies the "userID" sent with both network requests; a missing value is sent as "-1".
        sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        lv_news = (LoadListView) this.findViewById(R.id.lv_news);
        lv_news.setInterface(this,this);//设置监听
        tv_notFound = (TextView) this.findViewById(R.id.tv_notfound);
        tv_editList = (TextView) this.findViewById(R.id.tv_editList);
        btBack = (ImageButton) this.findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        btn_del = (Button) this.findViewById(R.id.btn_del);
        btn_del.setOnClickListener(this);
        btn_chose = (Button) this.findViewById(R.id.btn_chose);
        btn_chose.setOnClickListener(this);
        rl_del_btn = (RelativeLayout) this.findViewById(R.id.rl_del_btn);
        tv_editList.setOnClickListener(this);
        is_notice  = false;
        dataList = new ArrayList<NewsEntity>();

        // The first load starts from onCreate; after it, later loads come from pull-to-refresh, a
        // successful mark-read, or a returning detail screen.
        getNews();
    }

    /**
     * 到界面上
     */
    private void showList() {
        // An empty or failed list hides the ListView and shows the not-found text instead of an
        // empty list.
        if (dataList.size() > 0) {
            lv_news.setVisibility(View.VISIBLE);
            tv_notFound.setVisibility(View.GONE);
            // The adapter is created only on the first non-empty load. Later loads hand the list
            // to onDataChange, because getNews replaces dataList with a new object.
            if (adapter == null) {
                lv_news.setInterface(this,this);//设置监听
                adapter = new NewsAdapter(MyNewsActivity.this, dataList);
                lv_news.setAdapter(adapter);
            } else {
                adapter.onDataChange(dataList);
            }
            // Re-registered on every non-empty load; registering the same listener again has no
            // extra effect.
            lv_news.setOnItemClickListener(this);
        } else {
            lv_news.setVisibility(View.GONE);
            tv_notFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles edit mode for every row. A non-empty dataList only comes from the handler followed
     * by showList, so adapter is non-null whenever this branch runs.
     */
    public void btnEditList() {
        //编辑标记
        if (dataList != null && dataList.size() > 0) {
            //判断是否已编辑
            adapter.flage = !adapter.flage;

            if (adapter.flage) {
                tv_editList.setText("取消");
                rl_del_btn.setVisibility(View.VISIBLE);
                is_deal = true;
            } else {
                tv_editList.setText("编辑");
                rl_del_btn.setVisibility(View.GONE);
                is_deal = false;
            }
            adapter.notifyDataSetChanged();
        } else {
            //如果没有数据
            showToast("无可操作数据");
        }
    }

    /**
     * 处理全选
     */
    public void btnSelectAllList() {
        // Checks every row, regardless of its current state.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setIs_check(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 反选
     */
    public void btnfanxuanList() {

        // Flips every row's check. Right after btnSelectAllList this clears all rows, but any row
        // the user changed in between ends up checked instead.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isIs_check()) {
                dataList.get(i).setIs_check(false);
            } else {
                dataList.get(i).setIs_check(true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 批量操作
     */
    public void btnOperateList() {
        // Collects the checked rows only while edit mode is on; outside it, selected_item and
        // selectedList both end up empty.
        List<String> strList = new ArrayList<String>();
        selected_item = "";
        if (adapter.flage) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isIs_check()) {
                    strList.add(dataList.get(i).getInfo_type() + "");
                    selected_item += dataList.get(i).getInfo_type() + ",";
                }
            }
        }
        // Drops the trailing comma, so checked types 1 and 3 give "1,3" rather than "1,3,". With
        // nothing checked the string stays "".
        if(!"".equals(selected_item)) {
            selected_item = selected_item.substring(0, selected_item.length() - 1);
        }
        selectedList = strList;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                //返回

                this.finish();

                break;
            case R.id.tv_editList:
                //编辑
                btnEditList();

                break;
            case R.id.btn_chose:

                // First tap checks everything and relabels the button "取消"; the next tap inverts
                // the checks and restores "全选".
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
                AlertDialog.Builder builder = new AlertDialog.Builder(MyNewsActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setTitle("系统提示");
                builder.setMessage("确定将所选信息标记已读吗？");
                builder.setCancelable(true);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Must run before setReadInfos, because the worker thread reads
                        // selected_item, and that field is only rebuilt here.
                        btnOperateList();
                        setReadInfos();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row positions below 8 map to dataList index position-1. In edit mode they toggle that
        // row's check; otherwise they open the category's detail screen for a result. Positions 8
        // and 9 open fixed screens directly.
        if(position<8) {
            NewsEntity newsEntity = dataList.get(position - 1);
            if (is_deal) {
                if (newsEntity.isIs_check()) {
                    newsEntity.setIs_check(false);
                } else {
                    newsEntity.setIs_check(true);
                }
                adapter.notifyDataSetChanged();
            } else {
                Intent intent = new Intent(MyNewsActivity.this, SystemMessageListActivity.class);
                intent.putExtra("info_type", newsEntity.getInfo_type() + "");
                startActivityForResult(intent, RECODE_MESSAGE);
            }
        } else if(position==8){
            //二手交易
            intent2Activity(MyEscGlActivity.class);
        }else if(position==9){
            //在线招聘
            intent2Activity(ZxzpActivity.class);
        }
    }

    /**
     * 请求列表数据
     */
    public void getNews() {

        // A new dialog is created for every call. MyHandler stops whichever one mDialog holds when
        // any reply arrives.
        mDialog = new CustomProgressDialog(MyNewsActivity.this);
        mDialog.start("加载中...");

        // The network call runs off the main thread; every outcome is reported back only as a
        // message to myHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    LinkedList<String> list = new LinkedList<String>();
                    //输入请求路径
                    list.add(sp.getString("userID", "-1"));
                    // One parameter is sent, the userID, as the list element.
                    String strUrl = "https://www.server.example/api/hy/getNewsTypeList";
                    String strResult = HttpServerUtil.sendRestData(strUrl, list);
                    // Replies are classified by substring. "ERROR1" means a network failure;
                    // "error" anywhere or an empty body means a system error; anything else is
                    // parsed as JSON.
                    if (strResult.contains("ERROR1")) {//网络延迟
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if(strResult.contains("error") || "".equals(strResult)){
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        //解析返回结果
                        JsonNews jsonNews = JSON.parseObject(strResult,JsonNews.class);
                        // Only a code of "200" is treated as data; any other code is reported as a
                        // system error.
                        if("200".equals(jsonNews.getCode())){
                            // This local shadows the dataList field, so the field is never touched
                            // from the worker thread.
                            List<NewsEntity> dataList = jsonNews.getData();

                            // The two appended entries use info_type 8 and 9 with zero unread
                            // counts. This matches the position 8 and 9 branches in onItemClick
                            // when the server returns seven categories.
                            if(dataList!=null) {
                                NewsEntity newsEntity = new NewsEntity();
                                newsEntity.setGg_fw("二手交易");
                                newsEntity.setInfo_type(8);
                                newsEntity.setNews_title("二手交易");
                                newsEntity.setLast_news_time("");
                                newsEntity.setNot_read_count("0");
                                dataList.add(newsEntity);

                                NewsEntity newsEntity1 = new NewsEntity();
                                newsEntity1.setGg_fw("在线招聘");
                                newsEntity1.setInfo_type(9);
                                newsEntity1.setNews_title("在线招聘");
                                newsEntity1.setLast_news_time("");
                                newsEntity1.setNot_read_count("0");
                                dataList.add(newsEntity1);
                            }


                            // Clears every check so a reload never carries selections over. If the
                            // server data was null, this loop throws, and the catch reports
                            // MESSAGE_SYS_ERROR.
                            for (NewsEntity newsEntity : dataList) {
                                //是否选择
                                newsEntity.setIs_check(false);
                            }
                            // The list rides in msg.obj and is assigned to the field in
                            // handleMessage on the UI thread.
                            myHandler.obtainMessage(MESSAGE_GET_DATA_INFO, dataList).sendToTarget();
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a null reply or unparseable JSON, ends the refresh
                    // as a system error.
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);

                }
            }

        }).start();
    }

    /**
     * 设置消息已读
     */
    public void setReadInfos() {

        // Same progress-dialog handling as getNews; the handler stops it when any reply message
        // arrives.
        mDialog = new CustomProgressDialog(MyNewsActivity.this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    LinkedList<String> list = new LinkedList<String>();
                    //输入请求路径
                    list.add(sp.getString("userID", "-1"));
                    // Sends the comma-joined info_type string, which may be "" if no row was
                    // checked.
                    list.add(selected_item);
                    String strUrl = "https://www.server.example/api/hy/isReadAll";
                    String strResult = HttpServerUtil.sendRestData(strUrl, list);
                    // A reply containing "ok" counts as success; an empty body, any other body, or
                    // an exception all become MESSAGE_GET_DEL_FAIL.
                    if (strResult.contains("ERROR1")) {//网络延迟
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if("".equals(strResult)){
                        myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);
                    } else if(strResult.contains("ok")){
                        myHandler.sendEmptyMessage(MESSAGE_GET_DEL_SUCCESS);
                    }else{
                        myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_GET_DEL_FAIL);

                }
            }

        }).start();

    }


    /**
     * 删除记录
     */
    public void delWorkOrderList(){
        // Removes, for each selected string, every entry whose id equals it. The Iterator's remove
        // is used so the list can shrink during the walk.
        for(String del_id:selectedList){
            Iterator it = dataList.iterator();
            while (it.hasNext()) {
                NewsEntity newsEntity = (NewsEntity)it .next();
                if (newsEntity.getId().equals(del_id)) {//若是要删除的字段，就删除
                    it.remove();
                }
            }
        }

        // Only notifies the adapter already in place. The rows vanish because this list object is
        // still the one the adapter was built with.
        adapter.notifyDataSetChanged();
        // Toggles edit mode after the removal, which turns it off if it was on.
        btnEditList();
    }

    /**
     * Runs on the main thread and owns every UI change that follows the two network calls.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            // Stops the progress dialog for every message, whatever its outcome.
            if(mDialog!=null){
                mDialog.stop();

            }

            switch (msg.what) {

                case MESSAGE_GET_DEL_FAIL:
                    showToast("操作失败");
                    break;
                case MESSAGE_GET_DEL_SUCCESS:

                    showToast("操作成功");
                    // A successful mark-read is followed by a full reload, so the unread counts
                    // come from the server, not from local edits.
                    getNews();
                    break;
                case MESSAGE_GET_DATA_INFO:

                    lv_news.reflashComplete();
                    // Swaps in the list built by the worker thread; showList then either builds
                    // the adapter or passes it to onDataChange.
                    dataList = (List<NewsEntity>) msg.obj;
                    showList();
                    break;
                case MESSAGE_SYS_ERROR:

                    // System errors end the refresh silently and keep the previous list on screen.
                    lv_news.reflashComplete();
                    break;
                case MESSAGE_NET_ERROR:
                    lv_news.reflashComplete();
                    Toast.makeText(MyNewsActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
                    break;

            }

        }

    }

    @Override
    public void onLoad() {
        // No paging is done; the load-more footer is closed straight away.
        lv_news.loadComplete();
    }

    @Override
    public void onReflash() {
        // Pull-to-refresh repeats the whole category request; the handler calls reflashComplete
        // for data, system-error and network-error replies.
        getNews();
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Other result codes, such as the user just backing out, leave the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {


                case RECODE_MESSAGE:
                    getNews();
                    break;

            }
        }
    }
}
