/*
 * Stand-in for the UnionPay payment plugin (com.unionpay). The plugin is not installed: startPay
 * answers -1 (plugin not found) and installing it does nothing.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
