/*
 * Supplies grid cells for a list of ImageInfo items. Each cell shows a square image one third of
 * the screen width wide, plus the item's name, and tapping the cell opens ShangChengListActivity
 * for that item's id. Cells are recycled: the ViewHolder is stored as the view's tag, and the
 * image size is set only once, when a view is first inflated.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.ShangChengListActivity;
import com.example.util.ScreenUtils;
import com.example.view.ClickLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	List<ImageInfo> daList;
	LayoutInflater inflater;
	Context mContext;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options= MyApplication.defaultOptions();
	public GridViewAdapter(Context context, List<ImageInfo> daList) {
		inflater = LayoutInflater.from(context);
		this.daList = daList;
		mContext = context;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells and does not throw.
		return daList == null ? 0 : daList.size();
	}

	@Override
	public Object getItem(int i) {
		return daList == null ? null : daList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The id is just the position, so ids are not stable across changes to the list.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Inflation and sizing happen only when the grid has no recycled view to offer. A recycled
		// view already carries its holder and its resized image.
		if (view == null) {
			view = inflater.inflate(R.layout.sp_gridview_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) view.findViewById(R.id.sp_bean_img);
			viewHolder.title=(TextView)view.findViewById(R.id.sp_bean_title);
			viewHolder.clickLinearLayout=(ClickLinearLayout)view.findViewById(R.id.click);
			// The cast requires the image's parent in sp_gridview_bean_layout to be a
			// RelativeLayout. For a screen width of 1080, the int product 1080 is divided by 3.0f
			// to give 360.0, which truncates to 360 for both sides, making the image square.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.touxiang.getLayoutParams();
			layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 1 / 3.0f);
			layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * 1 / 3.0f);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final ImageInfo info = daList.get(i);
		// The name is always set. The image is loaded only when the icon is non-null; otherwise
		// the cell's image is cleared.
		viewHolder.title.setText(info.getName());
		if (info.getIcon() != null) {
			imageLoader.displayImage(info.getIcon(), viewHolder.touxiang,options);
			viewHolder.title.setText(info.getName());
			Log.e("main","我也不知道"+info.getIcon()+"========="+info.getTitle());
			Log.e("main","我也不知道AAAA"+info.getName());

		} else {
			imageLoader.displayImage(null, viewHolder.touxiang, options);
		}
		// The listener is replaced on every bind, so a recycled cell opens the item now at this
		// position rather than the one it showed before.
		viewHolder.clickLinearLayout.setClickListener(new ClickLinearLayout.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The receiving activity reads the item id under the key "fatherid".
				mContext.startActivity(new Intent(mContext, ShangChengListActivity.class).putExtra("fatherid",info.getId()));
			}
		});
		return view;
	}

	static class ViewHolder {
		private  ImageView touxiang;
		private TextView  title;
		private ClickLinearLayout clickLinearLayout;

	}
}
