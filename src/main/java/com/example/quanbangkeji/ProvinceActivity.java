/*
 * Lists provinces fetched from the server and forwards the chosen one to CityActivity. onCreate
 * sets up the title bar and a list backed by an empty ThreeCityAdapter, then posts an area-list
 * request with no parameters. Each response element becomes a UserInfo, with name as title plus
 * its id, and is added to the adapter before the adapter is attached to the list. Tapping a row
 * starts CityActivity with that row's id and name and closes this screen.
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
import com.example.util.TitleBar;
import com.example.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:　ProvinceActivity
 * @Description: 选择省后的界面
 */
public class ProvinceActivity extends BaseActivity {

	private ListView listView;

	/**
	 * Created in initView before the request is sent, so it already exists when the response
	 * arrives and appends rows.
	 */
	private ThreeCityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		initTitle();
		initView();
		volley_diqu();
	}

	private void volley_diqu() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.server.example/json/area/list.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加省的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Rows are added only when res is 1 and count is above zero; otherwise
							// the server's msg is shown. For example, res 1 with count 0 shows msg
							// and leaves the list empty.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array
											.optJSONObject(i);
									UserInfo info = new UserInfo();
									info.setTitle(jsonObject2
											.optString("name"));
									info.setId(jsonObject2.optInt("id"));
									adapter.addData(info);
								}
								// Attached only after every row has been added, so the list is
								// populated in one step.
								listView.setAdapter(adapter);
							} else {
								ToastUtil.show(ProvinceActivity.this,
										jsonObject.optString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure shows a fixed toast rather than leaving the screen
							// silent.
							ToastUtil.show(ProvinceActivity.this, "数据解析失败");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					
						// A network failure shows a custom layout, centred and for the long
						// duration, instead of plain text.
						Toast toast=new Toast(ProvinceActivity.this);
						toast.setDuration(Toast.LENGTH_LONG);
						View toastRoot = LayoutInflater.from(ProvinceActivity.this).inflate(
						        R.layout.shibai_layout, null);
						toast.setView(toastRoot);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sends an empty form body; this request passes no parameters.
				return new HashMap<String, String>();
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
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// arg2 is the tapped row position, so both extras come from the same adapter item.
				// Calling finish removes this screen, so going back from CityActivity skips it.
				startActivity(new Intent(ProvinceActivity.this,
						CityActivity.class).putExtra("id",
						adapter.getItem(arg2).getId()).putExtra(
						"province",
						adapter.getItem(arg2).getTitle()));
				finish();
			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "省", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							// 返回
							ObjectAnimator left = ObjectAnimator.ofFloat(v,
									"alpha", new float[] { 0.3f, 1.0f });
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

	@Override
	public void onClick(View v) {

	}
}
