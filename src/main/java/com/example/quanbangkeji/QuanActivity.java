/*
 * Shows a coupon screen with two swipeable pages, each with a tab header whose text colour and
 * underline mark the selected one. The pager holds two fragments; "type" and "price" from the
 * starting intent are passed only to the first fragment as arguments. Select is the one place that
 * highlights a tab and moves the pager; it runs on swipe through onPageSelected, on tab taps after
 * a short fade, and once at startup. ResBack clears both tabs before each highlight, so exactly
 * one header is marked at a time.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.fragment.KeYongFragment;
import com.example.fragment.LiShiFragment;
import com.example.util.Dip2px;
import com.example.util.ScreenUtils;
import com.example.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class QuanActivity extends BaseActivity {

	private TextView keyong, lishi;
	private FragmentPagerAdapter adapter;
	private ViewPager viewPager;
	/**
	 * Fixed at two fragments, added once in initView; the adapter's page count and positions come
	 * from this list.
	 */
	private List<Fragment> daFragments = new ArrayList<Fragment>();
	private ImageView xian1, xian2;
	private LinearLayout linearLayout1, linearLayout2;
	/**
	 * Read from the intent with 0 as the default and handed to the first fragment through getItem.
	 */
	private int type;
	private String price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quan);
		type = getIntent().getIntExtra("type", 0);
		price = getIntent().getStringExtra("price");
		
		initTitle();
		initView();
		
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.dingdan_viewpager);
		linearLayout1 = (LinearLayout) findViewById(R.id.dingdan_all);
		linearLayout2 = (LinearLayout) findViewById(R.id.dingdan_daizhifu);
		keyong = (TextView) findViewById(R.id.text_all);
		lishi = (TextView) findViewById(R.id.text_daizhifu);
		xian1 = (ImageView) findViewById(R.id.xian1);
		xian2 = (ImageView) findViewById(R.id.xian2);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xian1.getLayoutParams();
		// Each underline is a third of the screen width, e.g. 360 px on a 1080 px wide screen.
		lp.width = ScreenUtils.getScreenWidth(this) / 3;
		lp.height = 6;
		// Converts the 6 dp height to pixels for the current display.
		lp.height = Dip2px.dip2px(this, lp.height);
		Dip2px.dip2px(this, lp.weight);

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) xian2.getLayoutParams();
		lp1.width = ScreenUtils.getScreenWidth(this) / 3;
		lp1.height = 6;
		lp1.height = Dip2px.dip2px(this, lp1.height);
		Dip2px.dip2px(this, lp1.weight);
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);

		// Order matters: position 0 is the first tab and position 1 the second, matching the cases
		// in Select.
		daFragments.add(new KeYongFragment());
		daFragments.add(new LiShiFragment());
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {

				return daFragments.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", type);
				bundle.putString("price", price);
				daFragments.get(0).setArguments(bundle);
				return daFragments.get(arg0);
			}

		};

		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(3); // keep the pages loaded so switching tabs does not reload them
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Runs for swipes as well as programmatic page changes, keeping the header in step
			// with the visible page.
			@Override
			public void onPageSelected(int arg0) {

				viewPager.setCurrentItem(arg0);
				ResBack();
				Select(arg0);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Highlights the first tab at startup, since nothing else marks a tab before the first
		// page change.
		Select(0);
	}

	@SuppressLint("ResourceAsColor")
	private void Select(int i) {
		ResBack();
		switch (i) {
		case 0:
			keyong.setTextColor(getResources().getColor(R.color.title_bar_back));
			xian1.setVisibility(View.VISIBLE);
			break;
		case 1:
			lishi.setTextColor(getResources().getColor(R.color.title_bar_back));
			xian2.setVisibility(View.VISIBLE);
			break;

		}
		viewPager.setCurrentItem(i);
	}

	/**
	 * Sets both headers to the normal colour and hides both underlines; Select relies on this
	 * before marking one tab.
	 */
	public void ResBack() {
		keyong.setTextColor(getResources().getColor(R.color.text_person_center));
		lishi.setTextColor(getResources().getColor(R.color.text_person_center));

		xian1.setVisibility(View.INVISIBLE);
		xian2.setVisibility(View.INVISIBLE);

	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "\u6211\u7684\u4f18\u60e0\u5238", "", -1, new View.OnClickListener() {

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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The first tab's fade lasts 300 ms and the second tab's lasts 200 ms; in both cases the
		// page switches only when the fade ends.
		case R.id.dingdan_all:
			ObjectAnimator animator6 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator6.setDuration(300);
			animator6.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(0);
				}
			});
			animator6.start();
			break;
		case R.id.dingdan_daizhifu:

			ObjectAnimator animator62 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator62.setDuration(200);
			animator62.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(1);
				}
			});
			animator62.start();
			break;
		}

	}
}
