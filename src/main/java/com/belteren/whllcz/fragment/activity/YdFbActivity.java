/*
 * Lets a user set a pickup point and a destination on a Baidu map, choose a vehicle category and a
 * timing mode, and then pass the trip to the next screen or submit a matched order. onCreate
 * builds the views, starts a single location fix, loads car types from the server and checks for
 * an existing trip. The first fix centres the map and fills the start address. After that, each
 * finished map pan reverse-geocodes the centre into a new start, and a chosen destination starts a
 * driving-route search that stores distance and minutes. Network work runs on plain threads and
 * reports through message codes to MyHandler, which updates the UI on the main thread. After a
 * matched order a Timer posts a timeout unless the order broadcast, registered between onResume
 * and onPause, arrives first.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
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
import com.belteren.net.HttpServerUtil;
import com.belteren.util.ui.MyTransformation;
import com.belteren.util.ui.PayDialog;
import com.belteren.util.ui.ViewPagerCompat;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.MyViewPagerAdapter;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.FeeInfo;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomDatePicker;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.NoticeDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * @function 约发布 
 */

public class YdFbActivity extends BaseActivity implements OnGetGeoCoderResultListener,View.OnClickListener{
	/**
	 * Four fixed category buttons. A click highlights only the chosen one, sets carType and calls
	 * getNearCar.
	 */
	private Button car_type_jj,car_type_ss,car_type_gj,car_type_czc;
	private Button btn_yy,btn_getCarServer;
	private BMapManager mBMapManager; // 百度一键部署
	private MapView mMapView;
	private TextView tv_noe_city;
	private BaiduMap mBaiduMap; // 百度一键部署
	private ImageButton myInfo_btn; // 我 图标
	private LinearLayout l_gecar;
	private Intent intent;
	private ImageView img_back_myloc;
	/**
	 * Timing-mode buttons. Exactly one is highlighted at a time, and each click sets yd_time_type.
	 */
	private Button btn_time_ss, btn_time_yy, btn_time_jj;
	private RelativeLayout re_yy_time;
	private ImageView image_left, image_right;
	/**
	 * Filled by setViewpager with one page per car type returned by queryCarType.
	 */
	private ViewPagerCompat viewPager_car_type;
	private List<View> carTypeViewList;
	/**
	 * Created on first use in getLx, reused for later searches and destroyed in onDestroy.
	 */
	private RoutePlanSearch lcSearch;
	private GeoCoder mSearch; // 反地理编码
	/**
	 * First driving route line from the latest successful search in getLx.
	 */
	RouteLine route = null;
	/**
	 * setMark overwrites the coordinates each time the map is recentred.
	 */
	private MyLocation myLoc_start = new MyLocation();; // 存储地图上地址对象
	private MyLocation myLoc_end = new MyLocation();;

	public LocationClient mLocationClient = null; // 百度一键部署
	/**
	 * Registered with mLocationClient in init and unregistered in onDestroy.
	 */
	public BDLocationListener myListener = new MyLocationListener(); // 百度一键部署
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * Worker threads post their result codes to it instead of touching views.
	 */
	public MyHandler myHandler = new MyHandler();

	/**
	 * Sent as the second request parameter in macthOrder; only the category buttons change it.
	 */
	private String carType = "10"; // 车类型(默认京机)
	private ProgressDialog prDialog;
	private Dialog mAsDialog;
	/**
	 * Set from RouteLine.getDistance on each successful route search. Stays 0 until one succeeds,
	 * and is sent both to FdActivity and to the fare request.
	 */
	private double lx_distances = 0; // 统计里程数;
	/**
	 * Filled by macthOrder from the server reply. cancelDd asks the server to cancel only when
	 * this is non-empty and not the text "null".
	 */
	private String order_num = ""; // 订单编号
	private FeeInfo feeInfo = new FeeInfo(); // 车费信息;
	private PowerManager.WakeLock wakeLock = null; // 去电唤醒
	private String order_car = "";

	/**
	 * Read by searchNearCar, which draws one marker per entry.
	 */
	public List<MyLocation> pointsList = new ArrayList<MyLocation>(); // 附近车的集合
	/**
	 * Replaced on a worker thread in getCheckMyXc. It is read on the UI thread after the matching
	 * message and again by submitPj for the order number.
	 */
	private YDEntity myYdInfo = new YDEntity(); // 我的约单信息
	private int pj_scort = 0; // 评价的分数
	private String pj_info = ""; // 评价内容
	private String yd_time_type = "0"; // 约车时间类型 , 立即是0 ， 预约是1 ,类加急为2
	/**
	 * Armed when an order is matched. Every path that stops waiting cancels it and sets it to
	 * null, so later null checks skip a timer that is already stopped.
	 */
	Timer timer = null; // 呼叫等待计时器
	TimerTask task = null; // 呼叫等待计时器任务

	/**
	 * Message.what codes for MyHandler. Those used as case labels must stay distinct, since
	 * duplicate case labels do not compile.
	 */
	private static final int MESSAGE_NET_ERROR = -1; // 网络失败
	private static final int MESSAGE_SYS_ERROR = 0; // 不正确返回数据
	private static final int MESSAGE_GET_SUCCESS = 1; // 车费用约
	private static final int MESSAGE_TIME_OUT = 7; // 等待接单超时
	private static final int MESSAGE_CANCEL_OUTTIMES = 12; // 异常取消次数已经超过2次
	private static final int MESSAGE_NO_CAR = 14; // 附近暂无车辆
	private static final int MESSAGE_PJ_SUCCESS = 6; // 评价提交成功
	/**
	 * Result codes of queryCarType; success builds the car-type pager.
	 */
	private static final int MESSAGE_BASEDATA_CARTYPE_SUCCESS = 101;
	private static final int MESSAGE_BASEDATA_CARTYPE_FAIL = -101;
	/**
	 * Built by initDatePicker and opened from the booking-time row.
	 */
	private CustomDatePicker customDatePicker1;
	
