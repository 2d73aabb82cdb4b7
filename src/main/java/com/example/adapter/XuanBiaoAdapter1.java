/*
 * Binds UserInfo comment entries to small_bean_layout rows, each showing name, time, message text
 * and an avatar loaded through Universal Image Loader. getView inflates a row only when no
 * recycled view is passed in, and keeps the row's views in a ViewHolder stored as its tag. It then
 * rewrites every view on each call, so a reused row never shows values left over from the item it
 * held before.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

/***
  * @描述 委托招票的评论的适配器
  *
  */
public class XuanBiaoAdapter1 extends MyBaseAdapter<UserInfo> {
	
	/**
	 * The singleton loader and the app-wide default display options are used for every avatar this
	 * adapter requests.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options =  MyApplication.defaultOptions();
	private XuanBiaoAdapter1 adapter1=this;

	/**
	 * Caches the four child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView liuyan;
		private ImageView bigtouxiang;
	}

	public XuanBiaoAdapter1(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout's root layout params are not applied;
			// the list supplies its own.
			convertView = inflater.inflate(R.layout.small_bean_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.small_bean_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.small_bean_time);
			holder.liuyan = (TextView) convertView
					.findViewById(R.id.small_bean_huifu);
			holder.bigtouxiang = (ImageView) convertView .findViewById(R.id.small_bean_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo u = getItem(position);
		// adapter1 is this same adapter, so this reads the same item as u. The marker is set or
		// cleared on every call so that a recycled row does not keep the icon from an earlier
		// item.
		if (adapter1.getItem(position).ismyself) {
			Drawable rightDrawable = context.getResources().getDrawable(R.drawable.ismy);
			// setCompoundDrawables draws with the drawable's current bounds, so they are set to
			// its minimum size first; without bounds the icon would not appear.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			holder.name.setCompoundDrawables(null, null, rightDrawable, null);
		}else{
			holder.name.setCompoundDrawables(null, null, null, null);
		}
		holder.name.setText(u.getName());
		holder.time.setText(u.getTime());
		holder.liuyan.setText(u.getContent());
		imageLoader.displayImage(u.getIcon(), holder.bigtouxiang, options);
		return convertView;
	}

}
