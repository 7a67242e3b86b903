/*
 * Runs the app's main map screen for two roles: a shipper who looks for nearby vehicles and a
 * vehicle owner who looks for cargo and takes orders. Startup finds the views, starts a location
 * client and a reverse geocoder, and launches background HTTP requests. Each worker thread reports
 * back through MyHandler, whose what codes choose the UI update on the main thread. Shared fields
 * such as nowLoc, role_type, sys_btn_type and the current result lists connect these steps. A
 * finished map pan is reverse-geocoded and either re-marks the map or, in order-taking mode, saves
 * the start address. The online order-taking flag is kept in MainApplication.mainInfo across pause
 * and resume.
 */
package com.belteren.whllcz.fragment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.MyItem;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belteren.net.HttpServerUtil;
import com.belteren.server.CarLocationService;
import com.belteren.util.ui.BdPhoneDialog;
import com.belteren.util.ui.CarInfoDialog;
import com.belteren.util.ui.GoodsInfoDialog;
import com.belteren.util.ui.MarqueeTextView;
import com.belteren.util.ui.MyTransformation;
import com.belteren.util.ui.PopChoseRoleNewMenu;
import com.belteren.util.ui.PopMenu;
import com.belteren.util.ui.ViewPagerCompat;
import com.belteren.util.ui.popNewMenu;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.CarInfoAdapter;
import com.belteren.whllcz.adapter.GoodsRsAdapter;
import com.belteren.whllcz.adapter.MyViewPagerAdapter;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.CarEntity;
import com.belteren.whllcz.entity.ChoseItemEntriy;
import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.JdSettingEntity;
import com.belteren.whllcz.entity.JsonCar;
import com.belteren.whllcz.entity.JsonJdSetting;
import com.belteren.whllcz.entity.JsonNotice;
import com.belteren.whllcz.entity.JsonYdEntity;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.entity.NewsEntity;
import com.belteren.whllcz.entity.UserEntity;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.jjypt_notice_gl;
import com.belteren.whllcz.utils.BDLocUtil;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDatePicker;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.MainApplication;
import com.belteren.whllcz.utils.ServerUtil;
import com.belteren.whllcz.utils.city.SelectCityActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * The activity is its own click, list, load, refresh and geocoder listener. Every view that
 * registers it is routed to onClick and handled by view id.
 */
public class HyMapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener, OnGetGeoCoderResultListener {


    /**
     * Name of an asset under customConfigdir. getCustomStyleFilePath copies it into app storage so
     * the map style loader can read it from a plain file path.
     */
    private static final String CUSTOM_FILE_NAME_GRAY = "custom_map_config_cx.json";
    private GoodsRsAdapter adapter;
    private CarInfoAdapter carAdapter;
    private BMapManager mBMapManager;
    private MapView mMapView;
    private PopChoseRoleNewMenu myChoseRole;
    private PopMenu popChose;
    /**
     * Start point that setMark mirrors; it holds the coordinates last marked on the map.
     */
    private MyLocation myLoc_start = new MyLocation();
    private ImageView img_my_loc;
    private LoadListView ls_goods_rs;
    private TextView tv_cartl,tv_send_address,tv_receive_address, tv_address_km;
    private ImageButton btn_menu, img_back_myloc;
    private Button btn_change_res,btn_qd;
    private Button btn_qd_setting;
    private RelativeLayout l_qd_service;
    private ImageButton ib_close_list, btn_change_role;
    private Button btn_refresh;
    private RelativeLayout rl_search, rl_refresh, l_car_service, l_address_service;
    private LinearLayout ll_send_goods;
    private LinearLayout ll_title;
    private ImageView image_open_close, image_max, image_search, image_left, image_right;
    private RelativeLayout rl_open_bar, rl_change_res, rl_news;
    /**
     * is_max tracks whether the result panel l_car_service is expanded to two thirds of the
     * display height (true) or collapsed to 510 px (false). is_close is only ever set to true, by
     * the two reset methods.
     */
    private boolean is_close = false, is_max = false;
    private TextView tv_street_nums, tv_my_address, tv_query_sx,tv_role_name;
    private TextView tv_unReadNums;
    private EditText ed_search_content;
    private MarqueeTextView tv_notice_content;
    private ImageView imge_close_notice;
    private RelativeLayout rl_notice;

    private RelativeLayout rl_search_zb;
    private ImageButton img_search_zb;
    /**
     * Parallel arrays filled by setMenus, where label i goes with icon i. Menu clicks are
     * dispatched by comparing the label text, not the index.
     */
    private Drawable[] drawables = new Drawable[0];
    private String[] myMenuInfo = new String[0];
    /**
     * Role names offered by popChoseRole, where the picked position plus one becomes role_type: 1
     * logistics provider, 2 shipper, 3 vehicle owner, 4 TMS shipper.
     */
    private String[] myMenuRole = new String[]{"物流商", "货主", "车主", "TMS货主"};

    // 车类型
    private List<View> carTypeViewList;
    /**
     * Current results: cars for roles 1 and 2, waybills for role 3. Worker threads replace these
     * lists, and initQuery empties them.
     */
    private List<CarEntity> carDataList;
    private List<YDEntity> dataList;
    /**
     * carTypeList comes from queryCarType and feeds both the car-type pager and the filter popup.
     * carModelList comes from queryLength and feeds only the popup. Worker threads replace both
     * lists wholesale.
     */
    private List<BaseData> carTypeList = new ArrayList<>();
    private List<BaseData> carModelList = new ArrayList<>();
    /**
     * Radius options built in init with ids 5, 10, 15 and 20 and texts such as '15km'.
     */
    private List<BaseData> carDistinceList = new ArrayList<>();
    private List<ChoseItemEntriy> carTypeitems = new ArrayList<>();
    private List<ChoseItemEntriy> carLengthitems = new ArrayList<>();
    private List<ChoseItemEntriy> roleitems = new ArrayList<>();
    private List<jjypt_notice_gl> noticeList;
    private ViewPagerCompat viewPager_car_type;
    private YDEntity ydInfo;


    //百度定位SDK
    //声明LocationClient类
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    private int chose_type = 1;
    /**
     * chose_car_type_length has the form 'typeId_lengthId'. Queries split it on '_' and use part 0
     * as the car type and part 1 as the length, so the default '-1_-1' sends -1 for both. qd_city
     * and zd_city are the start and destination city filters, where '-1' means nationwide.
     */
    private String chose_car_type_length = "-1_-1", qd_city = "-1", zd_city = "-1";
    private int address_type = 0;
    private boolean is_getloc = false;
    /**
     * Current role, defaulting to shipper (2). It is persisted under 'role_type' in preferences,
     * which several requests read. Roles 1 and 2 search for cars; role 3 searches for cargo and
     * takes orders.
     */
    private int role_type = 2;
    private BitmapDescriptor mbitmap = null;

    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Start and end coordinates of the shipment being drafted. They are filled by the address
     * pickers and by setMark, then handed to FdActivity and macthOrder.
     */
    private double str_lat;
    private double str_lng;
    private double end_lat;
    private double end_lng;
    private String send_address_city;
    private String receive_address_city;

    private Button btn_time_ss;
    private Button btn_time_yy;
    private Button btn_time_jj;
    private RelativeLayout re_yy_time;
    private TextView tv_yy_time;
    /**
     * Latest usable device position from MyLocationListener. It stays null until the first one
     * arrives, and until then the back-to-my-location button does nothing.
     */
    private MyLocation myLocation;

    /**
     * Order broadcast receiver and its filter, created by getMessage once order taking goes
     * online. onResume re-registers and onPause unregisters the receiver while it exists.
     */
    private IntentFilter mFilter;
    private BroadcastReceiver mReceiver;
    /**
     * what codes handled by MyHandler. Success and failure pairs often share a magnitude with
     * opposite sign, such as 101 and -101 or 1031 and -1031.
     */
    private static final int MESSAGE_GET_DATA_FAIL = -100;
    private static final int MESSAGE_GET_DATA_INFO = 100;
    private static final int MESSAGE_QUERY_CAR_SUCCESS = 101;
    private static final int MESSAGE_QUERY_CAR_FAIL = -101;
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_HAS_NO_PHONE = -3;
    private static final int MESSAGE_HAS_PHONE = 3;
    private static final int MESSAGE_JD_CAR_ERROR = 16;
    private static final int MESSAGE_JD_CHECK_RZ_SUCCESS = 18;
    private static final int MESSAGE_JD_CHECK_RZ_FAIL = -19;
    private static final int MESSAGE_JD_CAR_RZ_ERROR = 17;
    private static final int MESSAGE_QUERY_NEAE_CAR_SUCCESS = 109;
    private static final int MESSAGE_QUERY_NEAE_CAR_FAIL = -109;
    private static final int MESSAGE_ORDER_NO_PAY = 3009;
    private static final int MESSAGE_TIME_OUT = 3007;
    private static final int MESSAGE_ORDER_CANCEL_SUCCESS = 3010;
    private static final int MESSAGE_ORDER_TIMEOUTCANCEL_SUCCESS = 3015;
    private static final int MESSAGE_PJ_SUCCESS = 3006;
    private static final int MESSAGE_CANCEL_OUTTIMES = 3012;
    private static final int MESSAGE_JD_UER_RZ_ERROR = 15;
    private static final int MESSAGE_JD_UER_ERROR = 14;
    private static final int MESSAGE_NO_CAR = 3014;
    private static final int MESSAGE_OP_SUCCESS = 4001;
    private static final int MESSAGE_OP_STOP_SUCCESS = 4002;
    private static final int MESSAGE_FOCUS_SUCCESS = 1031;
    private static final int MESSAGE_FOCUS_FAIL = -1031;
    private static final int MESSAGE_FOCUS_REPT = 1032;
    private static final int MESSAGE_FOCUS_DEL_SUCCESS = 1033;
    private static final int MESSAGE_FOCUS_DEL_FAIL = -1033;
    private static final int MESSAGE_HAS_XC_ING = 3008;
    private static final int MESSAGE_ORDER_GET_CAR = 3003;
    private static final int MESSAGE_ORDER_GET_CAR_FAIL = -12;
    public static final int MESSAGE_NET_ERROR_MACH_ORDER = -13;
    private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 6;
    private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -6;
    private static final int MESSAGE_BASEDATA_CARLENGTH_SUCCESS = 7;
    private static final int MESSAGE_BASEDATA_CARLENGTH_FAIL = -7;
    private static final int MESSAGE_UNREADNUMS_SUCCESS = 5001;
    private static final int MESSAGE_UNREADNUMS_FAIL = -5001;
    private static final int MESSAGE_NO_SET_CAR = 4003;
    private static final int MESSAGE_GET_SUCCESS = 3001;
    private static final int MSG_GET_USER_INFO_SUCCESS = 8001;
    private static final int MSG_GET_USER_INFO_FAIL = -8001;
    private static final int MESSAGE_NO_SET_JD_CAR = -20;
    private static final int MESSAGE_QUERY_NOTICE_SUCCESS =118;
    private static final int MESSAGE_QUERY_NOTICE_FAIL =-118;
    public static final int MSG_CHECK_SUCCESS_NOPAY = 3004;
    public static final int MSG_CHECK_SUCCESS_XCING = 3005;
    private int query_data_type;


    private BaiduMap mBaiduMap;
    private Button btn_getCarServer;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * The worker threads in this class post their outcomes through it instead of touching views
     * themselves.
     */
    private MyHandler myHandler = new MyHandler();

    //反地理编码
    private GeoCoder mSearch = null;
    /**
     * Center used for nearby searches and for going online. It is set by reverse geocoding of the
     * map center, by the first location reading, by search results and by the saved order-taking
     * start, and it stays null until one of these happens.
     */
    private LatLng nowLoc;
    private Overlay myMark;
    private InfoWindow mInfoWindow;
    private LinearLayout l_gecar;
    /**
     * Target of a favorite add or remove. select_res is a waybill number when res_type is '0' and
     * a car number when res_type is '1'.
     */
    private String select_res = "";
    private String res_type = "0";
    CarInfoDialog carInfoDialog;
    private CarEntity carInfo;
    // 更新请求
    private String url;
    private String content;

    /**
     * Last known zoom level; setMark reapplies it so that re-centering keeps the zoom unchanged.
     */
    private float mapZoom = 16;
    /**
     * Stays true until the first usable location reading, which is the only one allowed to
     * re-center the map.
     */
    private boolean is_frist_loc = true;
    private float map_before_zomm = 0;
    private TextView myNum;
    private NewsEntity myNews;
    popNewMenu myMenu;
    private boolean isPause = false;

    /**
     * Order-taking start address that setJdSetting sends. The GPS string has the form
     * 'longitude,latitude', for example '114.3,30.6', and '-1,-1' means unset.
     */
    private String yd_start_address = "", yd_start_address_gps = "-1,-1", yd_start_city = "";
    /**
     * Screen mode. For shippers, 204 shows the send-goods panel and 202 the address panel. For
     * vehicle owners, 203 shows the order-taking panel and 201 the address panel. btn_change_res
     * flips between the two modes of the current role.
     */
    private int sys_btn_type = 204;
    /**
     * Car type chosen in the pager; it defaults to the first type once setViewpager runs and is
     * passed to FdActivity.
     */
    private String select_car_type = "", select_car_type_name = "";
    private String order_car = "", order_num = "", carType = "";

    private static final int WAIT_TIME_OUT = 120000;
    GoodsInfoDialog goodsInfoDialog;


    private ProgressDialog pd;

