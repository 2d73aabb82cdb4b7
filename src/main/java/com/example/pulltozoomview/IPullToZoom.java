/*
 * Contract for a pull-to-zoom view over a root view of type T: it exposes header, zoom and root
 * views, applies styled attributes and reports its state flags.
 */
package com.example.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
	public View getHeaderView();

	public T getPullRootView();

	public View getZoomView();

	public void handleStyledAttributes(TypedArray paramTypedArray);

	public boolean isHideHeader();

	public boolean isParallax();

	public boolean isPullToZoomEnabled();

	public boolean isZooming();
}
