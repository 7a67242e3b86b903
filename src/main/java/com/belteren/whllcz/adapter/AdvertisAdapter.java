/*
 * A pager adapter for an endlessly looping image carousel: it reports Integer.MAX_VALUE pages and
 * maps page p to image p % size, so one ImageView serves many pages.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播广告：页数无限，第 position 页显示第 position % size 张图
 */
public class AdvertisAdapter extends PagerAdapter {

	private List<ImageView> images;
	private Context context;

	public AdvertisAdapter(List<ImageView> images, Context context) {
		this.images = images;
		this.context = context;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The list must hold at least one image; with zero images the modulo divides by zero.
		ImageView image = images.get(position % images.size());
		// A view can have only one parent; with 2 images, pages 3 and 5 both use image 1, so it is
		// detached from its old page first.
		if (image.getParent() != null) {
			((ViewGroup) image.getParent()).removeView(image);
		}
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removed only while still inside this container, since it may already have moved to a
		// newer page.
		if (((View) object).getParent() == container) {
			container.removeView((View) object);
		}
	}
}
