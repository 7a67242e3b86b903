/*
 * Builds a filter panel with three grids of BaseData items, for car type, car length and distance,
 * each backed by a BaseDataAdapter. The adapters keep the same three lists for their whole life,
 * and addItems refills those lists in place. The reset button clears every item's is_chose flag.
 * The confirm button turns the chosen items into display strings and id strings and then calls the
 * listener's comfirmChose, where callers read the results through the getters. The close icon
 * dismisses the window.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.BaseDataAdapter;
import com.belteren.whllcz.entity.BaseData;

import java.util.ArrayList;
import java.util.List;

public class PopMenu
{

	private Context context;
	private MyGridView mGridView;
	private MyGridView mGridView2;
	private MyGridView mGridView3;
	private PopupWindow popupWindow;
	private List<BaseData> carTypeList;
	private List<BaseData> carLengthList;
	private List<BaseData> distinceList;
	private ArrayList<Drawable> drawableList;
	private Drawable drawbleItem;
	public BaseDataAdapter popAdapter;
	public BaseDataAdapter popAdapter2;
	public BaseDataAdapter popAdapter3;
	private Button btn_reset;
	private Button btn_comfire;
	private ImageButton ib_chose_close;
	private String selected_car_type = "";
	private String selected_car_length = "";
	private String selected_car_distince = "";
	private String selected_items = "";
	/**
	 * After confirm this holds the car type ids and car length ids joined by "_", with -1 standing
	 * for no choice on a side, for example "3,5_-1".
	 */
	private String selected_items_ids = "-1,-1";
	boolean isChose = false;
	private MyClickListener choseListener;

	public String getSelected_car_distince()
	{
		return selected_car_distince;
	}

	public void setSelected_car_distince(String selected_car_distince)
	{
		this.selected_car_distince = selected_car_distince;
	}

	public String getSelected_items_ids()
	{
		return selected_items_ids;
	}

	public void setSelected_items_ids(String selected_items_ids)
	{
		this.selected_items_ids = selected_items_ids;
	}

	public String getSelected_items()
	{
		return selected_items;
	}

	public void setSelected_items(String selected_items)
	{
		this.selected_items = selected_items;
	}

	public MyClickListener getChoseListener()
	{
		return choseListener;
	}

	public void setChoseListener(MyClickListener choseListener)
	{
		this.choseListener = choseListener;
	}

	/**
	 * Callback fired by the confirm button; cancelChose is declared, but nothing in this class
	 * calls it.
	 */
	public interface MyClickListener
	{
		void comfirmChose(View v);

		void cancelChose(View v);
	}

	/**
	 * 快捷操作菜单
	 * 
	 * @param context
	 */
	public PopMenu(Context context)
	{
		this.context = context;
		// These lists are created once and handed to the adapters below; addItems clears and
		// refills them instead of replacing them, so the adapters keep seeing the same objects.
		carTypeList = new ArrayList<BaseData>();
		carLengthList = new ArrayList<BaseData>();
		distinceList = new ArrayList<BaseData>();

		drawableList = new ArrayList<Drawable>();

		// 获取弹窗子类
		View popView = LayoutInflater.from(context).inflate(R.layout.chose_list, null);
		// 获取子控件
		mGridView = (MyGridView) popView.findViewById(R.id.gv_list);
		// 把数据显示在GridView上
		popAdapter = new BaseDataAdapter(context, carTypeList);
		mGridView.setAdapter(popAdapter);

		// 获取子控件2
		mGridView2 = (MyGridView) popView.findViewById(R.id.gv_list_carlength);
		// 把数据显示在GridView上
		popAdapter2 = new BaseDataAdapter(context, carLengthList);
		mGridView2.setAdapter(popAdapter2);

		// 获取子控件3
		mGridView3 = (MyGridView) popView.findViewById(R.id.gv_list_distance);
		// 把数据显示在GridView上
		popAdapter3 = new BaseDataAdapter(context, distinceList);
		mGridView3.setAdapter(popAdapter3);

		// 重置按钮
		btn_reset = (Button) popView.findViewById(R.id.btn_reset);
		// Only clears the flags and redraws; the selected_* strings keep the values from the last
		// confirm until confirm is pressed again.
		btn_reset.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				for (BaseData cl : carTypeList)
				{
					cl.setIs_chose(false);
				}
				for (BaseData cl : carLengthList)
				{
					cl.setIs_chose(false);
				}
				for (BaseData cl : distinceList)
				{
					cl.setIs_chose(false);
				}
				popAdapter.notifyDataSetChanged();
				popAdapter2.notifyDataSetChanged();
				popAdapter3.notifyDataSetChanged();
			}
		});
		// 确认按钮
		btn_comfire = (Button) popView.findViewById(R.id.btn_comfire);
		
		btn_comfire.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// Every output is reset first, so each confirm rebuilds the results from the
				// current flags alone.
				selected_items = "";
				selected_car_type = "";
				selected_car_length = "";
				selected_items_ids = "-1_-1";
				selected_car_distince="";
				String car_type_id_str="";
				String car_length_id_str="";
				// Each chosen entry adds its text plus a comma and its id plus a comma, so chosen
				// texts A and B with ids 3 and 5 give "A,B," and "3,5,".
				for (BaseData cl : carTypeList)
				{
					if (cl.isIs_chose())
					{
						selected_car_type += cl.getText() + ",";
						car_type_id_str+=cl.getId()+",";
					}
				}
				for (BaseData cl : carLengthList)
				{
					if (cl.isIs_chose())
					{
						selected_car_length += cl.getText() + ",";
						car_length_id_str+=cl.getId()+",";
					}
				}
				for (BaseData d : distinceList)
				{
					if (d.isIs_chose())
					{
						selected_car_distince += d.getText() + ",";
					}
				}

				// Text and ids grow together, so both are non-empty here and the trailing comma
				// can be cut from each; with no choice the label becomes 全部 and the id becomes -1.
				if (!"".equals(selected_car_type))
				{
					selected_car_type = selected_car_type.substring(0, selected_car_type.length() - 1);
					car_type_id_str=car_type_id_str.substring(0, car_type_id_str.length() - 1);
				}
				else
				{
					selected_car_type = "全部";
					car_type_id_str="-1";
				}
				if (!"".equals(selected_car_length))
				{
					selected_car_length = selected_car_length.substring(0, selected_car_length.length() - 1);
					car_length_id_str=car_length_id_str.substring(0, car_length_id_str.length() - 1);
				}
				else
				{
					selected_car_length = "全部";
					car_length_id_str="-1";
				}
				// Distance keeps only text and no id, and falls back to 10km when nothing is
				// chosen.
				if (!"".equals(selected_car_distince))
				{
					selected_car_distince = selected_car_distince.substring(0, selected_car_distince.length() - 1);
				}
				else
				{
					selected_car_distince = "10km";
				}

				// Distance is left out of this combined string; callers read it separately through
				// getSelected_car_distince.
				selected_items = selected_car_type + "|" + selected_car_length;
				selected_items_ids=car_type_id_str+"_"+car_length_id_str;

				// A listener must be set through setChoseListener before confirm is pressed; it
				// runs after all the fields above are final.
				choseListener.comfirmChose(view);
			}
		});
		// 取消图标
		ib_chose_close = (ImageButton) popView.findViewById(R.id.ib_chose_close);
		ib_chose_close.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});
		// 创建弹窗
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹窗背景，不写这个点击弹窗以外的位置不会取消弹窗
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	/**
	 * Only the car type grid receives this listener; the length and distance grids are left
	 * untouched.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
	{
		mGridView.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 添加条目
	 * 
	 * @param carTypeList
	 *            车型的List
	 * @param carLengthList
	 *            车长的List
	 * @param distinceList
	 *            距离的List
	 */
	public void addItems(List<BaseData> carTypeList, List<BaseData> carLengthList, List<BaseData> distinceList)
	{

		// Clears and copies element by element, so the BaseData objects are shared with the caller
		// and flag changes made here are visible to the caller too.
		this.carTypeList.clear();
		this.carLengthList.clear();
		this.distinceList.clear();
		for (BaseData b : carTypeList)
		{
			this.carTypeList.add(b);
		}
		for (BaseData b : carLengthList)
		{
			this.carLengthList.add(b);
		}
		for (BaseData b : distinceList)
		{
			this.distinceList.add(b);
		}
	
		// All three grids are refreshed at once because all three lists were just replaced.
		popAdapter.notifyDataSetChanged();
		popAdapter2.notifyDataSetChanged();
		popAdapter3.notifyDataSetChanged();
	}

	/** 隐藏菜单 */
	public void dismiss()
	{
		popupWindow.dismiss();
	}

	/**
	 * 显示快捷操作菜单
	 * 
	 * @see android.widget.PopupWindow#showAsDropDown(android.view.View, int, int, int)
	 */
	public void showAsDropDown(View view)
	{
		// 菜单对齐
		popupWindow.showAsDropDown(view, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff_top),Gravity.TOP);
		// These flags are set after showing, so the update call that follows is what applies them
		// to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
	}

}
