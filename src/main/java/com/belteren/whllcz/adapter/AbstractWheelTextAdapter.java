/*
 * Base for wheel adapters whose items are single lines of text: subclasses supply getItemsCount
 * and getItemText, and getItem and getEmptyItem put that text into a row view. A row is either a
 * centred TextView made in code, when itemResourceId is TEXT_VIEW_ITEM_RESOURCE, or a layout
 * inflated from itemResourceId. itemTextResourceId picks the TextView inside that layout, and 0
 * means the row itself is the TextView. Recycled rows are reused as given, and data observers are
 * ignored.
 */
package com.belteren.whllcz.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 滚轮文字适配器：每项是一行文字，取自 getItemText；可指定行布局及其中放文字的控件
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	/** 不用行布局，直接生成 TextView */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * Text size in sp, used only for rows built in code and only for rows created after it is set.
	 */
	private int textSize = 24;

	protected AbstractWheelTextAdapter(Context context) {
		// Rows are built in code, and the row itself serves as the text view.
		this(context, TEXT_VIEW_ITEM_RESOURCE, 0);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	protected abstract CharSequence getItemText(int index);

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// An index outside 0..count-1 yields null instead of a row; with 5 items, index 5 returns
		// null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = getView(parent);
		}
		// With itemTextResourceId 0, the row must itself be a TextView or the cast fails.
		TextView textView = itemTextResourceId == 0 ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		textView.setText(getItemText(index));
		return convertView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(parent);
		}
		TextView textView = itemTextResourceId == 0 ? (TextView) convertView
				: (TextView) convertView.findViewById(itemTextResourceId);
		// An empty row reuses the normal row with blank text.
		textView.setText("");
		return convertView;
	}

	private View getView(ViewGroup parent) {
		// Any value other than -1 is treated as a layout id and inflated without being attached to
		// the parent.
		if (itemResourceId != TEXT_VIEW_ITEM_RESOURCE) {
			return inflater.inflate(itemResourceId, parent, false);
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(textSize);
		// Opaque grey text on one line, with 12 px of padding above and below.
		view.setTextColor(0xFF585858);
		view.setLines(1);
		view.setPadding(0, 12, 0, 12);
		return view;
	}

	/** 各项在适配器建好后不再变，没有变动要通知 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
