/*
 * Shows the user's profile screen: the stored phone number, verification state and VIP state, with
 * links to related screens. init binds the views and click listeners and reads the phone from
 * "userInfo" preferences. getUserInfo then fetches the user record on a worker thread and posts it
 * to handler, which fills myInfo and the status views. onClick routes to other activities. The
 * exit option clears the stored name and password and returns to LoginActivity.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.UserEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPersonalActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private TextView tvAccount, tvWallet, tvBJ, tvPwd, tvExit, tvPhone, tvVip;
    private TextView tvCarRZ, tvHYRZ, tvRZstate, tvFpgl, tvFpdz, tvVipEndDate;
    private RelativeLayout rl_chargeforvip;
    private AlertDialog.Builder builder;
    /**
     * Holds the "userInfo" preferences (phone and userID) until logout switches it to "mind".
     */
    private SharedPreferences sp;
    /**
     * Relative endpoint passed to HttpSendDataServer.getOne together with the stored userID.
     */
    private String url = "api/user/information/";
    /**
     * Empty until the handler parses a reply. Until then the tvHYRZ check sees no "1" status and
     * opens DriverActivity.
     */
    private UserEntity myInfo = new UserEntity();
    private JSONObject object;
    /**
     * Reassigned with Message.obtain on each getUserInfo run and always sent, whether it holds the
     * result or a failure code.
     */
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_personal);

        init();
        getUserInfo();
    }

    private void init() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        tvAccount = (TextView) findViewById(R.id.tvAccount);
        tvWallet = (TextView) findViewById(R.id.tvWallet);
        tvWallet.setOnClickListener(this);
        tvBJ = (TextView) findViewById(R.id.tvBJ);
        tvBJ.setOnClickListener(this);
        tvPwd = (TextView) findViewById(R.id.tvPwd);
        tvPwd.setOnClickListener(this);
        tvExit = (TextView) findViewById(R.id.tvExit);
        tvExit.setOnClickListener(this);
        tvCarRZ = (TextView) findViewById(R.id.tvCarRZ);
        tvCarRZ.setOnClickListener(this);
        tvHYRZ = (TextView) findViewById(R.id.tvHYRZ);
        tvHYRZ.setOnClickListener(this);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        // Shown from preferences at once, before the network reply, and not updated by it.
        tvPhone.setText(sp.getString("hy_phone_no", ""));
        tvRZstate = (TextView) findViewById(R.id.tvRZstate);
        tvVip = (TextView) findViewById(R.id.tvVip);
        tvVipEndDate = (TextView) findViewById(R.id.tvVipEndDate);
        tvFpgl = (TextView) findViewById(R.id.tvFpgl);
        tvFpgl.setOnClickListener(this);
        tvFpdz = (TextView) findViewById(R.id.tvFpdz);
        tvFpdz.setOnClickListener(this);
        rl_chargeforvip = (RelativeLayout) this.findViewById(R.id.rl_chargeforvip);
        rl_chargeforvip.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvBJ:
                intent2Activity(OfferActivity.class);
                break;
            case R.id.tvCarRZ:
                intent2Activity(CarActivity.class);
                break;
            case R.id.tvPwd:
                intent2Activity(ModifyPwdActivity.class);
                break;
            case R.id.tvWallet:
                intent2Activity(MyWalletActivity.class);
                break;
            case R.id.rl_chargeforvip:
                intent2Activity(MyWalletActivity.class);
                break;
            case R.id.tvHYRZ:
                // Only a status of exactly "1" blocks the verification screen; "0", "2", empty or
                // not-yet-loaded values all open DriverActivity.
                if ("1".equals(myInfo.getRenzheng_status())) {
                    showToast("会员已认证");
                } else {
                    intent2Activity(DriverActivity.class);
                }
                break;
            case R.id.tvExit:
                builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("确认退出当前账户么？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears only the stored name and password in the "mind" file; the
                                // userID in "userInfo" is not changed here.
                                sp = getSharedPreferences("mind", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("name", "");
                                edit.putString("pwd", "");
                                // commit writes synchronously, so the cleared values are stored
                                // before LoginActivity starts.
                                edit.commit();
                                Intent intent = new Intent(MyPersonalActivity.this, LoginActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                // existing LoginActivity in the task instead of stacking a new one
                                // on top.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.tvFpgl:
                intent2Activity(FpglActivity.class);
                break;
            case R.id.tvFpdz:
                intent2Activity(FpdzActivity.class);
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // what 0 marks failure and 6 marks success; handler switches on these two values.
                msg = Message.obtain();
                try {
                    String result = HttpSendDataServer.getOne(MyPersonalActivity.this, url, sp.getString("userID", ""));
                    // Parsing happens before the checks below. A null or non-JSON reply throws and
                    // goes through the catch, ending as what 0.
                    object = new JSONObject(result);
                    // A reply that parses as JSON but contains "error" anywhere is still treated
                    // as a failure.
                    if (result == null || "".equals(result) || result.contains("error")) {
                        msg.what = 0;
                    } else {
                        msg.obj = result;
                        msg.what = 6;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Created on the main thread, so its messages are handled on the UI thread where the views may
     * be changed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://服务器无响应，获取失败
                    showToast("查询失败");
                    break;
                case 6:
                    try {
                        // The reply is re-parsed from msg.obj. A missing field makes getString
                        // throw, and the views then keep their earlier text.
                        JSONObject userObject = new JSONObject(String.valueOf(msg.obj));
                        myInfo.setRenzheng_status(userObject.getString("renzheng_status"));
                        myInfo.setIs_vip(userObject.getString("is_vip"));
                        myInfo.setVip_begin_time(userObject.getString("vip_begin_time"));
                        myInfo.setVip_end_time(userObject.getString("vip_end_time"));
                        // Empty, "0" or the literal text "null" means not yet verified; "2" means
                        // verification failed; any other value is shown as verified.
                        if ("".equals(myInfo.getRenzheng_status()) || "0".equals(myInfo.getRenzheng_status()) || "null".equals(myInfo.getRenzheng_status())) {
                            tvRZstate.setText("待认证");
                        } else if ("2".equals(myInfo.getRenzheng_status())) {
                            tvRZstate.setText("认证失败");
                        } else {
                            tvRZstate.setText("已认证");
                        }

                        if ("1".equals(myInfo.getIs_vip())) {
                            Drawable top = getResources().getDrawable(R.drawable.vip_ok);
                            // setCompoundDrawables draws a drawable only within the bounds it has
                            // been given, so the bounds are set to the icon's minimum size first.
                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                            tvVip.setCompoundDrawables(top, null, null, null);
                            tvVip.setText("已开通");
                            // The VIP end date is written only for active VIPs; for others
                            // tvVipEndDate keeps whatever text it already had.
                            tvVipEndDate.setText(myInfo.getVip_end_time());
                        } else {
                            Drawable top = getResources().getDrawable(R.drawable.vip);
                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                            tvVip.setCompoundDrawables(top, null, null, null);
                            tvVip.setText("未开通");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                default:
                    break;
            }
        }
    };
}
