/*
 * Lets a user choose how orders are taken (by distance, by time window, or free) and pick a
 * vehicle, then sends these settings to the server. onCreate wires the views, then starts two
 * background requests: one loads the last saved settings into mySet, the other loads the user's
 * vehicles into dataList. Each worker thread reports back to MyHandler with a numeric what code.
 * The handler closes any progress dialog, then shows a toast or fills the form. Start and end
 * addresses come back from StartActivity through onActivityResult. Saving runs checkData, then
 * saveJdSet; on success it stores the chosen vehicle under jd_car in the userInfo preferences and
 * closes the screen.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.JdSettingEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.entity.JsonJdSetting;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDatePicker;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class JdSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preferences file userInfo. It supplies userID, sent with every request as -1 when absent,
     * and jd_car, the last vehicle label saved.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Created on the UI thread in init, so messages from the worker threads are handled on the
     * thread where views may be touched.
     */
    private MyHandler mHandler;
    /**
     * Filled by getLastJdSet, saveJdSet and SetJDCar on their worker threads, then handed to
     * mHandler.
     */
    private Message msg;


    private ImageButton ibBack;
    private Button btn_dd_setss, btn_dd_setyy, btn_dd_setall, btn_set_save;
    private TextView ed_begin_time, ed_end_time;
    private TextView tv_jd_car, tv_start_address, tv_end_address, tv_set_km, tv_set_content;
    private LinearLayout ll_set_car;

    private LinearLayout ll_jd_set, llset_time, llset_km;
    private SeekBar seekbar_km;//见多少公里


    private CustomDatePicker customDatePicker1, customDatePicker2;
    /**
     * Starts as an empty entity so setInitData always has an object, even when the server returns
     * no rows. getLastJdSet replaces it with the first row of the server's data list.
     */
    private JdSettingEntity mySet = new JdSettingEntity();
    /**
     * Null until getMyCarList succeeds; after that it holds only cars whose rengzheng_status is 2.
     */
    private List<CarEntity> dataList;//获取待接单车辆
    /**
     * Request codes passed to StartActivity, so onActivityResult can tell whether the picked place
     * is the start or the end address.
     */
    private final int RESULT_QD = 1001;
    private final int RESULT_ZD = 1002;

    /**
     * Sent by getMyCarList; for this code the handler only closes the dialog.
     */
    private final int MESSAGE_GET_DATA_INFO = 1003;//获取数据成功

    /**
     * Same value as the literal 1005 that SetJDCar puts into its message.
     */
    private final int MESSAGE_SET_JD_CAR_SUCCESS = 1005;//默认接单车辆

    /**
     * qd_loc and zd_loc hold coordinates as "lng,lat". The city fields are filled only by
     * onActivityResult and are sent as empty strings while null.
     */
    private String qd_loc = "",qd_city ="";
    private String zd_loc = "",zd_city="";
    private CustomProgressDialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jd_setting);
        init();
        // Both loaders read sp and post to mHandler, so they must run after init. They run at the
        // same time and may answer in either order.
        getLastJdSet();
        getMyCarList();

    }

    /**
     * 1 for the distance and time modes, 2 for free order taking; only the mode buttons in onClick
     * change it.
     */
    private int set_type = 1; //设置类型

    /**
     * Binds views and listeners. The vehicle label is prefilled from the last saved jd_car, or
     * left empty, which checkData then rejects.
     */
    public void init() {

        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        mHandler = new MyHandler();

        tv_start_address = findViewById(R.id.tv_start_address);
        tv_start_address.setOnClickListener(this);
        tv_end_address = findViewById(R.id.tv_end_address);
        tv_end_address.setOnClickListener(this);


        btn_dd_setss = findViewById(R.id.btn_dd_setss);
        btn_dd_setss.setOnClickListener(this);
        btn_dd_setyy = findViewById(R.id.btn_dd_setyy);
        btn_dd_setyy.setOnClickListener(this);
        btn_dd_setall = findViewById(R.id.btn_dd_setall);
        btn_dd_setall.setOnClickListener(this);
        btn_set_save = findViewById(R.id.btn_set_save);
        btn_set_save.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);

        llset_time = findViewById(R.id.llset_time);
        llset_km = findViewById(R.id.llset_km);
        tv_set_content = findViewById(R.id.tv_set_content);
        ll_jd_set = findViewById(R.id.ll_jd_set);


        ll_set_car = findViewById(R.id.ll_set_car);
        ll_set_car.setOnClickListener(this);

        tv_jd_car = findViewById(R.id.tv_jd_car);
        tv_jd_car.setText(sp.getString("jd_car", ""));
        tv_set_km = findViewById(R.id.tv_set_km);
        seekbar_km = findViewById(R.id.seekbar_km);
        // Keeps the label in step with the bar, e.g. progress 8 shows 8公里. The listener also fires
        // when setInitData sets the progress in code and the value changes.
        seekbar_km.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tv_set_km.setText(progress + "公里");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        ed_begin_time = findViewById(R.id.ed_begin_time);
        ed_begin_time.setOnClickListener(this);
        ed_end_time = findViewById(R.id.ed_end_time);
        ed_end_time.setOnClickListener(this);
        initDatePicker();
    }

    /**
     * 时间跳转
     */
    private void initDatePicker() {

        // Both pickers accept times from the current minute up to the same minute one day later.
        // Adding 1 to DAY_OF_WEEK moves the calendar forward one day, e.g. 09:30 today to 09:30
        // tomorrow.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_WEEK,1);
        String now = sdf.format(new Date());
        String after = sdf.format(c.getTime());

        // Each picker writes its chosen string straight into its text view, and saveJdSet later
        // sends that text as it is.
        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                ed_begin_time.setText(time);
            }
        }, now, after);
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(false);

        customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                ed_end_time.setText(time);
            }
        }, now, after);
        customDatePicker2.showSpecificTime(true); // 显示时和分
        customDatePicker2.setIsLoop(true);
    }

    /**
     * Called by the handler for code 0, once the saved settings have arrived, to fill the form
     * from mySet.
     */
    public void setInitData() {

        tv_set_km.setText(mySet.getYd_setting_km() == null ? "" : mySet.getYd_setting_km());
        // The raw km string is shown first, then setProgress parses it. A null value gives 5, and
        // a non-numeric one such as "abc" also falls back to 5. If the new progress differs from
        // the current one, the listener rewrites the label, e.g. "10公里".
        try {
            seekbar_km.setProgress(Integer.parseInt(mySet.getYd_setting_km() == null ? "5" : mySet.getYd_setting_km()));
        } catch (NumberFormatException e) {
            seekbar_km.setProgress(5);
        }

        // A null or literal "null" time leaves the field untouched. An empty string is replaced by
        // DateUtil.getOldDate(0) for the start and getOldDate(1) for the end.
        if (mySet.getYd_begin_time() != null && !"null".equals(mySet.getYd_begin_time()))
            ed_begin_time.setText("".equals(mySet.getYd_begin_time()) ? DateUtil.getOldDate(0) : mySet.getYd_begin_time());
        if (mySet.getYd_end_time() != null && !"null".equals(mySet.getYd_end_time()))
            ed_end_time.setText("".equals(mySet.getYd_end_time()) ? DateUtil.getOldDate(1) : mySet.getYd_end_time());

        // A null, "-1" or "null" address counts as no saved address, so the text view keeps its
        // layout value.
        if (mySet.getYd_start_address() != null && !"-1".equals(mySet.getYd_start_address()) && !mySet.getYd_start_address().equals("null"))
            tv_start_address.setText(mySet.getYd_start_address());
        // The coordinates are copied whatever the address check decided, so saveJdSet resends the
        // stored coordinates unless a new place is picked.
        qd_loc=mySet.getYd_start_address_gps();

        if (mySet.getYd_end_address() != null && !"-1".equals(mySet.getYd_end_address()) && !"null".equals(mySet.getYd_end_address()))
            tv_end_address.setText(mySet.getYd_end_address() == null ? "" : mySet.getYd_end_address());
        zd_loc = mySet.getYd_end_address_gps();

    }


    /**
     * Runs before saving. A zero distance or an empty vehicle label stops with a toast and sends
     * no request. The distance check applies whichever mode is selected.
     */
    public void checkData() {

        if (seekbar_km.getProgress() == 0) {
            showToast("距离不能为0");
            return;
        }
        if (tv_jd_car.getText().toString().isEmpty()) {
            showToast("请设置车辆");
            return;
        }
        saveJdSet();
    }

    private AlertDialog carDialog;
   /**
    * Rebuilt each time the dialog opens, so the index which in the click listener matches the
    * tapped plate.
    */
   private  String[] carNumbers = new String[]{};
    /**
     * Lists the plate numbers of the certified cars. If the car request has not finished or has
     * failed, dataList is null and only a toast is shown.
     */
    public void showCarDialog() {

        if (dataList!=null &&dataList.size() > 0) {
             carNumbers = new String[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                carNumbers[i] = dataList.get(i).getCarNumber();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(JdSettingActivity.this);
            builder.setTitle("设置接单车辆");
            builder.setItems(carNumbers, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Only updates the label; the choice reaches preferences after a successful
                    // save.
                    tv_jd_car.setText(carNumbers[which]);
                    carDialog.dismiss();

                }
            });
            carDialog = builder.create();
            carDialog.show();
        } else {
            showToast("无相关数据");
        }
    }

    /**
     * Dispatches by view id. The three mode buttons turn the chosen one orange and the others
     * blue. Free mode hides the distance/time panel and shows the vehicle row. The other two modes
     * show the panel with either the km bar or the time fields.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_dd_setall://自由接单
                set_type = 2;
                btn_dd_setss.setBackgroundResource(R.drawable.bg_btn_blue);
                btn_dd_setyy.setBackgroundResource(R.drawable.bg_btn_blue);
                btn_dd_setall.setBackgroundResource(R.drawable.bg_btn_orange);
                ll_set_car.setVisibility(View.VISIBLE);
                ll_jd_set.setVisibility(View.GONE);
                break;

            case R.id.btn_dd_setss://按距离
                set_type = 1;
                btn_dd_setss.setBackgroundResource(R.drawable.bg_btn_orange);
                btn_dd_setyy.setBackgroundResource(R.drawable.bg_btn_blue);
                btn_dd_setall.setBackgroundResource(R.drawable.bg_btn_blue);
                tv_set_content.setText("设置公里数");
                ll_jd_set.setVisibility(View.VISIBLE);
                llset_time.setVisibility(View.GONE);
                llset_km.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_dd_setyy://按时间
                set_type = 1;
                btn_dd_setss.setBackgroundResource(R.drawable.bg_btn_blue);
                btn_dd_setyy.setBackgroundResource(R.drawable.bg_btn_orange);
                btn_dd_setall.setBackgroundResource(R.drawable.bg_btn_blue);
                tv_set_content.setText("设置时间范围");
                ll_jd_set.setVisibility(View.VISIBLE);
                llset_time.setVisibility(View.VISIBLE);
                llset_km.setVisibility(View.GONE);
                break;

            case R.id.ibBack:
                finish();
                break;

            case R.id.btn_set_save:
                checkData();
                break;

            // Both address fields open the same picker; the request code tells the two results
            // apart.
            case R.id.tv_start_address:
                startActivityForResult(new Intent(JdSettingActivity.this,
                        StartActivity.class), RESULT_QD);
                break;
            case R.id.tv_end_address:
                startActivityForResult(new Intent(JdSettingActivity.this,
                        StartActivity.class), RESULT_ZD);
                break;

            case R.id.ll_set_car:
                showCarDialog();
                break;
            case R.id.ed_begin_time:
                customDatePicker1.show(ed_begin_time.getText().toString());
                break;
            case R.id.ed_end_time:
                customDatePicker2.show(ed_end_time.getText().toString());
                break;
        }
    }

    /**
     * resultCode is not checked. Any returned intent with a non-empty address and city is applied.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            String address = data.getStringExtra("address");
            String city = data.getStringExtra("city");

            double src_lng = data.getDoubleExtra("address_lng", 0);
            double src_lat = data.getDoubleExtra("address_lat", 0);

            // Longitude comes first, then latitude, e.g. 114.3 and 30.5 give "114.3,30.5". Missing
            // extras default to 0, giving "0.0,0.0".
            String address_loc = src_lng + "," + src_lat;
            // Without both an address and a city nothing changes, so the earlier selection is
            // kept.
            if (address == null || "".equals(address) || city == null || "".equals(city)) {
                return;
            }
            if (requestCode == RESULT_QD) {
                tv_start_address.setText(address);
                qd_loc = address_loc;
                qd_city = city;
            } else if (requestCode == RESULT_ZD) {
                tv_end_address.setText(address);
                zd_loc = address_loc;
                zd_city = city;
            }

        }
    }
    /**
     * 获取上一次设置
     *
     */

    private void getLastJdSet() {

        // The dialog opened here is closed by the first handler message of any kind, which may be
        // the car list reply.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                msg = Message.obtain();
                try {
                    LinkedList<String> params = new LinkedList<>();
                    params.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/getJdSetting"
                            , params);
                    // Result codes: -1 when the body contains ERROR1 (network toast), -2 for an
                    // empty body (the dialog closes with no toast), 0 on code 200, and -4 for any
                    // other code or any exception, such as a JSON parse error.
                    if (result.contains("ERROR1")) {
                        msg.what = -1;
                    } else if (result.equals("")) {
                        msg.what = -2;
                    } else {
                        final JsonJdSetting jdSet = JSON.parseObject(result,
                                JsonJdSetting.class);
                        if ("200".equals(jdSet.getCode())) {
                            // With code 200 but no rows, mySet stays the empty entity and
                            // setInitData still runs on its null fields.
                            if (jdSet.getData() != null && jdSet.getData().size() > 0) {
                                mySet = jdSet.getData().get(0);
                            }
                            msg.what = 0;
                        } else {
                            msg.obj = jdSet.getMessage();
                            msg.what = -4;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -4;
                }
                mHandler.sendMessage(msg);

            }
        });
        thread.start();
    }


    /**
     * 获取车辆信息
     */
    public void getMyCarList() {
        // Runs without a dialog of its own and sends empty messages. A body containing ERROR1
        // gives -1; one containing error, or an empty body, gives -4.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<>();
                    params.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData(
                            "https://www.freight-api.example/api/hy/getCarList", params);
                    if (result.contains("ERROR1")) {
                        mHandler.sendEmptyMessage(-1);
                    } else if (result.contains("error") || "".equals(result)) {
                        mHandler.sendEmptyMessage(-4);
                    } else {
                        JsonCar carList = JSON.parseObject(result, JsonCar.class);
                        if ("200".equals(carList.getCode())) {
                             // A new list is created on success, so a dialog opened later sees
                             // only this reply's certified cars.
                             dataList = new ArrayList<>();
                            // 2 表示认证通过
                            for (CarEntity data : carList.getData()) {
                                if ("2".equals(data.getRengzheng_status())) {
                                    dataList.add(data);
                                }
                            }
                            mHandler.sendEmptyMessage(MESSAGE_GET_DATA_INFO);
                        } else {
                            mHandler.sendEmptyMessage(-4);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(-4);
                }
            }
        });
        thread.start();
    }

    /**
     * 保存接单设置
     */
    private void saveJdSet() {

        // Sends a snapshot of the form as a POST form. Empty time fields are sent as -1, null
        // cities as empty strings, and the vehicle label as shown.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("设置中...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                msg = Message.obtain();
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("hy_id", sp.getString("userID", "-1"));
                    params.put("yd_setting_km", String.valueOf(seekbar_km.getProgress()));
                    params.put("yd_begin_time", "".equals(ed_begin_time.getText().toString()) ? "-1" : ed_begin_time.getText().toString());
                    params.put("yd_end_time", "".equals(ed_end_time.getText().toString()) ? "-1" : ed_end_time.getText().toString());

                    params.put("yd_start_city", qd_city == null?"":qd_city);
                    params.put("yd_start_address_gps", qd_loc);
                    params.put("yd_start_address", tv_start_address.getText().toString());

                    params.put("yd_end_city", zd_city == null ? "" : zd_city);
                    params.put("yd_end_address_gps", zd_loc);
                    params.put("yd_end_address", tv_end_address.getText().toString());

                    String jd_car = tv_jd_car.getText().toString();
                    params.put("jd_car", jd_car);
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/ddgl/setJdParam", params);
                    // Every failure, whether network or server, maps to -101. Only code 200 gives
                    // 101, after which the handler stores jd_car and closes the screen.
                    if (result.contains("ERROR1")) {
                        msg.what = -101;
                    } else if (result.equals("")) {
                        msg.what = -101;
                    } else {
                        JsonJdSetting jdSet = JSON.parseObject(result,
                                JsonJdSetting.class);
                        if ("200".equals(jdSet.getCode())) {
                            msg.what = 101;
                        } else {
                            msg.obj = jdSet.getMessage();
                            msg.what = -101;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101;
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }
    /**
     * Sends the user id and vehicle label to set the default vehicle. Success means the body
     * contains ok, giving 1005, the value of MESSAGE_SET_JD_CAR_SUCCESS. ERROR1 gives -1, and
     * anything else -101.
     */
    private void SetJDCar() {

        mDialog = new CustomProgressDialog(this);
        mDialog.start("设置中...");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                msg = Message.obtain();
                try {
                    LinkedList<String> params = new LinkedList<>();
                    params.add(sp.getString("userID", "-1"));
                    params.add(tv_jd_car.getText().toString());
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/setDefaultJd"
                            , params);
                    if (result.contains("ERROR1")) {
                        msg.what = -1;
                    } else if (result.equals("")) {
                        msg.what = -101;
                    } else {
                        if (result.contains("ok"))
                            msg.what = 1005;
                        else
                            msg.what = -101;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -101;
                }
                mHandler.sendMessage(msg);
            }
        });
        thread.start();
    }



    /**
     * Turns the worker threads' what codes into UI actions, on the thread that created it.
     */
    class MyHandler extends Handler {


        public MyHandler() {

        }

        @Override
        public void handleMessage(Message msg) {

            // Each message closes the current dialog first, including codes with no case, such as
            // -2.
            if (mDialog != null) {
                mDialog.stop();
            }

            switch (msg.what) {
                case -4:
                    showToast("出现异常");
                    break;
                case -1:
                    showToast("请检查网络");
                    break;
                case 0:
                    setInitData();
                    break;
                case 101:
                    showToast("设置成功");
                    // jd_car is stored only after the server accepts the save, so on the next
                    // visit init shows the confirmed vehicle. commit writes synchronously before
                    // finish closes the screen.
                    edit = sp.edit();
                    edit.putString("jd_car", tv_jd_car.getText().toString());
                    edit.commit();

                    finish();
                    break;
                case -101:
                    showToast("设置失败");
                    break;
                case MESSAGE_GET_DATA_INFO:
                    break;

                case MESSAGE_SET_JD_CAR_SUCCESS:
                    edit = sp.edit();
                    edit.putString("jd_car", tv_jd_car.getText().toString());
                    edit.commit();
                    showToast("设置成功");
                    finish();
                    break;
            }
        }
    }
}
