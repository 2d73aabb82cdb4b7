/*
 * Adds nothing to LeftAdapter1: the constructor passes the context and ListView straight to it.
 */
package com.example.adapter;

import android.content.Context;
import android.widget.ListView;

/**
 * 左侧分类列表：与LeftAdapter1相同（分类名，选中的一行白底、红字并显示标记）。
 */
public class LeftAdapter extends LeftAdapter1 {

	public LeftAdapter(Context context, ListView listView) {
		super(context, listView);
	}
}
