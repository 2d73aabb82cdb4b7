/*
 * Shows each UserInfo's content text in a one-TextView row, reusing recycled rows through a
 * ViewHolder kept in the view tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

public class HistoryAdapter extends MyBaseAdapter<UserInfo> {

	public HistoryAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item1, null);
			viewHolder = new ViewHolder();
			viewHolder.indexTv = (TextView) convertView.findViewById(R.id.itemTv1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = getItem(position);
		// Each bind overwrites the text, so a recycled row never keeps the previous item's
		// content.
		viewHolder.indexTv.setText(info.getContent());
		return convertView;
	}

	private class ViewHolder {
		private TextView indexTv ;
	}
}
