/*
 * Defers loading until the view exists and the fragment is visible: onCreateView and
 * setUserVisibleHint both call one gate that fires lazyLoad at most once per view, and
 * onDestroyView resets both flags so a recreated view loads again.
 */
package com.belteren.whllcz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 懒加载的 Fragment：界面建好且第一次可见时调用 lazyLoad()
 */
public abstract class LazyLoadFragment extends Fragment {

	private View view;
	private boolean isInit = false;
	private boolean isLoad = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(setContentView(), container, false);
		isInit = true;
		isCanLoadData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isCanLoadData();
	}

	private void isCanLoadData() {
		// setUserVisibleHint can arrive before onCreateView, so isInit holds loading back until
		// the view is inflated, and isLoad stops a second call.
		if (isInit && !isLoad && getUserVisibleHint()) {
			isLoad = true;
			lazyLoad();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isInit = false;
		isLoad = false;
	}

	/** 界面的布局 id */
	protected abstract int setContentView();

	protected View getContentView() {
		return view;
	}

	/** 第一次可见时加载数据 */
	protected abstract void lazyLoad();

	protected void showToast(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
}
