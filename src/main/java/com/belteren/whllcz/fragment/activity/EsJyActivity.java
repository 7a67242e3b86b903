/*
 * Shows a swipeable pager of three fragments under a tab strip with custom tab views. onCreate
 * builds the title and fragment lists first, attaches the adapter, then links the TabLayout to the
 * ViewPager and replaces each tab's view. Titles and fragments are matched by index, so both lists
 * must keep the same length and order. After layout, setIndicator uses reflection on TabLayout's
 * internal strip to give every tab equal width with fixed side margins.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.fragment.IncomeFragment;
import com.belteren.whllcz.fragment.MyAccountFragment;
import com.belteren.whllcz.fragment.MyPjFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EsJyActivity extends AppCompatActivity {

    private TabLayout tl;
    /**
     * Tab counts up to this value use fixed mode; higher counts make the strip scrollable.
     */
    public static final int MOVABLE_COUNT = 4;// 超过此数量的tab可滚动

    private ViewPager vp;
    /**
     * Only read to choose the tab mode; the number of tabs actually shown comes from the adapter's
     * fragments list.
     */
    private int tabCount = 2;
    private List<String> tabs;
    private List<Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allowed after super.onCreate because it still precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_es_jy);

        tl = findViewById(R.id.tl);
        vp = findViewById(R.id.vp);

        initDatas();
        initViewPager();
        initTabLayout();
    }

    private void initTabLayout() {
        tl.setTabMode(tabCount <= MOVABLE_COUNT ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tl.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.white));
        tl.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.indicatorHeight));
        // setupWithViewPager creates one tab per adapter page, so the custom views must be set
        // after it; getTabAt(i) relies on the adapter having at least as many pages as there are
        // titles.
        tl.setupWithViewPager(vp);
        for (int i = 0; i < tabs.size(); i++) {
            TabLayout.Tab tab = tl.getTabAt(i);
            TextView view = (TextView) LayoutInflater.from(this).inflate(R.layout.tabview_main, tl, false);
            view.setText(tabs.get(i));
            tab.setCustomView(view);
        }
        // 若需要缩小tab之间的间隔，需要在tl绘制完成后设置一下方法
        tl.post(new Runnable() {
            @Override
            public void run() {
                setIndicator(tl, 10, 10);
            }
        });
    }

    private void initViewPager() {
        vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }

    private void initDatas() {
        tabs = new ArrayList<>();
        tabs.add("高新求职");
        tabs.add("猎人");
        tabs.add("其它");

        fragments = new ArrayList<>();
        fragments.add(new IncomeFragment());
        fragments.add(new MyPjFragment());
        fragments.add(new MyAccountFragment());
    }

    /**
     * Alternative spacing helper that sets equal left and right margins on each tab view inside
     * the first child strip, then requests a relayout; onCreate uses setIndicator instead.
     */
    public void reduceMarginsInTabs(TabLayout tabLayout, int marginOffset) {
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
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
     * Reads the private field slidingTabIndicator, the LinearLayout holding the tab views, and
     * converts the dip margins to pixels with system display metrics. It then gives each child
     * weight 1 with zero width so the tabs share the width equally. For example, 10 dip on a
     * density-3 screen gives 30 px per side.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance by index; FragmentPagerAdapter calls this only when
            // that page's fragment is not already in the FragmentManager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
