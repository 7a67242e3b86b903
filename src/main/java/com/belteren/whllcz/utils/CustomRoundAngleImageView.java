/*
 * Image view that clips its drawing to a rectangle with 6 dp corners before the normal ImageView
 * drawing; at density 2 the radius is 12 px.
 */
package com.belteren.whllcz.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class CustomRoundAngleImageView extends ImageView {

	private final Path path = new Path();
	private final RectF rect = new RectF();

	public CustomRoundAngleImageView(Context context) {
		super(context);
	}

	public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 6 * getResources().getDisplayMetrics().density;
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// Saving before the clip and restoring after keeps the clip from affecting later drawing
		// on the same canvas.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
