/*
 * Lists the member's coupons page by page in a pull-to-refresh list. When one is tapped, it
 * broadcasts the coupon's id and closes the host Activity. LazyFragment drives the work through
 * getLayoutId, initView and initData. initView reads the type and price arguments, and initData
 * posts pn and ps and fills the adapter from the reply. A page-1 reply replaces the list, later
 * pages append, and when type is 10 only coupons whose reach does not exceed price are kept. Every
 * outcome sends handler message 100, which stops the refresh animations.
 */
package com.example.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.QuanAdapter;
import com.example.base.LazyFragment;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.util.UserManager;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeYongFragment extends LazyFragment {

	private PullToRefreshView pullToRefreshView;
	private int pn = 1;
	private int ps = 10;
	/**
	 * type and price come from the arguments. type 10 turns on the reach filter, and any other
	 * value shows every coupon.
	 */
	private int type = 0;

	private ListView listView;
	private QuanAdapter adapter;
	private String price;

	@Override
	public void initView(View view) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getInt("type");
			price = bundle.getString("price");
			LogUtils.e("ss", "我的type是多少" + type);
			LogUtils.e("ss", "我的price是多少" + price);
		}

		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_all);
		listView = (ListView) view.findViewById(R.id.all_listview);
		adapter = new QuanAdapter(getActivity());
		// 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {

				Intent intent = new Intent();
				// The receiver of action youhuiquan gets the tapped row's id as commounid, and
				// then the host Activity closes.
				intent.setAction("youhuiquan");
				intent.putExtra("commounid", adapter.getItem(position).getId());
				getActivity().sendBroadcast(intent);
				getActivity().finish();
			}
		});

		// 下拉刷新事件监听
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// 页码重置
						pn = 1;
						// 加载数据
						initData();
					}
				});
		// 上拉加载事件监听
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// 页码加一
						pn++;
						// 加载数据
						initData();
					}
				});
		pullToRefreshView.setFooter(true);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				// The footer gets the index of the last row, which is -1 when the list is empty.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.all_layout;
	}

	@Override
	protected void initData() {
		// dialog is inherited, not declared here. It is shown for each request and dismissed in
		// every callback.
		dialog.show();
		final String memberid = UserManager.getInstance().getAccountId(
				getActivity());
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.shop.example/json/user/coupon/list.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "我的可用券列表的结果" + response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// 第一页替换已有的数据
							if (pn == 1 && jsonObject.optInt("res") == 1) {
								adapter.clear();
								adapter.notifyDataSetChanged();
							}
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								// 处理结果
								// 获取JSONArray
								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {

										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonObject1 = array.optJSONObject(i);
											UserInfo userInfo = new UserInfo();
											// With type 10, a coupon is kept only when price is
											// not empty and price >= reach. For example, price 50
											// keeps reach 30 and drops reach 100. With type 10 and
											// an empty price, nothing is added.
											if(!TextUtils.isEmpty(price)&&type==10&&Double.parseDouble(price)>=Double.parseDouble(jsonObject1.optString("reach"))){
												userInfo.setTime(jsonObject1.optString("begindate")
														+ "—" + jsonObject1.optString("enddate"));
												userInfo.setPrice(jsonObject1.optString("reduce"));
												// 设置id
												userInfo.setId(jsonObject1.optInt("id"));
												userInfo.setName(jsonObject1.optString("name"));
												userInfo.setContent("1");
												LogUtils.e("ss", "走的是方法1");
												adapter.addData(userInfo);
											}else if(type!=10){
												userInfo.setTime(jsonObject1.optString("begindate")
														+ "—" + jsonObject1.optString("enddate"));
												userInfo.setPrice(jsonObject1.optString("reduce"));
												// 设置id
												userInfo.setId(jsonObject1.optInt("id"));
												userInfo.setName(jsonObject1.optString("name"));
												userInfo.setContent("1");
												LogUtils.e("ss", "走的是方法2");
												adapter.addData(userInfo);
											}
											
										}
										adapter.notifyDataSetChanged();
										listView.setAdapter(adapter);
								
								}

							} else if (jsonObject.optInt("res") == 1) {
								jsonObject.optInt("count");
							}

							handler.sendEmptyMessage(100);
							dialog.dismiss();
							LogUtils.e("ss", "我的dialogdialogdismiss");
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Stepping pn back makes the next pull-up ask again for the page that
						// failed. Page 1 stays at 1.
						if (pn > 1) {
							pn--;
						}
						handler.sendEmptyMessage(100);
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Read when Volley builds the body, so pn has its value at send time.
				map.put("memberid", memberid);
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				return map;
			}
		};
		request.setTag("next5");
		MyApplication.getHttpQueue().add(request);

	}
}
