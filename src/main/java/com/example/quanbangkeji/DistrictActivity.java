/*
 * Lets the user pick a district under a parent area given by the launching intent. onCreate reads
 * the parent id and the province and city names, sets up the title bar and list, then posts the id
 * as "fatherid" to the area list service and adds each returned area as a row. Tapping a row posts
 * a three-item list (province, city, district name) on the default EventBus and closes the screen.
 * initView must run before volley_diqu, because the response handler fills the adapter and list
 * that initView creates.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import com.example.util.Sp;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择三级城市的区
 */
public class DistrictActivity extends BaseActivity {
	/**
	 * Parent area id taken from the intent extra "id". It falls back to 0 when the extra is
	 * missing and is sent as the "fatherid" parameter.
	 */
	private int id = 0;

	/**
	 * Names passed in by the caller and copied unchanged into positions 0 and 1 of the posted
	 * list. getStringExtra gives null when an extra is absent.
	 */
	private String province,city;
	private ListView listView;
	private ThreeCityAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_district);
		id = getIntent().getIntExtra("id", 0);
		province = getIntent().getStringExtra("province");
		city = getIntent().getStringExtra("city");
		initTitle();
		initView();
		volley_diqu();
	}
	
	
	private void volley_diqu() {
		StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/area/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "添加区的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Rows are added only when res is 1 and count is above 0. Any other reply,
					// including res 1 with count 0, only shows the server's "msg" text.
					if(jsonObject.optInt("res")==1&&jsonObject.optInt("count")>0){
						JSONArray elements = jsonObject.optJSONArray("elements");
						for (int i = 0; i < elements.length(); i++) {
							JSONObject jsonObject2 = elements.optJSONObject(i);
							UserInfo info=new UserInfo();
							info.setTitle(jsonObject2.optString("name"));
							info.setId(jsonObject2.optInt("id"));
							adapter.addData(info);
						}
						// The adapter is attached after every row has been added, so the list
						// stays blank until a successful reply.
						listView.setAdapter(adapter);
					}else {
						ToastUtil.show(DistrictActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(DistrictActivity.this, "数据解析失败");
				}
			}
		}, new Response.ErrorListener() {
			// On a network failure a custom layout is shown as a centred toast and the list stays
			// empty.
			public void onErrorResponse(VolleyError arg0) {
				Toast toast = new Toast(DistrictActivity.this);
				toast.setDuration(2000);
				View view = LayoutInflater.from(DistrictActivity.this).inflate(
						R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String,String>();
				// The int id is sent as a string, for example 0 becomes "0".
				daHashMap.put("fatherid", id+"");
				return daHashMap;
			}
		};
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}
	
	private void initView() {
		listView=(ListView) findViewById(R.id.dizhi_listview);
		adapter = new ThreeCityAdapter(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			                        long arg3) {
				Sp.putString(DistrictActivity.this, "mark", "type", "dis");
				// The list always has three entries in this order: province, city, then the title
				// of the tapped row (arg2 is its position).
				List<String> cities = new ArrayList<String>();
				cities.add(0, province);
				cities.add(1, city);
				cities.add(2, adapter.getItem(arg2).getTitle());
				//发送泛型为List<String>事件  
		        EventBus.getDefault().post(cities);
				finish();
			}
		});
		
	}

	@SuppressLint("NewApi")
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "区", "", -1,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.Left_titlebar:
							// The back button fades from 0.3 to full alpha over 200 ms, and the
							// screen closes only when the animation ends.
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
							break;

						default:
							break;
						}

					}


				});
	}

	@Override
	public void onClick(View v) {
		
	}
}
