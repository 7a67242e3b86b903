/*
 * A dialog in the adv_dialog style with an agree button and a disagree button. Each click goes to
 * the listener set through setClicklistener. The handlers call that listener unchecked, so it must
 * be set before the user can tap. Neither button closes the dialog.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belteren.whllcz.R;

/**
 * 用户协议和隐私政策：同意或不同意
 */
public class XyYsDialog extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void comfrim();

		public void cancel();
	}

	public XyYsDialog(Context context) {
		super(context, R.style.adv_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The buttons are found after setContentView in onCreate, which runs on first show.
		setContentView(R.layout.dialog_xy_ys);
		findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.comfrim();
			}
		});
		findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.cancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
