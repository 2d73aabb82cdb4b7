/*
 * A modal loading dialog showing a message beside an image whose frame animation starts each time
 * the dialog starts.
 */
package com.example.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.quanbangkeji.R;

/** 加载中对话框：逐帧动画加一行提示。 */
public class CustomProgressDialog extends Dialog {
	private final ImageView image;

	public CustomProgressDialog(Context context, String message, int animation) {
		// The short form uses the app's own dialog style.
		this(context, message, animation, R.style.CustomProgressDialog);
	}

	public CustomProgressDialog(Context context, String message, int animation, int theme) {
		super(context, theme);
		setContentView(R.layout.customprogressdialog);
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
		image = (ImageView) findViewById(R.id.loadingImageView);
		// The resource must be an animation-list drawable, since onStart casts the background to
		// AnimationDrawable and starts it.
		image.setBackgroundResource(animation);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((AnimationDrawable) image.getBackground()).start();
	}
}
