/*
 * Shows the order list as five fragment pages in a ViewPager, with a tab row above it. Each tab is
 * a LinearLayout holding a label and an underline image. initView sizes the underlines, wires the
 * tab clicks, builds the adapter over a fixed list of five fragments and selects page 0. Select is
 * the one place that marks a tab: it clears all five tabs through ResBack, colours the chosen
 * label, shows its underline and moves the pager. Taps and swipes both end there. Tab taps first
 * run a short fade and switch pages only when it ends.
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
import com.example.fragment.AllFragment;
import com.example.fragment.FaHuoFragment;
import com.example.fragment.FuKuanFragment;
import com.example.fragment.PingJiaFragment;
import com.example.fragment.ShouHuoFragment;
import com.example.util.Dip2px;
import com.example.util.ScreenUtils;
import com.example.util.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class MyDingDanActivity extends BaseActivity{
	
	private ViewPager viewPager;
	private FragmentPagerAdapter adapter;
	/**
	 * Filled once in initView. Its index order must match the tab indexes used by Select and
	 * onClick.
	 */
	private List<Fragment> daFragments = new ArrayList<Fragment>();
	
	/**
	 * Clickable tab containers, in page order; clicks are dispatched by view id in onClick.
	 */
	private LinearLayout linearLayout1;
	private LinearLayout linearLayout2;
	private LinearLayout linearLayout3;
	private LinearLayout linearLayout4;
	private LinearLayout linearLayout5;
	
	/**
	 * Tab labels. The selected one takes the title_bar_back colour and the rest use
	 * text_person_center.
	 */
	private TextView all;
	private TextView fukuan;
	private TextView fahuo;
	private TextView shouhuo;
	private TextView pingjia;

	/**
	 * Underline images, one per tab. After Select runs, only the chosen tab's underline is
	 * visible.
	 */
	private ImageView xian1;
	private ImageView xian2;
	private ImageView xian3;
	private ImageView xian4;
	private ImageView xian5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ding_dan);
		initTitle();
		initView();
	}
	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.dingdan_viewpager);
		linearLayout1 = (LinearLayout) findViewById(R.id.dingdan_all);
		linearLayout2 = (LinearLayout) findViewById(R.id.dingdan_daizhifu);
		linearLayout3 = (LinearLayout) findViewById(R.id.dingdan_fahuo);
		linearLayout4 = (LinearLayout) findViewById(R.id.dingdan_shouhuo);
		linearLayout5 = (LinearLayout) findViewById(R.id.dingdan_pingjia);
		all = (TextView) findViewById(R.id.text_all);
		fukuan = (TextView) findViewById(R.id.text_daizhifu);
		fahuo = (TextView) findViewById(R.id.text_fahuo);
		shouhuo = (TextView) findViewById(R.id.text_shouhuo);
		pingjia = (TextView) findViewById(R.id.text_pingjia);
		xian1 = (ImageView) findViewById(R.id.xian1);
		xian2 = (ImageView) findViewById(R.id.xian2);
		xian3 = (ImageView) findViewById(R.id.xian3);
		xian4 = (ImageView) findViewById(R.id.xian4);
		xian5 = (ImageView) findViewById(R.id.xian5);
		
		// Each underline is one sixth of the screen width, using integer division: on a
		// 1080-pixel-wide screen that is 180 px, and on a 1081-pixel screen it is still 180. The
		// height starts at 6 and is passed through Dip2px.dip2px before being stored.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) xian1.getLayoutParams();
		lp.width = ScreenUtils.getScreenWidth(this)/6;
		lp.height = 6;
		lp.height = Dip2px.dip2px(this, lp.height);
		Dip2px.dip2px(this, lp.weight);
		
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) xian2.getLayoutParams();
		lp1.width = ScreenUtils.getScreenWidth(this)/6;
		lp1.height = 6;
		lp1.height = Dip2px.dip2px(this, lp1.height);
		Dip2px.dip2px(this, lp1.weight);
		
		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) xian3.getLayoutParams();
		lp2.width = ScreenUtils.getScreenWidth(this)/6;
		lp2.height = 6;
		lp2.height = Dip2px.dip2px(this, lp2.height);
		Dip2px.dip2px(this, lp2.weight);
		
		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) xian4.getLayoutParams();
		lp3.width = ScreenUtils.getScreenWidth(this)/6;
		lp3.height = 6;
		lp3.height = Dip2px.dip2px(this, lp3.height);
		Dip2px.dip2px(this, lp3.weight);
		
		LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) xian5.getLayoutParams();
		lp4.width = ScreenUtils.getScreenWidth(this)/6;
		lp4.height = 6;
		lp4.height = Dip2px.dip2px(this, lp4.height);
		Dip2px.dip2px(this, lp4.weight);
		
		// Each tab layout uses this activity as its click listener, so BaseActivity must implement
		// View.OnClickListener.
		linearLayout1.setOnClickListener(this);
		linearLayout2.setOnClickListener(this);
		linearLayout3.setOnClickListener(this);
		linearLayout4.setOnClickListener(this);
		linearLayout5.setOnClickListener(this);
		
		
		// The position mapping is 0 AllFragment, 1 FuKuanFragment, 2 FaHuoFragment, 3
		// ShouHuoFragment and 4 PingJiaFragment, matching the Select cases.
		daFragments.add(new AllFragment());
		daFragments.add(new FuKuanFragment());
		daFragments.add(new FaHuoFragment());
		daFragments.add(new ShouHuoFragment());
		daFragments.add(new PingJiaFragment());
		// The adapter hands back the prebuilt instances instead of creating a fragment per
		// position, so getItem(i) is daFragments.get(i) and the count is five.
		adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return daFragments.size();
			}
			@Override
			public Fragment getItem(int position) {
				return daFragments.get(position);
			}
		};
		viewPager.setAdapter(adapter);
		// With a limit of 3, up to three pages on each side of the current one are kept alive.
		// From page 0 that covers pages 0 to 3, leaving only page 4 outside.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				viewPager.setCurrentItem(position);
				ResBack();
				Select(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Page 0 starts selected, so exactly one tab is highlighted when the screen first appears.
		Select(0);
	}
	/**
	 * ResBack runs first so that only the chosen tab keeps the highlight. An index outside 0 to 4
	 * leaves every tab cleared and still passes i to setCurrentItem.
	 */
	@SuppressLint("ResourceAsColor") private void Select(int i) {
			ResBack();
			switch (i) {
			case 0:
				all.setTextColor(getResources().getColor(R.color.title_bar_back));
				xian1.setVisibility(View.VISIBLE);
				break;
			case 1:
				fukuan.setTextColor(getResources().getColor(R.color.title_bar_back));
				xian2.setVisibility(View.VISIBLE);
				break;
			case 2:
				fahuo.setTextColor(getResources().getColor(R.color.title_bar_back));
				xian3.setVisibility(View.VISIBLE);
				break;
			case 3:
				shouhuo.setTextColor(getResources().getColor(R.color.title_bar_back));
				xian4.setVisibility(View.VISIBLE);
				break;
			case 4:
				pingjia.setTextColor(getResources().getColor(R.color.title_bar_back));
				xian5.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
			viewPager.setCurrentItem(i);
	}
	/**
	 * Returns every label to the text_person_center colour and hides every underline. INVISIBLE
	 * keeps each underline's space, so the tab row does not shift as the highlight moves.
	 */
	public void ResBack(){
		all.setTextColor(getResources().getColor(R.color.text_person_center));
		fukuan.setTextColor(getResources().getColor(R.color.text_person_center));
		fahuo.setTextColor(getResources().getColor(R.color.text_person_center));
		shouhuo.setTextColor(getResources().getColor(R.color.text_person_center));
		pingjia.setTextColor(getResources().getColor(R.color.text_person_center));
		xian1.setVisibility(View.INVISIBLE);
		xian2.setVisibility(View.INVISIBLE);
		xian3.setVisibility(View.INVISIBLE);
		xian4.setVisibility(View.INVISIBLE);
		xian5.setVisibility(View.INVISIBLE);
	}
	
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// Only the left title control is handled: it fades in over 200 ms and then finishes the
		// activity.
		titleBar.initTitleBar(R.drawable.fanhui2, "我的订单", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi") 
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
					animator.setDuration(200);
					animator.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					animator.start();
					break;

				default:
					break;
				}
				
			}
		});
	}
	@SuppressLint("NewApi") @Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// Each tab tap fades the tapped layout from 0.3 to full alpha and switches page when the
		// fade ends. The all tab's fade lasts 300 ms and the others last 200 ms.
		case R.id.dingdan_all:
			//得到动画
			ObjectAnimator animator6 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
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
			//得到动画
			ObjectAnimator animator62 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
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
		case R.id.dingdan_fahuo:
			//得到动画
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(2);
				}
			});
			animator.start();
			break;
		case R.id.dingdan_shouhuo:
			//得到动画
			ObjectAnimator animator61 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
			animator61.setDuration(200);
			animator61.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(3);
				}
			});
			animator61.start();
			break;
		case R.id.dingdan_pingjia:
			//得到动画
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
			animator2.setDuration(200);
			animator2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(4);
				}
			});
			animator2.start();
			break;

		default:
			break;
		}
	}
}
