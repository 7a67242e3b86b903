/*
 * Shows a map centred on the device's location and lets the user switch between online and offline
 * with the server, starting or stopping CarLocationService to match. onCreate builds the map and
 * location client, prepares the order broadcast receiver and starts a background check for a trip
 * already in progress. Pressing btn_qd while offline runs getCheckISCanJd; its success message
 * makes MyHandler call beginJd. Pressing it while online calls stopJd. Each worker thread reports
 * only through myHandler, whose cases run on the main thread and do every UI change. The online
 * flag isServiceOpen is mirrored into MainApplication.mainInfo under "online_status": onResume
 * reads it back, while onPause and the handler write it.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.utils.ServerUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as click listener for the back, toggle and settings buttons, and as receiver of
 * reverse-geocode results from mSearch.
 */
public class QdHomeActivity extends BaseActivity implements View.OnClickListener ,OnGetGeoCoderResultListener{

    /**
     * Message codes passed from worker threads to MyHandler.handleMessage. Negative and positive
     * codes share one switch, so every value must stay distinct.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = 0;
    private static final int MESSAGE_OP_SUCCESS = 1;
    private static final int MESSAGE_OP_STOP_SUCCESS = 2;
    private static final int MESSAGE_ORDER_GET_CAR  = 3;
    private static final int MESSAGE_ORDER_GET_CAR_FAIL  = -2;
    public static final int MSG_CHECK_SUCCESS_NOPAY = 4;
    public static final int MSG_CHECK_SUCCESS_XCING = 5; //有进行中的行程
    private static final int MESSAGE_PJ_SUCCESS = 6;
    private static  final int MESSAGE_CAR_ONLINE = 12;
    private static  final int MESSAGE_CAR_OFFLINE = 13;
    private static final int MESSAGE_JD_UER_ERROR = 14;
    private static final int MESSAGE_JD_UER_RZ_ERROR = 15;
    private static final int MESSAGE_JD_CAR_ERROR = 16;
    private static final int MESSAGE_JD_CAR_RZ_ERROR = 17;
    private static final int MESSAGE_JD_CHECK_RZ_SUCCESS = 18;
    private static final int MESSAGE_JD_CHECK_RZ_FAIL = -19;
    private static final int MESSAGE_NO_SET_JD_CAR = -20;
    private static final int MESSAGE_NO_CAR = 110;

    /**
     * "userInfo" preferences; the code reads userID, jd_car and now_city from them.
     */
    private SharedPreferences sp;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageButton ib_back;
    private TextView tv_my_address,tv_street_nums;
    private ImageView img_my_loc;
    private Button btn_qd,btn_qd_setting;
    private BroadcastReceiver mReceiver;
    private IntentFilter mFilter;
    private LoadListView ls_goods_rs;
    private Dialog mAsDialog;
    /**
     * Stays false until the first location fix reaches setMark. It gates both the one-time camera
     * centring and the reverse geocoding done after a map drag.
     */
    private boolean is_getloc=false;
    private MyLocation myLoc_start=new MyLocation();
    private CustomProgressDialog mdialog;
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private Overlay myMark;
    /**
     * Latest successful fix, read by beginJd. Until the first fix arrives it is null, and the
     * access inside beginJd's try block then ends in the catch, which sends MESSAGE_SYS_ERROR.
     */
    private LatLng nowLoc;
    private GeoCoder mSearch;
    private BMapManager mBMapManager;
    /**
     * Created by a field initializer while the activity is being built on the main thread, so the
     * no-argument Handler binds to that thread's Looper and handleMessage may touch views.
     */
    private MyHandler myHandler=new MyHandler();
    private TextView tv_now_city;
    /**
     * Replaced by getCheckMyXc with the parsed server response; the MSG_CHECK_SUCCESS_XCING case
     * reads its number from here.
     */
    private YDEntity myYdInfo=new YDEntity();
    private int cancelSl=0;
    private Intent carGpsService;
    /**
     * True while online. It picks the button label and service state in setJdStatus and blocks
     * leaving the screen through back in onClick and onKeyDown.
     */
    private boolean isServiceOpen=false;
    /**
     * Set to the opposite of isServiceOpen each time the button state is redrawn.
     */
    private boolean is_stop_jd=true;
    /**
     * Progress dialog shown by beginJd and stopJd; each handler case that ends those requests
     * dismisses it if present.
     */
    ProgressDialog pd;
    /**
     * Progress dialog started by getCheckISCanJd. It is stopped at the end of every handleMessage
     * call, whatever the message code.
     */
    private CustomProgressDialog mDialog=null;
    /**
     * Order number that beginJd takes from the "dd_num" field of a successful response. When it is
     * non-empty, MESSAGE_OP_SUCCESS opens QdActivity with it.
     */
    private String yd_number="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acivity_home_qd);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters here. init creates the views and location client, and getMessage
        // builds the receiver and filter that onResume registers, so both must run before
        // onResume.
        init();
        getMessage();
        getCheckMyXc();
    }

    /**
     * Builds the map in code, wires the buttons, starts periodic location updates and sets up
     * reverse geocoding for map drags.
     */
    public void init(){
        sp=getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
        // The map view is created here rather than in the layout, then added into the rlMap
        // container.
        mMapView=new MapView(this,new BaiduMapOptions());

        mBaiduMap= mMapView.getMap();
        RelativeLayout rlMap = (RelativeLayout)findViewById(R.id.rlMap);
        rlMap.addView(mMapView);
        ib_back=(ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        // The listener is registered and the options applied before start, so the first fix
        // already uses the configured mode and interval.
        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
        mLocationClient.registerLocationListener( myListener );    //注册监听函数
        initLocation();
        mLocationClient.start();
        mBaiduMap.setMyLocationEnabled(true);

        mSearch= GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        tv_my_address=(TextView) findViewById(R.id.tv_my_address);
        tv_street_nums=(TextView) findViewById(R.id.tv_street_nums);
        img_my_loc=(ImageView) findViewById(R.id.img_my_loc);
        btn_qd=(Button) findViewById(R.id.btn_qd);
        btn_qd.setOnClickListener(this);
        btn_qd_setting=(Button) findViewById(R.id.btn_qd_setting);
        btn_qd_setting.setOnClickListener(this);
        tv_now_city=(TextView) findViewById(R.id.tv_now_city);
        // Shows the city saved in preferences; it is blank when none was stored.
        tv_now_city.setText(sp.getString("now_city", ""));


        // Once a fix has arrived (is_getloc), each finished drag reverse-geocodes the map centre.
        // The result arrives asynchronously in onGetReverseGeoCodeResult.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /**
             *
             * 拖拽地图完成
             * */
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                //开始解析,这里只要XY坐标
                if (is_getloc){
                    // Reads the target from the map's current status rather than from the callback
                    // parameter.
                    LatLng ptCenter = mBaiduMap.getMapStatus().target;
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                            .location(ptCenter));
                }
            }

            /**
             * 拖拽地图中
             * */
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            /**
             * 拖拽地图开始
             * */
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            // Overload that also receives a reason code; it does nothing here, like the other
            // start and change callbacks.
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }
        });
        // One intent object serves both startService and stopService, so both calls refer to the
        // same service class.
        carGpsService = new Intent(this, CarLocationService.class);
    }

    /**
     * Only builds the filter and receiver; registration happens in onResume and removal in
     * onPause.
     */
    public void getMessage() {
        mFilter = new IntentFilter("com.belteren.message.order");
        mReceiver = new BroadcastReceiver() {

            public void onReceive(Context context,
                                  Intent receivedIntent) {
                // A missing extra reads as 0. Only type 106 opens QdActivity, passing along
                // dd_num; for example type 105 is ignored.
                int msgType = receivedIntent.getIntExtra("msg_type", 0);
                String dd_num=receivedIntent.getStringExtra("dd_num");
                if (msgType==106){
                    Intent intent=new Intent(getApplicationContext(),QdActivity.class);
                    intent.putExtra("dd_num",dd_num);
                    startActivity(intent);
                }
            }
        };
    }

    /**
     * 判断服务是否开启
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.belteren.service.CarLocationService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the identifier reported by TelephonyManager.getDeviceId.
     */
    public String getDevice_id() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return telephonyManager.getDeviceId();
        }
        return telephonyManager.getDeviceId();
    }

    /**
     * Required by OnGetGeoCoderResultListener; this screen only requests reverse geocoding.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

    /**
     * Drops null results and any result whose error is not NO_ERROR, leaving the map as it was.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
        // 获取点击的坐标地址
        if (res != null) {
            if (res.error == SearchResult.ERRORNO.NO_ERROR) {
                // Clears every overlay, then passes the city and an address built by plain
                // concatenation. District "A", street "B" and number "12" become "AB12" with no
                // separators.
                mBaiduMap.clear();
                setMark(res.getLocation(),res.getAddressDetail().city,res.getAddressDetail().district + res.getAddressDetail().street + res.getAddressDetail().streetNumber);
            }
        }
    }

    /**
     * Configures the location client; init calls this before mLocationClient.start.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy );//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // bd09ll is the coordinate system the map SDK draws in, so fixes can go straight into
        // LatLng and MapStatus.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(10000);
        // Address data is needed because the listener reads city, district, street and street
        // number from each fix.
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);
        // The POI list is requested so the listener can append each entry to its summary text.
        option.setIsNeedLocationPoiList(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIgnoreKillProcess(false);
//可选，默认true，定位SDK内部是一个service，并放到了独立进程。
//设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Called with each periodic fix. It first builds a text summary of the fix in sb, then, unless
     * the type is a failure, stores the position and shares it app-wide.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Speed, satellites, altitude and direction are appended only for GPS fixes; network
            // fixes add the address and the operator instead.
            if (location.getLocType() == BDLocation.TypeGpsLocation){
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());
                sb.append("\ndirection : ");
                sb.append(location.getDirection());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("gps定位成功");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                sb.append("\ndescribe : ");
                sb.append("离线定位成功，离线定位结果也是有效的");
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("网络不同导致定位失败，请检查网络是否通畅");
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());//位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            // getPoiList may return null, so the loop is guarded.
            if (list != null){
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list){
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            // Server, network and criteria failures return here, so nowLoc and the shared mainInfo
            // values keep the previous good fix.
            if (location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
            // Stored for beginJd, which sends its latitude and longitude to the server.
            nowLoc=cenpt;
            // Only the first call to setMark moves the camera; later calls return at once because
            // is_getloc is already true.
            setMark(cenpt,location.getCity(),location.getDistrict() + location.getStreet() + location.getStreetNumber());

            // Values are stored as strings, so latitude 30.5 becomes "30.5". The radius is stored
            // under the key gps_rotation.
            MainApplication.mainInfo.AddMainInfo("gps_lat",String.valueOf(location.getLatitude()));
            MainApplication.mainInfo.AddMainInfo("gps_lng",String.valueOf(location.getLongitude()));
            MainApplication.mainInfo.AddMainInfo("gps_rotation",String.valueOf(location.getRadius()));
            MainApplication.mainInfo.AddMainInfo("car_speed",String.valueOf(location.getSpeed()));
            // String.valueOf on a null address stores the four-character text "null", not a null
            // value.
            MainApplication.mainInfo.AddMainInfo("car_address",String.valueOf(location.getAddrStr()));
        }
    }

    /**
     * The first call centres the map on cenpt at zoom 16 and starts the pulsing location
     * animation. Setting is_getloc then makes later calls skip this block and turns on drag
     * geocoding.
     */
    public void setMark(LatLng cenpt,String city,String address){
        if (!is_getloc){
            MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16).build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
            // The cast requires anim_myloc to be an animation-list drawable; any other type throws
            // ClassCastException here.
            AnimationDrawable drawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_myloc);
            img_my_loc.setBackgroundDrawable(drawable);
            drawable.start();
            is_getloc=true;
        }
    }

    /**
     * Goes online in the background. The request list is positional: userID (default "-1"),
     * jd_car, then latitude and longitude from nowLoc. The body is classified by substring, tested
     * in this order: "ERROR1", then "ok", then "error_nocar".
     */
    public void beginJd(){
        pd = ProgressDialog.show(QdHomeActivity.this, "", "操作中"); // 显示进度对话框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List params = new LinkedList();
                    params.add(sp.getString("userID", "-1"));
                    params.add(sp.getString("jd_car", ""));
                    params.add(String.valueOf(nowLoc.latitude));
                    params.add(String.valueOf(nowLoc.longitude));
                    String cb= HttpServerUtil.sendRestData("https://www.freight-service.example/api/ddgl/onlineNew", params);
                    // Because "ok" is tested before "error_nocar", a body containing both takes
                    // the success path.
                    if (cb.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else{
                        if (cb.contains("ok")){
                            // If the body contains "ok" but is not JSON or lacks dd_num, the
                            // exception reaches the catch and MESSAGE_SYS_ERROR is sent.
                            JSONObject zh=new JSONObject(cb);
                            // Written on the worker thread before the message is sent, so the
                            // handler reads the new value when it processes MESSAGE_OP_SUCCESS.
                            yd_number=zh.getString("dd_num");
                            myHandler.sendEmptyMessage(MESSAGE_OP_SUCCESS);
                        }else{
                            if(cb.contains("error_nocar")){
                                myHandler.sendEmptyMessage(MESSAGE_NO_CAR);
                            }else{
                                myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            }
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
     * Goes offline in the background with userID and jd_car. "ERROR1" is reported as a network
     * error, a body containing "ok" as MESSAGE_OP_STOP_SUCCESS, and anything else as a system
     * error.
     */
    public void stopJd(){
        pd = ProgressDialog.show(QdHomeActivity.this, "", "正操作"); // 显示进度对话框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List params = new LinkedList();
                    params.add(sp.getString("userID", "-1"));
                    params.add(sp.getString("jd_car", ""));
                    String cb= HttpServerUtil.sendRestData("https://www.freight-service.example/api/ddgl/offline", params);
                    if (cb.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else{
                        if (cb.contains("ok")){
                            myHandler.sendEmptyMessage(MESSAGE_OP_STOP_SUCCESS);
                        }else{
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
     * Asks whether a trip is in progress, sending userID and the fixed value "1". Bodies
     * containing "ERROR1" or "error", or an empty body, give error messages. Anything else is
     * parsed into YDEntity.
     */
    public void getCheckMyXc(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List params = new LinkedList();
                    params.add(sp.getString("userID", ""));
                    params.add("1");
                    String cb= HttpSendDataServer.sendRestData("https://www.freight-service.example/api/ddgl/queryDdStatus", params);
                    Log.i("返回值",cb);
                    if (cb.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else{
                        if (cb.contains("error")){
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }else{
                            if ("".equals(cb)){
                                myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            }else{
                                myYdInfo = JSON.parseObject(cb, YDEntity.class);
                                // Status is parsed as an integer and counts as in progress when it
                                // is from 1 through 5: "3" sends MSG_CHECK_SUCCESS_XCING, while
                                // "0" or "6" sends nothing.
                                if (Integer.parseInt(myYdInfo.getYd_status())>=1&&Integer.parseInt(myYdInfo.getYd_status())<6){
                                    myHandler.sendEmptyMessage(MSG_CHECK_SUCCESS_XCING);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including a non-numeric status, are only printed; no handler
                    // message follows, so the screen shows nothing for them.
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Checks whether the user may go online before beginJd runs. Error tokens are tested one by
     * one, with "ok" last, so any error token wins over "ok". An empty body gives
     * MESSAGE_SYS_ERROR and an unrecognised body gives MESSAGE_JD_CHECK_RZ_FAIL.
     */
    public void getCheckISCanJd(){
        // mDialog is replaced on each check; handleMessage stops whichever dialog is current.
        mDialog = new CustomProgressDialog(this);
        // 设置ProgressDialog 标题
        mDialog.start("加载中...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List params = new LinkedList();
                    params.add(sp.getString("userID", ""));
                    String cb= HttpSendDataServer.sendRestData("https://www.freight-service.example/api/hy/checkJd", params);
                    Log.i("返回值",cb);
                    if (cb.contains("ERROR1")){
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    }else{
                        if ("".equals(cb)){
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }else{
                            if (cb.contains("user_error")){
                                myHandler.sendEmptyMessage(MESSAGE_JD_UER_ERROR);
                            }else{
                                if (cb.contains("sj_rz_error")){
                                    myHandler.sendEmptyMessage(MESSAGE_JD_UER_RZ_ERROR);
                                }else{
                                    if (cb.contains("car_null_error")){
                                        myHandler.sendEmptyMessage(MESSAGE_JD_CAR_ERROR);
                                    }else{
                                        if (cb.contains("car_rz_error")){
                                            myHandler.sendEmptyMessage(MESSAGE_JD_CAR_RZ_ERROR);
                                        }else{
                                            if (cb.contains("car_noset_error")){
                                                myHandler.sendEmptyMessage(MESSAGE_NO_SET_JD_CAR);
                                            }else{
                                                if (cb.contains("ok")){
                                                    myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_SUCCESS);
                                                }else{
                                                    myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_FAIL);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions count as a failed check rather than a system error.
                    myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_FAIL);
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Leaving is blocked while online; the user must go offline first.
                if (isServiceOpen){
                    showToast("请先停止接单");
                }else{
                    finish();
                }

                break;
            case R.id.btn_qd:
                // While offline, a press starts the check, which leads to beginJd; while online,
                // it calls stopJd directly.
                if (!isServiceOpen){
                    getCheckISCanJd();
                }else{
                    stopJd();
                }
                break;
            case R.id.btn_qd_setting:
                //把屏幕界面转向下个界面
                intent2Activity(JdSettingActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Brings the button and the location service into line with isServiceOpen. It starts the
     * service only when ServerUtil reports it is not running, and stops it only when it is.
     */
    public void setJdStatus(){
        if (isServiceOpen){
            btn_qd_setting.setVisibility(View.GONE);
            btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
            btn_qd.setText("停止接单");
            is_stop_jd=false;
            if (!ServerUtil.isServerWorked("com.belteren.server.CarLocationService", this)) {
                startService(carGpsService);
            }
        }else{
            btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sys_blue));
            btn_qd_setting.setVisibility(View.VISIBLE);
            btn_qd.setText("开始接单");
            is_stop_jd=true;
            if (ServerUtil.isServerWorked("com.belteren.server.CarLocationService", this)) {
                stopService(carGpsService);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregisterReceiver in onPause, so broadcasts reach this screen only while it
        // is in front.
        registerReceiver(mReceiver, mFilter);
        if (mReceiver != null) {
            IntentFilter mFilter = this.mFilter;
        }
        // Only the exact string "true" counts as online; a missing value or any other text means
        // offline.
        if ("true".equals(MainApplication.mainInfo.getMainInfo("online_status"))){
            isServiceOpen=true;
        }else{
            isServiceOpen=false;
        }
        // Push registration is repeated on every resume. On failure, registerXg schedules its own
        // retry.
        registerXg();
        // Runs after isServiceOpen is restored so the button shows the saved state.
        setJdStatus();
    }

    @Override
    protected void onPause() {
        // Cancelling the pending retryXg here stops push-registration retries while the screen is
        // in the background.
        unregisterReceiver(mReceiver);
        myHandler.removeCallbacks(retryXg);
        // Saves the online flag so onResume and other screens see the same state.
        MainApplication.mainInfo.AddMainInfo("online_status",String.valueOf(isServiceOpen) );
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        this.mReceiver = null;
        this.mFilter = null;
        // Releases the location client, the geocoder and the map view before the superclass
        // teardown.
        mLocationClient.stop(); // 关闭定位
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Registers for push under the stored userID. Each failure shows a toast and schedules retryXg
     * ten seconds later, so retries repeat until success or until onPause removes the pending one.
     */
    public void registerXg() {
        XGPushManager.registerPush(this, sp.getString("userID", ""),  new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功，设备token为：" + data);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                showToast("注册失败，错误码：" + errCode + ",错误信息：" + msg);
                myHandler.postDelayed(retryXg, 10000);
            }
        });
    }

    /**
     * Kept as a single final instance so that removeCallbacks in onPause can find and cancel the
     * same Runnable that postDelayed queued.
     */
    private final Runnable retryXg = new Runnable() {
        @Override
        public void run() {
            registerXg();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Mirrors the ib_back case in onClick.
            if (isServiceOpen){
                showToast("请先停止接单");
            }else{
                finish();
            }

            // Returning true consumes back in both branches, so the default back handling never
            // runs for it.
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs on the main thread and turns each worker result into UI changes. Most cases dismiss pd
     * first; after the switch, mDialog is stopped for every message.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Dismisses any open progress dialog without telling the user what failed.
                case MESSAGE_SYS_ERROR:
                    if (mdialog != null) {
                        mdialog.dismiss();
                    }
                    if (pd!=null){
                        pd.dismiss();
                    }
                    break;
                case MESSAGE_NET_ERROR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    Toast.makeText(QdHomeActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_CAR_ONLINE:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    // Starts the service only when isServiceRunning finds no running instance,
                    // then records the online state.
                    if (!isServiceRunning()){
                        startService(carGpsService);
                    }
                    isServiceOpen=true;
                    MainApplication.mainInfo.AddMainInfo("online_status",String.valueOf(isServiceOpen) );
                    break;
                // Does what setJdStatus's online branch does, but calls startService without
                // checking whether the service is already running. It then records the online
                // state and opens QdActivity when beginJd received a non-empty order number.
                case MESSAGE_OP_SUCCESS:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    btn_qd_setting.setVisibility(View.GONE);
                    btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
                    btn_qd.setText("停止接单");
                    is_stop_jd=false;
                    startService(carGpsService);
                    isServiceOpen=true;
                    MainApplication.mainInfo.AddMainInfo("online_status",String.valueOf(isServiceOpen) );
                    if (!"".equals(yd_number)){
                        Intent intent=new Intent(getApplicationContext(),QdActivity.class);
                        intent.putExtra("dd_num",yd_number);
                        startActivity(intent);
                    }
                    break;
                // The offline counterpart: restores the blue start button, shows the settings
                // button, stops the service and records the offline state.
                case MESSAGE_OP_STOP_SUCCESS:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sys_blue));
                    btn_qd_setting.setVisibility(View.VISIBLE);
                    btn_qd.setText("开始接单");
                    is_stop_jd=true;
                    stopService(carGpsService);
                    isServiceOpen=false;
                    MainApplication.mainInfo.AddMainInfo("online_status",String.valueOf(isServiceOpen) );
                    break;
                case MESSAGE_CAR_OFFLINE:
                    isServiceOpen=false;
                    if (pd!=null){
                        pd.dismiss();
                    }
                    break;
                case MESSAGE_JD_UER_ERROR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    showToast("未设置司机");
                    break;
                // Each verification or setup failure shows a cancelable dialog whose positive
                // button opens the screen that fixes it; the negative button only closes the
                // dialog.
                case MESSAGE_JD_UER_RZ_ERROR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    AlertDialog.Builder dgmess2 = new AlertDialog.Builder(QdHomeActivity.this);
                    dgmess2.setMessage("司机未认证");
                    dgmess2.setCancelable(true);
                    dgmess2.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent2Activity(DriverActivity.class);
                        }
                    });
                    dgmess2.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dgmess2.create().show();
                    break;
                case MESSAGE_JD_CAR_ERROR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    AlertDialog.Builder dgmess3 = new AlertDialog.Builder(QdHomeActivity.this);
                    dgmess3.setMessage("未添加车辆");
                    dgmess3.setCancelable(true);
                    dgmess3.setPositiveButton("去添加", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both the missing-car and unverified-car cases send the user to
                            // MyCarListActivity.
                            intent2Activity(MyCarListActivity.class);
                        }
                    });
                    dgmess3.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dgmess3.create().show();
                    break;
                case MESSAGE_JD_CAR_RZ_ERROR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    AlertDialog.Builder dgmess = new AlertDialog.Builder(QdHomeActivity.this);
                    dgmess.setMessage("接单车辆未认证");
                    dgmess.setCancelable(true);
                    dgmess.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent2Activity(MyCarListActivity.class);
                        }
                    });
                    dgmess.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dgmess.create().show();
                    break;
                case MESSAGE_JD_CHECK_RZ_FAIL:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    break;
                case MESSAGE_NO_SET_JD_CAR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    AlertDialog.Builder dgmess4 = new AlertDialog.Builder(QdHomeActivity.this);
                    dgmess4.setMessage("未设置接单车辆");
                    dgmess4.setCancelable(true);
                    dgmess4.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent2Activity(JdSettingActivity.class);
                        }
                    });
                    dgmess4.setNegativeButton("取消",  new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    dgmess4.create().show();
                    break;
                // The check passed, so going online begins. beginJd shows its own progress dialog
                // before mDialog is stopped below.
                case MESSAGE_JD_CHECK_RZ_SUCCESS:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    beginJd();
                    break;
                case MESSAGE_NO_CAR:
                    if (pd!=null){
                        pd.dismiss();
                    }
                    showToast("请先设置接单车辆");
                    break;
                // Prompts only when the parsed entity has a non-empty order number. Entering the
                // trip opens MyXcActivity and finishes this screen.
                case MSG_CHECK_SUCCESS_XCING:
                    if (myYdInfo.getYd_number()!=null&&!"".equals(myYdInfo.getYd_number())){
                        // 有行程提醒
                        new android.app.AlertDialog.Builder(QdHomeActivity.this).setTitle("系统提示")
                                .setMessage("有进行中的行程是否进入?")
                                .setPositiveButton("进入行程", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(QdHomeActivity.this,  MyXcActivity.class);
                                        intent.putExtra("dd_num", myYdInfo.getYd_number());
                                        startActivity(intent);
                                        finish();
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every case, including messages from beginJd and stopJd, when mDialog may
            // already have been stopped.
            if (mDialog != null)
                mDialog.stop();
        }
    }

}
