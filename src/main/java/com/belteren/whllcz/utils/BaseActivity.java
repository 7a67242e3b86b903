/*
 * Base screen that adds itself to the shared MainApplication.activities list on creation and
 * removes itself on destruction, so removeALLActivity can finish every screen still registered. It
 * also offers short toasts and plain screen switches.
 */
package com.belteren.whllcz.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * 界面基类：提示、跳转，并登记打开的界面以便一起关闭
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		MainApplication.activities.remove(this);
		super.onDestroy();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void intent2Activity(Class<? extends Activity> cls) {
		startActivity(new Intent(this, cls));
	}

	public void removeALLActivity() {
		// Loops over a copy so the shared list can change while the screens are being finished.
		for (Activity activity : new ArrayList<Activity>(MainApplication.activities)) {
			activity.finish();
		}
	}
}
