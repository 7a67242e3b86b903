/*
 * Collects one goods entry in a dialog: name, volume, weight, temperature and remark text fields,
 * plus a type picked from the goods_types list given to the constructor. The constructor only
 * stores its arguments. onCreate calls init, which inflates the layout, wires the listeners and
 * sizes the window, so the view fields are null until the dialog has been created. Pressing add
 * copies the five fields into string fields, requires name and weight, then calls doConfirm on the
 * listener set through setClicklistener. The caller then reads the results back through the
 * getters and the selected-type accessors.
 */
package com.belteren.whllcz.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.BaseData;
import com.belteren.whllcz.entity.GoodsInfo;

import java.util.List;

public class AddGoodsDialog extends Dialog {
	private String title;
	private Context context;
	private Button btAdd;
	private Button btClose;
	private Button btDel; // 删除货物

	private EditText ed_goods_name; // 货物名称
	private EditText ed_gods_volume; // 货物体积
	private EditText ed_goods_weight; // 货物重量
	private EditText ed_goods_temperature; // 货物温度
	private EditText ed_goods_bz;

	private TextView tv_goods_type; // 货物类型
	private TextView tv_error_desc;
	/**
	 * Snapshots of the edit fields, taken when add is pressed; they stay null until the first
	 * press unless a setter fills them.
	 */
	private String goods_name;
	private String gods_volume;
	private String goods_weight;
	private String goods_temperature;
	private String goods_bz;
	/**
	 * Each entry supplies both the label shown in the picker and the id stored on selection,
	 * matched by index with goods_strs.
	 */
	List<BaseData> goods_types;
	private GoodsInfo childInfo;
	private Message msg;
	private String[] strs_cllx = { "合格入库", "修补入库", "退货" };
	private String[] goods_strs = {};
	/**
	 * Both start as empty strings, so a caller that reads them when no type was picked gets ""
	 * rather than null.
	 */
	private String select_goods_type = "";
	private String select_type_id = "";
	private AlertDialog typeDialog;
	/**
	 * Must be set before either button is used, because onClick calls it directly.
	 */
	private ClickListenerInterface clickListenerInterface;

	public String getSelect_goods_type() {
		return select_goods_type;
	}

	public void setSelect_goods_type(String select_goods_type) {
		this.select_goods_type = select_goods_type;
	}

	public String getSelect_type_id() {
		return select_type_id;
	}

	public void setSelect_type_id(String select_type_id) {
		this.select_type_id = select_type_id;
	}

