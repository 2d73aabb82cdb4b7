/*
 * Binds each UserInfo item into a meaasge_bean_layout row showing its title, content and time,
 * reusing recycled rows through a ViewHolder stored in the row's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

/**
 * 消息
 *
 */
public class MessageAdapter extends MyBaseAdapter<UserInfo> {
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.meaasge_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.mess_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.mess_content1);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.mess_time1);
			// Storing the holder on the row lets recycled views skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserInfo info = getItem(position);

		viewHolder.title.setText(info.getTitle());
		viewHolder.content.setText(info.getContent());
		viewHolder.time.setText(info.getTime());
		return convertView;
	}

	static class ViewHolder {
		private TextView title, content, time;
	}

	public MessageAdapter(Context context) {
		super(context);
	}

}
