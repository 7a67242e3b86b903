/*
 * Stand-in for XG push's registration result, as handed to XGPushBaseReceiver.onRegisterResult.
 */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
