/*
 * Stand-in for the afinal library's request callback (net.tsz.afinal.http), which no package
 * registry serves: the steps of a download, told on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
