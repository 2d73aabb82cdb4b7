/*
 * Measures the grid tall enough for all its cells.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** 放在列表或ScrollView里的GridView：按全部格子的高度测量。 */
public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec with a very large size makes GridView measure every row, not just one
		// screen.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
