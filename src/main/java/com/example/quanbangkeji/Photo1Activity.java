/*
 * Preview pager over the shared Bimp lists. It starts at the index passed as ID. The title's right
 * button removes the shown image from Bimp.bmp, Bimp.drr and the Bimp.max count together, and the
 * page closes once no image is left.
 */
package com.example.quanbangkeji;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.base.BaseActivity;
import com.example.util.Bimp;
import com.example.util.TitleBar;

/**
 * 发布页面里已选图片的预览：从第"ID"张开始左右翻看，"删除"把当前这张从Bimp里去掉
 */
public class Photo1Activity extends BaseActivity {
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo1);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "预览", "删除", -1, this);
		pager = (ViewPager) findViewById(R.id.photo1_pager);
		adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return Bimp.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a removal
				// the pages show the shifted list instead of stale bitmaps.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(Photo1Activity.this);
				imageView.setImageBitmap(Bimp.bmp.get(position));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		};
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_titltbar:
			int index = pager.getCurrentItem();
			// With an empty list getCurrentItem returns 0, and this check then skips the removal.
			if (index < Bimp.bmp.size()) {
				// bmp and drr are removed at the same index, so they must stay the same length and
				// order for the matching path to go.
				Bimp.bmp.remove(index);
				Bimp.drr.remove(index);
				Bimp.max--;
				adapter.notifyDataSetChanged();
			}
			if (Bimp.bmp.isEmpty()) {
				finish();
			}
			break;
		case R.id.Left_titlebar:
			finish();
			break;
		}
	}
}
