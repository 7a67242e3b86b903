/*
 * Application class holding process-wide static state: a string map reached through mainInfo, and
 * a list of activities. MainInfo's methods lock the instance, so reads and writes from several
 * threads don't interleave; a missing key returns null.
 */
package com.belteren.whllcz.utils;

import android.app.Activity;

import com.belteren.whllcz.SpeechApp;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：保存全局数据(mainInfo)和打开的界面
 */
public class MainApplication extends SpeechApp {

	public static MainInfo mainInfo = new MainInfo();
	public static List<Activity> activities = new LinkedList<Activity>();

	public static class MainInfo {
		private Map<String, String> info = new HashMap<String, String>();

		public synchronized void AddMainInfo(String key, String value) {
			info.put(key, value);
		}

		public synchronized String getMainInfo(String key) {
			return info.get(key);
		}
	}
}
