package com.belteren.whllcz.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
			return format.parse(date2).after(format.parse(date1));
		} catch (ParseException e) {
			return false;
		}
	}
}