	public AddGoodsDialog(Context context, String title, GoodsInfo childInfo,
			List<BaseData> goods_types) {
		super(context, R.style.adv_dialog);
		this.context = context;
		this.title = title;
		this.childInfo = childInfo;
		this.goods_types = goods_types;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			}
		}
	};

	// 界面初始化
	public void init() {
		// 先填充View，然后设置内容
		View view = LayoutInflater.from(context).inflate(
				R.layout.add_goods_dialog, null);
		setContentView(view);

		// 货物-名称
		ed_goods_name = (EditText) findViewById(R.id.ed_goods_name);
		// The listener reads tv_error_desc, which init assigns further down; this works because
		// focus changes only arrive after init has returned.
		ed_goods_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_error_desc.setText("");
				}
			}
		});
		// 货物-体积
		ed_gods_volume = (EditText) findViewById(R.id.ed_gods_volume);
		// 货物-重量
		ed_goods_weight = (EditText) findViewById(R.id.ed_goods_weight);
		ed_goods_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tv_error_desc.setText("");
				}
			}
		});
		// 货物-温度
		ed_goods_temperature = (EditText) findViewById(R.id.ed_goods_temperature);
		// 货物-备注
		ed_goods_bz = (EditText) findViewById(R.id.ed_goods_bz);

		// 错误信息描述
		tv_error_desc = (TextView) findViewById(R.id.tv_error_desc);

		// 货物类型
		tv_goods_type = (TextView) findViewById(R.id.tv_goods_type);
		tv_goods_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示对话框
				if (goods_types != null) {
					// Rebuilds the labels on every click so they follow the current list; for
					// types A and B, goods_strs becomes {A, B}, and picker index 1 maps back to
					// goods_types.get(1). A non-null but empty list opens a picker with no items.
					goods_strs = new String[goods_types.size()];
					for (int i = 0; i < goods_types.size(); i++) {
						goods_strs[i] = goods_types.get(i).getText();
					}
					showTypDialog();
				} else {
					// Only a null list lands here, and the picker is not opened.
					tv_error_desc.setText("无相关数据");
				}

			}
		});

		btAdd = (Button) view.findViewById(R.id.btAdd);
		btAdd.setOnClickListener(new clickListener());
		btClose = (Button) view.findViewById(R.id.btClose);
		btClose.setOnClickListener(new clickListener());

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高用
		// On a 1080 x 1920 screen the window becomes 993 x 1344 pixels (1080 * 0.92 = 993.6 and
		// 1920 * 0.7 = 1344, truncated by the cast).
		lp.width = (int) (d.widthPixels * 0.92); // 宽度设置为屏幕的0.92
		lp.height = (int) (d.heightPixels * 0.7); // 高度设置为屏幕的0.7
		dialogWindow.setAttributes(lp);

	}

	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();

	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	/**
	 * One instance is created for each button; the branch is chosen by the clicked view's id.
	 */
	private class clickListener implements View.OnClickListener {

		@SuppressLint("NewApi")
		public void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.btAdd:
				// All five fields are captured before validation, so the getters reflect the last
				// press even when it was rejected.
				goods_name = ed_goods_name.getText().toString();
				gods_volume = ed_gods_volume.getText().toString();
				goods_weight = ed_goods_weight.getText().toString();
				goods_temperature = ed_goods_temperature.getText().toString();
				goods_bz = ed_goods_bz.getText().toString();

				// Only name and weight are required, and name is checked first, so with both empty
				// only the name message shows; volume, temperature, remark and type may stay
				// empty.
				if (goods_name.isEmpty()) {
					tv_error_desc.setText("货物不能为空");
				} else if (goods_weight.isEmpty()) {
					tv_error_desc.setText("重量不能为空");
				} else {
					tv_error_desc.setText("");
					// The dialog does not dismiss itself on either button; closing is left to
					// doConfirm or doCancel.
					clickListenerInterface.doConfirm();

				}

				break;
			case R.id.btClose:
				tv_error_desc.setText("");
				clickListenerInterface.doCancel();
				break;

			}
		}
	};

	// 设置类型选择框
	public void showTypDialog() {
		// Builds a new list dialog on each call. The tapped index indexes both goods_strs and
		// goods_types, which line up because the click handler fills goods_strs from that same
		// list just before calling this. typeDialog is kept so the item handler can dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择类型");
		builder.setItems(goods_strs,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_goods_type.setText(goods_strs[which]);
						select_type_id = goods_types.get(which).getId();
						select_goods_type = goods_types.get(which).getText();
						typeDialog.dismiss();
					}
				});
		typeDialog = builder.create();

		typeDialog.show();
	}

	/**
	 * These getters return the values from the last add press, or whatever a setter stored after
	 * it.
	 */
	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGods_volume() {
		return gods_volume;
	}

	public void setGods_volume(String gods_volume) {
		this.gods_volume = gods_volume;
	}

	public String getGoods_weight() {
		return goods_weight;
	}

	public void setGoods_weight(String goods_weight) {
		this.goods_weight = goods_weight;
	}

	public String getGoods_temperature() {
		return goods_temperature;
	}

	public void setGoods_temperature(String goods_temperature) {
		this.goods_temperature = goods_temperature;
	}

	public String getGoods_bz() {
		return goods_bz;
	}

	public void setGoods_bz(String goods_bz) {
		this.goods_bz = goods_bz;
	}
}
