/*
 * A pager adapter with one fixed view per page, taken from the given list; each page's key object
 * is the view itself, compared by identity.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 一页一个 View(引导页、车型)
 */
public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private Context context;

	public MyViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is added when its page is created and removed when it is destroyed, so it must
		// have no other parent at that moment.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
