/*
 * Lets the user search goods listings by start region, end region and vehicle type, and re-runs
 * the query whenever any of the three text fields changes. searchGoods shows a progress dialog and
 * takes a new sequence number. On a worker thread it reads the fields, maps the type name to a
 * code through typeList, calls HttpSendDataServer.getGoods and posts the outcome tagged with that
 * number. The main-thread handler ignores outcomes whose number is no longer the latest, then
 * fills the list or shows the not-found text. type loads the vehicle types on another thread,
 * feeding both typeList and the picker's names.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.GoodsAdapter;
import com.belteren.whllcz.entity.GoodsEntity;
import com.belteren.whllcz.entity.TypeEntity;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.CustomProgressDialog;
import com.belteren.whllcz.utils.HttpSendDataServer;
import com.belteren.whllcz.utils.JsonDataAnalysis;
import com.belteren.whllcz.utils.LoadListView;
import com.belteren.whllcz.utils.PublicControls;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, LoadListView.ILoadListener, LoadListView.IReflashListener, AdapterView.OnItemClickListener {
    private TextView tvStatr;
    private TextView tvEnd;
    private TextView tvCarType;
    private LinearLayout llStatr;
    private LinearLayout llEnd;
    private LinearLayout llCarType;
    private CustomProgressDialog mDialog = null;
    private String carTypeKey = "car_type";
    /**
     * The search worker thread fills these from the three text fields just before each request;
     * userID comes from the userInfo preferences.
     */
    String carType, startRegion, endRegion, typeCode, userID;
    /**
     * Names offered in the vehicle type dialog, set by message 99 from type; while it is still
     * null, tapping the type row only shows a toast.
     */
    String[] carTypeNames;
    private SharedPreferences sp;
    private LoadListView lvGoods;
    private TextView tv_notFound;
    private GoodsAdapter adapter;
    /**
     * Vehicle types parsed by type on its worker thread; searchGoods scans it to turn the chosen
     * name into the code sent to the server.
     */
    private List<TypeEntity> typeList;
    private String[] carTypeItems = new String[]{"小型面包", "中型面包", "小型箱货", "中型箱货"};
    private List<GoodsEntity> list = new ArrayList<>();
    private String url = "api/querySelectData/";
    /**
     * Message code for a failed vehicle type load, kept apart from the search codes 0, 1 and 6 and
     * the success code 99.
     */
    private final int QUERY_ERROR = -2;
    /**
     * Each search worker holds this for its whole run, so overlapping searches read the fields and
     * call the server one at a time.
     */
    private final Object searchLock = new Object();
    /**
     * Raised by every searchGoods call; each worker copies the value into its message's arg1 so
     * the handler can tell the newest search from older ones still running. Example: three quick
     * edits give 1, 2 and 3, and replies tagged 1 or 2 are dropped.
     */
    private int searchSeq;
    /**
     * Created while the activity is built, so it runs on the main thread and may touch views; the
     * workers only post messages to it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case QUERY_ERROR:
                    showToast("车辆类型查询失败");
                    break;
                // Shows the not-found state without checking the sequence number, unlike case 1.
                case 0:
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("没有您要查询的货源");
                    lvGoods.setVisibility(View.GONE);
                    tv_notFound.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // A reply from an older search is dropped so it cannot overwrite the results
                    // of the newest one.
                    if (msg.arg1 != searchSeq) {
                        break;
                    }
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    showToast("没有您要查询的货源");
                    lvGoods.setVisibility(View.GONE);
                    tv_notFound.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    if (msg.arg1 != searchSeq) {
                        break;
                    }
                    if (mDialog != null) {
                        mDialog.stop();
                    }
                    // The old list is cleared and then replaced by the freshly parsed one, which
                    // showList hands to a new adapter.
                    list.clear();
                    list = JsonDataAnalysis.QueryGoods((String) msg.obj);
                    showList(list);
                    break;
                case 99:
                    // The type dialog cannot open until this arrives; the array ends with the 全部
                    // entry that type adds.
                    carTypeNames = (String[]) msg.obj;
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search);
        // init must run first because searchGoods reads the text views and sp that it sets up. The
        // first search can start before type has filled typeList, and in that case a named type is
        // sent as an empty code.
        init();
        searchGoods();
        type(carTypeKey);

    }

    private void searchGoods() {
        mDialog = new CustomProgressDialog(this);
        // Incremented before the worker starts, so the number captured here is the one the handler
        // compares against later.
        final int seq = ++searchSeq;
        mDialog.start("加载中...");
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (searchLock) {

                startRegion = tvStatr.getText().toString();
                endRegion = tvEnd.getText().toString();
                carType = tvCarType.getText().toString();
                // Both 全部 and an empty field mean no type filter, which is sent as an empty code.
                if ("全部".equals(carType) || "".equals(carType)) {
                    typeCode = "";
                } else {
                    if (typeList != null && typeList.size() > 0) {
                        for (int i = 0; i < typeList.size(); i++) {
                            if (carType.equals(typeList.get(i).getName())) {
                                typeCode = typeList.get(i).getCode();
                                break;
                            }

                        }
                    } else {
                        typeCode = "";
                    }
                }
                // Null when no userID was saved in the "userInfo" preferences; it is passed on as is.
                userID = sp.getString("userID", null);

                Message msg = Message.obtain();
                msg.arg1 = seq;
                try {
                    String mString = HttpSendDataServer.getGoods(SearchActivity.this,
                            startRegion, endRegion, typeCode, userID);
                    // A null reply, an empty JSON array or any text containing error all count as
                    // no results and become message 1.
                    if (mString != null && !mString.equals("[]")
                            && !mString.contains("error")) {
                        msg.obj = mString;
                        msg.what = 6;

                    } else {
                        msg.what = 1;
                    }
                } catch (Exception e) {
                    // Any failure in the request is reported the same way as an empty result.
                    e.printStackTrace();
                    msg.what = 1;
                }
                handler.sendMessage(msg);
                }

            }
        }).start();
    }

    // 初始化控件
    private void init() {
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        lvGoods = findViewById(R.id.lvGoods);
        tv_notFound = findViewById(R.id.goodsbyowner_tv_notfound);
        llCarType = (LinearLayout) this.findViewById(R.id.llCarType);
        llCarType.setOnClickListener(this);
        tvCarType = (TextView) this.findViewById(R.id.tvCarType);
        // Every finished edit of any of the three fields, including a pick from the type dialog or
        // the region picker, starts a new search.
        tvCarType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchGoods();
            }
        });

        llStatr = (LinearLayout) this.findViewById(R.id.llStatr);
        llStatr.setOnClickListener(this);
        tvStatr = (TextView) this.findViewById(R.id.tvStatr);
        tvStatr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchGoods();
            }
        });
        llEnd = (LinearLayout) this.findViewById(R.id.llEnd);
        llEnd.setOnClickListener(this);
        tvEnd = (TextView) this.findViewById(R.id.tvEnd);
        tvEnd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                searchGoods();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCarType:
                // carTypeNames stays null until type succeeds, and it also stays null after a
                // failed load.
                if (carTypeNames != null) {
                    actionAlertDialog(carTypeNames);
                } else {
                    showToast("无车辆类型");
                }
                break;
            case R.id.llStatr:
                // The picker is handed tvStatr itself, so any text it sets there fires the watcher
                // that re-runs the search.
                PublicControls.regionShow(tvStatr, this);
                break;
            case R.id.llEnd:
                PublicControls.regionShow(tvEnd, this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // 选择车型的弹出框
    protected void actionAlertDialog(final String[] mstr) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
                this);
        builder.setTitle("选择车型");
        // The dialog lists carTypeNames but the click reads mstr; onClick passes carTypeNames, so
        // both are the same array.
        builder.setItems(carTypeNames, new DialogInterface.OnClickListener() {
            // which 是选中的数组下标,从0开始
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting the text fires the tvCarType watcher, which starts a search with the
                // chosen type; picking 全部 clears the type filter.
                tvCarType.setText(mstr[which].toString());
            }
        });
        builder.create().show();

    }

    private void type(final String key) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                String[] str;

                try {
                    String mString = HttpSendDataServer.getOne(
                            SearchActivity.this, url, key);
                    typeList = JsonDataAnalysis.QueryType(mString);
                    // The array has one more slot than the type count, for the trailing 全部 entry;
                    // with 3 types it has length 4 and index 3 holds 全部.
                    str = new String[typeList.size() + 1];

                    for (int i = 0; i < typeList.size(); i++) {
                        str[i] = typeList.get(i).getName();
                    }
                    str[typeList.size()] = "全部";

                    msg.what = 99;
                    msg.obj = str;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = QUERY_ERROR;
                }
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void showList(List<GoodsEntity> list) {
        if (list.size() > 0) {
            lvGoods.setVisibility(View.VISIBLE);
            tv_notFound.setVisibility(View.GONE);

            // Because adapter is cleared first, each non-empty result builds a fresh GoodsAdapter
            // and registers the load and refresh listeners again.
            adapter = null;
            if (adapter == null) {
                lvGoods.setInterface(SearchActivity.this, SearchActivity.this);
                adapter = new GoodsAdapter(SearchActivity.this, list);
                lvGoods.setAdapter(adapter);
            } else {
                adapter.onDataChange(list);
            }
            lvGoods.setOnItemClickListener(this);
        } else {
            // An empty parse result gets the same not-found view as message 1, but without the
            // toast.
            lvGoods.setVisibility(View.GONE);
            tv_notFound.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches nothing: after a 2000 ms delay on the main thread it shows a toast and ends the
     * list's refresh state.
     */
    @Override
    public void onReflash() {
        // 复用消息处理器,以免之后的查询结果无人处理
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(SearchActivity.this.getApplicationContext(),
                        "正在刷新", Toast.LENGTH_SHORT).show();
                lvGoods.reflashComplete();
            }
        }, 2000);
    }

    /**
     * Loads no further data; after 2000 ms it only ends the list's load-more state.
     */
    @Override
    public void onLoad() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lvGoods.loadComplete();
            }
        }, 2000);
    }
}
