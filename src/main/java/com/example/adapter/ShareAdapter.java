/*
 * Binds each UserInfo to a share_bean_layout row showing name, time, content text, a price with a
 * 分 suffix, and an icon loaded through Universal Image Loader. A recycled row reuses the
 * ViewHolder kept in its tag, so each bind overwrites all four texts and requests the image again.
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

public class ShareAdapter extends MyBaseAdapter<UserInfo> {
	/**
	 * Every row's icon goes through the shared ImageLoader singleton and the app-wide default
	 * display options.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	public ShareAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.share_bean_layout,null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.share_name);
			holder.time=(TextView) convertView.findViewById(R.id.share_time);
			holder.jieshi=(TextView) convertView.findViewById(R.id.share_jieshi);
			holder.price=(TextView) convertView.findViewById(R.id.share_danjia);
			holder.bigtouxiang=(ImageView) convertView.findViewById(R.id.share_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserInfo info=getItem(position);
		holder.name.setText(info.getName());
		holder.time.setText(info.getTime());
		holder.jieshi.setText(info.getContent());
		// A price of 30 shows as "30分", and %s renders a null price as "null".
		holder.price.setText(String.format("%s分", info.getPrice()));
		// Each bind asks for the current item's icon on the recycled ImageView.
		imageLoader.displayImage(info.getIcon(), holder.bigtouxiang, options);
		return convertView;
	}
	
	static class ViewHolder{
		private TextView name,time,jieshi,price;
		private ImageView bigtouxiang;
	}

}
