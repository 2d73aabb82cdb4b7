/*
 * Fills a grid with one square image cell for each UserInfo in the list given to the constructor.
 * getView inflates a cell only when no recycled view is offered, and sizes the cell's image once
 * at that point. It keeps a ViewHolder in the view's tag so later binds skip the lookups. Each
 * bind either starts an image load of the item's icon or clears the image.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.Dip2px;
import com.example.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyGridAdapter extends BaseAdapter{
	LayoutInflater inflater;
	Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	List<UserInfo> daList;
	public MyGridAdapter(Context context,List<UserInfo> list) {
		super();
		inflater = LayoutInflater.from(context);
		daList = list;
		mContext = context;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the grid reports no cells.
		return daList == null ? 0 : daList.size();
	}

	@Override
	public Object getItem(int position) {
		return daList == null ? null : daList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.child_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.img_child);
			// three square cells per row, minus the spacing
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.touxiang.getLayoutParams();
			// Example: with a screen width of 1080 and a spacing value of 18, each side is (1080 -
			// 18) / 3 = 354, and integer division drops any remainder. Sizing happens only at
			// inflation, because a recycled cell keeps these params.
			layoutParams.width = (ScreenUtils.getScreenWidth(mContext) - Dip2px.dip2px(mContext, 6.0F))/3;
			layoutParams.height = (ScreenUtils.getScreenWidth(mContext) - Dip2px.dip2px(mContext, 6.0F))/3;
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = daList.get(position);
		if(info.getIcon() != null){
			imageLoader.displayImage(info.getIcon(), viewHolder.touxiang,options);
		}else{
			// With no icon, any load still pending for this recycled cell is cancelled and the
			// image is cleared, so a picture started for an earlier row cannot land in this one.
			imageLoader.cancelDisplayTask(viewHolder.touxiang);
			viewHolder.touxiang.setImageDrawable(null);
		}
		return convertView;
	}
	static class ViewHolder{
		private ImageView touxiang;
	}
}
