/*
 * Static helpers for feedback during QQ login: one progress dialog kept in a static field, a modal
 * result dialog, and a short toast. showProgressDialog dismisses any earlier progress dialog
 * first, so at most one is tracked. Only the toast hops to the UI thread itself.
 */
package com.belteren.server.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * QQ 登录用的提示：进度框、结果框和 Toast
 */
public class Util {

	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Context context, String title, String message) {
		dismissDialog();
		// A null title shows as empty text, and a null message falls back to a please-wait prompt.
		progressDialog = ProgressDialog.show(context, title == null ? "" : title, message == null ? "请稍候..." : message);
	}

	public static void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so the static field drops its reference to
		// the old dialog and its Context.
		progressDialog = null;
	}

	public static void showResultDialog(Context context, String msg, String title) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setNegativeButton("知道了", null).show();
	}

	public static void toastMessage(final Activity activity, final String message) {
		// runOnUiThread lets callers on worker threads raise the toast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
