/*
 * Builds the top tab strip for merchant news: each cell shows an item's title, and the cell whose
 * position equals selectIndex is marked selected and drawn in red while the others use the normal
 * text color. Cell width is computed from the screen width when a cell is first inflated. The
 * selection lives only in selectIndex, which callers change through setSelectIndex before the
 * strip is redrawn.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.Dip2px;
import com.example.util.ScreenUtils;
import com.example.view.HorizontalListView;

/***
  * @描述 商家资讯的顶部适配器
  *
  */
public class ZiXunHeadAdapter extends MyBaseAdapter<UserInfo> {
	/**
	 * -1 matches no position, so no tab is highlighted until setSelectIndex is called.
	 */
	private int selectIndex = -1;
	private ZiXunHeadAdapter adapter = this;
	private HorizontalListView listView;

	static class ViewHolder {
		private TextView title;
	}

	public ZiXunHeadAdapter(Context context,HorizontalListView listView) {
		super(context);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.zixun_head_bean_layout,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.zixun_tuijian);

			// Up to four items share the screen width; beyond that each takes a quarter
			if (adapter.getCount() <= 4) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
				// Screen width minus dip2px of the item count is split evenly. For example, a 1080
				// px screen with 3 items and dip2px returning 9 gives (1080 - 9) / 3 = 357 px per
				// title.
				int ico = (int) ((ScreenUtils.getScreenWidth(context) - Dip2px
					.dip2px(context, adapter.getCount())) * 1.0f/adapter.getCount());
				params.width = ico;
			} else {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.title.getLayoutParams();
				int ico = (int) ((ScreenUtils.getScreenWidth(context) - Dip2px
						.dip2px(context,4.0f)) * 1.0f/4.0f);
				params.width = ico;
			}
			// Width is set only at inflation, so a recycled cell keeps the width computed then
			// even if the item count has changed since.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set both selection and color, so a recycled cell never keeps the highlight
		// of the position it showed before.
		if (position == selectIndex) {
			convertView.setSelected(true);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.red));
		} else {
			convertView.setSelected(false);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.text_person_center));
		}

		UserInfo u = getItem(position);
		holder.title.setText(u.getTitle());
		return convertView;
	}

	/**
	 * Stores the index only. Cells already on screen change only when getView runs for them again.
	 */
	public void setSelectIndex(int i) {
		selectIndex = i;
	}



}
