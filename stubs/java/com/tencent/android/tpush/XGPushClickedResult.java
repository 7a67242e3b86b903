/*
 * Stand-in for XG push's notification click: the custom JSON content of the clicked notification,
 * read from the intent that delivered the click (extra "custom_content").
 */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {

    private final String customContent;

    XGPushClickedResult(Intent intent) {
        customContent = intent.getStringExtra("custom_content");
    }

    public String getCustomContent() {
        return customContent;
    }
}
