/*
 * Mirrors this view's horizontal scrolling onto one linked view. After the normal handling, each
 * scroll change is passed on as a scrollTo on the view given to setScrollView, so the two panes
 * move together.
 */
package com.belteren.whllcz.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 类似于联动listview的方法功能实现滑动，用于外面所用控件
 * 
 */
@SuppressLint("NewApi")
@TargetApi(3)
public class SyncHorizontalScrollView extends HorizontalScrollView {

	 // 标志的View  
    private View mView;  
      
    @SuppressLint("NewApi")
	public SyncHorizontalScrollView(Context context) {  
        super(context);  
        
    }  
    @SuppressLint("NewApi")
	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
    @SuppressLint("NewApi")
	public SyncHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {  
        super.onScrollChanged(l, t, oldl, oldt);  
        // With no linked view set, or after passing null, only this view scrolls. The linked view
        // receives the same absolute offsets, so l=120 moves it to x=120.
        if (mView != null) {  
            mView.scrollTo(l, t);  
        }  
    }  
      
    /** 设置滚动接口 
     * @param view */  
    public void setScrollView(View view) {  
        // A later call replaces the earlier link, because only one view is followed at a time.
        mView = view;  
    }


}