	private static final int MESSAGE_ORDER_GET_CAR_FAIL = -2; // 发单无车
	public static final int NeedUpdate = -8; // 升级提示
	public static final int MESSAGE_NET_ERROR_MACH_ORDER = -3; // 调用匹配订单网络异常
	public static final int MSG_GET_CAR_DATA = 2; // 显示附近车辆
	public static final int MSG_CHECK_SUCCESS_NOPAY = 4; // 重复订单查询成功
	
	// 返回错误码
	private static final int MESSAGE_HAS_XC_ING = 8; // 上次行程没有结束
	private static final int MESSAGE_ORDER_NO_PAY = 9; // 上次订单未支付
	
	private static final int MESSAGE_ORDER_GET_CAR = 3; // 发单成功
	
	private static final int MESSAGE_ORDER_CANCEL_SUCCESS = 10;// 取消订单成功
	private static final int MESSAGE_ORDER_TIMEOUTCANCEL_SUCCESS = 15;// 超时取消成功
	
	public static final int MSG_CHECK_SUCCESS_XCING = 5; // 订单查询成功
	private static final int MSG_ORDER_PJ = 11; // 待评价
	private static final int MESSAGE_ORDER_CANCEL_FAIL_STATUS = 13;// 取消过期或者异常

	private String url;
	private TextView tvStart;
	private TextView tvEnd;
	private TextView text_my_loc;
	private TextView t_carfee_yg; // 车脚费预估
	private TextView tv_yy_time;
	/**
	 * Built in init, registered in onResume and unregistered in onPause. onDestroy drops both
	 * references after the last unregister.
	 */
	private IntentFilter mFilter;
	private BroadcastReceiver mReceiver;
	private TextView myNum;
	/**
	 * Progress dialog shared by cancelXc and submitPj. The handler closes it when their result
	 * message arrives.
	 */
	ProgressDialog pd; // 公共进度圈
	private SharedPreferences sp;
	private TextView my_wallet, my_xc, my_seting;
	private String carFeeYg;
	private CustomProgressDialog mdialog;
	/**
	 * Written by the first fix, by reverse geocoding, by backMyloc or by the address picker. Read
	 * by getLx, macthOrder and the extras handed to other screens.
	 */
	private double str_lat, str_lng;// 出发地纬度，经度
	private double end_lat, end_lng;// 目的地纬度，经度
	
	/**
	 * City of the pickup point, taken from the first fix, from reverse geocoding or from the
	 * picker result.
	 */
	private String send_address_city;
	private String receive_address_city;

	/**
	 * Assigned on the queryCarType worker thread. It is read on the UI thread only after the
	 * success message has been posted.
	 */
	private List<BaseData> carTypeList; // 从网络上获取到的车型列表
	/**
	 * Empty until the car types load. setViewpager then selects the first type, page changes
	 * update it, and both values are sent to FdActivity.
	 */
	private String 	select_car_type = ""; // 选择的车型
	private String	select_car_type_name = "" ; // 选择车型返回的中文名称
	/**
	 * Replaced by a new dialog each time pj runs.
	 */
	NoticeDialog pjDialog;
	PayDialog myBill;// 账单
	
