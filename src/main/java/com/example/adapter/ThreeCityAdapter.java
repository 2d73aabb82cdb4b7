/*
 * Fills each three_layout row with the title of the matching UserInfo, reusing the one-field
 * ViewHolder kept in a recycled row's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

public class ThreeCityAdapter extends MyBaseAdapter<UserInfo> {
	
	public ThreeCityAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 final ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.three_layout, null);
			holder=new ViewHolder();
			holder.title=(TextView) convertView.findViewById(R.id.three_city);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		UserInfo info=getItem(position);
		// Only the title is read from the item, since the holder has no other view to update.
		holder.title.setText(info.getTitle());
		return convertView;
	}
	
	static class ViewHolder{
		private TextView title;
	}
}
