/*
 * Binds a list of selectable service types, each with a name, an optional visit fee and a
 * checkbox. Tapping the checkbox flips the item's isCheck flag and then asks the hosting
 * NeedTypeActivity to recompute the price. This means the adapter must be built with that activity
 * as its context. The flag lives on the data item, so the checked state survives view recycling.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.NeedTypeActivity;
import com.example.quanbangkeji.R;

public class RightAdapter2 extends MyBaseAdapter<UserInfo> {

	public RightAdapter2(Context context) {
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
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.need_bean_cb);
			// The checkbox also carries the holder as its tag, which gives code reached through
			// the checkbox access to the other views in the row.
			viewHolder.cb.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getTitle());
		// A null price hides the fee line. A non-null price is shown inside the fixed fee text, so
		// a price of 50 fills the %s with "50".
		if (info.getPrice()!=null) {
			viewHolder.price.setText(String.format("(上门维修费用%s元)",  info.getPrice()));
			viewHolder.price.setVisibility(View.VISIBLE);
		}else{
			viewHolder.price.setVisibility(View.GONE);
		}
		
		// The checkbox is reset from the item's flag on every bind, so a recycled row never shows
		// the previous item's state.
		viewHolder.cb.setChecked(info.isCheck());
		viewHolder.cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is toggled first and GetPrice is called afterwards, so the activity
				// totals the items with the new state already applied. The cast fails with
				// ClassCastException if the context is not a NeedTypeActivity.
				if (info.isCheck) {
					info.isCheck=false;
					((NeedTypeActivity)context).GetPrice();
				}else{
					info.isCheck=true;
					((NeedTypeActivity)context).GetPrice();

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
