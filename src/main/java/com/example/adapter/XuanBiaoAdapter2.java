/*
 * Fills product-comment rows from small_bean_layout1 with commenter name, time, message and a
 * round avatar drawn in a CircleImageView. It follows the same ViewHolder recycling as the other
 * adapters, and it shows a trailing marker on the name only for items whose ismyself flag is true.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
  * @描述 商品评论用的适配器
  *
  */
public class XuanBiaoAdapter2 extends MyBaseAdapter<UserInfo> {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options =  MyApplication.defaultOptions();

	/**
	 * Holds the row's child views; the avatar is typed as CircleImageView, so the icon view in
	 * small_bean_layout1 must be that class or the cast fails.
	 */
	static class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView liuyan;
		private CircleImageView bigtouxiang;
	}

	public XuanBiaoAdapter2(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.small_bean_layout1, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.small_bean_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.small_bean_time);
			holder.liuyan = (TextView) convertView
					.findViewById(R.id.small_bean_huifu);
			holder.bigtouxiang = (CircleImageView) convertView
					.findViewById(R.id.small_bean_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserInfo u = getItem(position);
		// The flag is read from the item fetched once above. The else branch removes the marker so
		// that a reused row from the user's own comment does not carry it over.
		if (u.ismyself) {
			Drawable rightDrawable = context.getResources().getDrawable(
					R.drawable.ismy);
			// Bounds must be given explicitly because setCompoundDrawables uses them as is; the
			// minimum size keeps the icon at its natural dimensions.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
					rightDrawable.getMinimumHeight());
			holder.name.setCompoundDrawables(null, null, rightDrawable, null);
		} else {
			holder.name.setCompoundDrawables(null, null, null, null);
		}
		
		holder.name.setText(u.getName());
		holder.time.setText(u.getTime());
		holder.liuyan.setText(u.getContent());
		// The image loader binds the request to this ImageView, so a later request for the same
		// view supersedes an earlier one still in flight.
		imageLoader.displayImage(u.getIcon(), holder.bigtouxiang, options);
		return convertView;
	}

}
