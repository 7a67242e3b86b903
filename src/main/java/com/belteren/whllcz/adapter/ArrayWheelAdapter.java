/*
 * A wheel adapter over an array that shows each element's toString; the count is the array length.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;

/**
 * 数组滚轮适配器：每项显示数组元素的文字
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private T items[];

	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// A null element throws here.
		return items[index].toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
