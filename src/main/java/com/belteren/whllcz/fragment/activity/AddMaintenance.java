/*
 * Collects one maintenance record (service date, the tvYJTime date, mileage, cost, place, next
 * date and mileage, and notes), checks it and submits it in the background. Date fields open
 * PublicControls.time. The add button runs AddMaintenance, which parses the numbers, checks the
 * required fields and the date order, then starts a worker that calls
 * HttpSendDataServer.AddMaintenance. The worker puts its result in the shared msg field and posts
 * it. The handler opens MaintenanceActivity and finishes on code 6, shows a failure toast
 * otherwise, and stops the progress dialog in both cases.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.DateUtil;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.PublicControls;

import org.json.JSONObject;

/**
 * 类功能描述： 添加保养信息
 */
// 实现OnClickListener接口
public class AddMaintenance extends BaseActivity implements OnClickListener {
    // 本次保养日期
    private TextView tvTime;
    /**
     * Filled by a date picker like the other dates, but never checked for emptiness before
     * sending.
     */
    private TextView tvYJTime;
    // 本次保养里程数
    private EditText etMileage;
    // 保养金额
    private EditText etJE;
    // 保养地
    private EditText etPlace;
    // 下次保养日期
    private TextView tvNextTime;
    // 下次保养里程数
    private EditText etNextMileage;
    // 添加按钮
    private Button btAdd;
    // 返回按钮
    private ImageButton btBack;
    // 备注
    private EditText etBZ;
    /**
     * Set on the worker thread and posted from there; the handler gets it as its parameter.
     */
    private Message msg;
    // 加载对话框
    private CustomProgressDialog mDialog = null;
    private SharedPreferences sp;
    /**
     * Raw texts are kept in fields so the worker thread sends the same values that passed the
     * checks.
     */
    private String Time;
    private String YJTime;
    private String Mileage;
    private String JE;
    private String Place;
    private String NextTime;
    private String NextMileage;
    private String BZ;

