/*
 * Lists the signed-in user's current orders and lets a row be cancelled, republished or opened for
 * tracking, depending on its status and the user's role_type. lazyLoad reads the userInfo
 * preferences and finds the list view, then getDdList fetches the list on a worker thread. That
 * thread stores the result in dataList and posts a message code to MyHandler, which closes the
 * progress dialog on the main thread and calls showDataList. A cancel chosen in a row's dialog
 * goes through cancelDd, and its success message calls getDdList again. onResume also reloads the
 * list.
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

/******************************************************************************************
 *
 * @Description :         我的实时订单
 */
public class MySsDdFragment extends LazyLoadFragment implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener {
    private View mView;
    /**
     * Handler's no-argument constructor binds it to the looper of the thread that creates the
     * fragment. The worker threads in getDdList and cancelDd post their result codes here, so all
     * UI work runs on that thread.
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
    // 取消成功
    private static final int MESSAGE_CANCLE_SUCCESS = 11;
    // 取消失败
    private static final int MESSAGE_CANCLE_FAIL = -11;
    /**********************************************************************
     * Description :       初始化进度显示框
     **********************************************************************/
    private CustomProgressDialog mDialog = null;
    /**
     * Replaced as a whole by the worker thread on each successful load; a missing data field
     * becomes an empty list rather than null. The adapter and the click handlers read it by row
     * index.
     */
    private List<YDEntity> dataList;
    private LoadListView lv_ydlist;
    private boolean isFirst = true;
    /**
     * Set in lazyLoad from the userInfo preferences. It supplies userID (default "-1") and
     * role_type (default 0) to both requests and to the click branching.
     */
    private SharedPreferences sp;

