/*
 * A screen that shows the start node of a route plan passed in the intent under
 * MyXcActivity.ROUTE_PLAN_NODE, giving its name and coordinates. The back key and the on-screen
 * back button both return RESULT_OK before finishing.
 */
package com.belteren.whllcz;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.belteren.whllcz.fragment.activity.MyXcActivity;
import com.belteren.whllcz.utils.BaseActivity;

/**
 * 导航页(百度导航未接入：显示路线起点，返回时告知行程页已导航)
 */
public class DemoGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_demo_guide);
        BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(MyXcActivity.ROUTE_PLAN_NODE);
        // A missing extra leaves the route text as the layout defines it.
        if (node != null) {
            ((TextView) findViewById(R.id.tv_route)).setText("起点：" + node.getName()
                    + "\n" + node.getLatitude() + "," + node.getLongitude());
        }
        findViewById(R.id.ibBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Always OK, so every way out of this screen reports success to the caller.
        setResult(RESULT_OK);
        finish();
    }
}
