/*
 * List adapter that shows one text view per UserInfo, filled from its title, and reuses rows
 * through a ViewHolder kept in each view's tag.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

/** 搜索页分类弹窗的一行：分类名称。 */
public class ShangPinTypeAdapter extends MyBaseAdapter<UserInfo> {

	public ShangPinTypeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pop_type_bean, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.pop_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the title is read. A null title shows as empty text, since TextView treats null as
		// an empty string.
		viewHolder.name.setText(getItem(position).getTitle());
		return convertView;
	}

	private class ViewHolder {
		private TextView name;
	}
}
