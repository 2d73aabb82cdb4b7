/*
 * Lists the member's orders requested with status 3, a page at a time, with pull-down refresh and
 * pull-up paging. onCreateView builds the views and starts the first load. Each load posts
 * memberid, page number pn and page size ps. The response turns every returned order and its
 * detail lines into a UserInfo row for DingDanAdapter and then sends message 100 to handler, which
 * ends the refresh animations and scrolls to the newest page. pn, isFrist and the adapter's rows
 * are shared between the refresh listeners and the response callback.
 */
package com.example.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.DingDanAdapter;
import com.example.base.MyApplication;
import com.example.info.DingdanInfo;
import com.example.info.UserInfo;
import com.example.info.Value1;
import com.example.quanbangkeji.R;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouHuoFragment extends Fragment {
	
	private DingDanAdapter adapter;
	private CustomProgressDialog dialog;
	private LinearLayout kuqi;
	private ListViewForScrollView listView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * 1-based page index; a header refresh resets it to 1 and a footer refresh increments it
	 * before each request.
	 */
	private int pn = 1;
	/**
	 * Page size sent with each request; the scroll offset computed in handler assumes it is 10.
	 */
	private int ps = 10;
	/**
	 * True until the first response is processed; only during that first load can an empty result
	 * swap the list for the kuqi empty view.
	 */
	private boolean isFrist;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_layout, container, false);
		initView(view);
		// Set before the request so the empty-result branch can tell the first load apart from
		// later pages.
		isFrist = true;
		volley_shouhuo();
		return view;
	}
	
	/**
	 * Sends one page request and never clears the adapter itself, so callers decide whether
	 * results replace rows (header refresh) or are appended (first load, footer refresh).
	 */
	private void volley_shouhuo() {
		final String memberid = UserManager.getInstance().getAccountId(getActivity());
		StringRequest daStringRequest = new StringRequest(Method.POST, "http://www.api.example/json/order/list.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The fragment may be detached by the time the response arrives, and
						// without an activity the views and toasts below cannot be used.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject daobject = new JSONObject(response);
							// Order rows are built only when res is 1 and a positive count is
							// reported.
							if (daobject.optInt("res") == 1
									&& daobject.optInt("count") > 0) {
								JSONArray array = daobject.optJSONArray("elements");
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									UserInfo info = new UserInfo();
									info.setTime(object.optString("paydate"));
									info.setId(object.optInt("id"));
									info.setZhuangtai("待收货");
									info.setShangjia(object.optString("shopname"));
									info.setIcon(object.optString("shopface"));

									// Per-order running totals: the number of items and the sum of
									// the line prices.
									int ownggoods = 0;
									Double allpDouble = 0d;
									JSONArray array2 = object.optJSONArray("details");
									List<DingdanInfo> dingdanInfos = new ArrayList<DingdanInfo>();
									if (array2 != null && array2.length() > 0) {
										for (int j = 0; j < array2.length(); j++) {
											JSONObject amObject = array2.optJSONObject(j);
											DingdanInfo dingdanInfo = new DingdanInfo();
											dingdanInfo.setName(amObject.optString("name"));
											dingdanInfo.setPrice(amObject.optString("price"));
											dingdanInfo.setCount(amObject.optString("buycount"));
											double price = Double.valueOf(amObject.optString("price"))*Double.valueOf(amObject.optString("buycount"));
											// Each line total is truncated, not rounded, to two
											// decimals before it is summed. For example, price
											// 9.999 with buycount 1 gives 999.9 after multiplying
											// by 100, which floors to 999, so 9.99 is added.
											allpDouble += Math.floor(price * 100)/100;
											ownggoods += amObject.optInt("buycount");
											dingdanInfo.setIcon(amObject.optString("iconimgurl"));
											JSONArray array3 = amObject.optJSONArray("spec");
											List<Value1> values = new ArrayList<Value1>();
											if (array3 != null && array3.length() > 0) {
												for (int k = 0; k < array3.length(); k++) {
													JSONObject dallObject = array3.optJSONObject(k);
													Value1 value1 = new Value1();
													// Each spec becomes one attribute text made of its
													// name followed directly by its value.
													value1.setAttr(dallObject.optString("name")+ dallObject.optString("value"));
													values.add(value1);
													dingdanInfo.setDaValues(values);
												}
											}
											dingdanInfos.add(dingdanInfo);
										}
										// Count, total price and detail list are set only when
										// details is non-empty; an order without details is still
										// added to the adapter.
										info.setCount(ownggoods + "");
										info.setAllprice(allpDouble + "");
										info.setDingdanInfos(dingdanInfos);
									}
									adapter.addData(info);
								}
								dialog.dismiss();
								adapter.notifyDataSetChanged();
								// The adapter is re-attached after notifying so the list shows the
								// appended rows.
								listView.setAdapter(adapter);
							} else if (daobject.optInt("res") == 1	&& daobject.optInt("count") == 0) {
									dialog.dismiss();
									// An empty result hides the list only on the first load; an
									// empty later page, such as one pulled past the end, leaves
									// the existing rows visible.
									if (isFrist) {
										kuqi.setVisibility(View.VISIBLE);
										pullToRefreshView.setVisibility(View.GONE);
										isFrist = !isFrist;
									}
							} else {
								dialog.dismiss();
								// Any other res value shows the server's msg text.
								ToastUtil.show(getActivity(),daobject.optString("msg"));
							}
							// Every outcome, including JSON and network errors, posts message 100
							// so the pull indicators stop.
							handler.sendEmptyMessage(100);
							// Cleared after any response, so later empty results never show the
							// empty view.
							isFrist = false;
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() == null) {
							return;
						}
						// Network failures show a centered long toast built from the shibai_layout
						// view instead of text.
						Toast toast = new Toast(getActivity());
						toast.setDuration(Toast.LENGTH_LONG);
						View view = LayoutInflater.from(getActivity()).inflate(R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				}) {
			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> daMap = new HashMap<String, String>();
				daMap.put("memberid", memberid);
				// Volley calls getParams when it builds the body, not when the request object is
				// created.
				daMap.put("pn", pn + "");
				daMap.put("ps", ps + "");
				daMap.put("status", "3");
				return daMap;
			};	
		};
		// The tag lets the queue cancel these requests as a group with cancelAll.
		daStringRequest.setTag("shouhuo");
		MyApplication.getHttpQueue().add(daStringRequest);
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// Scrolls to the first row of the latest page: pn 1 gives row 0, and pn 3 with ps
				// 10 gives row 20. The literal 10 matches ps only while ps stays 10.
				listView.setSelection((pn*ps)-10);
				break;

			default:
				break;
			}
		};
	};

	private void initView(View view) {
		kuqi = (LinearLayout) view.findViewById(R.id.kuqi);
		kuqi.setVisibility(View.GONE);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_all);
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		// The dialog is shown only for the first load; refresh loads rely on the pull indicators,
		// and every response branch dismisses it.
		dialog.show();
		listView = (ListViewForScrollView) view.findViewById(R.id.all_listview);
		adapter = new DingDanAdapter(getActivity(),	listView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pn = 1;
				// Rows are cleared before reloading page 1 so refreshed results replace the old
				// ones instead of duplicating them.
				adapter.clear();
				volley_shouhuo();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The next page's rows are appended after the existing ones.
				pn ++;
				volley_shouhuo();
			}
		});
		// Enables the pull-up footer that triggers the paging listener.
		pullToRefreshView.setFooter(true);
  	}

}
