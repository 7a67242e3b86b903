/*
 * Shows a searchable, alphabetically indexed city list and returns the picked city name to the
 * caller. onCreate binds the views and builds the full list, which is two fixed header entries
 * plus cities read from a database file, and the hot-city list; it then wires adapters and
 * listeners. Tapping an entry in any list puts its name into the "selected_city" extra with
 * RESULT_OK and finishes. Typing swaps the full list for a database search result list. Sliding
 * the index bar jumps the list, while dragging the list shows the current initial in a toast view
 * that a delayed runnable hides.
 */
package com.belteren.whllcz.utils.city;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.ApkConstant;
import com.belteren.whllcz.utils.BaseActivity;
import com.belteren.whllcz.utils.city.adapter.CityListAdapter;
import com.belteren.whllcz.utils.city.adapter.SearchResultAdapter;
import com.belteren.whllcz.utils.city.bean.City;
import com.belteren.whllcz.utils.city.dbhelper.AllCitySqliteOpenHelper;
import com.belteren.whllcz.utils.city.dbhelper.CitySqliteOpenHelper;
import com.belteren.whllcz.utils.city.utils.PingYinUtil;
import com.belteren.whllcz.utils.city.view.QuickIndexBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义城市选择
 * 
 */
public class SelectCityActivity extends BaseActivity  {

    private QuickIndexBar mViewQuickIndexBar;// 城市检索
    private TextView mTvToast;// 显示当前索引
    private EditText mEtSearch;// 搜索框
    private ListView mLvCity;// 全部城市
    private ListView mLvResult;// 搜索结果
    private TextView mTvNoResult;// 无搜索结果提示

    public CitySqliteOpenHelper cityOpenHelper;
    public SQLiteDatabase cityDb;

    private List<City> mAllCityList = new ArrayList<City>();// 全部城市列表数据
    private List<City> mHotCityList = new ArrayList<City>();// 热门城市列表数据
    private List<City> mSearchCityList = new ArrayList<City>();// 搜索结果列表数据
    public CityListAdapter mCityListAdapter;
    public SearchResultAdapter mSearchResultAdapter;

    private Handler mHandler;
    private OverlayThread mOverlayThread;// 隐藏首字母提示
    /**
     * True only after the user drags or flings the city list; the index bar clears it so its own
     * jumps show no toast.
     */
    private boolean mIsScroll = false;
    /**
     * Becomes true only once onCreate has filled the lists and attached the adapters; onScroll
     * ignores events before that.
     */
    private boolean mReady = false;

