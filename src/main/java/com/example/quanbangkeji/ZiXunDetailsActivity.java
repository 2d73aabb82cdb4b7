/*
 * Shows one news article whose id arrives in the launching intent under "id". onCreate sets up the
 * title bar and views, shows the loading dialog, then head_request posts the id and fills the
 * image, date, title and body from the JSON reply. The image URL is kept in daStrings so that
 * tapping the image opens PhotoActivity with that list.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/** 资讯详情 */
public class ZiXunDetailsActivity extends BaseActivity {

	private ImageView imageView;
	private TextView content;
	private TextView content1;
	private TextView time;
	private TextView title;

	/**
	 * Article id from the intent; getIntExtra gives 0 when the extra is absent.
	 */
	private int index = -1;

	/** 自定义Dialog */
	private CustomProgressDialog dialog;

	/**
	 * Image URLs handed to PhotoActivity; a URL is added only by a successful load, so the list is
	 * empty if the image is tapped before that.
	 */
	private ArrayList<String> daStrings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zi_xun_details);
		index = getIntent().getIntExtra("id", 0);

		initTitle();
		// initView must come before head_request because the request callbacks dismiss dialog and
		// write into the views it looks up.
		initView();
		head_request();
	}

	/**
	 * 获取资讯详情
	 */
	private void head_request() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", index + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.server.example/json/news/detail.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(ZiXunDetailsActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("ss", "资讯详情" + responseInfo.result);
						try {
							JSONObject jObject = new JSONObject(responseInfo.result);
							int res = jObject.optInt("res");
							// Only res 1 updates the screen and closes the dialog.
							if (res == 1) {
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								DisplayImageOptions options = MyApplication
										.defaultOptions();
								imageLoader.displayImage(jObject
										.optString("rawimgurl"), imageView,
										options);
								time.setText(jObject.optString("date"));
								title.setText(jObject.optString("title"));
								StringBuffer buffer = new StringBuffer(
										jObject.optString("contents"));
								// The body is split at its first character: for contents "Hello"
								// content1 shows "H" and content shows "ello"; with no body both
								// views get no text.
								String son = buffer.length() > 0 ? buffer.charAt(0) + "" : "";
								content.setText(buffer.substring(son.length())
										.toString());
								content1.setText(son);
								// Added on each successful reply, so the list gains one URL per
								// load.
								daStrings.add(jObject.optString("rawimgurl"));
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							Toast.makeText(ZiXunDetailsActivity.this, "加载失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void initView() {
		dialog = new CustomProgressDialog(ZiXunDetailsActivity.this, "正在加载中...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		imageView = (ImageView) findViewById(R.id.zixun_details_icon);
		time = (TextView) findViewById(R.id.zixun_details_time);
		title = (TextView) findViewById(R.id.zixun_details_title);
		content = (TextView) findViewById(R.id.zixun_details_content);
		content1 = (TextView) findViewById(R.id.zixun_details_content1);
		// The activity itself is the listener; onClick below matches this view's id.
		imageView.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.initTitleBar(R.drawable.fanhui2, "资讯详情", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The back icon fades from 0.3 to full alpha over 200 ms, then the
						// activity finishes.
						ObjectAnimator anim = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1f);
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
	public void onClick(View v) {
		// Tapping the image fades it in over 200 ms, then opens PhotoActivity at position 0 with
		// the URL list, its size as count and type 1.
		switch (v.getId()) {
		case R.id.zixun_details_icon:
			ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			anim.setDuration(200);
			anim.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(ZiXunDetailsActivity.this,
							PhotoActivity.class).putExtra("pos", 0).putExtra(
							"count", daStrings.size()).putStringArrayListExtra(
							"url", daStrings).putExtra("type", 1));
				}
			});
			anim.start();
			break;

		default:
			break;
		}

	}

}
