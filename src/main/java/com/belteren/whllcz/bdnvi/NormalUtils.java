/*
 * Two static helpers: one launches DemoNaviSettingActivity on top of the given activity, and the
 * other returns a fixed text ID.
 */
package com.belteren.whllcz.bdnvi;

import android.app.Activity;
import android.content.Intent;

public class NormalUtils {

    public static void gotoSettings(Activity activity) {
        activity.startActivity(new Intent(activity, DemoNaviSettingActivity.class));
     }

    public static String getTTSAppID() {
        return "YOUR_TTS_APP_ID";
    }

}
