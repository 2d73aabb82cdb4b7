/*
 * Fragment base that delays the subclass's data load until the view exists and the fragment is
 * visible, and then runs initData at most once. onCreateView inflates the subclass layout, builds
 * a loading dialog, calls initView and marks the view as ready. setUserVisibleHint records whether
 * the fragment is visible. Both paths then call lazyLoadData, which loads only on the first call
 * where both flags are true.
 */
package com.example.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.view.CustomProgressDialog;

public abstract class LazyFragment extends Fragment
{

	/**
	 * This starts false and changes only in setUserVisibleHint, so a fragment that never gets a
	 * true hint never loads its data.
	 */
	private boolean isVisible = false;
	public CustomProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("ss", this.getClass().getSimpleName());
		View convertView = inflater.inflate(getLayoutId(), container, false);
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		// initView runs before the dialog is used elsewhere, so subclasses can use dialog in
		// initView and initData.
		initView(convertView);
		isInitView = true;
		// This covers a visibility hint that arrives before the view exists. A true hint first
		// sees isInitView false and skips the load, and this call then loads.
		lazyLoadData();
		return convertView;
	}
	
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogUtils.e("ss", "onViewCreated"+this.getClass().getSimpleName());
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		LogUtils.e("context", this.getClass().getSimpleName());
	}



	protected abstract void initView(View rootView);
	protected abstract void initData();
	protected abstract int getLayoutId();
	
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		
		LogUtils.e("isVisibleToUser ", isVisibleToUser+"   "+this.getClass().getSimpleName());
		if (isVisibleToUser)
		{
			isVisible = true;
			// This covers the case where the view already exists when the page becomes visible.
			lazyLoadData();
		}
		else
		{
			isVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 数据只在视图已初始化且可见时第一次加载
	 */
	private boolean isFirstLoad = true;
	private boolean isInitView = false;
	private void lazyLoadData()
	{
		if (isFirstLoad) {
			
			LogUtils.e("第一次加载 ", "第一次加载 isInitView  "+isInitView+"  isVisible  "+isVisible+"   "+this.getClass().getSimpleName());
		} else {
			LogUtils.e("不是第一次加载", "不是第一次加载 isInitView  "+isInitView+"  isVisible  "+isVisible+"   "+this.getClass().getSimpleName());
		}
		// isFirstLoad is cleared only after initData returns, so if initData throws, the next
		// qualifying call tries again.
		if (isFirstLoad && isVisible && isInitView )
		{
			LogUtils.e("完成数据第一次加载", "完成数据第一次加载");
			initData();
			isFirstLoad = false;
		}else{
			LogUtils.e("不加载", this.getClass().getSimpleName());
		}
	}

}
