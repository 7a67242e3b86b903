/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): a text-to-speech engine that speaks
 * nothing. It keeps the parameters set on it and, on the main thread, reports the text as begun,
 * fully buffered and spoken, then completed without error.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();
    private boolean speaking;

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer tts = new SpeechSynthesizer();
        if (listener != null) {
            tts.main.post(new Runnable() {
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return tts;
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return params.get(key);
    }

    /**
     * Plays no audio: one main-thread post reports begin, full buffer and progress, then
     * error-free completion, skipped if stopSpeaking or destroy ran first; iFlytek's engine plays
     * the speech with gradual progress.
     */
    public int startSpeaking(final String text, final SynthesizerListener listener) {
        speaking = true;
        main.post(new Runnable() {
            public void run() {
                if (!speaking) {
                    return;
                }
                int end = text == null ? 0 : text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, end, null);
                listener.onSpeakProgress(100, 0, end);
                speaking = false;
                listener.onCompleted(null);
            }
        });
        return 0;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
    }

    public boolean destroy() {
        speaking = false;
        return true;
    }
}
