/*
 * Base fragment that caches its host activity in onCreate and starts other screens from it, so
 * intent2Activity relies on onCreate having already run.
 */
package com.belteren.whllcz.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类：所在的界面和跳转
 */
public class BaseFragment extends Fragment {

	protected Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	public void intent2Activity(Class<? extends Activity> cls) {
		startActivity(new Intent(activity, cls));
	}
}
