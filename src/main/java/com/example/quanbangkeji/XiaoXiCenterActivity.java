/*
 * Message centre with four rows, each opening a screen after a 100 ms press fade. The first row
 * opens LingQuQuanActivity, and the other three open MessageActivity with a "type" extra of 2, 3
 * or 4. Each time the screen stops, the stored message count is set to an empty string and a
 * "msgcountks" broadcast is sent to any registered receivers.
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

import com.example.base.BaseActivity;
import com.example.util.TitleBar;
import com.example.util.UserManager;

public class XiaoXiCenterActivity extends BaseActivity {

	private TitleBar titleBar;
	private LinearLayout pt;
	private LinearLayout dd;
	private LinearLayout ser;
	private LinearLayout tz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiao_xi_center);
		initTitle();
		initView();
	}

	@Override
	protected void onStop() {
		// onStop also runs when a row opens another full-screen activity on top of this one, so
		// the count is reset then as well, not only when the user leaves the centre.
		super.onStop();
		UserManager userManager = UserManager.getInstance();
		userManager.SetMsgCount(this, "");
		Intent intent1 = new Intent();
		intent1.setAction("msgcountks");
		sendBroadcast(intent1);
	}

	private void initTitle() {
		titleBar = (TitleBar)findViewById(R.id.titlebar);
		// Back arrow: a 200 ms fade from 0.3 to full opacity, then finish.
		titleBar.initTitleBar(R.drawable.fanhui2, "消息中心", "", -1, new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha.setDuration(200);
				alpha.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				alpha.start();
			}
		});
	}

	private void initView() {
		pt = (LinearLayout)findViewById(R.id.msg_pt);
		dd = (LinearLayout)findViewById(R.id.msg_ct);
		ser = (LinearLayout)findViewById(R.id.msg_part);
		tz = (LinearLayout)findViewById(R.id.msg_met);

		// All four rows share the onClick below, which tells them apart by view id.
		pt.setOnClickListener(this);
		dd.setOnClickListener(this);
		ser.setOnClickListener(this);
		tz.setOnClickListener(this);
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.msg_pt:
				ObjectAnimator alpha6 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha6.setDuration(100);
				alpha6.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(XiaoXiCenterActivity.this,LingQuQuanActivity.class));

					}
				});
				alpha6.start();
				break;
			case R.id.msg_ct:
				ObjectAnimator alpha5 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha5.setDuration(100);
				alpha5.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// The rows msg_ct, msg_part and msg_met pass type 2, 3 and 4 to
						// MessageActivity under the key "type".
						startActivity(new Intent(XiaoXiCenterActivity.this,MessageActivity.class).putExtra("type",2));

					}
				});
				alpha5.start();
				break;
			case R.id.msg_part:
				ObjectAnimator alpha4 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha4.setDuration(100);
				alpha4.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(XiaoXiCenterActivity.this,MessageActivity.class).putExtra("type",3));

					}
				});
				alpha4.start();
				break;
			case R.id.msg_met:
				ObjectAnimator alpha41 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha41.setDuration(100);
				alpha41.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(XiaoXiCenterActivity.this,MessageActivity.class).putExtra("type",4));

					}
				});
				alpha41.start();
				break;
		}
	}
}
