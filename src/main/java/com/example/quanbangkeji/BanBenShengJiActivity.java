/*
 * Reads the installed app's version name from the package manager and shows it in one text view,
 * under a title bar whose back button flashes and then closes the screen. If the package lookup
 * fails, the text view keeps its layout text and only a stack trace is printed.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.TitleBar;

/**
 * 版本升级：显示当前版本
 */
public class BanBenShengJiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ban_ben_sheng_ji);
		initTitle();
		TextView text_banben = (TextView) findViewById(R.id.text_banben);
		try {
			// Flag 0 asks for no extra package details, since only versionName is used.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			text_banben.setText("当前版本为" + versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "版本升级", "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Alpha runs from 0.3 to 1 over 200 ms, and finish() waits for the animation
					// end so the flash is seen.
					ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
					oa1.setDuration(200);
					oa1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					oa1.start();
					break;
				}
			}
		});
	}

	/**
	 * Nothing on this screen registers the activity itself as a click listener, so the body stays
	 * empty.
	 */
	@Override
	public void onClick(View v) {

	}
}
