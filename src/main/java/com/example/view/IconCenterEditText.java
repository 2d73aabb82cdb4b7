/*
 * Centers the left icon and the hint together while the field is empty, by shifting the canvas
 * before the normal drawing.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/** 搜索框：没有输入时，左边的搜索图标和提示文字一起居中显示。 */
public class IconCenterEditText extends EditText {

	public IconCenterEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		if (length() == 0 && left != null && getHint() != null) {
			float content = left.getIntrinsicWidth() + getCompoundDrawablePadding() + getPaint().measureText(getHint().toString());
			// For example, width 600 with padding 20 on each side and content 200 shifts by (560 -
			// 200) / 2 = 180.
			canvas.translate((getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2, 0);
		}
		super.onDraw(canvas);
	}
}
