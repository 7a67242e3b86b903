/*
 * Initializes the iFlytek speech SDK with the app id as the process starts, before the framework's
 * super.onCreate.
 */
package com.belteren.whllcz;

import android.app.Application;

import com.iflytek.cloud.SpeechUtility;

public class SpeechApp extends Application {
    @Override
    public void onCreate() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(SpeechApp.this, "appid=" + "YOUR_IFLYTEK_APP_ID");

        super.onCreate();
    }
}
