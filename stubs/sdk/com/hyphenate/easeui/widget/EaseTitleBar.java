/*
 * Stand-in (stubs/sdk) for the EaseUI library's title bar: a left (back) image, a centred title and
 * a right "详情" part, hidden until a screen shows it.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class EaseTitleBar extends RelativeLayout {
	private ImageView leftImage;
	private TextView titleView;
	private View rightLayout;

	public EaseTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ease_widget_title_bar, this);
		leftImage = (ImageView) findViewById(R.id.left_image);
		titleView = (TextView) findViewById(R.id.title);
		rightLayout = findViewById(R.id.right_layout);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setLeftImageResource(int resId) {
		leftImage.setImageResource(resId);
	}

	public void setLeftLayoutVisibility(int visibility) {
		leftImage.setVisibility(visibility);
	}

	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setLeftLayoutClickListener(OnClickListener listener) {
		leftImage.setOnClickListener(listener);
	}
}
