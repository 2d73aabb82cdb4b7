/*
 * Shows the signed-in member's reviews: it opens a loading dialog and POSTs the member id with a
 * fixed page number and size to the review list endpoint. On res 1, the first digit of
 * "synthesisscore" sets how many of five star images are red. Each item in "elements" becomes a
 * UserInfo added to ToUserAdapter, which is then attached to the list. The loading dialog is
 * dismissed after a parsed response, a JSON error or a network error.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ToUserAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPingJiaActivity extends BaseActivity {
	/**
	 * Page number and page size sent as "pn" and "ps"; only page 1 is requested, with up to 1000
	 * entries.
	 */
	private int pn = 1, ps = 1000;
	private ListViewForScrollView listViewForScrollView;
	private ToUserAdapter adapter;
	private CustomProgressDialog dialog;
	private ImageView cb1, cb2, cb3, cb4, cb5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_ping_jia);
		initTitle();
		initView();
	}

	private void initView() {
		// Shown before the request starts; each response and error path below dismisses it.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		cb1 = (ImageView) findViewById(R.id.ick1);
		cb2 = (ImageView) findViewById(R.id.ick2);
		cb3 = (ImageView) findViewById(R.id.ick3);
		cb4 = (ImageView) findViewById(R.id.ick4);
		cb5 = (ImageView) findViewById(R.id.ick5);
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.touser_listview);
		adapter = new ToUserAdapter(this);
		initdata();
	}

	/**
	 * Uses only the first character. "4.5" gives 4.0 and "3" gives 3.0. An empty string, such as
	 * optString returns for a missing key, throws on substring, and a non-digit throws on parsing;
	 * both give -1.
	 */
	private double parseScore(String s) {
		try {
			return Double.parseDouble(s.substring(0, 1));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "我的评价", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						ObjectAnimator animator = ObjectAnimator.ofFloat(v,
								"alpha", 0.3F, 1.0F);
						animator.setDuration(200);
						animator.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								UserPingJiaActivity.this.finish();
							}
						});
						animator.start();
					}
				});
	}

	@Override
	public void onClick(View v) {
	}

	private void initdata() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/service/customercmt/list.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", "购物车列表结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1) {
								// 请求成功
								String userIcon = "";
								String userName = "";
								String dingdanhao = "";
								String title = "";
								double score = parseScore(jsonObject
										.optString("synthesisscore"));
								// A score from 0 to 5 turns that many images red (dahong) from cb1
								// on, with the rest black (dahei); for example, 3 makes cb1–cb3
								// red and cb4–cb5 black. The values -1 and 6–9 match no branch, so
								// the images keep their layout state.
								if (score == 0) {
									cb1.setImageResource(R.drawable.dahei);
									cb2.setImageResource(R.drawable.dahei);
									cb3.setImageResource(R.drawable.dahei);
									cb4.setImageResource(R.drawable.dahei);
									cb5.setImageResource(R.drawable.dahei);
								}
								if (score == 1) {
									cb1.setImageResource(R.drawable.dahong);
									cb2.setImageResource(R.drawable.dahei);
									cb3.setImageResource(R.drawable.dahei);
									cb4.setImageResource(R.drawable.dahei);
									cb5.setImageResource(R.drawable.dahei);
								}
								if (score == 2) {
									cb1.setImageResource(R.drawable.dahong);
									cb2.setImageResource(R.drawable.dahong);
									cb3.setImageResource(R.drawable.dahei);
									cb4.setImageResource(R.drawable.dahei);
									cb5.setImageResource(R.drawable.dahei);
								}
								if (score == 3) {
									cb1.setImageResource(R.drawable.dahong);
									cb2.setImageResource(R.drawable.dahong);
									cb3.setImageResource(R.drawable.dahong);
									cb4.setImageResource(R.drawable.dahei);
									cb5.setImageResource(R.drawable.dahei);
								}
								if (score == 4) {
									cb1.setImageResource(R.drawable.dahong);
									cb2.setImageResource(R.drawable.dahong);
									cb3.setImageResource(R.drawable.dahong);
									cb4.setImageResource(R.drawable.dahong);
									cb5.setImageResource(R.drawable.dahei);
								}
								if (score == 5) {
									cb1.setImageResource(R.drawable.dahong);
									cb2.setImageResource(R.drawable.dahong);
									cb3.setImageResource(R.drawable.dahong);
									cb4.setImageResource(R.drawable.dahong);
									cb5.setImageResource(R.drawable.dahong);
								}
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								// The null check lets a reply without "elements" skip the loop and
								// still attach an empty adapter.
								for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
									JSONObject itemObject = jsonArray
											.optJSONObject(i);
									UserInfo userInfo = new UserInfo();
									userIcon = itemObject.optString("face");
									userName = itemObject.optString("nickname");
									// The review text in "contents" is stored through
									// setDingdanhao, and "serialnumber" is stored through
									// setCount, for the adapter to read.
									dingdanhao = itemObject
											.optString("contents");
									title = itemObject.optString("cate");
									userInfo.setIcon(userIcon);
									userInfo.setName(userName);
									userInfo.setDingdanhao(dingdanhao);
									userInfo.setTitle(title);
									userInfo.setCount(itemObject
											.optString("serialnumber"));
									adapter.addData(userInfo);
								}
								// addData accumulates items, so each successful response adds to
								// what the adapter already holds before the list is re-attached.
								adapter.notifyDataSetChanged();
								listViewForScrollView.setAdapter(adapter);
							} else if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") == 0) {
								// 拿取完毕
								ToastUtil.show(UserPingJiaActivity.this, "加载完毕");
							} else {
								ToastUtil.show(UserPingJiaActivity.this,
										jsonObject.optString("msg"));
							}
							// Runs after any reply that parses as JSON, whatever its "res" value.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							// Also dismissed when the reply is not valid JSON, so the dialog does
							// not stay on screen.
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only closes the dialog; no message is shown and the
						// list stays empty.
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				Log.e("ss", "memberid=====" + memberid);
				map.put("pn", "" + pn);
				map.put("ps", "" + ps);
				return map;
			}
		};
		// Tag under which the request sits in the shared queue, so it can be cancelled by tag.
		request.setTag("userpingjia");
		MyApplication.getHttpQueue().add(request);
	}
}
