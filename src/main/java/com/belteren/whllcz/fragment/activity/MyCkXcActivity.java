/*
 * Shows one freight order (the number arrives as the Intent extra "dd_num"), redraws its progress,
 * draws the driving route on a map and animates the carrier's reported positions along that route.
 * Worker threads make every HTTP call and report back only through MyHandler message codes, so all
 * view changes run on the main thread. A Timer fetches the car's position on a fixed period, and
 * each batch is turned into a point array that moveLooper walks in small steps. A broadcast
 * receiver, registered only between onResume and onPause, reacts to payment and cancellation
 * results. The order, bill, car and location data live in shared fields that the worker threads
 * write and the handler reads.
 */
package com.belteren.whllcz.fragment.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.poi.PoiSearch;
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
import com.belteren.util.ui.CancelDialog;
import com.belteren.util.ui.PayDialog;
import com.belteren.util.ui.PopMoreMenu;
import com.belteren.util.ui.RoundImageView;
import com.belteren.whllcz.NewHomeActivity;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarLocEntity;
import com.belteren.whllcz.entity.JsonCarLoc;
import com.belteren.whllcz.entity.MyCarInfo;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.entity.MyXcInfo;
import com.belteren.whllcz.entity.PayEntity;
import com.belteren.whllcz.entity.RsCarData;
import com.belteren.whllcz.entity.YDEntity;
import com.belteren.whllcz.entity.YDRsData;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.NoticeDialog;
import com.belteren.whllcz.utils.SlideRightViewDragHelper;
import com.squareup.picasso.Picasso;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every worker thread ends by posting a what value to myHandler, and one switch dispatches all of
 * them, so any new message constant must differ from every existing one, including
 * MSG_CHECK_XC_FINISHED and MSG_CHECK_XC_CANCELED declared further down.
 */
