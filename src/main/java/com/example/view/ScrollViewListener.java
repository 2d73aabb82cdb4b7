package com.example.view;

/** Told the new vertical scroll position of an ObservableScrollView. */
public interface ScrollViewListener {
	void onScrollChanged(int scrollY);
}
