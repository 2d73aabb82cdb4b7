/*
 * Album picker. onCreate walks the public DCIM and Pictures folders recursively and lists
 * non-empty jpg, jpeg and png files not already in Bimp.drr. They are shown in a grid with check
 * marks. Taps toggle paths in selected, and new picks are refused once Bimp.drr plus selected
 * reaches 9. The right title button appends selected to Bimp.drr and closes; the back button
 * closes with Bimp.drr unchanged.
 */
package com.example.quanbangkeji;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.Bimp;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机相册（DCIM、Pictures）里的图片，点选后按"完成"，选中的路径加进Bimp.drr，
 * 回到打开它的发布页面，由那个页面缩小、显示。
 * 一共最多9张。
 */
public class TestPicActivity extends BaseActivity {
	private List<String> paths = new ArrayList<String>();
	/**
	 * Paths picked in this visit only; they reach Bimp.drr only through the 完成 button.
	 */
	private List<String> selected = new ArrayList<String>();
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_pic);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "相册", "完成", -1, this);
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		GridView gridView = (GridView) findViewById(R.id.test_pic_grid);
		adapter = new PicAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// Deselecting is always allowed, even at the cap. Example: with 7 paths already in
				// Bimp.drr, two picks are accepted and the third shows the toast.
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (Bimp.drr.size() + selected.size() < 9) {
					selected.add(path);
				} else {
					ToastUtil.show(TestPicActivity.this, "最多选择9张图片");
				}
				// Redraws the grid so the check icons match selected.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void findImages(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the folder is missing or unreadable, so that folder is
		// skipped.
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Lower-casing lets the extension test match .JPG or .Png as well.
			String name = file.getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;// 隐藏的缩略图目录
			} else if (file.isDirectory()) {
				findImages(file);
			} else if (file.length() > 0 && !Bimp.drr.contains(file.getPath())
					&& (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				// Zero-length files and paths already in Bimp.drr were excluded by the condition
				// above, so the grid offers only new images.
				paths.add(file.getPath());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_titltbar:
			// The cap is not checked again here; it was applied while picking.
			Bimp.drr.addAll(selected);
			finish();
			break;
		case R.id.Left_titlebar:
			finish();
			break;
		}
	}

	private class PicAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_test_pic, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.test_pic_image);
			ImageView check = (ImageView) convertView.findViewById(R.id.test_pic_check);
			ImageLoader.getInstance().displayImage("file://" + paths.get(position), image, MyApplication.defaultOptions());
			// The icon is set on every bind, because recycled views would otherwise keep the
			// previous item's state.
			check.setImageResource(selected.contains(paths.get(position)) ? R.drawable.xuanzhong : R.drawable.weixuanzhong);
			return convertView;
		}
	}
}
