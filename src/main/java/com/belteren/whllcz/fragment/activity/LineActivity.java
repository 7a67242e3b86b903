/*
 * Displays the activity_line layout and adds no behaviour beyond what BaseActivity provides.
 */
package com.belteren.whllcz.fragment.activity;

import android.os.Bundle;

import com.belteren.whllcz.R;
import com.belteren.whllcz.utils.BaseActivity;

public class LineActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line);
    }
}
