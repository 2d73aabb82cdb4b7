/*
 * Shows the order details layout under a title bar whose back icon closes the screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.example.base.BaseActivity;
import com.example.util.TitleBar;

/**
 * 查看订单的详情
 */
public class ChaKanDetailsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle looks up the title bar by id, or findViewById
		// would find nothing.
		setContentView(R.layout.activity_cha_kan_details);
		initTitle();
		initView();
	}

	private void initView() {

	}

	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		// The back icon fades from 30% to full opacity over 200 ms, and finish() runs only in
		// onAnimationEnd, so the screen stays visible for the whole fade.
		titlebar.initTitleBar(R.drawable.fanhui2, "订单详情", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				animator1.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
