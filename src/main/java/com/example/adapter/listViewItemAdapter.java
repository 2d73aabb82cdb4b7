/*
 * Binds mall items to sp_gridview_bean_layout2 rows, each a title above an icon stretched to the
 * screen width. The title and the icon are each hidden when the item has no value for them, and
 * the icon is fetched through the shared ImageLoader only when a URL exists.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * @商城的适配器
 * 
 * 
 */

public class listViewItemAdapter extends MyBaseAdapter<UserInfo> {
	
	/**
	 * Same singleton loader and default display options as the other list adapters.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options =  MyApplication.defaultOptions(); 
	static class ViewHolder {

		TextView title;// 商品名称

		ImageView icon;// 商品图标

	}

	public listViewItemAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sp_gridview_bean_layout2,null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.sp_grid_bean_title);
			holder.icon = (ImageView) convertView.findViewById(R.id.sp_grid_bean_icon);
			// New LayoutParams replace the icon's XML params: width becomes the full screen width
			// in pixels, height wraps the image, and any margins or weight from the layout file
			// are dropped. This runs once per inflation, since the screen width does not depend on
			// the item.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ScreenUtils.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.icon.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo u = getItem(position);
			// The title is set even when empty; the check below then hides it in that case.
			holder.title.setText(u.getTitle());
			if (!TextUtils.isEmpty(u.getTitle())) {
				holder.title.setVisibility(View.VISIBLE);
			}else{
				holder.title.setVisibility(View.GONE);
			}
			// A null or empty URL hides the icon without starting a load. Visibility is set in
			// both branches, so a reused row always matches the current item.
			if (!TextUtils.isEmpty(u.getIcon())) {
				holder.icon.setVisibility(View.VISIBLE);
				imageLoader.displayImage(u.getIcon(),holder.icon,options);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
			
		return convertView;
	}

}
