/*
 * Lists the cities the server has opened, grouped under letter headings, and reports the tapped
 * city's name through a "CitySelect" broadcast before closing. The reply's elements are walked in
 * order and a heading Person is inserted whenever the letter field changes, so each letter gets
 * one heading only when the server returns the cities sorted by letter. The same list backs both
 * CityAdapter and the click handler. The pending request is cancelled by tag in onStop.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.CityAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.Person;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页左上角的城市选择：列出开通的城市（按首字母分组），选中后发"CitySelect"广播（"lowcity"=城市名）并关闭
 */
public class CitySelectActivity extends BaseActivity {
	private ListView listView;
	/**
	 * Holds heading rows and city rows in display order, so an index equals a ListView position.
	 */
	private List<Person> list = new ArrayList<Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		initTitle();
		// 当前定位的地址（首页还没定位成功时为空）
		String cityname = getIntent().getStringExtra("cityname");
		((TextView) findViewById(R.id.city_location)).setText("当前定位：" + (TextUtils.isEmpty(cityname) ? "定位中" : cityname));
		listView = (ListView) findViewById(R.id.city);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// The position maps straight into list, heading rows included.
				sendBroadcast(new Intent("CitySelect").putExtra("lowcity", list.get(arg2).getName()));
				finish();
			}
		});
		volley_city();
	}

	// 获取开通的城市
	private void volley_city() {
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.CITYLIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "城市列表的结果" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count") > 0) {
						JSONArray elements = jsonObject.optJSONArray("elements");
						// letter tracks the last heading added; e.g. letters A, A, B produce A,
						// city, city, B, city.
						String letter = "";
						for (int i = 0; i < elements.length(); i++) {
							JSONObject jsonObject2 = elements.optJSONObject(i);
							// 首字母变了就加一行分组标题
							if (!jsonObject2.optString("letter").equals(letter)) {
								letter = jsonObject2.optString("letter");
								list.add(new Person(letter));
							}
							list.add(new Person(jsonObject2.optString("name")));
						}
						// The adapter is created once, after the whole list is built.
						listView.setAdapter(new CityAdapter(CitySelectActivity.this, list));
					} else {
						ToastUtil.show(CitySelectActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// 访问网络失败
				Toast toast = new Toast(CitySelectActivity.this);
				toast.setDuration(2000);
				// A constructed Toast has no view, so the shibai_layout failure view is inflated
				// and set.
				View view = LayoutInflater.from(CitySelectActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
		request.setTag("citylist");
		MyApplication.getHttpQueue().add(request);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "选择城市", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.Left_titlebar) {
					// Alpha flashes 0.3 to 1 in 200 ms, and finish() waits for the animation end.
					ObjectAnimator left = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
					left.setDuration(200);
					left.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					left.start();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling by tag on stop keeps a late reply's listener from running after the screen
		// stops.
		MyApplication.getHttpQueue().cancelAll("citylist");
	}

	/**
	 * No view here uses the activity itself as its listener, so the body is empty.
	 */
	@Override
	public void onClick(View v) {

	}
}
