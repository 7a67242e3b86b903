/*
 * A RelativeLayout whose last child is a slider, dragged through a ViewDragHelper only sideways,
 * between its laid-out position and the right padding edge. Reaching the right end on release
 * calls the listener and leaves the slider there. Releasing short of the end animates it back
 * through computeScroll. initSlider moves it back to the start instantly.
 */
package com.belteren.whllcz.utils;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 右滑确认：最后一个子 View 是滑块，拖到最右松手时调用 onReleased，不到头则退回
 */
public class SlideRightViewDragHelper extends RelativeLayout {

	private ViewDragHelper dragHelper;
	private View slider;
	private int startLeft;
	private OnReleasedListener onReleasedListener;

	public interface OnReleasedListener {
		void onReleased();
	}

	public SlideRightViewDragHelper(Context context) {
		this(context, null);
	}

	public SlideRightViewDragHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				return child == slider;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Keeps left within [startLeft, end()], so the slider cannot leave its track.
				return Math.max(startLeft, Math.min(left, end()));
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				return child.getTop();
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A positive range lets the helper treat horizontal moves as drags.
				return end() - startLeft;
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// Example: width 600, right padding 20 and a 100-wide slider give end() 480; the
				// listener fires only when left reaches 480.
				if (releasedChild.getLeft() >= end()) {
					if (onReleasedListener != null) {
						onReleasedListener.onReleased();
					}
				} else {
					dragHelper.settleCapturedViewAt(startLeft, releasedChild.getTop());
					invalidate();
				}
			}
		});
	}

	private int end() {
		// The left edge at which the slider's right side meets the padding; needs slider to be
		// set, which onFinishInflate does after XML inflation.
		return getWidth() - getPaddingRight() - slider.getWidth();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		slider = getChildAt(getChildCount() - 1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (slider != null) {
			// Refreshed after each layout pass so the start tracks the slider's laid-out position.
			startLeft = slider.getLeft();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return dragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dragHelper.processTouchEvent(event);
		// Returning true keeps the rest of the gesture coming to the helper.
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	/** 滑块回到起点 */
	public void initSlider() {
		if (slider != null) {
			// Shifts by the difference, so the slider jumps back without an animation or a layout
			// pass.
			slider.offsetLeftAndRight(startLeft - slider.getLeft());
		}
	}

	public void setOnReleasedListener(OnReleasedListener onReleasedListener) {
		this.onReleasedListener = onReleasedListener;
	}
}
