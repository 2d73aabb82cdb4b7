/*
 * Binds each UserInfo to a touser_layout_bean row with name, order number, title, count, time and
 * an icon. It uses the same par_show_* ids as ToSerAdapter but looks up only des1, des3 and des4,
 * so this adapter never binds des or des2. A recycled row reuses the ViewHolder stored in its tag.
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

public class ToUserAdapter extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	public ToUserAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.touser_layout_bean,null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.par_show_name);
			holder.des1=(TextView) convertView.findViewById(R.id.par_show_des1);
			holder.des3=(TextView) convertView.findViewById(R.id.par_show_des3);
			holder.des4=(TextView) convertView.findViewById(R.id.par_show_des4);
			holder.time=(TextView) convertView.findViewById(R.id.par_show_time);
			holder.bigtouxiang=(CircleImageView) convertView.findViewById(R.id.par_show_bigicon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		UserInfo info=getItem(position);
		holder.name.setText(info.getName());
		// des1, des3 and des4 take the order number, title and count. This is the same pairing
		// ToSerAdapter uses for these ids.
		holder.des1.setText(info.getDingdanhao());
		holder.des3.setText(info.getTitle());
		holder.des4.setText(info.getCount());
		holder.time.setText(info.getTime());
		// The icon URL goes to the shared ImageLoader with the default options, so it loads
		// asynchronously after the row is returned.
		imageLoader.displayImage(info.getIcon(), holder.bigtouxiang, options);
		return convertView;
	}
	
	static class ViewHolder{
		private TextView name,time,des1,des3,des4;
		private CircleImageView bigtouxiang;
	}

}
