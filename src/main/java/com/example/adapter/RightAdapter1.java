/*
 * Binds a fixed grid of entry tiles, each showing an image and an optional title, and sends a tap
 * to a screen chosen by the tile's position. getView inflates a cell only when there is no
 * recycled view to reuse. It sizes the image once per inflated cell, then rebinds the image, the
 * title and a fresh click listener on every call. Tile images come either from a URL loaded by the
 * shared ImageLoader or from a bitmap already held in the ImageInfo.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.ImageInfo;
import com.example.quanbangkeji.LastActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.ZiXunActivity;
import com.example.util.Dip2px;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.view.ClickLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Each item's getIcon URL is preferred, and getImageView is used only when that URL is null.
 */
public class RightAdapter1 extends MyBaseAdapter<ImageInfo> {


	/**
	 * Image loading goes through the process-wide ImageLoader singleton with the app's default
	 * display options, so caching is shared with the other adapters that use it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	public RightAdapter1(Context context) {
		super(context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sp_gridview_bean_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView
					.findViewById(R.id.sp_bean_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.sp_bean_title);
			viewHolder.clickLinearLayout = (ClickLinearLayout) convertView
					.findViewById(R.id.click);
			// The image size is set only when a new cell is inflated, because recycled cells
			// already carry it. On a 1080x1920 screen at density 3, the width is 540 and the
			// height is (1920 - 60) / 6 = 310.
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) viewHolder.touxiang.getLayoutParams();
			lp.width=(int)(ScreenUtils.getScreenWidth(context)*1/2.0f);//手机屏幕宽度的一半
			int hight=ScreenUtils.getScreenHeight(context)-Dip2px.dip2px(context, 20);
			lp.height=(int)(hight*1/6.0f);//屏幕高度减去20dp后的1/6
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageInfo info = getItem(position);
		// A null icon falls back to the item's bitmap. Without this branch a recycled cell would
		// keep the previous item's image.
		if (info.getIcon()!=null) {
			
			imageLoader.displayImage(info.getIcon(),viewHolder.touxiang,options);
		}else{
			viewHolder.touxiang.setImageBitmap(info.getImageView());
		}
		
		viewHolder.title.setText(info.getTitle());
		// An empty or null title hides the TextView with GONE instead of leaving a blank line in
		// the cell.
		if (!TextUtils.isEmpty(info.getTitle())) {
			viewHolder.title.setVisibility(View.VISIBLE);
		}else{
			viewHolder.title.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so the position it captures always matches the
		// item shown. Positions 0, 2 and 3 open LastActivity with a name and the ids 6, 7 and 8.
		// Position 1 opens ZiXunActivity and position 4 shows a toast. Any other position does
		// nothing.
		viewHolder.clickLinearLayout.setClickListener(new ClickLinearLayout.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//技术论坛
				if (position==0) {
					context.startActivity(new Intent(context, LastActivity.class).putExtra("name", "技术论坛").putExtra("id", 6));
				}
				//行业资讯
				if (position==1) {
					context.startActivity(new Intent(context, ZiXunActivity.class));
				}
				//人才招聘
				if (position==2) {
					context.startActivity(new Intent(context, LastActivity.class).putExtra("name", "人才招聘").putExtra("id", 7));
				}
				//招投标信息
				if (position==3) {
					context.startActivity(new Intent(context, LastActivity.class).putExtra("name", "招投标信息").putExtra("id", 8));
				}
				if (position==4) {
					ToastUtil.show(context, "此功能还在开发过程中!");
				}
			}
		});

		return convertView;
	}

	/**
	 * The holder is stored as the cell's tag so that recycled cells skip the findViewById lookups.
	 */
	static class ViewHolder {
		private ClickLinearLayout clickLinearLayout;
		private ImageView touxiang;
		private TextView title;
	}

}
