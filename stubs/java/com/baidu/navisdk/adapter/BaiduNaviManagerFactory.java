/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManagerFactory (navigation is not rebuilt here):
 * init succeeds at once; the voice speaks nothing; a route plan of two or more points is reported
 * started and then ready to navigate (the caller then opens its guide screen), fewer points failed.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManagerFactory {
    private static boolean inited;

    private static final IBaiduNaviManager NAVI = new IBaiduNaviManager() {
        public boolean isInited() {
            return inited;
        }

        public void init(Activity activity, String sdcardPath, String appFolderName, INaviInitListener listener) {
            listener.onAuthResult(0, "");
            listener.initStart();
            inited = true;
            listener.initSuccess();
        }
    };

    private static final IBNTTSManager TTS = new IBNTTSManager() {
        public void initTTS(Context context, String sdcardPath, String appFolderName, String appId) {
        }

        public void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener) {
        }

        public void setOnTTSStateChangedHandler(Handler handler) {
        }
    };

    private static final IBNRoutePlanManager ROUTE_PLAN = new IBNRoutePlanManager() {
        public void routeplanToNavi(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler) {
            if (nodes == null || nodes.size() < 2) {
                handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_FAILED);
                return;
            }
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_START);
            handler.sendEmptyMessage(MSG_NAVI_ROUTE_PLAN_TO_NAVI);
        }
    };

    public static IBaiduNaviManager getBaiduNaviManager() {
        return NAVI;
    }

    public static IBNTTSManager getTTSManager() {
        return TTS;
    }

    public static IBNRoutePlanManager getRoutePlanManager() {
        return ROUTE_PLAN;
    }
}
