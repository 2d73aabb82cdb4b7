/*
 * A single-line text view that scrolls as a marquee forever.
 */
package com.example.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 首页的滚动消息：单行跑马灯，不需要取得焦点就一直滚动。 */
public class MarQueeTextView extends TextView {

	public MarQueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// TextView runs its marquee only while focused, so reporting focus keeps it moving.
		return true;
	}
}
