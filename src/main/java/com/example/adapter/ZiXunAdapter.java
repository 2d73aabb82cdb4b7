/*
 * Binds news or industry-update items to zixun_bean_layout rows showing title, the content as a
 * description, time and an optional picture. Rows are recycled through a ViewHolder kept in the
 * view tag, and each bind rewrites all three texts and resets the picture.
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

/**
  *
  * @描述  资讯或行业动态的适配器
  *
  */

public class ZiXunAdapter extends MyBaseAdapter<UserInfo> {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options =  MyApplication.defaultOptions();
	
	/**
	 * Caches the title, description, time and picture views of one inflated row.
	 */
	static class ViewHolder {
		private TextView title;
		private TextView des;
		private TextView time;
		private ImageView icon;
	}

	public ZiXunAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zixun_bean_layout, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.zixun_bean_name);
			holder.des = (TextView) convertView.findViewById(R.id.zixun_bean_des);
			holder.time = (TextView) convertView.findViewById(R.id.zixun_bean_time);
			holder.icon = (ImageView) convertView.findViewById(R.id.zixun_bean_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfo u=getItem(position);
		holder.title.setText(u.getTitle());
		holder.des.setText(u.getContent());
		holder.time.setText(u.getTime());
		// The image is loaded only when an icon URL is present; with none, the ImageView is
		// cleared.
		if (u.getIcon()!=null) {
			// Only a null URL takes the else branch; an empty string still goes to displayImage.
			imageLoader.displayImage(u.getIcon(), holder.icon, options);
		} else {
			// Cancels any load still pending on this ImageView for an earlier item, so a late
			// download cannot land on a row that now has no picture. Clearing the drawable
			// afterwards removes the image already shown.
			imageLoader.cancelDisplayTask(holder.icon);
			holder.icon.setImageDrawable(null);
		}
		return convertView;
	}

}
