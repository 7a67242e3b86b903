/*
 * Vertical picker that rebuilds its children as a fixed window of rows centred on currentItem. Row
 * views come from the adapter, and blank rows fill in where a non-cyclic wheel runs past either
 * end. Changing the adapter, row count, cyclic mode or selection always calls rebuild, and
 * selection changes notify the change listeners. Touch handling takes over a vertical drag once it
 * passes the system touch slop. It turns each full row height of travel into one step and brackets
 * the drag with scroll-started and scroll-finished callbacks. Tapping a real row selects it and
 * reports the click.
 */
package com.belteren.whllcz.fragment.activity.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.belteren.whllcz.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖排显示当前项及其上下各项，上下拖动逐项滚动，点一项选中它
 */
public class WheelView extends LinearLayout {
	private static final int DEF_VISIBLE_ITEMS = 3;

	private WheelViewAdapter viewAdapter;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private int currentItem = 0;
	private boolean isCyclic = false;

	/**
	 * Y of the point the next step is measured from. It is set on ACTION_DOWN and moved forward
	 * only after a step, so travel shorter than a row builds up across MOVE events.
	 */
	private float lastY;
	/**
	 * True from the first move beyond touchSlop until the following up or cancel, so the started
	 * and finished callbacks each fire once per drag.
	 */
	private boolean isScrolling;
	private int touchSlop;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** 显示的行数，小于 1 时按默认的 3 行 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	/** 换了适配器，滚轮回到第一项，并通知监听者 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// The listeners are told even when the old index was already 0.
		int old = currentItem;
		currentItem = 0;
		rebuild();
		notifyChangingListeners(old, currentItem);
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 超出范围的不循环滚轮不动 */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The double modulo maps any index into range: with 5 items, -1 gives ((-1 % 5) + 5) %
			// 5 = 4, and 7 gives 2.
			index = (index % count + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// The same index causes no rebuild and no notification.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			notifyChangingListeners(old, currentItem);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** 以当前项居中排出各行，当前项以外的行淡显 */
	private void rebuild() {
		removeAllViews();
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// With 3 rows and currentItem 5, first is 4, so rows 4, 5 and 6 are shown. At item 0 on a
		// non-cyclic wheel, row -1 becomes an empty item. An even count of 4 shows two rows above
		// the current one and one below.
		int rows = visibleItems < 1 ? DEF_VISIBLE_ITEMS : visibleItems;
		int first = currentItem - rows / 2;
		for (int i = first; i < first + rows; i++) {
			// Declared final so each row's click listener keeps its own index.
			final int index = isCyclic ? (i % count + count) % count : i;
			View row = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (index >= 0 && index < count) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						setCurrentItem(index);
						for (OnWheelClickedListener listener : clickingListeners) {
							listener.onItemClicked(WheelView.this, index);
						}
					}
				});
			}
			row.setAlpha(index == currentItem ? 1f : 0.4f);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
			isScrolling = false;
		}
		// Only a move that has left the down point by more than touchSlop is intercepted, so taps
		// still reach the rows' click listeners.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastY) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Row height comes from the first child but is never below touchSlop, so a zero-height
			// row never divides dy.
			int rowHeight = getChildCount() > 0 ? Math.max(getChildAt(0).getHeight(), touchSlop) : touchSlop;
			float dy = event.getY() - lastY;
			if (!isScrolling && Math.abs(dy) > touchSlop) {
				isScrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (isScrolling && Math.abs(dy) >= rowHeight) {
				// Dragging up gives a negative dy and moves to later items. With rows 60 px high,
				// dy = -130 gives (int)(-130 / 60) = -2, so the target is currentItem + 2, and the
				// leftover 10 px is dropped when lastY resets.
				int index = currentItem - (int) (dy / rowHeight);
				// Non-cyclic targets are clamped to the first or last item, so a long drag lands
				// on an end instead of being ignored by setCurrentItem.
				setCurrentItem(isCyclic ? index : Math.max(0, Math.min(itemsCount() - 1, index)));
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrolling) {
				isScrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
