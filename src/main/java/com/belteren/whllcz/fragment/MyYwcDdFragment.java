/*
 * Lists the signed-in user's completed orders and lets a row open order details or the evaluation
 * screens. lazyLoad reads the userInfo preferences and finds the list view, then getDdList queries
 * the same endpoint as the current-orders fragment on a worker thread. That thread stores dataList
 * and posts a code to MyHandler, which closes the dialog, shows the list on success and ends the
 * list's refresh state. Pull-to-refresh, onResume and a RESULT_OK return from the add-evaluation
 * screen all call getDdList again.
 */
package com.belteren.whllcz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.MyDdYwcAdapter;
import com.belteren.whllcz.entity.JsonYdEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.fragment.activity.MyCkXcActivity;
import com.belteren.whllcz.fragment.activity.PhotoPickerActivity;
import com.belteren.whllcz.fragment.activity.PjDetailActivity;
import com.belteren.whllcz.fragment.activity.YdDetailActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/******************************************************************************************
 *
 * @Description :         我的已完成订单
 */
public class MyYwcDdFragment extends LazyLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
    private View mView;
    /**
     * Bound to the looper of the thread that creates the fragment; the fetch thread posts its
     * result codes here.
     */
    private MyHandler myHandler = new MyHandler();
    // 网络异常
    private static final int MESSAGE_NET_ERROR = -1;
    // 系统异常
    private static final int MESSAGE_SYS_ERROR = -2;
    // 获取列表错误
    private static final int MESSAGE_GET_DATA_FAIL = -10;
    // 获取列表
    private static final int MESSAGE_GET_DATA_INFO = 10;


    /**********************************************************************
     * Description :      初始化进度显示框
     **********************************************************************/
    private CustomProgressDialog mDialog = null;
    /**
     * Replaced as a whole by the fetch thread on success, with a missing data field turned into an
     * empty list.
     */
    private List<YDEntity> dataList;
    private LoadListView lv_ydlist;
    private boolean isFirst = true;
    /**
     * Set in lazyLoad; read for userID and role_type in the request and in the evaluation-button
     * branching.
     */
    private SharedPreferences sp;

    /**
     * Must set sp and lv_ydlist before getDdList, because the request and the handler read them.
     */
    @Override
    protected void lazyLoad() {
        sp = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        lv_ydlist = (LoadListView) getContentView().findViewById(R.id.lv_ydlist);
        getDdList();
    }

    /******************************************************************************************
     * @Description :         显示订单列表
     */
    private void showDataList() {
        lv_ydlist.setVisibility(View.VISIBLE);
        // A non-empty list gets a new adapter each time. An empty list only updates an existing
        // adapter, if there is one.
        if (dataList.size() > 0) {
            myAdapter = null;
            if (myAdapter == null) {
                lv_ydlist.setInterface(this, this);
                myAdapter = new MyDdYwcAdapter(getActivity(), dataList);
                myAdapter.setOnInnerItemOnClickListener(new MyDdYwcAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        //获取被点击的孩子索引
                        final int position = (int) v.getTag();
                        // On the evaluation button, role_type 1 or 2 checks hz_is_pj and role_type
                        // 3 checks cz_is_pj. A value of "0" opens PhotoPickerActivity to add an
                        // evaluation; any other value opens PjDetailActivity. Other roles,
                        // including the default -1, do nothing.
                        if (v.getId() == R.id.tv_yd_dpj) {
                            if (sp.getInt("role_type", -1) == 1 || sp.getInt("role_type", -1) == 2) {//货主
                                if ("0".equals(dataList.get(position).getHz_is_pj())) {
                                    Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    // Started from the fragment, so the result comes back to this
                                    // fragment's onActivityResult with RESCODE_PJ_ADD.
                                    startActivityForResult(intent, RESCODE_PJ_ADD);
                                } else {
                                    Intent intent = new Intent(getActivity(), PjDetailActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    startActivityForResult(intent, RESCODE_PJ_DETAIL);
                                }
                            } else if (sp.getInt("role_type", -1) == 3) {//司机
                                if ("0".equals(dataList.get(position).getCz_is_pj())) {
                                    Intent intent = new Intent(getActivity(), PhotoPickerActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    startActivityForResult(intent, RESCODE_PJ_ADD);
                                } else {
                                    Intent intent = new Intent(getActivity(), PjDetailActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    startActivityForResult(intent, RESCODE_PJ_DETAIL);
                                }
                            }

                        } else if (v.getId() == R.id.rl_yd) {
                            // Tapping the row body opens YdDetailActivity for that order number.
                            Intent intent = new Intent(getActivity(), YdDetailActivity.class);
                            intent.putExtra("dd_num", dataList.get(position).getYd_number());
                            getActivity().startActivity(intent);

                        }
                    }
                });
                lv_ydlist.setAdapter(myAdapter);
            } else {
                myAdapter.onDataChange(dataList);
            }
        } else if (myAdapter != null) {
            myAdapter.onDataChange(dataList);
        }
    }

    /**
     * Request codes for the two evaluation screens; only a RESCODE_PJ_ADD result leads to a
     * reload.
     */
    private static int RESCODE_PJ_ADD = 101;
    private static int RESCODE_PJ_DETAIL = 102;

    /************************************************
     * 当data在启动的Activity中setResult时,当前Activity的onActivityResult会被触发，并且调用传入的resultCode和data
     ***********************************************/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when the add screen returns RESULT_OK with a non-null Intent. A cancelled
        // add, or a return from the detail screen, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESCODE_PJ_ADD) {
                if (data != null) {
                    getDdList();
                }
            }
        }
    }


    /******************************************************************************************
     * @Description :         获取订单列表
     */
    public void getDdList() {
        // 初始化进度显示框
        mDialog = new CustomProgressDialog(getActivity());
        // Started on the calling thread; MyHandler stops it when the result code arrives.
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Positional parameters: userID, role_type as text, then "-1" and "-1",
                    // against "0" and "2" in the current-orders request.
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", "-1"));
                    params.add(String.valueOf(sp.getInt("role_type", 0)));
                    params.add("-1");
                    params.add("-1");
                    // 请求API接口
                    String doGet = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/queryDdList", params);
                    // "ERROR1" means a network failure, and a lowercase "error" or an empty reply
                    // a system failure. Otherwise the reply is parsed as JSON, and only code "200"
                    // is a success.
                    if (doGet.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (doGet.contains("error") || "".equals(doGet)) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        JsonYdEntity jsonInfo = JSON.parseObject(doGet, JsonYdEntity.class);
                        if ("200".equals(jsonInfo.getCode())) {
                            // Written on the worker thread and read by showDataList after the
                            // handler receives MESSAGE_GET_DATA_INFO.
                            dataList = jsonInfo.getData() == null ? new ArrayList<YDEntity>() : jsonInfo.getData();
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, such as a null reply or a parse error, is reported as a
                    // failed fetch.
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                }
            }
        }).start();
    }

    /**********************************************************************
     * Description :       监听后台任务的结束，并在此显示结果
     **********************************************************************/
    public class MyHandler extends Handler {
        public void handleMessage(Message msg) {
            // A detached fragment skips all UI work, including closing the dialog and ending the
            // refresh.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    Toast.makeText(getActivity(), "网络异常请重试", Toast.LENGTH_SHORT).show();
                    break;
                // Failures other than a network error only close the dialog, without telling the
                // user.
                case MESSAGE_SYS_ERROR:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;
                case MESSAGE_GET_DATA_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    break;
                case MESSAGE_GET_DATA_INFO:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showDataList();
                    break;
                default:
                    break;
            }
            // Runs after every case, so the dialog is closed whatever code arrived.
            if (mDialog != null) {
                mDialog.stop();
            }
            // Ends the refresh state after each result handled while attached, so a refresh
            // started by onReflash completes on success or failure.
            if (lv_ydlist != null) {
                lv_ydlist.reflashComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position, so position 1 opens dataList index 0 in
        // MyCkXcActivity.
        if (dataList != null && dataList.size() > 0) {
            Intent intent = new Intent(getActivity(), MyCkXcActivity.class);
            intent.putExtra("dd_num", dataList.get(position - 1).getYd_number());
            getActivity().startActivity(intent);
        }
    }

    /******************************************************************************************
     * @Description :         加载更多
     */
    @Override
    public void onLoad() {
        // No further page is fetched; loading ends at once.
        lv_ydlist.loadComplete();
    }

    /******************************************************************************************
     * @Description :         刷新
     */
    @Override
    public void onReflash() {
        // Refresh reloads the whole list, and MyHandler calls reflashComplete when the request
        // finishes.
        getDdList();
    }

    @Override
    protected int setContentView() {
        // Uses the same layout as the current-orders fragment, which also holds the list with id
        // lv_ydlist.
        return R.layout.my_now_dd;
    }

    /**
     * Rebuilt by showDataList for each non-empty list.
     */
    private MyDdYwcAdapter myAdapter;

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail or evaluation screens shows the
        // latest list.
        getDdList();
    }
}
