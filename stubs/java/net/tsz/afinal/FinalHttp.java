/*
 * Stand-in for the afinal library's HTTP client (net.tsz.afinal), which no package registry
 * serves: download fetches the URL into the target file on a worker thread and tells the callback
 * (start, progress, the file or the failure) on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * afinal's own download returns a handler that can stop the transfer, but this stub returns
     * nothing, so a caller has no way to cancel a download once it starts.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        main.post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    final int status = conn.getResponseCode();
                    if (status != 200) {
                        throw new java.io.IOException("HTTP " + status);
                    }
                    final long count = conn.getContentLength();
                    final File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long current = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        final long done = current;
                        main.post(new Runnable() {
                            public void run() {
                                callBack.onLoading(count < 0 ? done : count, done);
                            }
                        });
                    }
                    out.close();
                    in.close();
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(e, 0, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }
}
