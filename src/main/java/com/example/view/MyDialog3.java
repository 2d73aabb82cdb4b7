package com.example.view;

import android.content.Context;

/**
 * A dialog in the given theme whose content its caller sets (the product page's spec popup).
 * The MyDialog callback is taken as the constructor has it, and not used.
 */
public class MyDialog3 extends MyDialog2 {
	public MyDialog3(Context context, int theme, MyDialog.CallBack1 back) {
		super(context, theme, back);
	}
}
