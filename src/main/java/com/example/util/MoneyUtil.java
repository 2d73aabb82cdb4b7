package com.example.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额计算：按十进制精确相加、相乘，结果保留两位小数（如 "200.00"）。
 */
public class MoneyUtil {

	/** a + b */
	public static String moneyAdd(String a, String b) {
		return new BigDecimal(a).add(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** a × b */
	public static String moneyMul(String a, String b) {
		return new BigDecimal(a).multiply(new BigDecimal(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
