/*
 * Animates a TextView counting up from zero to a target number over the given time, easing in and
 * out.
 */
package com.example.util;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * 数字滚动：金额从 0 滚动到目标值，保留两位小数（如 "1000.00"）
 */
public class NumAnim {

	public static void startAnim(final TextView textView, float num, long duration) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, num);
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes the current value with two decimals, so a target of 1000 ends
				// showing 1000.00.
				textView.setText(String.format("%.2f", (Float) animation.getAnimatedValue()));
			}
		});
		valueAnimator.start();
	}
}
