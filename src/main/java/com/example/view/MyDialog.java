/*
 * Shows a themed confirm dialog with a sure and a cancel text view. Either tap is passed, with the
 * tapped view, to an optional CallBack1, so the caller can tell the two apart by id.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.quanbangkeji.R;

public class MyDialog extends Dialog implements View.OnClickListener {
	private TextView sure1;
	private TextView cancle1;
	protected Context mContext;
	protected CallBack1 back1;

	public MyDialog(Context context, int theme, CallBack1 back) {
		super(context, theme);
		mContext = context;
		back1 = back;
	}

	/**
	 * No callback is set by this constructor, so taps do nothing. onClick checks for null before
	 * calling it.
	 */
	public MyDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		sure1 = (TextView) findViewById(R.id.dia_sure1);
		cancle1 = (TextView) findViewById(R.id.dia_cancle);
		sure1.setOnClickListener(this);
		cancle1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {	
		if (back1 != null) {
			back1.click(v);
		}
	}

	public interface CallBack1 {
		void click(View v);
	}

}