    /**
     * Numeric forms sent to the server; an empty input becomes 0 before the required-field checks
     * run.
     */
    private Integer mileage;
    private Double je;
    private Integer nextMileage;

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 6 comes only from a reply whose "result" is "ok"; any other code shows the
            // failure toast.
            if (msg.what == 6) {
                Intent intent = new Intent(AddMaintenance.this,
                        MaintenanceActivity.class);
                // Opens the maintenance list, then finishes this screen so Back does not return to
                // the filled form.
                AddMaintenance.this.startActivity(intent);
                AddMaintenance.this.showToast("保存成功");
                // 添加成功后关闭当前页面
                AddMaintenance.this.finish();
            } else {
                AddMaintenance.this.showToast("保存失败");
            }
            // 结束加载对话框
            AddMaintenance.this.mDialog.stop();

        }

        ;

    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_addmaintenance);
        init();
    }

    // 初始化控件
    private void init() {
        tvTime = (TextView) this.findViewById(R.id.tvTime);
        tvTime.setOnClickListener(this);
        tvYJTime = (TextView) this.findViewById(R.id.tvYJTime);
        tvYJTime.setOnClickListener(this);
        etMileage = (EditText) this.findViewById(R.id.etMileage);
        etJE = (EditText) this.findViewById(R.id.etJE);
        etPlace = (EditText) this.findViewById(R.id.etPlace);
        tvNextTime = (TextView) this.findViewById(R.id.tvNextTime);
        tvNextTime.setOnClickListener(this);
        etNextMileage = (EditText) this.findViewById(R.id.etNextMileage);
        etBZ = (EditText) this.findViewById(R.id.etBZ);
        btAdd = (Button) this.findViewById(R.id.btAdd);
        btAdd.setOnClickListener(this);
        btBack = (ImageButton) this.findViewById(R.id.btBack);
        btBack.setOnClickListener(this);
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAdd:
                AddMaintenance();
                break;
            case R.id.btBack:
                this.finish();
                break;
            case R.id.tvNextTime:
                PublicControls.time(AddMaintenance.this, tvNextTime);
                break;
            case R.id.tvTime:
                PublicControls.time(AddMaintenance.this, tvTime);
                break;
            case R.id.tvYJTime:
                PublicControls.time(AddMaintenance.this, tvYJTime);
                break;

            default:
                break;
        }
    }

    // 新增保养信息
    private void AddMaintenance() {
        Time = tvTime.getText().toString();
        YJTime = tvYJTime.getText().toString();
        Mileage = etMileage.getText().toString();
        // The literal text "null" is handled like empty: mileage becomes 0, but Mileage is not
        // empty and passes the check below, so 0 is sent. Text such as "12a" stops here with a
        // toast.
        if (etMileage.getText() != null
                && !"".equals(etMileage.getText().toString())
                && !"null".equals(etMileage.getText().toString())) {
            try {
                mileage = Integer.valueOf(Mileage);
            } catch (NumberFormatException e) {
                showToast("请填写本次保养里程");
                return;
            }
        } else {
            mileage = 0;
        }

        JE = etJE.getText().toString();
        if (etJE.getText() != null && !"".equals(etJE.getText().toString())
                && !"null".equals(etJE.getText().toString())) {
            // Decimal text such as "150.5" becomes 150.5; empty becomes 0.0.
            je = Double.valueOf(JE);
        } else {
            je = 0.0;
        }

        Place = etPlace.getText().toString();
        NextTime = tvNextTime.getText().toString();
        NextMileage = etNextMileage.getText().toString();

        if (etNextMileage.getText() != null
                && !"".equals(etNextMileage.getText().toString())
                && !"null".equals(etNextMileage.getText().toString())) {
            try {
                // Same rule as the current mileage: "null" gives 0, and non-numeric text stops
                // with a toast.
                nextMileage = Integer.valueOf(NextMileage);
            } catch (NumberFormatException e) {
                showToast("请填写下次保养里程");
                return;
            }
        } else {
            nextMileage = 0;
        }

        BZ = etBZ.getText().toString();
        // Checked in this order, so only the first missing field is reported.
        if (Time.isEmpty()) {
            showToast("请选择本次保养时间");
        } else if (Mileage.isEmpty()) {
            showToast("请填写本次保养里程");
        } else if (JE.isEmpty()) {
            showToast("请填写保养金额");
        } else if (Place.isEmpty()) {
            showToast("请填写保养地");
        } else if (NextTime.isEmpty()) {
            showToast("请选择下次保养时间");
        } else if (NextMileage.isEmpty()) {
            showToast("请填写下次保养里程");
        } else {
            // NextTime must come later than Time according to DateUtil.isDate2Bigger; both strings
            // come from PublicControls.time.
            if (!DateUtil.isDate2Bigger(Time, NextTime)) {
                showToast("下次保养时间应大于本次保养时间");
            } else {
                mDialog = new CustomProgressDialog(AddMaintenance.this);
                mDialog.start("加载中...");
                // The user id comes from "userInfo", the car number from "login"; null if they were never
                // stored.
                sp = getSharedPreferences("login", 0);
                // 创建保存保养信息线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 向服务器发送请求并返回数据
                        String str = HttpSendDataServer.AddMaintenance(
                                AddMaintenance.this,
                                getSharedPreferences("userInfo", MODE_PRIVATE).getString("userID", null), Time, mileage,
                                Place, NextTime, je, nextMileage, BZ,
                                sp.getString("CarNo", null), YJTime);
                        try {
                            msg = Message.obtain();
                            // Only a "result" of "ok" gives code 6; any other value gives 0.
                            JSONObject jsonObject = new JSONObject(str);
                            if (jsonObject.getString("result").equals("ok")) {
                                msg.what = 6;
                            } else {
                                msg.what = 0;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        handler.sendMessage(msg);
                    }
                }).start();

            }
        }

    }

}
