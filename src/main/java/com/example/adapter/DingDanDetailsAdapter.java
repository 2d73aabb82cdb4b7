/*
 * Fills the goods rows of an order's detail view with each UserInfo's name, price, quantity and
 * image, reusing inflated rows through a ViewHolder.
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

public class DingDanDetailsAdapter extends MyBaseAdapter<UserInfo> {

	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options=MyApplication.defaultOptions();
	public DingDanDetailsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row brings its holder in the tag, so the child views are looked up only when
		// a row is first inflated.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.dd_bean_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView) convertView.findViewById(R.id.text_name);
			viewHolder.price=(TextView) convertView.findViewById(R.id.text_price);
			viewHolder.count=(TextView) convertView.findViewById(R.id.text_count);
			viewHolder.bigtouxiang=(ImageView)convertView.findViewById(R.id.img_icon_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		UserInfo info=getItem(position);
		viewHolder.name.setText(info.getName());
		// Price shows as ￥ plus the value and count as X plus the value, so 15 and 3 become ￥15
		// and X 3.
		viewHolder.price.setText(String.format("￥%s", info.getPrice()));
		viewHolder.count.setText(String.format("X %s", info.getCount()));
		// The icon string goes to the image loader unchanged.
		imageLoader.displayImage(info.getIcon(), viewHolder.bigtouxiang,options);
		return convertView;
	}

	static class ViewHolder{
		private TextView name,price,count;
		private ImageView bigtouxiang;
	}
	
}
