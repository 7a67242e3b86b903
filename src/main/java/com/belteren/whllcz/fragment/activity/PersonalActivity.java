/*
 * Shows the information layout without a title bar; the screen has no logic beyond setting its
 * content view.
 */
package com.belteren.whllcz.fragment.activity;

import android.os.Bundle;
import android.view.Window;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

public class PersonalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);
    }
}
