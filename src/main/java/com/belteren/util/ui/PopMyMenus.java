package com.belteren.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：每行左边图标、右边文字
 */
public class PopMyMenus {

	private Context context;
	private ListView listView;
	private PopupWindow popupWindow;
	private List<String> itemList = new ArrayList<String>();
	private List<Drawable> drawableList = new ArrayList<Drawable>();
	private BaseAdapter popAdapter;

	public PopMyMenus(Context context) {
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		popAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return itemList.size();
			}

			@Override
			public Object getItem(int position) {
				return itemList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = convertView == null ? new TextView(PopMyMenus.this.context) : (TextView) convertView;
				int pad = dp(10);
				tv.setPadding(pad, pad, pad, pad);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setTextColor(Color.DKGRAY);
				tv.setCompoundDrawablePadding(pad);
				tv.setText(itemList.get(position));
				Drawable d = drawableList.get(position);
				d.setBounds(0, 0, dp(20), dp(20));
				tv.setCompoundDrawables(d, null, null, null);
				return tv;
			}
		};
		listView.setAdapter(popAdapter);
		popupWindow = new PopupWindow(listView, dp(150), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	private int dp(int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density);
	}

	public void addItems(String[] items, Drawable[] drawables) {
		for (int i = 0; i < items.length; i++) {
			itemList.add(items[i]);
			drawableList.add(drawables[i]);
		}
		popAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		listView.setOnItemClickListener(onItemClickListener);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		popupWindow.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