public class MyCkXcActivity extends BaseActivity implements View.OnClickListener{
	private BMapManager mBMapManager;
	private LinearLayout l_call_sj;
	private TextView t_car_num;
	private RelativeLayout rl_yd_status;
	private Button btn_more;
	/**
	 * Request code that onActivityResult checks before it reloads the order; it must match
	 * whatever code starts the payment screen.
	 */
	private static final int RESULT_PAY=1001;
	private TextView t_sj_zz_num;
	private TextView t_car_info;
	RoundImageView sj_touxiang;
	private TextView t_status_jd,t_status_arrive,t_status_zh,t_status_fc,t_status_dd,t_status_ys,t_status_js;
	private ImageButton im_arrow_jd,im_arrow_arrive,im_arrow_zh,im_arrow_fc,im_arrow_dd,im_arrow_ys;
	private boolean is_open = false;
	/**
	 * Success codes are positive and most failure codes are their negatives (201/-201, 101/-101,
	 * 301/-301), but the pairs are only a naming habit: the handler matches each value exactly.
	 */
	private static final int MESSAGE_GET_BILL_INFO = 201;
	private static final int MESSAGE_GET_BILL_FAIL = -201;
	private static final int MESSAGE_GET_CAR_LOC = 3;
	private static final int MESSAGE_SEARCH_CARLOC = 4;
	private static final int MESSAGE_ORDER_CANCEL_TIMEOUT = 6;
	private static final int MESSAGE_ORDER_CANCEL_FAIL_STATUS = 7;
	private static final int MESSAGE_ORDER_YS_FAIL_STATUS = -101;
	private static final int MESSAGE_ORDER_YS_FAIL_REPEAT = -102;
	private static final int MESSAGE_ORDER_YS_FAIL = -103;
	private static final int MESSAGE_ORDER_JS_SUCCESS = 301;
	private static final int MESSAGE_ORDER_JS_FAIL = -301;
	private static final int MESSAGE_ORDER_YS_SUCCESS = 101;
	SlideRightViewDragHelper dragHelper;
	private  long  mExitTime;
	BitmapDescriptor bitmap;
	private MapView mMapView;
	String is_timeout = "";
	String timeout_fee = "";
	private ImageButton    btBack;
	private RoutePlanSearch lcSearch;
	RouteLine route = null;
	private BaiduMap mBaiduMap;
	private ImageView image_open_close;
	private PayDialog myBill;
	/**
	 * The menu click listener compares the clicked label against these exact strings, so renaming
	 * an entry here silently disables its action.
	 */
	String[] myMenuInfo = { "取消行程", "一键呼救" };
	Drawable[] drawables=new Drawable[2];
	private PopMoreMenu myMenu;
	boolean useDefaultIcon = false;
	OverlayManager routeOverlay = null;
	SharedPreferences sp;
	private CancelDialog cancelXcDialog;
	private NoticeDialog pjDialog;
	private ProgressDialog pd;
	private TextView xc_title;
	private TextView t_hz_ys;
	private static final int MESSAGE_ORDER_CANCEL_SUCCESS = 5;
	private static final int MESSAGE_GET_ORDER_INFO = 200;
	private static final int MESSAGE_GET_CAR_DATA = 1;
	private static final int MESSAGE_GET_CAR_LOC_FAIL = -3;
	private static final int MESSAGE_PJ_SUCCESS = 2;
	private static final int MESSAGE_SYS_ERROR = -2;
	private static final int MESSAGE_NET_ERROR = -1;
    private Handler mHandler;
    /**
     * Milliseconds the animation thread sleeps between marker steps.
     */
    private static final int TIME_INTERVAL = 80;
    /**
     * Length of one animation step, measured along the segment in raw latitude/longitude degrees,
     * so the animation speed does not depend on the segment's direction.
     */
    private static final double DISTANCE = 0.00002;
	/**
	 * Last point of the most recently animated batch; the next batch is cut so that it starts from
	 * this point.
	 */
	private CarLocEntity lastLoc;
	private String car_num ;
	private Timer getLocTimer;
    private int pj_scort = 0;
    private String pj_info = "";
    private String myxc_dd_num = "";
	private String dd_num="";
	private MyCarInfo carinfo = new MyCarInfo();
	/**
	 * Locations waiting to be animated; only the main thread touches it, through a Runnable posted
	 * to myHandler.
	 */
	private List<CarLocEntity> dataList = new ArrayList<CarLocEntity>();
	private MyHandler myHandler = new MyHandler();
	/**
	 * Points for the current animation; moveLooper copies the reference, so replacing this array
	 * does not disturb a walk already running.
	 */
	private LatLng[] latlngs = new LatLng[0];
	/**
	 * Incremented by each moveLooper call; a walk keeps going only while its own number is still
	 * current, so starting a new walk stops the old one at its next check.
	 */
	private volatile int moveGeneration = 0;
	private BroadcastReceiver mReceiver;
	private IntentFilter mFilter;
	private Marker mMoveMarker;
	Intent mIt;
	private PayEntity payInfo;
	private TextView t_end_address;
	private TextView t_start_address;
	private MyXcInfo xcInfo = new MyXcInfo();
	private ImageView im_arrow;
	private TextView t_sj_phone_num;
    private MyLocation carLoc = new MyLocation();
	private YDEntity myYdInfo = new YDEntity();
	private double total_fee = 0;
	private double total_km = 0;
	private double total_zl = 0;
	private int total_time = 0;
	private Polyline mPolyline;
    private GeoCoder mSearch;
    private LatLng   startPoint; //起点坐标
    private LatLng   endPoint;   //终点坐标
	private MyLocation myLoc_start = new MyLocation();
	private MyLocation myLoc_end = new MyLocation();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBMapManager=new BMapManager();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_ck_xc);
		// getData has to run before initView, because initView reads the Intent that getData
		// stores in mIt; getMessage only builds the receiver, and onResume registers it.
		getData();
		initView();
		getMessage();
	}
	TimerTask task;
	/**
	 * Each call makes a new Timer, because a cancelled Timer cannot be scheduled again; callers
	 * call stopTimer first so that only one timer polls at a time.
	 */
	public void setTimer(){
		getLocTimer = new Timer();
		 task = new TimerTask() {
			
			@Override
			public void run() {
				// The task runs on the Timer's own thread, so it only posts a message;
				// getCarNowLoc is then started from the main thread.
				myHandler.sendEmptyMessage(MESSAGE_SEARCH_CARLOC);
				
			}
		};
		// First poll after 2000 ms, then every 65000 ms, so polls happen at about 2 s, 67 s, 132 s
		// and so on.
		getLocTimer.schedule(task, 2000,65000);
	}
	public void getData(){
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		mIt = getIntent();
		// A missing extra becomes "", so dd_num is never null when it is later sent to the server.
		dd_num = mIt.getStringExtra("dd_num")==null?"":mIt.getStringExtra("dd_num");
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_car);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}
	/**
	 * Called from the handler once myYdInfo holds fresh order data; it must come after that data
	 * arrives because it reads the coordinate strings.
	 */
	public void setData(){
		// Double.parseDouble throws on a null or non-numeric coordinate, and the exception would
		// surface on the main thread inside handleMessage.
		startPoint = new LatLng(Double.parseDouble(myYdInfo.getSend_address_lat()),Double.parseDouble(myYdInfo.getSend_address_lng()));
		endPoint = new LatLng(Double.parseDouble(myYdInfo.getReceiver_address_lat()),Double.parseDouble(myYdInfo.getReceiver_address_lng()));
		car_num = myYdInfo.getYd_jd_car();
		// Restarts polling now that car_num is known, so that getCarNowLoc sends the new plate.
		stopTimer();
		setTimer();
		
		t_car_num.setText(car_num);
		// getLx reads startPoint and endPoint, so it has to stay after the two assignments above.
		getLx();
	}
	@SuppressLint("NewApi")
	public void initView() {
		// Created first because onTouchEvent forwards every touch to this detector and would fail
		// on a null field.
		gestureDetector = new GestureDetector(this,onGestureListener);
		xc_title = (TextView) findViewById(R.id.xc_title);
		t_start_address = (TextView) findViewById(R.id.t_start_address);
		t_start_address.setText(mIt.getStringExtra("start_address")==null?"":mIt.getStringExtra("start_address"));
		t_end_address = (TextView) findViewById(R.id.t_end_address);
		t_end_address.setText(mIt.getStringExtra("end_address")==null?"":mIt.getStringExtra("end_address"));
		l_call_sj = (LinearLayout) findViewById(R.id.l_call_sj);
		l_call_sj.setOnClickListener(this);
		t_car_num = (TextView) findViewById(R.id.t_car_num);
		t_car_num.setText(car_num);
		t_car_num.setOnClickListener(this);
		btn_more = (Button) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		t_sj_zz_num = (TextView) findViewById(R.id.t_sj_zz_num);
		t_car_info = (TextView) findViewById(R.id.t_car_info);
		sj_touxiang = (RoundImageView) findViewById(R.id.sj_touxiang);
		t_sj_phone_num = (TextView) findViewById(R.id.t_sj_phone_num);
		t_sj_phone_num.setOnClickListener(this);
		t_status_jd = (TextView) findViewById(R.id.t_status_jd);
		t_status_arrive = (TextView) findViewById(R.id.t_status_arrive);
		t_status_zh = (TextView) findViewById(R.id.t_status_zh);
		t_status_fc = (TextView) findViewById(R.id.t_status_fc);
		t_status_dd = (TextView) findViewById(R.id.t_status_dd);
		t_status_ys = (TextView) findViewById(R.id.t_status_ys);
		t_status_js = (TextView) findViewById(R.id.t_status_js);
		im_arrow = (ImageView) findViewById(R.id.im_arrow);
		AnimationSet set=(AnimationSet) AnimationUtils.loadAnimation(this, R.anim.silde_image);
		im_arrow.startAnimation(set);;
		t_hz_ys = (TextView) findViewById(R.id.t_hz_ys);
		t_hz_ys.setLongClickable(true);
		im_arrow_jd = (ImageButton) findViewById(R.id.im_arrow_jd);
		im_arrow_arrive = (ImageButton) findViewById(R.id.im_arrow_arrive);
		im_arrow_zh = (ImageButton) findViewById(R.id.im_arrow_zh);
		im_arrow_fc = (ImageButton) findViewById(R.id.im_arrow_fc);
		im_arrow_dd = (ImageButton) findViewById(R.id.im_arrow_dd);
		im_arrow_ys = (ImageButton) findViewById(R.id.im_arrow_ys);
		image_open_close = (ImageView) findViewById(R.id.image_open_close);
		image_open_close.setOnClickListener(this);
		rl_yd_status = (RelativeLayout) findViewById(R.id.rl_yd_status);
		myMenu=new PopMoreMenu(this);
		Resources resources = getResources();
		drawables[0] = resources.getDrawable(R.drawable.icon_cancel);
		drawables[1] = resources.getDrawable(R.drawable.icon_alarm);
		myMenu.addItems(myMenuInfo,drawables);
		myMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes myMenuInfo, which was added to the menu in the same order, so
				// the label identifies the item.
				if ("取消行程".equals(myMenuInfo[position])) {
					// Orders whose time type is "2" cannot be cancelled from here; the toast says
					// bidding orders cannot be cancelled for now.
					if ("2".equals(myYdInfo.getYd_time_type())) {
						showToast("竞价单暂无法取消");
					}else{
						cancelXcDialog = new CancelDialog(MyCkXcActivity.this);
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
					}
					
				}else if ("一键呼救".equals(myMenuInfo[position])) {
					// The emergency number comes from the "userInfo" preferences; an empty value
					// only produces a toast asking the user to set a contact.
					String linkman = sp.getString("MY_HELPER_TEL","").trim();
					if (linkman==null|| linkman .equals("")) {
						
						Toast.makeText(MyCkXcActivity.this, "请在设置中设置紧急联系人", Toast.LENGTH_LONG).show();
					}else {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + linkman));
						// 没有拨号权限时不拨打
						if (ActivityCompat.checkSelfPermission(MyCkXcActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							// Without the CALL_PHONE grant the item silently does nothing; no
							// permission request is made here.
							return;
						}
						startActivity(phoneIntent);

					}

				}
			}
		});	
		// The map view is built in code and added into the xcMap container, so onDestroy has to
		// destroy it by hand.
		mMapView = new MapView(this, new BaiduMapOptions());
		mBaiduMap = mMapView.getMap();
		RelativeLayout xcMap = (RelativeLayout) findViewById(R.id.xcMap);
		xcMap.addView(mMapView);
		// Bound to the main looper so that the animation thread can post marker moves to the UI.
		mHandler = new Handler(getMainLooper());

		dragHelper = (SlideRightViewDragHelper) findViewById(R.id.get_yd_status);
		dragHelper.setOnReleasedListener(new SlideRightViewDragHelper.OnReleasedListener() {

						@Override
						public void onReleased() {
							// A released drag asks the server to record acceptance of the goods,
							// then the slider is reset at once instead of waiting for the reply.
							goodsYs();
							dragHelper.initSlider();

						}

		});
		}
	/**
	 * Action codes passed to doResult; only RIGHT does anything.
	 */
	final int RIGHT = 0;
	final int LEFT = 1;
	/**
	 * True while the status panel is hidden; the image_open_close click flips it.
	 */
	private boolean is_close = false;
	/**
	 * Rebuilds the car marker at the first point of latlngs, pointed toward the second; callers
	 * only call it when the array has at least two points, because getAngle(0) needs a next point.
	 */
	private void drawPolyLine() {

		if (mMoveMarker != null) {
			mMoveMarker.remove();
		}
		List<LatLng> list = new ArrayList<LatLng>();
		for (int i = 0; i < latlngs.length; i++) {
			list.add(latlngs[i]);
		}
		// Appending the first point again makes the list at least two long, so the polyline is
		// valid and getAngle(0) has a following point.
		list.add(latlngs[0]);
		// The polyline is hidden and serves only as point storage for getAngle(int); it is added
		// to the map on every call.
		PolylineOptions po = new PolylineOptions().points(list).width(0).color(R.color.transparent);
		mPolyline = (Polyline) mBaiduMap.addOverlay(po);
		mPolyline.setVisible(false);

		// Flat, centre-anchored marker, so the rotation turns the icon about its own middle.
		MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_noth)).position(list.get(0)).rotate((float) getAngle(0));
		mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);

	}

	/**
	 * Heading from point startIndex to the next point of the hidden polyline; it throws if there
	 * is no next point.
	 */
	private double getAngle(int startIndex) {
		if ((startIndex + 1) >= mPolyline.getPoints().size()) {
			throw new RuntimeException("index out of bonds");
		}
		LatLng startPoint = mPolyline.getPoints().get(startIndex);
		LatLng endPoint = mPolyline.getPoints().get(startIndex + 1);
		return getAngle(startPoint, endPoint);
	}

	/**
	 * Treats longitude as x and latitude as y; when both points share a longitude the slope is the
	 * MAX_VALUE marker, and the heading is 0 when moving to a higher latitude and 180 otherwise.
	 */
	private double getAngle(LatLng fromPoint, LatLng toPoint) {
		double slope = getSlope(fromPoint, toPoint);
		if (slope == Double.MAX_VALUE) {
			return toPoint.latitude > fromPoint.latitude ? 0 : 180;
		}
		float deltAngle = 0;
		// The product is negative only when the longitude change is negative, so 180 is added to
		// turn the atan result, which is limited to ±90°, toward the west-facing half.
		if ((toPoint.latitude - fromPoint.latitude) * slope < 0) {
			deltAngle = 180;
		}
		double radio = Math.atan(slope);
		// Example: from (0,0) to lat 1, lng 1 gives slope 1, atan 45°, angle 45-90 = -45; to lat
		// 1, lng -1 gives slope -1, atan -45°, plus 180, minus 90 = 45.
		double angle = 180 * (radio / Math.PI) + deltAngle - 90;
		return angle;
	}

	/**
	 * 根据点和斜率算出截距
	 */
	private double getInterception(double slope, LatLng point) {

		// Solves lat = slope*lng + b for b, so moveLooper can recover the longitude for any
		// latitude as (lat - b)/slope.
		double interception = point.latitude - slope * point.longitude;
		return interception;
	}

	/**
	 * 算出斜率
	 */
	private double getSlope(LatLng fromPoint, LatLng toPoint) {
		// Equal longitudes would divide by zero, so MAX_VALUE is returned as a vertical-segment
		// marker that getAngle, getXMoveDistance and moveLooper all test for.
		if (toPoint.longitude == fromPoint.longitude) {
			return Double.MAX_VALUE;
		}
		double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
		return slope;

	}

	/**
	 * 计算每移动一小段距离的程度
	 */
	private double getXMoveDistance(double slope) {
		// For a vertical segment the whole step goes into latitude.
		if (slope == Double.MAX_VALUE) {
			return DISTANCE;
		}
		// Returns the latitude share of one step, DISTANCE*|slope|/sqrt(1+slope²); for slope 1
		// that is 0.00002/1.414 ≈ 0.0000141 degrees.
		return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
	}

	public void moveLooper() {
		// Claiming a new generation here makes any earlier walk stop at its next check.
		final int gen = ++moveGeneration;
		// Snapshot of the array, so a later latlngs reassignment cannot change the points this
		// thread walks.
		final LatLng[] points = latlngs;
		new Thread() {

			public void run() {

				// One pass per segment, from points[i] to points[i+1]; an array of n points has
				// n-1 segments.
				for (int i = 0; i < points.length - 1 && gen == moveGeneration; i++) {

					final LatLng startPoint = points[i];
					final LatLng endPoint = points[i + 1];

					// Checked again before posting, so a walk that was just replaced does not move
					// the marker once more.
					if (gen != moveGeneration) return;

					// At each segment start the marker jumps to the exact start point and turns
					// toward the segment end, which also removes drift left from the stepping.
					mHandler.post(new Runnable() {

						@Override
						public void run() {

							// onDestroy sets mMapView to null, so a step that runs after teardown
							// does nothing.
							if (mMapView == null)
								return;

							mMoveMarker.setPosition(startPoint);
							mMoveMarker.setRotate((float) getAngle(startPoint, endPoint));
						}
					});

					double slope = getSlope(startPoint, endPoint);
					// Stepping is done in latitude, so a segment with no latitude change would
					// never move; it is skipped and the marker jumps to the next segment start.
					if (slope == 0) {
						// 纬度相同时不做插值
						continue;
					}
					// 是不是正向的标示
					boolean isInverse = (startPoint.latitude > endPoint.latitude);

					// For a vertical segment the slope is MAX_VALUE and this value is not used,
					// because that branch keeps the start longitude.
					double intercept = getInterception(slope, startPoint);

					// The loop subtracts this value, so a positive step moves south (inverse) and
					// a negative one moves north.
					double xMoveDistance = isInverse ? getXMoveDistance(slope) : -1 * getXMoveDistance(slope);

					// Northbound, it continues while j <= end latitude; southbound, while j > end
					// latitude. Example: Δlat 0.0001 at slope 1 takes about 8 steps of 0.0000141,
					// roughly 640 ms at 80 ms each.
					for (double j = startPoint.latitude; gen == moveGeneration && !((j > endPoint.latitude) ^ isInverse); j = j - xMoveDistance) {
						LatLng latLng = null;
						if (slope == Double.MAX_VALUE) {
							latLng = new LatLng(j, startPoint.longitude);
						} else {
							latLng = new LatLng(j, (j - intercept) / slope);
						}
						final LatLng finalLatLng = latLng;

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mMapView == null)
									return;
								mMoveMarker.setPosition(finalLatLng);
							}
						});

						// The pause sets the animation pace; an interruption is only logged and
						// the walk carries on.
						try {
							Thread.sleep(TIME_INTERVAL);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
		}.start();
	}
	private GestureDetector gestureDetector ;               //声明GestureDetector对象  
	
	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
	  
		// Every touch on the activity goes to the detector, so only a fling is acted on.
		return gestureDetector.onTouchEvent(event);
	}
	private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){

		/**
		 * 在滑动的时候被触发
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			float x = e2.getX() - e1.getX();  
			float y = e2.getY() - e1.getY();  
			// Only a rightward fling counts, and only when its horizontal travel exceeds half the
			// width of t_hz_ys; for a 400 px view the finger must travel more than 200 px.
			if(x>t_hz_ys.getWidth()*0.5){
				doResult(RIGHT);
			}
			return true;
		}
	};
	
	
	/**
	 * RIGHT sends the acceptance request, the same as releasing the drag slider; LEFT is accepted
	 * but does nothing.
	 */
	public void doResult(int action){
switch(action){
			case LEFT:
				 break;
	           case RIGHT:
	           goodsYs();
	           break;
				}

	}
	@SuppressLint("NewApi")
	public void setYdStatus(int status) {
		// Status n from 1 to 7 highlights the first n of the seven stage labels (jd, arrive, zh,
		// fc, dd, ys, js); from fc on the arrows use arrow_left instead of arrow_right.
		switch (status) {
		case 1:
			// 等待接单
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			break;
		case 2:
			// 等待接单
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			break;
		case 3:
			// 等待接单
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货
			t_status_zh.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_zh.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			break;
		case 4:
			// 等待接单
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货
			t_status_zh.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_zh.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货 发车
			t_status_fc.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_fc.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			break;
		case 5:
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货
			t_status_zh.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_zh.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货 发车
			t_status_fc.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_fc.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 已接单 到达 装货 发车 到达
			t_status_dd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_dd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			break;
		case 6:
			// 等待接单
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货
			t_status_zh.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_zh.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货 发车
			t_status_fc.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_fc.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 已接单 到达 装货 发车 到达
			t_status_dd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_dd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 已接单 到达 装货 发车 到达 验收
			t_status_ys.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_ys.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			break;
		case 7:
			t_status_jd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_jd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达
			t_status_arrive.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_arrive.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货
			t_status_zh.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_zh.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_right));
			// 已接单 到达 装货 发车
			t_status_fc.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_fc.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 已接单 到达 装货 发车 到达
			t_status_dd.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_dd.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 已接单 到达 装货 发车 到达 验收
			t_status_ys.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			im_arrow_ys.setImageDrawable(getResources().getDrawable(
					R.drawable.arrow_left));
			// 结算
			t_status_js.setBackground(getResources().getDrawable(
					R.drawable.bg_btn_orange));
			// The last stage has no arrow, so status 7 changes only the js label.
			break;
		// Any other value, -1 included, changes nothing, and highlights are never cleared, so a
		// lower status after a higher one leaves the higher stages lit.
		default:
			break;
		}
	}
	public void getMessage(){
		// The receiver is only created here; onResume and onPause register and unregister it, so
		// it hears broadcasts only while the screen is in the foreground.
		mFilter=new IntentFilter("com.belteren.message.orderpay");
		mReceiver=new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -3 stands for a missing extra and matches no branch, so such a broadcast is
				// ignored.
				int pay_result=intent.getIntExtra("pay_result", -3);
				myxc_dd_num = intent.getStringExtra("dd_num");
				// 110 switches the screen to the broadcast's order and fetches its bill; 111 does
				// the same but reloads the whole order.
				if (pay_result == 110) {
					dd_num = myxc_dd_num;
					getBillInfo();
				}else if (pay_result == 1) {
					showToast("订单已支付");
					// After this result the screen sends time type "2" to the waybill list with
					// yd_status "2", and every other order to the order list.
					if (myYdInfo.getYd_time_type().equals("2")) {
						Intent myIntent = new Intent(MyCkXcActivity.this, MyYdListActivity.class);
					       myIntent.putExtra("yd_status","2");
					       startActivity(myIntent);
					}else {
						intent2Activity(MyDdListActivity.class);
					}
					finish();
				}else if (pay_result == 103) {
					// A 103 result closes the screen only when it names the order that is on
					// screen.
					if (myxc_dd_num!=null) {
						//取消行程
						if (dd_num.equals(myxc_dd_num)) {
							showToast("运单已取消");
							finish();
						}
						
					}
					
				}else if (pay_result == 111) {
					dd_num = myxc_dd_num;
					getOderInfo();
				}
			}
		};
	}
	/**
	 * Shows a blocking progress dialog, then asks the server to cancel dd_num for the stored user;
	 * the handler closes the dialog on each result code this method sends.
	 */
	public void cancelXc() {
		pd = ProgressDialog.show(MyCkXcActivity.this, "", "正在取消行程……");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LinkedList<String> pm = new LinkedList<String>();
					// The server reads these values by position: order number, user id, then "0".
					pm.add(dd_num);
					pm.add(sp.getString("userID", ""));
					pm.add("0");
					String rt = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/cancelOrder", pm);
					// The reply is classified by substring, in this order, so a body containing
					// both "ERROR1" and "ok" counts as a network error.
					if (rt.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (rt.contains("ok")) {
						JSONObject json = new JSONObject(rt);
						// A missing field throws JSONException, and the catch below turns it into
						// MESSAGE_SYS_ERROR instead of a success.
						is_timeout = json.getString("timeout");
						timeout_fee = json.getString("cancel_timeout_fee");
						myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_SUCCESS);
					} else if (rt.contains("false_status")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_CANCEL_FAIL_STATUS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}
			}
		}).start();
	}
	//验收接口
	public void goodsYs(){
		// Records acceptance of the goods; every outcome, exceptions included, ends in one of the
		// ORDER_YS messages, and each of those closes the dialog.
		pd = ProgressDialog.show(MyCkXcActivity.this, "", "正在操作...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(dd_num);
					// Sends the status the screen last loaded, so that the server can check the
					// order is still at that step.
					pm.add(myYdInfo.getYd_status());
					String rt = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/ydGoodsYs", pm);
					if (rt.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_FAIL);
					} else if (rt.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_SUCCESS);
					} else if (rt.contains("false_status")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_FAIL_STATUS);
					}else if (rt.contains("false_repeat")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_FAIL_REPEAT);
					} 
						else {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_FAIL);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_ORDER_YS_FAIL);
				}
			}
		}).start();
	}

	//确认付款接口
	public void comfrimFk(){
		// Sends status "6" for the order; on success the handler lights all seven stages with
		// setYdStatus(7).
		pd = ProgressDialog.show(MyCkXcActivity.this, "", "正在操作...");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(dd_num);
					// The status is fixed here and does not depend on myYdInfo.
					pm.add("6");
					String rt = HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/setYdStatus", pm);
					if (rt.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_JS_FAIL);
					} else if (rt.contains("ok")) {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_JS_SUCCESS);
					} else {
						myHandler.sendEmptyMessage(MESSAGE_ORDER_JS_FAIL);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_ORDER_JS_FAIL);
				}
			}
		}).start();
	}
	//显示账单，确认后付款
	public void getBill(String num, int time, double km, double fee){
		// The dialog shows payInfo, filled by getBillInfo before MESSAGE_GET_BILL_INFO arrives;
		// the four parameters are not read here.
		myBill = new PayDialog(MyCkXcActivity.this, payInfo);
		myBill.setClicklistener(new PayDialog.ClickListenerInterface() {

			@Override
			public void doConfirm() {
				myBill.dismiss();
				// Confirming starts the payment-status request; cancelling only closes the dialog
				// and leaves the order unchanged.
				comfrimFk();
			}

			@Override
			public void doCancel() {
				myBill.dismiss();
			}
		});
		myBill.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both checks are needed: a cancelled result or another request code must not trigger a
		// reload.
		if (resultCode == RESULT_OK && requestCode == RESULT_PAY) {
			getOderInfo();
		}
	}
	/**
	 * Created while the activity is constructed on the main thread, so every message and posted
	 * Runnable here runs on the UI thread.
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_GET_BILL_FAIL:
					showToast("账单获取失败");
					break;
				case MESSAGE_GET_BILL_INFO:
					getBill(dd_num, total_time, total_km, total_fee);
					break;
				case MESSAGE_GET_ORDER_INFO:
					// pd keeps its reference after dismiss, so getOderInfo and getBillInfo, which
					// show a dialog only while pd is null, show none after the first dialog has
					// existed.
					if (pd != null) {
						pd.dismiss();
					}
					if (myYdInfo.getYd_status()!=null&&!"".equals(myYdInfo.getYd_status())) {
							// Stages are drawn before branching; Integer.parseInt throws here if
							// the server returns a non-numeric status.
							setYdStatus(Integer.parseInt(myYdInfo.getYd_status()));
							// -1 closes the screen; 6 also fetches the bill; 7 sends the user to a
							// list screen; any other status refreshes route, polling and car
							// details.
							if (Integer.parseInt(myYdInfo.getYd_status())==-1) {
								showToast("订单已取消");
								finish();
							}else if(Integer.parseInt(myYdInfo.getYd_status())==6){
								//账单
								getBillInfo();
								setData();
								getOrderCarInfo();
							}else if(Integer.parseInt(myYdInfo.getYd_status())==7){
								showToast("运单已完成");
								if (myYdInfo.getYd_time_type().equals("2")) {
									Intent myIntent = new Intent(MyCkXcActivity.this, MyYdListActivity.class);
								       myIntent.putExtra("yd_status","2");
								       startActivity(myIntent);
								}else {
									intent2Activity(MyDdListActivity.class);
								}
								finish();
							}
							else {
								setData();
								getOrderCarInfo();
							}
					}
					break;
			case MESSAGE_GET_CAR_DATA:
				// The literal "null" is checked too, because a server-side null can arrive as that
				// text; in that case the current avatar is kept.
				if (carinfo.getHy_tx_url()!=null&&!"".equals(carinfo.getHy_tx_url())&&!"null".equals(carinfo.getHy_tx_url())) {
					//设置车辆头像
					Picasso.with(MyCkXcActivity.this).load(carinfo.getHy_tx_url()).placeholder(R.drawable.no_photo).into(sj_touxiang);
				}
				
				//出车信息
				t_car_info.setText(carinfo.getCar_brand()+","+carinfo.getCar_model());
				//司机姓名
				t_sj_zz_num.setText(carinfo.getSj_name());
						
				break;
			case MESSAGE_PJ_SUCCESS:
				//关闭提示对话框
				if (pjDialog != null) {
					pjDialog.dismiss();
				}
				//取消等待提示
				if (pd != null) {
					pd.dismiss();
				}
				Intent intent = new Intent(MyCkXcActivity.this,NewHomeActivity.class);
				startActivity(intent);
				finish();
				break;
			case MESSAGE_GET_CAR_LOC:		
				// Reached after the Runnable from getCarNowLoc has refilled dataList, since it was
				// posted to the same queue before this message.
				if (dataList != null&&dataList.size() > 0) {
					// Cleared first, so a batch that turns out too short leaves no stale points
					// behind.
					latlngs = new LatLng[0];
					if (lastLoc != null) {
						//若已有数据则比较哪几个数据是新的
						int index = -1;
						for (int i = 0; i < dataList.size(); i++) {
							// Looks for the first entry equal to lastLoc by exact double
							// comparison of latitude, longitude and rotation.
							if (dataList.get(i).getGps_lat() == lastLoc.getGps_lat() && dataList.get(i).getGps_lng() == lastLoc.getGps_lng() && dataList.get(i).getLoc_rotation() == lastLoc.getLoc_rotation()) {
								index = i;
								break;
							}
						}
						//index中存储的是上次最后一个位置
						if (index == -1) {
							//没有数据相同
							latlngs = new LatLng[dataList.size()];
							for (int i = 0; i < dataList.size(); i++) {
								CarLocEntity nowLoc = dataList.get(i);
								LatLng newLatLng = new LatLng(nowLoc.getGps_lat(), nowLoc.getGps_lng());
								latlngs[i] = newLatLng;
							}
						} else {
							// Example: lastLoc found at index 0 in a five-entry list gives a
							// five-point array and four segments, so the new path continues from
							// where the last animation stopped.
							latlngs = new LatLng[dataList.size() - index];
							for (int i = index; i < dataList.size(); i++) {
								LatLng newLatLng = new LatLng(dataList.get(i).getGps_lat(), dataList.get(i).getGps_lng());
								latlngs[i - index] = newLatLng;
							}
						}
						// A single point has no segment, so nothing animates and lastLoc stays
						// unchanged.
						if (latlngs != null && latlngs.length > 1) {
							drawPolyLine();
							moveLooper();
							// Remembered so that getCarNowLoc can prepend it to the next batch.
							lastLoc = dataList.get(dataList.size() - 1);
						}
					} else {
						latlngs = new LatLng[dataList.size()];
						for (int i = 0; i < dataList.size(); i++) {
							CarLocEntity nowLoc = dataList.get(i);
							LatLng newLatLng = new LatLng(nowLoc.getGps_lat(), nowLoc.getGps_lng());
							latlngs[i] = newLatLng;
						}
						if (latlngs != null && latlngs.length > 1) {
							drawPolyLine();
							moveLooper();
							lastLoc = dataList.get(dataList.size() - 1);
						}
					}
				}
				break;
				
			// Sent by the timer task; starting the fetch from here keeps thread creation off the
			// timer thread.
			case MESSAGE_SEARCH_CARLOC:	
				getCarNowLoc();
				break;
			case MESSAGE_ORDER_YS_FAIL_STATUS:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(MyCkXcActivity.this, "当前状态无法验收", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_JS_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(MyCkXcActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_YS_FAIL_REPEAT:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(MyCkXcActivity.this, "已验收请勿重复操作", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_YS_FAIL:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(MyCkXcActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_CANCEL_FAIL_STATUS:
				if (pd != null) {
					pd.cancel();
				}
				Toast.makeText(MyCkXcActivity.this, "行程进行中无法取消", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_ORDER_CANCEL_TIMEOUT:
				if (pd != null) {
					pd.cancel();
				}
				getBillInfo();
				break;
			case MESSAGE_ORDER_YS_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				// Acceptance succeeded, so stage six is shown at once and the bill is fetched for
				// payment.
				setYdStatus(6);
				getBillInfo();
				break;
			case MESSAGE_ORDER_CANCEL_SUCCESS:
				if (pd != null) {
					pd.cancel();
				}
				showToast("订单已取消");

				finish();
				break;
			case MESSAGE_ORDER_JS_SUCCESS:
				if (pd != null) {
					pd.dismiss();
				}
				// Payment confirmed; the js stage lights up, but the screen stays open.
				setYdStatus(7);
				Toast.makeText(MyCkXcActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_NET_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(MyCkXcActivity.this, "网络异常请重试", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_SYS_ERROR:
				if (pd != null) {
					pd.dismiss();
				}
				break;
			// These two messages come from getCheckMyXc; each one sends the user to the home
			// screen and closes this one.
			case MSG_CHECK_XC_FINISHED: {
				Toast.makeText(MyCkXcActivity.this, "行程已结束", Toast.LENGTH_SHORT).show();
				Intent homeIntent = new Intent(MyCkXcActivity.this,NewHomeActivity.class);
				startActivity(homeIntent);
				finish();
				break;
			}
			case MSG_CHECK_XC_CANCELED: {
				Toast.makeText(MyCkXcActivity.this, "行程已取消", Toast.LENGTH_SHORT).show();
				Intent homeIntent = new Intent(MyCkXcActivity.this,NewHomeActivity.class);
				startActivity(homeIntent);
				finish();
				break;
			}
			default:
				break;
			}
		}
	}
	//车辆详情
	public void getOrderCarInfo() {
		// Fetches car and driver details for car_num; only the first entry of the reply is used,
		// and an empty data list throws and becomes MESSAGE_SYS_ERROR.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(sp.getString("userID", "-1"));
					pm.add(car_num);
					String rt = HttpServerUtil.sendRestData("https://www.freight.example/api/car/queryByCarNum", pm);
					if (rt.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (rt.equals("")) {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					} else {
						RsCarData res = JSON.parseObject(rt, RsCarData.class);
						if ("200".equals(res.getCode())) {
							// 业务逻辑解析
							carinfo.setCar_brand(res.getData().get(0).getCar_brand());
							carinfo.setCar_model(res.getData().get(0).getCar_model());
							carinfo.setSj_phone_num(res.getData().get(0).getSj_phone_num());
							carinfo.setHy_tx_url(res.getData().get(0).getHy_tx_url());
							carinfo.setSj_name(res.getData().get(0).getCz_name());
							
							myHandler.sendEmptyMessage(MESSAGE_GET_CAR_DATA);
							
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
	//实时位置
	public void getCarNowLoc() {
		// Polls the server for the latest positions of car_num; a null car_num is still added to
		// the request.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(car_num);
					String rt = HttpServerUtil.sendRestData("https://www.freight.example/api/car/getCarNowLoc", pm);
					if (rt.contains("ERROR1")) {
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (!"".equals(rt)) {
						JsonCarLoc res = JSON.parseObject(rt, JsonCarLoc.class);
						if ("200".equals(res.getCode())) {
							// Copies the reply's list here, because dataList may only be changed
							// on the main thread; a null data list throws and ends as
							// MESSAGE_SYS_ERROR.
							final List<CarLocEntity> newLocs = new ArrayList<CarLocEntity>(res.getData());
							// The Runnable is queued before the message below, so dataList is
							// updated before MESSAGE_GET_CAR_LOC reads it.
							myHandler.post(new Runnable() {
								@Override
								public void run() {
									//只保留上次最后一个位置
									if (lastLoc != null) {
										// When nothing has been animated yet, lastLoc is null and
										// the list is not cleared, so positions build up until a
										// batch of two or more can be drawn.
										dataList.clear();
										dataList.add(lastLoc);
									}
									dataList.addAll(newLocs);
								}
							});

							myHandler.sendEmptyMessage(MESSAGE_GET_CAR_LOC);
						} else {
							myHandler.sendEmptyMessage(MESSAGE_GET_CAR_LOC_FAIL);
						}
					} else {
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}
			}
		}).start();
	}
	//评价
	public void submitPj(){
		// Posts a rating form as UTF-8; success closes any rating dialog and the progress dialog,
		// then returns to the home screen.
		pd = ProgressDialog.show(MyCkXcActivity.this, "", "操作中。。。");
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {

					Map<String,String> pm = new HashMap<String,String>();
					// Uses myxc_dd_num, the order number last taken from a broadcast, rather than
					// dd_num.
					pm.put("dd_num", myxc_dd_num);
					pm.put("ps_type", "1");
					pm.put("ps_score",pj_scort+"");
					pm.put("ps_ly",pj_info);
					String rt = HttpSendDataServer.submitPostData(pm,"UTF-8", "https://www.freight.example/api/ddgl/evaluation");
					if(rt.contains("ERROR1")){
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					}else if("".equals(rt)){
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}else if(rt.contains("ok")){
						myHandler.sendEmptyMessage(MESSAGE_PJ_SUCCESS);
					}else{
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}
				}  catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}

			}
		}).start();
	}
	/**
	 * Asks the server for the user's current trip and leaves this screen when the returned status
	 * is at least 4 or exactly -1.
	 */
	public void getCheckMyXc(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(sp.getString("userID", ""));
					pm.add("0");
					String rt=HttpSendDataServer.sendRestData("https://www.freight.example/api/ddgl/queryDdStatus", pm);
					Log.i("返回值", rt);
					if(rt.contains("ERROR1")){
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					}else if(rt.contains("error")){
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}else{
						if("".equals(rt)){
							myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
						}else{
							JSONObject json=new JSONObject(rt);

							xcInfo.setDd_num(json.getString("dd_num"));
							xcInfo.setCar_num(json.getString("car_num"));
							xcInfo.setXc_status(json.getInt("status"));
							// The two checks are separate ifs, so any status other than these
							// sends no message.
							if(xcInfo.getXc_status()>=4){
								
								myHandler.sendEmptyMessage(MSG_CHECK_XC_FINISHED);
							}
								if(xcInfo.getXc_status() == -1){
									myHandler.sendEmptyMessage(MSG_CHECK_XC_CANCELED);
								}
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
				}
			}
		}).start();
	}
	/**
	 * Declared after their use in MyHandler, which Java allows for constants; they must not clash
	 * with the other what values.
	 */
	private static final int MSG_CHECK_XC_FINISHED = 8;
	private static final int MSG_CHECK_XC_CANCELED = 9;
	//获取订单详情
	public void getOderInfo(){
		// A progress dialog is shown only when none has existed yet; see the note at
		// MESSAGE_GET_ORDER_INFO.
		if (pd == null) {
			pd = ProgressDialog.show(MyCkXcActivity.this, "", "获取运单数据...");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(sp.getString("userID", "-1"));
					pm.add(dd_num);
					String rt=HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getOrderByNum", pm);
					if(rt.contains("ERROR1")){
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					}else if(rt.equals("")){
						myHandler.sendEmptyMessage(MESSAGE_SYS_ERROR);
					}else{
						YDRsData rs = JSON.parseObject(rt, YDRsData.class);
						if("200".equals(rs.getCode())){
							// 业务逻辑解析
							List<YDEntity> list = rs.getData();
							// An empty data list keeps the previous myYdInfo, yet
							// MESSAGE_GET_ORDER_INFO is still sent and the handler redraws from
							// the old data.
							if (list != null&&list.size()>0) {
								myYdInfo =list.get(0);
							}
							
							myHandler.sendEmptyMessage(MESSAGE_GET_ORDER_INFO);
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
	public void getBillInfo(){
		// Shares pd with getOderInfo, so when both run one dialog reference covers both.
		if (pd == null) {
			pd = ProgressDialog.show(MyCkXcActivity.this, "", "获取账单信息...");
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					LinkedList<String> pm = new LinkedList<String>();
					pm.add(sp.getString("userID", "-1"));
					pm.add(dd_num);
					String rt=HttpServerUtil.sendRestData("https://www.freight.example/api/ddgl/getXcBillByNum", pm);
					if(rt.contains("ERROR1")){
						myHandler.sendEmptyMessage(MESSAGE_NET_ERROR);
					} else if (rt.equals("")) {
						myHandler.sendEmptyMessage(MESSAGE_GET_BILL_FAIL);
					} else if (rt.contains("ok")) {
						// payInfo is written on this thread and read in getBill, which runs only
						// after MESSAGE_GET_BILL_INFO reaches the main thread.
						payInfo = JSON.parseObject(rt, PayEntity.class);
						myHandler.sendEmptyMessage(MESSAGE_GET_BILL_INFO);
					} else{
						myHandler.sendEmptyMessage(MESSAGE_GET_BILL_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(MESSAGE_GET_BILL_FAIL);
				}
			}
		}).start();
	}
	/**
	 * RoutePlanSearch 对象
	 * */
	 public void getLx(){


		    // 初始化搜索模块，同时向监听者注册
		    
		    // 获取检索实例
		 if (lcSearch != null) {
		 	// The earlier search object is destroyed before a new one is made, so repeated setData
		 	// calls keep only one route search alive.
		 	lcSearch.destroy();
		 }
		 lcSearch = RoutePlanSearch.newInstance();
		    PoiSearch.newInstance().destroy();
		    lcSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
		        @Override
		        public void onGetWalkingRouteResult(WalkingRouteResult result) {


		        }

		        @Override
		        public void onGetTransitRouteResult(TransitRouteResult result) {
		        }

		        @Override
		        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

		        }

		        @Override
		        //驾车
		        public void onGetDrivingRouteResult(DrivingRouteResult result) {

		            // A failed search shows the toast; a null result also stops here, because the
		            // code below reads result.error.
		            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
		                Toast.makeText(MyCkXcActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		                if (result == null) {
		                    return;
		                }
		            }
		            // An ambiguous start or end address has already shown the toast and draws
		            // nothing.
		            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
		                //起终点或途经点地址有岐义
		                return;
		            }
		            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
		                // Only the first route line is used; the previous route overlay is removed
		                // first, so the map never shows two routes.
		                route = result.getRouteLines().get(0);
		                if (routeOverlay != null) {
		                    routeOverlay.removeFromMap();
		                }
		                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaiduMap);
		                // Marker clicks are routed to this overlay, replacing any earlier
		                // marker-click listener on the map.
		                mBaiduMap.setOnMarkerClickListener(overlay);
		                routeOverlay = overlay;
		                overlay.setData(result.getRouteLines().get(0));
		                overlay.addToMap();
		                overlay.zoomToSpan();
		            }
		        }

		        @Override
		        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

		        }

		        @Override
		        public void onGetBikingRouteResult(BikingRouteResult result) {

		        }
		    });
		    //PlanNode
		        PlanNode stNode = PlanNode.withLocation(startPoint);
		        PlanNode enNode = PlanNode.withLocation(endPoint);
		        // Searches a driving route from the order's sender to its receiver; the listener
		        // above receives the result.
		        lcSearch.drivingSearch((new DrivingRoutePlanOption())
		                .from(stNode)
		                .to(enNode));
		}
	 /**
		 * 驾车路线自定义图标
		 *
		 */
		private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

			public MyDrivingRouteOverlay(BaiduMap baiduMap) {
				super(baiduMap);
			}

			@Override
			public BitmapDescriptor getStartMarker() {
				// Returns null unless useDefaultIcon is true, and nothing in this class sets it
				// true.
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
	@Override
	public void onClick(View v) {
		// One listener serves every clickable view and tells them apart by view id.
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btn_more:
			myMenu.showAsDropDown(btn_more, 10, 5);
			break;
		case R.id.image_open_close:
			// Flips the status panel between shown and hidden and swaps the arrow icon to match.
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
		case R.id.t_car_num:
			// A tap on the plate number toggles the call-driver row.
			if (is_open) {
				l_call_sj.setVisibility(View.GONE);
				is_open = false;
			} else {
				l_call_sj.setVisibility(View.VISIBLE);
				is_open = true;
			}
			break;
		case R.id.t_sj_phone_num:
			String phone_num = carinfo.getSj_phone_num();
			// ACTION_DIAL only opens the dialer with the number filled in, so no CALL_PHONE
			// permission is needed, unlike the emergency call in the menu.
			if (phone_num != null && !phone_num.equals("")) {
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phone_num));
				// 启动
				startActivity(phoneIntent);
			}
			break;
		default:
			break;
		}
	}
	private Overlay carMark;
	/**
	 * Keeps at most one car marker: the previous one is removed before the new one is added at the
	 * given position and rotation.
	 */
	public void setMark(LatLng vLatLng,float jd) {
		if (carMark != null) {
			carMark.remove();
			carMark = null;
		}
		MarkerOptions ooA = new MarkerOptions().position(vLatLng).rotate(jd)
				.icon(bitmap).zIndex(9).draggable(false);
		carMark = mBaiduMap.addOverlay(ooA);
	}
		
	
	/**
	 * Cancels both the timer and its task and clears the fields, so it is safe to call when
	 * nothing is scheduled.
	 */
	public void stopTimer(){
		if(getLocTimer!=null){
			getLocTimer.cancel();
			getLocTimer = null;
		}
		if (task!=null) {
			task.cancel();
			task = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// From API 33 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mFilter);
		}
		// Polling runs only while the screen is in the foreground; onPause stops it.
		stopTimer();
		setTimer();
		//显示行程信息
		getOderInfo();
		// When the screen was opened from a push notification, its custom JSON can carry a
		// different dd_num, and the order is fetched again for it.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (click != null) {
			String content = click.getCustomContent();
			if (content != null&&!"".equals(content)) {
				try {
					JSONObject json = new JSONObject(content);
					dd_num = json.getString("dd_num");
					getOderInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	@Override
	protected void onPause() {
		// unregisterReceiver must pair with the registration in onResume; unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		stopTimer();
		unregisterReceiver(mReceiver);
		super.onPause();
		XGPushManager.onActivityStoped(this);
	}
	
	@Override
	protected void onDestroy()
	{	
	
		mReceiver = null;
	mFilter = null;
		stopTimer();
		if (lcSearch != null) {
			lcSearch.destroy();
			lcSearch = null;
		}
		// Setting the field to null after destroying it is what the animation Runnables check, so
		// steps still queued do nothing.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}



}
