/*
 * Lists spare-part products in a pull-to-refresh grid. It first loads the shop's category list,
 * finds the category named 备机备件, then requests products under that id, page pn of size ps. Pulling
 * down restarts at page 1 with a new adapter, and pulling up asks for the next page and appends
 * it. Tapping a product opens ShangPinDetailsActivity with its id.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeiJianActivity extends BaseActivity {
	/**
	 * Stays -1 until the category is found, so a refresh before then sends cateid -1.
	 */
	private int fatherid = -1;
	private PullToRefreshView pullToRefreshView;
	private MyGridView myGridView;
	private GridViewAdapter1 adapter;
	/**
	 * Page number, starting at 1; ps is the page size of 10. Both are read when the request is
	 * sent.
	 */
	private int pn = 1;
	private int ps = 10;
	private ImageView left;
	private TextView gw;
	private LinearLayout sousuo;
	private CustomProgressDialog dialog;

	/**
	 * Message 100 closes both refresh indicators; the footer call gets the last row index, so 20
	 * rows pass 19.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 100:
					pullToRefreshView.onHeaderRefreshComplete();
					pullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
					break;

			}

		}

		;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pei_jian);
		initView();
		volley_type();
	}

	/** 商城分类 */
	private void volley_type() {
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/category/allcates.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "商城分类的结果" + response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("res") == 1) {
						if (object.optInt("count") > 0) {
							JSONArray array = object.optJSONArray("elements");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.optJSONObject(i);
									// Each category with this exact name starts its own product
									// request into the same adapter, and fatherid keeps the last
									// one found.
									if (object1.optString("name").equals("备机备件")) {
										fatherid = object1.optInt("id");
										volley_peijian(fatherid);
									}
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				ToastUtil.show(PeiJianActivity.this, "加载失败");
			}
		});
		request.setTag("shangchengeee");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Appends each product (icon, name, current price, id) to the current adapter and rebinds the
	 * grid. It dismisses the dialog on res 1, also shows the server msg otherwise, and then sends
	 * message 100.
	 */
	private void volley_peijian(final int fatherid) {
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/product/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("res") == 1) {
						if (object.optInt("count") > 0) {
							JSONArray array = object.optJSONArray("elements");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.optJSONObject(i);
									UserInfo userInfo = new UserInfo();
									userInfo.setIcon(object1.optString("iconimgurl"));
									userInfo.setTitle(object1.optString("name"));
									userInfo.setPrice(object1.optString("currentprice"));
									userInfo.setId(object1.optInt("id"));
									adapter.addData(userInfo);
								}
								adapter.notifyDataSetChanged();
								// Setting the adapter again is what puts a fresh adapter from a
								// header refresh on screen.
								myGridView.setAdapter(adapter);
							}
						}
						dialog.dismiss();
					}
					else {
						dialog.dismiss();
						ToastUtil.show(PeiJianActivity.this, object.optString("msg"));
					}
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				handler.sendEmptyMessage(100);
				// Network failure shows a centred toast built from shibai_layout instead of a text
				// toast.
				Toast toast = new Toast(PeiJianActivity.this);
				toast.setDuration(2000);
				View view = LayoutInflater.from(PeiJianActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				// cateid, ps and pn go as strings; pn is read at send time, so it reflects any
				// refresh that changed it.
				params.put("cateid", fatherid + "");
				params.put("ps", ps + "");
				params.put("pn", pn + "");
				return params;
			}
		};
		request.setTag("peijipeijian");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		// Shown before the category request and dismissed by whichever callback ends the load.
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		left = (ImageView) findViewById(R.id.Left_fanhui11);
		gw = (TextView) findViewById(R.id.gw11);
		sousuo = (LinearLayout) findViewById(R.id.center_search12);

		// All three header views route to this activity's onClick.
		left.setOnClickListener(this);
		gw.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_rmen);
		myGridView = (MyGridView) findViewById(R.id.mygrid);
		adapter = new GridViewAdapter1(this);
		//设置条目点击事件，跳转到详情界面
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PeiJianActivity.this, ShangPinDetailsActivity.class);
				intent.putExtra("id", adapter.getItem(position).getId());
				startActivity(intent);
			}
		});

		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The new adapter reaches the grid only when the response calls setAdapter, so the
				// old rows stay visible until then.
				pn = 1;
				adapter = new GridViewAdapter1(PeiJianActivity.this);
				volley_peijian(fatherid);
			}
		});

		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pn is raised before the request; a failed request leaves it raised, so the next
				// pull asks for the page after.
				pn++;
				volley_peijian(fatherid);
			}
		});
		//设置上拉加载
		pullToRefreshView.setFooter(true);
	}

	/**
	 * Each header view fades from 0.3 to full alpha over 200 ms before acting: back finishes,
	 * search opens SearchActivity, and gw opens ErShouShuoMingActivity with type 10.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.Left_fanhui11:
				ObjectAnimator anim_back = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				anim_back.setDuration(200);
				anim_back.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				anim_back.start();
				break;
			case R.id.center_search12:
				ObjectAnimator anim_sousuo = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				anim_sousuo.setDuration(200);
				anim_sousuo.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(PeiJianActivity.this, SearchActivity.class));
					}
				});
				anim_sousuo.start();
				break;
			case R.id.gw11:
				ObjectAnimator anim_gw = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				anim_gw.setDuration(200);
				anim_gw.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						//跳转到说明界面
						startActivity(new Intent(PeiJianActivity.this, ErShouShuoMingActivity.class).putExtra("type", 10));
					}
				});
				anim_gw.start();
				break;
			default:
				break;
		}
	}
}
