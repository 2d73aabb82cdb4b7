/*
 * Converts dp to pixels by screen density, adding 0.5 to round.
 */
package com.example.util;

import android.content.Context;

public class Dip2px {
	/** dp 转像素 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