	// 整个进程只 等待两分钟
	private static final int WAIT_TIME_OUT = 120000;
	private Message msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, and init needs the inflated
		// layout, so this order is required.
		super.onCreate(savedInstanceState);
		mBMapManager = new BMapManager();
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_yd_fb);
		init(); // 初始化
		// queryCarType replaces myHandler before starting its thread, and getCheckMyXc posts to
		// myHandler from its own thread.
		queryCarType(); // 获取车型
		getCheckMyXc(); 
		
	}

	/**
	 * Sets the picker range from now to the same minute tomorrow. For example, at 09:30 the latest
	 * selectable time is 09:30 the next day. The chosen time is written to tv_yy_time, which
	 * onClick sends as yd_order_time.
	 */
	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		String now = sdf.format(new Date());
		String afterTime = sdf.format(c.getTime());
		customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) { // 回调接口，获得选中的时间
				tv_yy_time.setText(time);
			}
		}, now, afterTime); // 可选时间范围：当前到一天后
		customDatePicker1.showSpecificTime(true); // 显示时和分
		customDatePicker1.setIsLoop(false); // 不允许循环滚动
	}

	/**
	 * Looks up and wires every view, puts a code-built map into the layout, starts location, and
	 * sets up reverse geocoding, the map-pan listener, the order broadcast receiver and the date
	 * picker.
	 */
	private void init() {
		// The "userInfo" preferences supply user_name for display and userID, the first parameter
		// of most server calls.
		sp = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tv_noe_city = (TextView) findViewById(R.id.tv_noe_city);
		tvEnd = (TextView) findViewById(R.id.tvEnd);
		tvEnd.setOnClickListener(this);
		tvStart = (TextView) findViewById(R.id.tvStart);
		tvStart.setOnClickListener(this);
		
		text_my_loc = (TextView) findViewById(R.id.text_my_loc);
		tv_yy_time = (TextView) findViewById(R.id.tv_yy_time);
		l_gecar = (LinearLayout) findViewById(R.id.l_gecar);
		t_carfee_yg = (TextView) findViewById(R.id.t_carfee_yg);
		myNum = (TextView) findViewById(R.id.myNum);
		myNum.setText(sp.getString("user_name", null));
		car_type_jj = (Button) findViewById(R.id.car_type_jj);
		car_type_jj.setOnClickListener(this);
		// Highlights this button at start to match the default carType.
		car_type_jj.setTextColor(getResources().getColorStateList(R.color.qls));
		car_type_ss = (Button) findViewById(R.id.car_type_ss);
		car_type_ss.setOnClickListener(this);
		car_type_gj = (Button) findViewById(R.id.car_type_gj);
		car_type_gj.setOnClickListener(this);
		car_type_czc = (Button) findViewById(R.id.car_type_czc);
		car_type_czc.setOnClickListener(this);
		btn_yy = (Button) findViewById(R.id.btn_yy);
		btn_yy.setOnClickListener(this);
		myInfo_btn = (ImageButton) findViewById(R.id.myInfo_btn);
		myInfo_btn.setOnClickListener(this);
		
		btn_getCarServer = (Button) findViewById(R.id.btn_getCarServer);
		btn_getCarServer.setOnClickListener(this);
		img_back_myloc = (ImageView) findViewById(R.id.img_back_myloc);
		img_back_myloc.setOnClickListener(this);
		btn_time_ss = (Button) this.findViewById(R.id.btn_time_ss);
		btn_time_ss.setOnClickListener(this);
		btn_time_yy = (Button) this.findViewById(R.id.btn_time_yy);
		btn_time_yy.setOnClickListener(this);
		btn_time_jj = (Button) this.findViewById(R.id.btn_time_jj);
		btn_time_jj.setOnClickListener(this);
		re_yy_time = (RelativeLayout) this.findViewById(R.id.re_yy_time);
		re_yy_time.setOnClickListener(this);
		viewPager_car_type = (ViewPagerCompat) findViewById(R.id.vp_cartype);
		image_left = (ImageView) findViewById(R.id.image_left);
		image_left.setOnClickListener(this);
		image_right = (ImageView) findViewById(R.id.image_right);
		image_right.setOnClickListener(this);

		// The map view is created in code and added to the rlMap container, not inflated from the
		// layout.
		mMapView = new MapView(this, new BaiduMapOptions());
		mBaiduMap = mMapView.getMap();
		RelativeLayout re_map_save = (RelativeLayout) findViewById(R.id.rlMap);
		re_map_save.addView(mMapView);
		// Hides the second child of the map view when it is an ImageView or ZoomControls.
		View child = mMapView.getChildAt(1); // 隐藏百度logo
		if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
		mMapView.showZoomControls(false);

		// Uses the application context so the location client is not tied to this activity's
		// context.
		mLocationClient = new LocationClient(getApplicationContext()); // 百度一键部署
		mLocationClient.registerLocationListener(myListener); // 百度一键部署
		initLocation(); // 百度一键部署
		// Started only after initLocation has applied its options.
		mLocationClient.start(); // 百度一键部署

		mBaiduMap.setMyLocationEnabled(true);
		// 反地理编码回调
		mSearch = GeoCoder.newInstance();  
		mSearch.setOnGetGeoCodeResultListener(this);  
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus arg0) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus arg0) {
				// Until the first fix is handled, map moves do not reverse-geocode. After it,
				// every finished pan turns the new centre into the pickup point.
				if (!isFirstLoc) {
					LatLng mapCenter = mBaiduMap.getMapStatus().target;
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(mapCenter));
				}

			}

			@Override
			public void onMapStatusChange(MapStatus arg0) {

			}
		});
		// 接收派单结果广播
		mFilter = new IntentFilter(
				"com.belteren.message.getorder");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// tag_type defaults to 0 when missing. Only 104 (matched) and 107 (failed) are
				// acted on; other values are ignored.
				int tag_type = intent.getIntExtra("tag_type", 0);
				if (tag_type == 104) { // 推送通知发单成功
					if (mdialog != null) {
						mdialog.dismiss();
					}
					// Stops the two-minute timer so MESSAGE_TIME_OUT is not posted after the order
					// has been resolved.
					if (timer != null) { // 取消超时计时
						timer.cancel();
						timer = null;
					}
					String dd_num = intent.getStringExtra("dd_num"); // 接单的编号
					String car_num = intent.getStringExtra("car_num");
					order_car = car_num;
					Toast.makeText(YdFbActivity.this, "发单成功，匹配车辆：" + order_car,
							Toast.LENGTH_SHORT).show();
					// This assigns the onReceive parameter, which hides the intent field, so the
					// field keeps its old value.
					intent = new Intent(YdFbActivity.this, MyXcActivity.class);
					intent.putExtra("sj_car_num", order_car);
					intent.putExtra("dd_num", dd_num);
					intent.putExtra("str_lat", str_lat);
					intent.putExtra("str_lng", str_lng);
					intent.putExtra("end_lat", end_lat);
					intent.putExtra("end_lng", end_lng);
					intent.putExtra("start_address", tvStart.getText().toString());
					intent.putExtra("end_address", tvEnd.getText().toString());
					startActivity(intent);
					// Finishing removes this screen, so going back from the trip screen does not
					// return here.
					YdFbActivity.this.finish();
				} else if (tag_type == 107) {// 推送通知发送失败
					if (mdialog != null) {
						mdialog.dismiss();
					}
					if (timer != null) { // 取消超时计时
						timer.cancel();
						timer = null;
					}
					Toast.makeText(YdFbActivity.this, "派单失败请重新发单",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		initDatePicker();
	}

	/**
	 * Shared by the location listener and the map-pan listener; set to false once the first fix
	 * has been applied.
	 */
	boolean isFirstLoc = true;

	/**
	 * Requests high-accuracy fixes with address and location description, in bd09ll coordinates,
	 * the same form the map and route search take here.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll"); // 百度地址
		option.setScanSpan(0);// 设置扫描间隔，单位是毫秒 当<1000(1s)时，定时定位无效
		option.setIsNeedAddress(true);// 设置是否需要地址信息，默认为无地址
		option.setOpenGps(true);// 设置是否使用gps
		option.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(false);// 设置是否需要POI结果，可以在BDLocation.getPoi里得到
		option.setIgnoreKillProcess(false);// 定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 设置是否收集Crash信息，默认收集
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果，默认需要
		mLocationClient.setLocOption(option);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	/**
	 * 设置地图中心点标记
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing or failed result leaves the current start address and coordinates unchanged.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		// Clearing removes every overlay, including car markers, before setMark recentres and
		// requests nearby cars again.
		mBaiduMap.clear();
		setMark(result.getLocation(), false);  //地图中心点图标
		// Builds the start text as district, street and street number joined with no separator;
		// for example "A区", "B路" and "3号" give "A区B路3号".
		setStart(result.getAddressDetail().district + result.getAddressDetail().street + result.getAddressDetail().streetNumber); // 获取到中心坐标后，默认始发地
		str_lat = result.getLocation().latitude;  //出发地纬度
		str_lng = result.getLocation().longitude;  //出发地经度
		//根据反地理编码获取出发地所在地级市
		send_address_city = result.getAddressDetail().city; //出发地所在地级市
		
		// The route is recomputed only when the destination text is neither empty nor the text
		// "null"; otherwise nothing happens.
		if("".equals(tvEnd.getText().toString())){
		}else if(tvEnd.getText().toString()==null||"null".equals(tvEnd.getText().toString())){
		}
		
		else{
			getLx(); //获取路径信息
		}
	}

	/**
	 * 设置车类型集合
	 */
	public void setViewpager() {

		// Builds a fresh list of pages on each call. With a null or empty car-type list no adapter
		// is set and the selection stays empty.
		carTypeViewList = new ArrayList<View>();
		if (carTypeList != null && carTypeList.size() > 0) {
			for (BaseData carTypeData : carTypeList) {
				View view = LayoutInflater.from(this).inflate(R.layout.car_type_vp, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_car_type);
				tv.setText(carTypeData.getText());
				ImageView iv = (ImageView) view.findViewById(R.id.image_cartype);
				iv.setImageDrawable(getResources().getDrawable(R.drawable.icon_car_type));
				// 将视图集合加入
				carTypeViewList.add(view);
			}
			viewPager_car_type.setOffscreenPageLimit(1); // 预加载页数
			viewPager_car_type.setPageTransformer(true, new MyTransformation());
			viewPager_car_type.setPageMargin(5);
			viewPager_car_type.setAdapter(new MyViewPagerAdapter(carTypeViewList,this));
			viewPager_car_type.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
	
				}
				@Override
				public void onPageSelected(int position) {
						// A position inside the list selects that entry; with three types,
						// position 2 selects index 2. A position at or past the size falls back to
						// the last entry.
						if(carTypeList!= null && carTypeList.size()>0 ){
							if(position < carTypeList.size()){
								select_car_type = carTypeList.get(position).getId();
								select_car_type_name = carTypeList.get(position).getText();
							}
						}
						if(position >= carTypeList.size()){
							select_car_type = carTypeList.get(carTypeList.size() - 1).getId();  //如果滑动到最后一条，则取最后一项
							select_car_type_name = carTypeList.get(carTypeList.size() - 1).getText();
						}
				}
			});
			// ViewPager does not call onPageSelected for the page shown at start, so the first
			// type is selected here.
			select_car_type = carTypeList.get(0).getId(); //默认选中第一条id
			select_car_type_name = carTypeList.get(0).getText(); //汉字描述
		}
	}

	/**
	 * 返回我的地址
	 */
	private LatLng myLoc;
	private String myAddress = "";

	/**
	 * Repeats the reverse-geocode steps with the saved first fix: recentre at the current zoom,
	 * reset the start text and coordinates, and replan when a destination is set.
	 * send_address_city is left as it is.
	 */
	public void backMyloc(LatLng tt, String address) {
		mBaiduMap.clear();
		setMark(tt, false);
		setStart(address);
		str_lat = tt.latitude;
		str_lng = tt.longitude;
		if("".equals(tvEnd.getText().toString())){
		}else if(tvEnd.getText().toString()==null||"null".equals(tvEnd.getText().toString())){
			
		}
		
		else{
			getLx();
		}
	}

	/**
	 * 选取起始点回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns a result code other than RESULT_OK and changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// 1100 and 1111 match the request codes that onClick uses for the start and destination
		// pickers.
		if (requestCode == 1100) {
			if (data != null) {
				tvStart.setText(data.getStringExtra("address")); // 获取设置的地址
				send_address_city = data.getStringExtra("city"); //从选择起始及目的特殊获取的地级市
				// Missing coordinate extras fall back to 0.
				str_lat = data.getDoubleExtra("address_lat", 0); //从选择地址界面返回的纬度
				str_lng = data.getDoubleExtra("address_lng", 0); //从选择地址界面返回的经度
				// Recentres at the current zoom on the picked start; this branch starts no route
				// search.
				setMark(new LatLng(str_lat, str_lng), false);
			}
		} else if (requestCode == 1111) {// 目的地获取反馈
			if (data != null) {
				tvEnd.setText(data.getStringExtra("address"));
				receive_address_city = data.getStringExtra("city"); //从选择起始及目的特殊获取的地级市
				end_lat = data.getDoubleExtra("address_lat", 0); // 从选择地址界面返回的目的地 纬度
				end_lng = data.getDoubleExtra("address_lng", 0);
				// The car-request panel appears only once a destination has been chosen.
				l_gecar.setVisibility(View.VISIBLE);
				// 得到路程信息
				getLx();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvStart: // 选择起点地址 
				intent = new Intent(YdFbActivity.this, StartActivity.class);
				intent.putExtra("noe_city", tv_noe_city.getText().toString());
				// address_type 0 asks for a start, 1 for a destination; each is paired with its
				// own request code.
				intent.putExtra("address_type", 0); // 地址类型 出发地 ， 目的地。
				startActivityForResult(intent, 1100);
				break;
			case R.id.tvEnd: // 选择目的地 地址 回调的接口
				intent = new Intent(YdFbActivity.this, StartActivity.class);
				intent.putExtra("noe_city", tv_noe_city.getText().toString());
				intent.putExtra("address_type", 1); // 地址类型 出发地 ， 目的地。
				startActivityForResult(intent, 1111);
				break;
			case R.id.car_type_jj: // 京机  
				car_type_jj.setTextColor(getResources().getColorStateList(R.color.qls));
				car_type_ss.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_gj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_czc.setTextColor(getResources().getColorStateList(R.color.qh));
				// Each category button sets its own carType value and highlights only itself with
				// the qls colour.
				carType = "10";
				getNearCar(); 
				
				if(tvEnd.getText() != null){
					"".equals(tvEnd.getText().toString());
				}
				break;
			case R.id.car_type_ss: //司机
				car_type_ss.setTextColor(getResources().getColorStateList(R.color.qls));
				car_type_jj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_gj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_czc.setTextColor(getResources().getColorStateList(R.color.qh));
				carType = "12";
				getNearCar();
				
				if(tvEnd.getText() != null){
					"".equals(tvEnd.getText().toString());
				}
				break;
				
			case R.id.car_type_gj: //挂机
				car_type_ss.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_jj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_gj.setTextColor(getResources().getColorStateList(R.color.qls));
				car_type_czc.setTextColor(getResources().getColorStateList(R.color.qh));
				carType = "11";
				getNearCar();
				if(tvEnd.getText() != null){
					"".equals(tvEnd.getText().toString());
				}
				break;
			case R.id.car_type_czc: // 拆装车

				car_type_ss.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_jj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_gj.setTextColor(getResources().getColorStateList(R.color.qh));
				car_type_czc.setTextColor(getResources().getColorStateList(R.color.qls));
				carType = "13";
				getNearCar();
				if(tvEnd.getText() != null){
					"".equals(tvEnd.getText().toString());
				}
				break;
			case R.id.btn_getCarServer: // 在调度中心  一键呼叫 / 立即呼叫
				// Passes everything collected so far to FdActivity. The distance is that of the
				// last successful route, or 0 if there was none.
				Intent intent = new Intent(YdFbActivity.this,FdActivity.class);
				intent.putExtra("send_address",tvStart.getText().toString());
				intent.putExtra("receive_address",tvEnd.getText().toString());
				intent.putExtra("str_lat",str_lat);
				intent.putExtra("str_lng",str_lng);
				intent.putExtra("end_lat",end_lat);
				intent.putExtra("end_lng",end_lng);
				intent.putExtra("lx_distances",lx_distances);
				intent.putExtra("yd_order_time",tv_yy_time.getText().toString());
				intent.putExtra("yd_time_type",yd_time_type);
				intent.putExtra("select_car_type",select_car_type); //车型  缩写
				intent.putExtra("select_car_type_name",select_car_type_name); //车型 中文描述
				intent.putExtra("send_address_city", send_address_city);
				intent.putExtra("receive_address_city",receive_address_city); 
				// The receiving screen reads dotype "0" when showing the trip.
				intent.putExtra("dotype","0");  //查看行程需要此值
				startActivity(intent);
				break;
			case R.id.btn_myWallet: // 我的钱包
				startActivity(new Intent(YdFbActivity.this, MyWalletActivity.class));
				break;
			case R.id.btn_myxc: // 我的行程
				startActivity(new Intent(YdFbActivity.this, MyXcHistoryActivity.class));
				break;
			case R.id.myInfo_btn: 
				// The profile icon closes this screen.
				YdFbActivity.this.finish();
				break;
				
			case R.id.btn_yy: // 预约
				
				Toast.makeText(YdFbActivity.this, "该功能尚未开放！", 0).show();
				break;
			case R.id.btn_time_ss: // 切换 即时
				btn_time_ss.setBackgroundResource(R.drawable.bg_btn);
				btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				btn_time_yy.setBackground(null);
				btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				// The instant and expedited modes hide the booking-time row; only the booking mode
				// shows it.
				re_yy_time.setVisibility(View.GONE);
				btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				btn_time_jj.setBackground(null);
				yd_time_type = "0";
				break;
			case R.id.btn_time_yy: // 预约
					btn_time_yy.setBackgroundResource(R.drawable.bg_btn);
					btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					btn_time_ss.setBackground(null);
					btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					re_yy_time.setVisibility(View.VISIBLE);
					btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btn_time_jj.setBackground(null);
					yd_time_type = "1";
				break;
			case R.id.btn_time_jj: // 加紧 
					btn_time_yy.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btn_time_yy.setBackground(null);
					btn_time_ss.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
					btn_time_ss.setBackground(null);
					re_yy_time.setVisibility(View.GONE);
					btn_time_jj.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					btn_time_jj.setBackgroundResource(R.drawable.bg_btn);
					yd_time_type = "2";
				break;
			case R.id.re_yy_time: // 选择 预约时间
				
				// Opens the picker positioned at the current minute, inside the range set in
				// initDatePicker.
				SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm", Locale.CHINA);
				String now = sdf.format(new Date());
				customDatePicker1.show(now);
				break;
			case R.id.image_left: 
				// Stops at the first page.
				if(viewPager_car_type != null && viewPager_car_type.getCurrentItem() > 0){
					viewPager_car_type.setCurrentItem(viewPager_car_type.getCurrentItem()-1);
				}
			break;
			case R.id.image_right:
				// Stops at the last car type; with 4 types the arrow stops at item 3.
				if(viewPager_car_type != null && carTypeList != null && viewPager_car_type.getCurrentItem() < carTypeList.size() -1 ){
					viewPager_car_type.setCurrentItem(viewPager_car_type.getCurrentItem()+1);
				}
			break;
			case R.id.img_back_myloc:
				// Recentres on the first fix and its address.
				backMyloc(myLoc, myAddress);
				break;
		}
	}

	/**
	 * 取消调度
	 */
	public void cancelDd() {
		if (order_num != null && !"".equals(order_num)
				&& !"null".equals(order_num)) {
			cancelXc();
		} else {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			Toast.makeText(YdFbActivity.this, "已取消叫车", Toast.LENGTH_SHORT).show();
			if (mdialog != null) {
				mdialog.dismiss();
			}
		}
	}

	public void cancelXc() {
		// Shown before the request; the handler closes it on the network-error, system-error or
		// cancel-success message.
		pd = ProgressDialog.show(this, "", "正在取消订单……");
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> paramsList = new LinkedList<String>();
					paramsList.add(order_num);
					paramsList.add(sp.getString("userID", ""));
					String result = HttpSendDataServer
							.sendRestData(
									"https://www.ooc56.com/api/ddgl/cancelOrderBeforeReceive",
									paramsList);

					// Responses are matched by substring in a fixed order: "ERROR1" is a network
					// error, then "ok" means cancelled, then "false_status", and anything else is
					// a system error.
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result != null && result.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_SUCCESS);
					} else if (result.contains("false_status")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_FAIL_STATUS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); // 网络返回参数错误
				}
			}
		}).start();
	}
	
	/**
	 * Sends the same cancel request as cancelXc without a progress dialog. Success posts code 15,
	 * for which the handler calls getCar.
	 */
	public void timeOutcancel() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> paramsList = new LinkedList<String>();
					paramsList.add(order_num);
					paramsList.add(sp.getString("userID", ""));
					String result = HttpSendDataServer
							.sendRestData(
									"https://www.ooc56.com/api/ddgl/cancelOrderBeforeReceive",
									paramsList);

					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result != null && result.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_TIMEOUTCANCEL_SUCCESS);
					} else if (result.contains("false_status")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_FAIL_STATUS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); // 网络返回参数错误
				}
			}
		}).start();
	}

	/**
	 * @param p
	 * @param flag
	 *            :true 使用17级缩放，false 保持当前地图缩放级别
	 */
	public void setMark(LatLng p, boolean flag) {
		myLoc_start.setLat(p.latitude);
		myLoc_start.setLng(p.longitude);
		float zoom = 0;
		if (!flag) {
			zoom = mBaiduMap.getMapStatus().zoom;
		} else {
			zoom = 17;
		}
		MapStatusUpdate u = MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(p).zoom(zoom)
						.build());
		mBaiduMap.setMapStatus(u);
		getNearCar(); // 获取附近车
	}

	/**
	 * 设置出发地
	 */
	public void setStart(String address) {
		tvStart.setText(address);
	}

	public void getNearCar() {
	}

	/**
	 * 显示地图上附近车
	 */
	public void searchNearCar() {
		// One icon is shared by every marker. Each marker uses its entry's position and rotation
		// at z-index 9, and nothing is added when the list is empty.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.ic_car);
		List<OverlayOptions> lo = new ArrayList<OverlayOptions>();

		if (pointsList != null && pointsList.size() > 0
				) {
			for (MyLocation carLocation : pointsList) {
				OverlayOptions option = new MarkerOptions()
						.position(new LatLng(carLocation.getLat(), carLocation.getLng()))
						.icon(bitmap).zIndex(9).rotate(carLocation.getRotate());
				lo.add(option);
			}
			mBaiduMap.addOverlays(lo);
		}
	}

	/**
	 * 查看路程信息
	 */
	public void getLx() {
		// 规划驾车路线，获取里程数和时间
		if (lcSearch == null) {
			lcSearch = RoutePlanSearch.newInstance();
		}
		OnGetRoutePlanResultListener lsn = new OnGetRoutePlanResultListener() {
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
			}
			@Override
			public void onGetTransitRouteResult(TransitRouteResult arg0) {
			}
			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
			}
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult walkingRouteResult) {
				if (walkingRouteResult == null
						|| walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(YdFbActivity.this, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
				}
				// An ambiguous address returns here, and any other error skips the update below,
				// so lx_distances and lx_time keep their earlier values.
				if (walkingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					return;
				}
				
				if (walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
					route = walkingRouteResult.getRouteLines().get(0);
					lx_distances = route.getDistance();
					// Integer division of seconds into whole minutes; for example, 1250 seconds
					// give 20.
					lx_time = route.getDuration() / 60;
				}
			}
			@Override
			public void onGetIndoorRouteResult(
					IndoorRouteResult indoorRouteResult) {
			}
			@Override
			public void onGetBikingRouteResult(
					BikingRouteResult bikingRouteResult) {
			}
		};
		lcSearch.setOnGetRoutePlanResultListener(lsn);
		PlanNode stNode = PlanNode.withLocation(new LatLng(str_lat, str_lng));
		PlanNode enNode = PlanNode.withLocation(new LatLng(end_lat, end_lng));
		lcSearch.drivingSearch((new DrivingRoutePlanOption().from(stNode).to(enNode)));
	}
	
	/**
	 * Sent to the fare request together with lx_distances.
	 */
	private int lx_time ;  //时间（分钟）

	/**
	 * 检查有无进行中的行程
	 */
	public void getCheckMyXc() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> paramsList = new LinkedList<String>();
					paramsList.add(sp.getString("userID", ""));
					paramsList.add("0");
					String result = HttpSendDataServer
							.sendRestData(
									"https://www.ooc56.com/api/ddgl/queryDdStatus",
									paramsList);
					Log.i("返回值", result);
					// "ERROR1" is checked before "error", so a network failure is not reported as
					// a server error.
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result.contains("error")) {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); 
					} else if (!"".equals(result)) {
						myYdInfo = JSON.parseObject(result, YDEntity.class);
						// Status -2 or 6 posts MSG_CHECK_SUCCESS_NOPAY, which the handler ignores.
						// Statuses 1 to 5 post the trip-in-progress prompt. Above 6 with is_pj 0
						// opens the rating dialog; for example, status 3 prompts, and status 7
						// with is_pj "0" asks for a rating.
						if (Integer.parseInt(myYdInfo.getYd_status()) == -2
								|| Integer.parseInt(myYdInfo.getYd_status()) == 6) {
							myHandler.sendEmptyMessage(MSG_CHECK_SUCCESS_NOPAY); // 没有进行中的行程
						}
						// 行程进行中
						if (Integer.parseInt(myYdInfo.getYd_status()) >= 1
								&& Integer.parseInt(myYdInfo.getYd_status()) < 6) {
							myHandler.sendEmptyMessage(MSG_CHECK_SUCCESS_XCING); // 行程正进行中
						}
						if (Integer.parseInt(myYdInfo.getYd_status()) > 6
								&& Integer.parseInt(myYdInfo.getIs_pj()) == 0) {
							myHandler.sendEmptyMessage(MSG_ORDER_PJ); // 行程未评价
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); // 网络返回参数错误
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取车费信息
	 */
	
	
	public void getCarYgFy() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> paramsList = new LinkedList<String>();
					paramsList.add(sp.getString("userID", "-1"));
					paramsList.add(String.valueOf(lx_distances));
					paramsList.add(String.valueOf(lx_time));
					String result = HttpSendDataServer
							.sendRestData(
									"https://www.ooc56.com/api/ddgl/getYgfy/",
									paramsList);
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (result.contains("ok")) {
						JSONObject jsonobj = new JSONObject(result);
						carFeeYg = jsonobj.getString("ygfy");
						
						feeInfo.setYgfy(jsonobj.getString("ygfy"));
						feeInfo.setUpprice_begin_time(jsonobj.getString("price_up_begin"));
						feeInfo.setUpprice_end_time(jsonobj.getString("price_up_end"));
						feeInfo.setUp_times(jsonobj.getString("price_up_times"));
						myHandler.sendEmptyMessage(MESSAGE_GET_SUCCESS); // 显示车费信息
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); // 网络返回参数错误
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void queryCarType() {
		// Replaced on the main thread before the worker starts, so the new handler is also bound
		// to the main looper.
		myHandler = new MyHandler();
		new Thread(new Runnable() {
			public void run() {
				try {
					String url = "https://www.ooc56.com/api/hy/getSystemData";
					List<String> paramsList = new LinkedList<String>();
					paramsList.add("car_model");
					// Requests the "car_model" system data and parses it as a JSON array of
					// BaseData.
					String carInfo = HttpServerUtil.sendRestData(url, paramsList);
					if (carInfo.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else {
						// An empty reply, or one containing "error", counts as a failed load; the
						// pager is then not built.
						if (carInfo != null && !"".equals(carInfo) 
								&& !carInfo.contains("error")) {
							carTypeList = JSON.parseArray(carInfo,
									BaseData.class);
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_SUCCESS);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_BASEDATA_CARTYPE_FAIL);
				}

			}
		}).start();
	}

	/**
	 * 本地智能匹配发单
	 */
	public void macthOrder() {
		new Thread(new Runnable() {
			public void run() {
				try {
					List<String> paramsList = new LinkedList<String>();
					paramsList.add(sp.getString("userID", ""));
					paramsList.add(carType);
					paramsList.add(String.valueOf(str_lat));
					paramsList.add(String.valueOf(str_lng));
					paramsList.add(String.valueOf(end_lat));
					paramsList.add(String.valueOf(end_lng));
					// Each "/" in the address texts is replaced with "与", so no slash reaches the
					// request parameters.
					paramsList.add(tvStart.getText().toString().replace("/", "与"));
					paramsList.add(tvEnd.getText().toString().replace("/", "与"));
					String result = HttpSendDataServer.sendRestData(
							"https://www.ooc56.com/api/order/macthOrder/",
							paramsList);
					if (result.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR_MACH_ORDER); // 调用匹配车
					} else if (result.contains("car_num")) {
						JSONObject jsonObj = new JSONObject(result);
						order_car = jsonObj.getString("car_num");
						order_num = jsonObj.getString("order_num");
						myHandler.sendEmptyMessage(MESSAGE_ORDER_GET_CAR);
					} else if ("".equals(result)) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_GET_CAR_FAIL);
					} else if (result.contains("error")) {
						// Error replies carry a "result" field whose exact value chooses the
						// message; unknown values become a system error.
						JSONObject jsonObj = new JSONObject(result);
						String url = jsonObj.getString("result");
						if ("error_xc_ing".equals(url)) {
							myHandler.sendEmptyMessage(MESSAGE_HAS_XC_ING); // 有进行中行程
						} else if ("error_no_pay".equals(url)) {
							myHandler.sendEmptyMessage(MESSAGE_ORDER_NO_PAY); // 有未支付订单
						}else if ("error_cancel_outtimes".equals(url)) {
							myHandler.sendEmptyMessage(MESSAGE_CANCEL_OUTTIMES); // 取消次数已经超过两次
						}else if ("error_nocar".equals(url)) {
							myHandler.sendEmptyMessage(MESSAGE_NO_CAR); // 附近暂无车辆
						}
						 else {
							myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); 
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}



	/**
	 * 提交评价
	 */

	public void submitPj() {
		pd = ProgressDialog.show(this, "", "操作中。。。");
		new Thread(new Runnable() {
			public void run() {
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("dd_num", myYdInfo.getYd_number());
					params.put("ps_type", "1");
					params.put("ps_score", String.valueOf(pj_scort));
					params.put("ps_ly", pj_info);

					String url = "https://www.ooc56.com/api/ddgl/evaluation";

					String response = HttpSendDataServer.submitPostData(params, "UTF-8", url);

					if (response.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (response.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_PJ_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void getCar() {
	}

	/**
	 * 对话框，提交评价
	 */
	public void pj() {
		if (pjDialog != null) {
			pjDialog.cancel();
		}
		pjDialog = new NoticeDialog(this, "CEO意见箱");
		pjDialog.setClicklistener(new NoticeDialog.ClickListenerInterface() {
			@Override
			public void doConfirm() {
				pj_scort = pjDialog.getScort();
				pj_info = pjDialog.getPjInfo();
				// With a score of 0, confirming keeps the dialog open and asks for a score. The
				// dialog is closed on MESSAGE_PJ_SUCCESS.
				if (pj_scort == 0) {
					Toast.makeText(YdFbActivity.this, "请评分", Toast.LENGTH_SHORT).show();
				} else {
					submitPj();
				}
			}
			@Override
			public void doCancel() {
				pjDialog.dismiss();
			}
		});
		pjDialog.show();
	}

	/**
	 * Builds a debug description of each fix for the log. Only the first fix changes state: it
	 * sets the start coordinates, zooms to 17 on them, fills the start text, saves the position
	 * and address for the back button, and records and shows the city.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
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
			// Each location type appends its own fields; types not listed add only the common
			// lines.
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
				sb.append("gps定位成功");

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果
				// 运营商信息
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
			LatLng p = new LatLng(location.getLatitude(),
					location.getLongitude());
			if (isFirstLoc) {
				// 首次定位，以当前位置作为出发地
				str_lat = location.getLatitude();
				str_lng = location.getLongitude();
				setMark(p, true);
				setStart(location.getDistrict() + location.getStreet()
						+ location.getStreetNumber());
				myLoc = new LatLng(str_lat, str_lng);
				myAddress = location.getDistrict() + location.getStreet()
						+ location.getStreetNumber();

				send_address_city = location.getCity(); // 获取当前所在城市
				
				// Clearing the flag lets map pans reverse-geocode and stops later fixes from
				// moving the start.
				isFirstLoc = false;
				
				tv_noe_city.setText(location.getCity());
			}
			Log.i("BaiduLocationApiDem", sb.toString());
		}
	}

	/**
	 * Runs on the main thread and turns the worker result codes into dialogs, toasts and view
	 * updates.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_ORDER_GET_CAR:
				// A one-shot timer that, after WAIT_TIME_OUT, posts MESSAGE_TIME_OUT back to this
				// handler.
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						myHandler.sendEmptyMessage(MESSAGE_TIME_OUT);
					}
				};
				timer.schedule(task, WAIT_TIME_OUT);
				break;
			case MESSAGE_ORDER_NO_PAY:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "您有一单未支付不能叫车！", Toast.LENGTH_SHORT)
						.show();

				break;
			case MESSAGE_TIME_OUT: // 等待接单超时
				// 取消等待事件处理
				if (mdialog != null) {
					mdialog.dismiss();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// The positive button calls timeOutcancel. The negative one ends the local wait
				// and calls cancelDd, which contacts the server when an order number exists.
				new AlertDialog.Builder(YdFbActivity.this)
						.setTitle("系统提示")
						.setMessage("当前无可用车辆,是否继续等待?")
						.setPositiveButton("继续等待", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								timeOutcancel();
							}
						})
						.setNegativeButton("取消叫车", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (mdialog != null) {
									mdialog.dismiss();
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								cancelDd();
							}
						}).show();
				break;
			case MESSAGE_BASEDATA_CARTYPE_SUCCESS: // 获取所有车型成功
				// The pages are built here because view creation must happen on the main thread.
				setViewpager(); // 滑动车辆设置
				break;
			case MESSAGE_BASEDATA_CARTYPE_FAIL: // 获取所有车型失败
				break;
			case MESSAGE_CANCEL_OUTTIMES:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "您今天取消已超过两次无法叫车！", Toast.LENGTH_SHORT).show();
				break;
				
			case MESSAGE_NO_CAR: // 附近暂无车
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "附近暂无车辆稍后重试！", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NET_ERROR:
				// Closes only the shared progress dialog, not the wait dialog.
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_CANCEL_FAIL_STATUS:
				Toast.makeText(YdFbActivity.this, "异常请重试", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_PJ_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				if (pjDialog != null) {
					pjDialog.dismiss();
				}
				break;
			case MESSAGE_SYS_ERROR:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				if (pd != null) {
					pd.dismiss();
				}
				break;
			case MESSAGE_ORDER_TIMEOUTCANCEL_SUCCESS:
				// Follows a successful cancel made from the timeout dialog.
				getCar();
				break;
			case MESSAGE_ORDER_CANCEL_SUCCESS:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (pd != null) {
					pd.cancel();
				}
				Toast.makeText(YdFbActivity.this, "已取消叫车", Toast.LENGTH_SHORT).show();
				if (mdialog != null) {
					mdialog.dismiss();
				}
				break;
			case MESSAGE_GET_SUCCESS:
				// The surge part is shown only when up_times is non-empty and not the text "null".
				// For example, "35", "1.5", "18:00" and "20:00" give "车费约 35元  (当前溢价1.5倍
				// 时间18:00-20:00)".
				if(feeInfo.getUp_times() == null  || "".equals(feeInfo.getUp_times()) || "null".equals(feeInfo.getUp_times())){
					t_carfee_yg.setText("车费约 " + feeInfo.getYgfy() + "元  ");
				}else{
					t_carfee_yg.setText("车费约 " + feeInfo.getYgfy() + "元  "+ "(当前溢价" + feeInfo.getUp_times() + "倍 时间"+ feeInfo.getUpprice_begin_time()+"-"+feeInfo.getUpprice_end_time()+")");
				}
				break;
			case MSG_GET_CAR_DATA: // 显示附近车辆
				searchNearCar();
				break;
			case MESSAGE_ORDER_GET_CAR_FAIL: // 发单失败
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "附近暂无车辆，请稍后重试", Toast.LENGTH_LONG)
						.show();
				break;
			case MESSAGE_NET_ERROR_MACH_ORDER: // 调用匹配车失败
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "网络异常", Toast.LENGTH_LONG).show();
				break;
			case MSG_CHECK_SUCCESS_XCING: // 检测后 进行中行程
				// Prompts only when the order has a number; accepting opens the trip screen with
				// the order's stored coordinates and addresses, then finishes this one.
				if (myYdInfo.getYd_number() == null
						|| "".equals(myYdInfo.getYd_number())) {
				} else {
					new AlertDialog.Builder(YdFbActivity.this)
          					.setTitle("系统提示")
							.setMessage("有进行中的行程是否进入?")
							.setPositiveButton("进入行程", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
		                             Intent intent = new Intent(YdFbActivity.this,MyCkXcActivity.class);
		                             intent.putExtra("sj_car_num", myYdInfo.getYd_jd_car());
		                             intent.putExtra("dd_num", myYdInfo.getYd_number());
		                             intent.putExtra("str_lat", myYdInfo.getSend_address_lat());
		                             intent.putExtra("str_lng", myYdInfo.getSend_address_lng());
		                             intent.putExtra("end_lat", myYdInfo.getReceiver_address_lat());
		                             intent.putExtra("end_lng", myYdInfo.getReceiver_address_lng());
		                             intent.putExtra("start_address",myYdInfo.getSend_address());
		                             intent.putExtra("end_address", myYdInfo.getReceive_address());
		                             startActivity(intent);
		                             YdFbActivity.this.finish();
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();
				}
				break;
			case MSG_CHECK_SUCCESS_NOPAY:
				break;
			case MSG_ORDER_PJ:
				// Opens the rating dialog for a finished order that has not been rated.
				pj(); // 评价
				break;
			case MESSAGE_HAS_XC_ING:
				if (mdialog != null) {
					mdialog.dismiss();
				}
				Toast.makeText(YdFbActivity.this, "您有未结束的行程不能叫车！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it. Each registration is matched by the unregister in onPause.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		mReceiver = null;  
		mFilter = null;  
		// Stops location updates and releases both search objects and the map before the
		// superclass tears the activity down.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (lcSearch != null) {
			lcSearch.destroy();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
