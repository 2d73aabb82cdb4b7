/*
 * Shows each UserInfo as a rating row: time, content, the title followed by dashes, the count
 * text, and five star images. The count string is parsed as a number and decides how many leading
 * stars use the heixing image, with the rest using baixing. Rows are recycled through a ViewHolder
 * kept in the view tag, so every bind has to set each view again.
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

public class PingLunAdapter extends MyBaseAdapter<UserInfo>{
	protected Context mcContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	public PingLunAdapter(Context context) {
		super(context);
		mcContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.book_child_pingjia, null);
			viewHolder = new ViewHolder();
			// The time and name ids come from another package's R class, so the inflated layout
			// needs views with those ids. Otherwise the lookup gives null and binding fails.
			viewHolder.time = (TextView) convertView.findViewById(com.easemob.redpacketui.R.id.time);
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.content = (TextView) convertView.findViewById(R.id.des);
			viewHolder.name = (TextView) convertView.findViewById(com.easemob.redpacketui.R.id.name);
			viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.xing1);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.xing2);
			viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.xing3);
			viewHolder.icon4 = (ImageView) convertView.findViewById(R.id.xing4);
			viewHolder.icon5 = (ImageView) convertView.findViewById(R.id.xing5);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = getItem(position);
		viewHolder.time.setText(info.getTime());
		viewHolder.content.setText(info.getContent());
		// The count is shown as text here and also drives the stars below. It reaches setText as a
		// string, not as a resource id.
		viewHolder.count.setText(info.getCount());
		viewHolder.name.setText(String.format("%s---", info.getTitle()));
		// Integer.parseInt throws NumberFormatException for a non-numeric count, so it must hold a
		// plain integer. Each branch sets all five stars, so a recycled row keeps none of its
		// earlier stars. For example, 3 gives heixing, heixing, heixing, baixing, baixing. Only
		// values 0 to 5 match a branch.
		if(Integer.parseInt(info.getCount()) == 0){
			viewHolder.icon1.setImageResource(R.drawable.baixing);
			viewHolder.icon2.setImageResource(R.drawable.baixing);
			viewHolder.icon3.setImageResource(R.drawable.baixing);
			viewHolder.icon4.setImageResource(R.drawable.baixing);
			viewHolder.icon5.setImageResource(R.drawable.baixing);
		}
		if(Integer.parseInt(info.getCount()) == 1){
			viewHolder.icon1.setImageResource(R.drawable.heixing);
			viewHolder.icon2.setImageResource(R.drawable.baixing);
			viewHolder.icon3.setImageResource(R.drawable.baixing);
			viewHolder.icon4.setImageResource(R.drawable.baixing);
			viewHolder.icon5.setImageResource(R.drawable.baixing);
		}
		if(Integer.parseInt(info.getCount()) == 2){
			viewHolder.icon1.setImageResource(R.drawable.heixing);
			viewHolder.icon2.setImageResource(R.drawable.heixing);
			viewHolder.icon3.setImageResource(R.drawable.baixing);
			viewHolder.icon4.setImageResource(R.drawable.baixing);
			viewHolder.icon5.setImageResource(R.drawable.baixing);
		}
		if(Integer.parseInt(info.getCount()) == 3){
			viewHolder.icon1.setImageResource(R.drawable.heixing);
			viewHolder.icon2.setImageResource(R.drawable.heixing);
			viewHolder.icon3.setImageResource(R.drawable.heixing);
			viewHolder.icon4.setImageResource(R.drawable.baixing);
			viewHolder.icon5.setImageResource(R.drawable.baixing);
		}
		if(Integer.parseInt(info.getCount()) == 4){
			viewHolder.icon1.setImageResource(R.drawable.heixing);
			viewHolder.icon2.setImageResource(R.drawable.heixing);
			viewHolder.icon3.setImageResource(R.drawable.heixing);
			viewHolder.icon4.setImageResource(R.drawable.heixing);
			viewHolder.icon5.setImageResource(R.drawable.baixing);
		}
		// Five fills every star with heixing.
		if(Integer.parseInt(info.getCount()) == 5){
			viewHolder.icon1.setImageResource(R.drawable.heixing);
			viewHolder.icon2.setImageResource(R.drawable.heixing);
			viewHolder.icon3.setImageResource(R.drawable.heixing);
			viewHolder.icon4.setImageResource(R.drawable.heixing);
			viewHolder.icon5.setImageResource(R.drawable.heixing);
		}
		return convertView;
	}

	/**
	 * Holds the row's text views and the five star images, icon1 being the first star.
	 */
	static class ViewHolder{
		private TextView time;
		private TextView count;
		private TextView content;
		private ImageView icon1,icon2,icon3,icon4,icon5;
		private TextView name;
	}
}
