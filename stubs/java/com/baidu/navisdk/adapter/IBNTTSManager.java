/*
 * Stand-in for the Baidu navigation SDK's IBNTTSManager.
 */
package com.baidu.navisdk.adapter;

import android.content.Context;
import android.os.Handler;

public interface IBNTTSManager {

    interface IOnTTSPlayStateChangedListener {
        void onPlayStart();

        void onPlayEnd(String speechId);

        void onPlayError(int code, String message);
    }

    interface IBNOuterTTSPlayerCallback {
        int playTTSText(String speech, String utteranceId, int queueMode, String appId);

        void stopTTS();

        int getTTSState();
    }

    void initTTS(Context context, String sdcardPath, String appFolderName, String appId);

    void setOnTTSStateChangedListener(IOnTTSPlayStateChangedListener listener);

    void setOnTTSStateChangedHandler(Handler handler);
}
