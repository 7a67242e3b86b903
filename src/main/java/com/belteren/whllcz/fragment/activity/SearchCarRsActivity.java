/*
 * Shows the car search result screen by inflating its layout; the class has no other behaviour.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.Activity;
import android.os.Bundle;

import com.belteren.whllcz.R;

public class SearchCarRsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car_rs);
	}
}
