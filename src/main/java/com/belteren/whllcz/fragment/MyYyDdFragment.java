/*
 * Lists the current user's waybills and lets the user cancel, republish or open one. Each network
 * call runs on a new worker thread and reports back through MyHandler with a message code, so all
 * view and dialog work happens on the handler's thread. getDdList fills the shared dataList field,
 * and showDataList then binds it to the list. A successful cancel triggers getDdList again. The
 * list reloads on lazy load, on pull-to-refresh and on every resume, and every load shows a
 * progress dialog that the handler stops.
 */
package com.belteren.whllcz.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.belteren.whllcz.adapter.MyDdNowAdapter;
import com.belteren.whllcz.entity.JsonYdEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.fragment.activity.FdActivity;
import com.belteren.whllcz.fragment.activity.MyCkXcActivity;
import com.belteren.whllcz.fragment.activity.MyXcActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.LoadListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MyYyDdFragment extends LazyLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        LoadListView.ILoadListener, LoadListView.IReflashListener{

    private View mView;
    /**
     * Created with the fragment, so it is tied to the Looper of the constructing thread; the
     * worker threads only send message codes here and never touch views themselves.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Positive codes report success and negative codes report failure; 10/-10 belong to the list
     * fetch and 11/-11 to the cancel request.
     */
    private static final int MESSAGE_GET_DATA_INFO = 10;
    private static final int MESSAGE_CANCLE_SUCCESS = 11; // 取消成功
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_GET_DATA_FAIL = -10;
    private static final int MESSAGE_CANCLE_FAIL = -11;// 取消失败


    private MyDdNowAdapter myAdapter;
    private LoadListView lv_ydlist;
    private SharedPreferences sp;
    /**
     * Written by the getDdList worker thread and read on the handler thread only after
     * MESSAGE_GET_DATA_INFO arrives, so the message send orders the write before the read.
     */
    private List<YDEntity> dataList;
    /**
     * Held in a field because the dialog button listeners run later and read the row chosen at tap
     * time.
     */
    private YDEntity myYdInfo;
    private CustomProgressDialog mDialog = null;
    private boolean isFirst = true;
    public class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {

            // A detached fragment has no Activity, so toasts and intents would lack a context;
            // late replies are dropped.
            if (getActivity() == null) {
                return;
            }
            // Ends the pull-to-refresh indicator for every reply, whether it succeeds or fails.
            if(lv_ydlist != null){
                lv_ydlist.reflashComplete(); //下拉刷新
            }


            switch(msg.what){
                case MESSAGE_GET_DATA_INFO:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showDataList();
                    break;
                // A failed fetch leaves the previously shown list unchanged.
                case MESSAGE_GET_DATA_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }

                    break;
                case MESSAGE_CANCLE_SUCCESS:
                    showToast("取消成功");
                    getDdList();  //取消成功重新获取订单列表
                    break;
                case MESSAGE_CANCLE_FAIL:
                    showToast("取消失败");
                    break;

                //系统异常
                case MESSAGE_SYS_ERROR:
                    if(mDialog != null){
                        mDialog.stop();
                    }
                    break;
                case MESSAGE_NET_ERROR:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    Toast.makeText(getActivity(), "网络异常请重试", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
            // Runs after every branch, so the cancel-failure and unknown codes, which do not stop
            // the dialog themselves, still close it.
            if(mDialog != null){
                mDialog.stop();
            }
        }
    }

    /**
     * Order number passed to cancelDd; it must be set before cancelDd starts its worker, which
     * reads it.
     */
    private String select_yd = "";
    @Override
    protected int setContentView() {
        return R.layout.my_now_dd;
    }

    @Override
    protected void lazyLoad() {
        // sp must be set before getDdList or cancelDd runs, because both read it on their worker
        // threads.
        sp = getActivity().getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        lv_ydlist = (LoadListView) getContentView().findViewById(R.id.lv_ydlist);
        getDdList();
    }

    private void showDataList(){
        lv_ydlist.setVisibility(View.VISIBLE);
        // For a non-empty list a new adapter and click listener are built on each load; an empty
        // list only clears an existing adapter's rows.
        if(dataList.size() >0){
            myAdapter = null;
            if(myAdapter == null){
                // Registers this fragment for the list's load-more and refresh callbacks, onLoad
                // and onReflash.
                lv_ydlist.setInterface(this, this);
                myAdapter = new MyDdNowAdapter(getActivity(), dataList);
                myAdapter.setOnInnerItemOnClickListener(new MyDdNowAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position;
                        // The adapter stores the row index as an Integer tag on the clicked view.
                        position = (Integer) v.getTag();
                        myYdInfo = dataList.get(position);

                        switch (v.getId()){
                            case R.id.rl_yd:
                                // Status strings are parsed as ints, and a non-numeric status
                                // makes parseInt throw. Status 0 or -1 offers cancel or republish,
                                // 1 to 6 opens a trip screen, and any other value does nothing.
                                // For example, "3" parses to 3, which falls in [1, 7).
                                if(Integer.parseInt(dataList.get(position).getYd_status()) == 0 || Integer.parseInt(dataList.get(position).getYd_status()) == -1){
                                    // Role type 3 gets no dialog for status 0 or -1. A missing
                                    // role reads as 0 here and as -1 below, and neither equals 3.
                                    if(sp.getInt("role_type", 0) != 3){
                                        //取消运单 重新发布
                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("系统提示")
                                                .setMessage("取消运单or重新发布？")
                                                .setPositiveButton("取消运单", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Copies the order number before the request so the
                                                        // worker sends the row chosen in this dialog.
                                                        select_yd = myYdInfo.getYd_number();
                                                        cancelDd();
                                                    }
                                                })
                                                .setNegativeButton("重新发布", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Intent intent =new Intent(getActivity(), FdActivity.class);
                                                        // Opens the publish screen in mode "1" with the
                                                        // whole waybill entity, then finishes the host
                                                        // Activity so it does not remain underneath.
                                                        intent.putExtra("dotype", "1");
                                                        intent.putExtra("ydInfo",myYdInfo); //传递运单信息
                                                        startActivity(intent);
                                                        getActivity().finish();
                                                    }
                                                })
                                                .create()
                                                .show();
                                    }
                                }else if(Integer.parseInt(dataList.get(position).getYd_status()) >= 1 && Integer.parseInt(dataList.get(position).getYd_status()) < 7){
                                    // Role type 3 goes to MyXcActivity and every other role to
                                    // MyCkXcActivity; both receive the order number under
                                    // "dd_num".
                                    if(sp.getInt("role_type", -1) != 3){
                                        Intent intent_to = new Intent(getActivity(), MyCkXcActivity.class);
                                        intent_to.putExtra("dd_num", dataList.get(position).getYd_number());
                                        getActivity().startActivity(intent_to);
                                    }else{
                                        Intent intent_to = new Intent(getActivity(), MyXcActivity.class);
                                        intent_to.putExtra("dd_num", dataList.get(position).getYd_number());
                                        getActivity().startActivity(intent_to);
                                    }
                                }


                                break;
                            default:
                                break;
                        }
                    }
                });
                lv_ydlist.setAdapter(myAdapter);
            }else{
                myAdapter.onDataChange(dataList);
            }
        }else if(myAdapter != null){
            // An empty result clears the rows of an already shown adapter; with no adapter yet,
            // nothing is bound.
            myAdapter.onDataChange(dataList);
        }
    }

    /**
     * Starts the progress dialog on the caller's thread, then fetches on a worker. Exactly one
     * message is sent per call, so the dialog is always stopped by the handler.
     */
    public void getDdList(){

        mDialog = new CustomProgressDialog(getActivity());
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // *创建参数列表
                    LinkedList<String> params = new LinkedList<String>();
                    // Positional parameters: user id (default "-1"), role type as text (default
                    // 0), then the fixed values "1" and "2"; the order must match what the server
                    // expects.
                    params.add(sp.getString("userID","-1"));
                    params.add(String.valueOf(sp.getInt("role_type", 0)));
                    params.add("1");
                    params.add("2");
                    String url_result = HttpServerUtil.sendRestData(
                            "https://www.logistics.example/api/ddgl/queryDdList",
                            params);


                    // The checks are case-sensitive and ordered: "ERROR1" means a network error;
                    // otherwise lowercase "error" or an empty body means a system error; anything
                    // else is parsed as JSON. A null body throws here and ends in
                    // MESSAGE_GET_DATA_FAIL.
                    if (url_result.contains("ERROR1")) { // 网络异常
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else if(url_result.contains("error") || "".equals(url_result)){ //获得数据出错
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }else{
                        JsonYdEntity urlInfo = JSON.parseObject(url_result, JsonYdEntity.class);
                        if("200".equals(urlInfo.getCode())){
                            // A "200" code with null data becomes an empty list, so showDataList
                            // never sees null after a successful fetch.
                            dataList = urlInfo.getData() == null ? new ArrayList<YDEntity>() : urlInfo.getData();
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // JSON parse errors and other exceptions both report as a failed fetch, which
                    // only stops the dialog.
                    myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                }
            }
        }).start();

    }

    // 取消运单
    public void cancelDd(){
        // Same threading pattern as getDdList; the body is classified and exactly one message is
        // sent.
        mDialog = new CustomProgressDialog(getActivity());
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // *创建参数列表
                    LinkedList<String> params = new LinkedList<String>();
                    // Sends the waybill number first and the user id second, defaulting to "-1".
                    params.add(select_yd);
                    params.add(sp.getString("userID", "-1"));
                    String url_result = HttpServerUtil.sendRestData(
                            "https://www.logistics.example/api/ddgl/cancelOrderBeforeReceive",
                            params);

                    if (url_result.contains("ERROR1")) { // 网络异常
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else if(url_result.contains("error") || "".equals(url_result)){ //获得数据出错
                        myHandler.sendEmptyMessage(MESSAGE_CANCLE_FAIL);
                    }else{
                        // Success requires "ok" somewhere in the body and no earlier error marker.
                        // A body with "ok" but also "error" counts as a failure because the error
                        // check runs first.
                        if(url_result.contains("ok")){
                            myHandler.sendEmptyMessage(MESSAGE_CANCLE_SUCCESS);
                        }else{
                            myHandler.sendEmptyMessage(MESSAGE_CANCLE_FAIL);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_CANCLE_FAIL);
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            default:
                break;
        }

    }



    //ListView 单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is shifted down by one before indexing, so position 1 opens
        // dataList.get(0).
        if(dataList != null && dataList.size() > 0){
            if(sp.getInt("role_type", -1) != 3){
                Intent intent_to = new Intent(getActivity(), MyCkXcActivity.class);
                intent_to.putExtra("dd_num", dataList.get(position - 1).getYd_number());
                getActivity().startActivity(intent_to);
            }else{
                Intent intent_to = new Intent(getActivity(), MyXcActivity.class);
                intent_to.putExtra("dd_num", dataList.get(position - 1).getYd_number());
                getActivity().startActivity(intent_to);
            }
        }
    }
    // 加载完成
    @Override
    public void onLoad() {
        // Marks loading finished at once; no further page is requested.
        lv_ydlist.loadComplete();
    }
    // 刷新加载
    @Override
    public void onReflash() {
        // A pull-to-refresh reruns the full fetch, and MyHandler ends the refresh indicator when
        // the reply arrives.
        getDdList();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made in screens opened from this list show up on
        // return.
        getDdList();
    }

}
