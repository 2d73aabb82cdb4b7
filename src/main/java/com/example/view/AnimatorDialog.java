/*
 * Shows a themed dialog with two image buttons that drop in from above the screen, one after the
 * other, with a bouncing motion. Every tap on either image is passed to a LeaveCallBack supplied
 * by the caller, which tells the two apart by the clicked view's id.
 */
package com.example.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;

import com.example.quanbangkeji.R;
import com.example.util.ScreenUtils;

public class AnimatorDialog extends Dialog implements View.OnClickListener{
	
	private Context mContext;
	private ImageView xiangce;
	private ImageView xiangji;
	/**
	 * onClick calls this without a null check, so it must be set, through the constructor or
	 * setBanck, before the user taps either image.
	 */
	private LeaveCallBack Banck;
	

	

	public void setBanck(LeaveCallBack banck) {
		Banck = banck;
	}

	public AnimatorDialog(Context context, int theme,LeaveCallBack banck) {
		super(context, theme);
		mContext = context;
		Banck = banck;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.animator_dialog_layout);
		
		xiangce = (ImageView) findViewById(R.id.xiangce1);
		xiangji = (ImageView) findViewById(R.id.xiangji1);
		xiangce.setOnClickListener(this);
		xiangji.setOnClickListener(this);
		
		// The xiangji image starts one full screen height above its place and falls to offset 0
		// over 1000 ms. The xiangce image animates only when that ends, so the two arrive in
		// sequence over about two seconds.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(xiangji, "translationY", -ScreenUtils.getScreenHeight(mContext),0);
		animator1.setInterpolator(new BounceInterpolator());
		animator1.setDuration(1000);
		animator1.start();
		animator1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				ObjectAnimator animator2 = ObjectAnimator.ofFloat(xiangce, "translationY", -ScreenUtils.getScreenHeight(mContext),0);
				animator2.setInterpolator(new BounceInterpolator());
				animator2.setDuration(1000);
				animator2.start();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		Banck.onclick(v);
	}
	
	/**
	 * Receives the clicked view from either image.
	 */
	public interface LeaveCallBack {
		void onclick(View v);
	}
	
	
}
