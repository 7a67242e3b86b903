/*
 * A ViewPager subclass with no added behaviour; both constructors pass straight through, so
 * layouts can use it.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 引导页和车型选择用的 ViewPager
 */
public class ViewPagerCompat extends ViewPager {

	public ViewPagerCompat(Context context) {
		super(context);
	}

	public ViewPagerCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
