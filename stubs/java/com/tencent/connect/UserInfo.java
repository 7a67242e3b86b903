/*
 * Stand-in for the QQ sign-in SDK (com.tencent.connect): the signed-in user's profile. Without a
 * QQ session there is none, so the request answers with an error on the main thread.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onError(new UiError(-1, "未登录", "未登录QQ"));
            }
        });
    }
}
