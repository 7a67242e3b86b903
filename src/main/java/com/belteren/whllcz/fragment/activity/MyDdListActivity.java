/*
 * Shows a back button above a three-page tab pager, each page a prebuilt fragment. onCreate fills
 * the title and fragment lists, hands the fragments to a FragmentPagerAdapter, binds the TabLayout
 * to the pager, and replaces each tab's content with an inflated TextView. After setup, a posted
 * call reaches the TabLayout's internal indicator strip by reflection. It then gives every tab an
 * equal share of the width with dip-based side margins.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.MySsDdFragment;
import com.belteren.whllcz.fragment.MyYwcDdFragment;
import com.belteren.whllcz.fragment.MyYyDdFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyDdListActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private TabLayout tl;
    private ViewPager vp;
    private List<String> tabs;
    private int tabCount = 2;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_dd_list);

        tl = (TabLayout) findViewById(R.id.tl);
        vp = (ViewPager) findViewById(R.id.vp);

        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setOnClickListener(this);

        // Order matters here. The adapter reads fragments in getItem and getCount, and
        // initTabLayout indexes the titles against the tabs that setupWithViewPager builds from
        // the adapter, so both lists must exist first.
        initDatas();
        initViewPager();
        initTabLayout();
    }

    private void initTabLayout() {
        // tabCount is compared only against MOVABLE_COUNT to pick the mode. With tabCount 2 and
        // MOVABLE_COUNT 4, 2 <= 4 gives MODE_FIXED; a count above 4 would give MODE_SCROLLABLE.
        tl.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tl.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
        tl.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // setupWithViewPager rebuilds the tab set from the adapter, so the custom views below must
        // be attached after this call, not before it.
        tl.setupWithViewPager(vp);
        // The loop runs over the titles, so there must be no more titles than adapter pages. Both
        // lists hold three entries here.
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tabAt = tl.getTabAt(i);
            TextView text = (TextView) LayoutInflater.from(this)
                    .inflate(R.layout.tabview_main, tl, false);
            text.setText(tabs.get(i));
            tabAt.setCustomView(text);
        }

        // Deferred through the view's message queue, so the margin change runs after onCreate's
        // setup pass rather than inside it.
        tl.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tl, 10, 10);
            }
        });
    }

    public static final int MOVABLE_COUNT = 4;

    private void initViewPager() {
        // A limit of 3 covers every neighbour of any of the three pages, so no page is torn down
        // while switching tabs.
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));


        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initDatas() {
        tabs = new ArrayList<>();
        tabs.add("实时单");
        tabs.add("预约单");
        tabs.add("已完成");

        fragments = new ArrayList<>();
        fragments.add(new MySsDdFragment());
        fragments.add(new MyYyDdFragment());
        fragments.add(new MyYwcDdFragment());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibBack:
                finish();
                break;
        }
    }

    /**
     * Returns the fragment instances built in initDatas, by position. getCount follows
     * fragments.size(), which is 3 here.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = fragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Takes the TabLayout's first child as the strip that holds the tab views. It sets each tab's
     * left and right margins to marginOffset in raw pixels, with no dip conversion, then requests
     * a layout so the margins apply. If the first child is not a ViewGroup, nothing changes.
     */
    public void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
//        取出TabLayout中承载标签的第一个子View
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
//            遍历每个标签  用marginOffset控制margins
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            for (int i = 0; i < ((ViewGroup) tabStrip).getChildCount(); i++) {
                View tabView = tabStripGroup.getChildAt(i);
                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).leftMargin = marginOffset;
                    ((ViewGroup.MarginLayoutParams) tabView.getLayoutParams()).rightMargin = marginOffset;
                }
            }
            tabLayout.requestLayout();
        }
    }

    /**
     * Reads TabLayout's private slidingTabIndicator field by reflection. The catch blocks only log, so the
     * steps below run either way.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
//            获取slidingTabIndicator成员变量
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
//            获取成员变量的值
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Converts dips to pixels with the system display metrics. For example, 10 dip at density
        // 2.0 becomes 20 px, and the int cast drops any fraction.
        int dimensionLeft = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        leftDip, Resources.getSystem().getDisplayMetrics());
        int dimensionRight = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Clearing padding and giving every tab width 0 with weight 1 splits the strip's width
            // equally among the tabs, less the side margins on each.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = dimensionLeft;
            params.rightMargin = dimensionRight;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
