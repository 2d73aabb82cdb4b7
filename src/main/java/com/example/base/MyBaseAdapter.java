/*
 * Generic list adapter base. It keeps its items in its own ArrayList and offers add, insert,
 * remove and clear. Count, item and id lookups read that list, and subclasses supply getView. None
 * of the mutators notify the view, so callers must call notifyDataSetChanged after changing the
 * data. The constructor also loads an item animation and a per-position flag map for subclasses to
 * use.
 */
package com.example.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;

import com.example.quanbangkeji.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyBaseAdapter<T> extends BaseAdapter{
	private List<T> lists=new ArrayList<T>();
	protected LayoutInflater inflater;
	protected Context context;
	protected Animation animation;
	protected Map<Integer, Boolean> isFrist;
	public MyBaseAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		animation=AnimationUtils.loadAnimation(context, R.anim.woniu_list_item);
		isFrist=new HashMap<Integer, Boolean>();
	    // The list is still empty when the constructor runs, so this loop adds nothing and isFrist
	    // starts with no entries.
	    for(int i=0;i<lists.size();i++){
	    	isFrist.put(i, false);
	    }
	}
	public void addData(T t){
		this.lists.add(t);
	}
	public void delData(T t){
		this.lists.remove(t);
	}
	/**
	 * This removes by position and throws IndexOutOfBoundsException for an index outside 0 to
	 * size-1. delData(T) removes the first element that is equal to the argument.
	 */
	public void delData(int  index){
		this.lists.remove(index);
	}
	public void AddData(int index,T t){
		this.lists.add(index, t);
	}
	public void addDataList(List<T> l){
		this.lists.addAll(l);
	}
	public void clear(){
		this.lists.clear();
	}
	/**
	 * @return the lists
	 */
	public List<T> getLists() {
		// This returns the live list, so changes made through it reach the adapter directly.
		return lists;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItem(int)
	 */
	@Override
	public T getItem(int position) {
		return lists.get(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever items are inserted or removed before
		// a row.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

}
