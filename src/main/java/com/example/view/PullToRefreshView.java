/*
 * Wraps one content view between a hidden header and footer, and takes over a vertical drag once
 * it starts at the top or, when enabled, at the bottom of the content. A far enough release shows
 * that indicator and calls its listener. The refreshing flag then blocks new pulls until the
 * caller reports completion.
 */
package com.example.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.util.Dip2px;

/**
 * 下拉刷新、上拉加载更多的容器：包住一个子视图（列表或滚动视图，它要接收按下事件）。内容在顶部时
 * 下拉触发刷新，setFooter(true) 之后内容在底部时上拉触发加载更多。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private TextView header;
	private TextView footer;
	private boolean footerEnabled;
	private boolean refreshing;
	/** 正在上拉加载下一页 */
	private boolean footerLoading;
	private float downY;
	/** 1 下拉, -1 上拉, 0 未拖动 */
	private int pulling;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The indicators are added after inflation, so the inflated content ends up at index 1
		// between them.
		header = indicator("正在刷新...");
		footer = indicator("正在加载...");
		addView(header, 0);
		addView(footer);
		// 内容占去头尾之外的高度
		content().setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	private TextView indicator(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setHeight(Dip2px.dip2px(getContext(), 40));
		view.setVisibility(View.GONE);
		return view;
	}

	private View content() {
		return getChildAt(1);
	}

	public void setFooter(boolean footer) {
		footerEnabled = footer;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = 0;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && content() != null) {
			float dy = event.getY() - downY;
			// Movements within the touch slop never start a pull, so taps and small jitters stay
			// with the content.
			if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// canScrollVertically(-1) being false means the content is already at its top.
				if (dy > 0 && !content().canScrollVertically(-1) && headerListener != null) {
					pulling = 1;
				} else if (dy < 0 && footerEnabled && !content().canScrollVertically(1) && footerListener != null) {
					pulling = -1;
				}
			}
		}
		// Returning true takes the rest of the gesture from the content, so onTouchEvent receives
		// the moves and the release.
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && pulling != 0) {
			// The release must be at least 60 dp from the down point; shorter pulls do nothing and
			// leave a new pull free to start.
			boolean far = Math.abs(event.getY() - downY) >= Dip2px.dip2px(getContext(), 60);
			if (far && pulling == 1) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				headerListener.onHeaderRefresh(this);
			} else if (far) {
				refreshing = true;
				footerLoading = true;
				footer.setVisibility(View.VISIBLE);
				footerListener.onFooterRefresh(this);
			}
			pulling = 0;
		}
		// Returns true for every event so the gesture stays here until it ends.
		return true;
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		refreshing = false;
		footer.setVisibility(View.GONE);
	}

	/** 上拉加载完成后列表停在 position 这一项。 */
	public void onFooterRefreshComplete(int position) {
		// The selection jumps only when a footer load was started, and only for adapter-backed
		// content.
		if (footerLoading && content() instanceof AdapterView) {
			((AdapterView<?>) content()).setSelection(position);
		}
		footerLoading = false;
		onFooterRefreshComplete();
	}
}
