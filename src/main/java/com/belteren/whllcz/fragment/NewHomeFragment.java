/*
 * Shows a map with a marker at the device's position and publishes each location fix to the
 * app-wide MainApplication.mainInfo store. onCreateView initializes the map SDK, inflates the map,
 * configures and starts a LocationClient that reports about every 10 seconds, and copies the
 * stored car number and user id into mainInfo. Each usable fix in MyLocationListener records
 * coordinates, radius and address, then moves the marker through setMark, which centers the camera
 * only on the first fix. The map view's resume, pause and destroy follow the fragment's lifecycle,
 * and the settings label opens JdSettingActivity.
 */
package com.belteren.whllcz.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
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
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.MyLocation;
import com.belteren.whllcz.fragment.activity.JdSettingActivity;
import com.belteren.whllcz.utils.MainApplication;

import java.util.List;

public class NewHomeFragment extends Fragment implements View.OnClickListener {

	NewHomeFragment me = this;
	private TextView tv_jd_setting;
	private BMapManager mBMapManager;
	private BaiduMap mBaiduMap;
	private MapView mMapView = null;
	/**
	 * Marker icon loaded once in onCreateView and reused by every setMark call.
	 */
	BitmapDescriptor bitmap;
	private Overlay myMark;
	static Activity mc;
	private MyLocation myLoc_start = new MyLocation();
	private MyLocation myLoc_end = new MyLocation();
	private TextView t_text;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	private GeoCoder mSearch; // 地理编码
	private SharedPreferences sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The map SDK must be initialized before the layout containing the MapView is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		View view = inflater.inflate(R.layout.my_map, container, false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();


		tv_jd_setting = (TextView) view.findViewById(R.id.tv_jd_setting);
		tv_jd_setting.setOnClickListener(this);

		mLocationClient = new LocationClient(getActivity()
				.getApplicationContext());

		// The listener is registered and the options set before start(), so the first fix already
		// uses them.
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		initLocation();


		mLocationClient.start();

		mBaiduMap.setMyLocationEnabled(true);

		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_my_loc);

		sp = getActivity().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);

		// Publishes the stored car number (default "") and user id (default "-1") to the app-wide
		// store for other screens to read.
		MainApplication.mainInfo.AddMainInfo("CarNo", sp.getString("CarNo", ""));
		MainApplication.mainInfo.AddMainInfo("hy_id", sp.getString("userID","-1"));
		return view;
	}



	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy// 设置定位模式：高精度
				);
		option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系
		// Interval in milliseconds, so 10000 requests a new fix every 10 seconds, each delivered
		// to onReceiveLocation.
		int span = 10000;
		option.setScanSpan(span); // 设置发起定位请求的间隔
		option.setIsNeedAddress(true); // 设置是否需要地址信息
		option.setOpenGps(true); // 设置是否使用gps
		option.setLocationNotify(true); // 设置是否当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true); // 设置是否需要位置语义化结果，可以在BDLocation
												// .getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true); // 设置是否需要POI结果，可以在BDLocation
												// .getPoiList里得到
		option.setIgnoreKillProcess(false); // 设置是否在stop的时候杀死定位进程
		option.SetIgnoreCacheException(false); // 设置是否收集CRASH信息
		option.setEnableSimulateGps(false); // 设置是否需要过滤gps仿真结果
		mLocationClient.setLocOption(option);
	}

	public void setMark(LatLng llA) {
		// 先清除图层
		if (myMark != null) {
			// Removing the previous overlay keeps a single position marker on the map.
			myMark.remove();
			myMark = null;
		}
		// 构建Marker图标
		OverlayOptions option = new MarkerOptions().position(llA)
				.icon(bitmap).zIndex(9).draggable(false);

		// 在地图上添加Marker，并显示
		myMark = mBaiduMap.addOverlay(option);


         // Only the first fix recenters the map at zoom level 12; later fixes move the marker
         // without resetting the user's pan or zoom.
         if(isFrist){
			 MapStatusUpdate u = MapStatusUpdateFactory
					 .newMapStatus(new MapStatus.Builder().target(llA).zoom(12)
							 .build());
			 mBaiduMap.setMapStatus(u);
			 isFrist = false;
		 }
	}

	private boolean isFrist = true;
	/**
	 * Builds a diagnostic log string for each fix, then stores and shows the position unless the
	 * result type marks a failure.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			final StringBuffer sb = new StringBuffer(256);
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
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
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

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				// 运营商信息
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

			// Failure types are logged and end the callback without updating the store or the
			// marker; any other type, including ones not listed above, goes on.
			if (location.getLocType() == BDLocation.TypeServerError
					|| location.getLocType() == BDLocation.TypeNetWorkException
					|| location.getLocType() == BDLocation.TypeCriteriaException) {
				Log.i("BaiduLocationApiDem", sb.toString());
				return;
			}

			MainApplication.mainInfo.AddMainInfo("gps_lat", String.valueOf(location.getLatitude()));
			MainApplication.mainInfo.AddMainInfo("gps_lng", String.valueOf(location.getLongitude()));
			// The accuracy radius is stored under the key "gps_rotation".
			MainApplication.mainInfo.AddMainInfo("gps_rotation", String.valueOf(location.getRadius()));
			// String.valueOf turns a null address field into the text "null".
			MainApplication.mainInfo.AddMainInfo("car_address", String.valueOf(location.getAddress().address));

			final LatLng latLng = new LatLng(location.getLatitude(),
					location.getLongitude());

			setMark(latLng); //定位标示


			Log.i("BaiduLocationApiDem", sb.toString());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping the client stops further callbacks into this fragment before
		// the map view is destroyed.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
		}
		mMapView.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The MapView is forwarded the fragment's resume and pause so it follows the same
		// lifecycle.
		mMapView.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Starts the settings screen with the application context.
		case R.id.tv_jd_setting:
			startActivity(new Intent(getActivity().getApplicationContext(),
					JdSettingActivity.class));
			break;

		}
	}

}
