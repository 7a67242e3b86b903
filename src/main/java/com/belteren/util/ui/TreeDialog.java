/*
 * A dialog without a title whose content is inflated in the constructor from dialog_tree.
 * getCustomView hands that view to callers so they can find and fill its children.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.belteren.whllcz.R;

/**
 * 装着树形列表(tree_lv)的对话框
 */
public class TreeDialog extends Dialog {

	private View customView;

	public TreeDialog(Context context) {
		super(context, R.style.DefaultDialog);
		// Must come before setContentView, because a window feature cannot be requested once
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		customView = View.inflate(context, R.layout.dialog_tree, null);
		setContentView(customView);
	}

	public View getCustomView() {
		return customView;
	}
}
