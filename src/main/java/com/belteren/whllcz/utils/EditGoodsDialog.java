package com.belteren.whllcz.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.GoodsInfo;

import java.util.List;

/**
 * 修改一条货物：同 AddGoodsDialog，但填好已有的内容，可删除
 */
public class EditGoodsDialog extends Dialog {
	private String title;
	private Context context;
	private GoodsInfo childInfo;
	private List<BaseData> goods_types;
	private EditText ed_goods_name, ed_gods_volume, ed_goods_weight, ed_goods_temperature, ed_goods_bz;
	private TextView tv_goods_type, tv_error_desc;
	private String goods_name, gods_volume, goods_weight, goods_temperature, goods_bz;
	private String select_goods_type = "";
	private String select_type_id = "";
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void doConfirm();

		public void doDel();

		public void doCancel();
	}

	public EditGoodsDialog(Context context, String title, GoodsInfo childInfo, List<BaseData> goods_types) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.title = title;
		this.childInfo = childInfo;
		this.goods_types = goods_types;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_goods_dialog);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		ed_goods_name = (EditText) findViewById(R.id.ed_goods_name);
		ed_gods_volume = (EditText) findViewById(R.id.ed_gods_volume);
		ed_goods_weight = (EditText) findViewById(R.id.ed_goods_weight);
		ed_goods_temperature = (EditText) findViewById(R.id.ed_goods_temperature);
		ed_goods_bz = (EditText) findViewById(R.id.ed_goods_bz);
		tv_error_desc = (TextView) findViewById(R.id.tv_error_desc);
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		if (childInfo != null) {
			ed_goods_name.setText(childInfo.getGoods_name());
			ed_gods_volume.setText(childInfo.getGoods_volume());
			ed_goods_weight.setText(childInfo.getGoods_weight());
			ed_goods_temperature.setText(childInfo.getGoods_temperature());
			ed_goods_bz.setText(childInfo.getGoods_bz());
			select_goods_type = childInfo.getGoods_type_name() == null ? "" : childInfo.getGoods_type_name();
			select_type_id = childInfo.getGoods_type() == null ? "" : childInfo.getGoods_type();
			tv_goods_type.setText(select_goods_type);
		}
		tv_goods_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (goods_types != null) {
					showTypDialog();
				} else {
					tv_error_desc.setText("无相关数据");
				}
			}
		});
		findViewById(R.id.btAdd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goods_name = ed_goods_name.getText().toString();
				gods_volume = ed_gods_volume.getText().toString();
				goods_weight = ed_goods_weight.getText().toString();
				goods_temperature = ed_goods_temperature.getText().toString();
				goods_bz = ed_goods_bz.getText().toString();
				if (goods_name.isEmpty()) {
					tv_error_desc.setText("货物不能为空");
				} else if (goods_weight.isEmpty()) {
					tv_error_desc.setText("重量不能为空");
				} else {
					tv_error_desc.setText("");
					clickListenerInterface.doConfirm();
				}
			}
		});
		findViewById(R.id.btDel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doDel();
			}
		});
		findViewById(R.id.btClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.92);
		getWindow().setAttributes(lp);
	}

	private void showTypDialog() {
		final String[] goods_strs = new String[goods_types.size()];
		for (int i = 0; i < goods_types.size(); i++) {
			goods_strs[i] = goods_types.get(i).getText();
		}
		new AlertDialog.Builder(context).setTitle("选择类型").setItems(goods_strs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv_goods_type.setText(goods_strs[which]);
				select_type_id = goods_types.get(which).getId();
				select_goods_type = goods_types.get(which).getText();
				dialog.dismiss();
			}
		}).show();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public String getSelect_goods_type() {
		return select_goods_type;
	}

	public String getSelect_type_id() {
		return select_type_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public String getGods_volume() {
		return gods_volume;
	}

	public String getGoods_weight() {
		return goods_weight;
	}

	public String getGoods_temperature() {
		return goods_temperature;
	}

	public String getGoods_bz() {
		return goods_bz;
	}
}
