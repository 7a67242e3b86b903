/*
 * Shows a back button and two buttons that open the car form or the driver form through
 * intent2Activity.
 */
package com.belteren.whllcz.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

public class CertificationActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageButton btBack;
	private Button btDriver,btCar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certification);
		init();
	}
	
	private void init(){
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
		btDriver = (Button) findViewById(R.id.btDriver);
		btDriver.setOnClickListener(this);
		btCar = (Button) findViewById(R.id.btCar);
		btCar.setOnClickListener(this);
	}

	/**
	 * Back only finishes this screen, and clicks from any other view id are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		case R.id.btCar:
			intent2Activity(CarActivity.class);
			break;
		case R.id.btDriver:
			intent2Activity(DriverActivity.class);
			break;
		}
	}

}
