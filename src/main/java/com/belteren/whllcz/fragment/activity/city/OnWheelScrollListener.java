package com.belteren.whllcz.fragment.activity.city;

/**
 * Wheel scrolled listener interface.
 * 滚轮滑动侦听接口
 */
public interface OnWheelScrollListener
{
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted( WheelView wheel );
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished( WheelView wheel );
}
