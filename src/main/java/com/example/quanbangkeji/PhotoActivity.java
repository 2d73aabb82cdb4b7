/*
 * Full-screen viewer. onCreate builds the url list either from a passed string list or from the
 * images of a passed UserInfo. PhotoAdapter loads each page with ImageLoader. A page listener plus
 * one direct showNum call keep the "n/count" label in step with the pager, and tapping any image
 * finishes the activity.
 */
package com.example.quanbangkeji;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏看图：左右滑动翻页，点一下图片关闭。
 * 两种传法："type"=1时图片地址是"url"(ArrayList<String>)，共"count"张；
 * 否则是"Info"(UserInfo)的图片列表。都从第"pos"张开始。
 */
public class PhotoActivity extends BaseActivity {
	private List<String> urls = new ArrayList<String>();
	/**
	 * Total shown after the slash; with type 1 the caller may pass a count that differs from
	 * urls.size, while the pager always has urls.size pages.
	 */
	private int count;
	private TextView text_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		int pos = getIntent().getIntExtra("pos", 0);
		if (getIntent().getIntExtra("type", 0) == 1) {
			urls = getIntent().getStringArrayListExtra("url");
			// Falls back to the list size when no count extra is given.
			count = getIntent().getIntExtra("count", urls.size());
		} else {
			UserInfo info = (UserInfo) getIntent().getSerializableExtra("Info");
			for (ImageInfo imageInfo : info.getDaImageInfo()) {
				urls.add(imageInfo.getIcon());
			}
			count = urls.size();
		}
		text_num = (TextView) findViewById(R.id.photo_num);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showNum(position);
			}
		});
		// ViewPager clamps pos into range, and onPageSelected may not fire for the starting page,
		// such as pos 0 on a pager already at 0.
		pager.setCurrentItem(pos);
		// So the label is set once here from the actual current item.
		showNum(pager.getCurrentItem());
	}

	private void showNum(int position) {
		// One-based position: position 0 of 5 reads 1/5.
		text_num.setText((position + 1) + "/" + count);
	}

	private class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Each page uses the activity as its click listener, so any tap on an image closes the
			// viewer.
			imageView.setOnClickListener(PhotoActivity.this);
			ImageLoader.getInstance().displayImage(urls.get(position), imageView, MyApplication.defaultOptions());
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
