/*
 * Displays one maintenance record passed in the launching Intent. onCreate binds the seven text
 * views and the back button. setcontent then reads the MaintenceEntity extra, and writeView copies
 * each of its getters into the matching view.
 */
package com.belteren.whllcz.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.belteren.whllcz.R;
import com.belteren.whllcz.entity.MaintenceEntity;
import com.belteren.whllcz.utils.BaseActivity;

/**
 * 维修保养详情界面
 * 
 */
public class MaintenanceDetailsActivity extends BaseActivity {

	private TextView tvBcTime, tvBcLc, tvBcJE, tvAddress, tvXcTime, tvXcLc,
			tvBZ;
	private Bundle bundle;
	private MaintenceEntity maintenanceEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_detailedmaintenance);
		init();
		// init runs first because writeView writes into the views that init looks up.
		setcontent();
	}

	private void init() {
		tvBcTime = (TextView) findViewById(R.id.tvBcTime);
		tvBcLc = (TextView) findViewById(R.id.tvBcLc);
		tvBcJE = (TextView) findViewById(R.id.tvBcJE);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvXcTime = (TextView) findViewById(R.id.tvXcTime);
		tvXcLc = (TextView) findViewById(R.id.tvXcLc);
		tvBZ = (TextView) findViewById(R.id.tvBZ);
		findViewById(R.id.btBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void setcontent() {
		Intent intent = getIntent();
		// The entity extra is read only when the Intent's action is exactly GOODSDETAIL.
		if ("GOODSDETAIL".equals(intent.getAction())) {
			bundle = intent.getExtras();
			maintenanceEntity = (MaintenceEntity) bundle
					.get("MaintenceEntity");
		}
		writeView(maintenanceEntity);
	}

	private void wText(TextView tv, String info) {
		tv.setText(info);
	}

	/**
	 * Pairs each getter with the view that has the matching prefix, for example getBcby_lc into
	 * tvBcLc and getXcby_lc into tvXcLc.
	 */
	private void writeView(MaintenceEntity entity) {
		wText(tvBcTime, entity.getBcby_date());
		wText(tvBcLc, entity.getBcby_lc());
		wText(tvBcJE, entity.getBcby_je());
		wText(tvAddress, entity.getBy_address());
		wText(tvXcTime, entity.getXcby_date());
		wText(tvXcLc, entity.getXcby_lc());
		wText(tvBZ, entity.getByd_bz());
	}
}
