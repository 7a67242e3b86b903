/*
 * An activity shown with a dialog-style layout whose only action, the btn_pos button, closes it by
 * finishing the activity.
 */
package com.belteren.whllcz.utils;

import android.os.Bundle;
import android.view.View;

import com.belteren.whllcz.R;

/**
 * 对话框样式的提示界面(Alert.MAlertDilog 打开)，按确定关闭
 */
public class MAlertDialog extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_malert_dialog);
		findViewById(R.id.btn_pos).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
