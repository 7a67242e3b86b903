/*
 * Shows a rating dialog with three independent rows of five star buttons, a text field and a
 * heading line, then reports the chosen scores and text to its caller. The constructor only stores
 * the context and heading; views are looked up in init, which onCreate runs, so the view-based
 * methods work only after the dialog has been created. Every button shares the same click
 * handling: a star click redraws its row and stores a score from 1 to 5, and the submit click
 * calls doConfirm on the listener set through setClicklistener.
 */
package com.belteren.whllcz.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belteren.whllcz.R;

public class NoticeDialog extends Dialog{

	private Context context;
	private String title;
	private Button btn_confirm;
	private ImageButton btn_score_1;
	private ImageButton btn_score_2;
	private ImageButton btn_score_3;
	private ImageButton btn_score_4;
	private ImageButton btn_score_5;
	private ImageButton btn_score_bz_1;
	private ImageButton btn_score_bz_2;
	private ImageButton btn_score_bz_3;
	private ImageButton btn_score_bz_4;
	private ImageButton btn_score_bz_5;
	private ImageButton btn_score_sd_1;
	private ImageButton btn_score_sd_2;
	private ImageButton btn_score_sd_3;
	private ImageButton btn_score_sd_4;
	private ImageButton btn_score_sd_5;
	private TextView t_pj_scort;
	/**
	 * Each score stays 0 until a star in its row is clicked, then holds 1 to 5; the fields are
	 * public, so callers can read them directly or through the getters.
	 */
	public int pj_scort = 0;
	public int sd_pj_scort = 0;
	public int bz_pj_scort = 0;
	private TextView t_xc_time;
	private EditText ed_pj_info;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private String name_one;
	private String name_two;
	private String name_three;
	/**
	 * Must be set before the submit button is clicked, because the click handler calls doConfirm
	 * on it without a null check.
	 */
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {

		public void doConfirm();

		public void doCancel();
	}

	/**
	 * Views are not looked up here, so the heading is kept in title until init shows it.
	 */
	public NoticeDialog(Context context,String title){
		super(context, R.style.notice_dialog);
		this.context = context;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs here, so every view field stays null until the dialog is created, usually on
		// its first show().
		init();
	}

	public void init(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.comment_dialog, null);
		// The later findViewById calls on the dialog itself find their views only because the
		// content view is set first.
		setContentView(view);
		
		// The submit button and all fifteen star buttons each get their own clickListener
		// instance; the instances hold no state of their own and write to this dialog's fields.
		btn_confirm = (Button) view.findViewById(R.id.btn_submit);
		btn_confirm.setOnClickListener(new clickListener());
		
		btn_score_1 = (ImageButton) findViewById(R.id.btn_score_1);
		btn_score_1.setOnClickListener(new clickListener());
		
		btn_score_2 = (ImageButton) findViewById(R.id.btn_score_2);
		btn_score_2.setOnClickListener(new clickListener());
		
		btn_score_3 = (ImageButton) findViewById(R.id.btn_score_3);
		btn_score_3.setOnClickListener(new clickListener());
		
		btn_score_4 = (ImageButton) findViewById(R.id.btn_score_4);
		btn_score_4.setOnClickListener(new clickListener());
		
		btn_score_5 = (ImageButton) findViewById(R.id.btn_score_5);
		btn_score_5.setOnClickListener(new clickListener());
		
		btn_score_bz_1 = (ImageButton) findViewById(R.id.btn_score_bz_1);
		btn_score_bz_2 = (ImageButton) findViewById(R.id.btn_score_bz_2);
		btn_score_bz_3 = (ImageButton) findViewById(R.id.btn_score_bz_3);
		btn_score_bz_4 = (ImageButton) findViewById(R.id.btn_score_bz_4);
		btn_score_bz_5 = (ImageButton) findViewById(R.id.btn_score_bz_5);
		btn_score_bz_1.setOnClickListener(new clickListener());
		btn_score_bz_2.setOnClickListener(new clickListener());
		btn_score_bz_3.setOnClickListener(new clickListener());
		btn_score_bz_4.setOnClickListener(new clickListener());
		btn_score_bz_5.setOnClickListener(new clickListener());
		
		btn_score_sd_1 = (ImageButton) findViewById(R.id.btn_score_sd_1);
		btn_score_sd_2 = (ImageButton) findViewById(R.id.btn_score_sd_2);
		btn_score_sd_3 = (ImageButton) findViewById(R.id.btn_score_sd_3);
		btn_score_sd_4 = (ImageButton) findViewById(R.id.btn_score_sd_4);
		btn_score_sd_5 = (ImageButton) findViewById(R.id.btn_score_sd_5);
		btn_score_sd_1.setOnClickListener(new clickListener());
		btn_score_sd_2.setOnClickListener(new clickListener());
		btn_score_sd_3.setOnClickListener(new clickListener());
		btn_score_sd_4.setOnClickListener(new clickListener());
		btn_score_sd_5.setOnClickListener(new clickListener());
		
