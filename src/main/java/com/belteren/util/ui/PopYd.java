/*
 * Builds a full-width white popup that lists one waybill: sender and address, receiver and
 * address, the freight price, then one line per goods item. The constructor builds every row at
 * once from the entity, so later changes to the entity are not shown. showAsDropDown and dismiss
 * only forward to the PopupWindow.
 */
package com.belteren.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belteren.whllcz.entity.GoodsInfo;
import com.belteren.whllcz.entity.YDEntity;

/**
 * 下拉显示一张运单：收发货人、地址、运价和所运货品
 */
public class PopYd {

	private Context context;
	private LinearLayout content;
	private PopupWindow popupWindow;

	public PopYd(Context context, YDEntity yd) {
		this.context = context;
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// The 12 dp padding is converted to pixels; on a screen with density 2 this gives 24 px.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		addLine("发货：" + yd.getGoods_sender() + "  " + yd.getSend_address());
		addLine("收货：" + yd.getGoods_receiver() + "  " + yd.getReceive_address());
		addLine("运价：" + yd.getYd_yjyj() + "元");
		// A null goods list leaves only the three header lines.
		if (yd.getChild() != null) {
			for (GoodsInfo g : yd.getChild()) {
				addLine(g.getGoods_name() + "  " + g.getGoods_temperature() + "  " + g.getGoods_volume() + "方  " + g.getGoods_bz());
			}
		}
		// The width matches the parent, and the height wraps the stacked lines.
		popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	/**
	 * Each line is a dark-grey TextView appended in call order, so rows appear in the order they
	 * were added.
	 */
	private void addLine(String text) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.DKGRAY);
		tv.setText(text);
		content.addView(tv);
	}

	public void showAsDropDown(View anchor) {
		popupWindow.showAsDropDown(anchor);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
