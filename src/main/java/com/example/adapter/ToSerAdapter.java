/*
 * Binds each UserInfo to a toser_layout_bean row of seven text fields and an icon loaded by the
 * shared ImageLoader. A recycled row skips inflation and view lookup by reusing the ViewHolder
 * from its tag. Every field is rewritten on each bind, so no text from the previous item remains.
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

public class ToSerAdapter extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	public ToSerAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.toser_layout_bean,null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.par_show_name);
			holder.des=(TextView) convertView.findViewById(R.id.par_show_des);
			holder.des1=(TextView) convertView.findViewById(R.id.par_show_des1);
			holder.des2=(TextView) convertView.findViewById(R.id.par_show_des2);
			holder.des3=(TextView) convertView.findViewById(R.id.par_show_des3);
			holder.des4=(TextView) convertView.findViewById(R.id.par_show_des4);
			holder.time=(TextView) convertView.findViewById(R.id.par_show_time);
			// The icon is looked up as a CircleImageView, so the layout's par_show_bigicon must be
			// of that type or the cast fails.
			holder.bigtouxiang=(CircleImageView) convertView.findViewById(R.id.par_show_bigicon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		UserInfo info=getItem(position);
		holder.name.setText(info.getName());
		// The numbered des views take differently named item fields: content, order number,
		// count1, title and count, in that order. A layout change must keep these pairings.
		holder.des.setText(info.getContent());
		holder.des1.setText(info.getDingdanhao());
		holder.des2.setText(info.getCount1());
		holder.des3.setText(info.getTitle());
		holder.des4.setText(info.getCount());
		holder.time.setText(info.getTime());
		// The icon loads through the shared loader with the app-wide default options.
		imageLoader.displayImage(info.getIcon(), holder.bigtouxiang, options);
		return convertView;
	}
	
	static class ViewHolder{
		private TextView name,des,des1,des2,des3,des4;
		private CircleImageView bigtouxiang;
		private TextView time;
	}

}
