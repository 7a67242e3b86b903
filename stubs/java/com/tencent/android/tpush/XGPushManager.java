/*
 * Stand-in for XG push's manager (com.tencent.android.tpush), which no registry serves. A
 * notification click opens an activity with the click in its intent (extra "custom_content");
 * onActivityStarted hands that click back, or null when the activity was not opened by one.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra("custom_content") ? new XGPushClickedResult(intent) : null;
    }

    public static void onActivityStoped(Activity activity) {
    }
}
