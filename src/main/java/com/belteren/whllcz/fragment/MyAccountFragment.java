/*
 * Driver account screen: on creation it loads the driver's current car and company name and the
 * list of cars the user holds, and it lets the user pick another car as the default, switch order
 * taking on or off, and log out. Each network call runs on its own background thread, reads userID
 * from the "userInfo" preferences and reports back by sending a MESSAGE_* code to myHandler. The
 * handler then updates views and closes the progress dialog on the main thread. Fields such as
 * car_id, car_num, carList and sjInfo carry data between those threads, the handler and the car
 * picker dialog. selectCar only has rows once getHyCars has stored a list, and changeCar sends
 * whatever car_id holds at that moment.
 */
package com.belteren.whllcz.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.belteren.controls.SwitchButton;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.LoginActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.ResultData;
import com.belteren.whllcz.entity.RsCarData;
import com.belteren.whllcz.entity.SjInfo;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.ImageUtil;
import com.belteren.whllcz.utils.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的
 */
public class MyAccountFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Result codes for myHandler: positive values are successes and negative values are failures.
     * The handler switches on them, so each value must stay distinct.
     */
    private static final int MESSAGE_GET_USER_INFO = 0x01;// 获取用户信息
    private static final int MESSAGE_NET_ERROR = -0x01;// 网络异常
    private static final int MESSAGE_SYS_ERROR = -0x02;// 系统异常
    /**
     * Sent when the switch is turned on and the server replies with ok.
     */
    private static final int MESSAGE_OFF_OK = 0x02;// 开启接单成功
    private static final int MESSAGE_NO_OK = 0x03;// 关闭接单成功
    private static final int MESSAGE_LOGOUT_SUCCESS = 0x4;// 退出登录
    private static final int MESSAGE_GET_CARS = 0x5;// 请求成功
    private static final int MESSAGE_GET_CARS_FAIL = -0x5;// 请求失败
    private static final int MESSAGE_SETCAR_SUCCESS = 0x6;// 设置车辆成功
    private static final int MESSAGE_SETCAR_FAIL = -0x6;// 设置车辆失败
    /**
     * changeCar sends this when the reply contains error001; it checks for that before treating
     * other error replies as a plain failure.
     */
    private static final int MESSAGE_SETCAR_FAIL_REPEAT = -0x7;// 设置车辆重复设置

    private TextView t_sj_info;
    private TextView t_car_info;
    private TextView t_aboutus;

    private RoundImageView sj_touxiang;// 司机头像
    private RoundImageView photo_car;// 车的图片
    private LinearLayout ll_switch;// 开启接单按钮
    private SwitchButton sb;
    private TextView btn_out_sys;// 退出登录
    private RelativeLayout r_getcar;// 选择车辆
    private TextView tv_zlgs;
    /**
     * Rebuilt on every switch toggle with the current user id; the request thread that the toggle
     * starts reads it.
     */
    private LinkedList<String> paramss;
    private String is_get_yx_order;

    /**
     * 个人信息
     */
    private String zlgs_name;// 物流公司名称
    private String zlgs_lxr;// 联系人
    private String zlgs_address;// 公司地址

    private Intent intent;

    private ProgressDialog pd;

    private SharedPreferences sp;
    private SharedPreferences sp1;
    private SharedPreferences.Editor edit;

    private Message msg;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the fragment; background threads post their results into it.
     */
    private MyHandler myHandler = new MyHandler();// 处理消息
    /**
     * Filled by the getUserInfo thread before it sends MESSAGE_GET_USER_INFO, and read by the
     * handler after that message arrives.
     */
    private SjInfo sjInfo = new SjInfo();// 司机信息
    /**
     * Row labels for the picker dialog. Index i matches carList index i. The array stays empty
     * until selectCar finds cars in carList.
     */
    private String[] myCars = {};//车辆列表
    private List<CarEntity> carList = new ArrayList<>();//车辆列表
    /**
     * Set from the server's current car in getUserInfo and overwritten when a picker row is
     * tapped. changeCar sends it as its first parameter.
     */
    private String car_id = "";//当前车辆ID
    /**
     * Kept alongside car_id; setChangeCar shows and stores it after a successful change.
     */
    private String car_num;
    private String car_yy_type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_account_info, container, false);
        // The "userInfo" preferences that login writes hold userID, read with "" as the default.
        sp = getActivity().getSharedPreferences("userInfo", 0);
        // sp must be assigned before initView, because the request threads started there read
        // userID from it.
        initView(view);
        return view;
    }

    public void initView(View view) {
        msg = Message.obtain();
        sj_touxiang = (RoundImageView) view.findViewById(R.id.sj_touxiang);
        ll_switch = (LinearLayout) view.findViewById(R.id.ll_switch);
        t_sj_info = (TextView) view.findViewById(R.id.t_sj_info);
        t_aboutus = (TextView) view.findViewById(R.id.t_aboutus);
        // getVersion returns an empty string on failure, and the label then shows only its prefix.
        t_aboutus.setText("当前版本号："+getVersion());
        r_getcar = (RelativeLayout) view.findViewById(R.id.r_getcar);
        r_getcar.setOnClickListener(this);
        sb = (SwitchButton) view.findViewById(R.id.sb);
        sb.setOnCheckedChangeListener(this);
        photo_car = (RoundImageView) view.findViewById(R.id.photo_car);
        t_car_info = (TextView) view.findViewById(R.id.t_car_info);
        tv_zlgs = (TextView) view.findViewById(R.id.tv_zlgs);
        tv_zlgs.setOnClickListener(this);
        btn_out_sys = (TextView) view.findViewById(R.id.btn_out_sys);
        btn_out_sys.setOnClickListener(this);
        // The two requests run in parallel. Only getUserInfo opens a dialog, and both
        // MESSAGE_GET_USER_INFO and MESSAGE_GET_CARS dismiss pd, so whichever reply arrives first
        // closes it.
        getUserInfo();
        getHyCars();
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Shown before the thread starts; every result that this request can send makes the
        // handler dismiss it.
        pd = ProgressDialog.show(getActivity(), "", "加载中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    // A missing userID is sent as an empty string; the request is still made.
                    params.add(sp.getString("userID", ""));
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/car/queryBySjId", params);
                    // The reply is checked for ERROR1 first, so it counts as a network error. The
                    // lowercase error check below handles server-side failures and empty replies.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (!result.contains("error") && !"".equals(result)) {
                            ResultData rs = JSON.parseObject(result, ResultData.class);
                            // Only code 200 fills sjInfo, car_num and car_id from the first data
                            // row. Any other code still sends MESSAGE_GET_USER_INFO, so the views
                            // show whatever sjInfo already held. An empty data list throws at
                            // get(0), and the catch reports MESSAGE_SYS_ERROR.
                            if ("200".equals(rs.getCode())) {
                                List<HashMap<String,Object>> map = rs.getData();
                                sjInfo.setCar_num(map.get(0).get("carNumber").toString());
                                // The company name hy_company is stored through setSj_name, so
                                // t_sj_info shows it.
                                sjInfo.setSj_name(map.get(0).get("hy_company").toString());
                                car_num = map.get(0).get("carNumber").toString();
                                // car_id starts as the server's current default car. The picker
                                // falls back to it when no row is tapped.
                                car_id = map.get(0).get("carId").toString();
                            }
                            msg.what = MESSAGE_GET_USER_INFO;
                            myHandler.sendMessage(msg);
                        } else {

                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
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
     * 获取用户名下车辆
     */
    public void getHyCars() {
        // No progress dialog is opened here; it relies on the one getUserInfo shows.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = Message.obtain();
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", ""));
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/car/getHyCars", params);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (!result.contains("error") && !"".equals(result)) {
                            RsCarData rs = JSON.parseObject(result, RsCarData.class);
                            // On code 200, carList is replaced with the server's list, which
                            // selectCar reads later. Any other code leaves carList unchanged and
                            // shows the car-list failure toast.
                            if ("200".equals(rs.getRsCode())) {
                                msg.what = MESSAGE_GET_CARS;
                                carList = rs.getData();
                            }else{
                                msg.what = MESSAGE_GET_CARS_FAIL;
                            }
                            myHandler.sendMessage(msg);
                        } else {
                            // An empty or error reply reports a car-list failure. An exception
                            // instead reports the general system error.
                            myHandler.sendEmptyMessage(MESSAGE_GET_CARS_FAIL);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }

            }
        }).start();
    }
    // 设置车辆
    public void changeCar() {
        // This dialog is dismissed by every result changeCar can send: success, repeat, failure or
        // network error.
        pd = ProgressDialog.show(getActivity(), "", "操作中请稍后");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    // The server expects the car id first and the user id second. car_id is
                    // whatever the picker or getUserInfo last set.
                    params.add(car_id);
                    params.add(sp.getString("userID", ""));
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/hy/setDefaultJd", params);
                    // The reply is classified in this order: ERROR1 means a network error, an
                    // empty reply is a failure, error001 means the car was already set, any other
                    // error is a failure, ok is a success, and anything else is a failure.
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if ("".equals(result)) {
                            //设置失败
                            myHandler.sendEmptyMessage(MESSAGE_SETCAR_FAIL);
                        } else {
                            if (result.contains("error")) {
                                if(result.contains("error001")){
                                    //设置车辆重复
                                    myHandler.sendEmptyMessage(MESSAGE_SETCAR_FAIL_REPEAT);
                                }else{
                                    //设置失败
                                    myHandler.sendEmptyMessage(MESSAGE_SETCAR_FAIL);
                                }

                            } else {
                                //设置成功
                                if (result.contains("ok")) {
                                    // On success the handler calls setChangeCar, which shows and
                                    // stores car_num.
                                    myHandler.sendEmptyMessage(MESSAGE_SETCAR_SUCCESS);
                                } else {
                                    myHandler.sendEmptyMessage(MESSAGE_SETCAR_FAIL);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here count as a car-setting failure, not the general system
                    // error.
                    e.printStackTrace();
                    //设置失败
                    myHandler.sendEmptyMessage(MESSAGE_SETCAR_FAIL);
                }

            }
        }).start();
    }

    // 退出系统
    public void logout() {
        pd = ProgressDialog.show(getActivity(), "", "操作中请稍后");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedList<String> params = new LinkedList<String>();
                    params.add(sp.getString("userID", ""));
                    // Logout only succeeds on a reply that contains ok and no lowercase error. The
                    // handler then runs sysOut, which clears local session data.
                    String result = HttpServerUtil.sendRestData("https://www.freight.example/api/user/logout", params);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (!result.contains("error") && !"".equals(result)) {
                            if (result.contains("ok")) {
                                myHandler.sendEmptyMessage(MESSAGE_LOGOUT_SUCCESS);
                            } else {
                                myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            }
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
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
     * Runs on the main thread. Every result except the two order-switch toasts closes
     * pd first.
     */
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the fragment has lost its activity. Without one there is no
            // context for toasts or views, so the message is dropped.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_GET_USER_INFO:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // 显示用户信息 头像/车牌号/
                    if (sjInfo.getSj_img_name() != null && !"".equals(sjInfo.getSj_img_name()) && !"null".equals(sjInfo.getSj_img_name())) {
                        sj_touxiang.setImageBitmap(ImageUtil.stringtoBitmap(sjInfo.getSj_img_name()));
                    }
                    t_sj_info.setText(sjInfo.getSj_name());
                    t_car_info.setText(sjInfo.getCar_num());
                    break;
                // The two switch results only show a toast; onCheckedChanged opens no dialog for
                // them to close.
                case MESSAGE_OFF_OK:
                    Toast.makeText(getActivity(), "接单打开", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_NO_OK:
                    Toast.makeText(getActivity(), "接单关闭", Toast.LENGTH_SHORT).show();
                    break;
                // The network-error toast also covers switch replies that lack ok.
                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "网络异常请重试", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "出现异常请重试", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_LOGOUT_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    //退出系统
                    sysOut();
                    break;
                // setChangeCar runs here on the main thread because it writes to a view.
                case MESSAGE_SETCAR_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    //更改界面车牌
                    setChangeCar();
                    Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_SETCAR_FAIL:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "设置失败", Toast.LENGTH_LONG).show();
                    break;
                case MESSAGE_SETCAR_FAIL_REPEAT:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "该车辆已设置", Toast.LENGTH_LONG).show();
                    break;
                // A successful car-list load only closes the dialog; selectCar reads the list
                // itself when the row is tapped.
                case MESSAGE_GET_CARS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
                case MESSAGE_GET_CARS_FAIL:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(getActivity(), "车辆获取失败", Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }
    @Override
    public void onClick(View v) {
        // Only the car row and the logout text have click actions here.
        switch (v.getId()) {
            case R.id.r_getcar:// 选择车辆
                selectCar();
                break;
            case R.id.btn_out_sys:// 退出登录
                logout();
                break;
        }

    }
    /**
     * Reads the installed versionName. Any exception, including one thrown when the fragment has
     * no activity, returns an empty string.
     */
    private String getVersion(){
        try{
            PackageManager pm=getActivity().getPackageManager();
            PackageInfo pi=pm.getPackageInfo(getActivity().getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    //更改车辆后 设置界面车牌号
    public void setChangeCar(){
        // Writes car_num to the label, to the "login" preferences under CarNo with a synchronous
        // commit, and to MainApplication.mainInfo under the same key.
        t_car_info.setText(car_num);
        edit = getActivity().getSharedPreferences("login", 0).edit();
        edit.putString("CarNo", car_num);
        edit.commit();
        MainApplication.mainInfo.AddMainInfo("CarNo",car_num);
    }
    public void selectCar(){
        // myCars is rebuilt from carList on every call. With no cars it keeps its last contents,
        // empty at first, and the dialog shows no rows.
        if(carList != null && carList.size()>0){
            myCars = new String[carList.size()];
            for(int i=0;i<carList.size();i++){
                myCars[i] = carList.get(i).getCarNumber();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("选择更换车辆");//设置Dialog的标题
        // Confirm calls changeCar with whatever car_id holds. Example: the list is [A, B],
        // getUserInfo set car B, and row 0 (A) is shown checked. Pressing confirm without tapping
        // a row sends B's id.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                changeCar();//设置车辆
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });


        // Row 0 is pre-checked, but this listener fires only on a tap, so car_id and car_num
        // change only when the user actually selects a row.
        builder.setSingleChoiceItems(myCars, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes both carList and myCars because myCars was built from carList in
                // the same order.
                car_id = carList.get(which).getId();
                car_num = carList.get(which).getCarNumber();
                Toast.makeText(getActivity (), myCars[which], Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }
    // 退出系统
    public void sysOut() {
        // Stops the location service and marks the user as offline in mainInfo before clearing the
        // stored session.
        intent = new Intent(getActivity(), CarLocationService.class);
        getActivity().stopService(intent);

        MainApplication.mainInfo.AddMainInfo("online_status", "false");
        SharedPreferences.Editor edit = sp.edit();
        // userID is reset to an empty string, the same default the request methods read when it is
        // absent.
        edit.putString("userID", "");
        edit.putString("CarNo", "");
        edit.putString("hy_phone", "");
        edit.putString("rz_status", "");
        edit.commit();
        // The login screen is started, then the host activity is finished, so it is removed from
        // the back stack.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Checking the switch calls get_yx_order and unchecking it calls no_yx_order, each with the
        // user id. Each toggle starts its own request thread.
        paramss = new LinkedList<String>();
        paramss.add(sp.getString("userID", ""));
        if (isChecked) {
            // 开启接单
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Any reply without ok, whatever its content, is reported through
                    // MESSAGE_NET_ERROR.
                    String result = HttpSendDataServer.sendRestData("https://www.freight.example/api/car/get_yx_order/", paramss);
                    if (result.contains("ok")) {
                        myHandler.sendEmptyMessage(MESSAGE_OFF_OK);
                    } else {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }
                }
            }).start();

        } else {
            // 关闭接单
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Turning the switch off calls the no_yx_order endpoint; success is decided by
                    // the same ok test as turning it on.
                    String result = HttpSendDataServer.sendRestData("https://www.freight.example/api/car/no_yx_order/", paramss);
                    if (result.contains("ok")) {
                        myHandler.sendEmptyMessage(MESSAGE_NO_OK);
                    } else {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }
                }
            }).start();

        }
    }

    private SwitchButton findViewById(int sbPrivateVehicles) {
        return null;
    }

}
