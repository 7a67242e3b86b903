/*
 * Builds a route from a start point, an end point, any number of waypoints and a car length/type
 * choice, and posts it as JSON. Each location field opens StartActivity for a result.
 * onActivityResult copies the returned address and "lat,lng" text into myLine, or appends a
 * TjdEntity to myTjd along with a matching row in ll_tjd. initView also starts two worker threads
 * that fetch the base-data lists for CarLengthTypeDialog. save validates the form, fills myLine
 * and submits it on another worker; each worker reports through MyHandler, which stops the
 * progress dialog, shows a toast and returns RESULT_OK on success.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.CarLengthTypeDialog;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.JsonLine;
import com.belteren.whllcz.entity.LineNewEntity;
import com.belteren.whllcz.entity.TjdEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AddLineNewActivity extends BaseActivity implements OnClickListener {
    /**
     * Rebuilt on every tap of tv_cx, so each opening uses the lists held at that moment.
     */
    private CarLengthTypeDialog carLengthTypeDialog;
    // 添加线路页面的元素
    private LinearLayout ll_tjd;
    // 添加途经点的标题
    private TextView tv_add_tjd;
    // 出发点
    private TextView tv_line_start;
    // 目的地
    private TextView tv_line_end;
    // 车型车长
    private TextView tv_cx;
    private Button btAdd;
    // 返回按钮
    private ImageButton btBack;

    private SharedPreferences sp;

    // 添加途经点的页面标识
    private int TAG = 0;
    /**
     * Holds the last waypoint picked; addViewItem reads it for the new row's label.
     */
    private String tjd_address = "";
    private String tjd_address_gps = "";
    // 目的地点
    private String end_address = "";
    private String end_address_gps = "";

    /**
     * Length id and type id joined by "_"; "-1_-1" means no choice for either, and save splits it
     * back into two parts.
     */
    private String carlengthTypeIds = "-1_-1";

    /**
     * Built up across onActivityResult calls and serialized whole by save.
     */
    private LineNewEntity myLine = new LineNewEntity();

    /**
     * Waypoints in display order; index i must match child i of ll_tjd, because a deletion removes
     * the same index from both.
     */
    LinkedList<TjdEntity> myTjd = new LinkedList<TjdEntity>();


    /**
     * queryCarType and queryLength replace these references from worker threads; until a reply
     * arrives they stay empty.
     */
    List<BaseData> carTypeList = new ArrayList<BaseData>();
    List<BaseData> carModelList = new ArrayList<BaseData>();

    private MyHandler myHandler = new MyHandler();

    /**
     * The base-data success and failure codes reach MyHandler but have no case there, so they only
     * pass through the dialog-stop step; MESSAGE_NET_ERROR from any worker still shows a toast.
     */
    private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 6;
    private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -6;

    private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
    private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
    private static final int MESSAGE_NET_ERROR = -1;
    // 其他异常
    private static final int MESSAGE_SYS_ERROR = -2;

    private static final int MESSAGE_SAVE_SUCCESS = 8;
    private static final int MESSAGE_SAVE_FAIL = -8;

    /**
     * Request codes for StartActivity; onActivityResult compares against the same numbers written
     * as literals.
     */
    private static final int RESULT_START = 1001;
    private static final int RESULT_END = 1002;
    private static final int RESULT_TJD = 1003;

    private CustomProgressDialog mDialog = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_line_new);
        initView();
    }

    public void initView() {
        sp = getSharedPreferences("userInfo", 0);
        //途经点布局
        ll_tjd = (LinearLayout) this.findViewById(R.id.ll_tjd);
        //添加途经点文字
        tv_add_tjd = (TextView) this.findViewById(R.id.tv_add_tjd);
        tv_add_tjd.setOnClickListener(this);
        //出发地
        tv_line_start = (TextView) this.findViewById(R.id.tv_line_start);
        tv_line_start.setOnClickListener(this);

        //目的地
        tv_line_end = (TextView) this.findViewById(R.id.tv_line_end);
        tv_line_end.setOnClickListener(this);

        //车型车长
        tv_cx = (TextView) this.findViewById(R.id.tv_cx);
        tv_cx.setOnClickListener(this);
        //返回
        btBack = (ImageButton) this.findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        //保存按钮
        btAdd = (Button) this.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(this);
        // Both queries run at the same time with no set order; either list may arrive first, or
        // not at all.
        queryCarType();
        queryLength();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_line_start:
                // 出发地点
                Intent startIntent = new Intent(this, StartActivity.class);
                startActivityForResult(startIntent, RESULT_START);
                break;
            case R.id.tv_line_end:
                // 目的地
                Intent endIntent = new Intent(this, StartActivity.class);
                startActivityForResult(endIntent, RESULT_END);
                break;
            case R.id.tv_add_tjd:
                // 添加途经点
                Intent tjdIntent = new Intent(this, StartActivity.class);
                startActivityForResult(tjdIntent, RESULT_TJD);
                break;
            case R.id.tv_cx:
                // Argument order is carModelList, filled by queryLength, then carTypeList, filled
                // by queryCarType.
                carLengthTypeDialog = new CarLengthTypeDialog(this, carModelList, carTypeList);
                carLengthTypeDialog.setChoseListener(new CarLengthTypeDialog.MyClickListener() {
                    @Override
                    public void comfirmChose(View view) {
                        carLengthTypeDialog.dismiss();
                        // An empty selection is shown as "不限_不限"; the ids come from a separate
                        // getter and are stored unchanged for save.
                        tv_cx.setText("".equals(carLengthTypeDialog.getSelected_items()) ? "不限_不限" : carLengthTypeDialog.getSelected_items());
                        carlengthTypeIds = carLengthTypeDialog.getSelectd_items_ids();
                    }

                    @Override
                    public void cancelChose(View view) {
                    }
                });
                carLengthTypeDialog.show();
                break;
            case R.id.btBack:
                this.finish();
                break;
            case R.id.btAdd:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves all earlier choices as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        //出发地
        if (requestCode == 1001) {
            if (data != null) {
                tv_line_start.setText(data.getStringExtra("address"));
                myLine.setLine_start_address(data.getStringExtra("address"));
                // A missing coordinate defaults to 0.0, so a result with no extras stores
                // "0.0,0.0"; a pick at lat 30.5, lng 114.3 stores "30.5,114.3".
                myLine.setLine_start_address_loc(data.getDoubleExtra("address_lat",
                        0.00) + "," + data.getDoubleExtra("address_lng", 0.00));
            }

        }
        //途径点
        if (requestCode == 1003) {
            if (data != null) {
                tjd_address = data.getStringExtra("address");
                tjd_address_gps = data.getDoubleExtra("address_lat", 0.00) + ","
                        + data.getDoubleExtra("address_lng", 0.00);
                TjdEntity myTjdEntity = new TjdEntity();
                myTjdEntity.setTjd_address(tjd_address);
                myTjdEntity.setTjd_address_loc(tjd_address_gps);
                // The list entry and the row are added together so their indexes stay aligned.
                myTjd.add(myTjdEntity);
                addViewItem();
            }
            //到达地
        } else if (requestCode == 1002) {
            if (data != null) {
                tv_line_end.setText(data.getStringExtra("address"));
                myLine.setLine_end_address(data.getStringExtra("address"));
                myLine.setLine_end_address_loc(data.getDoubleExtra("address_lat",
                        0.00) + "," + data.getDoubleExtra("address_lng", 0.00));
            }
        }


    }

    private void addViewItem() {

        // Inflated without a parent; the addView at the end attaches it as the last child.
        View myView = View.inflate(this, R.layout.tjd_item, null);
        TextView tv_line_tjd = (TextView) myView
                .findViewById(R.id.tv_line_tjd);
        tv_line_tjd.setText(tjd_address);
        TextView tv_tjd_num = (TextView) myView
                .findViewById(R.id.tv_tjd_num);
        tv_tjd_num.setText("途经点" + (TAG + 1) + ":");
        ImageView image_del_tjd = (ImageView) myView
                .findViewById(R.id.image_del_tjd);
        // The tag holds the row's current index; sortViewItem rewrites it later, and it decides
        // which list entry is removed.
        image_del_tjd.setTag(TAG++);
        image_del_tjd
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 控件的位置从0开始，与标记一致
                        ll_tjd.removeViewAt((Integer) v
                                .getTag());
                        // intValue picks remove(int index) rather than remove(Object).
                        myTjd.remove(((Integer) v.getTag()).intValue());
                        sortViewItem();
                    }
                });
        ll_tjd.addView(myView);
    }

    //删除一个之后全部重排序
    private void sortViewItem() {
        // Renumbers every row after a deletion: with rows tagged 0, 1, 2, deleting tag 1 leaves
        // two rows, labelled "途经点1:" and "途经点2:" with tags 0 and 1, and TAG becomes 2.
        for (int i = 0; i < ll_tjd.getChildCount(); i++) {

            View eachView = ll_tjd.getChildAt(i);
            TextView tv_tjd_num = (TextView) eachView
                    .findViewById(R.id.tv_tjd_num);
            tv_tjd_num.setText("途经点" + (i + 1) + ":");

            ImageView image_del_tjd = (ImageView) eachView
                    .findViewById(R.id.image_del_tjd);
            image_del_tjd.setTag(i);
        }
        TAG = ll_tjd.getChildCount();
    }

    //查车型
    private void queryCarType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();

                    // The single parameter "car_model" selects which system data list the server
                    // returns.
                    params.add("car_model");
                    String resp = HttpServerUtil.sendRestData(
                            "https://www.freight.example/api/hy/getSystemData", params);
                    // "ERROR1" is reported as a network error; an empty reply or one containing
                    // lowercase "error" is a failure; anything else is parsed as a JSON array of
                    // BaseData. A null reply throws inside the try and also ends as a failure.
                    if (resp.contains("ERROR1")) {
                        myHandler
                                .sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    } else if ("".equals(resp) || resp.contains("error")) {
                        // 失败
                        myHandler
                                .sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                        return;
                    } else {
                        // The reference is swapped on this worker thread; the dialog sees the new
                        // list only if it is opened afterwards.
                        carTypeList = JSON.parseArray(resp, BaseData.class);
                        myHandler
                                .sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler
                            .sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                }
            }
        }).start();
    }

    //查车长
    private void queryLength() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();

                    // Same request as queryCarType but with "car_type"; the result replaces
                    // carModelList.
                    params.add("car_type");
                    String resp = HttpServerUtil.sendRestData(
                            "https://www.freight.example/api/hy/getSystemData", params);
                    if (resp.contains("ERROR1")) {
                        myHandler
                                .sendEmptyMessage(MESSAGE_NET_ERROR);
                        return;
                    } else if ("".equals(resp) || resp.contains("error")) {
                        // 失败
                        myHandler
                                .sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                        return;
                    } else {
                        // As in queryCarType, an "ERROR1" reply gives a network error and other
                        // errors give MESSAGE_BASEDATA_CARLENGTH_FAIL.
                        carModelList = JSON.parseArray(resp, BaseData.class);
                        myHandler
                                .sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_SUCCESS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler
                            .sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                }
            }
        }).start();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Runs first for every message, so any reply, including base-data codes with no case
            // below, stops a visible dialog.
            if (mDialog != null) mDialog.stop();
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    AddLineNewActivity.this.showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    AddLineNewActivity.this.showToast("出现异常请重试");
                    break;
                case MESSAGE_SAVE_SUCCESS:
                    AddLineNewActivity.this.showToast("添加成功");
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case MESSAGE_SAVE_FAIL:
                    // obj carries the server's message text, set by the save worker.
                    AddLineNewActivity.this.showToast((String) msg.obj);
                    break;
            }
        }
    }

    //保存
    private void save() {
        // Only start and end are required; waypoints and the car choice are optional.
        if (tv_line_start.getText().toString().isEmpty()) {
            showToast("出发地不能为空");


        } else if (tv_line_end.getText().toString().isEmpty()) {
            showToast("目的地地不能为空");

        } else {

            // Example: "-1_-1" gives length "-1" and type "-1"; "5_3" gives length "5" and type
            // "3"; an empty string or text without "_" sets both to "-1".
            if (!"".equals(carlengthTypeIds) && carlengthTypeIds
                    .split("_").length >= 2) {
                myLine.setNeed_car_length(carlengthTypeIds
                        .split("_")[0]);
                myLine.setNeed_car_type(carlengthTypeIds.split("_")[1]);
            } else {
                myLine.setNeed_car_type("-1");
                myLine.setNeed_car_length("-1");
            }
            // The live myTjd list is attached, so the JSON holds every waypoint present when the
            // worker serializes it.
            myLine.setChild(myTjd);
            //提交数据

            mDialog = new CustomProgressDialog(AddLineNewActivity.this);
            mDialog.start("操作中。。。");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message myMsg = new Message();
                    try {
                        HashMap<String, String> params = new HashMap<>();
                        // Falls back to "-1" when no user id is stored.
                        params.put("hy_id", sp.getString("userID", "-1"));
                        params.put("data", com.alibaba.fastjson.JSON.toJSONString(myLine));
                        String resp = HttpServerUtil
                                .sendDataPostFrom("https://www.freight.example/api/line/addLine", params);

                        // "ERROR1" means a network error and an empty reply a system error;
                        // otherwise the body is parsed as JsonLine, and only code "200" counts as
                        // success.
                        if (resp.contains("ERROR1")) {
                            // 网络异常
                            myMsg.what = MESSAGE_NET_ERROR;

                        } else if ("".equals(resp)) {
                            // 失败
                            myMsg.what = MESSAGE_SYS_ERROR;
                        } else {
                            JsonLine result =
                                    com.alibaba.fastjson.JSON.parseObject(resp, JsonLine.class);
                            if ("200".equals(result.getCode())) {
                                myMsg.what = MESSAGE_SAVE_SUCCESS;
                            } else {
                                myMsg.obj = result.getMessage();
                                myMsg.what = MESSAGE_SAVE_FAIL;
                            }

                        }
                    } catch (Exception e) {
                        // Parse failures and a null reply also end here as MESSAGE_SYS_ERROR;
                        // myMsg is sent below in every case, so the dialog is stopped.
                        e.printStackTrace();
                        // 程序其他异常
                        myMsg.what = MESSAGE_SYS_ERROR;

                    }
                    myHandler.sendMessage(myMsg);
                }
            }).start();
        }


    }
}