		t_xc_time = (TextView) findViewById(R.id.t_xc_time);
		// The constructor's title becomes the initial text of this heading view; setXcTime can
		// replace it later.
		t_xc_time.setText(title);

		t_pj_scort = (TextView) findViewById(R.id.t_pj_scort);

		ed_pj_info = (EditText) findViewById(R.id.ed_pj_info);

		// The window size comes from the screen size, not the layout: on a 1080 by 1920 pixel
		// screen, 1080 * 0.92 = 993.6 truncates to 993 wide and 1920 * 0.9 = 1728 high. The
		// window's attributes are read, changed and written back.
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics();
		lp.width = (int) (d.widthPixels * 0.92);
		lp.height=(int) (d.heightPixels * 0.9);
		dialogWindow.setAttributes(lp);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	public int getScort(){
		return pj_scort;
	}

	public int getBZScort(){
		return bz_pj_scort;
	}

	public int getSdScort(){
		return sd_pj_scort;
	}

	/**
	 * Reads the text field at call time, so it needs the dialog to have been created; before that,
	 * ed_pj_info is null.
	 */
	public String getPjInfo(){
		return ed_pj_info.getText().toString();
	}
	
	/**
	 * Works only after init has run, for the same reason as getPjInfo.
	 */
	public void setXcTime(String xc_time){
		t_xc_time.setText(xc_time);
	}