    private ProgressDialog prDialog;
    /**
     * Request codes for the start and destination city pickers. Their result carries the
     * 'selected_city' extra.
     */
    private static final int RECODE_QD = 1000;//起点
    private static final int RECODE_ZD = 1001;//终点
    /**
     * Time option for a new shipment: '0', '1' or '2' for the btn_time_ss, btn_time_yy and
     * btn_time_jj buttons. Only '1' shows the reservation time row.
     */
    private String yd_time_type = "0";
    /**
     * Whether order taking is online. It is mirrored into MainApplication.mainInfo under
     * 'online_status' so it survives leaving and returning to the screen.
     */
    private boolean isServiceOpen = false;
    private Intent intent,carGpsService;

    /**
     * Request code for the free-text address search started from the search box.
     */
    public static final int RECODE_SERACH_ADDRESS=1008;
    private BdPhoneDialog dbDialog;
    /**
     * False while order taking is online. The title tap refuses to switch away from the
     * vehicle-owner role until it is true again.
     */
    private boolean is_stop_jd = true;
    /**
     * Order number returned when going online. When it is non-empty, QdActivity opens for it right
     * after the switch to online.
     */
    private String yd_number = "";
    /**
     * Latest trip status from getCheckMyXc; its waybill number drives the resume-trip prompt.
     */
    private YDEntity myYdInfo = new YDEntity();
    private UserEntity userInfo=new UserEntity();
    /**
     * Saved order-taking settings: the first entry returned by getLastJdSet.
     */
    private JdSettingEntity mySet=new JdSettingEntity();
    ClusterManager mClusterManager;
    List<MyItem> items;
    private CustomDatePicker customDatePicker1;
    /**
     * Set just before getCheckISCanJd runs. It is true when a quote from the goods dialog started
     * the check and false when the go-online button did, and it decides what a successful check
     * does.
     */
    private boolean is_bj=false;
    /**
     * Request code for the unknown-sources settings screen. Returning from it with RESULT_OK
     * reopens the update dialog.
     */
    public static final int REQUEST_CODE_APP_INSTALL=1110;
    private CustomProgressDialog mDialog;
    Timer mTimer;
    private TimerTask mTimerTask;
    private static final int MESSAGE_QUERY_DATA = 30;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持屏幕常亮
        // 设置自定义样式
        MapView.setCustomMapStylePath(getCustomStyleFilePath(this, CUSTOM_FILE_NAME_GRAY));
        // The custom style path was registered just above, before init constructs the MapView.
        // init also loads the preferences and views that initDatePicker and the later steps use.
        setContentView(R.layout.activity_hy_map);
        init();
        initDatePicker();
        checkNoticeQx();
    }

    /**
     * Binds the push account to the stored userID. It runs on every resume; failures are logged
     * and shown as a toast with the error code and message.
     */
    public void registerXg() {
        XGPushManager.bindAccount(this, sp.getString("userID", ""), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.d("TPush", "注册成功");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                showToast("注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }


    /**
     * Finds the views, restores the role, starts location updates and reverse geocoding, then
     * launches the startup requests. sp must be loaded first because change_role and the requests
     * read it. mBaiduMap must exist before change_role, whose initQuery clears it. The role is
     * applied before location starts, so sys_btn_type is known when the first reading arrives.
     */
    public void init() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        ll_send_goods = findViewById(R.id.ll_send_goods);
        l_qd_service=findViewById(R.id.l_qd_service);
        ls_goods_rs = findViewById(R.id.ls_goods_rs);
        img_back_myloc = findViewById(R.id.img_back_myloc);
        img_back_myloc.setOnClickListener(this);
        ed_search_content = findViewById(R.id.ed_search_content);
        ed_search_content.setOnClickListener(this);
        tv_address_km = findViewById(R.id.tv_address_km);

        // The map view is created in code and added to rlMap. Its map object is fetched once here
        // and reused everywhere.
        mMapView = new MapView(this, new BaiduMapOptions());
        mBaiduMap = mMapView.getMap();
        RelativeLayout rlMap = findViewById(R.id.rlMap);
        rlMap.addView(mMapView);
        // 隐藏缩放控件
        mMapView.showZoomControls(false);
        // 打开自定义地图开关
        MapView.setMapCustomEnable(true);

        l_car_service = findViewById(R.id.l_car_service);
        ll_title = findViewById(R.id.ll_title);
        ll_title.setOnClickListener(this);
        tv_role_name=findViewById(R.id.tv_role_name);
        rl_open_bar = findViewById(R.id.rl_open_bar);
        image_open_close = findViewById(R.id.image_open_close);
        image_open_close.setOnClickListener(this);
        image_max = findViewById(R.id.image_max);
        image_max.setOnClickListener(this);
        tv_query_sx = findViewById(R.id.tv_query_sx);
        tv_query_sx.setOnClickListener(this);
        rl_news = findViewById(R.id.rl_news);
        rl_news.setOnClickListener(this);
        tv_unReadNums = findViewById(R.id.tv_unReadNums);

        // 右上
        btn_change_res = findViewById(R.id.btn_change_res);
        btn_change_res.setOnClickListener(this);
        rl_change_res = findViewById(R.id.rl_change_res);

        tv_my_address = findViewById(R.id.tv_my_address);
        tv_street_nums = findViewById(R.id.tv_street_nums);
        img_my_loc = findViewById(R.id.img_my_loc);
        tv_send_address = findViewById(R.id.tv_send_address);
        tv_send_address.setOnClickListener(this);
        tv_receive_address = findViewById(R.id.tv_receive_address);
        tv_receive_address.setOnClickListener(this);
        l_address_service = findViewById(R.id.l_address_service);

        rl_search_zb = findViewById(R.id.rl_search_zb);
        rl_search = findViewById(R.id.rl_search);
        image_search = findViewById(R.id.image_search);

        tv_notice_content=findViewById(R.id.tv_notice_content);

        imge_close_notice=findViewById(R.id.imge_close_notice);
        imge_close_notice.setOnClickListener(this);
        rl_notice=findViewById(R.id.rl_notice);

        tv_cartl = findViewById(R.id.tv_cartl);
        tv_cartl.setOnClickListener(this);
        ib_close_list = findViewById(R.id.ib_close_list);
        ib_close_list.setOnClickListener(this);
        btn_menu = findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(this);
        btn_change_role = findViewById(R.id.btn_change_role);
        btn_change_role.setOnClickListener(this);

        rl_refresh = findViewById(R.id.rl_refresh);
        btn_refresh = findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);


        img_search_zb = findViewById(R.id.img_search_zb);
        img_search_zb.setOnClickListener(this);

        img_my_loc = findViewById(R.id.img_my_loc);


        // The first run stores the default shipper role; later runs restore the saved role. For
        // example, a saved value of 3 starts the screen in vehicle-owner mode.
        if (sp.getInt("role_type", -1) == -1) {
            edit = sp.edit();
            edit.putInt("role_type", role_type);
            edit.commit();
        } else {
            role_type = sp.getInt("role_type", -1);
        }
        change_role();

        //声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // Options must be applied before start so the first request already uses them.
        initLocation();
        mLocationClient.start();
        // Turns on the my-location layer that MyLocationListener feeds through setMyLocationData.
        mBaiduMap.setMyLocationEnabled(true);

        // 初始化反地理编码
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);

        // Each finished pan or zoom reverse-geocodes the new map center, and the result arrives in
        // onGetReverseGeoCodeResult. setMapSearch later installs an equivalent listener in place
        // of this one.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            /** 手势操作地图，设置地图状态等操作导致地图状态开始改变，该回调函数被执行 * @param status 地图状态改变开始时的地图状态 */
            public void onMapStatusChangeStart(MapStatus status) {
                map_before_zomm = status.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /** 地图状态变化中 * @param status 当前地图状态 */
            public void onMapStatusChange(MapStatus status) { }

            /** 地图状态改变结束 * @param status 地图状态改变结束后的地图状态 */ @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                mapZoom = mBaiduMap.getMapStatus().zoom;
                LatLng mCenterLatLng = mBaiduMap.getMapStatus().target;
                //反地理编码
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
            }
        });

        tvEnd = findViewById(R.id.tvEnd);
        tvEnd.setOnClickListener(this);
        tvStart = findViewById(R.id.tvStart);
        tvStart.setOnClickListener(this);

        btn_time_ss = findViewById(R.id.btn_time_ss);
        btn_time_ss.setOnClickListener(this);
        btn_time_yy = findViewById(R.id.btn_time_yy);
        btn_time_yy.setOnClickListener(this);
        btn_time_jj = findViewById(R.id.btn_time_jj);
        btn_time_jj.setOnClickListener(this);
        re_yy_time = findViewById(R.id.re_yy_time);
        re_yy_time.setOnClickListener(this);
        tv_yy_time= findViewById(R.id.tv_yy_time);

        btn_getCarServer = findViewById(R.id.btn_getCarServer);
        btn_getCarServer.setOnClickListener(this);
        viewPager_car_type = findViewById(R.id.vp_cartype);
        image_left = findViewById(R.id.image_left);
        image_left.setOnClickListener(this);
        image_right = findViewById(R.id.image_right);
        image_right.setOnClickListener(this);
        l_gecar=findViewById(R.id.l_gecar);

        // 接单开始、停止按钮
        btn_qd_setting = findViewById(R.id.btn_qd_setting);
        btn_qd_setting.setOnClickListener(this);
        btn_qd = findViewById(R.id.btn_qd);
        btn_qd.setOnClickListener(this);

        // Each startup request runs on its own thread and reports through myHandler, so replies
        // can arrive in any order. The car type and length requests supply the pager and the
        // filter popup.
        getCarPopChose();
        checkIsHasPhoneNo();
        queryCarType();
        queryLength();
        getVisit();
        checkUpdate();
        queryNotice();
        // Builds the radius options. For i = 3 the id is '15' and the text is '15km'.
        for (int i = 1; i < 5; i++) {
            BaseData entriy = new BaseData();
            entriy.setId(5 * i + "");
            entriy.setText((5 * i) + "km");
            carDistinceList.add(entriy);
        }
        // Shows an info window above the tapped marker. For vehicle owners, the marker carries its
        // waybill under 'ydInfo' (put there by setGoodsMarks). The window then shows the waybill
        // number and addresses, and the list scrolls to the matching row. For other roles the
        // window text stays as inflated.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                View view = LayoutInflater.from(HyMapActivity.this).inflate(R.layout.map_infowindow_item, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_info_content);
                if(role_type==3){
                    Bundle bundle = marker.getExtraInfo();
                    ydInfo = (YDEntity) bundle.getSerializable("ydInfo");
                    textView.setText("单号：" + ydInfo.getYd_number() + "\n起始地：" + (ydInfo.getSend_address() == null ? "" : ydInfo.getSend_address()) + "\n目的地：" + (ydInfo.getReceive_address() == null ? "" : ydInfo.getReceive_address()));
                    for(int i=0;i<dataList.size();i++){
                        if(dataList.get(i).getYd_number().equals(ydInfo.getYd_number())){
                            // The list position is the data index plus one, matching the minus one
                            // in onItemClick; for example, the waybill at index 0 scrolls to
                            // position 1.
                            ls_goods_rs.setSelectionFromTop(i+1,0);
                            break;
                        }
                    }
                }
                LatLng start_ll = marker.getPosition();
                BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
                // The offset of -10 places the window 10 px above the marker point, and tapping
                // the window closes it.
                mInfoWindow = new InfoWindow(bd, start_ll, -10, new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true consumes the tap so the map does not treat it further.
                return true;
            }
        });
        // Intent for the background location service. It is started when order taking goes online
        // and stopped when it goes offline.
        carGpsService=new Intent(this, CarLocationService.class);
    }

    /**
     * Limits the reservation picker to the span from now to the same time tomorrow, in 'yyyy-MM-dd
     * HH:mm' form. Built at 09:30, it allows choices up to 09:30 the next day. The bounds are
     * fixed when onCreate runs, not when the picker opens.
     */
    private void initDatePicker() {
        String beginTimestamp;
        String endTimestamp;
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        beginTimestamp=sdf.format(new Date());
        endTimestamp=sdf.format(calendar.getTime());

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                // The picker can report the literal text 'null'. Both that text and a real null
                // leave the previously chosen time in place.
                if(time!=null&&!time.equals("null")){
                    tv_yy_time.setText(time);
                }

            }
        }, beginTimestamp, endTimestamp);
        customDatePicker1.showSpecificTime(true); // 显示时和分
        customDatePicker1.setIsLoop(false); // 不允许循环滚动
    }

    /**
     * Copies the named style asset into the app's private files directory, replacing any older
     * copy, and returns the file's absolute path. The whole asset is read into one buffer sized by
     * available(). A copy failure is logged; the method returns null when closing a stream fails.
     */
    private String getCustomStyleFilePath(Context context, String customStyleFileName) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        String filePath = null;
        try {
            inputStream = context.getAssets().open("customConfigdir/" + customStyleFileName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filePath = context.getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" + customStyleFileName);
            // Deleting first makes every launch write a fresh copy of the asset.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            Log.e("CustomMapDemo", "Copy custom style file failed", e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Log.e("CustomMapDemo", "Close stream failed", e);
                return null;
            }
        }

        return filePath + "/" + customStyleFileName;
    }


    /**
     * Requests high-accuracy readings in bd09ll coordinates, the system the map draws in, with
     * address, location description and nearby POIs included. setScanSpan(10000) makes
     * MyLocationListener fire about every 10 seconds.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setCoorType("bd09ll");//返回百度经纬度坐标
        option.setScanSpan(10000);//每10秒发起一次定位请求
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
    }

    /**
     * mSearch is only ever asked for reverse geocoding, so forward results need no handling.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    /**
     * Handles the center point of each finished map move; failed lookups are ignored. In
     * vehicle-owner mode 203, the address becomes the order-taking start and is saved through
     * setJdSetting without re-marking the map. In every other case setMark re-centers and
     * relabels, and modes 201 and 202 swap the result panel for the address panel.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            // nowLoc follows the map center, so the next nearby search uses the point the user
            // panned to, not the device position.
            nowLoc = result.getLocation();
            if(role_type==3&&sys_btn_type==203){
                // The address text is district + street + street number, the same shape
                // MyLocationListener builds.
                yd_start_address = result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber;
                // Stored as 'longitude,latitude', the same order the 2001 handler case parses
                // back.
                yd_start_address_gps = result.getLocation().longitude+","+result.getLocation().latitude;
                yd_start_city=result.getAddressDetail().city;
                setJdSetting();
                return;
            }
            setMark(result.getLocation(), result.getAddressDetail().city, result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber);
            if(sys_btn_type==201||sys_btn_type==202){
                l_car_service.setVisibility(View.GONE);
                l_address_service.setVisibility(View.VISIBLE);
            }
        }

    }

    /*
     * 显示车辆信息
     * */
    public void showCarInfo(int position) {
        // Opens the detail dialog for the car at this index of carDataList. The favorite button
        // removes the favorite when is_foucs is '1' and adds it otherwise. The call button opens
        // the dialer only when the owner's phone number is present.
        carInfo = carDataList.get(position);
        carInfoDialog = new CarInfoDialog(this, carInfo);
        carInfoDialog.setClicklistener(new CarInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {
                select_res = carInfo.getCarNumber();
                res_type = "1";
                if ("1".equals(carInfo.getIs_foucs())) {
                    delFocus();
                } else {
                    setResFocus();
                }
            }

            @Override
            public void call() {
                if (carInfo.getCz_tel() != null && !"".equals(carInfo.getCz_tel())) {
                    Uri uri = Uri.parse("tel:" + (carInfo.getCz_tel() == null ? "" : carInfo.getCz_tel().trim()).trim());
                    Intent it = new Intent(Intent.ACTION_DIAL, uri);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(it);
                }
                carInfoDialog.cancel();
            }
        });
        carInfoDialog.show();
    }

    /*
     * 显示货物信息
     * */
    public void showGoodsInfo(int position) {
        // Opens the waybill dialog for this index of dataList. The quote button proceeds only when
        // the waybill status is '0' and the saved role is 3. It then runs the order-taking
        // eligibility check with is_bj set, so a successful check opens the quote screen instead
        // of going online.
        ydInfo = dataList.get(position);
        goodsInfoDialog = new GoodsInfoDialog(this, ydInfo,true);
        goodsInfoDialog.setClicklistener(new GoodsInfoDialog.ClickListenerInterface() {
            @Override
            public void sc() {
                select_res = ydInfo.getYd_number();
                res_type = "0";
                if ("1".equals(ydInfo.getIs_foucs())) {
                    delFocus();
                } else {
                    setResFocus();
                }
            }

            @Override
            public void call() {

            }

            @Override
            public void bj() {
                if("0".equals(ydInfo.getYd_status())){
                    if(3==sp.getInt("role_type",-1)){
                        is_bj=true;
                        getCheckISCanJd();
                    }else{
                        showToast("当前角色无法报价");
                    }
                }else{
                    showToast("当前状态无法报价");
                }
            }
        });
        goodsInfoDialog.show();
    }

    /*
     * 点出地址
     * @param lat_lng 位置
     * @param city 城市
     * @param address 地址描述
     * */
    public void setMark(LatLng lat_lng, String city, String address) {
        // Marks a point as the current start. It updates the city and address labels, stores the
        // coordinates as the shipment start, re-centers the map at the current zoom and restarts
        // the position pulse. A null or empty city keeps the previous city labels and qd_city. An
        // address that is null or the text 'null' clears the address labels.
        if (city != null && !"".equals(city)) {
            tv_my_address.setText(city);
            tv_send_address.setText(city);
            // The city also becomes the start-city filter that getDdList sends.
            qd_city = city;
        }
        myLoc_start.setLat(lat_lng.latitude);
        myLoc_start.setLng(lat_lng.longitude);
        str_lat = lat_lng.latitude;
        str_lng = lat_lng.longitude;
        if (address != null && !address.equals("null")) {
            tvStart.setText(address);
            tv_street_nums.setText(address);
        } else {
            tvStart.setText("");
            tv_street_nums.setText("");
        }
        // Rebuilding the status with the current zoom means re-centering never zooms in or out.
        mapZoom = mBaiduMap.getMapStatus().zoom;
        MapStatus mMapStatus = new MapStatus.Builder().target(lat_lng).zoom(mapZoom).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // Installing a new AnimationDrawable and calling start restarts the pulse on img_my_loc
        // each time.
        AnimationDrawable animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_myloc);
        img_my_loc.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
    }


    /**
     * Plots the nearby cars as clustered markers. The icon colour follows the car type name: box
     * green, refrigerated blue, high-rail red, semi-trailer orange, anything else the default car.
     * Coordinates are parsed from strings and passed through BDLocUtil.ConverGpsToBd; a parse
     * failure throws, and the success handler catches it. Afterwards the map centers on nowLoc at
     * the current zoom. An empty list only shows a no-data toast.
     */
    public void setCarMarks() {
        if (carDataList != null && carDataList.size() > 0) {
            mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap);
            items = new ArrayList<>();
            for (CarEntity entity : carDataList) {
                if (entity.getCar_type_name().contains("厢式")) {
                    mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_green);
                } else if (entity.getCar_type_name().contains("冷藏")) {
                    mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue);
                } else if (entity.getCar_type_name().contains("高栏")) {
                    mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_red);
                } else if (entity.getCar_type_name().contains("半挂")) {
                    mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_orange);
                } else {
                    mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car);
                }
                LatLng pt = BDLocUtil.ConverGpsToBd(new LatLng(Double.parseDouble(entity.getLoc_lat()), Double.parseDouble(entity.getLoc_lng())));
                MyItem item = new MyItem(pt, mbitmap);
                items.add(item);
            }
            mClusterManager.addItems(items);
            // The cluster manager takes over map status changes and marker taps so it can regroup
            // items when the zoom changes. This also replaces the info-window marker listener
            // installed in init.
            mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
            mBaiduMap.setOnMarkerClickListener(mClusterManager);
            mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
                @Override
                public boolean onClusterClick(Cluster<MyItem> cluster) {
                    return false;
                }
            });
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
                @Override
                public boolean onClusterItemClick(MyItem item) {
                    return false;
                }
            });
            MapStatus mMapStatus = new MapStatus.Builder().target(nowLoc).zoom(mBaiduMap.getMapStatus().zoom).build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        } else {
            showToast("无相关数据");
        }
    }

    /*
     *设置货源点
     * */
    public void setGoodsMarks() {
        if (dataList != null && dataList.size() > 0) {
            for (YDEntity entity : dataList) {
                if (entity.getSend_address_lat() != null && !"".equals(entity.getSend_address_lat()) && entity.getSend_address_lng() != null && !"".equals(entity.getSend_address_lng())) {
                    if(entity.getChild()==null||entity.getChild().size()<=0){
                        continue;
                    }
                    if (((GoodsInfo) entity.getChild().get(0)).getGoods_type_name().contains("冻")) {
                        mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_ldhw);
                    } else if (((GoodsInfo) entity.getChild().get(0)).getGoods_type_name().contains("大宗")) {
                        mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_dzhw);
                    } else {
                        mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_pthw);
                    }
                    LatLng pt = new LatLng(Double.parseDouble(entity.getSend_address_lat()), Double.parseDouble(entity.getSend_address_lng()));
                    //构建MarkerOption，用于在地图上添加Marker
                    OverlayOptions option = new MarkerOptions()
                            .position(pt)
                            .yOffset(-8)
                            .icon(mbitmap).draggable(false);
                    // The label shows the first goods type name in black on white at the marker's
                    // point.
                    OverlayOptions textOption = new TextOptions()
                            .bgColor(0xFFFFFFFF)
                            .fontSize(30)
                            .fontColor(0xFF000000)
                            .text(((GoodsInfo) entity.getChild().get(0)).getGoods_type_name())
                            .rotate(0)
                            .position(pt);
                    //在地图上添加Marker，并显示
                    Marker addMarker = (Marker) mBaiduMap.addOverlay(option);
                    // The waybill travels on the marker under 'ydInfo' so the marker click
                    // listener can show it.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("ydInfo", entity);
                    addMarker.setExtraInfo(bundle);
                    mBaiduMap.addOverlay(textOption);
                }
            }
        } else {
            showToast("无相关数据");
        }
    }

    /**
     * Clears every overlay, marks only this waybill with the same icon and label rules as
     * setGoodsMarks, and centers on it at the current zoom.
     */
    public void setGoodsSingleMark(YDEntity entity) {
        mBaiduMap.clear();
        if (entity.getSend_address_lat() != null && !"".equals(entity.getSend_address_lat()) && entity.getSend_address_lng() != null && !"".equals(entity.getSend_address_lng()) && entity != null) {
            if (((GoodsInfo) entity.getChild().get(0)).getGoods_type_name().contains("冻")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_ldhw);
            } else if (((GoodsInfo) entity.getChild().get(0)).getGoods_type_name().contains("大宗")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_dzhw);
            } else {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_pthw);
            }
            LatLng pt = new LatLng(Double.parseDouble(entity.getSend_address_lat()), Double.parseDouble(entity.getSend_address_lng()));
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(pt)
                    .yOffset(-8)
                    .icon(mbitmap).draggable(false);
            OverlayOptions textOption = new TextOptions()
                    .bgColor(0xFFFFFFFF)
                    .fontSize(30)
                    .fontColor(0xFF000000)
                    .text(((GoodsInfo) entity.getChild().get(0)).getGoods_type_name())
                    .rotate(0)
                    .position(pt);
            //在地图上添加Marker，并显示
            Marker addMarker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("ydInfo", entity);
            addMarker.setExtraInfo(bundle);
            mBaiduMap.addOverlay(textOption);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(pt)
                    .zoom(mBaiduMap.getMapStatus().zoom)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }

    /**
     * Clears every overlay and shows only this car, using the icon colours from setCarMarks. It is
     * a plain marker at zIndex 10 that carries the car under 'carInfo', and the map then centers
     * on it at the current zoom.
     */
    public void setCarSingleMark(CarEntity entity) {
        mBaiduMap.clear();
        if (entity.getLoc_lat() != null && !"".equals(entity.getLoc_lat()) && entity.getLoc_lng() != null && !"".equals(entity.getLoc_lng()) && entity != null) {
            if (entity.getCar_type_name().contains("厢式")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_green);
            } else if (entity.getCar_type_name().contains("冷藏")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_blue);
            } else if (entity.getCar_type_name().contains("高栏")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_red);
            } else if (entity.getCar_type_name().contains("半挂")) {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_car_orange);
            } else {
                mbitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car);
            }
            LatLng pt = BDLocUtil.ConverGpsToBd(new LatLng(Double.parseDouble(entity.getLoc_lat()), Double.parseDouble(entity.getLoc_lng())));
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(pt)
                    .yOffset(-15)
                    .icon(mbitmap).zIndex(10).draggable(false);
            //在地图上添加Marker，并显示
            Marker addMarker = (Marker) mBaiduMap.addOverlay(option);
            Bundle bundle = new Bundle();
            bundle.putSerializable("carInfo", entity);
            addMarker.setExtraInfo(bundle);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(pt)
                    .zoom(mBaiduMap.getMapStatus().zoom)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            //改变地图状态
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }
    }


    /**
     * Rebuilds the side menu for the current role, with userInfo passed to the popup. Roles 1 and
     * 2 get the quote-management entry, and role 3 gets its own quote list instead. Any other role
     * keeps the arrays from the previous call, which are empty at first. Because clicks are
     * matched by label text, a renamed label must also be renamed in its click branch.
     */
    public void setMenus() {
        myMenu = new popNewMenu(this,userInfo);
        Resources resources = this.getResources();
        if (role_type == 1 || role_type == 2) {
            myMenuInfo = new String[]{"我的运单","竞价运单", "报价管理", "我的收藏", "我的线路", "我的钱包","联系客服","设置"};
            drawables = new Drawable[]{resources.getDrawable(R.drawable.icon_menu_yd),resources.getDrawable(R.drawable.icon_menu_jjd), resources.getDrawable(R.drawable.icon_menu_bjgl)
                    , resources.getDrawable(R.drawable.icon_menu_mysc), resources.getDrawable(R.drawable.icon_menu_yd), resources.getDrawable(R.drawable.icon_wdqb),resources.getDrawable(R.drawable.icon_lxkf), resources.getDrawable(R.drawable.icon_menu_set)};
        } else if (role_type == 3) {
            myMenuInfo = new String[]{"我的运单", "竞价运单","我的报价单", "我的收藏", "我的线路", "我的钱包","联系客服", "设置"};
            drawables = new Drawable[]{resources.getDrawable(R.drawable.icon_menu_yd),resources.getDrawable(R.drawable.icon_menu_jjd), resources.getDrawable(R.drawable.icon_menu_bjgl), resources.getDrawable(R.drawable.icon_menu_mysc), resources.getDrawable(R.drawable.icon_menu_yd), resources.getDrawable(R.drawable.icon_wdqb),resources.getDrawable(R.drawable.icon_lxkf), resources.getDrawable(R.drawable.icon_menu_set)};
        }
        myMenu.addItems(myMenuInfo, drawables);
        myMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myMenuInfo[position].equals("消息")) {
                    intent2Activity(MyNewsActivity.class);
                } else if (myMenuInfo[position].equals("发货")) {
                    intent2Activity(YdFbActivity.class);
                } else if (myMenuInfo[position].equals("抢单")) {
                    intent2Activity(QdHomeActivity.class);
                } else if (myMenuInfo[position].equals("我的运单")) {
                    intent2Activity(MyDdListActivity.class);
                } else if (myMenuInfo[position].equals("会员充值")) {
                    Intent intent = new Intent(HyMapActivity.this, Pay_chargeActivity.class);
                    startActivityForResult(intent, 2000);
                    myMenu.dismiss();
                } else if (myMenuInfo[position].equals("认证")) {
                    intent2Activity(HyRzActivity.class);
                } else if (myMenuInfo[position].equals("我的收藏")) {
                    intent2Activity(MyFocusResActivity.class);
                } else if (myMenuInfo[position].equals("我的线路")) {
                    intent2Activity(MyLineNewListActivity.class);
                } else if (myMenuInfo[position].equals("在线招聘")) {
                    intent2Activity(ZxzpActivity.class);
                } else if (myMenuInfo[position].equals("二手交易")) {
                    intent2Activity(MyEscGlActivity.class);
                } else if (myMenuInfo[position].equals("开票管理")) {
                    intent2Activity(FpglActivity.class);
                } else if (myMenuInfo[position].equals("设置")) {
                    intent2Activity(MySettingActivity.class);
                } else if (myMenuInfo[position].equals("竞价运单")) {
                    intent2Activity(MyYdListActivity.class);
                } else if (myMenuInfo[position].equals("我的报价单")) {
                    intent2Activity(NewOfferActivity.class);
                } else if (myMenuInfo[position].equals("报价管理")) {
                    intent2Activity(ZbglActivity.class);
                } else if (myMenuInfo[position].equals("TMS运单查询")) {
                    intent2Activity(DdLocSearchActivity.class);
                } else if (myMenuInfo[position].equals("收款单")) {
                    intent2Activity(CollectionActivity.class);
                } else if (myMenuInfo[position].equals("付款单")) {
                    intent2Activity(PaymentActivity.class);
                } else if (myMenuInfo[position].equals("我的银行卡")) {
                    intent2Activity(BankActivity.class);
                } else if (myMenuInfo[position].equals("TMS配载")) {
                    intent2Activity(PzglActivity.class);
                }else if (myMenuInfo[position].equals("联系客服")){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HyMapActivity.this);
                    alertDialogBuilder.setMessage("是否联系客服？");
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ACTION_DIAL only fills in the number; the user still starts the call
                            // from the dialer.
                            Uri uri = Uri.parse("tel:" + "0000-0000000");
                            Intent it = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(it);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                }else if (myMenuInfo[position].equals("我的钱包")) {
                    intent2Activity(MyWalletActivity.class);
                }
                // Every click closes the menu, including clicks that only opened a dialog.
                myMenu.dismiss();
            }
        });
    }

    /**
     * Prepares the car filter popup once. Confirming copies the selection into the filter label,
     * chose_car_type_length and the radius label, then re-runs the query for the current role. An
     * empty selection restores the placeholder label '车长车型'.
     */
    public void getCarPopChose() {
        popChose = new PopMenu(this);
        popChose.setChoseListener(new PopMenu.MyClickListener() {
            @Override
            public void comfirmChose(View v) {
                popChose.dismiss();
                tv_cartl.setText("".equals(popChose.getSelected_items()) ? "车长车型" : popChose.getSelected_items());
                chose_car_type_length = popChose.getSelected_items_ids();
                tv_address_km.setText(popChose.getSelected_car_distince());
                queryData();
            }

            @Override
            public void cancelChose(View v) {

            }
        });
        popChose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Runs the search for the current role: nearby cars for roles 1 and 2, waybills for role 3.
     * Role 4 runs neither.
     */
    public void queryData() {
        if (role_type == 1 || role_type == 2) {
            queryNearCars();

        } else if (role_type == 3) {
            getDdList();
        }
    }

    /**
     * Builds the role picker. Positions 0 to 3 become role_type 1 to 4 and are applied at once;
     * for example, tapping the third entry sets role 3.
     */
    public void popChoseRole() {
        myChoseRole = new PopChoseRoleNewMenu(this);
        myChoseRole.addItems(myMenuRole);
        myChoseRole.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                role_type = position + 1;
                change_role();
                myChoseRole.dismiss();
            }
        });
    }


    /**
     * Applies role_type to the screen: the title label, the mode, the panels and the list button
     * text, then saves it. Vehicle owners start in mode 203 and also fetch their saved
     * order-taking start; every other role starts in mode 204. Each switch refreshes user info
     * (and through it the menu), clears results and map, and checks for a trip in progress.
     */
    public void change_role() {
        if(role_type==3){
            tv_role_name.setText("我要找货");
            sys_btn_type=203;
            ll_send_goods.setVisibility(View.GONE);
            l_qd_service.setVisibility(View.VISIBLE);
            btn_change_res.setText("货源列表");
            getLastJdSet();
        }else{
            tv_role_name.setText("我要找车");
            sys_btn_type=204;
            ll_send_goods.setVisibility(View.VISIBLE);
            l_qd_service.setVisibility(View.GONE);
            btn_change_res.setText("车源列表");
        }
        edit = sp.edit();
        edit.putInt("role_type", role_type);
        edit.commit();
        getUserInfo();
        // 每次切换角色重置
        initQuery();
        getCheckMyXc();
    }

    /**
     * Shows the waybill list, or the refresh panel when there are no waybills. A new adapter is
     * bound on every call, with this activity as the load and refresh callback. Row taps read the
     * row index from the view tag: the details view needs is_vip '1', and the phone button dials
     * the sender.
     */
    private void showGoodsList() {
        if (dataList != null && dataList.size() > 0) {
            ls_goods_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            adapter = null;
            if (adapter == null) {
                ls_goods_rs.setInterface(this, this);
                adapter = new GoodsRsAdapter(HyMapActivity.this, dataList);
                adapter.setOnInnerItemOnClickListener(new GoodsRsAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position;
                        position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.rl_goods_info:
                                if (sp.getString("is_vip", "").equals("1")) {
                                    showGoodsInfo(position);
                                } else {
                                    showToast("请先开通会员");
                                }
                                break;
                            case R.id.ibTel:
                                Uri uri = Uri.parse("tel:" + (dataList.get(position).getYd_sender_tel() == null ? "" : dataList.get(position).getYd_sender_tel().trim()));
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                                break;
                        }
                    }
                });
                ls_goods_rs.setAdapter(adapter);
            } else {
                adapter.onDataChange(dataList);
            }
        } else {
            ls_goods_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server whether the user has a phone number bound. 'ERROR1' anywhere in the reply
     * means a network error. Any other reply without 'true', or an exception, counts as no phone
     * and brings up the binding dialog.
     */
    private void checkIsHasPhoneNo() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/checkPhone", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("true")) {
                            myHandler.sendEmptyMessage(MESSAGE_HAS_PHONE);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_HAS_NO_PHONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_HAS_NO_PHONE);
                }
            }
        });
        t.start();
    }

    /**
     * Removes the favorite named by select_res for this user. 'error' is tested before 'ok', so a
     * reply containing both counts as a failure, and a reply with neither also fails.
     */
    private void delFocus() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    pairs.add(select_res);
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/delResByResID", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("error")) {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                        } else if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_FOCUS_DEL_FAIL);
                }
            }
        });
        t.start();
    }

    /**
     * Adds select_res as a favorite of kind res_type through a form POST. 'error_repeat' is tested
     * before 'ok' and maps to the already-saved message.
     */
    private void setResFocus() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    pairs.put("hy_id", sp.getString("userID", "-1"));
                    pairs.put("focus_type", res_type);
                    pairs.put("focus_res_id", select_res);
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/hy/add_res", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("error_repeat")) {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_REPT);
                        } else if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_FOCUS_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_FOCUS_FAIL);
                }
            }
        });
        t.start();
    }

    /**
     * Reports a visit with terminal type '2'. The reply and any exception are ignored, so nothing
     * reaches the handler.
     */
    private void getVisit() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    pairs.put("hy_id", sp.getString("userID", ""));
                    pairs.put("terminal_type", "2");
                    HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/user/visit", pairs);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Sends the key 'car_model' and parses the reply as a BaseData array into carTypeList. An
     * empty reply, or one containing 'error', is a failure; success builds the car-type pager.
     */
    private void queryCarType() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add("car_model");
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/getSystemData", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if ("".equals(result)||result.contains("error")) {
                            myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                            return;
                        }
                        // The list is replaced on this worker thread before the handler is
                        // notified, so setViewpager reads the new list.
                        carTypeList =JSON.parseArray(result,BaseData.class);
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
                }
            }
        });
        t.start();
    }

    /**
     * Works like queryCarType but sends the key 'car_type' and fills carModelList, which the
     * filter popup shows alongside carTypeList.
     */
    private void queryLength() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add("car_type");
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/getSystemData", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if ("".equals(result)||result.contains("error")) {
                            myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                            return;
                        }
                        carModelList=JSON.parseArray(result,BaseData.class);
                        myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARLENGTH_FAIL);
                }
            }
        });
        t.start();
    }


    /**
     * Fetches the unread message count into myNews. The handler hides the badge when the count is
     * null, empty or '0' and shows it otherwise; this runs on every resume.
     */
    private void queryNewsUnReadNums() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/getNewsAllCount", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if ("".equals(result)||result.contains("error")) {
                            myHandler.sendEmptyMessage(MESSAGE_UNREADNUMS_FAIL);
                            return;
                        }
                        myNews=JSON.parseObject(result,NewsEntity.class);
                        myHandler.sendEmptyMessage(MESSAGE_UNREADNUMS_SUCCESS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_UNREADNUMS_FAIL);
                }
            }
        });
        t.start();
    }
    private void queryCarInfos() {
        query_data_type=0;
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=new Message();
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    pairs.put("carType", chose_car_type_length.split("_")[0]);
                    pairs.put("carLength", chose_car_type_length.split("_")[1]);
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/car/queryCarNew/" + sp.getString("userID", "-1"), pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= MESSAGE_NET_ERROR;
                    } else {
                        if ("".equals(result)) {
                            msg.obj="异常请重试";
                            msg.what= MESSAGE_QUERY_CAR_FAIL;
                        }else{
                            JsonCar jsonCar=JSON.parseObject(result,JsonCar.class);
                            if("200".equals(jsonCar.getCode())){
                                carDataList=jsonCar.getData();
                                msg.what= MESSAGE_QUERY_CAR_SUCCESS;
                            }else{
                                msg.obj=jsonCar.getMessage();
                                msg.what= MESSAGE_QUERY_CAR_FAIL;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj="异常请重试";
                    msg.what= MESSAGE_QUERY_CAR_FAIL;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }
    /**
     * Clears the map, shows a loading dialog and asks for cars near nowLoc that match the type and
     * length filter within the chosen radius. Values go in this order: user, latitude, longitude,
     * type, length, radius. A reply with code '200' replaces carDataList; any other code shows the
     * server message, and both outcomes close the dialog in the handler.
     */
    private void queryNearCars() {
        mBaiduMap.clear();
        query_data_type=2;
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中。。。");
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=new Message();
                try {
                    // The radius comes from the label text, so '15km' becomes '15'; an empty label
                    // falls back to '10'.
                    String length = tv_address_km.getText().toString().replace("km", "").trim();
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    // String.valueOf uses scientific notation for very small or very large values,
                    // such as 1.0E-4, and such coordinates are sent as '0'. A null nowLoc throws
                    // here, and the query ends as a failure.
                    pairs.add(String.valueOf(nowLoc.latitude).contains("E") ? "0" : String.valueOf(nowLoc.latitude));
                    pairs.add(String.valueOf(nowLoc.longitude).contains("E") ? "0" : String.valueOf(nowLoc.longitude));
                    pairs.add(chose_car_type_length.split("_")[0] == null ? "-1" : chose_car_type_length.split("_")[0]);
                    pairs.add(chose_car_type_length.split("_")[1] == null ? "-1" : chose_car_type_length.split("_")[1]);
                    if (length != null && !length.equals("")) {
                        pairs.add(length);
                    } else {
                        pairs.add("10");
                    }
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/car/getNearCarsNew", pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= MESSAGE_NET_ERROR;
                    } else {
                        if("".equals(result)){
                            msg.obj="异常请重试";
                            msg.what= MESSAGE_QUERY_NEAE_CAR_FAIL;
                        }else{
                            JsonCar jsonCar=JSON.parseObject(result,JsonCar.class);
                            if("200".equals(jsonCar.getCode())){
                                carDataList=jsonCar.getData();
                                msg.what= MESSAGE_QUERY_NEAE_CAR_SUCCESS;
                            }else{
                                msg.obj=jsonCar.getMessage();
                                msg.what= MESSAGE_QUERY_NEAE_CAR_FAIL;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj="异常请重试";
                    msg.what= MESSAGE_QUERY_NEAE_CAR_FAIL;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Loads system notices. On code '200' the handler shows the first notice's text in the
     * marquee; an empty list leaves the text unchanged.
     */
    private void queryNotice() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=new Message();
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/getSystemNotice", pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= MESSAGE_NET_ERROR;
                    } else {
                        if("".equals(result)||result.contains("error")){
                            msg.what= MESSAGE_QUERY_NOTICE_FAIL;
                        }else{
                            JsonNotice jsonNotice=JSON.parseObject(result,JsonNotice.class);
                            if("200".equals(jsonNotice.getCode())){
                                noticeList=jsonNotice.getData();
                                msg.what=MESSAGE_QUERY_NOTICE_SUCCESS;
                            }else{
                                msg.what= MESSAGE_QUERY_NOTICE_FAIL;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what= MESSAGE_QUERY_NOTICE_FAIL;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Clears the map and asks for waybills for this user and saved role, filtered by start city,
     * destination city, nowLoc, car type and radius. Null or empty cities are sent as '-1', and
     * the length part of the filter is not sent. On code '200' the handler lists the waybills and
     * plots their markers.
     */
    public void getDdList() {
        mBaiduMap.clear();
        query_data_type=1;
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=new Message();
                try {
                    String length = tv_address_km.getText().toString().replace("km", "").trim();
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    // The role is read from preferences, which change_role keeps equal to
                    // role_type.
                    pairs.add(String.valueOf(sp.getInt("role_type", 0)));
                    if (qd_city == null || "".equals(qd_city)) {
                        pairs.add("-1");
                    } else {
                        pairs.add(qd_city);
                    }
                    if (zd_city == null || "".equals(zd_city)) {
                        pairs.add("-1");
                    } else {
                        pairs.add(zd_city);
                    }
                    pairs.add(String.valueOf(nowLoc.latitude).contains("E") ? "0" : String.valueOf(nowLoc.latitude));
                    pairs.add(String.valueOf(nowLoc.longitude).contains("E") ? "0" : String.valueOf(nowLoc.longitude));
                    pairs.add(chose_car_type_length.split("_")[0]);
                    pairs.add(length.equals("") ? "10" : length);
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/queryDdHyListNew", pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= MESSAGE_NET_ERROR;
                    } else {
                       if("".equals(result)){
                           msg.obj="出现异常请重试";
                           msg.what= MESSAGE_GET_DATA_FAIL;
                       }else{
                           JsonYdEntity jsonYdEntity=JSON.parseObject(result,JsonYdEntity.class);
                           if("200".equals(jsonYdEntity.getCode())){
                               dataList=jsonYdEntity.getData();
                               msg.what= MESSAGE_GET_DATA_INFO;
                           }else{
                               msg.obj=jsonYdEntity.getMessage();
                               msg.what= MESSAGE_GET_DATA_FAIL;
                           }
                       }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.obj="出现异常请重试";
                    msg.what= MESSAGE_GET_DATA_FAIL;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();

    }


    /**
     * Works like showGoodsList but for cars. The locate button first collapses an expanded panel
     * back to 510 px, then shows only that car on the map; the phone button dials the owner.
     */
    private void showCarList() {
        if (carDataList != null && carDataList.size() > 0) {
            ls_goods_rs.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            carAdapter = null;
            if (carAdapter == null) {
                ls_goods_rs.setInterface(this, this);
                carAdapter = new CarInfoAdapter(HyMapActivity.this, carDataList);
                carAdapter.setOnInnerItemOnClickListener(new GoodsRsAdapter.InnerItemOnclickListener() {
                    @Override
                    public void itemClick(View v) {
                        int position;
                        position = (Integer) v.getTag();
                        switch (v.getId()) {
                            case R.id.rl_goods_info:
                                if (sp.getString("is_vip", "").equals("1")) {
                                    showCarInfo(position);
                                } else {
                                    showToast("请先开通会员");
                                }

                                break;
                            case R.id.im_loc:
                                if (is_max) {
                                    ViewGroup.LayoutParams lp = l_car_service.getLayoutParams();
                                    lp.height = 510;
                                    l_car_service.setLayoutParams(lp);
                                    image_max.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_open));
                                    is_max = false;
                                }
                                setCarSingleMark(carDataList.get(position));
                                break;
                            case R.id.ibTel:
                                // 打电话
                                if (carDataList.get(position).getCz_tel() == null || "".equals(carDataList.get(position).getCz_tel())) {
                                    // A car without a phone number ends the tap with nothing
                                    // dialed.
                                    return;
                                }
                                Uri uri = Uri.parse("tel:" + (carDataList.get(position).getCz_tel() == null ? "" : carDataList.get(position).getCz_tel().trim()).trim());
                                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                                startActivity(it);
                                break;
                        }
                    }
                });
                ls_goods_rs.setAdapter(carAdapter);
            } else {
                carAdapter.onDataChange(carDataList);
            }
        } else {
            ls_goods_rs.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Opens the reservation picker at the current time.
            case R.id.re_yy_time:
                SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                String now = sdf.format(new Date());
                customDatePicker1.show(now);
                break;
            // The three time buttons are mutually exclusive. The chosen one gets bold text and the
            // bg_btn background, the others are reset, and yd_time_type records the choice.
            case R.id.btn_time_ss:
                btn_time_ss.setBackgroundResource(R.drawable.bg_btn);
                btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_time_yy.setBackground(null);
                btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                re_yy_time.setVisibility(View.GONE);
                btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_time_jj.setBackground(null);
                yd_time_type="0";
                break;
            case R.id.btn_time_yy:
                btn_time_yy.setBackgroundResource(R.drawable.bg_btn);
                btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_time_ss.setBackground(null);
                btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                re_yy_time.setVisibility(View.VISIBLE);
                btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_time_jj.setBackground(null);
                yd_time_type="1";
                break;
            case R.id.btn_time_jj:
                btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_time_yy.setBackground(null);
                btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                btn_time_ss.setBackground(null);
                re_yy_time.setVisibility(View.GONE);
                btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                btn_time_jj.setBackgroundResource(R.drawable.bg_btn);
                yd_time_type="2";
                break;
            // Start address picker with address_type 0. Its result returns with request code 1100
            // and carries the address, city and coordinates.
            case R.id.tvStart:
                intent = new Intent(HyMapActivity.this, StartActivity.class);
                intent.putExtra("noe_city", qd_city);
                intent.putExtra("address_type", 0);
                startActivityForResult(intent, 1100);
                break;
            case R.id.btn_qd_setting:
                intent2Activity(JdSettingActivity.class);
                break;
            // Going online passes through the eligibility check with is_bj false, so a successful
            // check calls beginJd. Going offline calls stopJd directly.
            case R.id.btn_qd:
                if(!isServiceOpen){
                    is_bj=false;
                    getCheckISCanJd();
                }else{
                    stopJd();
                }
                break;
            case R.id.tvEnd:
                intent = new Intent(HyMapActivity.this, StartActivity.class);
                intent.putExtra("noe_city", qd_city);
                intent.putExtra("address_type", 1);
                startActivityForResult(intent, 1111);
                break;
            // Hands the full shipment draft to FdActivity: both addresses and coordinates, the
            // time option, the reservation text, the chosen car type and both cities. dotype '0'
            // and an empty lx_distances are fixed here.
            case R.id.btn_getCarServer:
                intent = new Intent(HyMapActivity.this, FdActivity.class);
                intent.putExtra("send_address",tvStart.getText().toString());
                intent.putExtra("receive_address",tvEnd.getText().toString());
                intent.putExtra("str_lat",str_lat);
                intent.putExtra("str_lng",str_lng);
                intent.putExtra("end_lat",end_lat);
                intent.putExtra("end_lng",end_lng);
                intent.putExtra("lx_distances","");
                intent.putExtra("yd_order_time",tv_yy_time.getText().toString());
                intent.putExtra("yd_time_type",yd_time_type);
                intent.putExtra("select_car_type",select_car_type);
                intent.putExtra("select_car_type_name",select_car_type_name);
                intent.putExtra("send_address_city",send_address_city);
                intent.putExtra("receive_address_city",receive_address_city);
                intent.putExtra("dotype","0");
                startActivity(intent);
                break;
            // Flips between the two modes of the current role, then re-installs the
            // reverse-geocoding listener. That step also takes map status changes back from the
            // cluster manager if setCarMarks installed it. Roles 1 and 4 only get the map cleared
            // and the listener reset.
            case R.id.btn_change_res:
                mBaiduMap.clear();
                if (role_type == 2) {
                    // 货主 车源列表 一键找车 切换
                    if (sys_btn_type == 204) {
                        sys_btn_type = 202;
                        btn_change_res.setText("一键找车");
                        l_address_service.setVisibility(View.VISIBLE);
                        ll_send_goods.setVisibility(View.GONE);
                        l_qd_service.setVisibility(View.GONE);
                        l_car_service.setVisibility(View.GONE);
                    } else if (sys_btn_type == 202) {
                        sys_btn_type = 204;
                        btn_change_res.setText("车源列表");
                        ll_send_goods.setVisibility(View.VISIBLE);
                        l_qd_service.setVisibility(View.GONE);
                        l_car_service.setVisibility(View.GONE);
                        l_address_service.setVisibility(View.GONE);
                    }
                } else if (role_type == 3) {
                    // 车主 一键听单 货源列表 切换
                    if (sys_btn_type == 203) {
                        sys_btn_type = 201;
                        btn_change_res.setText("一键听单");
                        l_address_service.setVisibility(View.VISIBLE);
                        ll_send_goods.setVisibility(View.GONE);
                        l_qd_service.setVisibility(View.GONE);
                        l_car_service.setVisibility(View.GONE);
                    } else if (sys_btn_type == 201) {
                        sys_btn_type = 203;
                        btn_change_res.setText("货源列表");
                        l_address_service.setVisibility(View.GONE);
                        ll_send_goods.setVisibility(View.GONE);
                        l_qd_service.setVisibility(View.VISIBLE);
                        l_car_service.setVisibility(View.GONE);
                    }
                }
                mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                    @Override
                    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                    }
                    /** 手势操作地图，设置地图状态等操作导致地图状态开始改变，该回调函数被执行 * @param status 地图状态改变开始时的地图状态 */
                    public void onMapStatusChangeStart(MapStatus status) {
                        map_before_zomm = status.zoom;
                    }

                    /** 地图状态变化中 * @param status 当前地图状态 */
                    public void onMapStatusChange(MapStatus status) { }

                    /** 地图状态改变结束 * @param status 地图状态改变结束后的地图状态 */ @Override
                    public void onMapStatusChangeFinish(MapStatus status) {
                        mapZoom = mBaiduMap.getMapStatus().zoom;
                        LatLng mCenterLatLng = mBaiduMap.getMapStatus().target;
                        //反地理编码
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
                    }
                });
                break;
            // The menu exists only after setMenus has run, which happens once user info has
            // loaded; before that the tap does nothing.
            case R.id.btn_change_role:
                if(myMenu != null) {
                    myMenu.showAsDropDown(btn_change_role);
                }
                break;
            case R.id.btn_menu:
                intent2Activity(MyNewsActivity.class);
                break;
            case R.id.ed_search_content:
                l_car_service.setVisibility(View.GONE);
                l_address_service.setVisibility(View.VISIBLE);
                startActivityForResult(new Intent(this, StartActivity.class), RECODE_SERACH_ADDRESS);
                break;
            case R.id.image_left:
                if (viewPager_car_type != null && viewPager_car_type.getCurrentItem() > 0) {
                    viewPager_car_type.setCurrentItem(viewPager_car_type.getCurrentItem() - 1);
                }
                break;
            case R.id.image_right:
                // The arrows move the car-type pager one page at a time and stop at the first and
                // last type.
                if (viewPager_car_type != null && viewPager_car_type.getCurrentItem() < carTypeList.size() - 1) {
                    viewPager_car_type.setCurrentItem(viewPager_car_type.getCurrentItem() + 1);

                }
                break;
            // Closing the list resets the results and the map through initQuery.
            case R.id.ib_close_list:
                initQuery();
                break;
            case R.id.btn_refresh:
                if (role_type == 3) {
                    getDdList();
                }else if (role_type == 1 || role_type == 2) {
                    queryNearCars();
                }
                break;
            // Both filter entries reload the popup with the latest type, length and radius lists
            // before showing it under the tapped view.
            case R.id.tv_cartl:
            case R.id.tv_query_sx:
                popChose.addItems(carTypeList, carModelList, carDistinceList);
                if (v.getId() == R.id.tv_cartl) {
                    popChose.showAsDropDown(tv_cartl);
                } else {
                    popChose.showAsDropDown(tv_query_sx);
                }
                break;
            case R.id.img_back_myloc:
                // 返回我的位置
                if (myLocation != null) {
                    setMark(new LatLng(myLocation.getLat(), myLocation.getLng()), myLocation.getCity(), myLocation.getAddress());
                }
                break;
            case R.id.imge_close_notice:
                rl_notice.setVisibility(View.GONE);
                break;
            // City pickers: the destination picker returns on RECODE_ZD and the start picker on
            // RECODE_QD, both handled in onActivityResult.
            case R.id.tv_receive_address:
                address_type = 1;
                intent = new Intent(HyMapActivity.this, SelectCityActivity.class);
                intent.putExtra("address_type", address_type);
                startActivityForResult(intent, RECODE_ZD);
                break;
            case R.id.tv_send_address:
                address_type = 0;
                intent = new Intent(HyMapActivity.this, SelectCityActivity.class);
                intent.putExtra("address_type", address_type);
                startActivityForResult(intent, RECODE_QD);
                break;
            // Toggles the panel height between 510 px and two thirds of the display height. On a
            // 1920 px tall display the expanded panel is 1280 px.
            case R.id.image_max:
                if (is_max) {
                    ViewGroup.LayoutParams lp2 = l_car_service.getLayoutParams();
                    lp2.height = 510;
                    l_car_service.setLayoutParams(lp2);
                    image_max.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_open));
                    is_max = false;
                } else {
                    ViewGroup.LayoutParams lp3 = l_car_service.getLayoutParams();
                    lp3.height = getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
                    l_car_service.setLayoutParams(lp3);
                    image_max.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_close));
                    is_max = true;
                }
                break;
            case R.id.rl_news:
                startActivity(new Intent(this, MyNewsActivity.class));
                break;
            // Re-runs the search for the current role without changing any filter.
            case R.id.img_search_zb:
                if (role_type == 3) {
                    getDdList();
                }else if (role_type == 1 || role_type == 2) {
                    queryNearCars();
                }
                break;
            // Title taps swap between vehicle owner (3) and shipper (2); any role other than 3,
            // including 1 and 4, switches to 3. A vehicle owner who is still online gets a toast
            // and no switch.
            case R.id.ll_title:
                if(role_type==3&&!is_stop_jd){
                    showToast("先停止接单");
                    return;
                }
                if(role_type==3){
                    role_type=2;
                }else{
                    role_type=3;
                }
                change_role();
                break;
        }
    }

    /**
     * Resets the screen after a role switch, a closed list or a failed query. It clears all
     * overlays, hides the result panel, shows the address panel only in modes 201 and 202, empties
     * both result lists, resets is_max and re-installs the reverse-geocoding listener.
     */
    public void initQuery() {
        mBaiduMap.clear();
        l_car_service.setVisibility(View.GONE);
        if(sys_btn_type==201||sys_btn_type==202){
            l_address_service.setVisibility(View.VISIBLE);
        }else{
            l_address_service.setVisibility(View.GONE);
        }
        dataList=new ArrayList<>();
        carDataList=new ArrayList<>();
        is_close = true;
        is_max = false;
        setMapSearch();
    }

    /**
     * Same reset as initQuery, except that the map overlays stay.
     */
    public void initQueryNoClear() {
        l_car_service.setVisibility(View.GONE);
        if(sys_btn_type==201||sys_btn_type==202){
            l_address_service.setVisibility(View.VISIBLE);
        }else{
            l_address_service.setVisibility(View.GONE);
        }
        dataList=new ArrayList<>();
        carDataList=new ArrayList<>();
        is_close = true;
        is_max = false;
        setMapSearch();
    }

    /**
     * Installs the map status listener that reverse-geocodes the center after each move, replacing
     * any earlier listener such as the cluster manager.
     */
    public void setMapSearch(){
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            /** 手势操作地图，设置地图状态等操作导致地图状态开始改变，该回调函数被执行 * @param status 地图状态改变开始时的地图状态 */
            public void onMapStatusChangeStart(MapStatus status) {
                map_before_zomm = status.zoom;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            /** 地图状态变化中 * @param status 当前地图状态 */
            public void onMapStatusChange(MapStatus status) {

            }

            /** 地图状态改变结束 * @param status 地图状态改变结束后的地图状态 */ @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                mapZoom = mBaiduMap.getMapStatus().zoom;
                LatLng mCenterLatLng = mBaiduMap.getMapStatus().target;
                //反地理编码
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mCenterLatLng));
            }
        });
    }

    /**
     * Applies the current is_max to the panel height and arrow icon without flipping it.
     */
    public void setIntIsMax() {
        if (is_max) {
            ViewGroup.LayoutParams lp = l_car_service.getLayoutParams();
            lp.height = getWindowManager().getDefaultDisplay().getHeight() * 2 / 3;
            l_car_service.setLayoutParams(lp);
            image_max.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_close));
        } else {
            ViewGroup.LayoutParams lp4 = l_car_service.getLayoutParams();
            lp4.height = 510;
            l_car_service.setLayoutParams(lp4);
            image_max.setImageDrawable(getResources().getDrawable(R.drawable.icon_arrow_open));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) results are handled. The search result is handled first. A second
        // chain then handles install permission, 1100 and 1111, and its final else takes every
        // other code, though only RECODE_QD and RECODE_ZD act there.
        if (resultCode == -1) {
            if(requestCode==RECODE_SERACH_ADDRESS){
                String address=data.getStringExtra("address");
                String city=data.getStringExtra("city");
                if(address==null||"".equals(address)){
                    return;
                }
                // Missing coordinates fall back to nowLoc. A search always re-marks the map, moves
                // nowLoc to the found point and re-runs the query for the current role.
                double lat=data.getDoubleExtra("address_lat",nowLoc.latitude);
                double lng=data.getDoubleExtra("address_lng",nowLoc.longitude);
                LatLng pt = new LatLng(lat, lng);
                setMark(pt, city, address);
                nowLoc=pt;
                queryData();
            }
            // Coming back from the unknown-sources settings reopens the update dialog.
            if(requestCode==REQUEST_CODE_APP_INSTALL){
                showUpdateDialog();
            }else if (requestCode == 1100) {
                // Start picker result: sets the label, start city and coordinates, then re-centers
                // through setMark. Missing coordinates default to 0.
                if (data != null) {
                    tvStart.setText(data.getStringExtra("address"));
                    send_address_city = data.getStringExtra("city");
                    str_lat = data.getDoubleExtra("address_lat", 0);
                    str_lng = data.getDoubleExtra("address_lng", 0);
                    LatLng pt = new LatLng(str_lat, str_lng);
                    setMark(pt, send_address_city, data.getStringExtra("address"));

                }
            } else if (requestCode == 1111) {
                // Destination picker result: stores the end point and city and reveals l_gecar.
                if (data != null) {
                    tvEnd.setText(data.getStringExtra("address"));
                    receive_address_city = data.getStringExtra("city");
                    end_lat = data.getDoubleExtra("address_lat", 0);
                    end_lng = data.getDoubleExtra("address_lng", 0);
                    l_gecar.setVisibility(View.VISIBLE);
                }
            } else {
                String select_address = data.getStringExtra("selected_city");
                if (requestCode == RECODE_QD) {
                    tv_send_address.setText(select_address);
                    // '全国' (nationwide) maps to '-1', the value the queries send when no city is
                    // set.
                    if ("全国".equals(select_address)) {
                        qd_city = "-1";
                    } else {
                        qd_city = select_address;
                    }
                    queryData();
                } else if (requestCode == RECODE_ZD) {
                    tv_receive_address.setText(select_address);
                    if ("全国".equals(select_address)) {
                        zd_city = "-1";
                    } else {
                        zd_city = select_address;
                    }
                    queryData();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of carDataList, so position 1 opens entry 0.
        showCarInfo(position-1);
    }

    /**
     * Two seconds after startup, asks the server for the newest version, sending '1' and the
     * installed versionCode. It stores the release notes and the download url. It posts message 8
     * only when the reply's version is strictly greater, for example 57 against an installed 56.
     * Replies that are empty, contain 'error', lack a version or fail to parse end without a
     * message.
     */
    private void checkUpdate() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add("1");
                    pairs.add(String.valueOf(getVersionCode()));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/update/version", pairs);
                    if (result != null && !"".equals(result) && !result.contains("error")) {
                        JSONObject jsonObject = new JSONObject(result);
                        content = jsonObject.getString("content");
                        url = jsonObject.getString("url");
                        if (jsonObject.getString("version") == null || "".equals(jsonObject.getString("version"))) {
                            return;
                        }
                        if (Integer.parseInt(jsonObject.getString("version").trim()) > getVersionCode()) {
                            myHandler.sendEmptyMessage(8);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    private String getVersion() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Installed versionCode, or 0 when it cannot be read, which makes any positive server version
     * count as newer.
     */
    private int getVersionCode() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Non-cancelable prompt showing the release notes. The positive button postpones the update.
     * The negative button downloads the package to external storage as whllcz.apk when storage is
     * mounted, shows progress, and installs the file after a signature check.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新提示");
        builder.setCancelable(false);
        builder.setMessage(content);
        builder.setPositiveButton("下次更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("更新", new DialogInterface.OnClickListener() {

            @SuppressLint("WrongConstant")
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    FinalHttp fh = new FinalHttp();
                    fh.download(url, Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "whllcz" + ".apk", new AjaxCallBack<File>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            t.printStackTrace();
                            // The literal 1 is the value of Toast.LENGTH_LONG.
                            Toast.makeText(getApplicationContext(), "下载失败", 1).show();
                            super.onFailure(t, errorNo, strMsg);
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // Progress is a percentage; for example, 512 of 2048 bytes gives 25.
                            // Reaching the total closes the dialog.
                            if (current < count) {
                                if (prDialog != null) {
                                    prDialog.setProgress((int) ((current * 1.0 / count) * 100));
                                }
                            } else if (current == count) {
                                if (prDialog != null) {
                                    prDialog.cancel();
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                            prDialog = new ProgressDialog(HyMapActivity.this);
                            prDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            prDialog.setTitle("正在下载");
                            prDialog.setMax(100);
                            prDialog.setProgress(0);
                            prDialog.setCancelable(true);
                            prDialog.show();
                        }

                        @Override
                        public void onSuccess(File t) {
                            super.onSuccess(t);
                            installAPK(t);
                        }

                        private void installAPK(File file) {
                            // The download is installed only when it has this app's package name
                            // and identical signatures. Otherwise the file is deleted and reported
                            // as a failed download.
                            if (!isSignedAsThisApp(file)) {
                                file.delete();
                                Toast.makeText(getApplicationContext(), "下载失败", 1).show();
                                return;
                            }
                            intent = new Intent(Intent.ACTION_VIEW);
                            // From Android N, a file Uri may not be handed to another app, so a
                            // FileProvider content Uri with a read grant is used. Older versions
                            // use the file Uri with a new-task flag.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                Uri contentUri = FileProvider.getUriForFile(HyMapActivity.this, "com.belteren.whllcz.fileprovider", file);
                                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                            } else {
                                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    // The literal 0 is the value of Toast.LENGTH_SHORT.
                    Toast.makeText(getApplicationContext(), "未找到内存卡", 0).show();
                }
            }
        });
        builder.show();
    }

    /**
     * Reads signatures from the archive and from the installed app. Returns true only when both
     * have at least one signature, the package names match and the signature arrays are equal
     * element by element; any exception gives false.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 8.0及以上版本是否拥有安装权限
     *
     * @param context 上下文
     * @return 是否拥有安装权限{@code true} 有
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }
    /**
     * 8.0及以上版本安装权限设置界面
     *
     * @param context 上下文
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the unknown-sources screen for this package with REQUEST_CODE_APP_INSTALL, so
        // onActivityResult can reopen the update dialog.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        ((Activity) context).startActivityForResult(intent,REQUEST_CODE_APP_INSTALL);
    }

    private void downloadShow(long count, long current) {

        prDialog = new ProgressDialog(this);
        prDialog.setTitle("正在下载");
        prDialog.setMessage(current + "/" + count);
        prDialog.setCancelable(true);
        prDialog.show();
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime;

    /**
     * Back needs two presses within 2000 ms to exit. A press at t shows the hint; a press at
     * t+1500 closes all activities and stops the location service if it is running; a press at
     * t+2500 shows the hint again. Back is always consumed, so the default finish never runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                removeALLActivity();
                if(ServerUtil.isServerWorked("com.belteren.server.CarLocationService", HyMapActivity.this)){
                    Intent gpsService = new Intent(HyMapActivity.this, CarLocationService.class);
                    stopService(gpsService);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoad() {
        ls_goods_rs.loadComplete();
    }

    @Override
    public void onReflash() {
        ls_goods_rs.reflashComplete();
    }

    /**
     * Stops location updates, releases the geocoder and forwards destroy to the MapView, whose
     * lifecycle must follow the activity's.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop(); // 关闭定位
        mSearch.destroy();
        mReceiver = null;
        mFilter = null;
        mMapView.onDestroy();
    }

    /**
     * Forwards resume to the MapView and re-registers the order receiver if going online created
     * one. It restores the online flag from MainApplication.mainInfo and brings the button and
     * service in line with it. It also re-binds push, refreshes the unread badge, reloads the
     * order-taking start in mode 203, and reloads user info when the launching intent reports a
     * payment result.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        if (mReceiver != null && mFilter != null) {
            // From API 33, a receiver registered at runtime must state whether it is exported;
            // this one takes only broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, mFilter);
            }
        }
        if("true".equals(MainApplication.mainInfo.getMainInfo("online_status"))){
            isServiceOpen=true;
        }else{
            isServiceOpen=false;
        }
        registerXg();
        setJdStatus();
        queryNewsUnReadNums();
        if(role_type==3&&sys_btn_type==203){
            getLastJdSet();
        }
        // 'succsess' is matched exactly as spelled.
        if("succsess".equals(getIntent().getStringExtra("pay_result"))){
            getUserInfo();
        }
    }

    /**
     * Unregisters the receiver while the screen is hidden and saves the online flag for onResume.
     * mReceiver is kept so onResume can register it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        MainApplication.mainInfo.AddMainInfo("online_status",String.valueOf(isServiceOpen));
        mMapView.onPause();
    }

    /**
     * Receives a location reading about every 10 seconds. Server, network and criteria errors
     * return before anything changes, so the map, myLocation and the stored coordinates keep the
     * last usable reading. Each usable reading moves the my-location dot, replaces myLocation,
     * saves latitude, longitude and city to preferences, and copies position, radius, speed and
     * address into MainApplication.mainInfo.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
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
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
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
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\noperationers : ");
                sb.append(location.getOperators());
                sb.append("\ndescribe : ");
                sb.append("网络定位成功");
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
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
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            if (location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                return;
            }
            //底图上显示本人的当前位置
            LatLng pt = new LatLng(location.getLatitude(), location.getLongitude());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            myLocation = new MyLocation();
            myLocation.setLat(pt.latitude);
            myLocation.setLng(pt.longitude);
            myLocation.setCity(location.getCity());
            myLocation.setAddress(location.getDistrict() + location.getStreet() + location.getStreetNumber());
            is_getloc = true;
            // Only the first usable reading sets nowLoc and re-centers the map. In vehicle-owner
            // mode 203 it skips this, and message 2001 centers the map on the saved start instead.
            if (is_frist_loc) {
                if(role_type!=3||sys_btn_type!=203){
                    nowLoc = pt;
                    setMark(pt,location.getCity(),location.getDistrict() + location.getStreet() + location.getStreetNumber());
                }
                is_frist_loc = false;
            }
            edit = sp.edit();
            edit.putString("now_lat", String.valueOf(location.getLatitude()));
            edit.putString("now_lng", String.valueOf(location.getLongitude()));
            edit.putString("now_city", location.getCity());
            edit.commit();
            MainApplication.mainInfo.AddMainInfo("gps_lat",String.valueOf(location.getLatitude()));
            MainApplication.mainInfo.AddMainInfo("gps_lng", String.valueOf(location.getLongitude()));
            // The accuracy radius is stored under the key 'gps_rotation'.
            MainApplication.mainInfo.AddMainInfo("gps_rotation", String.valueOf(location.getRadius()));
            MainApplication.mainInfo.AddMainInfo("car_speed", String.valueOf(location.getSpeed()));
            MainApplication.mainInfo.AddMainInfo("car_address",String.valueOf(location.getAddrStr()));
        }
    }
    /**
     * Applies each worker result to the views on the main thread; what codes without a case are
     * ignored.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Waybill query failed: shows the server message or the generic one, then resets
                // results and map.
                case MESSAGE_GET_DATA_FAIL:
                    l_car_service.setVisibility(View.VISIBLE);
                    l_address_service.setVisibility(View.GONE);
                    showToast(String.valueOf(msg.obj));
                    dataList=new ArrayList<>();
                    initQuery();
                    break;
                // Closes whichever progress dialog is open, since a network error can come from
                // any request.
                case MESSAGE_NET_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("网络异常请重试");
                    break;
                // Forces phone binding. Closing the binding dialog asks whether to exit;
                // confirming wipes the stored user ID, role, order-taking car, location and
                // certification status, then closes every activity. A completed binding reloads
                // user info.
                case MESSAGE_HAS_NO_PHONE:
                    showToast("未绑定手机号");
                    dbDialog = new BdPhoneDialog(HyMapActivity.this, sp.getString("userID", ""), sp.getString("open_id", ""));
                    dbDialog.setClicklistener(new BdPhoneDialog.ClickListenerInterface() {
                        @Override
                        public void doClose() {
                            new AlertDialog.Builder(HyMapActivity.this).setTitle("提示").setMessage("未绑定手机无法使用是否退出？").setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dbDialog.dismiss();
                                            edit = sp.edit();
                                            edit.putString("userID", "");
                                            // The stored role resets to shipper (2) for the next
                                            // login.
                                            edit.putInt("role_type", 2);
                                            edit.putString("jd_car", "");
                                            edit.putString("now_lat", "");
                                            edit.putString("now_lng", "");
                                            edit.putString("now_city", "");
                                            edit.putString("rz_status", "");
                                            edit.commit();
                                            removeALLActivity();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }
                                    }).create().show();
                        }

                        @Override
                        public void doOpenContent() {
                            getUserInfo();
                        }
                    });
                    dbDialog.show();
                    break;
                // System errors only dismiss the go-online or go-offline progress dialog.
                case MESSAGE_SYS_ERROR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    break;
                // Each eligibility failure offers a shortcut: add a car, certify the car, certify
                // the driver, or choose the order-taking car.
                case MESSAGE_JD_CAR_ERROR:
                    AlertDialog.Builder builder = new AlertDialog.Builder(HyMapActivity.this);
                    builder.setMessage("未添加车辆");
                    builder.setCancelable(true);
                    builder.setPositiveButton("去添加",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    intent2Activity(MyCarListActivity.class);
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder.create().show();
                    break;
                case MESSAGE_JD_CAR_RZ_ERROR:
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(HyMapActivity.this);
                    builder2.setMessage("接单车辆未认证");
                    builder2.setCancelable(true);
                    builder2.setPositiveButton("去认证",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    intent2Activity(MyCarListActivity.class);
                                }
                            });
                    builder2.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder2.create().show();
                    break;
                // is_bj decides the outcome: a quote opens ParticipateActivity for the waybill in
                // ydInfo; otherwise beginJd goes online.
                case MESSAGE_JD_CHECK_RZ_SUCCESS:
                    if(is_bj){
                        Intent intent=new Intent(HyMapActivity.this, ParticipateActivity.class);
                        intent.putExtra("Yd_number", ydInfo.getYd_number());
                        intent.putExtra("Goods_sender", ydInfo.getGoods_sender());
                        intent.putExtra("Yd_sender_tel", ydInfo.getYd_sender_tel());
                        intent.putExtra("userID", sp.getString("userID", "-"));
                        startActivity(intent);
                    }else{
                        beginJd();
                    }
                    break;
                case MESSAGE_JD_CHECK_RZ_FAIL:
                    showToast("出现异常请重试");
                    break;
                case MESSAGE_JD_UER_ERROR:
                    showToast("未设置司机");
                    break;
                case MESSAGE_JD_UER_RZ_ERROR:
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(HyMapActivity.this);
                    builder3.setMessage("司机未认证");
                    builder3.setCancelable(true);
                    builder3.setPositiveButton("去认证",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    intent2Activity(DriverActivity.class);
                                }
                            });
                    builder3.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    builder3.create().show();
                    break;
                case MESSAGE_NO_SET_JD_CAR:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HyMapActivity.this);
                    alertDialogBuilder.setMessage("未设置接单车辆");
                    alertDialogBuilder.setCancelable(true);
                    alertDialogBuilder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            intent2Activity(JdSettingActivity.class);
                        }
                    });

                    alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                    break;
                case MESSAGE_NO_CAR:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    showToast("无可用车辆");
                    break;
                case MESSAGE_QUERY_CAR_SUCCESS:
                    l_car_service.setVisibility(View.VISIBLE);
                    l_address_service.setVisibility(View.GONE);
                    showCarList();
                    break;
                case MESSAGE_QUERY_CAR_FAIL:
                    l_car_service.setVisibility(View.VISIBLE);
                    l_address_service.setVisibility(View.GONE);
                    showToast(String.valueOf(msg.obj));
                    carDataList=new ArrayList<>();
                    initQuery();
                    break;
                // Waybills arrived: the result panel replaces the send-goods and order-taking
                // panels, the list is rebuilt, and markers are added to the map getDdList already
                // cleared.
                case MESSAGE_GET_DATA_INFO:
                    l_car_service.setVisibility(View.VISIBLE);
                    l_address_service.setVisibility(View.GONE);
                    ll_send_goods.setVisibility(View.GONE);
                    l_qd_service.setVisibility(View.GONE);
                    showGoodsList();
                    setGoodsMarks();
                    break;
                // setMapSearch runs last, so later map moves are reverse-geocoded again; this
                // takes status changes back from the cluster manager set up in setCarMarks. Errors
                // in these steps, such as unparsable coordinates, are caught and logged.
                case MESSAGE_QUERY_NEAE_CAR_SUCCESS:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    l_car_service.setVisibility(View.VISIBLE);
                    l_address_service.setVisibility(View.GONE);
                    ll_send_goods.setVisibility(View.GONE);
                    l_qd_service.setVisibility(View.GONE);
                    try {
                        showCarList();
                        setCarMarks();
                        setMapSearch();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_QUERY_NEAE_CAR_FAIL:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast(String.valueOf(msg.obj));
                    carDataList=new ArrayList<>();
                    initQuery();
                    break;
                // Favorite added: updates the open dialog's button and flags each entry of the
                // matching kind whose number equals select_res, so reopening a dialog shows the
                // new state.
                case MESSAGE_FOCUS_SUCCESS:
                    showToast("操作成功");
                    if (res_type.equals("0")) {
                        if(goodsInfoDialog!=null){
                            goodsInfoDialog.setScButton(1);
                        }
                        for (YDEntity entity : dataList) {
                            if (select_res.equals(entity.getYd_number())) {
                                entity.setIs_foucs("1");
                                entity.setRes_id(select_res);
                            }
                        }
                    } else if (res_type.equals("1")) {
                        if(carInfoDialog!=null){
                            carInfoDialog.setScButton(1);
                        }
                        for (CarEntity carNumber : carDataList) {
                            if (select_res.equals(carNumber.getCarNumber())) {
                                carNumber.setIs_foucs("1");
                                carNumber.setRes_id(select_res);
                            }
                        }
                    }
                    break;
                // Favorite removed: uses the same matching and sets is_foucs back to '0'.
                case MESSAGE_FOCUS_DEL_SUCCESS:
                    showToast("已取消收藏");
                    if (res_type.equals("0")) {
                        if(goodsInfoDialog!=null){
                            goodsInfoDialog.setScButton(0);
                        }
                        for (YDEntity entity : dataList) {
                            if (select_res.equals(entity.getYd_number())) {
                                entity.setIs_foucs("0");
                            }
                        }
                    } else if (res_type.equals("1")) {
                        if(carInfoDialog!=null){
                            carInfoDialog.setScButton(0);
                        }
                        for (CarEntity carNumber : carDataList) {
                            if (select_res.equals(carNumber.getCarNumber())) {
                                carNumber.setIs_foucs("0");
                            }
                        }
                    }
                    break;
                case MESSAGE_FOCUS_FAIL:
                    showToast("收藏失败");
                    break;
                case MESSAGE_FOCUS_REPT:
                    showToast("已收藏");
                    break;
                case MESSAGE_FOCUS_DEL_FAIL:
                    showToast("操作失败");
                    break;
                case MESSAGE_BASEDATA_CARTYPE_SUCCESS:
                    setViewpager();
                    break;
                case MESSAGE_UNREADNUMS_SUCCESS:
                    if (myNews == null || myNews.getCount().equals("") || myNews.getCount().equals("0")) {
                        tv_unReadNums.setVisibility(View.GONE);
                    } else {
                        tv_unReadNums.setVisibility(View.VISIBLE);
                        tv_unReadNums.setText(myNews.getCount());
                    }
                    break;
                // Posted by checkUpdate when a newer version exists. From Android O, installing
                // needs the unknown-sources permission; without it, the settings screen opens
                // first and the dialog appears when it returns.
                case 8:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!isHasInstallPermissionWithO(HyMapActivity.this)) {
                            startInstallPermissionSettingActivity(HyMapActivity.this);
                            return;
                        }
                    }
                    showUpdateDialog();
                    break;
                // Went online: registers the order receiver if none exists, switches the button to
                // stop, starts the location service and saves the online flag. An order number
                // from the server opens QdActivity at once.
                case MESSAGE_OP_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    if (mReceiver == null) {
                        getMessage();
                    }
                    btn_qd_setting.setVisibility(View.GONE);
                    btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
                    btn_qd.setText("停止接单");
                    is_stop_jd=false;
                    startService(carGpsService);

                    isServiceOpen = true;
                    MainApplication.mainInfo.AddMainInfo("online_status", String.valueOf(isServiceOpen));
                    if(!"".equals(yd_number)){
                        Intent intent9 = new Intent(getApplicationContext(), QdActivity.class);
                        intent9.putExtra("dd_num", yd_number);
                        startActivity(intent9);
                    }
                    break;
                // Went offline: the reverse of going online, and the receiver is dropped so the
                // next go-online creates a new one.
                case MESSAGE_OP_STOP_SUCCESS:
                    if (pd != null) {
                        pd.dismiss();
                    }
                    btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sys_blue));
                    btn_qd_setting.setVisibility(View.VISIBLE);
                    btn_qd.setText("开始接单");
                    is_stop_jd=true;
                    if (mReceiver != null) {
                        unregisterReceiver(mReceiver);
                        mReceiver = null;
                    }
                    stopService(carGpsService);
                    isServiceOpen = false;
                    MainApplication.mainInfo.AddMainInfo("online_status", String.valueOf(isServiceOpen));
                    break;
                // User info loaded: saves is_vip, which gates the detail dialogs, then rebuilds
                // the menu.
                case MSG_GET_USER_INFO_SUCCESS:
                    if(userInfo!=null){
                        edit = sp.edit();
                        edit.putString("is_vip",userInfo.getIs_vip());
                        edit.commit();

                    }
                    setMenus();
                    break;
                // A trip in progress was found. The prompt opens MyXcActivity for vehicle owners
                // and MyCkXcActivity for other roles.
                case MSG_CHECK_SUCCESS_XCING:
                    if (myYdInfo.getYd_number() != null && !"".equals(myYdInfo.getYd_number())) {
                        new AlertDialog.Builder(HyMapActivity.this).setTitle("系统提示").setMessage("有进行中的行程是否进入?").setPositiveButton("进入行程",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent;
                                        if (role_type == 3) {
                                            intent = new Intent(HyMapActivity.this, MyXcActivity.class);
                                        } else {
                                            intent = new Intent(HyMapActivity.this, MyCkXcActivity.class);
                                        }
                                        intent.putExtra("dd_num", myYdInfo.getYd_number());
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                }).show();
                    }
                    break;
                case MESSAGE_QUERY_NOTICE_SUCCESS:
                    if (noticeList != null && noticeList.size() > 0) {
                        tv_notice_content.setText(noticeList.get(0).getNotice_content() == null ? "" : noticeList.get(0).getNotice_content());
                    }
                    break;
                // 获取接单设置成功，定位到默认接单地址
                case 2001:
                    if (mySet != null) {
                        if (mySet.getYd_start_address_gps() != null && !"".equals(mySet.getYd_start_address_gps())) {
                            String xyStr[] = mySet.getYd_start_address_gps().split(",");
                            if (xyStr.length > 1 && !"-1".equals(xyStr[0]) && !"-1".equals(xyStr[1])) {
                                LatLng pt = new LatLng(Double.parseDouble(xyStr[1]), Double.parseDouble(xyStr[0]));
                                nowLoc = pt;
                                setMark(pt, mySet.getYd_start_city(), mySet.getYd_start_address());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * When the app's notifications are turned off, offers to open the app details settings where
     * they can be enabled; cancelling does nothing.
     */
    public void checkNoticeQx(){
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if(!isOpened){
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HyMapActivity.this);
            alertDialogBuilder.setMessage("检测到您没有打开通知权限，是否去设置？");
            alertDialogBuilder.setCancelable(true);
            alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= 9) {
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                    } else if (Build.VERSION.SDK_INT <= 8) {
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                        intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                    }
                    startActivity(intent);
                }
            });

            alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        }
    }
    /**
     * Asks whether the user may take orders. Reply keywords are tested in a fixed order: user,
     * driver certification, no car, car certification, order car not set, then 'ok', so any error
     * marker wins over 'ok'. An empty reply is a system error; any other reply, or an exception,
     * is a generic failure.
     */
    public void getCheckISCanJd() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", ""));
                    String result = HttpSendDataServer.sendRestData("https://www.freight-api.example/api/hy/checkJd", pairs);
                    Log.i("返回值", result);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if ("".equals(result)) {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            return;
                        }
                        if (result.contains("user_error")) {
                            myHandler.sendEmptyMessage(MESSAGE_JD_UER_ERROR);
                        } else if (result.contains("sj_rz_error")) {
                            myHandler.sendEmptyMessage(MESSAGE_JD_UER_RZ_ERROR);
                        } else if (result.contains("car_null_error")) {
                            myHandler.sendEmptyMessage(MESSAGE_JD_CAR_ERROR);
                        } else if (result.contains("car_rz_error")) {
                            myHandler.sendEmptyMessage(MESSAGE_JD_CAR_RZ_ERROR);
                        } else if (result.contains("car_noset_error")) {
                            myHandler.sendEmptyMessage(MESSAGE_NO_SET_JD_CAR);
                        } else if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_JD_CHECK_RZ_FAIL);
                }
            }
        });
        t.start();
    }

    /**
     * Requests a matching car for the drafted shipment, sending car type, start and end
     * coordinates, and both address texts with '/' replaced by '与'. A reply containing 'car_num'
     * stores the car and order numbers; a reply containing 'error' carries a 'result' code that
     * selects the message.
     */
    public void macthOrder() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("USEID", ""));
                    pairs.add(carType);
                    pairs.add(String.valueOf(str_lat));
                    pairs.add(String.valueOf(str_lng));
                    pairs.add(String.valueOf(end_lat));
                    pairs.add(String.valueOf(end_lng));
                    pairs.add(tvStart.getText().toString().replace("/", "与"));
                    pairs.add(tvEnd.getText().toString().replace("/", "与"));
                    String result = HttpSendDataServer.sendRestData("https://www.freight-api.example/api/order/macthOrder/", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR_MACH_ORDER);
                    } else {
                        if (result.contains("car_num")) {
                            JSONObject jsonObject = new JSONObject(result);
                            order_car = jsonObject.getString("car_num");
                            order_num = jsonObject.getString("order_num");
                            myHandler.sendEmptyMessage(MESSAGE_ORDER_GET_CAR);
                        } else if ("".equals(result)) {
                            myHandler.sendEmptyMessage(MESSAGE_ORDER_GET_CAR_FAIL);
                        } else if (result.contains("error")) {
                            JSONObject jsonObject = new JSONObject(result);
                            String result_str = jsonObject.getString("result");
                            if ("error_xc_ing".equals(result_str)) {
                                myHandler.sendEmptyMessage(MESSAGE_HAS_XC_ING);
                            } else if ("error_no_pay".equals(result_str)) {
                                myHandler.sendEmptyMessage(MESSAGE_ORDER_NO_PAY);
                            } else if ("error_cancel_outtimes".equals(result_str)) {
                                myHandler.sendEmptyMessage(MESSAGE_CANCEL_OUTTIMES);
                            } else if ("error_nocar".equals(result_str)) {
                                myHandler.sendEmptyMessage(MESSAGE_NO_CAR);
                            } else {
                                myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            }
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Builds one page per car type, showing its name and an icon picked by name as on the map,
     * binds the pager and preselects the first type. It runs when queryCarType succeeds; an empty
     * list leaves the pager untouched.
     */
    public void setViewpager() {
        carTypeViewList = new ArrayList<View>();

        if (carTypeList != null && carTypeList.size() > 0) {
            for (BaseData entity : carTypeList) {
                View view = LayoutInflater.from(this).inflate(R.layout.car_type_vp, null);
                TextView textView = (TextView) view.findViewById(R.id.tv_car_type);
                textView.setText(entity.getText());
                ImageView imageView = (ImageView) view.findViewById(R.id.image_cartype);
                if (entity.getText().contains("厢式")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_green_big));
                } else if (entity.getText().contains("冷藏")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_blue_big));
                } else if (entity.getText().contains("高栏")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_red_big));
                } else if (entity.getText().contains("半挂")) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_orange_big));
                } else {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_type));
                }
                carTypeViewList.add(view);
            }
            viewPager_car_type.setOffscreenPageLimit(1);
            viewPager_car_type.setPageTransformer(true, new MyTransformation());
            viewPager_car_type.setPageMargin(5);
            viewPager_car_type.setAdapter(new MyViewPagerAdapter(carTypeViewList, this));
            viewPager_car_type.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Within range, the selected page's type becomes the choice; positions past
                    // the end fall back to the last type.
                    if (carTypeList != null && carTypeList.size() > 0 && position < carTypeList.size()) {
                        select_car_type = carTypeList.get(position).getId();
                        select_car_type_name = carTypeList.get(position).getText();
                    }
                    if (position >= carTypeList.size()) {
                        select_car_type = carTypeList.get(carTypeList.size() - 1).getId();
                        select_car_type_name = carTypeList.get(carTypeList.size() - 1).getText();
                    }
                }
            });
            select_car_type = carTypeList.get(0).getId();
            select_car_type_name = carTypeList.get(0).getText();

        }
    }
    /**
     * Goes online with the stored order-taking car at nowLoc. 'ok' is tested first, and its
     * 'dd_num' is kept as yd_number. 'error_nocar' reports that no car is available. Any other
     * reply, or an exception, is a system error that only closes the progress dialog.
     */
    public void beginJd() {
        pd = ProgressDialog.show(this, "", "操作中");
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    pairs.add(sp.getString("jd_car",""));
                    pairs.add(String.valueOf(nowLoc.latitude));
                    pairs.add(String.valueOf(nowLoc.longitude));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/onlineNew", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("ok")) {
                            JSONObject jsonObject = new JSONObject(result);
                            // 订单号
                            yd_number = jsonObject.getString("dd_num");
                            myHandler.sendEmptyMessage(MESSAGE_OP_SUCCESS);
                        } else if (result.contains("error_nocar")) {
                            myHandler.sendEmptyMessage(MESSAGE_NO_CAR);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        });
        t.start();
    }

    /**
     * Goes offline for the stored car. Only a reply containing 'ok' switches the UI back; anything
     * else just closes the progress dialog.
     */
    public void stopJd() {
        pd = ProgressDialog.show(this, "", "正操作");
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    pairs.add(sp.getString("jd_car", ""));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/offline", pairs);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("ok")) {
                            myHandler.sendEmptyMessage(MESSAGE_OP_STOP_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        });
        t.start();
    }

    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.belteren.service.CarLocationService".equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates and registers the receiver for order broadcasts. A broadcast whose msg_type is 106
     * opens QdActivity for its dd_num; others are ignored. The receiver stays in mReceiver for the
     * pause and resume handling.
     */
    public void getMessage() {
        mFilter = new IntentFilter("com.belteren.message.order");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    int msg_type = intent.getIntExtra("msg_type", 0);
                    String dd_num = intent.getStringExtra("dd_num");
                    if (msg_type == 106) {
                        Intent intent9 = new Intent(getApplicationContext(), QdActivity.class);
                        intent9.putExtra("dd_num", dd_num);
                        startActivity(intent9);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, mFilter);
        }
    }
    /**
     * Brings the button and location service in line with isServiceOpen. Online shows the stop
     * button and starts the service if it is not running. Offline shows the start button and stops
     * the service if it is running.
     */
    public void setJdStatus() {
        if(isServiceOpen){
            btn_qd_setting.setVisibility(View.GONE);
            btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_red));
            btn_qd.setText("停止接单");
            is_stop_jd=false;
            if(!ServerUtil.isServerWorked("com.belteren.server.CarLocationService",HyMapActivity.this)){
                startService(carGpsService);
            }
        }else{
            btn_qd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_sys_blue));
            btn_qd_setting.setVisibility(View.VISIBLE);
            btn_qd.setText("开始接单");
            is_stop_jd=true;
            if(ServerUtil.isServerWorked("com.belteren.server.CarLocationService",HyMapActivity.this)){
                stopService(carGpsService);
            }
        }
    }

    /**
     * Asks for the user's latest trip, sending '1' for vehicle owners and '0' otherwise. A status
     * from 1 up to 6 prompts to resume, so '3' prompts and '7' does not. Replies containing
     * 'error', empty replies and unparsable statuses end as a system error.
     */
    public void getCheckMyXc() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", ""));
                    if(role_type==3){
                        pairs.add("1");
                    }else{
                        pairs.add("0");
                    }
                    String result = HttpSendDataServer.sendRestData("https://www.freight-api.example/api/ddgl/queryDdStatus", pairs);
                    Log.i("返回值",result);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if(result.contains("error")){
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            return;
                        }
                        if ("".equals(result)) {
                            myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                            return;
                        }
                        myYdInfo = JSON.parseObject(result, YDEntity.class);
                        if (Integer.parseInt(myYdInfo.getYd_status()) >= 1 && Integer.parseInt(myYdInfo.getYd_status()) < 7) {
                            myHandler.sendEmptyMessage(MSG_CHECK_SUCCESS_XCING);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
                }
            }
        });
        t.start();
    }
    /**
     * Loads the member profile into userInfo. Replies containing 'error' or equal to '[]' fail;
     * success stores is_vip and builds the menu.
     */
    public void getUserInfo() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/hy/getHyDetail", pairs);
                    Log.i("返回值",result);
                    if (result.contains("ERROR1")) {
                        myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
                    } else {
                        if (result.contains("error")||"[]".equals(result)) {
                            myHandler.sendEmptyMessage(MSG_GET_USER_INFO_FAIL);
                            return;
                        }
                        userInfo = JSON.parseObject(result, UserEntity.class);
                        if (userInfo != null) {
                            myHandler.sendEmptyMessage(MSG_GET_USER_INFO_SUCCESS);
                        } else {
                            myHandler.sendEmptyMessage(MSG_GET_USER_INFO_FAIL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    myHandler.sendEmptyMessage(MSG_GET_USER_INFO_FAIL);
                }
            }
        });
        t.start();
    }
    /**
     * Loads the saved order-taking settings. On code '200', the first entry (if any) replaces
     * mySet, and message 2001 re-centers on its start. Other outcomes post -2001, which has no
     * handler case, so they change nothing on screen.
     */
    private void getLastJdSet() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=Message.obtain();
                try {
                    LinkedList<String> pairs = new LinkedList<String>();
                    pairs.add(sp.getString("userID", "-1"));
                    String result = HttpServerUtil.sendRestData("https://www.freight-api.example/api/ddgl/getJdSetting", pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= -2001;
                    } else {
                        if ("".equals(result)) {
                            msg.what=-2001;
                        }else{
                            JsonJdSetting jsonJdSetting=JSON.parseObject(result,JsonJdSetting.class);
                            if("200".equals(jsonJdSetting.getCode())){
                                if(jsonJdSetting.getData()!=null&&jsonJdSetting.getData().size()>0){
                                    mySet=(JdSettingEntity) jsonJdSetting.getData().get(0);
                                }
                                msg.what=2001;
                            }else{
                                msg.obj=jsonJdSetting.getMessage();
                                msg.what=-2001;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=-2001;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }

    /**
     * Saves the current order-taking start (address, 'longitude,latitude' string and city) after a
     * map pan in mode 203. Its result codes 2002 and -2002 have no handler case, so nothing
     * changes on screen.
     */
    private void setJdSetting() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                Message msg=Message.obtain();
                try {
                    HashMap<String, String> pairs = new HashMap<String, String>();
                    pairs.put("hy_id",sp.getString("userID", "-1"));
                    pairs.put("yd_start_address", yd_start_address);
                    pairs.put("yd_start_address_gps", yd_start_address_gps);
                    pairs.put("yd_start_city", yd_start_city);
                    String result = HttpServerUtil.sendDataPostFrom("https://www.freight-api.example/api/ddgl/updateJdParam", pairs);
                    if (result.contains("ERROR1")) {
                        msg.what= -2002;
                    } else {
                        if ("".equals(result)) {
                            msg.what=-2002;
                        }else{
                            JsonJdSetting jsonJdSetting=JSON.parseObject(result,JsonJdSetting.class);
                            if("200".equals(jsonJdSetting.getCode())){
                                msg.what=2002;
                            }else{
                                msg.obj=jsonJdSetting.getMessage();
                                msg.what=-2002;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=-2002;
                }
                myHandler.sendMessage(msg);
            }
        });
        t.start();
    }
}
