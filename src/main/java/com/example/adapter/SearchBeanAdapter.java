/*
 * Binds search results as rows showing a name, a price line and a remote icon loaded through the
 * shared ImageLoader. The view holder is created once per inflated row and then reused from the
 * row's tag. Every bind overwrites all three views, so recycled rows keep nothing from the
 * previous item.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchBeanAdapter extends MyBaseAdapter<UserInfo> {

	/**
	 * The singleton loader and the default options are shared with the app's other list adapters.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	public SearchBeanAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.search_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.search_bean_name);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.search_bean_count);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.search_bean_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = getItem(position);
		viewHolder.title.setText(info.getName());
		// The price is passed to %s without a null check, so a missing price shows up as the text
		// "null" after the label.
		viewHolder.count.setText(String.format("价格:%s",  info.getPrice()));
		// displayImage is called on every bind, including for recycled views, so the loader
		// retargets the ImageView to the current item's URL.
		imageLoader.displayImage(info.getIcon(), viewHolder.icon,options);
		return convertView;
	}

	static class ViewHolder {
		private TextView title;
		private TextView count;
		private ImageView icon;
	}

}
