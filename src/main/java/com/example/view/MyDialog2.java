package com.example.view;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog in the given theme whose content its caller sets (the engineer list of a map marker).
 * The MyDialog callback is taken as the constructor has it, and not used.
 */
public class MyDialog2 extends Dialog {
	public MyDialog2(Context context, int theme, MyDialog.CallBack1 back) {
		super(context, theme);
	}
}
