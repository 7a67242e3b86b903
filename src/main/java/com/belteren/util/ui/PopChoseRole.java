/*
 * Shows a list of ChoseItemEntriy entries as a grid inside a PopupWindow, and highlights each
 * entry whose isItem_ischose flag is true. The constructor inflates the layout, binds PopAdapter
 * to the grid and creates a window 800 pixels wide. Callers then fill itemList through addItems or
 * addItem and call onDataChange so the grid redraws. They attach a click listener and show the
 * window under an anchor view with showAsDropDown. The adapter reads the itemList field on every
 * call, so a list swapped in by addItems is picked up at the next refresh.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.ChoseItemEntriy;

import java.util.ArrayList;
import java.util.List;

public class PopChoseRole
{

	private Context context;
	private GridView mGridView;
	private PopupWindow popupWindow;
	private List<ChoseItemEntriy> itemList;
	private ArrayList<Drawable> drawableList;
	private Drawable drawbleItem;
	public PopAdapter popAdapter;
	private Button btn_reset;
	private Button btn_comfire;
	boolean isChose=false;
	private String selected_items="";
	private MyClickListener choseListener;
	private Holder holder;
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

	/**
	 * Callback with a confirm hook; this class only stores and returns it and never calls
	 * comfirmChose itself.
	 */
	public interface MyClickListener{
		void comfirmChose(View v);
	}

	
	/**
	 * 快捷操作菜单
	 * 
	 * @param context
	 */
	public PopChoseRole(Context context)
	{
		this.context = context;
		// Starts as an empty list so getCount returns 0, not a null dereference, before any items
		// are added.
		itemList = new ArrayList<ChoseItemEntriy>();
		
		drawableList = new ArrayList<Drawable>();

		// 获取弹窗子类
		View popView = LayoutInflater.from(context).inflate(R.layout.role_change_layout, null);
		// 获取子控件
		mGridView = (GridView) popView.findViewById(R.id.gv_list);
		// 把数据显示在GridView上
		popAdapter = new PopAdapter();
		// The adapter is bound while the list is still empty; rows appear only after items are
		// added and onDataChange is called.
		mGridView.setAdapter(popAdapter);
		
	
		// 创建弹窗
		popupWindow = new PopupWindow(popView, 800, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹窗背景，不写这个点击弹窗以外的位置不会取消弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Forwards to the grid; the position passed to the listener is the itemList index, since
	 * getItemId returns the position unchanged.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 添加条目
	 * 
	 * @param list
	 *            名称的List
	 * @param drawables
	 *            图标数组
	 */
	public void addItems(List<ChoseItemEntriy> list, Drawable[] drawables)
	{
		// Keeps the caller's list object rather than a copy, so later edits by the caller show on
		// the next refresh; the adapter is not notified here.
		this.itemList = list;
	}

	/**
	 * 添加条目
	 * 
	 * @param list
	 *            名称的List
	 */
	public void addItems(List<ChoseItemEntriy> list)
	{
		this.itemList = list;
	}

	/**
	 * 添加单个条目
	 * 
	 * @param item
	 *            菜单条目的名称
	 * @param drawable
	 *            图标
	 */
	public void addItem(ChoseItemEntriy item, Drawable drawable)
	{
		// Appends to whatever list is current, which after addItems is the caller's own list;
		// drawableList grows alongside it but the adapter never reads it.
		itemList.add(item);
		drawableList.add(drawable);
	}

	/**
	 * 添加单个条目
	 * 
	 * @param item
	 *            菜单条目的名称
	 */
	public void addItem(ChoseItemEntriy item)
	{
		itemList.add(item);
	}

	public void onDataChange()
	{
		// Required after any add or replace, because the grid otherwise keeps drawing the old
		// count and rows.
		popAdapter.notifyDataSetChanged();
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
		
		public void onDataChange(){
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.role_change_item, null);
				// The holder lives in an outer field that each getView call overwrites, so its
				// value is only meaningful within the current call.
				holder = new Holder();
				convertView.setTag(holder);
				holder.role_name = (TextView) convertView.findViewById(R.id.role_name);
				holder.rl_chose_role = (RelativeLayout) convertView.findViewById(R.id.rl_chose_role);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
		holder.role_name.setText(itemList.get(position).getItem_name());
			// Stores the row index on the name view so code holding that view can recover which
			// entry it shows.
			holder.role_name.setTag(position);
	

			// Both branches set visibility, text colour and background, so a recycled row never
			// keeps the look of the entry it showed before.
			if(itemList.get(position).isItem_ischose()){
				holder.rl_chose_role.setVisibility(View.VISIBLE);
				holder.role_name.setTextColor(context.getResources().getColor(R.color.logo_blue));
				holder.role_name.setBackground(context.getResources().getDrawable(R.drawable.bg_text_circle_blue));
			}else{
				holder.rl_chose_role.setVisibility(View.INVISIBLE);
				holder.role_name.setTextColor(Color.BLACK);
				holder.role_name.setBackground(context.getResources().getDrawable(R.drawable.bg_text_circle));
			}

			return convertView;
		}
	}
	public class Holder
	{
		private RelativeLayout rl_chose_role;
		private TextView role_name;
		
	}

	/**
	 * 显示快捷操作菜单
	 * 
	 * @see android.widget.PopupWindow#showAsDropDown(android.view.View)
	 */
	public void showAsDropDown(View view)
	{
		// 菜单对齐
		popupWindow.showAsDropDown(view, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
		// Focus and outside touch are set after showing, so the update call that follows is what
		// applies them to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

	/** 隐藏菜单 */
	public void dismiss()
	{
		popupWindow.dismiss();
	}

}
