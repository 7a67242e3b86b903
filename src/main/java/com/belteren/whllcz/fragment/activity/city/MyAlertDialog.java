/*
 * Builder-style wrapper around a Dialog inflated from a fixed layout. builder() must run first
 * because it creates the views that every setter and show use; until then those fields are null.
 * Each setter returns this for chaining.
 */
package com.belteren.whllcz.fragment.activity.city;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belteren.whllcz.R;

/**
 * 带标题、自定义内容和确定/取消按钮的对话框；点按钮先关闭对话框再回调
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_myalertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	/**
	 * Removes any earlier content first, so calling it twice keeps only the last view.
	 */
	public MyAlertDialog setView(View view) {
		lLayout_content.removeAllViews();
		lLayout_content.addView(view);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		bind(btn_pos, text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		bind(btn_neg, text, listener);
		return this;
	}

	/**
	 * A null listener still gives a working button that only closes the dialog.
	 */
	private void bind(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
