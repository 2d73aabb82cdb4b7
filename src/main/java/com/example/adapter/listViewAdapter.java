/*
 * Fills product list rows (list_bean_layout) with a title, a price and an icon loaded through the
 * shared ImageLoader. Each bind rewrites the title, the price text and its visibility, and
 * requests the icon, so recycled rows show only the current item's values.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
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
 * @商品列表页面的适配器
 * 
 * 
 */

public class listViewAdapter extends MyBaseAdapter<UserInfo> {
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options =  MyApplication.defaultOptions(); 
	/**
	 * The fields are package-visible; they cache the title, price and icon views of one inflated
	 * row.
	 */
	static class ViewHolder {

		TextView title;// 商品名称
		TextView price;// 商品价格

		ImageView icon;// 商品图标

	}

	public listViewAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_bean_layout,null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.grid_bean_title);
			holder.price = (TextView) convertView.findViewById(R.id.grid_bean_price);
			holder.icon = (ImageView) convertView.findViewById(R.id.grid_bean_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo u = getItem(position);
			holder.title.setText(u.getTitle());
			// The text is set before the check, so an empty price still gets "￥" but the view is
			// then hidden; a price of "25" shows as "￥25".
			holder.price.setText(String.format("￥%s", u.getPrice()));
			// TextUtils.isEmpty is true for both null and the empty string, so either one hides
			// the price.
			if (!TextUtils.isEmpty(u.getPrice())) {
				holder.price.setVisibility(View.VISIBLE);
			}else{
				holder.price.setVisibility(View.GONE);
			}
			// The icon is requested even for a null or empty URL; what then shows is governed by
			// the shared display options.
			imageLoader.displayImage(u.getIcon(),holder.icon,options);
		return convertView;
	}

}
