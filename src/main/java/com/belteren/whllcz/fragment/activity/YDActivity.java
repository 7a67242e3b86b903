/*
 * Hosts TransportActivity and CompleteActivity as two tabs inside a TabHost driven by a
 * LocalActivityManager. onCreate creates the manager and dispatches create before setup, so the
 * intent-based tab content can be started. The resume, pause and destroy callbacks forward each
 * lifecycle step to the child activities and pass along whether this activity is finishing.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

public class YDActivity extends BaseActivity implements View.OnClickListener {
	private TabHost tabhost;
	private ImageButton btBack;
	private LocalActivityManager lam;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yd);
		init();
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabhost.setup(lam);
		tabhost.addTab(tabhost.newTabSpec("Tab1")
				.setIndicator("运输中")
				.setContent(
						new Intent(this, TransportActivity.class)));

		tabhost.addTab(tabhost.newTabSpec("Tab2")
				.setIndicator("已完成")
				.setContent(
						new Intent(this, CompleteActivity.class)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		lam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
	}

	private void init() {
		// This lookup needs the layout to use the platform id android.R.id.tabhost.
		tabhost = (TabHost) this.findViewById(android.R.id.tabhost);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btBack:
			finish();
			break;
		}
	}

}
