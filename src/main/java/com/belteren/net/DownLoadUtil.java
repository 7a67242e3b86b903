/*
 * Downloads one URL into a directory on a new background thread for each call, and names the file
 * after the text that follows the URL's last slash. Progress, success (with the saved path) and
 * failure are posted to the main thread through one shared Handler, so listener methods may touch
 * views. A lazily created singleton owns that Handler. Any exception, from the URL to the disk,
 * ends in onDownloadFailed.
 */
package com.belteren.net;

import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到目录(文件名取 URL 的最后一段)，在主线程告诉监听者进度和结果(文件的完整路径)
 */
public class DownLoadUtil {

	private static DownLoadUtil instance;
	/**
	 * Bound to the main looper, so every listener callback runs on the UI thread, whichever thread
	 * download runs on.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface OnDownloadListener {
		void onDownloadSuccess(String fileName);

		void onDownloading(int progress);

		void onDownloadFailed();
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	public void download(final String url, final String saveDir, final OnDownloadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					// Any status other than 200 is thrown into the outer catch and reported as
					// onDownloadFailed.
					if (conn.getResponseCode() != 200) {
						throw new Exception("HTTP " + conn.getResponseCode());
					}
					// This is -1 when the server sends no length; progress is then never reported,
					// but the download still completes.
					long total = conn.getContentLength();
					File dir = new File(saveDir);
					dir.mkdirs();
					// A URL ending in /files/app.apk is saved as app.apk inside saveDir.
					final File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
					InputStream in = null;
					FileOutputStream out = null;
					try {
						in = conn.getInputStream();
						out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						long sum = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							sum += n;
							if (total > 0) {
								// Percent done is computed in long to avoid int overflow on large
								// files; 4096 of 8192 bytes gives 50.
								final int progress = (int) (sum * 100 / total);
								// One runnable is posted per buffer read, so the listener can
								// receive the same percentage several times in a row.
								mainHandler.post(new Runnable() {
									public void run() {
										listener.onDownloading(progress);
									}
								});
							}
						}
						// Closing here lets a failing close raise an exception and report failure;
						// the quiet closes in finally cover paths that threw earlier.
						out.close();
						in.close();
					} finally {
						closeQuietly(out);
						closeQuietly(in);
						conn.disconnect();
					}
					// Success is posted only after the streams are closed and the connection is
					// dropped, so the file is complete when the listener gets the path.
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onDownloadSuccess(file.getPath());
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mainHandler.post(new Runnable() {
						public void run() {
							listener.onDownloadFailed();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Skips null and swallows close errors, so cleanup in finally cannot replace the result
	 * already decided.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
