/*
 * Binds the same selectable service-type rows as the NeedTypeActivity list, with the same layout,
 * fee text and checkbox. The difference is that a tap only flips the item's isCheck flag and
 * notifies no one. Whoever holds the list must read the flags later to learn which items are
 * selected.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

public class RightAdapter3 extends MyBaseAdapter<UserInfo> {

	public RightAdapter3(Context context) {
		super(context);

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.need_grid_bean,
					null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.need_bean_name);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.need_bean_price);
			// The holder is stored on both the checkbox and the row, matching the other adapter
			// that uses this layout.
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.need_bean_cb);
			viewHolder.cb.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getTitle());
		if (info.getPrice()!=null) {
			viewHolder.price.setText(String.format("(上门维修费用%s元)",  info.getPrice()));
			viewHolder.price.setVisibility(View.VISIBLE);
		}else{
			viewHolder.price.setVisibility(View.GONE);
		}
		
		// The checkbox is rebound from the item on every call, because a recycled row would
		// otherwise keep the previous item's checked state.
		viewHolder.cb.setChecked(info.isCheck());
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the data item changes here. The checkbox updates its own display, so no
				// notifyDataSetChanged is needed to keep row and flag in step.
				if (info.isCheck) {
					info.isCheck=false;
				}else{
					info.isCheck=true;
				}
			}
		});

		return convertView;
	}
	public static class ViewHolder {
		private TextView name;
		private TextView price;
		public CheckBox cb;
	}

}
