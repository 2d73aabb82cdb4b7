/*
 * Pull-to-refresh ListView driven by touch events and a state. DONE and PULL keep the header
 * hidden or partly out, RELEASE means it has been pulled past its full height, and REFRESHING
 * holds it open until setOnRefreshComplete. show() places the header for DONE or REFRESHING.
 */
package com.example.meituan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.quanbangkeji.R;

/**
 * 下拉刷新的ListView：列表在顶部时往下拉出头部，拉过头部高度松手就回调 onRefresh，
 * 刷新完调用 setOnRefreshComplete 收起头部。
 */
public class MeiTuanListView extends ListView {

	public interface OnMeiTuanRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	/** 手指移动距离与头部下拉距离之比 */
	private static final int RATIO = 3;

	private View header;
	private ImageView image;
	private TextView text;
	private int headerHeight;
	private int state = DONE;
	private float startY = -1;
	private OnMeiTuanRefreshListener listener;

	public MeiTuanListView(Context context) {
		this(context, null);
	}

	public MeiTuanListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = LayoutInflater.from(context).inflate(R.layout.meituan_header, this, false);
		image = (ImageView) header.findViewById(R.id.meituan_image);
		text = (TextView) header.findViewById(R.id.meituan_text);
		// Measuring with unspecified specs gives the header's natural height before layout, and
		// the negative top padding then hides it exactly.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
	}

	public void setOnMeiTuanRefreshListener(OnMeiTuanRefreshListener listener) {
		this.listener = listener;
	}

	/** 刷新结束，收起头部 */
	public void setOnRefreshComplete() {
		state = DONE;
		show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Starts tracking partway through the gesture if the list reaches the top while the
			// finger is moving.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Example with a 120 px header: a 300 px drag gives 100, so the state is PULL with
				// top padding -20. A 360 px drag gives 120, so the state is RELEASE with the
				// header fully out.
				int pulled = (int) ((ev.getY() - startY) / RATIO);
				if (pulled > 0) {
					state = pulled >= headerHeight ? RELEASE : PULL;
					header.setPadding(0, pulled - headerHeight, 0, 0);
					text.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
					// Consuming the move keeps the list from scrolling while the header is being
					// pulled.
					return true;
				}
				// Dragging back above the start point collapses the header and lets the list
				// scroll normally.
				state = DONE;
				show();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A release in PULL only collapses the header. Only RELEASE starts a refresh and calls
			// onRefresh.
			if (state == RELEASE) {
				state = REFRESHING;
				show();
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state == PULL) {
				state = DONE;
				show();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** 按状态摆放头部：刷新中露出，否则收起 */
	private void show() {
		if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
			image.setImageResource(R.drawable.refreshing_image_frame_01);
			text.setText("正在刷新...");
		} else {
			header.setPadding(0, -headerHeight, 0, 0);
			image.setImageResource(R.drawable.pull_image);
			text.setText("下拉刷新");
		}
	}
}
