package com.belteren.whllcz.fragment.activity.city;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positioned is changed
 * 滚轮改变侦听接口
 */
public interface OnWheelChangedListener
{
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged( WheelView wheel, int oldValue, int newValue );
}
