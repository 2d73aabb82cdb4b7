/*
 * Lists city names in which single-character names and the "热门城市" entry act as section headers.
 * Header rows use the index layout and are disabled for clicks, while the rest use the item
 * layout. Each position plays the shared list animation only the first time it is drawn.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.info.Person;
import com.example.quanbangkeji.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<Person> list;
	private ViewHolder viewHolder;
	private Animation animation;
	/**
	 * Keyed by position, where a null or true value means that row has not animated yet.
	 */
	private Map<Integer, Boolean> isFrist;

	public CityAdapter(Context context, List<Person> list) {
		super();
		this.context = context;
		this.list = list;
		animation = AnimationUtils.loadAnimation(context, R.anim.woniu_list_item1);
		isFrist = new HashMap<Integer, Boolean>();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return this.list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	@Override
	public boolean isEnabled(int position) {
		// The same header test as getView, so headers cannot be selected.
		if(list.get(position).getName().length()==1||list.get(position).getName().equals("热门城市")){
			return false;
		}
		
		return super.isEnabled(position);
	}

	public View getView(int position, View convertView,  ViewGroup parent) {
		String name=list.get(position).getName();
		// A new holder and view are built on every call and convertView is ignored, so no recycled
		// view ever reaches the wrong layout.
		viewHolder = new ViewHolder();

		if (name.length()==1||name.equals("热门城市")) {
			convertView=LayoutInflater.from(context).inflate(R.layout.index,  null);
			viewHolder.indexTv=(TextView) convertView.findViewById(R.id.indexTv);
		}else{
			convertView=LayoutInflater.from(context).inflate(R.layout.item,  null);
			viewHolder.itemTv=(TextView) convertView.findViewById(R.id.itemTv);


		}
		if (name.length()==1||name.equals("热门城市")) {
			viewHolder.indexTv.setText(list.get(position).getName());
		}else {
			viewHolder.itemTv.setText(list.get(position).getName());
		}

		// After the first draw the position is marked false, so scrolling back shows no animation.
		if (isFrist.get(position)==null||isFrist.get(position)) {
			convertView.startAnimation(animation);
			isFrist.put(position, false);
		}

		return convertView;
	}

	private class ViewHolder{
		private TextView itemTv,indexTv;
	}
}
