/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no package registry serves.
 * It keeps the utility object the app creates; it recognises and speaks nothing.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private static SpeechUtility utility;

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        return utility;
    }
}
