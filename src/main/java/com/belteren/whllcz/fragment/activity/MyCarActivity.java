/*
 * Hosts three tabs inside this screen, each running its own activity (ArchivesActivity,
 * MaintenanceActivity, AnnualActivity) through a LocalActivityManager, and gives a back button
 * that finishes the screen.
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

//我的车辆--选项卡实现类
public class MyCarActivity extends BaseActivity implements View.OnClickListener {
	private TabHost tabhost;// 选项卡
	private LocalActivityManager lam;

	private ImageButton btBack;// 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycar);
		init();
		// The manager must exist and receive dispatchCreate before tabhost.setup(lam), because
		// tabs whose content is an Intent need it to start their activities.
		lam = new LocalActivityManager(this, false);// 主要是为在TabHost中嵌套弹出Activity
		lam.dispatchCreate(savedInstanceState);
		tabhost.setup(lam);// 设置把lam这个变量放入到tabhost中去，这是为TabHost内嵌另一个Activity所必须
		// 创建一个选项卡，并设置这个选项卡的标识，文字，启动另外的Activity
		tabhost.addTab(tabhost
				.newTabSpec("Tab1") // 创建新的选项夹
				.setIndicator("档案") // 选项卡上的文字
				.setContent(new Intent(this, ArchivesActivity.class))//添加活动内容
		);
		tabhost.addTab(tabhost.newTabSpec("Tab2").setIndicator("保养")
				.setContent(new Intent(this, MaintenanceActivity.class)));
		tabhost.addTab(tabhost.newTabSpec("Tab3").setIndicator("年检")
				.setContent(new Intent(this, AnnualActivity.class)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume, pause and destroy are forwarded so the embedded tab activities stay in step with
		// this host; isFinishing tells them whether the host is going away for good.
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

	/**
	 * 初始化控件
	 */
	private void init() {
		tabhost = (TabHost) findViewById(android.R.id.tabhost);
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
