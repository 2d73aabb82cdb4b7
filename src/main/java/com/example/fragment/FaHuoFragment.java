/*
 * Shows a paged list of orders requested with status 2 for the signed-in member, inside a
 * pull-to-refresh list. onCreateView builds the views, shows a progress dialog and requests page
 * 1. Pulling the header resets pn to 1 and clears the adapter, pulling the footer increments pn,
 * and both call volley_fahuo again. Each response turns orders into UserInfo rows appended to the
 * shared DingDanAdapter, then posts message 100 so the handler ends the pull animations and
 * scrolls to the newest page. getParams reads pn and ps when Volley sends the request, so the
 * listeners change them before calling volley_fahuo.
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
import com.example.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaHuoFragment extends Fragment{
	private PullToRefreshView pullToRefreshView;
	private ListViewForScrollView listView;
	private DingDanAdapter adapter;
	private LinearLayout kuqi;
	/**
	 * Page number sent as pn; it starts at 1, a header pull resets it to 1 and a footer pull
	 * increments it.
	 */
	private int pn=1;
	private int ps=10;
	private CustomProgressDialog dialog;
	/**
	 * True until the first response is handled, so only an empty first page swaps the list for the
	 * empty-state layout kuqi.
	 */
	private boolean isFrist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_layout, container, false);
		initView(view);
		isFrist=true;
		volley_fahuo();
		return view;
	}
	private void volley_fahuo(){
		// Read once per call and captured for getParams.
		final String memberid=UserManager.getInstance().getAccountId(getActivity());
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/order/list.aspx", new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
							// The fragment may be detached by the time the response arrives;
							// returning here keeps the code below from using a null activity.
							if(getActivity()==null){
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(response);
								// res 1 with a positive count appends rows, res 1 with count 0 is
								// the empty case, and any other result shows the server's msg
								// text.
								if (jsonObject.optInt("res") == 1&& jsonObject.optInt("count")>0){
									JSONArray jsonArray=jsonObject.optJSONArray("elements");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject object=jsonArray.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setTime(object.optString("paydate"));
										userInfo.setId(object.optInt("id"));
										// Every order gets the same fixed status label, matching
										// the fixed status value sent in getParams.
										userInfo.setZhuangtai("待发货");
										JSONArray detailsarray=object.optJSONArray("details");
										userInfo.setShangjia(object.optString("shopname"));
										userInfo.setIcon(object.optString("shopface"));
										List<DingdanInfo> dingdanInfos=new ArrayList<DingdanInfo>();
										// Running order total and item count, summed over the
										// details array.
										Double allpDouble=0.0;
										int count=0;
										if(detailsarray!=null&&detailsarray.length()>0){
											for (int j = 0; j < detailsarray.length(); j++) {
												JSONObject jsonObject2=detailsarray.optJSONObject(j);
												DingdanInfo diInfo=new DingdanInfo();
												diInfo.setName(jsonObject2.optString("name"));
												diInfo.setPrice(jsonObject2.optString("price"));
												// Each line total is price times buycount,
												// multiplied by 100, floored, then divided by 100:
												// price 3.333 and buycount 3 give 999.9, floored to
												// 999, so 9.99 is added.
												diInfo.setCount(jsonObject2.optString("buycount"));
												// line total, truncated to two decimals
												allpDouble+=(Math.floor(Double.valueOf(jsonObject2.optString("price"))*Double.valueOf(jsonObject2.optString("buycount"))*100)/100);
												// The item count parses buycount as an int,
												// separately from the double used for the total.
												count+=jsonObject2.optInt("buycount");
												diInfo.setIcon(jsonObject2.optString("iconimgurl"));
												JSONArray speculatearray=jsonObject2.optJSONArray("spec");
												List<Value1> daList=new ArrayList<Value1>();
												if(speculatearray!=null&&speculatearray.length()>0){
													for (int k = 0; k <  speculatearray.length(); k++) {
														JSONObject jsonObject3=speculatearray.optJSONObject(k);
														Value1 value1=new Value1();
														// Each spec entry becomes one attribute string
														// joining its name and value with no separator.
														value1.setAttr(jsonObject3.optString("name")+jsonObject3.optString("value"));
														daList.add(value1);
														diInfo.setDaValues(daList);
													}
												}
												dingdanInfos.add(diInfo);
											}
											// Total, count and details are set only when the order
											// has details; otherwise those fields keep the
											// UserInfo defaults.
											userInfo.setAllprice(allpDouble+"");
											userInfo.setCount(count+"");
											userInfo.setDingdanInfos(dingdanInfos);
										}
										adapter.addData(userInfo);
									}
									dialog.dismiss();
									adapter.notifyDataSetChanged();
									// The adapter is bound again after each page; the handler then
									// moves the list with setSelection.
									listView.setAdapter(adapter);
								}else if(jsonObject.optInt("res") == 1&& jsonObject.optInt("count")==0){
									dialog.dismiss();
									if(isFrist){
										kuqi.setVisibility(View.VISIBLE);
										pullToRefreshView.setVisibility(View.GONE);
										isFrist=false;
									}
				        		}else {
				        			dialog.dismiss();
									ToastUtil.show(getActivity(), jsonObject.optString("msg"));
				        		}
								// Sent for success, empty and server-error results alike, so the
								// pull animations stop after each handled response.
								handler.sendEmptyMessage(100);
								isFrist=false;
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								handler.sendEmptyMessage(100);
							}
					}
				}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if(getActivity()==null){
								return;
							}
							dialog.dismiss();
							handler.sendEmptyMessage(100);
							Toast toast = new Toast(getActivity());
							toast.setDuration(Toast.LENGTH_LONG);
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.shibai_layout, null);
							toast.setView(view);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}}
				) {
	
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> daHashMap = new HashMap<String, String>();
						daHashMap.put("memberid", memberid);
						daHashMap.put("pn", pn+"");
						daHashMap.put("ps", ps+"");
						daHashMap.put("status", "2");
						return daHashMap;
					}
	
	
				};
				stringRequest.setTag("fahuo");
				MyApplication.getHttpQueue().add(stringRequest);
	}
	/**
	 * Message 100 ends both pull animations and selects index pn*ps-10: with ps 10 and pn 3 that
	 * is 20, the first row of the third page.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				listView.setSelection(pn*ps-10);
				break;

			default:
				break;
			}
		};
	};
	private void initView(View  view){
		kuqi=(LinearLayout)view.findViewById(R.id.kuqi);
		kuqi.setVisibility(View.GONE);
		pullToRefreshView=(PullToRefreshView)view.findViewById(R.id.pull_all);
		// Shown once before the first request; response and error paths dismiss it unless the
		// fragment is already detached.
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		listView=(ListViewForScrollView)view.findViewById(R.id.all_listview);
		adapter=new DingDanAdapter(getActivity(),listView);
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				pn=1;
				adapter.clear();
				volley_fahuo();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pn++;
				volley_fahuo();
			}
		});
		// Enables footer pulls so later pages can be requested.
		pullToRefreshView.setFooter(true);
	}
}
