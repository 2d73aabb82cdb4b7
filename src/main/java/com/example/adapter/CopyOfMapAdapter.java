/*
 * Binds service-provider entries to list rows showing a name, address, type, order count, region,
 * icon and a five-star score. Rows are recycled through a tagged holder. The score string picks
 * both the score text and the star images. A one-character score is treated as a whole number of
 * full stars. Any other score is parsed as a decimal, where the last partly filled star becomes a
 * half star. The type text decides whether the standard or the second-hand market section is
 * shown.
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

public class CopyOfMapAdapter extends MyBaseAdapter<UserInfo>{

	/**
	 * The shared loader and the app's default options load every row's icon.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	public CopyOfMapAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.map_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.map_bean_name);
			viewHolder.gongsi = (TextView) convertView.findViewById(R.id.map_bean_gongsi);
			viewHolder.count = (TextView) convertView.findViewById(R.id.map_bean_count);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.map_bean_icon);
			// icon1, the first star filled, is bound to map_bean_cb2 and icon2 to map_bean_cb1, so
			// the fill order follows these fields, not the id numbers.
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

		UserInfo info = getItem(position);
		// Every non-empty title is set as it is, whatever its length, while an empty title matches
		// no branch and leaves a recycled row's previous title.
		if(info.getTitle().length()==1){
			viewHolder.title.setText(info.getTitle());
		}else if(info.getTitle().length()==2){
			viewHolder.title.setText(info.getTitle());
		}else if(info.getTitle().length()==3){
			viewHolder.title.setText(info.getTitle());
		}else if(info.getTitle().length()==4){
			viewHolder.title.setText(info.getTitle());
		}else if(info.getTitle().length()==5){
			viewHolder.title.setText(info.getTitle());
		}else if(info.getTitle().length()>=6){
			viewHolder.title.setText(info.getTitle());
		}
		viewHolder.gongsi.setText(info.getAddress());
		viewHolder.text_type.setText(info.getType());
		// Both labels format their values with %s, so a null value shows as "null".
		viewHolder.count.setText(String.format("接单数：%s", info.getCount()));
		viewHolder.text_quyu.setText(String.format("区域：%s", info.getQuyu()));
		// The raw score string plus "分", for example "3.5分".
		viewHolder.text_score.setText(info.getCount1()+"分");
		
		imageLoader.displayImage(info.getIcon(), viewHolder.icon, options);
		
		// The type is read back from the TextView just set and compared after trimming, so
		// surrounding spaces in "二手市场" still select the second-hand section.
		if(viewHolder.text_type.getText().toString().trim().equals("二手市场")){
			viewHolder.linear_type.setVisibility(View.GONE);
			viewHolder.linear_type_ershou.setVisibility(View.VISIBLE);
		}else{
			viewHolder.linear_type.setVisibility(View.VISIBLE);
			viewHolder.linear_type_ershou.setVisibility(View.GONE);
		}
		// whole-number scores fill whole stars, fractional scores end with a half star
		if(info.getCount1().length()==1){
			// Integer.parseInt throws on a non-digit character, and the digits 6 to 9 match no
			// branch, so the stars keep a recycled row's earlier images.
			if(Integer.parseInt(info.getCount1())==0){
				viewHolder.icon1.setImageResource(R.drawable.baixing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(Integer.parseInt(info.getCount1())==1){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(Integer.parseInt(info.getCount1())==2){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(Integer.parseInt(info.getCount1())==3){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(Integer.parseInt(info.getCount1())==4){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(Integer.parseInt(info.getCount1())==5){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.heixing);
			}
		}else{
			// Longer strings go through Double.parseDouble, which throws on non-numeric text.
			// Values below 0 or above 5, such as "10", match no range and leave the stars
			// unchanged.
			double val=Double.parseDouble(info.getCount1());
			// Each range includes its lower whole value, which shows no half star, and "5.0" has
			// its own branch. For example, "3.5" gives heixing on icon1 to
			// icon3, banxing on icon4 and baixing on icon5.
			if(val>=0&&val<1){
				// For example, "0.5" gives a half star on icon1, while "0.0" leaves all five
				// empty.
				viewHolder.icon1.setImageResource(val>0?R.drawable.banxing:R.drawable.baixing);
				viewHolder.icon2.setImageResource(R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(val>=1&&val<2){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(val>1?R.drawable.banxing:R.drawable.baixing);
				viewHolder.icon3.setImageResource(R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(val>=2&&val<3){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(val>2?R.drawable.banxing:R.drawable.baixing);
				viewHolder.icon4.setImageResource(R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(val>=3&&val<4){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(val>3?R.drawable.banxing:R.drawable.baixing);
				viewHolder.icon5.setImageResource(R.drawable.baixing);
			}
			if(val>=4&&val<5){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(val>4?R.drawable.banxing:R.drawable.baixing);
			}
			// Only exactly 5.0 reaches this branch, for example "5.0", which fills all five stars.
			if(val==5){
				viewHolder.icon1.setImageResource(R.drawable.heixing);
				viewHolder.icon2.setImageResource(R.drawable.heixing);
				viewHolder.icon3.setImageResource(R.drawable.heixing);
				viewHolder.icon4.setImageResource(R.drawable.heixing);
				viewHolder.icon5.setImageResource(R.drawable.heixing);
			}
		}
		return convertView;
	}

	/**
	 * Caches the text, section and star views so recycled rows skip the view lookups.
	 */
	static class ViewHolder {
		private TextView title,gongsi,count,text_score,text_type,text_quyu;
		
		private LinearLayout linear_type,linear_type_ershou;
		private ImageView icon,icon1,icon2,icon3,icon4,icon5;

	}
}
