/*
 * Replacement (stubs/sdk) for the drop-down filter menu library, which no registry serves. A row of
 * column titles; a tap on a title opens that column's rows in a list under it, and a tap on a row
 * shows the row in the title, closes the list and tells the OnMenuSelectedListener. The list opens
 * in the menu's own bounds, so a layout lets the menu lie over the content it filters.
 */
package com.jayfang.dropdownmenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DropDownMenu extends LinearLayout {
	private int mMenuCount, mShowCount, mMenuTitleTextSize, mMenuTitleTextColor, mMenuListTextSize,
			mMenuListTextColor, mMenuBackColor, mMenuPressedBackColor, mMenuPressedTitleTextColor, mCheckIcon,
			mUpArrow, mDownArrow, mMenuListBackColor, mMenuListSelectorRes, mMenuListPressTextColor, mArrowMarginTitle;
	private boolean showCheck, showDivider;
	private List<String[]> mMenuItems = new ArrayList<String[]>();
	private OnMenuSelectedListener listener;
	private final LinearLayout titles;
	private final ListView list;
	private String[] defaultTitles;
	private int[] checked;
	/** The column whose rows are open, or -1. */
	private int open = -1;

	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		titles = new LinearLayout(context);
		addView(titles, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));
		list = new ListView(context);
		list.setVisibility(GONE);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int column = open;
				checked[column] = position;
				((TextView) titles.findViewWithTag(column)).setText(mMenuItems.get(column)[position]);
				close();
				if (listener != null) {
					listener.onSelected(view, position, column);
				}
			}
		});
	}

	private int dp(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/** One title a column, each followed by a divider when asked for. */
	public void setDefaultMenuTitle(String[] strings) {
		defaultTitles = strings;
		titles.removeAllViews();
		titles.setBackgroundColor(mMenuBackColor);
		checked = new int[mMenuCount];
		for (int i = 0; i < mMenuCount; i++) {
			final int column = i;
			TextView title = new TextView(getContext());
			title.setTag(i);
			title.setText(i < strings.length ? strings[i] : "");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuTitleTextSize);
			title.setTextColor(mMenuTitleTextColor);
			title.setCompoundDrawablePadding(mArrowMarginTitle);
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDownArrow, 0);
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (open == column) {
						close();
					} else {
						open(column);
					}
				}
			});
			titles.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			if (showDivider && i < mMenuCount - 1) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.LTGRAY);
				titles.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
			}
		}
	}

	private void open(final int column) {
		close();
		open = column;
		TextView title = (TextView) titles.findViewWithTag(column);
		title.setTextColor(mMenuPressedTitleTextColor);
		title.setBackgroundColor(mMenuPressedBackColor);
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, mUpArrow, 0);
		String[] rows = column < mMenuItems.size() && mMenuItems.get(column) != null ? mMenuItems.get(column) : new String[0];
		list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				boolean check = position == checked[column];
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMenuListTextSize);
				row.setTextColor(check ? mMenuListPressTextColor : mMenuListTextColor);
				row.setCompoundDrawablesWithIntrinsicBounds(0, 0, check && showCheck ? mCheckIcon : 0, 0);
				return row;
			}
		});
		list.setBackgroundColor(mMenuListBackColor);
		list.setSelector(mMenuListSelectorRes);
		list.getLayoutParams().height = rows.length > mShowCount ? dp(48) * mShowCount : LayoutParams.WRAP_CONTENT;
		list.setVisibility(VISIBLE);
	}

	private void close() {
		if (open >= 0) {
			TextView title = (TextView) titles.findViewWithTag(open);
			title.setTextColor(mMenuTitleTextColor);
			title.setBackgroundColor(mMenuBackColor);
			title.setCompoundDrawablesWithIntrinsicBounds(0, 0, mDownArrow, 0);
		}
		open = -1;
		list.setVisibility(GONE);
	}

	/** Each column's rows, in column order; a null column has no rows. */
	public void setmMenuItems(List<String[]> items) {
		mMenuItems = items;
	}

	public void setMenuSelectedListener(OnMenuSelectedListener listener) {
		this.listener = listener;
	}

	public void setmMenuCount(int count) {
		mMenuCount = count;
	}

	/** The most rows shown at once; more rows scroll. */
	public void setmShowCount(int count) {
		mShowCount = count;
	}

	public void setShowCheck(boolean show) {
		showCheck = show;
	}

	public void setShowDivider(boolean show) {
		showDivider = show;
		retitle();
	}

	/** Builds the titles again when a setting they show changes after they were built. */
	private void retitle() {
		if (defaultTitles != null) {
			setDefaultMenuTitle(defaultTitles);
		}
	}

	public void setmMenuTitleTextSize(int sp) {
		mMenuTitleTextSize = sp;
	}

	public void setmMenuTitleTextColor(int color) {
		mMenuTitleTextColor = color;
	}

	public void setmMenuListTextSize(int sp) {
		mMenuListTextSize = sp;
	}

	public void setmMenuListTextColor(int color) {
		mMenuListTextColor = color;
	}

	public void setmMenuBackColor(int color) {
		mMenuBackColor = color;
	}

	public void setmMenuPressedBackColor(int color) {
		mMenuPressedBackColor = color;
	}

	public void setmMenuPressedTitleTextColor(int color) {
		mMenuPressedTitleTextColor = color;
	}

	public void setmCheckIcon(int drawable) {
		mCheckIcon = drawable;
	}

	public void setmUpArrow(int drawable) {
		mUpArrow = drawable;
	}

	public void setmDownArrow(int drawable) {
		mDownArrow = drawable;
	}

	public void setmMenuListBackColor(int color) {
		mMenuListBackColor = color;
	}

	public void setmMenuListSelectorRes(int drawable) {
		mMenuListSelectorRes = drawable;
	}

	public void setmMenuListPressTextColor(int color) {
		mMenuListPressTextColor = color;
	}

	/** The gap between a title and its arrow, in pixels. */
	public void setmArrowMarginTitle(int px) {
		mArrowMarginTitle = px;
		retitle();
	}

	public void setIsDebug(boolean debug) {
	}
}
