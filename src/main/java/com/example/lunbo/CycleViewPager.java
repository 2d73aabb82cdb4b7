/*
 * Fragment that pages through caller-supplied ImageViews, maps each pager position to an entry of
 * infos and keeps a row of dots in step. setData builds the adapter and the dots and picks the
 * start page. onPageSelected records the page, while onPageScrollStateChanged and the wheel
 * runnable call jumpFromEnd to leave the extra end pages. setData, setWheel, setTime and
 * setIndicatorCenter use views made in onCreateView, so call them after it, and call setCycle
 * before setData.
 */
package com.example.lunbo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.quanbangkeji.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图（在布局里用&lt;fragment&gt;声明）。循环时调用者把图片排成 [最后一张, 全部..., 第一张]，
 * 翻到两头多出的那一页时不带动画跳回同一张图的真实位置，于是可以一直朝一个方向翻。
 * 下面的圆点标出当前是第几张；setWheel(true)后每隔setTime的毫秒数自动翻到下一张。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	public interface ImageCycleViewListener {
		/** position 是翻页器里的位置（循环时比图片序号多1） */
		void onImageClick(ADInfo info, int position, View imageView);
	}

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators = new ImageView[0];
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private ImageCycleViewListener listener;
	private boolean isCycle;
	private boolean isWheel;
	private int time = 5000;
	private int currentPosition;
	/**
	 * Tracked so that the wheel never turns a page while the user is dragging.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private CycleViewPagerHandler handler;

	// 自动轮播：翻到下一张，再等time毫秒
	private final Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// jumpFromEnd first leaves an extra end page. setCurrentItem without animation fires
			// onPageSelected and updates currentPosition, so the step below starts from a real
			// slide. With five views, page 4 jumps to 1 and the wheel then moves to 2.
			if (scrollState != ViewPager.SCROLL_STATE_DRAGGING && views.size() > 1) {
				jumpFromEnd();
				viewPager.setCurrentItem((currentPosition + 1) % views.size());
			}
			// Reposted on every run, even a skipped one, until restartWheel or onDestroyView
			// removes it.
			handler.postDelayed(this, time);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_viewpager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_indicator);
		viewPager.addOnPageChangeListener(this);
		handler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the posted runnable once the view is gone.
		handler.removeCallbacks(wheelRunnable);
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public boolean isCycle() {
		return isCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> infos, ImageCycleViewListener listener) {
		this.views = views;
		this.infos = infos;
		this.listener = listener;
		for (int i = 0; i < views.size(); i++) {
			final int position = i;
			views.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CycleViewPager.this.listener != null) {
						// infoIndex turns the captured pager index into an info index, so an extra
						// end page reports the same info as the slide it repeats.
						CycleViewPager.this.listener.onImageClick(CycleViewPager.this.infos.get(infoIndex(position)), position, v);
					}
				}
			});
		}
		indicatorLayout.removeAllViews();
		// One dot per info, not per view, so the extra pages add no dots.
		indicators = new ImageView[infos.size()];
		for (int i = 0; i < indicators.length; i++) {
			indicators[i] = new ImageView(getActivity());
			indicators[i].setPadding(6, 0, 6, 0);
			indicatorLayout.addView(indicators[i]);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return CycleViewPager.this.views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = CycleViewPager.this.views.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// With cycling and more than one view, start on page 1, the first real slide.
		currentPosition = isCycle && views.size() > 1 ? 1 : 0;
		viewPager.setCurrentItem(currentPosition, false);
		showIndicator();
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		restartWheel();
	}

	/** 自动轮播的间隔（毫秒） */
	public void setTime(int time) {
		this.time = time;
		restartWheel();
	}

	/** 圆点居中显示 */
	public void setIndicatorCenter() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) indicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		indicatorLayout.setLayoutParams(params);
	}

	private void restartWheel() {
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	/** 翻页器位置对应的图片序号：循环时两头多出的页是最后一张和第一张 */
	private int infoIndex(int position) {
		if (!isCycle) {
			return position;
		}
		// With three infos and five views, page 0 gives 2, page 1 gives 0 and page 4 gives 0.
		return (position - 1 + infos.size()) % infos.size();
	}

	/** 停在两头多出的页上时，跳到同一张图的真实位置 */
	private void jumpFromEnd() {
		// Fewer than three views cannot hold a slide plus two extra pages. With five views, page 0
		// jumps to 3 and page 4 jumps to 1.
		if (!isCycle || views.size() < 3) {
			return;
		}
		if (currentPosition == 0) {
			viewPager.setCurrentItem(views.size() - 2, false);
		} else if (currentPosition == views.size() - 1) {
			viewPager.setCurrentItem(1, false);
		}
	}

	private void showIndicator() {
		for (int i = 0; i < indicators.length; i++) {
			indicators[i].setImageResource(i == infoIndex(currentPosition) ? R.drawable.cycle_dot_selected
					: R.drawable.cycle_dot_normal);
		}
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		showIndicator();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Waiting for idle lets a drag or fling finish before the unanimated jump to the same
			// picture.
			jumpFromEnd();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
