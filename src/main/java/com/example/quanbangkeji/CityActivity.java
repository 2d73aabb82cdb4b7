/*
 * Second step of an address picker: receives a province id and name, asks the region endpoint for
 * that province's cities using the id as fatherid, and lists them. Tapping a city opens
 * DistrictActivity with the city's id plus the province and city names, and this screen finishes.
 * A network failure shows a custom centered toast and nothing is retried.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ThreeCityAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择省后选择市的界面
 */
public class CityActivity extends BaseActivity {
	/**
	 * Province id from the intent, 0 when absent, sent as fatherid.
	 */
	private int id = 0;
	/**
	 * Province name, only passed on to DistrictActivity.
	 */
	private String province;
	private ListView listView;
	private ThreeCityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		id = getIntent().getIntExtra("id", 0);
		province = getIntent().getStringExtra("province");
		initTitle();
		initView();
		volley_diqu();
	}

	// 获取该省的市
	private void volley_diqu() {
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.SHENGSHIQU, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "添加市的结果" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Both res 1 and a positive count are needed; a zero count shows the server
					// msg instead.
					if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count") > 0) {
						JSONArray elements = jsonObject.optJSONArray("elements");
						for (int i = 0; i < elements.length(); i++) {
							JSONObject jsonObject2 = elements.optJSONObject(i);
							UserInfo info = new UserInfo();
							info.setTitle(jsonObject2.optString("name"));
							info.setId(jsonObject2.optInt("id"));
							// Each city becomes a UserInfo with title from name and id from id,
							// which the click handler reads back by position.
							adapter.addData(info);
						}
						// Attached only after filling, so the list stays empty until a successful
						// response.
						listView.setAdapter(adapter);
					} else {
						ToastUtil.show(CityActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(CityActivity.this, "数据解析失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// 访问网络失败
				Toast toast = new Toast(CityActivity.this);
				toast.setDuration(2000);
				// A Toast built with its constructor has no view of its own, so the shibai_layout
				// failure view is set on it.
				View view = LayoutInflater.from(CityActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				// The int id becomes the string the form map needs, e.g. 0 gives "0".
				daHashMap.put("fatherid", id + "");
				return daHashMap;
			}
		};
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.dizhi_listview);
		adapter = new ThreeCityAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// 带上省和市去选区
				startActivity(new Intent(CityActivity.this, DistrictActivity.class)
						.putExtra("id", adapter.getItem(arg2).getId())
						.putExtra("province", province)
						.putExtra("city", adapter.getItem(arg2).getTitle()));
				// Finished right away, so going back from the district screen skips the city list.
				finish();
			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "市", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// 返回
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
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * No view here uses the activity itself as its listener, so the body is empty.
	 */
	@Override
	public void onClick(View v) {

	}
}
