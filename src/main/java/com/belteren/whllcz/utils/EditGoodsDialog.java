/*
 * Edit form built on AddGoodsDialog. After the parent's init it retitles the close and add
 * buttons, shows a delete button that calls doDel, and fills the fields from the given GoodsInfo
 * when one is present.
 */
package com.belteren.whllcz.utils;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.GoodsInfo;

import java.util.List;

/**
 * 修改一条货物：AddGoodsDialog 填好已有的内容，可删除
 */
public class EditGoodsDialog extends AddGoodsDialog {
	private String title;
	private GoodsInfo childInfo;
	private ClickListenerInterface clickListenerInterface;

	/**
	 * Adds the delete callback to the parent's listener type, so the same listener object serves
	 * the parent's buttons and delete.
	 */
	public interface ClickListenerInterface extends AddGoodsDialog.ClickListenerInterface {

		public void doDel();
	}

	public EditGoodsDialog(Context context, String title, GoodsInfo childInfo, List<BaseData> goods_types) {
		super(context, title, childInfo, goods_types);
		this.title = title;
		this.childInfo = childInfo;
	}

	@Override
	public void init() {
		super.init();
		((TextView) findViewById(R.id.tv_title)).setText(title);
		((Button) findViewById(R.id.btClose)).setText("关闭");
		((Button) findViewById(R.id.btAdd)).setText("保存");
		Button btDel = (Button) findViewById(R.id.btDel);
		btDel.setVisibility(View.VISIBLE);
		btDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doDel();
			}
		});
		if (childInfo != null) {
			((EditText) findViewById(R.id.ed_goods_name)).setText(childInfo.getGoods_name());
			((EditText) findViewById(R.id.ed_gods_volume)).setText(childInfo.getGoods_volume());
			((EditText) findViewById(R.id.ed_goods_weight)).setText(childInfo.getGoods_weight());
			((EditText) findViewById(R.id.ed_goods_temperature)).setText(childInfo.getGoods_temperature());
			((EditText) findViewById(R.id.ed_goods_bz)).setText(childInfo.getGoods_bz());
			// A null type name or type id becomes empty text before being stored.
			setSelect_goods_type(childInfo.getGoods_type_name() == null ? "" : childInfo.getGoods_type_name());
			setSelect_type_id(childInfo.getGoods_type() == null ? "" : childInfo.getGoods_type());
			((TextView) findViewById(R.id.tv_goods_type)).setText(getSelect_goods_type());
		}
	}

	/**
	 * The listener goes to the parent for its buttons and is kept here for delete. It must be set
	 * before the delete button is used, since that click calls it.
	 */
	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		super.setClicklistener(clickListenerInterface);
		this.clickListenerInterface = clickListenerInterface;
	}
}
