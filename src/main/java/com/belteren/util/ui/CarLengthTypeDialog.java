/*
 * Shows a dialog with two grids of selectable BaseData items, one built from a car-type list and
 * one from a car-length list. Each item's selected state is kept on the item itself through
 * setIs_chose. The reset button clears that flag in both lists and redraws the grids. The confirm
 * button joins the flagged items into a label string and an id string, then calls the registered
 * listener. Callers read the result through getSelected_items and getSelectd_items_ids once
 * comfirmChose fires.
 */
package com.belteren.util.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.adapter.BaseDataAdapter;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.GoodsEntity;

import java.util.List;

public class CarLengthTypeDialog extends Dialog {
	private Button btn_comfire,btn_reset;
	private List<BaseData> carTypeList;
	private List<BaseData> carLengthList;

	private String selected_car_type = "";
	private String selected_car_type_id = "";
	private String	selected_car_length = "";
	private String	selected_car_length_id = "";

	/**
	 * Returns the id string that confirm builds, in the form typeIds_lengthIds; it is empty until
	 * confirm first runs or the setter is used.
	 */
	public String getSelectd_items_ids() {
		return selectd_items_ids;
	}

	public void setSelectd_items_ids(String selectd_items_ids) {
		this.selectd_items_ids = selectd_items_ids;
	}

	private String	adv_url = "";
	private String	imge_path = "";
	private Context context;
	private GridView mGridView,mGridView2;
	public BaseDataAdapter popAdapter,popAdapter2;

	public String getSelected_items() {
		return selected_items;
	}

	public void setSelected_items(String selected_items) {
		this.selected_items = selected_items;
	}

	private String selected_items = "";
	private String selectd_items_ids = "";

	private MyClickListener choseListener;
	private GoodsEntity goodsEntity;
	private Activity myActivity;
	private	Drawable drawbleItem ;

	/**
	 * comfirmChose receives the confirm button view after both selection strings have been
	 * rebuilt.
	 */
	public interface MyClickListener {
		public void comfirmChose(View view);

		public void cancelChose(View view);
	}

	public CarLengthTypeDialog(Context context,List<BaseData> carTypeList,List<BaseData> carLengthList) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.carTypeList = carTypeList;
		this.carLengthList = carLengthList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Runs from onCreate, so the grids, adapters and buttons do not exist until the dialog is
	 * first shown.
	 */
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.chose_list, null);
		setContentView(view);
		mGridView = (GridView)view.findViewById(R.id.gv_list);
		popAdapter = new BaseDataAdapter(context, carTypeList);
		mGridView.setAdapter(popAdapter);

		mGridView2 = (GridView)view.findViewById(R.id.gv_list_carlength);
		popAdapter2 = new BaseDataAdapter(context, carLengthList);
		mGridView2.setAdapter(popAdapter2);

		btn_reset = (Button) view.findViewById(R.id.btn_reset);
		btn_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reset clears only the flags; the selection strings keep the last confirmed
				// values until confirm runs again.
				for (BaseData carType:carTypeList){
					carType.setIs_chose(false);
				}
				for (BaseData carType:carLengthList){
					carType.setIs_chose(false);
				}
				popAdapter.notifyDataSetChanged();
				popAdapter2.notifyDataSetChanged();

			}
		});

		btn_comfire = (Button) view.findViewById(R.id.btn_comfire);
		btn_comfire.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All six strings are emptied first because the loops below append to them;
				// without this, a second confirm would build on the previous result.
				selected_items = "";
				selected_car_type = "";
				selected_car_length = "";
				selectd_items_ids = "";
				selected_car_type_id = "";
				selected_car_length_id = "";
				for (BaseData car_type:carTypeList){
					if(car_type.isIs_chose()){
						selected_car_type = selected_car_type+car_type.getText()+",";
						selected_car_type_id = selected_car_type_id+car_type.getId()+",";
					}
				}
				for (BaseData car_length:carLengthList){
					if(car_length.isIs_chose()){
						selected_car_length = selected_car_length+car_length.getText()+",";
						selected_car_length_id = selected_car_length_id+car_length.getId()+",";
					}
				}
				// Drop the trailing comma from each joined string; when nothing in a grid is
				// flagged, the label "不限" with id "-1" is used instead. Example: types A (id 3)
				// and B (id 5) chosen and no length chosen give items "A,B_不限" and ids "3,5_-1".
				if(!"".equals(selected_car_type)) {
					selected_car_type = selected_car_type.substring(0, selected_car_type.length() - 1);
					selected_car_type_id = selected_car_type_id.substring(0, selected_car_type_id.length() - 1);
				}else{
					selected_car_type = "不限";
					selected_car_type_id = "-1";
				}
				if(!"".equals(selected_car_length)){
					selected_car_length = selected_car_length.substring(0,selected_car_length.length()-1);
					selected_car_length_id = selected_car_length_id.substring(0,selected_car_length_id.length()-1);
				}else{
					selected_car_length = "不限";
					selected_car_length_id = "-1";
				}

				selected_items = selected_car_type+"_"+selected_car_length;
				selectd_items_ids = selected_car_type_id+"_"+selected_car_length_id;
				// setChoseListener must have been called before confirm is tapped, since the
				// listener is called here without a null check.
				choseListener.comfirmChose(v);
			}
		});

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		// Sizes the window from the display; on a 1080x1920 screen the int casts truncate this to
		// 993 by 1305 pixels.
		lp.width = (int) (d.widthPixels * 0.92); // 宽度为屏幕尺寸的百分比
		lp.height = (int) (d.heightPixels * 0.68); // 高度为屏幕尺寸的百分比
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Refills the list objects held since construction instead of replacing the fields, then
	 * notifies both adapters. It needs init to have run, because the adapters are created there.
	 * Passing the same list objects that are already held would empty them at clear, before
	 * anything is copied.
	 */
	public void addItems(List<BaseData> carTypeList,List<BaseData> carLengthList){
		if(this.carTypeList!=null)
			this.carTypeList.clear();
		if(this.carLengthList!=null)
			this.carLengthList.clear();
		for(BaseData carType:carTypeList){
			this.carTypeList.add(carType);
		}
		for(BaseData carLength:carLengthList){
			this.carLengthList.add(carLength);
		}
		popAdapter.notifyDataSetChanged();
		popAdapter2.notifyDataSetChanged();

	}

	public void setChoseListener(MyClickListener choseListener){
		this.choseListener = choseListener;
	}


}
