/*
 * A ListView that measures tall enough to show every row, for use inside a scrolling parent.
 */
package com.belteren.whllcz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：高度放开，显示全部条目(放在滚动视图中)
 */
public class NoscrollListView extends ListView {

	public NoscrollListView(Context context) {
		super(context);
	}

	public NoscrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a huge size makes ListView add up all its row heights; the shift keeps the
		// size within the 30 bits a MeasureSpec leaves beside its mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
