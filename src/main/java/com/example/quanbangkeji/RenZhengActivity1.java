/*
 * Shows two fragments in a swipeable pager, with two text labels acting as tabs above it. A swipe
 * or a label tap both end in select(), which resets both labels, highlights the chosen one and
 * moves the pager to that index. Tapping the back image fades it in, then closes the activity.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.fragment.GeRenFragment;
import com.example.fragment.QiYeFragment;
import com.example.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Passing this to setOnClickListener means the activity itself is the click listener, so every tap
 * on the back image and both labels arrives in onClick below.
 */
public class RenZhengActivity1 extends BaseActivity {
	
	private TextView book_par_text,book_ser_text;
	private ImageView fanhui;
	/**
	 * Index 0 holds GeRenFragment and index 1 QiYeFragment; these positions must stay in step with
	 * the cases in select() and the two labels.
	 */
	private List<Fragment> daList;
	private FragmentPagerAdapter adapter;
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ren_zheng_activity1);
		initView();
	}
	private void initView() {
		book_par_text = (TextView) findViewById(R.id.book_text_par);
		book_ser_text = (TextView) findViewById(R.id.book_text_ser);
		fanhui = (ImageView) findViewById(R.id.renzheng_fanhui);
		fanhui.setOnClickListener(this);
		book_par_text.setOnClickListener(this);
		book_ser_text.setOnClickListener(this);
		daList = new ArrayList<Fragment>();
		daList.add(new GeRenFragment());
		daList.add(new QiYeFragment());
		viewPager = (ViewPager) findViewById(R.id.renzheng_viewpager1);
		// The adapter reads daList directly, so the page count is 2 and each page is the fragment
		// instance created above.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return daList.size();
			}

			@Override
			public Fragment getItem(int position) {
				return daList.get(position);
			}
		};
		viewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so neither is destroyed
		// when switching pages.
		viewPager.setOffscreenPageLimit(2);
		// The swipe path: once a page settles, its position is passed to select() so the label
		// highlight follows the page shown.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				resback();
				select(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Starts with the first label highlighted and page 0 shown.
		select(0);
		
	}

	private void initTitle(){
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "认证", "", -1, new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,"alpha",0.3f,1.0f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						RenZhengActivity1.this.finish();
					}
				});
				animator1.start();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renzheng_fanhui:
			// The alpha runs from 0.3 to 1.0 over 200 ms, and finish() runs only in
			// onAnimationEnd, so the fade is seen before the activity closes.
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,"alpha",0.3f,1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					RenZhengActivity1.this.finish();
				}
			});
			animator1.start();
			break;
		// A tap calls select(), whose setCurrentItem fires onPageSelected when the page changes,
		// which calls select() again with the same index and reapplies the same styling.
		case R.id.book_text_par:
			select(0);
			break;
		case R.id.book_text_ser:
			select(1);
			break;
		}
	}
	
	/**
	 * Any num other than 0 or 1 matches no case and leaves both labels unhighlighted after the
	 * reset.
	 */
	private void select(int num){
		resback();
		switch (num) {
		case 0:
			book_par_text.setBackgroundResource(R.drawable.baikuang6);
			book_par_text.setTextColor(getResources().getColor(R.color.title_bar_back));
			break;
		case 1:
			book_ser_text.setBackgroundResource(R.drawable.baikuang6);
			book_ser_text.setTextColor(getResources().getColor(R.color.title_bar_back));
			break;
		}
		viewPager.setCurrentItem(num);
	}
	
	/**
	 * Resets both labels to a transparent background with white text, which is the unselected
	 * look.
	 */
	private void resback(){
		book_par_text.setBackgroundColor(getResources().getColor(R.color.tra));
		book_ser_text.setBackgroundColor(getResources().getColor(R.color.tra));
		book_par_text.setTextColor(getResources().getColor(R.color.white));
		book_ser_text.setTextColor(getResources().getColor(R.color.white));
	}

}
