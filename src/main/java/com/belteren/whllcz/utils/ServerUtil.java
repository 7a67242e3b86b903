/*
 * Reports whether a service with the given fully qualified class name appears in the system's
 * running-services list. Every entry is checked because the limit is Integer.MAX_VALUE, and the
 * result is false when none matches.
 */
package com.belteren.whllcz.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 后台服务是否在运行
 */
public class ServerUtil {

	public static boolean isServerWorked(String className, Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
