/*
 * Shows a list of plain strings in a ListView hosted in a BubblePopupWindow from the yuyh library,
 * 600 pixels wide. The constructor builds the adapter and the window. addItems appends strings and
 * then fixes the ListView height by measuring every row. showAsDropDown places the bubble below an
 * anchor view, and dismiss closes it. The stored listener and selection string are only kept for
 * callers here.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;

public class PopChoseRoleNewMenu
{

	private Context context;
	private GridView mGridView;
	private PopupWindow popupWindow;
	private ListView listView;
	private ArrayList<String> itemList;
	private ArrayList<Drawable> drawableList;
	private Drawable drawbleItem;
	public PopAdapter popAdapter;
	private Button btn_reset;
	private Button btn_comfire;
	boolean isChose=false;
	private String selected_items="";
	private MyClickListener choseListener;
	LayoutInflater inflater;
	BubblePopupWindow rightTopWindow;
	public String getSelected_items() {
		return selected_items;
	}

	public void setSelected_items(String selected_items) {
		this.selected_items = selected_items;
	}

	public MyClickListener getChoseListener() {
		return choseListener;
	}

	public void setChoseListener(MyClickListener choseListener) {
		this.choseListener = choseListener;
	}

	public interface MyClickListener{
		void comfirmChose(View v);
		void cancelChose(View v);
	}

	
	/**
	 * 快捷操作菜单
	 * 
	 * @param context
	 */
	public PopChoseRoleNewMenu(Context context)
	{
		this.context = context;
		// The adapter is created before itemList is assigned; this works because the adapter reads
		// the field only when the list asks it for data, after the constructor has finished.
		popAdapter = new PopAdapter();
		// 初始化ArrayList
		itemList = new ArrayList<String>(5);

		// The 5 is only an initial capacity, so both lists grow beyond five entries as needed.
		drawableList = new ArrayList<Drawable>(5);

		// 获取弹窗子类
		View popView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		// 获取子控件
		listView = (ListView) popView.findViewById(R.id.menu_listview);
		// 把数据显示在ListView上
		listView.setAdapter(popAdapter);
		
		rightTopWindow = new BubblePopupWindow(context);
		rightTopWindow.setParam(600, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置布局
		rightTopWindow.setBubbleView(popView);

	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		listView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 添加条目
	 * 
	 * @param list
	 *            名称的List
	 */
	public void addItems(String[] list)
	{
		// Appends without clearing, so calling addItems twice with the same array shows each name
		// twice.
		for (int i = 0; i < list.length; i++)
		{
			itemList.add(list[i]);
		}
		// The height is recomputed only when at least one string was added; an empty array leaves
		// the ListView height unchanged.
		if(list.length>0){
			setHeight();
		}
	}
	
	/**
	 * Inflates a fresh row for each item by calling getView with a null convertView. It measures
	 * each row with measure(0,0), an unspecified size in both directions, and sums the heights;
	 * for example three rows of 48px give 144px. The sum is written into the ListView's existing
	 * LayoutParams object.
	 */
	public void setHeight() {
		// 把ListView所有条目的高度相加赋值给listview
		int totalHeight = 0;
		int count=popAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View mView = popAdapter.getView(i, null, listView);
			mView.measure(0, 0);
			totalHeight += mView.getMeasuredHeight();// 统计所条目的高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = totalHeight;
	}



	/**
	 * 添加单个条目
	 * 
	 * @param item
	 *            菜单条目的名称
	 */
	public void addItem(String item)
	{
		// Only appends; it neither recomputes the height nor notifies the adapter, so callers must
		// trigger both themselves.
		itemList.add(item);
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
				// Row views are inflated only when the list has none to recycle; recycled rows
				// reuse the ViewHolder stored in their tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.groupItem = (TextView) convertView.findViewById(R.id.menu_name);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.groupItem.setText(itemList.get(position));

			return convertView;
		}

		private final class ViewHolder
		{
			TextView groupItem;
		}
	}

	/**
	 * 显示快捷操作菜单
	 */
	public void showAsDropDown(View view)
	{
		// 菜单对齐
		rightTopWindow.show(view, Gravity.BOTTOM, 0.0F);
		// 刷新状态
		rightTopWindow.update();
	}

	/** 隐藏菜单 */
	public void dismiss()
	{
		// Closes the bubble; the ListView and its items stay in place for the next showAsDropDown.
		rightTopWindow.dismiss();
	}

}
