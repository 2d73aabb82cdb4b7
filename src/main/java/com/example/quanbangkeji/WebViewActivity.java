/*
 * Shows the detail of one bid: a header with the engineer's name, fee, arrival time and avatar, a
 * message list under it, and an input box for posting a new message. onCreate takes the
 * requirement id from the launching intent. It then wires the title bar and the views before the
 * first request, because the response callback writes into those views and the adapter.
 * volley_liuyan fetches the detail and learns the cid that volley_fabu needs. Posting is refused
 * while that cid is still 0, and a successful post reloads the list through volley_liuyan.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.XuanBiaoAdapter2;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.AndroidBug5497Workaround;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
	private TextView text_fasong;
	private ListViewForScrollView listViewForScrollView;
	private XuanBiaoAdapter2 adapter;
	private EditText ed_content;
	/**
	 * Requirement id from the "id" intent extra. It stays 0 when the extra is absent and is sent
	 * as requireid on every detail request.
	 */
	private int bigid;
	/**
	 * Set from the "cid" of a successful detail response. It is 0 until then, and volley_fabu
	 * reads 0 as "not loaded yet".
	 */
	private int id;
	/*
	 * 竞标工程师类同所有的头部的信息
	 */
	private TextView bigname;
	private TextView price;
	private ImageView icon;
	private TextView bigtime;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		AndroidBug5497Workaround.assistActivity(this);
		bigid = getIntent().getIntExtra("id", 0);
		initTitle();
		initView();
		volley_liuyan();
	}

	/**
	 * 展示网络数据
	 */
	private void volley_liuyan() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.service-host.example/json/service/competition/detail.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						LogUtils.e("ddddddd", "我的竞标工程师列表的结果" + s);
						try {
							JSONObject jsonObject = new JSONObject(s);
							// Only res == 1 updates the screen; any other value shows the server's
							// msg and leaves the header and list as they were.
							if (jsonObject.optInt("res") == 1) {
								id = jsonObject.optInt("cid");
								bigname.setText(jsonObject.optString("name"));
								price.setText("￥" + jsonObject.optString("repairfee"));
								bigtime.setText("工程师到达时间：" + jsonObject.optString("arrivetime"));
								ImageLoader imageLoader = ImageLoader.getInstance();
								DisplayImageOptions options = MyApplication.defaultOptions();
								imageLoader.displayImage(jsonObject.optString("face"), icon, options);

								JSONArray array = jsonObject.optJSONArray("remark");
								// Clearing before the loop makes each reload replace the list
								// rather than append to it; an absent or empty remark array leaves
								// the list empty.
								adapter.clear();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTime(object.optString("date"));
										info.setIcon(object.optString("face"));
										info.setName(object.optString("nickname"));
										info.setContent(object.optString("contents"));
										info.ismyself = object.optBoolean("myself");

										adapter.addData(info);
									}
								}
								adapter.notifyDataSetChanged();
								// The adapter is attached here rather than in initView, so the
								// list view has no adapter until the first successful load.
								listViewForScrollView.setAdapter(adapter);

							} else {
								ToastUtil.show(WebViewActivity.this, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(WebViewActivity.this, "数据加载失败");
						}

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(WebViewActivity.this, "数据加载失败");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				map.put("requireid", bigid + "");
				map.put("cid", id + "");
				return map;
			}
		};
		// The tag lets requests of this kind on the shared queue be cancelled together by tag.
		stringRequest.setTag("yewshi");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	private void initView() {


		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.liuyan_list);
		adapter = new XuanBiaoAdapter2(this);

		ed_content = (EditText) findViewById(R.id.ed_show_pinglun);
		text_fasong = (TextView) findViewById(R.id.text_show_fubupinglun);
		// The send button is handled by onClick below.
		text_fasong.setOnClickListener(this);

		icon = (ImageView) findViewById(R.id.liuyan_icon);
		bigname = (TextView) findViewById(R.id.liuyan_name);
		price = (TextView) findViewById(R.id.liuyan_price);
		bigtime =(TextView) findViewById(R.id.liuyan_time);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The back arrow fades from 0.3 to full opacity over 200 ms and finishes the activity only
		// when the fade ends.
		titleBar.initTitleBar(R.drawable.fanhui2, "留言回复", "", -1, new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha.setDuration(200);
				alpha.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				alpha.start();

			}
		});
	}

	@Override
	public void onClick(View v) {
		// The send button gets the same 200 ms fade, and the post starts only in onAnimationEnd,
		// so the press feedback finishes before the request is built.
		switch (v.getId()) {
			case R.id.text_show_fubupinglun:
				ObjectAnimator alpha12 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha12.setDuration(200);
				alpha12.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						volley_fabu();

					}
				});
				alpha12.start();
				break;
		}
	}

	/**
	 * 评论的发布
	 */
	private void volley_fabu() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		final String contents = ed_content.getText().toString();
		// The cid comes only from a successful detail response, so a press before that point
		// returns here with a toast and sends nothing.
		if (id == 0) {
			ToastUtil.show(this, "数据加载中，请稍后再试");
			return;
		}
		// Null or zero-length text is rejected with a toast; text made only of spaces passes
		// TextUtils.isEmpty and is sent.
		if (!TextUtils.isEmpty(contents)) {
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					"http://www.service-host.example/json/service/competition/remark.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String s) {
					LogUtils.e("response", "发布评论的结果" + s);
					try {
						JSONObject jsonObject = new JSONObject(s);
						if (jsonObject.optInt("res") == 1) {
							ToastUtil.show(WebViewActivity.this, jsonObject.optString("msg"));
							// After a successful post the input is cleared, a "liuyan" broadcast
							// carrying the extra liuyan=80 goes out to any registered receivers,
							// and the list is reloaded so the new message appears.
							ed_content.setText("");
							Intent intent = new Intent();
							intent.setAction("liuyan");
							intent.putExtra("liuyan", 80);
							sendBroadcast(intent);

							volley_liuyan();
						} else {
							ToastUtil.show(WebViewActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged here and no toast is
						// shown, unlike the detail request, which shows a failure toast.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// Network or server errors show a centred toast whose view is inflated from
					// shibai_layout instead of a plain text toast.
					Toast toast = new Toast(WebViewActivity.this);
					toast.setDuration(2000);
					View view = LayoutInflater.from(WebViewActivity.this).inflate(R.layout.shibai_layout, null);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("memberid", memberid);
					// memberid and contents were captured when the button was pressed, while cid
					// is read from the field when Volley sends the request.
					map.put("cid", id + "");
					map.put("contents", contents);
					return map;
				}
			};
			stringRequest.setTag("spinglun");
			MyApplication.getHttpQueue().add(stringRequest);
		} else {
			ToastUtil.show(this, "请输入评论的内容");
		}
	}
}
