/*
 * Stand-in for XG push's "notification shown" result; the stand-in shows no notifications.
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
