/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth): the answer to a sign-in or API request.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
