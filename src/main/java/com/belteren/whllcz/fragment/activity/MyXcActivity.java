/*
 * Shows one freight order on a Baidu map for the driver and moves it through seven numbered status
 * steps. onResume loads the order named by dd_num on a worker thread, and each outcome comes back
 * as a message code to MyHandler on the main thread, which fills the labels, places markers, plans
 * a driving route and sets btn_checked. A fling or a slider release calls setDdStatus, which sends
 * the current step to the server; on success the step goes up by one and the matching message
 * redraws the step bar through setYdStatus. Location fixes arrive about every five seconds, move
 * the car marker and keep mPoint current for route planning and guidance. Guidance can start only
 * after the navigation SDK has initialised and the base permissions are granted.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNTTSManager;
import com.baidu.navisdk.adapter.IBaiduNaviManager;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.util.ui.CancelDialog;
import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.DemoGuideActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.bdnvi.NormalUtils;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.YDRsData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.utils.SlideRightViewDragHelper;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyXcActivity extends BaseActivity implements View.OnClickListener {
    public static List<Activity> activityList = new LinkedList<>();
    private ImageButton ibBack;
    private TextView t_end_address;
    private GeoCoder mSearch;
    private BMapManager mBMapManager;
    private Button btn_getpassenger;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    //由服务器获取的起点
    private LatLng mstartPoint;
    BitmapDescriptor bitmap; //显示起点标记
    BitmapDescriptor carBitmap; //显示车标记
    private LatLng endPoint;
    public LocationClient mLocationClient = null;
    /**
     * Created when the field is initialised, so it already exists when initView registers it with
     * the location client.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private static final String APP_FOLDER_NAME = "";
    boolean useDefaultIcon = false;
    private TextView xc_title;
    private TextView t_mdd_address;
    private RelativeLayout l_passenger_info;
    private LinearLayout l_call_passenger;
    private LinearLayout l_btn_power;
    private TextView t_passenger_name;
    private TextView t_passenger_phone_num;
    private LinearLayout l_status;
    private Intent carGpsService;
    private TextView t_cancel_xc;
    private SharedPreferences sp;
    /**
     * Hold the last driving route drawn by getLx and the overlay that drew it.
     */
    OverlayManager routeOverlay = null;
    RouteLine route = null;
    private MyLocation myLoc_start = new MyLocation();
    private MyLocation myLoc_end = new MyLocation();
    private TextView t_status_jd;
    private TextView t_status_arrive;
    private TextView t_status_zh;
    private TextView t_status_fc;
    private TextView t_status_dd;
    private TextView t_status_ys;
    private TextView t_status_js;
    private ImageButton im_arrow_jd;
    private ImageButton im_arrow_arrive;
    private ImageButton im_arrow_zh;
    private ImageButton im_arrow_fc;
    private ImageButton im_arrow_dd;
    private ImageButton im_arrow_ys;
    private ImageView image_open_close;
    private RelativeLayout rl_yd_status;
    private ImageView im_arrow;
    private Button btnMore;
    /**
     * Driver's latest known position. getData seeds it from cached coordinates and every location
     * fix replaces it. It stays null until one of those supplies a value, and getLx, finishOrder
     * and routeplanToNavi all read it.
     */
    private LatLng mPoint = null;
    /**
     * Address text of the last fix. routeplanToNavi uses it as the label of the navigation start
     * node.
     */
    private String mLocStr = "";
    /**
     * Whether the call-passenger panel is showing; tapping the passenger info toggles it.
     */
    private boolean is_open = false;
    private RoutePlanSearch lcSearch;
    private ProgressDialog pd;
    private RoundImageView passenger_touxiang;
    /**
     * Order number. It is read from the launch intent and can be replaced by a broadcast of type
     * 112 or by the dd_num in a tapped push notification.
     */
    private String dd_num;
    private Overlay carMark;
    private Overlay passengerMark;
    private CancelDialog cancelXcDialog;
    /**
     * The activity is constructed on the main thread, so this no-argument Handler binds to the
     * main looper. Every code that the worker threads post is therefore handled on the UI thread,
     * where views may be changed.
     */
    private MyHandler myHandler = new MyHandler();
    /**
     * Stays true until the first car marker is placed; setMark uses it once to centre the map.
     */
    boolean isFrist = true;
    /**
     * Current order record. The worker thread in getOderInfo replaces it with the first server
     * entry, and setDdStatus updates its status field after each successful step.
     */
    private YDEntity myYdInfo = new YDEntity();
    private LatLng nowLoc = null;
    /**
     * Codes posted to MyHandler. Negative values report failures and positive values report
     * results; handleMessage has one case for each of them.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_DD_SETSTATUS_ERROR = -3;
    private static final int MESSAGE_GET_ORDER_INFO = 1;
    private static final int MESSAGE_FINISH_ORDER_SUCCESS = 2;
    private static final int MESSAGE_STAERT_XC_SUCCESS = 3;
    private static final int MESSAGE_SJ_ARRIVED = 4;
    private static final int MESSAGE_ORDER_CANCEL_SUCCESS = 5;
    private static final int MESSAGE_ORDER_CANCEL_FAIL = 7;
    private static final int MESSAGE_DD_CANCELED = 6;
    private static final int MESSAGE_DD_ZC = 8;
    private static final int MESSAGE_DD_FC = 9;
    private static final int MESSAGE_DD_DH = 10;
    private static final int MESSAGE_DD_YS = 11;
    private static final int MESSAGE_DD_JS = 12;
    /**
     * Current step of the order, from 1 to 7, kept in line with yd_status. setDdStatus sends it
     * and then increments it, and MyHandler sets it again from the loaded status or from the step
     * that was reported.
     */
    private int btn_checked = 1;
    /**
     * Direction codes for doResult. onFling only ever passes RIGHT, and both cases act the same.
     */
    final int RIGHT = 0;
    final int LEFT = 1;
    private SlideRightViewDragHelper dragHelper;
    /**
     * The wake lock is created in onCreate, acquired in onResume and released in onPause.
     */
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    //更多路线
    private Button btn_more;


    /**
     * 导航起点坐标
     */
    private BNRoutePlanNode mStartNode = null;

    //是否是关闭的
    private boolean is_close = false;

    /**
     * Permissions that hasBasePhoneAuth checks and initNavi requests before navigation is
     * initialised. The answer comes back under authBaseRequestCode.
     */
    private static final String[] authBaseArr = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static final String[] authComArr = {Manifest.permission.READ_PHONE_STATE};

    private static final int authBaseRequestCode = 1;
    private static final int authComRequestCode = 2;

    /**
     * Set only by the navigation initSuccess callback; routeplanToNavi checks it before planning.
     */
    private boolean hasInitSuccess = false;
    private boolean hasRequestComAuth = false;
    /**
     * Built by getMessage, registered in onResume, unregistered in onPause and cleared in
     * onDestroy.
     */
    private BroadcastReceiver mReceiver;

    /**
     * 导航按钮是否允许点击
     */
    private boolean isCanClickDh = true;

    /**
     * Bundle key under which the start node is passed to DemoGuideActivity when guidance begins.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK must be initialised before any MapView is created, and initView creates one
        // below.
        SDKInitializer.initialize(getApplicationContext());
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_xc);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT keeps the screen lit at full brightness while the lock is held.
        // ON_AFTER_RELEASE keeps it lit briefly after release. The lock is taken in onResume.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "My Lock");
        // initView runs first because the later steps use its views, and it also starts the
        // location client.
        initView();
        // getMessage only builds the receiver and its filter; onResume registers them.
        getMessage();
        getData();
        initListener();
        // Navigation is initialised only when external storage is mounted and the working folder
        // exists or could be created.
        if (initDirs()) {
            initNavi();
        }
        // The service intent is built here so that it exists before onResume passes it to
        // checkService.
        carGpsService = new Intent(MyXcActivity.this, CarLocationService.class);
    }
    private void initListener() {
        if (btnMore != null) {
            btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // While isCanClickDh is false, for ten seconds after returning from guidance,
                    // a tap only shows a toast.
                    if (isCanClickDh) {
                        // Guidance is allowed for statuses below 5 other than 2 and 3. Among the
                        // steps 1 to 7 that means 1 or 4: "4" passes, while "3" or "5" show the
                        // arrived toast. A null record or status also shows that toast, and a
                        // non-numeric status makes parseInt throw.
                        if (myYdInfo != null && myYdInfo.getYd_status() != null && Integer.parseInt(myYdInfo.getYd_status()) < 5 && Integer.parseInt(myYdInfo.getYd_status()) != 2 && Integer.parseInt(myYdInfo.getYd_status()) != 3) {
                            // 发起导航

                if (BaiduNaviManagerFactory.getBaiduNaviManager().isInited()) {
                    // Planning starts only after the navigation SDK reports that it is
                    // initialised; otherwise the tap does nothing. The argument is the
                    // coordinate-type code that is passed on to each BNRoutePlanNode.
                    routeplanToNavi(3);
                }
                        } else {
                            showToast("当前已到达目的地");
                        }

                    }else {
                        showToast("");
                    }


                }
            });
        }

    }
    public void getData() {
        // Keeps the launch intent; the dd_num read from it is the order that onResume will load.
        mIt = getIntent();
        // Mode 0 is MODE_PRIVATE; the same preferences supply userID to the server calls.
        sp = getSharedPreferences("userInfo", 0);
        dd_num = mIt.getStringExtra("dd_num");
        String gps_lat = "";
        String gps_lng = "";
        // Uses the latitude held by MainApplication.mainInfo when it is non-empty and otherwise
        // falls back to now_lat in preferences. Longitude follows the same rule below.
        if (MainApplication.mainInfo.getMainInfo("gps_lat") != null && !"".equals(MainApplication.mainInfo.getMainInfo("gps_lat"))) {
            gps_lat = MainApplication.mainInfo.getMainInfo("gps_lat");
        } else {
            gps_lat = sp.getString("now_lat", "");
        }

        if (MainApplication.mainInfo.getMainInfo("gps_lng") != null && !"".equals(MainApplication.mainInfo.getMainInfo("gps_lng"))) {
            gps_lng = MainApplication.mainInfo.getMainInfo("gps_lng");
        } else {
            gps_lng = sp.getString("now_lng", "");
        }

        // mPoint is set only when both values are present; otherwise it stays null until the first
        // location fix. Non-numeric text would make parseDouble throw inside onCreate.
        if (!"".equals(gps_lat) && !"".equals(gps_lng)) {
            mPoint = new LatLng(Double.parseDouble(gps_lat), Double.parseDouble(gps_lng));
        }
    }
    Intent mIt;

    public void initView() {
        // onTouchEvent feeds raw touches to this detector, which reports flings to
        // onGestureListener.
        gestureDetector = new GestureDetector(MyXcActivity.this, onGestureListener);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        xc_title = (TextView) this.findViewById(R.id.xc_title);
        t_mdd_address = (TextView) this.findViewById(R.id.t_mdd_address);
        l_call_passenger = (LinearLayout) this.findViewById(R.id.l_call_passenger);
        l_call_passenger.setOnClickListener(this);
        l_passenger_info = (RelativeLayout) this.findViewById(R.id.l_passenger_info);
        l_passenger_info.setOnClickListener(this);
        l_btn_power = (LinearLayout) this.findViewById(R.id.l_btn_power);
        t_passenger_name = (TextView) this.findViewById(R.id.t_passenger_name);
        t_cancel_xc = (TextView) this.findViewById(R.id.t_cancel_xc);
        t_cancel_xc.setOnClickListener(this);
        t_status_jd = (TextView) this.findViewById(R.id.t_status_jd);
        t_status_arrive = (TextView) this.findViewById(R.id.t_status_arrive);
        t_status_zh = (TextView) this.findViewById(R.id.t_status_zh);
        t_status_fc = (TextView) this.findViewById(R.id.t_status_fc);
        t_status_dd = (TextView) this.findViewById(R.id.t_status_dd);
        t_status_ys = (TextView) this.findViewById(R.id.t_status_ys);
        t_status_js = (TextView) this.findViewById(R.id.t_status_js);
        im_arrow_jd = (ImageButton) this.findViewById(R.id.im_arrow_jd);
        im_arrow_arrive = (ImageButton) this.findViewById(R.id.im_arrow_arrive);
        im_arrow_zh = (ImageButton) this.findViewById(R.id.im_arrow_zh);
        im_arrow_fc = (ImageButton) this.findViewById(R.id.im_arrow_fc);
        im_arrow_dd = (ImageButton) this.findViewById(R.id.im_arrow_dd);
        im_arrow_ys = (ImageButton) this.findViewById(R.id.im_arrow_ys);
        image_open_close = (ImageView) this.findViewById(R.id.image_open_close);
        image_open_close.setOnClickListener(this);
        rl_yd_status = (RelativeLayout) this.findViewById(R.id.rl_yd_status);
        im_arrow = (ImageView) this.findViewById(R.id.im_arrow);
        // The cast assumes the root of the animation resource is a set; any other root would throw
        // ClassCastException.
        Animation the_silde = AnimationUtils.loadAnimation(MyXcActivity.this, R.anim.silde_image);
        AnimationSet set = (AnimationSet) the_silde;
        im_arrow.startAnimation(set);

        btnMore = (Button)findViewById(R.id.btn_more);
        passenger_touxiang = (RoundImageView) this.findViewById(R.id.passenger_touxiang);
        t_passenger_phone_num = (TextView) this.findViewById(R.id.t_passenger_phone_num);
        t_passenger_phone_num.setOnClickListener(this);
        btn_getpassenger = (Button) findViewById(R.id.btn_getpassenger);
        // The map view is created in code and added to the xcMap container instead of being
        // inflated, so mBaiduMap is ready at once.
        mMapView = new MapView(MyXcActivity.this, new BaiduMapOptions());
        mBaiduMap = mMapView.getMap();
        ((RelativeLayout) findViewById(R.id.xcMap)).addView(mMapView);
        // Marker bitmaps that setMark uses: bitmap for the pickup or destination point, carBitmap
        // for the vehicle.
        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_location);
        carBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_car);
        // Uses the application context; after start() the registered listener receives fixes at
        // the rate set in initLocation.
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        initLocation();
        mLocationClient.start();
        mBaiduMap.setMyLocationEnabled(true);

        //初始化滑盖
        dragHelper = (SlideRightViewDragHelper) this.findViewById(R.id.get_yd_status);

        // Each release submits the current step once through setDdStatus and then resets the
        // slider for the next step.
        dragHelper.setOnReleasedListener(new SlideRightViewDragHelper.OnReleasedListener() {
            @Override
            public void onReleased() {
                setDdStatus();
                dragHelper.initSlider();
            }
        });
    }

    /**
     * Colours the step bar cumulatively: status N highlights the first N labels and their arrows,
     * so "4" marks jd, arrive, zh and fc. From fc onward the arrows switch to the left-pointing
     * image, and status 7 also marks js, which has no arrow. Values outside 1 to 7 change nothing,
     * and a null status makes parseInt throw.
     */
    public void setYdStatus() {
        if (myYdInfo != null) {
            switch (Integer.parseInt(myYdInfo.getYd_status())) {
                case 1:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    break;
                case 2:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    break;
                case 3:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_zh.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_zh.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    break;
                case 4:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_zh.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_zh.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_fc.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_fc.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    break;
                case 5:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_zh.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_zh.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_fc.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_fc.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_dd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_dd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    break;
                case 6:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_zh.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_zh.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_fc.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_fc.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_dd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_dd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_ys.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_ys.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    break;
                case 7:
                    t_status_jd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_jd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_arrive.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_arrive.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_zh.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_zh.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                    t_status_fc.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_fc.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_dd.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_dd.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_ys.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    im_arrow_ys.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left));
                    t_status_js.setBackground(getResources().getDrawable(R.drawable.bg_btn_orange));
                    break;

            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here; the detector's answer is returned
        // as this handler's answer.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Both directions lead to setXcStatus, so the direction of a fling does not change what is
     * submitted.
     */
    public void doResult(int action) {
        switch (action) {
            case RIGHT: // 从左向右滑动
                setXcStatus();
                break;
            case LEFT: // 从右向左滑动
                setXcStatus();
                break;
        }
    }

    private GestureDetector gestureDetector;

    /**
     * Compares the horizontal distance from the down event to the up event with half the width of
     * btn_getpassenger. With a 400 px button, a 250 px rightward fling exceeds 200 and advances
     * the order, while a leftward fling gives a negative distance and never passes. The fling is
     * reported as consumed either way.
     */
    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
                               float arg3) {
            float x = arg1.getX() - arg0.getX();
            if (x > btn_getpassenger.getWidth() * 0.5) {
                doResult(RIGHT);
            }

            return true;
        }
    };

    /**
     * At the final step 7 nothing is sent and only a toast appears; any earlier step is submitted.
     */
    private void setXcStatus() {
        if (btn_checked == 7) {
            //完结
            Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_LONG).show();
        } else {
            setDdStatus();
        }
    }

    /**
     * Type 0 replaces the pickup or destination marker and type 1 replaces the car marker, rotated
     * by start_angle. Removing the old overlay first keeps at most one of each on the map; any
     * other type does nothing. The parameter hides the field of the same name.
     */
    public void setMark(LatLng mstartPoint, float start_angle, int type) {
        if (type == 0) {
            if (passengerMark != null) {
                passengerMark.remove();
                passengerMark = null;
            }

            OverlayOptions passengerOptions = new MarkerOptions()
                    .position(mstartPoint).icon(bitmap).zIndex(9)
                    .draggable(false);
            //在地图上标出起点的位置，并显示
            passengerMark = mBaiduMap.addOverlay(passengerOptions);
        } else if (type == 1) {
            if (carMark != null) {
                carMark.remove();
                carMark = null;

            }
            OverlayOptions carOptions = new MarkerOptions()
                    .position(mstartPoint).rotate(start_angle).icon(carBitmap).zIndex(9)
                    .draggable(false);

            //在地图上标出车的位置，并显示
            carMark = mBaiduMap.addOverlay(carOptions);
            // Only for the first car marker: centre the map on it at zoom 14 and clear the flag,
            // so later fixes move the marker without moving the camera.
            if (isFrist) {
                MapStatus mapStatus = new MapStatus.Builder().target(mstartPoint).zoom(14).build();                //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
                mBaiduMap.setMapStatus(mMapStatusUpdate);
                isFrist = false;
            }

        }

    }

    /**
     * Configures the client before initView calls start(); the options take effect for the whole
     * session.
     */
    private void initLocation() {

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("");//可选，默认gcj02，设置返回的定位结果坐标系
        // 5000 ms means a request about every five seconds, and each result calls
        // onReceiveLocation.
        int span = 5000;
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);


    }

    //实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Most of this callback builds a log text; only the last few lines change the
            // activity's state.
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            /**
             * 时间也可以使用systemClock.elapsedRealtime()方法 获取的是自从开机以来，每次回调的时间；
             * location.getTime() 是指服务端出本次结果的时间，如果位置不发生变化，则时间不变
             */
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());
            sb.append("\nlatitude : ");
            sb.append(location.getLatitude());
            sb.append("\nlontitude : ");
            sb.append(location.getLongitude());
            sb.append("\nradius : ");
            sb.append(location.getRadius());
            // Speed, satellites, altitude and direction are logged only for GPS fixes.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
                sb.append("\nspeed : ");
                sb.append(location.getSpeed());// 单位：公里每小时
                sb.append("\nsatellite : ");
                sb.append(location.getSatelliteNumber());
                sb.append("\nheight : ");
                sb.append(location.getAltitude());// 单位：米
                sb.append("\ndirection : ");
                sb.append(location.getDirection());// 单位度
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\ndescribe : ");
                sb.append("");

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                //运营商信息
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
                sb.append("\ndescribe : ");
                sb.append("");

            } else if (location.getLocType() == BDLocation.TypeServerError) {
                sb.append("\ndescribe : ");
                sb.append("");

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                sb.append("\ndescribe : ");
                sb.append("");

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                sb.append("\ndescribe : ");
                sb.append("");

            }
            sb.append("\nlocationdescribe : ");
            //位置语义化信息
            sb.append(location.getLocationDescribe());
            List<Poi> list = location.getPoiList();// POI数据
            // The POI list can be null; when present its size and each entry are appended to the
            // log.
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());

                for (Poi p : list) {
                    sb.append("");
                    sb.append(p.getId() + " "
                            + p.getName() + " " + p.getRank());
                }
            }
            // The fix replaces mPoint and mLocStr for later route, navigation and finish requests,
            // and setMark type 1 moves the car marker.
            LatLng nowPoint = new LatLng(location.getLatitude(), location.getLongitude());
            mPoint = nowPoint;
            mLocStr = location.getAddrStr();
            setMark(nowPoint, location.getRadius(), 1);
            Log.i("BaiduLocationApiDem", sb.toString());
        }

    }

    public void getOderInfo() {
        // The dialog is shown only when pd has never been assigned. Once any method has created
        // one, the field stays set, so later reloads run without showing a dialog.
        if (pd == null) {
            pd = ProgressDialog.show(MyXcActivity.this, "", "");
        }
        // The request runs off the main thread, and only codes posted to myHandler touch the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    // Sends the user id from preferences, or "-1" if none is stored, followed by
                    // the order number.
                    valuesArray.add(sp.getString("userID", "-1"));
                    valuesArray.add(dd_num);
                    result = HttpServerUtil.sendRestData("", valuesArray);

                    // A reply containing "ERROR1" counts as a network failure and an empty reply
                    // as a system error.
                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.equals("")) {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    } else {
                        // fastjson maps the reply onto YDRsData, and only code "200" counts as
                        // success.
                        YDRsData ydRsData = JSON.parseObject(result, YDRsData.class);
                        if ("200".equals(ydRsData.getCode())) {
                            List<YDEntity> list = ydRsData.getData();
                            // The first record replaces myYdInfo. With an empty list the previous
                            // record is kept and GET_ORDER_INFO is still posted.
                            if (list != null && list.size() > 0) {
                                myYdInfo = list.get(0);
                            }
                            myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_INFO);
                        } else {
                            // 系统错误
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, including a parse failure, is reported as a system error so
                    // that the handler dismisses the dialog.
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();


    }

    /**
     * 设置订单状态
     */
    public void setDdStatus() {
        // A new dialog is shown for every submission, and each reply case in MyHandler dismisses
        // it.
        pd = ProgressDialog.show(MyXcActivity.this, "", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    // Sends the order number and the step being completed.
                    valuesArray.add(dd_num);
                    valuesArray.add(String.valueOf(btn_checked));
                    result = HttpServerUtil.sendRestData("", valuesArray);

                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        // On the success branch the local step goes up by one, the record's status
                        // follows, and the code for the new step is posted. For example,
                        // btn_checked 3 is sent, becomes 4, the status becomes "4" and
                        // MESSAGE_DD_FC is posted.
                        btn_checked++;
                        myYdInfo.setYd_status(btn_checked + "");
                        switch (btn_checked) {
                            case 2:
                                //到达
                                myHandler.sendEmptyMessage(MESSAGE_SJ_ARRIVED);
                                break;
                            case 3:
                                //装货
                                myHandler.sendEmptyMessage(MESSAGE_DD_ZC);
                                break;
                            case 4:
                                //返程
                                myHandler.sendEmptyMessage(MESSAGE_DD_FC);
                                break;
                            case 5:
                                //到达
                                myHandler.sendEmptyMessage(MESSAGE_DD_DH);
                                break;
                            case 6:
                                //交货
                                myHandler.sendEmptyMessage(MESSAGE_DD_YS);
                                break;
                            case 7:
                                //结算
                                myHandler.sendEmptyMessage(MESSAGE_DD_JS);
                                break;
                        }

                    } else if (result.contains("false_cancel")) {
                        myHandler.sendEmptyMessage(MESSAGE_DD_CANCELED);
                    } else if (result.contains("false_user")) {
                        myHandler.sendEmptyMessage(MESSAGE_DD_SETSTATUS_ERROR);
                    } else {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();


    }

    /**
     * Sends only the order number; success posts MESSAGE_SJ_ARRIVED, which sets step 2.
     */
    public void receivedCK() {
        pd = ProgressDialog.show(MyXcActivity.this, "", "正在操作。。，");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    valuesArray.add(dd_num);
                    result = HttpServerUtil.sendRestData("", valuesArray);

                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        myHandler.sendEmptyMessage(MESSAGE_SJ_ARRIVED);
                    } else if (result.contains("false_cancel")) {
                        myHandler.sendEmptyMessage(MESSAGE_DD_CANCELED);
                    } else {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();

    }

    /**
     * Sends only the order number; success posts MESSAGE_STAERT_XC_SUCCESS, which sets step 3 and
     * retargets the route to the receiver.
     */
    public void startXc() {
        pd = ProgressDialog.show(MyXcActivity.this, "", "正在操作。。。");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    valuesArray.add(dd_num);
                    result = HttpServerUtil.sendRestData("", valuesArray);

                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        myHandler.sendEmptyMessage(MESSAGE_STAERT_XC_SUCCESS);
                    } else {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();

    }

    /**
     * Sends the order number and the current position. mPoint must be set: if it is null, the
     * NullPointerException is caught and reported as a system error. Success closes the activity.
     */
    public void finishOrder() {
        pd = ProgressDialog.show(MyXcActivity.this, "", "正在操作。。。");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    String url = "https://www.logistics.example/api/order/finishXc/";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    valuesArray.add(dd_num);
                    valuesArray.add(String.valueOf(mPoint.latitude));
                    valuesArray.add(String.valueOf(mPoint.longitude));
                    result = HttpServerUtil.sendRestData(url, valuesArray);

                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        myHandler.sendEmptyMessage(MESSAGE_FINISH_ORDER_SUCCESS);
                    } else {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();

    }

    /**
     * Sends the order number, the user id ("" if none is stored) and "1". "false_status" posts the
     * cancel-failure toast, and success opens HyMapActivity.
     */
    public void cancelXc() {
        pd = ProgressDialog.show(MyXcActivity.this, "", "正在操作。。。");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = "";
                    LinkedList<String> valuesArray = new LinkedList<String>();
                    valuesArray.add(dd_num);
                    valuesArray.add(sp.getString("userID", ""));
                    valuesArray.add("1");
                    result = HttpServerUtil.sendRestData("", valuesArray);

                    if (result.contains("ERROR1")) {
                        // 联网错误
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else if (result.contains("")) {
                        myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_SUCCESS);
                    } else if (result.contains("false_status")) {
                        myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_FAIL);
                    } else {
                        // 系统错误
                        myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        }).start();

    }
    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Not a server reply: onClick posts this view id so that the status panel is
                // toggled here.
                case R.id.image_open_close:
                    if (is_close) {
                        rl_yd_status.setVisibility(View.VISIBLE);
                        image_open_close.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_close));
                        is_close = false;
                    } else {
                        rl_yd_status.setVisibility(View.GONE);
                        image_open_close.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_open));
                        is_close = true;
                    }
                    break;
                case MESSAGE_GET_ORDER_INFO:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    // A status of -1 closes the screen. Every other status fills the destination,
                    // step bar and name, then applies the block below that matches it.
                    if (Integer.parseInt(myYdInfo.getYd_status()) == -1) {
                        showToast("");
                        finish();
                    } else {
                        //开始显示订单信息
                        t_mdd_address.setText(myYdInfo.getSend_address());
                        setYdStatus();
                        t_passenger_name.setText(myYdInfo.getHz_name());
                        // Step 1: the target is the sender address; its marker is placed and a
                        // driving route is planned from mPoint.
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 1) {
                            mstartPoint = new LatLng(Double.parseDouble(myYdInfo.getSend_address_lat()), Double.parseDouble(myYdInfo.getSend_address_lng()));
                            setMark(mstartPoint, 0, 0);
                            getLx(mPoint, mstartPoint);
                        }
                        // Starts the location service for every loaded status other than -1, if it
                        // is not already running.
                        checkService();
                        // Step 2: the target moves to the receiver coordinates for later guidance,
                        // but nothing is redrawn here.
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 2) {
                            mstartPoint = new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()), Double.parseDouble(myYdInfo.getReceiver_address_lng()));
                            btn_getpassenger.setText("");
                            btn_checked = 2;
                        }
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 3) {
                            btn_getpassenger.setText("");
                            l_btn_power.setVisibility(View.GONE);
                            btn_checked = 3;
                        }
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 4) {
                            btn_getpassenger.setText("");
                            l_btn_power.setVisibility(View.GONE);
                            btn_checked = 4;
                            // The map is rebuilt only when both receiver coordinates are present.
                            // clear() removes every overlay, so both markers are added again.
                            // getLx runs either way and clears the map again if it finds a route.
                            if (myYdInfo.getReceiver_address_lat() != null && myYdInfo.getReceiver_address_lat().length() > 0 && myYdInfo.getReceiver_address_lng() != null && myYdInfo.getReceiver_address_lng().length() > 0) {
                                mBaiduMap.clear();
                                mstartPoint = new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()), Double.parseDouble(myYdInfo.getReceiver_address_lng()));
                                setMark(mstartPoint, 0, 0);
                                setMark(mPoint, 0, 1);
                            }

                            getLx(mPoint, mstartPoint);
                            t_mdd_address.setText(myYdInfo.getReceive_address());
                            // setCompoundDrawables draws nothing unless bounds are set, so they
                            // are taken from the drawable's minimum size.
                            Drawable drawable = getResources().getDrawable(R.drawable.circle_red);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            t_mdd_address.setCompoundDrawables(drawable, null, null, null);

                        }
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 5) {
                            btn_getpassenger.setText("");
                            l_btn_power.setVisibility(View.GONE);
                            btn_checked = 5;
                        }
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 6) {
                            btn_getpassenger.setText("");
                            l_btn_power.setVisibility(View.GONE);
                            btn_checked = 6;
                        }
                        // Step 7: the order is complete and the screen closes.
                        if (Integer.parseInt(myYdInfo.getYd_status()) == 7) {
                            btn_getpassenger.setText("");
                            l_btn_power.setVisibility(View.GONE);
                            btn_checked = 7;
                            finish();
                        }
                    }
                    break;
                case MESSAGE_DD_CANCELED:
                    //订单已被取消，跳转到抢单页面
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Intent frist_intent = new Intent(MyXcActivity.this, QdHomeActivity.class);
                    startActivity(frist_intent);
                    finish();
                    break;
                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DD_SETSTATUS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(MyXcActivity.this, "当前用户无法操作此功能", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
                case MESSAGE_FINISH_ORDER_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    finish();
                    break;
                // Retargets the map and route the same way as the step-4 load path, but records
                // step 3.
                case MESSAGE_STAERT_XC_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    checkService();
                    btn_getpassenger.setText("");
                    btn_checked = 3;
                    if (myYdInfo.getReceiver_address_lat() != null && myYdInfo.getReceiver_address_lat().length() > 0 && myYdInfo.getReceiver_address_lng() != null && myYdInfo.getReceiver_address_lng().length() > 0) {
                        mBaiduMap.clear();
                        mstartPoint = new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()), Double.parseDouble(myYdInfo.getReceiver_address_lng()));
                        setMark(mstartPoint, 0, 0);
                        setMark(mPoint, 0, 1);
                    }

                    getLx(mPoint, mstartPoint);
                    t_mdd_address.setText(myYdInfo.getReceive_address());
                    Drawable drawable = getResources().getDrawable(R.drawable.circle_red);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    t_mdd_address.setCompoundDrawables(drawable, null, null, null);
                    break;

                // Records step 2, makes sure the location service runs and redraws the step bar.
                case MESSAGE_SJ_ARRIVED:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 2;
                    checkService();
                    setYdStatus();
                    break;
                case MESSAGE_ORDER_CANCEL_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Intent intent = new Intent(MyXcActivity.this, HyMapActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case MESSAGE_ORDER_CANCEL_FAIL:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    Toast.makeText(MyXcActivity.this, "已接到货物无法取消", Toast.LENGTH_SHORT).show();
                    break;
                case MESSAGE_DD_ZC:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 3;
                    setYdStatus();
                    break;
                // Step 4 from a live update: the receiver becomes the target and a route from
                // mPoint is planned. Unlike the load path there is no presence check, so both
                // receiver coordinates must parse as numbers.
                case MESSAGE_DD_FC:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 4;
                    mstartPoint = new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()), Double.parseDouble(myYdInfo.getReceiver_address_lng()));

                    getLx(mPoint, new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()), Double.parseDouble(myYdInfo.getReceiver_address_lng())));
                    setYdStatus();
                    break;
                case MESSAGE_DD_DH:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 5;
                    setYdStatus();
                    break;
                case MESSAGE_DD_YS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 6;
                    setYdStatus();
                    break;
                // The final step reports RESULT_OK to the caller before the screen closes.
                case MESSAGE_DD_JS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_getpassenger.setText("");
                    btn_checked = 7;
                    setYdStatus();
                    Intent res = new Intent();
                    setResult(RESULT_OK, res);
                    finish();
                    break;
                // Posted by MyThread ten seconds after returning from guidance; it re-enables the
                // navigation button.
                case 40001:
                    isCanClickDh = true;
                    break;
            }
        }

    }

    /**
     * Each call creates a new RoutePlanSearch and asks for a driving route from sP to eP. The
     * answer arrives asynchronously, and only the driving callback acts on it.
     */
    public void getLx(LatLng sP, LatLng eP) {
        //创建路线搜索模块
        lcSearch = RoutePlanSearch.newInstance();
        OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                //获取步行线路规划结果
            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult result) {
                //获取公交换乘路径规划结果
            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult result) {
                //获取跨城综合公共交通线路规划结果
            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                //获取驾车线路规划结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(MyXcActivity.this, "抱歉未找到结果", Toast.LENGTH_LONG).show();
                }
                // 起终点或途经点地址有岐义
                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                    return;
                }
                // On success every overlay is cleared, the car and destination markers included,
                // and the first route line is drawn. The car marker returns on the next location
                // fix through setMark.
                if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    if (result.getRouteLines().size() >= 1) {
                        mBaiduMap.clear();
                        route = result.getRouteLines().get(0);
                        DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
                        // The route overlay receives marker taps on the map.
                        mBaiduMap.setOnMarkerClickListener(overlay);
                        routeOverlay = overlay;
                        overlay.setData(result.getRouteLines().get(0));
                        overlay.addToMap();
                        // Fits the camera to the drawn route.
                        overlay.zoomToSpan();
                    } else {
                        showToast("");
                    }

                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult result) {
                //获取室内线路规划结果
            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        lcSearch.setOnGetRoutePlanResultListener(listener);

        PlanNode stNode = PlanNode.withLocation(sP);
        PlanNode enNode = PlanNode.withLocation(eP);

        lcSearch.drivingSearch((new DrivingRoutePlanOption())
                .from(stNode).to(enNode));


    }



    public void getMessage() {
        mFilter = new IntentFilter("com.belteren.message.getorder");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                // msg_type defaults to 0 when it is absent, which matches neither branch below.
                int msg_type = intent.getIntExtra("msg_type", 0);
                String dd_bh = intent.getStringExtra("dd_num");
                // Type 121 closes the screen only when the broadcast names the order shown here.
                if (msg_type == 121) {
                    if (dd_bh.equals(dd_num)) {
                        Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                } else if (msg_type == 112) {
                    // Type 112 switches to the broadcast order and reloads it.
                    dd_num = dd_bh;
                    getOderInfo();
                }
            }
        };
    }

    private IntentFilter mFilter = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the screen stays on only while this screen is in
        // front.
        wakeLock.acquire();
        try {
            if (mReceiver != null && mFilter != null) {
                // From API 33 the receiver is registered as not exported, so broadcasts from other
                // apps do not reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(mReceiver, mFilter);
                }
            }
        } catch (Exception e) {
            // A failed registration is only logged.
            e.printStackTrace();
        }

        // Reloads the order each time the screen returns, so the status stays current after
        // guidance or time in another app.
        getOderInfo();
        checkService();
        // When a push notification opened the screen, its custom JSON may carry a dd_num. That
        // order replaces the current one and is loaded again; a missing key throws JSONException,
        // which is logged.
        XGPushClickedResult click = XGPushManager.onActivityStarted(MyXcActivity.this);
        if (click != null) {
            String customContent = click.getCustomContent();

            if (customContent != null && !"".equals(customContent)) {
                JSONObject customJson = null;
                try {
                    customJson = new JSONObject(customContent);
                    dd_num = customJson.getString("dd_num");
                    getOderInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onPause() {
        // Undoes onResume: releases the wake lock, drops the receiver and tells the push client
        // that the activity stopped.
        if (wakeLock != null) {
            wakeLock.release();
        }
        unregisterReceiver(mReceiver);
        XGPushManager.onActivityStoped(MyXcActivity.this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates, frees the map view and drops the receiver references when the
        // screen is destroyed.
        mReceiver = null;
        mFilter = null;
        mLocationClient.stop();
        mMapView.onDestroy();
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_more:
                Intent intent = new Intent();
                try {
                    // Builds an intent that opens the Baidu map app at mstartPoint for driving. A
                    // zero coordinate shows a toast instead, and a null mstartPoint ends in the
                    // catch. startActivity runs after the try in every case.
                    if (mstartPoint.latitude != 0 && mstartPoint.longitude != 0) {
                        /**
                         * 百度地图导航
                         */
                        intent = Intent.getIntent("intent://map/geocoder?location=" + mstartPoint.latitude + "," + mstartPoint.longitude + "&coord_type=bd09ll&mode=driving&src=thirdapp.rgeo.yourCompanyName.yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } else {
                        Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_LONG).show();
                }
                startActivity(intent);
                break;
            case R.id.ibBack:
                finish();
                break;
            case R.id.image_open_close:
                // The toggle is posted to myHandler, and handleMessage shows or hides the panel.
                myHandler.sendEmptyMessage(R.id.image_open_close);
                break;
            case R.id.l_passenger_info:
                // Tapping the passenger info shows or hides the call panel.
                if (is_open) {
                    l_call_passenger.setVisibility(View.GONE);
                    is_open = false;
                } else {
                    l_call_passenger.setVisibility(View.VISIBLE);

                    is_open = true;
                }
                break;
            case R.id.t_cancel_xc:
                // Cancelling asks for confirmation first; only doConfirm calls cancelXc, and both
                // choices close the dialog.
                cancelXcDialog = new CancelDialog(MyXcActivity.this);
                cancelXcDialog.setClicklistener(new CancelDialog.ClickListenerInterface() {

                    @Override
                    public void doConfirm() {
                        cancelXcDialog.dismiss();
                        cancelXc();
                    }

                    @Override
                    public void doCancel() {
                        cancelXcDialog.dismiss();
                    }
                });
                cancelXcDialog.show();
                break;
            case R.id.t_passenger_phone_num:
                // The stored phone is trimmed; a null or empty number does nothing.
                String phone = myYdInfo.getHz_tel() == null ? null : myYdInfo.getHz_tel().trim();
                if (phone == null || phone.equals("")) {

                } else {
                    Intent intent_call = new Intent(Intent.ACTION_CALL, Uri.parse("" + phone));
                    // ACTION_CALL needs CALL_PHONE. Without the grant the method returns without
                    // calling and without asking.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    MyXcActivity.this.startActivity(intent_call);

                }
                break;
        }
    }


    /**
     * A route overlay whose start and end icons depend on useDefaultIcon. With that field false,
     * as it is set, both getters return null.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_address_start);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (useDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_address_end);
            }
            return null;
        }
    }

    /**
     * Walks the running services and matches the fully qualified class name as a string, returning
     * true on the first match.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if ("com.belteren.service.CarLocationService".equals(service.service
                    .getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Back finishes the screen. False is returned for every key, so no key is reported as
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                break;
        }
        return false;
    }

    /**
     * Starts the location service only when isServiceRunning finds none. It is called from
     * onResume, after an order loads and on several step changes.
     */
    private void checkService() {
        if (!isServiceRunning()) {
            startService(carGpsService);
        }
    }

    private String mSDCardPath = null;

    /**
     * Returns false when storage is not mounted. Otherwise it creates the folder under the storage
     * root if needed and returns false only if creating it throws.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every entry of authBaseArr is granted; the first missing one returns false.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    private void initNavi() {

        // 申请权限
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // On API 23 and above, missing permissions are requested and initialisation waits.
            // onRequestPermissionsResult calls this method again once all of them are granted.
            if (!hasBasePhoneAuth()) {
                this.requestPermissions(authBaseArr, authBaseRequestCode);
                return;
            }
        }

        BaiduNaviManagerFactory.getBaiduNaviManager().init(MyXcActivity.this,
                mSDCardPath, APP_FOLDER_NAME, new IBaiduNaviManager.INaviInitListener() {
                    @Override
                    public void onAuthResult(int status, String msg) {
                        String result = "";
                        // Status 0 shows the plain result text; any other status appends the SDK
                        // message.
                        if (0 == status) {
                            result = "";
                        } else {
                            result = "" + msg;
                        }
                        Toast.makeText(MyXcActivity.this, result, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void initStart() {
                        Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void initSuccess() {
                        Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                        // Navigation can now plan routes, and text-to-speech is set up right
                        // after.
                        hasInitSuccess = true;
                        // 初始化tts
                        initTTS();
                    }

                    @Override
                    public void initFailed() {
                        Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 内部TTS播报状态回传handler
     */
    private Handler ttsHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper and only logs the state codes from the built-in speech engine.
        @Override
        public void handleMessage(Message msg) {
            Log.e("", "ttsHandler.msg.what=" + msg.what);
        }
    };

    /**
     * 内部TTS播报状态回调接口
     */
    private IBNTTSManager.IOnTTSPlayStateChangedListener ttsCallback = new IBNTTSManager.IOnTTSPlayStateChangedListener() {
        // Only logs the start, end and error events of built-in speech playback.
        @Override
        public void onPlayStart() {
            Log.e("", "ttsCallback.onPlayStart");
        }

        @Override
        public void onPlayEnd(String speechId) {
            Log.e("", "ttsCallback.onPlayEnd");
        }

        @Override
        public void onPlayError(int code, String message) {
            Log.e("", "ttsCallback.onPlayError");
        }
    };

    private String getSdcardDir() {
        // Returns the external storage root when it is mounted and null otherwise; initDirs and
        // initTTS use it.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * 外部TTS播报回调接口
     */
    private IBNTTSManager.IBNOuterTTSPlayerCallback mTTSCallback = new IBNTTSManager.IBNOuterTTSPlayerCallback() {

        @Override
        public int playTTSText(String speech, String utteranceId, int queueMode, String appId) {
            Log.e("", "playTTSText:" + speech);
            return 0;
        }

        @Override
        public void stopTTS() {
            Log.e("", "");
        }

        @Override
        public int getTTSState() {
            return 1;
        }
    };

    /**
     * Initialises the built-in speech engine with the storage path and the app id from
     * NormalUtils, then registers ttsCallback and ttsHandler. It is called only from initSuccess.
     */
    private void initTTS() {
        // 使用内置TTS
        BaiduNaviManagerFactory.getTTSManager().initTTS(getApplicationContext(),
                getSdcardDir(), APP_FOLDER_NAME, NormalUtils.getTTSAppID());

        /**
         * 内置tts播报状态回调注册
         */
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedListener(ttsCallback);
        // handler可选
        BaiduNaviManagerFactory.getTTSManager().setOnTTSStateChangedHandler(ttsHandler);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 0 is PERMISSION_GRANTED. The first denial shows a toast and stops. When all
        // are granted, or the list is empty, initNavi runs again and checks the permissions once
        // more.
        if (requestCode == authBaseRequestCode) {
            for (int ret : grantResults) {
                if (ret == 0) {
                    continue;
                } else {
                    Toast.makeText(MyXcActivity.this, "缺少导航基本的权限!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            initNavi();
        }
    }

    /**
     * 发起路线规划搜索
     *
     * @param coType 坐标系
     */
    private void routeplanToNavi(int coType) {

        // Without a successful init a toast appears, but planning is still attempted.
        if (!hasInitSuccess) {
            Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
        }


        try {
            new BNRoutePlanNode(116.30142, 40.05087, "", "", coType);
            new BNRoutePlanNode(116.39750, 39.90882, "", "", coType);
            /**
             * 发起算路操作。
             */
            BNRoutePlanNode sNode = null;
            BNRoutePlanNode eNode = null;
            // Up to step 3 the end node is labelled with the sender address, and later steps with
            // the receiver address. Coordinates always come from mstartPoint, which MyHandler
            // moves to the receiver from step 2 on. BNRoutePlanNode takes longitude before
            // latitude.
            if (btn_checked <= 3) {
                sNode = new BNRoutePlanNode(mPoint.longitude, mPoint.latitude, mLocStr.equals("") ? "" : mLocStr, mLocStr.equals("") ? "" : mLocStr, coType);
                eNode = new BNRoutePlanNode(mstartPoint.longitude, mstartPoint.latitude, myYdInfo.getSend_address(), myYdInfo.getSend_address(), coType);
            } else {
                sNode = new BNRoutePlanNode(mPoint.longitude, mPoint.latitude, mLocStr.equals("") ? "" : mLocStr, mLocStr.equals("") ? "" : mLocStr, coType);
                eNode = new BNRoutePlanNode(mstartPoint.longitude, mstartPoint.latitude, myYdInfo.getReceive_address(), myYdInfo.getReceive_address(), coType);
            }
            // Kept so that the guidance intent in the 8000 case can carry the start node.
            this.mStartNode = sNode;
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(
                    list, 1, null,
                    new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case 1000:
                                    // 算路开始
                                    break;
                                case 1003:
                                    // 算路失败
                                    Toast.makeText(MyXcActivity.this, "", Toast.LENGTH_SHORT).show();
                                    break;
                                case 8000:
                                    // 进入导航
                                    Intent intent = new Intent(MyXcActivity.this, DemoGuideActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable(ROUTE_PLAN_NODE, mStartNode);
                                    intent.putExtras(bundle);
                                    // Request code 1001 is the one onActivityResult watches for
                                    // the ten-second lockout.
                                    startActivityForResult(intent, 1001);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {
            // Any exception, such as a null mPoint or mstartPoint, is shown as a toast with its
            // message.
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from request 1001 starts the lockout; that case then falls into default,
        // which only breaks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从导航页面返回，10秒内禁止再次发起导航
                case 1001:
                    isCanClickDh = false;
                    showToast("");
                    if (!isCanClickDh) {
                        new Thread(new MyThread()).start();
                    }
                default:
                    break;
            }
        }
    }
    /**
     * Sleeps 10000 ms and then posts 40001 to myHandler, which sets isCanClickDh back to true. It
     * is started wrapped in another Thread, so only its run method is used.
     */
    class MyThread extends Thread{

        @Override
        public void run() {
            try {
                Thread.sleep(10000);
                Message message = new Message();
                message.what = 40001;
                myHandler.sendMessage(message);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
