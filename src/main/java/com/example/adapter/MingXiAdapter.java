/*
 * Binds UserInfo entries into rows of time, title and amount, colours the amount by whether it
 * contains a plus sign, and plays a load animation the first time each position is displayed. The
 * constructor loads the animation and creates the per-position map that getView checks and
 * updates.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 明细
 *
 */
public class MingXiAdapter extends MyBaseAdapter<UserInfo> {
	Animation animation;
	private Map<Integer, Boolean> isFrist;// 是否第一次进入

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mingxi_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.time = (TextView) convertView.findViewById(R.id.mingxi_bean_time);
			viewHolder.title = (TextView) convertView.findViewById(R.id.mingxi_bean_shangpin);
			viewHolder.count = (TextView) convertView.findViewById(R.id.mingxi_bean_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserInfo info = getItem(position);

		viewHolder.time.setText(info.getTime());
		viewHolder.title.setText(info.getTitle());
		viewHolder.count.setText(info.getCount());
		// A count containing a plus sign, such as +20, gets the title_bar_back colour, and any
		// other, such as -20, gets text_person_center; both branches set a colour so a recycled
		// row never keeps the previous one.
		if (info.getCount().contains("+")) {
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.title_bar_back));
		} else {
			viewHolder.count.setTextColor(context.getResources().getColor(R.color.text_person_center));
		}
		// A position missing from the map animates once and is then stored as false, so later
		// binds of that position, including after scrolling, skip the animation.
		if (isFrist.get(position) == null || isFrist.get(position)) {
			convertView.startAnimation(animation);
			isFrist.put(position, false);
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView time, title, count;
	}

	public MingXiAdapter(Context context) {
		super(context);
		animation = AnimationUtils.loadAnimation(context, R.anim.woniu_list_item);
		this.isFrist = new HashMap<>();
	}

}
