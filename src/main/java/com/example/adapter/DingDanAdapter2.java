/*
 * Shows the goods lines of one order inside the order row's nested list, each with name plus
 * joined attributes, price, quantity and image, reusing rows through a ViewHolder.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.info.DingdanInfo;
import com.example.quanbangkeji.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DingDanAdapter2 extends BaseAdapter{

	LayoutInflater inflater;
	List<DingdanInfo> daList;
	Context mContext;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options= MyApplication.defaultOptions();
	/**
	 * The list is kept by reference and not copied; a null list shows no rows, because getCount
	 * then returns 0.
	 */
	public DingDanAdapter2(Context mContext,List<DingdanInfo> daList){
		this.inflater = LayoutInflater.from(mContext);
		this.daList=daList;
		this.mContext=mContext;
	}
	@Override
	public int getCount() {
		return daList==null?0:daList.size();
	}
	@Override
	public Object getItem(int position) {
		return daList==null?null:daList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id does not stay with an item when the list changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DingdanInfo clothesinfo=(DingdanInfo) getItem(position);
		ViewHolder viewHolder;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.all_bean_layout2, null);
			viewHolder=new ViewHolder();
			viewHolder.name=(TextView) convertView.findViewById(R.id.text_name);
			viewHolder.price=(TextView) convertView.findViewById(R.id.text_price);
			viewHolder.count=(TextView) convertView.findViewById(R.id.text_count);
			viewHolder.bigtouxiang=(ImageView)convertView.findViewById(R.id.img_icon_icon);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		StringBuffer ss=new StringBuffer();
		// Attribute values are appended with no separator, so name Shirt with Red and L shows
		// Shirt(RedL), and no attributes gives Shirt().
		for (int i = 0; i < clothesinfo.getDaValues().size(); i++) {
			ss.append(clothesinfo.getDaValues().get(i).getAttr());
		}
		viewHolder.name.setText(clothesinfo.getName()+"("+ss.toString()+")");
		// Price gets a ￥ prefix and quantity an X prefix, so 20 and 2 become ￥20 and X 2.
		viewHolder.price.setText(String.format("￥%s", clothesinfo.getPrice()));
		viewHolder.count.setText(String.format("X %s", clothesinfo.getCount()));
		// The icon URL is used as given, without the host prefix that the order row adds.
		imageLoader.displayImage(clothesinfo.getIcon(), viewHolder.bigtouxiang,options);
		return convertView;
	}
	static class ViewHolder{
		private TextView name,price,count;
		private ImageView bigtouxiang;
	}
}
