/*
 * A custom title bar that inflates its layout into itself and is configured by one initTitleBar
 * call. The constructor looks up the four child views only outside the layout editor, so
 * initTitleBar depends on running in the app.
 */
package com.example.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.quanbangkeji.R;

public class TitleBar extends LinearLayout {

	private TextView centerTitle;
	private TextView rightTitle;
	private ImageView rightTitle2; 
	private ImageView leftTitle;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.titlebar_layout, this);

		if (!isInEditMode()) {
			centerTitle = (TextView) findViewById(R.id.center_titltbar);
			rightTitle = (TextView) findViewById(R.id.right_titltbar);
			rightTitle2 =  (ImageView) findViewById(R.id.right_titlebar2);
			leftTitle = (ImageView) findViewById(R.id.Left_titlebar);
		}
	}

	/**
	 * One listener serves every visible control, so it has to tell them apart by view. Passing -1
	 * for either image id, or an empty right text, hides that control.
	 */
	public void initTitleBar(int leftId, String centerId, String rightId,int rightId2,
			View.OnClickListener Listenr) {
		centerTitle.setText(centerId);		
		if(leftId == -1){
			// INVISIBLE keeps the left slot's space in the layout.
			leftTitle.setVisibility(View.INVISIBLE);
		} else {
			leftTitle.setImageResource(leftId);
			leftTitle.setVisibility(View.VISIBLE);
			leftTitle.setOnClickListener(Listenr);
		}
		if("".equals(rightId)) {
			rightTitle.setVisibility(View.INVISIBLE);
		}else {
			rightTitle.setText(rightId);
			rightTitle.setVisibility(View.VISIBLE);
			rightTitle.setOnClickListener(Listenr);
		}
		if(rightId2==-1)
		{
			rightTitle2.setVisibility(View.GONE);
		}else {
			rightTitle2.setImageResource(rightId2);
			rightTitle2.setVisibility(View.VISIBLE);
			// A right image takes precedence, so the right text is set to GONE even if it was just
			// shown above.
			rightTitle.setVisibility(View.GONE);
			rightTitle2.setOnClickListener(Listenr);
		}
	}




}
