package com.belteren.whllcz.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belteren.whllcz.R;

/**
 * 加载中的提示框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.dialog_progress);
		setCancelable(false);
	}

	public void start(String message) {
		((TextView) findViewById(R.id.tvLoadingMsg)).setText(message);
		if (!isShowing()) {
			show();
		}
	}

	public void stop() {
		if (isShowing()) {
			dismiss();
		}
	}
}
