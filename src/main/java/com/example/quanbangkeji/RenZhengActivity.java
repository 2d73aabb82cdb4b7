/*
 * Offers two buttons that lead to other screens, each acting only after a 200 ms fade from 0.3 to
 * full opacity ends. text_qurenzheng opens RenZhengActivity1 and finishes this screen. text_hulue
 * opens RenZhengDetailsActivity and keeps this screen on the back stack. The title-bar back button
 * fades and then closes the screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.TitleBar;

public class RenZhengActivity extends BaseActivity{
	private TextView renzheng;
	private LinearLayout cancle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ren_zheng);
		initTitle();
		initView();
	}

	private void initView() {
		renzheng = (TextView) findViewById(R.id.text_qurenzheng);
		cancle = (LinearLayout) findViewById(R.id.text_hulue);
		// Both views route to this activity's onClick, which switches on the view id.
		renzheng.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar=(TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "申请认证", "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				ObjectAnimator animator1=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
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
		switch (v.getId()) {
		case R.id.text_qurenzheng:
			ObjectAnimator animator1=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(RenZhengActivity.this, RenZhengActivity1.class));
					// finish() runs after the start, so pressing back from RenZhengActivity1 skips
					// this screen.
					finish();
				}
			});
			animator1.start();
		break;
		case R.id.text_hulue:
			ObjectAnimator animator2=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
			animator2.setDuration(200);
			animator2.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// There is no finish() here, so pressing back from the details screen returns
					// to this one.
					startActivity(new Intent(RenZhengActivity.this, RenZhengDetailsActivity.class));
				}
			});
			animator2.start();
			break;
		}
	}

}
