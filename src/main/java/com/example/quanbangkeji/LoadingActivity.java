/*
 * Decides what the app shows at launch, using a flag in the "loading" preferences. On the first
 * launch it marks the flag as done at once and shows a six-page guide; skip text, visible only on
 * the last page, opens LoginActivity. On later launches it fades a splash image and then opens
 * MainActivity when a stored account id exists, or LoginActivity when it is empty. Each route
 * finishes this activity, so Back does not return to it.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.adapter.LoadAdapter;
import com.example.base.BaseActivity;
import com.example.util.UserManager;
import com.example.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity {

	private SharedPreferences preferences;
	private ImageView imageView;
	private CustomTextView customTextView;
	private ViewPager pager;
	private TextView textView;
	private LoadAdapter adapter;
	private List<ImageView> daImageViews = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		preferences = getSharedPreferences("loading", MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		// The flag defaults to true, so a fresh install takes the guide branch.
		boolean isFrist = preferences.getBoolean("isFirst", true);
		if (isFrist){
			setContentView(R.layout.activity_loading);
			// The flag is cleared and committed before the guide is built, so leaving partway
			// through still sends the next launch to the splash branch.
			edit.putBoolean("isFirst", false);
			edit.commit();
			//需要加载引导页
			pager = (ViewPager) findViewById(R.id.pager);
			textView = (TextView) findViewById(R.id.text_skip);
			ImageView imageView1 = new ImageView(this);
			imageView1.setBackgroundResource(R.drawable.yindao1);
			imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView imageView2 = new ImageView(this);
			imageView2.setBackgroundResource(R.drawable.yindao2);
			imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView imageView3 = new ImageView(this);
			imageView3.setBackgroundResource(R.drawable.yindao3);
			imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView imageView4 = new ImageView(this);
			imageView4.setBackgroundResource(R.drawable.yindao4);
			imageView4.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView imageView5 = new ImageView(this);
			imageView5.setBackgroundResource(R.drawable.yindao5);
			imageView5.setScaleType(ImageView.ScaleType.FIT_XY);
			
			ImageView imageView6 = new ImageView(this);
			imageView6.setBackgroundResource(R.drawable.yindao6);
			imageView6.setScaleType(ImageView.ScaleType.FIT_XY);
			
			// List order is page order: yindao1 is page 0 and yindao6 is page 5.
			daImageViews.add(imageView1);
			daImageViews.add(imageView2);
			daImageViews.add(imageView3);
			daImageViews.add(imageView4);
			daImageViews.add(imageView5);
			daImageViews.add(imageView6);
			adapter = new LoadAdapter(this, daImageViews);
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// 5 is the last index of the six pages; swiping back to any earlier page hides
					// the skip text again.
					if (position == 5) {
						textView.setVisibility(View.VISIBLE);
						// A new listener is attached each time page 5 is selected and replaces the
						// earlier one.
						textView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
								finish();
							}
						});
					}
					else {
						textView.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
		else {
			setContentView(R.layout.activity_amition);
			imageView = (ImageView) findViewById(R.id.image_amition);
		    customTextView = (CustomTextView) findViewById(R.id.custom_text);
			// Fades from full opacity to 0.1 over 2.6 seconds, and routing waits until the fade
			// ends.
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.1f);
			alpha.setDuration(2600);
			imageView.setAnimation(alpha);
			imageView.startAnimation(alpha);
			
			alpha.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// TextUtils.isEmpty treats null and an empty id alike, so either one leads to
					// the login screen.
					if (!TextUtils.isEmpty(UserManager.getInstance().getAccountId(LoadingActivity.this))){
						startActivity(new Intent(LoadingActivity.this, MainActivity.class));
						finish();
					}
					else {
					startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
					finish();
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		
	}
}
