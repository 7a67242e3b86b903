/*
 * A dialog that cannot be cancelled and counts down two minutes from creation, showing the seconds
 * left. When time runs out it calls timeOut; the cancel button calls doCancel. stopTiming and
 * dismiss both cancel the timer before closing, so a closed dialog does not fire timeOut later.
 * The listener must be set before the first click or before the countdown ends.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.belteren.whllcz.R;

/**
 * 等待接单：倒计时，时间到调用 timeOut，取消按钮调用 doCancel
 */
public class TimingDialog extends Dialog {

	/**
	 * 120000 ms is 120 seconds of waiting.
	 */
	private static final long WAIT_MILLIS = 120000;
	private String title;
	private TextView tv_timing;
	private CountDownTimer timer;
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void timeOut();

		public void doCancel();

		public void doConfirm();
	}

	public TimingDialog(Context context, String title) {
		super(context, R.style.adv_dialog);
		this.title = title;
		// The back key and outside touches cannot close it; it closes only through dismiss or
		// stopTiming.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_timing);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		tv_timing = (TextView) findViewById(R.id.tv_timing);
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListenerInterface.doCancel();
			}
		});
		timer = new CountDownTimer(WAIT_MILLIS, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds are rounded down; a tick at 119990 ms shows 119s.
				tv_timing.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// The last tick can be skipped, so zero is written explicitly before timeOut.
				tv_timing.setText("0s");
				clickListenerInterface.timeOut();
			}
		};
		timer.start();
	}

	/** 已接单：停止计时并关闭 */
	public void stopTiming() {
		if (timer != null) {
			timer.cancel();
		}
		dismiss();
	}

	@Override
	public void dismiss() {
		// The timer is null if dismiss comes before onCreate has run.
		if (timer != null) {
			timer.cancel();
		}
		super.dismiss();
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}
}
