/*
 * A page transformer that shrinks and fades pages as they move away from the centre.
 */
package com.belteren.util.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 车型切换效果：两侧的页缩小、变淡
 */
public class MyTransformation implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.8f;
	private static final float MIN_ALPHA = 0.5f;

	@Override
	public void transformPage(View page, float position) {
		// The offset is clamped to 0..1. At position 0.5, scale is 0.9 and alpha is 0.75; one page
		// or more away, they are 0.8 and 0.5.
		float offset = Math.min(1, Math.abs(position));
		float scale = 1 - (1 - MIN_SCALE) * offset;
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(1 - (1 - MIN_ALPHA) * offset);
	}
}
