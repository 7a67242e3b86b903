/*
 * On start it geocodes the saved current city to center the map; each time a drag ends it
 * reverse-geocodes the map center and stores address, city and location in fields. Confirm hands
 * those three back as extras with RESULT_OK, and is refused until one reverse lookup has
 * succeeded. The GeoCoder and MapView follow the activity lifecycle through onResume, onPause and
 * onDestroy.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

/**
 * 地图选点：拖动地图，地图中心的地址即为所选，返回地址、城市和坐标
 */
public class AddressSearchActivity extends BaseActivity implements OnGetGeoCoderResultListener, View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private TextView tv_city;
    private TextView tv_address;
    private Button btn_confirm;
    private ImageButton ibBack;
    private SharedPreferences sp;

    /**
     * Set only by a successful reverse geocode; location staying null is what makes confirm refuse
     * to return.
     */
    private String address = "";
    private String city = "";
    private LatLng location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_search);
        // now_city from the userInfo preferences seeds the city label, with a fixed default when
        // the key is absent.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText(sp.getString("now_city", "威海"));
        mMapView = (MapView) findViewById(R.id.mapView);
        mBaiduMap = mMapView.getMap();
        mSearch = GeoCoder.newInstance();
        // The listener is set before any lookup starts, since both forward and reverse results
        // come back through this activity's two callbacks.
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // 拖拽完成，解析地图中心的地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            }
        });
        // 地图移到当前城市
        String nowCity = tv_city.getText().toString();
        // The city name serves as both city and address, so the lookup resolves to the city
        // itself, and onGetGeoCodeResult then moves the map there.
        mSearch.geocode(new GeoCodeOption().city(nowCity).address(nowCity));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null or failed forward lookup is ignored silently and the map stays where it started;
        // unlike the reverse case no toast is shown.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On failure the previous address, city and location are kept, so an earlier valid pick
        // can still be confirmed.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果");
            return;
        }
        address = result.getAddress();
        // city comes from the lookup's address detail, not from the label at the top, so the
        // returned city can differ from the one shown.
        city = result.getAddressDetail().city;
        location = result.getLocation();
        tv_address.setText(address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btn_confirm:
                // Covers a map that was never dragged or whose reverse lookups all failed.
                if (location == null) {
                    showToast("请拖动地图选择位置");
                    break;
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("city", city);
                // Coordinates go out as two double extras, read back with getDoubleExtra under
                // these same keys.
                intent.putExtra("address_lat", location.latitude);
                intent.putExtra("address_lng", location.longitude);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the geocoder first, then the map view, while the activity is still intact.
        mSearch.destroy();
        mMapView.onDestroy();
        super.onDestroy();
    }
}