    /**
     * Must set sp and lv_ydlist before getDdList runs, because the request reads sp and
     * showDataList reads lv_ydlist.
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
        // Called only from MyHandler on MESSAGE_GET_DATA_INFO, so it runs on the handler's thread
        // after the worker has replaced dataList.
        lv_ydlist.setVisibility(View.VISIBLE);
        // With a non-empty list a new adapter and the load/refresh listeners are bound every time.
        // With an empty list an existing adapter is only handed the new list, and if none exists
        // yet nothing is bound.
        if (dataList.size() > 0) {
            myAdapter = null;
            if (myAdapter == null) {
                lv_ydlist.setInterface(this, this);
                myAdapter = new MyDdNowAdapter(getActivity(), dataList);
                myAdapter.setOnInnerItemOnClickListener(new MyDdNowAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        //获取被点击的孩子索引
                        final int position = (int) v.getTag();
                        // The adapter tags each clickable child with its row index. The row's
                        // entity is kept in myYdInfo because the dialog callbacks below run later
                        // and read it from there.
                        myYdInfo = dataList.get(position);
                        if (v.getId() == R.id.rl_yd) {
                            // yd_status is parsed as an integer for each test. Status "0" or "-1"
                            // enters this branch, "3" enters the next one, and "7" matches
                            // neither.
                            if (Integer.parseInt(dataList.get(position).getYd_status()) == 0 || Integer.parseInt(dataList.get(position).getYd_status()) == -1) {
                                //未接单
                                if (sp.getInt("role_type", 0) != 3) {
                                    // Users with role_type 3 get no dialog for these statuses;
                                    // every other role chooses between cancelling and
                                    // republishing.
                                    new AlertDialog.Builder(getActivity()).setTitle("系统提示")
                                            .setMessage("取消运单or重新发布？")
                                            .setPositiveButton("取消运单", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The order number is copied into select_yd before
                                                    // cancelDd starts, because the worker thread reads
                                                    // that field rather than the entity.
                                                    select_yd = myYdInfo.getYd_number();
                                                    cancelDd();
                                                }
                                            }).setNegativeButton("重新发布", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens FdActivity with dotype "1" and the whole
                                            // entity as an extra, which needs YDEntity to be
                                            // Serializable or Parcelable, then finishes the host
                                            // activity.
                                            Intent intent = new Intent(getActivity(), FdActivity.class);
                                            intent.putExtra("dotype", "1");
                                            intent.putExtra("ydInfo", myYdInfo);
                                            startActivity(intent);
                                            getActivity().finish();
                                        }
                                    }).create().show();
                                }
                                //已接单
                            } else if (Integer.parseInt(dataList.get(position).getYd_status()) >= 1 && Integer.parseInt(dataList.get(position).getYd_status()) < 7) {
                                // Statuses 1 through 6 open a tracking screen keyed by order
                                // number: MyXcActivity for role_type 3 and MyCkXcActivity for
                                // every other role.
                                if (sp.getInt("role_type", 0) == 3) {
                                    Intent intent = new Intent(getActivity(), MyXcActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), MyCkXcActivity.class);
                                    intent.putExtra("dd_num", dataList.get(position).getYd_number());
                                    getActivity().startActivity(intent);
                                }
                            }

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

    /******************************************************************************************
     * @Description :         获取订单列表
     */
    public void getDdList() {
        // 初始化进度显示框
        mDialog = new CustomProgressDialog(getActivity());
        // The dialog is started on the calling thread before the worker starts; MyHandler stops
        // the dialog held in mDialog once the result arrives.
        mDialog.start("加载中...");
        // The HTTP call runs on its own thread, and results return only as message codes to
        // myHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Positional parameters: userID, role_type as text, then "0" and "2". The
                    // completed-orders fragment sends "-1" and "-1" in the last two slots to the
                    // same endpoint.
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", "-1"));
                    params.add(String.valueOf(sp.getInt("role_type", 0)));
                    params.add("0");
                    params.add("2");
                    // 请求API接口
                    String doGet = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/queryDdList", params);
                    // The reply is classified by substring: "ERROR1" means a network failure, any
                    // lowercase "error" or an empty reply a system failure, and anything else is
                    // parsed as JSON. A null reply throws inside the try and ends as
                    // MESSAGE_GET_DATA_FAIL.
                    if (doGet.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (doGet.contains("error") || "".equals(doGet)) {
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        JsonYdEntity jsonInfo = JSON.parseObject(doGet, JsonYdEntity.class);
                        // The code field is compared as the string "200". Any other value,
                        // including a missing one, is reported as a failed fetch.
                        if ("200".equals(jsonInfo.getCode())) {
                            dataList = jsonInfo.getData() == null ? new ArrayList<YDEntity>() : jsonInfo.getData();
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                        }
                    }
                } catch (Exception e) {
                    // Parse errors, and an unset sp when this runs before lazyLoad, are caught
                    // here and reported as a failed fetch.
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_GET_DATA_FAIL);
                }
            }
        }).start();
    }

    /******************************************************************************************
     * @Description :         取消订单
     */
    public void cancelDd() {
        // 初始化进度显示框
        mDialog = new CustomProgressDialog(getActivity());
        mDialog.start("加载中...");

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    // Parameters are the order number chosen in the dialog, then userID.
                    params.add(select_yd);
                    params.add(sp.getString("userID", "-1"));
                    // 请求API接口
                    String doGet = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/cancelOrderBeforeReceive", params);
                    if (doGet.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (doGet.contains("error") || "".equals(doGet)) {
                        myHandler.sendEmptyMessage(MESSAGE_CANCLE_FAIL);
                    } else {
                        // Success is judged only by the substring "ok" anywhere in the reply; any
                        // other non-error reply counts as a failed cancel.
                        if (doGet.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_CANCLE_SUCCESS);
                        } else {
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

    /**********************************************************************
     * Description :       监听后台任务的结束，并在此显示结果
     **********************************************************************/
    public class MyHandler extends Handler {
        /**
         * Returns early once the fragment is detached, because the toasts and showDataList need
         * the activity. In that case the dialog is left as it is.
         */
        public void handleMessage(Message msg) {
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
                // System and fetch failures only close the dialog and show the user no message.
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
                // A successful cancel shows a toast and reloads the list, which starts a new
                // dialog and request.
                case MESSAGE_CANCLE_SUCCESS:
                    showToast("取消成功");
                    getDdList();
                    break;
                case MESSAGE_GET_DATA_INFO:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showDataList();
                    break;
                case MESSAGE_CANCLE_FAIL:
                    showToast("取消失败");
                    break;
                default:
                    break;
            }
            // Runs after every case, so the dialog is also closed for cases that do not stop it
            // themselves, such as MESSAGE_CANCLE_FAIL.
            if (mDialog != null) {
                mDialog.stop();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts one from the list position, so position 1 opens dataList index 0, then opens
        // MyCkXcActivity for that order.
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
        // No further page is fetched; loading is marked complete at once.
        lv_ydlist.loadComplete();
    }

    /******************************************************************************************
     * @Description :         刷新
     */
    @Override
    public void onReflash() {
        // Ends the refresh state without reloading; the completed-orders fragment calls getDdList
        // here instead.
        lv_ydlist.reflashComplete();
    }

    @Override
    protected int setContentView() {
        return R.layout.my_now_dd;
    }

    /**
     * Rebuilt by showDataList for each non-empty list.
     */
    private MyDdNowAdapter myAdapter;
    /**
     * Entity of the row last tapped; the dialog buttons read it after the tap handler has
     * returned.
     */
    private YDEntity myYdInfo;

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from a tracking or republish screen shows the
        // latest list.
        super.onResume();
        getDdList();
    }

    /**
     * Order number for cancelDd. The cancel button writes it and the worker thread reads it. It
     * starts empty.
     */
    private String select_yd = "";
}
