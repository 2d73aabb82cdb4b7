/*
 * Shows the refund request screen, with a title bar whose left button fades for 200 ms and then
 * closes the activity.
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

public class TuiKuanActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tui_kuan);
		initTitle();
		initView();
	}

	private void initView() {
		
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "申请退款", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The fade runs first and finish is called in onAnimationEnd, so the
						// button's feedback is visible before the screen closes.
						ObjectAnimator animator = ObjectAnimator.ofFloat(v,
								"alpha", 0.3F, 1.0F);
						animator.setDuration(200);
						animator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								TuiKuanActivity.this.finish();
							}
						});
						animator.start();
					}
				});
	}

	@Override
	public void onClick(View v) {
		
	}

}