    private String select_city = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_city);
        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Order matters: the views must exist before setAdapter and setListener use them, and both
        // lists must be filled before setAdapter hands them to CityListAdapter.
        initView();
        initData();
        initAllCityData();
        initHotCityData();
        setAdapter();
        setListener();
        mReady = true;
    }

    private void setAdapter() {
        mCityListAdapter = new CityListAdapter(this, mAllCityList,mHotCityList);
        // The handlers below treat the reported position as an index into mAllCityList or
        // mHotCityList respectively.
        mCityListAdapter.setmListener(new CityListAdapter.MyClickListener() {
            @Override
            public void clickListener(View view, int position) {
                // Every selection path ends the same way: the name goes back in the
                // "selected_city" extra with RESULT_OK, and the activity finishes.
                select_city = mAllCityList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("selected_city", select_city);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void hTclickListener(View view, int position) {
                select_city = mHotCityList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("selected_city", select_city);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void thisclickListener(View view, String s) {
                // Here the adapter passes the city name itself rather than a position.
                select_city = s;
                Intent intent = new Intent();
                intent.putExtra("selected_city", select_city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mSearchResultAdapter = new SearchResultAdapter(this, mSearchCityList);
        mSearchResultAdapter.setSearchCityClickListener(new SearchResultAdapter.SearchCityClickListener() {
            @Override
            public void clickListener(View view, int position) {
                // The position indexes mSearchCityList, which onTextChanged refills on each edit.
                select_city = mSearchCityList.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("selected_city", select_city);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mLvCity.setAdapter(mCityListAdapter);
        mLvResult.setAdapter(mSearchResultAdapter);
    }

    private void initView() {
        mViewQuickIndexBar = (QuickIndexBar) findViewById(R.id.view_quick_index_bar);
        mTvToast = (TextView) findViewById(R.id.tv_toast);
        mViewQuickIndexBar.setTextView(mTvToast);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mLvCity = (ListView) findViewById(R.id.lv_city);
        mLvResult = (ListView) findViewById(R.id.lv_result);
        mTvNoResult = (TextView) findViewById(R.id.tv_noresult);
    }

    private void initData() {
        cityOpenHelper = new CitySqliteOpenHelper(this);
        // The database opened here is released through cityOpenHelper.close in onDestroy.
        cityDb = cityOpenHelper.getWritableDatabase();

        mHandler = new Handler();
        mOverlayThread = new OverlayThread();
    }

    // 添加数据
    private void initAllCityData() {
        // The two fixed entries take positions 0 and 1, which is why onScroll shows a name rather
        // than a letter when firstVisibleItem is below 2.
        City city = new City("0", "0", "当前");
        mAllCityList.add(city);
        City city1 = new City("1", "1", "热门");
        mAllCityList.add(city1);
        mAllCityList.addAll(getCityList());
    }

    // 添加数据
    private void initHotCityData() {
        // Position 0 of the hot list is the nationwide entry, and the other five are fixed city
        // names.
        City city1 = new City("0", "-1", "全国");
        mHotCityList.add(city1);
        City hot1 = new City("0", "0", "北京");
        mHotCityList.add(hot1);
        City hot2 = new City("0", "0", "上海");
        mHotCityList.add(hot2);
        City hot3 = new City("0", "0", "广州");
        mHotCityList.add(hot3);
        City hot4 = new City("0", "0", "威海");
        mHotCityList.add(hot4);
        City hot5 = new City("0", "0", "济南");
        mHotCityList.add(hot5);
    }

    // 设置监听
    private void setListener() {
        // 城市索引检索列表滑动事件
        mViewQuickIndexBar.setOnSlidingListener(new QuickIndexBar.OnSlidingListener() {

            @Override
            public void onSliding(String word) {
                // Clearing the flag keeps scroll events caused by setSelection from showing the
                // toast.
                mIsScroll = false;
                // A letter with no entry in alphaIndexer is ignored, and the list stays where it
                // is.
                if (mCityListAdapter.alphaIndexer.get(word) != null) {
                    int index = mCityListAdapter.alphaIndexer.get(word);
                    mLvCity.setSelection(index);
                }
            }
        });

        // 搜索框监听
        mEtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full indexed list and hides both search views.
                if (s.toString() == null || "".equals(s.toString())) {
                    mViewQuickIndexBar.setVisibility(View.VISIBLE);
                    mLvCity.setVisibility(View.VISIBLE);
                    mLvResult.setVisibility(View.GONE);
                    mTvNoResult.setVisibility(View.GONE);
                } else {
                    // getResultCityList only appends, so old results must be cleared first; the
                    // adapter is notified after the query has refilled the list.
                    mSearchCityList.clear();
                    mViewQuickIndexBar.setVisibility(View.GONE);
                    mLvCity.setVisibility(View.GONE);
                    getResultCityList(s.toString());
                    mSearchResultAdapter.notifyDataSetChanged();
                    // Zero matches show the no-result text instead of an empty list.
                    if (mSearchCityList.size() <= 0) {
                        mLvResult.setVisibility(View.GONE);
                        mTvNoResult.setVisibility(View.VISIBLE);
                    } else {
                        mLvResult.setVisibility(View.VISIBLE);
                        mTvNoResult.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // 城市列表项滑动事件
        mLvCity.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only user-driven scrolling turns the flag on; the idle state leaves it
                // unchanged.
                if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                    mIsScroll = true;
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!mIsScroll) {
                    return;
                }
                if (mReady) {
                    String name = mAllCityList.get(firstVisibleItem).getName();
                    String pinyin = mAllCityList.get(firstVisibleItem).getPinyin();
                    // 汉字转换成拼音
                    String pinyin2 = "";
                    // For example, firstVisibleItem 0 shows "当前" and 1 shows "热门". From 2 on, the
                    // toast shows the first character of
                    // PingYinUtil.converterToFirstSpell(pinyin), upper-cased.
                    if (firstVisibleItem >= 2) {
                        pinyin2 = PingYinUtil.converterToFirstSpell(pinyin).substring(0, 1).toUpperCase();
                    } else {
                        pinyin2 = name;
                    }
                    mTvToast.setText(pinyin2);
                    mTvToast.setVisibility(View.VISIBLE);
                    // Removing the pending hide before reposting keeps the toast visible until
                    // 1000 ms after the last scroll event.
                    mHandler.removeCallbacks(mOverlayThread);
                    mHandler.postDelayed(mOverlayThread, 1000);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the helper also closes the database obtained from it in initData.
        if (cityOpenHelper != null) {
            cityOpenHelper.close();
        }
        super.onDestroy();
    }

    /**
     * Posted to mHandler, so run executes on the looper that created the handler rather than on a
     * new thread; its only job is to hide the toast.
     */
    private class OverlayThread implements Runnable {

        @Override
        public void run() {
            mTvToast.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads every row of the city table but keeps only the name, giving each City fixed ids of
     * "0". Any exception is printed, and the rows read up to that point are still returned, sorted
     * by City's natural order.
     */
    private ArrayList<City> getCityList() {

        // 先把数据库拷贝到手机再查询
        AllCitySqliteOpenHelper dbHelper = new AllCitySqliteOpenHelper(this, ApkConstant.MyFileDri+ "meituan_cities.db");
        ArrayList<City> list = new ArrayList<City>();
        Cursor cursor = null;
        try {
            dbHelper.createDataBase();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            cursor = database.rawQuery("select * from city ", null);
            while (cursor.moveToNext()) {
                String provinceid = "0";
                String name  = cursor.getString(cursor.getColumnIndex("name"));
                City city = new City(provinceid, "0", name);
                list.add(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and the helper are closed even when the query fails.
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.close();
        }
        //按字母排序
        Collections.sort(list);
        return list;
    }

    //通过输入的内容查询
    private void getResultCityList(String keyword) {
        // Runs on each non-empty text change and adds matches to mSearchCityList without clearing
        // it, so the caller must clear it first.
        AllCitySqliteOpenHelper dbHelper = new AllCitySqliteOpenHelper(this, ApkConstant.MyFileDri + "meituan_cities.db");
        // 把数据库拷贝到手机
        try {
            dbHelper.createDataBase();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // For example, the keyword "wei" becomes "%wei%", which matches any name or pinyin
            // containing it anywhere; the keyword is bound as a query argument, not joined into
            // the SQL text.
            String pattern = "%" + keyword + "%";
            Cursor cursor = database.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{pattern, pattern});
            while (cursor.moveToNext()) {
                String name  = cursor.getString(cursor.getColumnIndex("name"));
                City city = new City("0", "0", name);
                mSearchCityList.add(city);
            }
            cursor.close();
            database.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //按字母排序
        Collections.sort(mSearchCityList);
    }

}
