/*
 * Lets the user pick an address and hands it back to the calling screen as the result extras city,
 * address, address_lat and address_lng, then finishes. On creation it reads the current city from
 * the "userInfo" preferences and an address_type extra. It then fetches the user's saved addresses
 * on a worker thread, which reports through MyHandler so the list is drawn on the main thread.
 * Typing in the search box runs a Baidu POI keyword search in the chosen city, and onGetPoiResult
 * fills the second list with the results. The city picker and the map picker are started for
 * results: the first changes the search city, and the second is relayed straight back to the
 * caller.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.belteren.net.HttpServerUtil;
import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.Address_adapter;
import com.belteren.whllcz.adapter.PoiSearchAdapter;
import com.belteren.whllcz.entity.Address;
import com.belteren.whllcz.entity.JsonAddress;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.city.SelectCityActivity;

import java.util.LinkedList;
import java.util.List;

/**
 * 地址搜索页面
 */
public class StartActivity extends BaseActivity implements OnGetPoiSearchResultListener, View.OnClickListener,
        AdapterView.OnItemClickListener {
    private EditText edittext_search;
    private TextView now_city;
    private TextView tv_chose_loc;
    private ListView lv_used_addrres;
    private ListView lv;
    /**
     * 常用地址适配器
     */
    private Address_adapter adapter_address;
    private PoiSearchAdapter adapter;
    // 搜索相关
    private PoiSearch mPoiSearch;
    private SuggestionSearch mSuggestionSearch;
    // 选择区域
    private static final int RECODE_CITY = 1000;
    /**
     * Request codes that onActivityResult uses to tell the city picker's reply from the map
     * picker's reply.
     */
    private static final int RECODE_ADDRESS = 1005;
    private SharedPreferences sp;
    private RelativeLayout rl_refresh;
    private RelativeLayout rl_chose_loc;
    private Button btn_refresh;
    /**
     * Page number sent with every POI search. Nothing in this class changes it, so each search
     * asks for page 0.
     */
    private int load_Index = 0;
    /**
     * City used as the POI search scope. init and getData overwrite it from preferences, and the
     * city picker overwrites it in onActivityResult.
     */
    private String chosed_city = "威海";
    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * looper; the queryUsedAddress worker posts its outcome here.
     */
    private MyHandler mHandler = new MyHandler();
    /**
     * Message codes for the saved-address fetch. The network-error code -1 is used as a bare
     * literal, not a constant.
     */
    private static final int MESSAGE_DATA_SUCCCESS = 5;
    private static final int MESSAGE_DATA_FAIL = -5;

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Every message stops the loading dialog that queryUsedAddress started, including
            // codes that fall to default.
            if (mDialog != null)
                mDialog.stop();
            switch (msg.what) {
                // Sent when the response text contains "ERROR1".
                case -1:
                    showToast("网络异常");
                    break;

                // Same value as MESSAGE_DATA_FAIL.
                case -5:
                    showToast("查询失败");
                    break;
                case MESSAGE_DATA_SUCCCESS:
                    // The worker thread assigns addressList before it sends this message.
                    showAddressList();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 当前地址类型
     */
    private int address_type = 1;

    /**
     * 常用的地址信息
     */
    private List<Address> addressList;
    private ImageButton ibBack;
    private ArrayAdapter<String> searchAdapter;
    private Button btCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.start_search_address);
        // init must run first: getData reads sp, and search attaches its watcher to
        // edittext_search, and init sets both.
        init();
        getData();
        search();
    }

    /**
     * 地址栏的模糊搜索功能
     */
    private void search() {
        edittext_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text shows the search result list and hides the chooser/saved-address
                // panel; clearing the box reverses this.
                if (s.length() > 0) {
                    lv.setVisibility(View.VISIBLE);
                    rl_chose_loc.setVisibility(View.GONE);
                } else {
                    lv.setVisibility(View.GONE);
                    rl_chose_loc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box sends no search; the old results stay in lv but onTextChanged has
                // already hidden it.
                if (s.length() <= 0) {
                    return;
                }
                // 在当前城市内检索POI，结果在onGetPoiResult()中更新
                mPoiSearch.searchInCity(new PoiCitySearchOption().city(chosed_city)
                        .keyword(edittext_search.getText().toString()).pageNum(load_Index));
                sb = new StringBuilder();
            }
        });
    }

    /*
     * 初始化搜索用控件
     */
    private void init() {
        // These preferences supply now_city for the search scope and userID for the saved-address
        // request.
        sp = getSharedPreferences("userInfo", MODE_PRIVATE);
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        // Registers this activity, so onGetPoiResult and the detail callbacks receive the search
        // replies.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        // 取消
        btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);

        edittext_search = (EditText) findViewById(R.id.edittext_search);
        // 一进来默认该城市
        now_city = (TextView) findViewById(R.id.now_city);
        // The displayed city and the search city fall back to the same default when no now_city is
        // stored.
        now_city.setText(sp.getString("now_city", "威海"));// 设置显示的城市
        chosed_city = sp.getString("now_city", "威海");// 设置默认的选择城市
        now_city.setOnClickListener(this);
        // 选择地图中的位置
        tv_chose_loc = (TextView) findViewById(R.id.tv_chose_loc);
        tv_chose_loc.setOnClickListener(this);
        rl_chose_loc = (RelativeLayout) findViewById(R.id.rl_chose_loc);
        // 使用的常用地址
        lv_used_addrres = (ListView) findViewById(R.id.lv_used_addrres);
        // Both lists share this activity as their item listener; onItemClick tells them apart by
        // the parent view id.
        lv_used_addrres.setOnItemClickListener(this);
        rl_refresh = (RelativeLayout) findViewById(R.id.rl_refresh);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        // 搜索地址后的列表
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(this);
    }

    public void getData() {
        // 接收传入的参数
        Intent intent = getIntent();
        chosed_city = sp.getString("now_city", "威海");
        // Defaults to 1 when the caller passes no type; queryUsedAddress sends it as the second
        // request parameter.
        address_type = intent.getIntExtra("address_type", 1);
        // 查询下当前用户的常用地址
        queryUsedAddress();
    }

    // 页面点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                this.finish();
                break;
            // The retry button sits in rl_refresh, which showAddressList shows when no saved
            // addresses came back.
            case R.id.btn_refresh:
                queryUsedAddress();
                break;
            case R.id.now_city:
                // 启动city选择器
                Intent citytent = new Intent(this, SelectCityActivity.class);
                this.startActivityForResult(citytent, RECODE_CITY);
                break;
            case R.id.tv_chose_loc:
                // 启动地图选择 地址选择
                Intent locntent = new Intent(this, AddressSearchActivity.class);
                this.startActivityForResult(locntent, RECODE_ADDRESS);
                break;
            case R.id.btCancel: // 取消
                // 清空搜索框
                edittext_search.setText("");
                // Cancel still returns RESULT_OK, but every value is an empty string. The
                // coordinates here are strings, while the other paths put doubles.
                Intent intent = new Intent();
                intent.putExtra("city", "");
                intent.putExtra("address", "");
                intent.putExtra("address_lat", "");
                intent.putExtra("address_lng", "");
                // 设置结果码
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取搜索结果的详细信息
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Any error code gives a toast. On success the name and address are only logged.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(StartActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
        } else {
            Log.i("yxx", "==2=poi===" + result.getName() + ": " + result.getAddress());
        }
    }

    /**
     * 显示常用的地址列表
     */
    public void showAddressList() {
        // Called only after a successful fetch. It shows the chooser panel and hides the search
        // results.
        rl_chose_loc.setVisibility(View.VISIBLE);
        lv.setVisibility(View.GONE);// 隐藏下模糊的搜索
        // A null or empty list shows the refresh panel instead, so the user can retry with
        // btn_refresh.
        if (addressList != null && addressList.size() > 0) {
            lv_used_addrres.setVisibility(View.VISIBLE);
            rl_refresh.setVisibility(View.GONE);
            // A new adapter is built over the current list on each successful fetch.
            adapter_address = new Address_adapter(this, addressList);
            lv_used_addrres.setAdapter(adapter_address);
        } else {
            lv_used_addrres.setVisibility(View.GONE);
            rl_refresh.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // 获取POI检索结果
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            Toast.makeText(StartActivity.this, "未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Kept in a field because onItemClick maps list positions back to this same list,
            // which the adapter also displays.
            ppp = result.getAllPoi();// 模糊搜索到的结果
            // A result with no POIs leaves the previous adapter untouched.
            if (ppp == null || ppp.size() == 0)
                return;
            for (PoiInfo p : ppp) {
                Log.i("yxx", "==1=poi===" + "城市" + p.city + "名字" + p.name + "地址" + p.address);
            }
            adapter = new PoiSearchAdapter(this, ppp);
            lv.setAdapter(adapter);
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 检索词有歧义，获取建议检索词列表
            String strInfo = "";
            // 遍历所有城市，获取城市
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                // Joins the suggested cities, each followed by a comma. With suggestions A and B
                // the toast reads "A,B," and then the found-results text.
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(StartActivity.this, strInfo, Toast.LENGTH_LONG).show();
        }
    }

    private List<PoiInfo> ppp;

    // 地址列表的item
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // 模糊搜索的地址列表
            case R.id.lv:
                String address = ppp.get(position).name;
                String city = ppp.get(position).city;
                // Entries without a location are ignored; the activity stays open and no result is
                // set.
                if (ppp.get(position).location == null)
                    break;
                double lat = ppp.get(position).location.latitude;
                double lng = ppp.get(position).location.longitude;
                Intent intent = new Intent();
                intent.putExtra("city", city);
                intent.putExtra("address", address);
                // Coordinates are put as doubles, so callers read them with getDoubleExtra.
                intent.putExtra("address_lat", lat);
                intent.putExtra("address_lng", lng);
                // 设置结果码
                setResult(RESULT_OK, intent);
                finish();
                break;
            // 地址列表
            case R.id.lv_used_addrres:
                // The position indexes addressList, which is the list the saved-address adapter
                // was built from.
                Address used_address = addressList.get(position);
                Intent myintent = new Intent();
                myintent.putExtra("city", used_address.getAddress_city());
                myintent.putExtra("address", used_address.getAddress());
                // Saved coordinates arrive as strings and are parsed to doubles to match the
                // search path. A non-numeric value would throw NumberFormatException here.
                myintent.putExtra("address_lat", Double.parseDouble(used_address.getAddress_lat()));
                myintent.putExtra("address_lng", Double.parseDouble(used_address.getAddress_lng()));
                // 设置结果码
                setResult(RESULT_OK, myintent);
                finish();
                break;
            default:
                break;
        }
    }

    private static StringBuilder sb;

    /*
     * Activity返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent s) {
        super.onActivityResult(requestCode, resultCode, s);
        // Only confirmed returns are handled; a cancelled picker leaves the city and the screen as
        // they were.
        if (resultCode == RESULT_OK) {
            String chose_city = s.getStringExtra("selected_city");// 返回的城市

            // A new city affects only the next search; the current search results are not
            // refreshed.
            if (requestCode == RECODE_CITY) {
                // 选择城市
                chosed_city = chose_city;
                now_city.setText(chosed_city);

            } else if (requestCode == RECODE_ADDRESS) {
                // The map picker's choice is relayed under the same four keys. Missing coordinates
                // default to 0.
                Intent myIntent = new Intent();
                myIntent.putExtra("address", s.getStringExtra("address"));
                myIntent.putExtra("address_lat", s.getDoubleExtra("address_lat", 0));
                myIntent.putExtra("address_lng", s.getDoubleExtra("address_lng", 0));
                myIntent.putExtra("city", s.getStringExtra("city"));
                setResult(RESULT_OK, myIntent);
                finish();
            }
        }
    }

    private CustomProgressDialog mDialog = null;

    /**
     * 查询常用的地址
     */
    private void queryUsedAddress() {
        // A new dialog is made on each call, including retries; the handler stops whichever dialog
        // mDialog references when the message arrives.
        mDialog = new CustomProgressDialog(this);
        mDialog.start("加载中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    LinkedList<String> list = new LinkedList<String>();
                    // Parameters are positional: user id first (falls back to "-1" when none is
                    // stored), then the address type.
                    list.add(sp.getString("userID", "-1"));// 用户id
                    list.add(String.valueOf(address_type));// 地址类型
                    String url = "https://www.freight.example/api/line/queryMyUsedAddress";
                    String result = HttpServerUtil.sendRestData(url, list);
                    // Checked first. "ERROR1" maps to the network-error code -1, and the later
                    // lower-case "error" test would not match it anyway, because contains is
                    // case-sensitive.
                    if (result.contains("ERROR1")) {
                        mHandler.sendEmptyMessage(-1);// 请求接口异常
                    } else if (!"".equals(result) && !result.contains("error")) {
                        JsonAddress addressInfo = JSON.parseObject(result, JsonAddress.class);
                        // Only a code of "200" in the parsed body counts as success; any other
                        // code is reported as a failure.
                        if ("200".equals(addressInfo.getCode())) {
                            addressList = addressInfo.getData();// 常用地址
                            mHandler.sendEmptyMessage(MESSAGE_DATA_SUCCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DATA_FAIL);
                        }

                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_DATA_FAIL);// 返回的是error等异常
                    }

                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MESSAGE_DATA_FAIL);
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Required by the listener interface; these two callbacks do nothing.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult arg0) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
    }

    @Override
    protected void onDestroy() {
        // The search instances are released before super.onDestroy.
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        super.onDestroy();
    }
}
