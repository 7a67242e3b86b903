/*
 * Non-cancelable loading dialog with a message. start updates the text and replaces any other
 * loading dialog started on the same context, and it shows the dialog only if it is not already
 * showing. stop clears the static reference only when that reference points to this dialog.
 */
package com.belteren.whllcz.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belteren.whllcz.R;

/**
 * 加载中的提示框
 */
public class CustomProgressDialog extends Dialog {

	/** the loading dialog shown last; a new one on the same screen takes its place */
	private static CustomProgressDialog shown;
	private final Context screen;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		screen = context;
		setContentView(R.layout.dialog_progress);
		setCancelable(false);
	}

	public void start(String message) {
		((TextView) findViewById(R.id.tvLoadingMsg)).setText(message);
		if (shown != null && shown != this && shown.screen == screen) {
			shown.stop();
		}
		shown = this;
		if (!isShowing()) {
			show();
		}
	}

	public void stop() {
		if (shown == this) {
			shown = null;
		}
		if (isShowing()) {
			dismiss();
		}
	}
}
