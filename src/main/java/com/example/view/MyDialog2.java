package com.example.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content its caller sets (the engineer list of a map marker).
 * The callback is MyDialog's, for callers that handle taps in it.
 */
public class MyDialog2 extends Dialog {
	protected Context mContext;
	protected MyDialog.CallBack1 back1;

	public MyDialog2(Context context, int theme, MyDialog.CallBack1 back) {
		super(context, theme);
		mContext = context;
		back1 = back;
	}
}
