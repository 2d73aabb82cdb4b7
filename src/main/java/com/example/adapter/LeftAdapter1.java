/*
 * Renders a list of titles where one position, set through load, is highlighted with a white
 * background, a visible marker image and red text. Other rows get the diver_c background, a hidden
 * image and a text color chosen by whether content equals "1".
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

public class LeftAdapter1 extends MyBaseAdapter<UserInfo> {

	/**
	 * Starts at 0, so the first row is highlighted before load is ever called.
	 */
	private int pos = 0;
	private ListView listView;

	public LeftAdapter1(Context context, ListView listView) {
		super(context);
		this.listView = listView;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.city_bean_layout1, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.city1);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img_city1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		
        final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getTitle());
		if (!TextUtils.isEmpty(info.getContent())&&info.getContent().equals("1")) {

			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.title_bar_back));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.text_person_center));
		}
		// Both branches reset background, image visibility and color, because a recycled view may
		// have been the highlighted row before.
		if (pos == position) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			viewHolder.imageView.setVisibility(View.VISIBLE);
			viewHolder.name.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			viewHolder.name.setTextColor(context.getResources().getColor(
					"1".equals(info.getContent()) ? R.color.title_bar_back
							: R.color.text_person_center));
			viewHolder.imageView.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.diver_c));
		}
		return convertView;
	}

	/**
	 * Only stores the index; the new highlight appears when rows are next bound through getView.
	 */
	public void load(int position) {
		this.pos = position;
	}

	static class ViewHolder {
		private TextView name;
		private ImageView imageView;
	}

}
