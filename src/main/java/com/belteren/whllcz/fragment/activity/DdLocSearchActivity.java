/*
 * Looks up car locations for a number typed by the user and draws them on a Baidu map. A click on
 * the search icon checks the input, then searchTmsYdLoc shows a progress dialog and queries a REST
 * service on a new thread. The JSON reply is parsed with fastjson, its list goes into dataList,
 * and the outcome is posted as a Message code to MyHandler. MyHandler stops the dialog and either
 * calls setMark or shows a toast. setMark adds one marker and text label per car and attaches the
 * car's entity to the marker, which the marker-click listener reads back to fill an info window.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.BMapManager;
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
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.CarLocEntity;
import com.belteren.whllcz.entity.JsonCarLoc;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;

import java.util.LinkedList;
import java.util.List;

public class DdLocSearchActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Outcome codes that the worker thread stores in Message.what and that MyHandler switches on.
     */
    private static final int MESSAGE_NET_ERROR = -1;
    private static final int MESSAGE_SYS_ERROR = -2;
    private static final int MESSAGE_GET_DATA_INFO = 100;
    private static final int MESSAGE_GET_DATA_FAIL = -100;
    private SharedPreferences sp;
    /**
     * Built during field initialisation, which for an activity runs on the main thread, so the
     * no-argument Handler binds to the main Looper and handleMessage runs on the UI thread.
     */
    private MyHandler myHandler = new MyHandler();
    private CustomProgressDialog mDialog = null;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private BMapManager mBMapManager;
    /**
     * A single icon, created once, that is shared by every marker setMark adds.
     */
    private BitmapDescriptor mbitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.ic_car);
    /**
     * Filled by the worker thread on a "200" reply and then read by setMark.
     */
    private List<CarLocEntity> dataList;
    /**
     * Holds the entity of the marker most recently clicked.
     */
    private CarLocEntity carLocData;
    private EditText ed_search_content;
    private ImageButton ib_back;
    private ImageView image_search;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dd_loc_search);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards each lifecycle step to the MapView it owns, and destroys it before the activity
        // itself.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }


    public void initView() {
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // The map view is built in code and placed into the rlMap container instead of being
        // declared in the layout.
        mMapView = new MapView(this, new BaiduMapOptions());
        mBaiduMap = mMapView.getMap();
        RelativeLayout rl = findViewById(R.id.rlMap);
        rl.addView(mMapView);
        ed_search_content = findViewById(R.id.ed_search_content);
        image_search = findViewById(R.id.image_search);
        image_search.setOnClickListener(this);
        ib_back = findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Reads the entity back under the "carLoc" key that setMark stored; text labels
                // are added as plain overlays, not markers, so they do not reach this listener.
                DdLocSearchActivity.this.carLocData = (CarLocEntity) marker.getExtraInfo().get("carLoc");
                View view = LayoutInflater.from(DdLocSearchActivity.this).inflate(R.layout.infowindows_car_loc_item, null);
                ImageButton button = view.findViewById(R.id.btn_close);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                TextView ndPice = view.findViewById(R.id.tv_car_no);
                ndPice.setText(DdLocSearchActivity.this.carLocData.getCar_number());
                TextView tvCarTemperature = view.findViewById(R.id.tv_car_t);
                // Null temperature, humidity, time or address fields are shown as an empty string
                // instead of being passed to setText.
                tvCarTemperature.setText(DdLocSearchActivity.this.carLocData.getCar_t1() == null ? "" : DdLocSearchActivity.this.carLocData.getCar_t1());
                TextView tvCarHumidity = view.findViewById(R.id.tv_car_h);
                tvCarHumidity.setText(DdLocSearchActivity.this.carLocData.getCar_h1() == null ? "" : DdLocSearchActivity.this.carLocData.getCar_h1());
                TextView tvTime = view.findViewById(R.id.tv_gps_time);
                tvTime.setText(DdLocSearchActivity.this.carLocData.getGps_time() == null ? "" : DdLocSearchActivity.this.carLocData.getGps_time());
                TextView tvAddress = view.findViewById(R.id.tv_car_address);
                tvAddress.setText(DdLocSearchActivity.this.carLocData.getCar_address() == null ? "" : DdLocSearchActivity.this.carLocData.getCar_address());
                LatLng ll = marker.getPosition();
                // The window is placed at the marker's position with a vertical offset of -40.
                InfoWindow infoWindow = new InfoWindow(view, ll, -40);
                mBaiduMap.showInfoWindow(infoWindow);
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(Double.parseDouble(sp.getString("now_lat", "37.516213")), Double.parseDouble(sp.getString("now_lng", "121.377597"))))
                .zoom(9.0f)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // Centres the map at zoom 9 on the now_lat and now_lng strings saved in userInfo, or on
        // the built-in defaults when they are absent; a stored value that is not a number makes
        // parseDouble throw here.
        mBaiduMap.setMapStatus(mapstatusUpdate);
    }

    public void setMark() {
        // Removes the overlays from the previous search, so results do not pile up across
        // searches.
        mBaiduMap.clear();
        if (dataList != null && dataList.size() > 0) {
            for (CarLocEntity car : dataList) {
                // Each car yields two overlays at the same point: a marker that carries data and a
                // text label with the car number.
                LatLng point = new LatLng(car.getGps_lat(), car.getGps_lng());
                MarkerOptions carMarker = new MarkerOptions()
                        .position(point)
                        .icon(mbitmap)
                        .zIndex(9)
                        .draggable(false);

                TextOptions textOp = new TextOptions()
                        .bgColor(Color.WHITE)
                        .fontSize(24)
                        .fontColor(Color.MAGENTA)
                        .text(car.getCar_number())
                        .rotate(0)
                        .position(point);
                // The cast holds because MarkerOptions produces a Marker overlay.
                Marker marker = (Marker) mBaiduMap.addOverlay(carMarker);
                Bundle bundle = new Bundle();
                // This compiles only because CarLocEntity is Serializable; the key must match the
                // one the click listener reads.
                bundle.putSerializable("carLoc", car);
                marker.setExtraInfo(bundle);
                mBaiduMap.addOverlay(textOp);
            }
            // Centres at zoom 16 on the last entry, so with three results the map centres on
            // dataList.get(2).
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(new LatLng(dataList.get(dataList.size() - 1).getGps_lat(), dataList.get(dataList.size() - 1).getGps_lng()))
                    .zoom(16.0f)
                    .build();
            //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
            MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mapstatusUpdate);
        } else {
            // Reached both when no list arrived and when the list is empty.
            showToast("无相关数据");
        }

    }


    private void searchTmsYdLoc() {
        // A new dialog is made for each search, and MyHandler stops it when the result message
        // arrives.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中");
        //获取后台数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msgMessage = new Message();
                try {

                    LinkedList<String> params = new LinkedList<>();
                    // The number is read from the EditText on the worker thread at the moment the
                    // request is built.
                    params.add(ed_search_content.getText().toString());
                    String car_no = HttpServerUtil.sendRestData("https://www.tms-server.example/api/yd/tmsYdQueryByNo", params);
                    // The "ERROR1" check runs before the empty-string check; a null reply would
                    // throw here and be reported through the catch block as a generic failure.
                    if (car_no.contains("ERROR1")) {
                        msgMessage.what = MESSAGE_NET_ERROR;
                    } else {
                        if ("".equals(car_no)) {
                            msgMessage.what = MESSAGE_GET_DATA_FAIL;
                            msgMessage.obj = "异常请重试";
                        } else {
                            JsonCarLoc frist = JSON.parseObject(car_no, JsonCarLoc.class);
                            // The code is compared as a string, so only the exact text "200"
                            // counts as success, and only then is dataList replaced.
                            if ("200".equals(frist.getCode())) {
                                dataList = frist.getData();
                                msgMessage.what = MESSAGE_GET_DATA_INFO;
                            } else {
                                msgMessage.what = MESSAGE_GET_DATA_FAIL;
                                msgMessage.obj = frist.getMessage();
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON parse errors and any other exception end in the same retry message.
                    e.printStackTrace();
                    msgMessage.what = MESSAGE_GET_DATA_FAIL;
                    msgMessage.obj = "异常请重试";
                }
                // Exactly one message is sent on every path, so the progress dialog is always
                // stopped.
                myHandler.sendMessage(msgMessage);
            }
        }).start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.image_search:
                // Only a fully empty field is rejected; whitespace is sent as typed.
                if (ed_search_content.getText().toString().isEmpty()) {
                    showToast("单号不能为空");
                } else {
                    searchTmsYdLoc();
                }
                break;
            default:
                break;
        }
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is stopped first, whatever the message code.
            if (mDialog != null) {
                mDialog.stop();
            }
            switch (msg.what) {
                case MESSAGE_NET_ERROR:
                    showToast("网络异常请重试");
                    break;
                case MESSAGE_SYS_ERROR:
                    break;
                case MESSAGE_GET_DATA_INFO:
                    setMark();
                    break;
                case MESSAGE_GET_DATA_FAIL:
                    // String.valueOf turns a null obj into the text "null", for example when a
                    // failed reply carries no message.
                    showToast(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    }
}
