/*
 * Shows a bill in a dialog, filling five text views with the time, distance, total fee and the two
 * split fee values from a PayEntity. The confirm button is routed to a ClickListenerInterface set
 * through setClicklistener, which must be called before the button is tapped.
 */
package com.belteren.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.PayEntity;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends Dialog {
	private Button btn_confirm;
	private Spinner pay_type;
	private TextView xc_total_time,xc_total_km,xc_total_fee,xc_total_fee_yzf,xc_total_fee_wzf;
	private List<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private ClickListenerInterface clickListenerInterface;
	private Context context;
	private double total_fee,total_km;
	private int total_time;
	private PayEntity payInfo;


	public PayDialog(Context context,PayEntity payInfo) {
		super(context, R.style.notice_dialog);
		this.context = context;
		this.payInfo = payInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * Runs from onCreate; each PayEntity value is passed to setText exactly as its getter returns
	 * it.
	 */
	public void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.bill_dialog, null);
		setContentView(view);
		btn_confirm = (Button) view.findViewById(R.id.btn_comfirm_pay);
		btn_confirm.setOnClickListener(new clickListener());
		// These lookups go through the dialog, which already holds view after setContentView.
		xc_total_time = (TextView) findViewById(R.id.xc_total_time);
		xc_total_time.setText(payInfo.getTotal_time());
		xc_total_km = (TextView) findViewById(R.id.xc_total_km);
		xc_total_km.setText(payInfo.getTotal_km());
		xc_total_fee = (TextView) findViewById(R.id.xc_total_fee);
		xc_total_fee.setText(payInfo.getTotal_fee());
		xc_total_fee_yzf = (TextView) findViewById(R.id.xc_total_fee_yzf);
		xc_total_fee_yzf.setText(payInfo.getTotal_yzf_fee());
		xc_total_fee_wzf = (TextView) findViewById(R.id.xc_total_fee_wzf);
		xc_total_fee_wzf.setText(payInfo.getTotal_wzf_fee());
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int)(d.widthPixels * 0.92); // 宽度为屏幕尺寸的百分比
		// On a 1080x1920 display the window becomes 993 by 1536 pixels.
		lp.height = (int)(d.heightPixels * 0.8); // 高度为屏幕尺寸的百分比
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	private class clickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Dispatches by id; btn_comfirm_pay is the only view given this listener.
			int id = v.getId();
			switch(id){
				case R.id.btn_comfirm_pay:
					clickListenerInterface.doConfirm();
					break;
			}
		}
	}

	public interface ClickListenerInterface {
		public void doCancel();
		public void doConfirm();
	}

}
