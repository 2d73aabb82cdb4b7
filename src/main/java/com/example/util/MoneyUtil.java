/*
 * Adds or multiplies two money strings with BigDecimal and rounds half up to two decimals.
 */
package com.example.util;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * 金额计算：按十进制相加、相乘，结果保留两位小数（如 "1130.50"），空值按 0 计
 */
public class MoneyUtil {

	public static String moneyAdd(String a, String b) {
		return money(a).add(money(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static String moneyMul(String a, String b) {
		return money(a).multiply(money(b)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	private static BigDecimal money(String s) {
		// Surrounding spaces are trimmed; text that is not a number throws NumberFormatException.
		return TextUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}
}
