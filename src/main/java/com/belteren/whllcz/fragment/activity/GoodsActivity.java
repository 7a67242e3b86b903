/*
 * Hosts two tabs, one running SearchActivity and one running SubscribeActivity, as embedded
 * activities. A LocalActivityManager holds them, and this activity drives it through its own
 * lifecycle. The back button only finishes the activity.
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

public class GoodsActivity extends BaseActivity implements OnClickListener{

	private TabHost tabhost;
	private LocalActivityManager lam;
	private ImageButton btBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goods);
		init();
		// The manager must receive dispatchCreate before tabhost.setup, because TabHost needs it
		// to start the Intent-based tab contents.
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		tabhost.setup(lam);
		tabhost.addTab(tabhost.newTabSpec("Tab1").setIndicator("全部货源")
				.setContent(new Intent(this,SearchActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("Tab2").setIndicator("订阅货源")
				.setContent(new Intent(this,SubscribeActivity.class)));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume, pause and destroy are forwarded so the embedded tab activities follow the host's
		// lifecycle. isFinishing tells them whether they are finishing too.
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
	
	private void init(){
		// Uses the framework id android.R.id.tabhost, which the layout must declare for this
		// lookup to find the TabHost.
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
		btBack = (ImageButton) findViewById(R.id.btBack);
		btBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btBack:
			finish();
			break;
		}
	}
	
}
