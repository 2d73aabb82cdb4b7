/*
 * Accepts only non-empty strings that match the mobile number pattern in full.
 */
package com.example.util;

import android.text.TextUtils;

/**
 * 检查手机号码：11位，1开头，第二位3到9
 */
public class CheckPhone {

	public static boolean isPhone(String phone) {
		return !TextUtils.isEmpty(phone) && phone.matches("1[3-9]\\d{9}");
	}
}
