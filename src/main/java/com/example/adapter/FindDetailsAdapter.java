/*
 * Fills comment rows with the author's avatar, name, text, time and floor label from each
 * UserInfo, reusing inflated rows through a ViewHolder.
 */
package com.example.adapter;

import android.content.Context;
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

public class FindDetailsAdapter extends MyBaseAdapter<UserInfo> {

	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options=MyApplication.defaultOptions();
	String[] imageUrl=null;
	public FindDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are found only when a row is first inflated; recycled rows bring their
		// holder in the tag.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.pinglun_bean_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView) convertView.findViewById(R.id.find_details_name1);
			viewHolder.des=(TextView) convertView.findViewById(R.id.find_details_des);
			viewHolder.time=(TextView) convertView.findViewById(R.id.find_details_time);
			viewHolder.louceng=(TextView) convertView.findViewById(R.id.find_details_louceng);
			viewHolder.bigtouxiang=(CircleImageView)convertView.findViewById(R.id.find_details_bigicon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		UserInfo info=getItem(position);
		viewHolder.name.setText(info.getName());
		viewHolder.des.setText(info.getContent());
		viewHolder.time.setText(info.getTime());
		// The floor label is the item's id in brackets, so id 3 reads (3楼).
		viewHolder.louceng.setText(String.format("(%s楼)", info.getId()));
		// The avatar loads into a CircleImageView with the app's default display options.
		imageLoader.displayImage(info.getIcon(), viewHolder.bigtouxiang,options);
		return convertView;
	}
	/**
	 * Turns one Unicode code point into a string; code points above U+FFFF, such as 0x1F600, give
	 * a two-char surrogate pair, and an invalid code point makes Character.toChars throw
	 * IllegalArgumentException.
	 */
	private String getEmojiStringByUnicode(int unicode){   
	    return new String(Character.toChars(unicode));   
	}   
	static class ViewHolder{
		private CircleImageView bigtouxiang;
		private TextView name,des,time,louceng;
	}
	
}
