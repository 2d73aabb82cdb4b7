/*
 * Feeds a PagerAdapter from a caller-built list of ImageViews. instantiateItem adds the page's
 * ImageView to the container and returns that same view as the page key, so isViewFromObject can
 * compare by reference. destroyItem removes that view again, and getCount reads the list size on
 * every call.
 */
package com.example.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class LoadAdapter extends PagerAdapter {
	private List<ImageView> daList;
	private Context context;

	public LoadAdapter(Context context, List<ImageView> daList) {
		this.context=context;
		this.daList=daList;
	}

	@Override
	public int getCount() {
		return daList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(daList.get(position));
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(daList.get(position));
		// Returning the view itself as the key is what makes the reference check in
		// isViewFromObject match.
		return daList.get(position);
	}
}
