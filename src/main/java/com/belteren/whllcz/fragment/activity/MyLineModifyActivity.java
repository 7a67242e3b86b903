/*
 * Lets the user edit a saved freight line (start, end, ordered waypoints and a required car length
 * and type) and submits the changes to the server. onCreate wires the views, starts two background
 * queries for the car length and type lists, then fills the screen from the "lineInfo" extra.
 * Address picks come back through onActivityResult and update both the views and myLine. Waypoint
 * rows in ll_tjd mirror the myTjd list by index. save() validates, copies the selections into
 * myLine and posts it on a worker thread, whose outcome MyHandler turns into toasts or a finished
 * result.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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

/**
 * 我的线路
 */

public class MyLineModifyActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btBack;
    private Button btAdd;
    private TextView tv_title;
    /**
     * Index given to the next waypoint row's delete icon; after sortViewItem it equals the row
     * count, so new rows continue the sequence.
     */
    private int TAG = 0;
    /**
     * Request codes sent to StartActivity, so onActivityResult can tell which field the picked
     * address fills.
     */
    private static final int RESULT_START = 1001;
    private static final int RESULT_END = 1002;
    private static final int RESULT_TJD = 1003;
    private CarLengthTypeDialog carLengthTypeDialog;
    /**
     * Last picked waypoint address and its "lat,lng" text, filled in onActivityResult and read by
     * addViewItem for the new row's label.
     */
    private String tjd_address = "";
    private String tjd_address_gps = "";
    private String end_address = "";
    private String end_address_gps = "";
    private SharedPreferences sp;
    /**
     * Selected car length id and car type id joined by "_"; "-1_-1" means neither is restricted,
     * which is also what save() sends when this is empty or has no "_".
     */
    private String carlengthTypeIds = "-1_-1";

    //我的线路
    private LineNewEntity myLine = new LineNewEntity();
    //我的途径点
    LinkedList<TjdEntity> myTjd = new LinkedList<>();
    //获取基础数据
    List<BaseData> carTypeList = new ArrayList<>();
    /**
     * Filled by queryLength from the "car_type" data set and passed to the dialog as its first
     * list, beside carTypeList.
     */
    List<BaseData> carModelList = new ArrayList<>();
    /**
     * Created during activity construction on the main thread, so its messages run on the UI
     * thread even when worker threads send them.
     */
    private MyHandler myHandler = new MyHandler();

    private TextView tv_line_start;
    private TextView tv_line_end;
    private TextView tv_cx;
    private LinearLayout ll_tjd;

    private TextView tv_add_tjd;
    private CustomProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_line_new);
        // initView must run first because setData writes into the views it looks up.
        initView();
        setData();
    }

    public void initView() {
        // Preferences that hold the logged-in "userID" sent with the update.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ll_tjd = (LinearLayout) findViewById(R.id.ll_tjd);
        tv_add_tjd = (TextView) findViewById(R.id.tv_add_tjd);
        tv_add_tjd.setOnClickListener(this);
        tv_line_start = (TextView) findViewById(R.id.tv_line_start);
        tv_line_start.setOnClickListener(this);
        tv_line_end = (TextView) findViewById(R.id.tv_line_end);
        tv_line_end.setOnClickListener(this);
        tv_cx = (TextView) findViewById(R.id.tv_cx);
        tv_cx.setOnClickListener(this);
        btBack = (ImageButton) findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
        btAdd = (Button) findViewById(R.id.btAdd);
        btAdd.setText("提交");
        btAdd.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("线路信息");

        // Both queries run on their own threads, so the dialog sees whatever lists have arrived by
        // the time tv_cx is tapped.
        queryCarType();

        queryLength();
    }

    public void setData() {
        // This replaces the empty entity from field initialisation; when the extra is missing,
        // myLine stays null and the screen stays blank.
        myLine = (LineNewEntity) getIntent().getSerializableExtra("lineInfo");
        if (myLine != null) {
            tv_line_start.setText(myLine.getLine_start_address() == null ? "" : myLine.getLine_start_address());
            tv_line_end.setText(myLine.getLine_end_address() == null ? "" : myLine.getLine_end_address());
            tv_cx.setText(myLine.getNeed_car_length_name() + "_" + myLine.getNeed_car_type_name());
            // Same length-then-type order that save() splits apart again.
            carlengthTypeIds = myLine.getNeed_car_length() + "_" + myLine.getNeed_car_type();
            // Copies the waypoints into myTjd so later adds and deletes change only this list
            // until save() sets it back on myLine.
            for (TjdEntity tjd : myLine.getChild()) {
                myTjd.add(tjd);
            }
            addViewPl();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btBack:
                finish();
                break;
            case R.id.tv_cx:
                // A fresh dialog is built on each tap from the current base-data lists.
                carLengthTypeDialog = new CarLengthTypeDialog(MyLineModifyActivity.this, carModelList, carTypeList);
                carLengthTypeDialog.setChoseListener(new CarLengthTypeDialog.MyClickListener() {
                    @Override
                    public void comfirmChose(View v) {
                        carLengthTypeDialog.dismiss();
                        // An empty selection is shown as "不限" (unrestricted), while the ids string
                        // is taken from the dialog as is.
                        tv_cx.setText("".equals(carLengthTypeDialog.getSelected_items()) ? "不限" : carLengthTypeDialog.getSelected_items());
                        carlengthTypeIds = carLengthTypeDialog.getSelectd_items_ids();
                    }

                    @Override
                    public void cancelChose(View v) {
                    }
                });
                carLengthTypeDialog.show();
                break;
            case R.id.btAdd:
                save();
                break;
            case R.id.tv_add_tjd:
                // All three pickers open the same StartActivity; only the request code says where
                // the result goes.
                startActivityForResult(new Intent(MyLineModifyActivity.this, StartActivity.class), RESULT_TJD);
                break;
            case R.id.tv_line_start:
                startActivityForResult(new Intent(MyLineModifyActivity.this, StartActivity.class), RESULT_START);
                break;
            case R.id.tv_line_end:
                startActivityForResult(new Intent(MyLineModifyActivity.this, StartActivity.class), RESULT_END);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as the user backing out, returns here without
        // touching the line.
        switch (resultCode) {
            case RESULT_OK:
                break;
            default:
                return;
        }
        if (requestCode == RESULT_START && data != null) {
            tv_line_start.setText(data.getStringExtra("address"));
            myLine.setLine_start_address(data.getStringExtra("address"));
            // Coordinates are stored as "lat,lng" text, e.g. 30.5 and 114.3 become "30.5,114.3"; a
            // missing extra gives 0.0 for that part.
            myLine.setLine_start_address_loc(data.getDoubleExtra("address_lat", 0) + "," + data.getDoubleExtra("address_lng", 0));
        }
        if (requestCode == RESULT_TJD) {
            if (data != null) {
                tjd_address = data.getStringExtra("address");
                tjd_address_gps = data.getDoubleExtra("address_lat", 0) + "," + data.getDoubleExtra("address_lng", 0);
                TjdEntity tjdEntity = new TjdEntity();
                tjdEntity.setTjd_address(tjd_address);
                tjdEntity.setTjd_address_loc(tjd_address_gps);
                myTjd.add(tjdEntity);
                // Adds one row for the waypoint just appended, so row index and myTjd index stay
                // equal.
                addViewItem();
            }
        } else {
            if (requestCode == RESULT_END && data != null) {
                tv_line_end.setText(data.getStringExtra("address"));
                myLine.setLine_end_address(data.getStringExtra("address"));
                myLine.setLine_end_address_loc(data.getDoubleExtra("address_lat", 0) + "," + data.getDoubleExtra("address_lng", 0));
            }
        }
    }

    /**
     * Builds one row per loaded waypoint in list order, tagging each delete icon with its position
     * so a delete removes the same index from both ll_tjd and myTjd.
     */
    private void addViewPl() {
        for (TjdEntity tjdEntity : myTjd) {
            View itemView = View.inflate(MyLineModifyActivity.this, R.layout.tjd_item, null);
            TextView tv_line_tjd = (TextView) itemView.findViewById(R.id.tv_line_tjd);
            tv_line_tjd.setText(tjdEntity.getTjd_address());
            TextView tv_tjd_num = (TextView) itemView.findViewById(R.id.tv_tjd_num);
            // Loaded rows take their number from the entity's own tjd_num, while added and
            // re-sorted rows are numbered by position.
            tv_tjd_num.setText("途经点" + tjdEntity.getTjd_num());
            ImageView image_del_tjd = (ImageView) itemView.findViewById(R.id.image_del_tjd);
            // Post-increment: the first row gets tag 0 and TAG ends equal to the number of rows
            // built.
            image_del_tjd.setTag(TAG++);
            image_del_tjd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view row and the list entry are removed at the same index, then
                    // sortViewItem closes the gap in tags and labels.
                    ll_tjd.removeViewAt((int) v.getTag());
                    myTjd.remove((int) v.getTag());
                    sortViewItem();
                }
            });
            ll_tjd.addView(itemView);
        }
    }

    /**
     * Appends one row for the latest pick, numbered one past its tag: with TAG at 2 the label
     * reads "途经点3:" and the icon gets tag 2.
     */
    private void addViewItem() {
        View itemView = View.inflate(MyLineModifyActivity.this, R.layout.tjd_item, null);
        TextView tv_line_tjd = (TextView) itemView.findViewById(R.id.tv_line_tjd);
        tv_line_tjd.setText(tjd_address);
        TextView tv_tjd_num = (TextView) itemView.findViewById(R.id.tv_tjd_num);
        tv_tjd_num.setText("途经点" + (TAG + 1) + ":");
        ImageView image_del_tjd = (ImageView) itemView.findViewById(R.id.image_del_tjd);
        image_del_tjd.setTag(TAG++);
        image_del_tjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_tjd.removeViewAt((int) v.getTag());
                myTjd.remove((int) v.getTag());
                sortViewItem();
            }
        });
        ll_tjd.addView(itemView);
    }

    /**
     * Renumbers every row after a delete: removing the middle of three rows leaves tags 0 and 1,
     * labels 1 and 2, and TAG set to 2.
     */
    private void sortViewItem() {
        for (int i = 0; i < ll_tjd.getChildCount(); i++) {
            View v = ll_tjd.getChildAt(i);
            TextView tv_tjd_num = (TextView) v.findViewById(R.id.tv_tjd_num);
            tv_tjd_num.setText("途经点" + (i + 1) + ":");
            ImageView image_del_tjd = (ImageView) v.findViewById(R.id.image_del_tjd);
            image_del_tjd.setTag(i);
        }
        TAG = ll_tjd.getChildCount();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Any message stops the progress dialog if one is showing; mDialog stays null until
            // save() runs.
            if (mDialog != null)
                mDialog.stop();
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    showToast("出现异常请重试");
                    break;
                case MESSAGE_SAVE_FAIL:
                    showToast((String) msg.obj);
                    break;
                case MESSAGE_SAVE_SUCCESS:
                    showToast("修改成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                // Base-data success and failure codes land here and show nothing; the lists were
                // already assigned by the worker thread.
                default:
                    break;

            }
        }
    }

    //查询车型
    private void queryCarType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> typeNames = new LinkedList<String>();
                    typeNames.add("car_model");
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData", typeNames);
                    // A reply containing "ERROR1" counts as a network error, an empty reply or one
                    // containing "error" as a failed load; a null reply throws inside the try and
                    // is also reported as a failed load.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if ("".equals(result) || result.contains("error")) {
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                    } else {
                        // The list field is replaced from the worker thread rather than filled in
                        // place.
                        carTypeList = JSON.parseArray(result, BaseData.class);
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                }
            }
        }).start();
    }

    //查询车长
    private void queryLength() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> typeNames = new LinkedList<String>();
                    // Requests the "car_type" set, which is stored in carModelList.
                    typeNames.add("car_type");
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/getSystemData", typeNames);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if ("".equals(result) || result.contains("error")) {
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                    } else {
                        carModelList = JSON.parseArray(result, BaseData.class);
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                }
            }
        }).start();
    }

    /**
     * Validates on the displayed text, not on myLine, so either address set through setData or a
     * picker counts.
     */
    private void save() {
        if (tv_line_start.getText().toString().isEmpty()) {
            showToast("出发地不能为空");
            return;
        }
        if (tv_line_end.getText().toString().isEmpty()) {
            showToast("目的地地不能为空");
            return;
        }
        // "3_5" gives length "3" and type "5"; an empty string or one without "_" sends "-1" for
        // both.
        if ("".equals(carlengthTypeIds) || carlengthTypeIds.split("_").length < 2) {
            myLine.setNeed_car_type("-1");
            myLine.setNeed_car_length("-1");
        } else {
            myLine.setNeed_car_length(carlengthTypeIds.split("_")[0]);
            myLine.setNeed_car_type(carlengthTypeIds.split("_")[1]);
        }

        // Puts the edited waypoint list, in its on-screen order, back on the line before it is
        // serialised.
        myLine.setChild(myTjd);

        // Started before the thread so it is already showing when the handler stops it.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("操作中。。。");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                try {

                    HashMap<String, String> params = new HashMap<String, String>();
                    // "-1" is sent when no user id has been stored.
                    params.put("hy_id", sp.getString("userID", "-1"));
                    params.put("data", JSON.toJSONString(myLine));
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight.example/api/line/updateLine", params);
                    // Same "ERROR1" check as the queries; an empty reply is treated as a system
                    // error instead.
                    if (result.contains("ERROR1")) {
                        msg.what = MESSAGE_NET_ERROR;
                    } else if ("".equals(result)) {
                        msg.what = MESSAGE_SYS_ERROR;
                    } else {
                        JsonLine jsonLine = JSON.parseObject(result, JsonLine.class);
                        // Only a code of "200" counts as success; any other code shows the
                        // server's message, and a parse failure lands in the catch as a system
                        // error.
                        if ("200".equals(jsonLine.getCode())) {
                            msg.what = MESSAGE_SAVE_SUCCESS;
                        } else {
                            msg.what = MESSAGE_SAVE_FAIL;
                            msg.obj = jsonLine.getMessage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = MESSAGE_SYS_ERROR;
                }
                // Exactly one message is sent per save, whichever branch ran, so the progress
                // dialog is always stopped.
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Handler message codes: positive values are successes, negative values failures or errors.
     */
    private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 6;
    private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -6;
    private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
    private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
    private static final int MESSAGE_SAVE_SUCCESS = 8;
    private static final int MESSAGE_SAVE_FAIL = -8;
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
}
