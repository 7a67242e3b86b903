/*
 * Shows the activity_license layout with no logic of its own beyond what BaseActivity provides.
 */
package com.belteren.whllcz.fragment.activity;

import android.os.Bundle;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

/**
 * 查证界面
 */

public class LicenseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);
    }
}
