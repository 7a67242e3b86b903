/*
 * A settings screen built from activity_navi_setting with no title bar; its only wired control is
 * the back button, which finishes the activity.
 */
package com.belteren.whllcz.bdnvi;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

/**
 * 导航设置(NormalUtils.gotoSettings 打开)
 */
public class DemoNaviSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the no-title feature to be accepted.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navi_setting);
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
