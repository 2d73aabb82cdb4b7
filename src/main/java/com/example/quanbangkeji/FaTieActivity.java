/*
 * Lets the member write a post, pick up to nine pictures and send them together. Picked paths
 * collect in the shared Bimp.drr list from the album picker or the camera. onResume calls
 * GridAdapter.loading(), which shrinks each new path on a worker thread, saves a copy and appends
 * the bitmap to Bimp.bmp; the grid shows those bitmaps plus an add cell. fabu() checks the text
 * and hands it to upload(), which attaches the saved copies and clears the shared Bimp state once
 * the server answers res 1.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.Bimp;
import com.example.util.Dip2px;
import com.example.util.FileUtils;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.ScreenUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：写内容，从相册或相机加最多9张图片，发布成功后回到发现页（RESULT_OK，"ss"=1）
 */
public class FaTieActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AnimatorDialog.LeaveCallBack {
	/**
	 * Request code shared by takePicture() and tookPicture(); results with any other code add
	 * nothing.
	 */
	private static final int TAKE_PICTURE = 1;
	private EditText ed_content;
	private TextView text_fabu;
	private MyGridView gridView;
	private GridAdapter adapter;
	private AnimatorDialog dialog2;
	// 相机拍照存放的文件
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fa_tie);
		initTitle();
		ed_content = (EditText) findViewById(R.id.fatie_eds);
		text_fabu = (TextView) findViewById(R.id.fatie_text);
		text_fabu.setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.fatie_gridview);
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "发帖", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The title bar button fades from 30% to full opacity over 200 ms, and the page
				// closes only when the fade ends.
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				anim.setDuration(200);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				anim.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after the album picker or the camera returns (onActivityResult comes before
		// onResume), so the paths added there are shrunk and shown.
		adapter.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fatie_text:
			fabu();
			break;
		}
	}

	/** 发布帖子：文字和选中的图片一起上传 */
	private void fabu() {
		String contents = ed_content.getText().toString().trim();
		if (TextUtils.isEmpty(contents)) {
			ToastUtil.show(this, "请输入帖子的内容");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", UserManager.getInstance().getAccountId(this));
		params.addBodyParameter("contents", contents);
		upload(this, MyUrl.FABUTIEZI, params, text_fabu);
	}

	/**
	 * 把选中的图片（Bimp.drr，第i张为"filename"+i）加进表单一起上传；成功后清空选中的图片，
	 * 回到打开发布页的页面（RESULT_OK，"ss"=1）。发二手也用它
	 */
	static void upload(final Activity page, String url, RequestParams params, final TextView button) {
		// Disabled so a second tap cannot send the post twice; both callbacks enable it again.
		button.setEnabled(false);
		ToastUtil.show(page, "正在发布...");
		// Each picked path becomes part filename0, filename1 and so on, in order. The file name is
		// cut the same way loading() cuts it for FileUtils.saveBitmap: /sdcard/DCIM/abc.jpg gives
		// abc, so the part is FileUtils.SDPATH + abc.JPEG. Each path needs a '.' after its last
		// '/'.
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			params.addBodyParameter("filename" + i, new File(FileUtils.SDPATH + Str + ".JPEG"));
		}
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				button.setEnabled(true);
				ToastUtil.show(page, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("ss", "发布的结果" + responseInfo.result);
				button.setEnabled(true);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					ToastUtil.show(page, json.optString("msg"));
					// Only res 1 clears the picked pictures and their saved copies, so the next
					// post starts empty. Any other answer shows the server's msg and keeps
					// everything for a retry.
					if (json.optInt("res") == 1) {
						Bimp.bmp.clear();
						Bimp.drr.clear();
						Bimp.max = 0;
						FileUtils.deleteDir();
						page.setResult(RESULT_OK, new Intent().putExtra("ss", 1));
						page.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(page, "发布失败");
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add cell is always last, at index Bimp.bmp.size(). With 9 pictures it is hidden, so
		// a tap there does nothing.
		if (position == Bimp.bmp.size()) {
			if (position == 9) {
				return;
			}
			dialog2 = new AnimatorDialog(this, R.style.DialogStyle, this);
			dialog2.show();
		} else {
			startActivity(new Intent(this, Photo1Activity.class).putExtra("ID", position));
		}
	}

	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.xiangce1:
			startActivity(new Intent(this, TestPicActivity.class).putExtra("type", 1));
			dialog2.dismiss();
			break;
		case R.id.xiangji1:
			// Kept in the path field until onActivityResult passes it to tookPicture.
			path = takePicture(this);
			dialog2.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		tookPicture(requestCode, resultCode, path);
	}

	/** 拍照，每次存一个新文件，返回它的路径；证书编辑、发布二手也用它 */
	static String takePicture(Activity page) {
		// Named by the current time in milliseconds, so each shot gets its own file. EXTRA_OUTPUT
		// makes the camera write the full image there, and the caller must keep the returned path
		// because the result does not carry it.
		File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		page.startActivityForResult(intent, TAKE_PICTURE);
		return file.getPath();
	}

	/** 拍好的照片加进已选图片 */
	static void tookPicture(int requestCode, int resultCode, String path) {
		// A cancelled shot or a full set of nine adds nothing. Only the path is stored; the bitmap
		// is made later by loading().
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && Bimp.drr.size() < 9) {
			Bimp.drr.add(path);
		}
	}

	/** 已选图片的格子，最后一格是加图片的按钮（满9张时不显示）；发布二手也用它 */
	static class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		// 只在主线程读写
		private static boolean loadingBusy;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One cell per shrunk bitmap plus the add cell, e.g. 3 pictures give 4 cells. Paths
			// still waiting in Bimp.drr have no cell yet.
			return Bimp.bmp.size() + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				ViewGroup.LayoutParams lp = image.getLayoutParams();
				// Four square cells per row after 33 dp of gaps. For example, on a 1080 px screen
				// where 33 dp is 99 px, (1080 - 99) / 4 = 245 px.
				lp.width = (ScreenUtils.getScreenWidth(mContext) - Dip2px.dip2px(mContext, 33)) / 4;
				lp.height = lp.width;
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Reset because a reused view may have been the hidden add cell.
			image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.jiajia));
				if (position == 9) {
					image.setVisibility(View.INVISIBLE);
				}
			} else {
				image.setImageBitmap(Bimp.bmp.get(position));
			}
			return convertView;
		}

		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				notifyDataSetChanged();
			}
		};

		/** 把还没缩小的图片（Bimp.drr里第max张起）缩小、存好，放进Bimp.bmp */
		public void loading() {
			// loadingBusy is static, so one shrink thread runs at a time across every GridAdapter.
			// A call made meanwhile returns, and the running chain reaches the new paths itself.
			if (loadingBusy) {
				return;
			}
			// Bimp.max counts the paths already shrunk, so Bimp.bmp index i matches Bimp.drr index
			// i below max. When nothing waits, the grid is only refreshed.
			if (Bimp.max >= Bimp.drr.size()) {
				notifyDataSetChanged();
				return;
			}
			loadingBusy = true;
			final String path = Bimp.drr.get(Bimp.max);
			new Thread(new Runnable() {
				public void run() {
					Bitmap bm = null;
					boolean ok = false;
					try {
						Bitmap b = Bimp.revitionImageSize(path);
						FileUtils.saveBitmap(b, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
						bm = b;
						ok = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					final Bitmap result = bm;
					final boolean success = ok;
					handler.post(new Runnable() {
						public void run() {
							// Cleared before loading() below, otherwise the chain would stop after
							// one picture.
							loadingBusy = false;
							if (success) {
								Bimp.bmp.add(result);
								Bimp.max += 1;
							} else {
								// 读不出的图片不要了
								Bimp.drr.remove(Bimp.max);
							}
							notifyDataSetChanged();
							// Chains to the next waiting path. For example, with three paths and
							// max 1, this round makes max 2, the next makes it 3, and the call
							// after that only refreshes. A failed path is removed instead, so the
							// next path slides into index max.
							loading();
						}
					});
				}
			}).start();
		}
	}
}
