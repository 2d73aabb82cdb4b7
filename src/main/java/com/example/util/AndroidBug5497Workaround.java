/*
 * Attaches a global layout listener to the first child of the activity's content frame. On each
 * layout pass it compares the bottom of the visible window frame with the last value used. When
 * that bottom changes, the child's height is set to it while the keyboard appears up, or back to
 * MATCH_PARENT otherwise.
 */
package com.example.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏（透明状态栏）时adjustResize不起作用，软键盘会挡住底部的输入框：
 * 键盘弹出或收起时，把页面的高度改成窗口可见部分的高度。
 */
public class AndroidBug5497Workaround {

	/**
	 * Call after setContentView, since the constructor reads the content frame's first child.
	 */
	public static void assistActivity(Activity activity) {
		new AndroidBug5497Workaround(activity);
	}

	private final View mChild;
	/**
	 * Last applied visible bottom; it starts at 0.
	 */
	private int usableHeightPrevious;

	private AndroidBug5497Workaround(Activity activity) {
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChild = content.getChildAt(0);
		mChild.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect rect = new Rect();
		mChild.getWindowVisibleDisplayFrame(rect);
		// Uses rect.bottom, not the frame height, so the area above the visible frame stays
		// counted in the child's height.
		int usableHeight = rect.bottom;
		// Acting only on a change keeps the requestLayout below from looping, and the >0 check
		// skips a frame that has not been measured yet.
		if (usableHeight != usableHeightPrevious && usableHeight > 0) {
			ViewGroup.LayoutParams params = mChild.getLayoutParams();
			// Example: full height 1920 with bottom 1100 leaves 820, more than 480, so the height
			// becomes 1100; a bottom of 1920 leaves 0 and restores MATCH_PARENT.
			int fullHeight = mChild.getRootView().getHeight();
			// 可见高度比整个窗口少了四分之一以上，就是键盘弹出来了
			params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
			mChild.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}
}
