/*
 * Checks a string of at least two digits with the Luhn rule. Starting from the last digit, every
 * second digit is doubled and reduced by 9 when above 9, and the total must end in 0.
 */
package com.belteren.whllcz.utils;

/**
 * 银行卡号校验(Luhn 校验位)
 */
public class BankCardUtil {

	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("\\d{2,}")) {
			return false;
		}
		int sum = 0;
		for (int i = cardId.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = cardId.charAt(i) - '0';
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
