/*
 * Searches second-hand listings by keyword and shows the matches in a list. Typing in ed_search
 * switches text_sousuo between a search button and a close button. A search posts the keyword
 * through the shared Volley queue, and the JSON reply is turned into UserInfo rows in a
 * MapAdapter. The progress dialog opens before each request and is closed in each response branch,
 * in the parse-failure catch and in the error listener. Tapping a row opens ErShouDetailsActivity
 * with that row's id.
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
import com.example.adapter.MapAdapter;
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

public class SearchErShouActivity extends BaseActivity {
	private CustomProgressDialog dialog;
	private IconCenterEditText ed_search;
	private TextView text_sousuo;
	private ImageView left;
	private ListView listView;
	private MapAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_er_shou);
		initView();
	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		ed_search = (IconCenterEditText) findViewById(R.id.search_ed_search_01);
		text_sousuo = (TextView) findViewById(R.id.search_gw_01);
		// The activity's onClick handles this view only until the first text change. After that,
		// set_eSearch_TextChanged installs its own listener in its place.
		text_sousuo.setOnClickListener(this);
		left = (ImageView) findViewById(R.id.Left_fanhui1_01);
		set_eSearch_TextChanged();
		left.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.search_listview_02);
		adapter = new MapAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position arg2 indexes the adapter's rows. This holds because volley_search binds
				// this same adapter to the list.
				startActivity(new Intent(SearchErShouActivity.this, ErShouDetailsActivity.class).putExtra("id", adapter.getItem(arg2).getId()));
			}
		});
	}

	/**
	 * Keeps the button's label and action in step with the search box: non-empty text makes it
	 * start a search, and empty text makes it close the screen.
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
					// Every text change builds and installs a new listener that replaces the
					// previous one, so the latest edit decides what a tap does.
					text_sousuo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							volley_search();
						}
					});
				} else {
					text_sousuo.setText("取消");
					// With the box empty, a tap closes the activity at once, without the fade that
					// onClick plays.
					text_sousuo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		});
	}
	/**
	 * Posts the current keyword to the second-hand list endpoint and rebuilds the rows from the
	 * reply. An empty keyword only shows a toast and sends nothing.
	 */
	private void volley_search() {
		// Declared final so the anonymous getParams below can send the same text that passed the
		// emptiness check.
		final String kw = ed_search.getText().toString();
		if (!TextUtils.isEmpty(kw)) {
			dialog.show();
			StringRequest request = new StringRequest(Method.POST,
					"http://www.app.example/json/secondhand/list.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							LogUtils.e("ddddddd", "搜索" + arg0);
							try {
								JSONObject object = new JSONObject(arg0);
								// Cleared before res is checked, so each parsed reply replaces the
								// earlier results instead of adding to them.
								adapter.clear();
								if (object.optInt("res") == 1
										&& object.optInt("count") > 0) {
									JSONArray array = object
											.optJSONArray("elements");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object1 = array.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object1.optString("name"));
										// The price goes in as the text the server sent. For
										// example, a price of 150 shows as 出价:￥150.
										info.setAddress(String.format("出价:￥%s",
												object1.optString("price")));
										info.setQuyu(object1.optString("region"));
										// These two fields get fixed values for every row instead
										// of being read from the element.
										info.setCount1("0");
										info.setType("二手市场");
										info.setIcon(object1.optString("iconimgurl"));
										info.setId(object1.optInt("id"));
										info.isdefault = object1.optBoolean("isdefault");
										adapter.addData(info);
									}
									dialog.dismiss();
									adapter.notifyDataSetChanged();
									// The list gets its adapter only here, so it shows no rows
									// until the first non-empty result arrives.
									listView.setAdapter(adapter);
								} else if (object.optInt("res") == 1
										&& object.optInt("count") == 0) {
									// For res 1 with count 0, the rows are cleared, the list is
									// redrawn empty and the server's msg is shown.
									adapter.clear();
									adapter.notifyDataSetChanged();
									dialog.dismiss();
									ToastUtil.show(SearchErShouActivity.this, object.optString("msg"));
								} else {
									dialog.dismiss();
									ToastUtil.show(SearchErShouActivity.this, object.optString("msg"));
								}
							} catch (JSONException e) {
								dialog.dismiss();
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							dialog.dismiss();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley form-encodes this map into the POST body, so the server receives kw
					// as a form field.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("kw", kw);
					return map;
				}
			};
			request.setTag("searchgc");
			MyApplication.getHttpQueue().add(request);
		} else {
			ToastUtil.show(SearchErShouActivity.this, "搜素内容不能为空！");
		}

	}
	/**
	 * Handles the back icon, and the search button until its first edit. Both fade from 0.3 to
	 * full opacity over 200 ms and act only when the fade ends.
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
					// Only the 取消 label closes the screen here. Any other label just plays the
					// fade.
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
