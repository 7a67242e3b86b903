package com.belteren.whllcz.utils;

import java.util.regex.Pattern;

/**
 * 输入校验：电话、密码、身份证号、车牌号
 */
public class TextCheckUtil {

	private static final Pattern PHONE = Pattern.compile("^(1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8})$");
	private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$");
	private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[0-9Xx])$");
	private static final Pattern PLATE = Pattern.compile(
			"^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");

	/** 手机号或带区号的固定电话 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 只含字母和数字，且两者都有 */
	public static boolean isLetterDigit(String text) {
		return text != null && LETTER_DIGIT.matcher(text).matches();
	}

	/** 15 位或 18 位身份证号，18 位时核对校验位 */
	public static boolean isIDCard(String id) {
		if (id == null || !ID_CARD.matcher(id).matches()) {
			return false;
		}
		if (id.length() == 15) {
			return true;
		}
		int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weight[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	/** 省份简称 + 字母 + 5 位(新能源 6 位)字母数字 */
	public static boolean isPlateNo(String plate) {
		return plate != null && PLATE.matcher(plate.trim().toUpperCase()).matches();
	}
}
