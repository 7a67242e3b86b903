/*
 * A ListView that adds pull-to-refresh at the top and load-more at the bottom. Touch events track
 * a drag that starts at the first row and show the header, while scroll callbacks track whether
 * the last row is visible and show the footer. Each gesture calls its listener once and sets a
 * busy flag. The caller must call reflashComplete or loadComplete when the work is done, or no
 * further refresh or load will fire.
 */
package com.belteren.whllcz.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belteren.whllcz.R;

/**
 * 列表：下拉刷新(顶部)和上拉加载更多(底部)
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Pull length in pixels, compared against raw MotionEvent y differences.
	 */
	private static final int PULL_DISTANCE = 100;
	private View header, footer;
	private TextView tvHeader;
	private ILoadListener loadListener;
	private IReflashListener reflashListener;
	private boolean isLoading, isReflashing;
	/**
	 * Y of the ACTION_DOWN when the list was at its top, or -1 when no pull is being tracked.
	 */
	private float startY = -1;
	private int lastVisibleItem, totalItemCount;

	public LoadListView(Context context) {
		super(context);
		initView(context);
	}

	public LoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.listview_header, null);
		tvHeader = (TextView) header.findViewById(R.id.tvReflash);
		footer = inflater.inflate(R.layout.listview_footer, null);
		header.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
		// Both are added as non-selectable and start out GONE; the totalItemCount passed to
		// onScroll counts them as rows.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setInterface(ILoadListener loadListener, IReflashListener reflashListener) {
		this.loadListener = loadListener;
		this.reflashListener = reflashListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires when scrolling stops with the footer reached: e.g. first 10, 6 visible and total
		// 16 give lastVisibleItem 16, which equals the total. isLoading blocks repeats until
		// loadComplete.
		if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0
				&& lastVisibleItem == totalItemCount && !isLoading && loadListener != null) {
			isLoading = true;
			footer.setVisibility(View.VISIBLE);
			loadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisibleItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull is only tracked when row 0, the header, is visible at touch-down.
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY >= 0 && !isReflashing && ev.getY() - startY > 0) {
					header.setVisibility(View.VISIBLE);
					tvHeader.setText(ev.getY() - startY > PULL_DISTANCE ? "松开可以刷新" : "下拉可以刷新");
				}
				break;
			case MotionEvent.ACTION_UP:
				if (startY >= 0 && !isReflashing) {
					// A release past 100 pixels starts a refresh, and the header stays until
					// reflashComplete; a shorter pull just hides the header.
					if (ev.getY() - startY > PULL_DISTANCE && reflashListener != null) {
						isReflashing = true;
						tvHeader.setText("正在刷新...");
						reflashListener.onReflash();
					} else {
						header.setVisibility(View.GONE);
					}
				}
				startY = -1;
				break;
		}
		// Always passes the event on so normal list scrolling still works.
		return super.onTouchEvent(ev);
	}

	public void reflashComplete() {
		isReflashing = false;
		header.setVisibility(View.GONE);
	}

	public void loadComplete() {
		isLoading = false;
		footer.setVisibility(View.GONE);
	}

	public interface ILoadListener {
		void onLoad();
	}

	public interface IReflashListener {
		void onReflash();
	}
}
