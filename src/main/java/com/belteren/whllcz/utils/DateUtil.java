/*
 * Static helpers that parse and format dates as text with Chinese-locale SimpleDateFormat
 * patterns; each call makes its own formatter.
 */
package com.belteren.whllcz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 第二个日期(yyyy-MM-dd)是否晚于第一个；日期无法解析时为 false
	 */
	public static boolean isDate2Bigger(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		try {
			// Equal dates give false, since after is strict.
			return format.parse(date2).after(format.parse(date1));
		} catch (ParseException e) {
			return false;
		}
	}
	/**
	 * 服务器时间(yyyy-MM-dd HH:mm:ss)显示为 yyyy-MM-dd HH:mm；无法解析时原样返回
	 */
	public static String fomatTime(String time) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			// Unreadable text comes back unchanged.
			return time;
		}
	}

	/**
	 * 今天起第 days 天的此刻(yyyy-MM-dd HH:mm)
	 */
	public static String getOldDate(int days) {
		Calendar c = Calendar.getInstance();
		// A negative count gives a past date, so -7 is a week ago at the current time.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(c.getTime());
	}

	/**
	 * 秒数显示为 分:秒
	 */
	public static String FormatMiss(long seconds) {
		// Minutes are not wrapped into hours: 125 gives 02:05 and 3725 gives 62:05.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 本周一(yyyy-MM-dd)
	 */
	public static String getCurrentMonday() {
		return weekDay(Calendar.MONDAY);
	}

	/**
	 * 本周日(yyyy-MM-dd)
	 */
	public static String getPreviousSunday() {
		return weekDay(Calendar.SUNDAY);
	}

	private static String weekDay(int day) {
		Calendar c = Calendar.getInstance();
		// With Monday as the first day, the week runs Monday to Sunday. Sunday is therefore the
		// end of the current week, and on a Sunday the Monday is six days earlier.
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.DAY_OF_WEEK, day);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}
}
