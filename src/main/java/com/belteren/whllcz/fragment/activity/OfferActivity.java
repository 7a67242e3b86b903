/*
 * Hosts three tabs whose contents are the activities NewYDActivity, NewOfferActivity and
 * CompleteBJActivity. A LocalActivityManager runs these embedded activities. The host passes its
 * own resume, pause and destroy events to the manager so the tab activities follow this activity's
 * lifecycle.
 */
package com.belteren.whllcz.fragment.activity;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

public class OfferActivity extends BaseActivity implements OnClickListener{
private TabHost tabhost;
private LocalActivityManager lam;
private ImageButton btBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_offer);
		init();
		
		// The manager must be created and given the saved state before tabhost.setup, because
		// setup uses it to start the Intent-based tab contents.
		lam=new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabhost.setup(lam);
		
		tabhost.addTab(tabhost.newTabSpec("Tab1")
				.setIndicator("最新运单")
				.setContent(new Intent(OfferActivity.this, NewYDActivity.class)));	
		
		tabhost.addTab(tabhost.newTabSpec("Tab2")
				.setIndicator("已报价")
				.setContent(new Intent(OfferActivity.this, NewOfferActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("Tab3")
				.setIndicator("已完成")
				.setContent(new Intent(OfferActivity.this, CompleteBJActivity.class)));

	}

	@Override
	protected void onResume() {
		super.onResume();
		lam.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the child activities are ending along with the
		// host or only pausing.
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lam.dispatchDestroy(isFinishing());
	}

	private void init() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btBack:
			finish();
			break;
		}	
	}
	
}
