/*
 * Searches projects by keyword, using the same flow as the second-hand search. Typing in ed_search
 * switches text_sousuo between starting a search and closing the screen. A search posts kw through
 * the shared Volley queue, and each reply element becomes a UserInfo row in a ProjectAdapter1.
 * Each row carries its name, its joined category list, its address, its id and an authorize flag.
 * Tapping a row opens GcJieBaoDetailsActivity with the row's id and that flag.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ProjectAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;
import com.example.view.IconCenterEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGcActivity extends BaseActivity {
	private CustomProgressDialog dialog;
	private IconCenterEditText ed_search;
	private TextView text_sousuo;
	private ImageView left;
	private ListView listView;
	private ProjectAdapter1 adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_gc);
		initView();
	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		ed_search = (IconCenterEditText) findViewById(R.id.search_ed_search_01);
		text_sousuo = (TextView) findViewById(R.id.search_gw_01);
		// The activity's onClick serves this view only until the first text change. From then on,
		// set_eSearch_TextChanged's own listener replaces it.
		text_sousuo.setOnClickListener(this);
		left = (ImageView) findViewById(R.id.Left_fanhui1_01);
		set_eSearch_TextChanged();
		left.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.search_listview_02);
		adapter = new ProjectAdapter1(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Sends both the row's id and its ishas flag, which volley_search filled from
				// authorize in the reply. Position arg2 indexes the same adapter that is bound to
				// the list.
				startActivity(new Intent(SearchGcActivity.this, GcJieBaoDetailsActivity.class).putExtra("id", adapter.getItem(arg2).getId()).putExtra("ishas", adapter.getItem(arg2).ishas));
			}
		});
	}

	/**
	 * Rewires the button on each edit: non-empty text makes a tap run volley_search, and empty
	 * text makes a tap finish the activity at once.
	 */
	private void set_eSearch_TextChanged() {
		ed_search.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					text_sousuo.setText("搜索");
					text_sousuo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							volley_search();
						}
					});
				} else {
					text_sousuo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
					text_sousuo.setText("取消");
				}
			}
		});
	}
	/**
	 * Posts the current keyword to the project list endpoint and rebuilds the rows from the reply.
	 * An empty keyword only shows a toast and sends nothing.
	 */
	private void volley_search() {
		// Declared final so the anonymous getParams can send the same value that passed the
		// emptiness check.
		final String kw = ed_search.getText().toString();
		if (!TextUtils.isEmpty(kw)) {
			dialog.show();
			StringRequest request = new StringRequest(Method.POST,
					"http://www.app.example/json/project/basic/list.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							LogUtils.e("ddddddd", "搜索" + arg0);
							try {
								JSONObject object = new JSONObject(arg0);
								// Cleared before any branch, so every parsed reply replaces the
								// earlier rows.
								adapter.clear();
								if (object.optInt("res") == 1
										&& object.optInt("count") > 0) {
									JSONArray array = object
											.optJSONArray("elements");
									// If elements is missing or empty, the adapter stays cleared,
									// but the list is still rebound and redrawn below.
									if (array != null) { 
										if (array.length() > 0) { 
											for (int i = 0; i < array.length(); i++) {
												JSONObject object1 = array.optJSONObject(i);
												UserInfo info = new UserInfo();
												info.setName(object1.optString("name"));
												String zhuanye = "";
												JSONArray cates = object1.optJSONArray("cates");
												// Joins cates with commas and trims the trailing
												// comma after each addition. For ["A","B"], zhuanye
												// becomes "A," and then "A,B,", and Zhuangtai is set
												// to "A" and then "A,B". If cates is null or empty,
												// Zhuangtai is never set.
												for (int j = 0; cates != null && j < cates.length(); j++) {
													zhuanye = zhuanye+cates.get(j).toString() + ",";
													info.setZhuangtai(zhuanye.substring(0, zhuanye.length()-1));
												}
												info.setAddress(object1.optString("address"));
												// Kept on the row so the item-click listener can
												// forward it as the ishas extra.
												info.ishas = object1.optBoolean("authorize");
												info.setId(object1.optInt("id"));
												adapter.addData(info);
											} 
										} 
									} 
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
								} else {
									// Covers any res other than 1, and also res 1 with count 0.
									// The cleared adapter is redrawn empty and the server's msg is
									// shown.
									adapter.notifyDataSetChanged();
									ToastUtil.show(SearchGcActivity.this, object.optString("msg"));
								}
								// Dismissed after either branch. A parse failure dismisses it in the catch.
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// A network or HTTP failure only closes the dialog, so the current
							// rows stay.
							dialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley form-encodes this map into the POST body, sending the keyword as the
					// kw field.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("kw", kw);
					return map;
				}
			};
			// Uses the same tag as the second-hand search, so cancelling that tag on the shared
			// queue would cancel either request.
			request.setTag("searchgc");
			MyApplication.getHttpQueue().add(request);
		} else {
			ToastUtil.show(SearchGcActivity.this, "搜素内容不能为空！");
		}

	}
	/**
	 * Handles the back icon, and the search button until its first edit. Each fades from 0.3 to
	 * full opacity over 200 ms and acts only when the fade ends.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Left_fanhui1_01:
			ObjectAnimator animator1 =  ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					finish();
				}
			});
			animator1.start();
			break;
		case R.id.search_gw_01:
			ObjectAnimator animator11 =  ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The screen closes only when the label reads 取消. Otherwise the tap just plays
					// the fade.
					if (text_sousuo.getText().toString().equals("取消")) {
						finish();
					}
				}
			});
			animator11.start();
			break;
		}
	}
}
