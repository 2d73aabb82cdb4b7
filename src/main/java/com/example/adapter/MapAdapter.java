/*
 * Binds UserInfo entries into rows that show an address, a type, an order count, an area, a
 * numeric score with five star images, and an icon loaded through the image loader. The type text
 * picks the container: 二手市场 items show linear_type_ershou, all others linear_type. The score
 * string is parsed as a double and mapped to full, half and empty star drawables. Each position
 * plays the shared animation the first time it is shown. The isFrist map and the animation come
 * from the base adapter, since they are not declared in this class.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MapAdapter extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.map_bean_name);
			viewHolder.gongsi = (TextView) convertView.findViewById(R.id.map_bean_gongsi);
			viewHolder.count = (TextView) convertView.findViewById(R.id.map_bean_count);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.map_bean_icon);
			viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.map_bean_cb2);
			viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.map_bean_cb1);
			viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.map_bean_cb3);
			viewHolder.icon4 = (ImageView) convertView.findViewById(R.id.map_bean_cb4);
			viewHolder.icon5 = (ImageView) convertView.findViewById(R.id.map_bean_cb5);
			viewHolder.text_score = (TextView) convertView.findViewById(R.id.map_bean_cb6);
			viewHolder.linear_type = (LinearLayout) convertView.findViewById(R.id.linear_type);
			viewHolder.linear_type_ershou = (LinearLayout) convertView.findViewById(R.id.linear_type_ershou);
			viewHolder.text_type = (TextView) convertView.findViewById(R.id.type);
			viewHolder.text_quyu = (TextView) convertView.findViewById(R.id.map_bean_quyu);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A position absent from the map, or still marked true, animates once and is then marked
		// false, so scrolling back to it does not replay the animation.
		if (isFrist.get(position) == null || isFrist.get(position)) {
			convertView.startAnimation(animation);
			isFrist.put(position, false);
		}
		UserInfo info = getItem(position);

		viewHolder.gongsi.setText(info.getAddress());
		viewHolder.text_type.setText(info.getType());
		viewHolder.count.setText(String.format("接单数：%s", info.getCount()));
		viewHolder.text_quyu.setText(String.format("区域：%s", info.getQuyu()));
		// Score text is the raw count1 string with 分 appended, so 4.5 becomes 4.5分.
		viewHolder.text_score.setText(new StringBuilder().append(info.getCount1()).append("分").toString());
		imageLoader.displayImage(info.getIcon(), viewHolder.icon, options);
		// The choice uses the type text just written to the view, trimmed of surrounding spaces.
		if (viewHolder.text_type.getText().toString().trim().equals("二手市场")) {
			viewHolder.linear_type.setVisibility(View.GONE);
			viewHolder.linear_type_ershou.setVisibility(View.VISIBLE);
			viewHolder.title.setText(info.getTitle());
		} else {
			if (info.getTitle().length() == 1) {
				viewHolder.title.setText(info.getTitle());
			} else if (info.getTitle().length() == 2) {
				viewHolder.title.setText(info.getTitle());
			} else if (info.getTitle().length() == 3) {
				viewHolder.title.setText(info.getTitle());
			} else if (info.getTitle().length() == 4) {
				viewHolder.title.setText(info.getTitle());
			} else if (info.getTitle().length() == 5) {
				viewHolder.title.setText(info.getTitle());
			} else if (info.getTitle().length() >= 6) {
				viewHolder.title.setText(info.getTitle());
			}
			// Both containers get their visibility set in each branch because the row may be
			// recycled from an item of the other kind.
			viewHolder.linear_type.setVisibility(View.VISIBLE);
			viewHolder.linear_type_ershou.setVisibility(View.GONE);
		}
		// 设置星星评分
		if (Double.parseDouble(info.getCount1()) % 1 == 0) {
			if ((int) Double.parseDouble(info.getCount1()) == 0) {
				viewHolder.icon1.setImageResource(R.drawable.baixing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if ((int) Double.parseDouble(info.getCount1()) == 1) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if ((int) Double.parseDouble(info.getCount1()) == 2) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if ((int) Double.parseDouble(info.getCount1()) == 3) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if ((int) Double.parseDouble(info.getCount1()) == 4) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if ((int) Double.parseDouble(info.getCount1()) == 5) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.heixing);
			}
		} else {
			// Fractional scores fill the whole stars below them and put banxing on the next one:
			// 3.5 lies between 3 and 4, giving heixing on icon1 to icon3, banxing on icon4 and
			// baixing on icon5.
			double score = Double.parseDouble(info.getCount1());
			if (score > 0 && score < 1) {
				viewHolder.icon1.setImageResource(R.drawable.banxing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if (score > 1 && score < 2) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.banxing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if (score > 2 && score < 3) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.banxing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if (score > 3 && score < 4) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.banxing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if (score > 4 && score < 5) {
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.banxing);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views, found once at inflation; icon1 to icon5 are the stars the score logic
	 * fills from first to fifth.
	 */
	static class ViewHolder {
		private TextView title, gongsi, count, text_type, text_quyu,text_score;
		private ImageView icon, icon1, icon2, icon3, icon4, icon5;
		private LinearLayout linear_type, linear_type_ershou;
	}

	public MapAdapter(Context context) {
		super(context);
	}

}