	/**
	 * Handles clicks for all sixteen buttons by switching on the view id, so each id needs its own
	 * case here.
	 */
	private class clickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// In every star case, stars 1 through the clicked one get star_man_new and the rest
			// get star_kong_new. For example, clicking btn_score_3 redraws stars 1 to 3 with
			// star_man_new and 4 to 5 with star_kong_new, and sets pj_scort to 3. Clicking a lower
			// star afterwards lowers the score again.
			switch (v.getId()) {
				case R.id.btn_score_1:
					btn_score_1.setImageResource(R.drawable.star_man_new);
					btn_score_2.setImageResource(R.drawable.star_kong_new);
					btn_score_3.setImageResource(R.drawable.star_kong_new);
					btn_score_4.setImageResource(R.drawable.star_kong_new);
					btn_score_5.setImageResource(R.drawable.star_kong_new);
					// Only this first row writes its score into t_pj_scort, as the digit followed
					// by a fixed suffix; the bz and sd rows update only their images and fields.
					t_pj_scort.setText("1\ufffd\ufffd");
					pj_scort = 1;
					break;
				case R.id.btn_score_2:
					btn_score_1.setImageResource(R.drawable.star_man_new);
					btn_score_2.setImageResource(R.drawable.star_man_new);
					btn_score_3.setImageResource(R.drawable.star_kong_new);
					btn_score_4.setImageResource(R.drawable.star_kong_new);
					btn_score_5.setImageResource(R.drawable.star_kong_new);
					t_pj_scort.setText("2\ufffd\ufffd");
					pj_scort = 2;
					break;
				case R.id.btn_score_3:
					btn_score_1.setImageResource(R.drawable.star_man_new);
					btn_score_2.setImageResource(R.drawable.star_man_new);
					btn_score_3.setImageResource(R.drawable.star_man_new);
					btn_score_4.setImageResource(R.drawable.star_kong_new);
					btn_score_5.setImageResource(R.drawable.star_kong_new);
					t_pj_scort.setText("3\ufffd\ufffd");
					pj_scort = 3;
					break;
				case R.id.btn_score_4:
					btn_score_1.setImageResource(R.drawable.star_man_new);
					btn_score_2.setImageResource(R.drawable.star_man_new);
					btn_score_3.setImageResource(R.drawable.star_man_new);
					btn_score_4.setImageResource(R.drawable.star_man_new);
					btn_score_5.setImageResource(R.drawable.star_kong_new);
					t_pj_scort.setText("4\ufffd\ufffd");
					pj_scort = 4;
					break;
				case R.id.btn_score_5:
					btn_score_1.setImageResource(R.drawable.star_man_new);
					btn_score_2.setImageResource(R.drawable.star_man_new);
					btn_score_3.setImageResource(R.drawable.star_man_new);
					btn_score_4.setImageResource(R.drawable.star_man_new);
					btn_score_5.setImageResource(R.drawable.star_man_new);
					t_pj_scort.setText("5\ufffd\ufffd");
					pj_scort = 5;
					break;
				// The bz row works like the first row but stores into bz_pj_scort.
				case R.id.btn_score_bz_1:
					btn_score_bz_1.setImageResource(R.drawable.star_man_new);
					btn_score_bz_2.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_3.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_4.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_5.setImageResource(R.drawable.star_kong_new);
					bz_pj_scort = 1;
					break;
				case R.id.btn_score_bz_2:
					btn_score_bz_1.setImageResource(R.drawable.star_man_new);
					btn_score_bz_2.setImageResource(R.drawable.star_man_new);
					btn_score_bz_3.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_4.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_5.setImageResource(R.drawable.star_kong_new);
					bz_pj_scort = 2;
					break;
				case R.id.btn_score_bz_3:
					btn_score_bz_1.setImageResource(R.drawable.star_man_new);
					btn_score_bz_2.setImageResource(R.drawable.star_man_new);
					btn_score_bz_3.setImageResource(R.drawable.star_man_new);
					btn_score_bz_4.setImageResource(R.drawable.star_kong_new);
					btn_score_bz_5.setImageResource(R.drawable.star_kong_new);
					bz_pj_scort = 3;
					break;
				case R.id.btn_score_bz_4:
					btn_score_bz_1.setImageResource(R.drawable.star_man_new);
					btn_score_bz_2.setImageResource(R.drawable.star_man_new);
					btn_score_bz_3.setImageResource(R.drawable.star_man_new);
					btn_score_bz_4.setImageResource(R.drawable.star_man_new);
					btn_score_bz_5.setImageResource(R.drawable.star_kong_new);
					bz_pj_scort = 4;
					break;
				case R.id.btn_score_bz_5:
					btn_score_bz_1.setImageResource(R.drawable.star_man_new);
					btn_score_bz_2.setImageResource(R.drawable.star_man_new);
					btn_score_bz_3.setImageResource(R.drawable.star_man_new);
					btn_score_bz_4.setImageResource(R.drawable.star_man_new);
					btn_score_bz_5.setImageResource(R.drawable.star_man_new);
					bz_pj_scort = 5;
					break;
				// The sd row works like the first row but stores into sd_pj_scort.
				case R.id.btn_score_sd_1:
					btn_score_sd_1.setImageResource(R.drawable.star_man_new);
					btn_score_sd_2.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_3.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_4.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_5.setImageResource(R.drawable.star_kong_new);
					sd_pj_scort = 1;
					break;
				case R.id.btn_score_sd_2:
					btn_score_sd_1.setImageResource(R.drawable.star_man_new);
					btn_score_sd_2.setImageResource(R.drawable.star_man_new);
					btn_score_sd_3.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_4.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_5.setImageResource(R.drawable.star_kong_new);
					sd_pj_scort = 2;
					break;
				case R.id.btn_score_sd_3:
					btn_score_sd_1.setImageResource(R.drawable.star_man_new);
					btn_score_sd_2.setImageResource(R.drawable.star_man_new);
					btn_score_sd_3.setImageResource(R.drawable.star_man_new);
					btn_score_sd_4.setImageResource(R.drawable.star_kong_new);
					btn_score_sd_5.setImageResource(R.drawable.star_kong_new);
					sd_pj_scort = 3;
					break;
				case R.id.btn_score_sd_4:
					btn_score_sd_1.setImageResource(R.drawable.star_man_new);
					btn_score_sd_2.setImageResource(R.drawable.star_man_new);
					btn_score_sd_3.setImageResource(R.drawable.star_man_new);
					btn_score_sd_4.setImageResource(R.drawable.star_man_new);
					btn_score_sd_5.setImageResource(R.drawable.star_kong_new);
					sd_pj_scort = 4;
					break;
				case R.id.btn_score_sd_5:
					btn_score_sd_1.setImageResource(R.drawable.star_man_new);
					btn_score_sd_2.setImageResource(R.drawable.star_man_new);
					btn_score_sd_3.setImageResource(R.drawable.star_man_new);
					btn_score_sd_4.setImageResource(R.drawable.star_man_new);
					btn_score_sd_5.setImageResource(R.drawable.star_man_new);
					sd_pj_scort = 5;
					break;
				case R.id.btn_submit:
					// Submitting does not dismiss the dialog or check the scores here; the
					// listener reads them through the getters and decides what to do.
					clickListenerInterface.doConfirm();
					break;
				// Clicks from any other view change nothing.
				default:
					break;
			}
		}
	};
}
