/*
 * Hides the soft keyboard for the window that holds the given text field.
 */
package com.example.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘：关闭输入框的软键盘
 */
public class KeyBoardUtils {

	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A detached field has a null window token, and then nothing is hidden.
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
