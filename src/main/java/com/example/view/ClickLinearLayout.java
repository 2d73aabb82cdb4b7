/*
 * A LinearLayout whose clicks go, by way of the standard click listener, to a listener of its own
 * interface.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** 可点击的LinearLayout：点击时交给setClickListener设置的监听。 */
public class ClickLinearLayout extends LinearLayout {

	public interface OnClickListener {
		void onClick(View view);
	}

	public ClickLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickListener(final OnClickListener listener) {
		// Each call replaces the earlier click listener; a null listener throws when the layout is
		// clicked.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
}
