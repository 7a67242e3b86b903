/*
 * Shows a menu of text rows, each with an icon on its left, in a PopupWindow whose width comes
 * from a dimension resource. addItems appends names and drawables into two parallel lists, and the
 * adapter pairs them by index when it builds each row. showAsDropDown takes the x and y offsets
 * from the caller, and dismiss closes the window.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.whllcz.R;

import java.util.ArrayList;

public class PopMoreMenu
{

	private Context context;
	private ListView listView;
	private PopupWindow popupWindow;
	private ArrayList<String> itemList;
	private ArrayList<Drawable> drawableList;
	private Drawable drawbleItem;
	public PopAdapter popAdapter;
	private PopMoreMenu myMenu;

	/**
	 * 菜单
	 * 
	 * @param context
	 */
	public PopMoreMenu(Context context)
	{
		this.context = context;

		// 初始化ArrayList
		itemList = new ArrayList<String>(5);

		// Kept parallel to itemList: the drawable at index i is the icon for the name at index i.
		drawableList = new ArrayList<Drawable>(5);

		// 获取弹窗子类
		View popView = LayoutInflater.from(context).inflate(R.layout.pop_more_menu, null);
		// 获取子控件
		listView = (ListView) popView.findViewById(R.id.menu_listview);
		// 把数据显示在ListView上
		popAdapter = new PopAdapter();
		listView.setAdapter(popAdapter);
		// 创建弹窗
		popupWindow = new PopupWindow(popView, context.getResources().getDimensionPixelSize(R.dimen.popmenu_width2),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹窗背景，不写这个点击弹窗以外的位置不会取消弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * 添加条目
	 * 
	 * @param list
	 *            名称的List
	 * @param drawables
	 *            图标数组
	 */
	public void addItems(String[] list, Drawable[] drawables)
	{
		// The drawables array must be at least as long as the names array or indexing it fails;
		// items are appended and the adapter is not notified.
		for (int i = 0; i < list.length; i++)
		{
			itemList.add(list[i]);
			drawableList.add(drawables[i]);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		listView.setOnItemClickListener(onItemClickListener);
	}

	private final class PopAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return itemList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.menu_item2, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView.findViewById(R.id.menu_name);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.groupItem.setText(itemList.get(position));

			// The shared drawbleItem field serves only as scratch space for this row.
			// setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
			// its minimum width and height first.
			drawbleItem = drawableList.get(position);
			drawbleItem.setBounds(0, 0, drawbleItem.getMinimumWidth(), drawbleItem.getMinimumHeight());
			viewHolder.groupItem.setCompoundDrawables(drawbleItem, null, null, null);

			return convertView;
		}

		private final class ViewHolder
		{
			TextView groupItem;
		}
	}

	/**
	 * 显示快捷操作菜单
	 * 
	 * @see android.widget.PopupWindow#showAsDropDown(android.view.View, int, int)
	 */
	public void showAsDropDown(View view, int X_offset, int Y_offset)
	{
		// 菜单对齐
		popupWindow.showAsDropDown(view, X_offset, Y_offset);
		// These flags are set after showing, so the update call that follows is what applies them
		// to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/** 隐藏菜单 */
	public void dismiss()
	{
		// Closes the window; the items and adapter stay in place for the next showAsDropDown.
		popupWindow.dismiss();
	}

}
