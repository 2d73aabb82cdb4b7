/*
 * Builds its own single ScrollView child, a vertical LinearLayout holding a header container above
 * a content container, and fills them from XML attributes or the setters. onTouchEvent stretches
 * the header container while the scroll is at the top and restores it on release, and
 * onScrollChanged shifts it for parallax. Zooming stays off until setHeaderLayoutParams supplies a
 * positive height, and it is also off while the header is hidden.
 */
package com.example.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.example.quanbangkeji.R;

/**
 * A ScrollView whose content sits under a header: the zoom view (a picture) with the header view
 * over it. Pulling down while at the top stretches the header, so the zoom view grows; on release
 * it springs back to its set height. With parallax the header scrolls at half speed.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {
	private final LinearLayout root;
	private final FrameLayout headerContainer;
	private final FrameLayout contentContainer;
	private View headerView, zoomView;
	private boolean hideHeader, parallax = true, zoomEnabled = true, zooming;
	private int headerHeight;
	private float lastY = -1;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		headerContainer = new FrameLayout(context);
		contentContainer = new FrameLayout(context);
		root.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.addView(contentContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// A ScrollView takes one direct child, so all content goes through root.
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The containers must exist before this line, since handleStyledAttributes inflates into
		// them.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		handleStyledAttributes(array);
		array.recycle();
	}

	@Override
	public void handleStyledAttributes(TypedArray array) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int zoom = array.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		int header = array.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		int content = array.getResourceId(R.styleable.PullToZoomView_contentView, 0);
		if (zoom != 0) {
			// Inflated with the container as parent so the layout params match, but not attached;
			// the setters do the adding.
			setZoomView(inflater.inflate(zoom, headerContainer, false));
		}
		if (header != 0) {
			setHeaderView(inflater.inflate(header, headerContainer, false));
		}
		if (content != 0) {
			setScrollContentView(inflater.inflate(content, contentContainer, false));
		}
		// Parallax stays on unless the attribute turns it off.
		parallax = array.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
	}

	/** The zoom view fills the header behind the header view. */
	public void setZoomView(View view) {
		if (zoomView != null) {
			headerContainer.removeView(zoomView);
		}
		zoomView = view;
		// Index 0 puts the zoom view beneath any header view. MATCH_PARENT makes it grow with the
		// container as the container is stretched.
		headerContainer.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setHeaderView(View view) {
		if (headerView != null) {
			headerContainer.removeView(headerView);
		}
		headerView = view;
		headerContainer.addView(view);
	}

	public void setScrollContentView(View view) {
		// Only one content view is kept, and a new one replaces the old.
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/** The header's size, which pulling stretches and releasing restores. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
		// Pulling adds to this height and releasing restores it. A WRAP_CONTENT or MATCH_PARENT
		// height is negative, which leaves zooming off.
		headerHeight = params.height;
		headerContainer.setLayoutParams(params);
	}

	public void setHideHeader(boolean hide) {
		hideHeader = hide;
		headerContainer.setVisibility(hide ? View.GONE : View.VISIBLE);
	}

	public void setParallax(boolean parallax) {
		this.parallax = parallax;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (zoomEnabled && !hideHeader && headerHeight > 0) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If no down event was seen, the first move becomes the reference point.
				if (lastY < 0) {
					lastY = event.getY();
				}
				float pulled = event.getY() - lastY;
				if (getScrollY() == 0 && pulled > 0) {
					zooming = true;
					// The header grows by half the finger distance: a 200 px pull from the top
					// adds 100 px to the header.
					headerContainer.getLayoutParams().height = headerHeight + (int) (pulled / 2);
					headerContainer.requestLayout();
					// Consumed so that the ScrollView does not also scroll on this move.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastY = -1;
				// Restores the stored height in one step and consumes the release so that
				// ScrollView does not handle it.
				if (zooming) {
					zooming = false;
					headerContainer.getLayoutParams().height = headerHeight;
					headerContainer.requestLayout();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (parallax && headerView != null) {
			// The header shifts by half the scroll offset. At t = 300 it moves down 150, so on
			// screen it rises at half the content's speed.
			headerContainer.setTranslationY(t / 2f);
		}
	}

	@Override
	public View getHeaderView() {
		return headerView;
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public View getZoomView() {
		return zoomView;
	}

	@Override
	public boolean isHideHeader() {
		return hideHeader;
	}

	@Override
	public boolean isParallax() {
		return parallax;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return zoomEnabled;
	}

	@Override
	public boolean isZooming() {
		return zooming;
	}
}
