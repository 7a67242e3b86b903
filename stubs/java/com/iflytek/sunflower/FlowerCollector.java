/*
 * Stand-in for iFlytek's usage statistics (com.iflytek.sunflower): events are logged, not sent.
 */
package com.iflytek.sunflower;

import android.content.Context;
import android.util.Log;

public class FlowerCollector {

    public static void onEvent(Context context, String eventId) {
        Log.i("FlowerCollector", eventId);
    }
}
