/*
 * Shows the service description screen: it sets the layout and a title bar titled "服务说明" with an
 * empty right text, whose back button fades in and then closes the activity.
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

public class InstructionActivity extends BaseActivity {
	private TitleBar titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		initTitle();
		initView();
	}
	private void initView() {
		
	}
	
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "服务说明", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// Only the back button is handled: it fades from 0.3 to full alpha over
						// 200 ms, and finish is called at the end of the fade.
						case R.id.Left_titlebar:
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(
									v, "alpha", 0.3f, 1f);
							animator1.setDuration(200);
							animator1
									.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											finish();
										}
									});
							animator1.start();
							break;

						}

					}
				});
	}
	@Override
	public void onClick(View v) {
		
	}
}
