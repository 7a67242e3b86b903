/*
 * Stand-in for XG push's manager (com.tencent.android.tpush), which no registry serves. A
 * notification click opens an activity with the click in its intent (extra "custom_content");
 * onActivityStarted hands that click back, or null when the activity was not opened by one.
 * Registering, binding and unbinding an account succeed at once (the device token is made from the
 * app's package name).
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        return intent != null && intent.hasExtra("custom_content") ? new XGPushClickedResult(intent) : null;
    }

    public static void onActivityStoped(Activity activity) {
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(token(context), 0);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(token(context), 0);
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        callback.onSuccess(token(context), 0);
    }

    private static String token(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
    }
}
