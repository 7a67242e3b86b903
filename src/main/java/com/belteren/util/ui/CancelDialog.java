/*
 * A confirmation dialog in the adv_dialog style whose layout has a confirm button and a cancel
 * button. Each click is forwarded to the listener given through setClicklistener. The handlers
 * call that listener without a null check, so it must be set before the user can tap. The dialog
 * does not dismiss itself on either button.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.belteren.whllcz.R;

/**
 * 取消行程的确认框
 */
public class CancelDialog extends Dialog {

	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

	public CancelDialog(Context context) {
		super(context, R.style.adv_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only after setContentView, so the buttons are wired in onCreate, which runs
		// when the dialog is first shown.
		setContentView(R.layout.dialog_cancel_xc);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doConfirm();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
