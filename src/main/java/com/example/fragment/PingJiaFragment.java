/*
 * Shows a paged list of orders awaiting review. Each page is fetched by a POST with status 4,
 * parsed into UserInfo entries with their line items, and appended to a DingDanAdapter. Pulling
 * down reloads from page one and pulling up requests the next page. After every request the
 * Handler closes the refresh indicators and scrolls to the newest page. A "pingjia" broadcast
 * forwards its "flush" extra to the Handler, and code 23 clears the list and reloads. The page
 * number pn is shared by the request, the refresh listeners and the Handler.
 */
package com.example.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.DingDanAdapter;
import com.example.base.MyApplication;
import com.example.info.DingdanInfo;
import com.example.info.UserInfo;
import com.example.info.Value1;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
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

public class PingJiaFragment extends Fragment {
	private MyReceiver receiver;
	private DingDanAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	private ListViewForScrollView listView;
	/**
	 * One-based page number sent as "pn". Header refresh resets it to 1 and footer refresh adds 1.
	 */
	private int pn = 1;
	private int ps = 10;
	private CustomProgressDialog dialog;
	private LinearLayout kuqi;
	/**
	 * Stays true until the first response is handled, so only an empty first page shows the kuqi
	 * placeholder and hides the list. An empty later page leaves the list visible.
	 */
	private boolean isFrist;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.all_layout, container, false);
		// onCreateView can run again for the same fragment instance, so the null check keeps the
		// receiver from being registered twice.
		if(receiver==null){
			receiver = new MyReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("pingjia");
			getActivity().registerReceiver(receiver, filter);
		}
		initView(view);
		isFrist=true;
		volley_pingjia();
		return view;
	}
	
	@Override
	public void onDestroy() {
		// Unregistered in onDestroy rather than onDestroyView, which matches the one-time
		// registration above.
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void volley_pingjia() {
		final String memberid = UserManager.getInstance().getAccountId(
				getActivity());
		StringRequest sendRequest = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/order/list.aspx",new Response.Listener<String>() {
		

					@Override
					public void onResponse(String response) {
						// The reply can arrive after the fragment has left its activity, so it
						// returns before touching any views.
						if(getActivity()==null){
							return;
						}
						LogUtils.e("response", "评价订单的结果"+response);
						try {
							JSONObject object1 = new JSONObject(response);
							// res 1 with count above 0 carries rows, and res 1 with count 0 means
							// an empty page. Anything else shows the server's msg.
							if(object1.optInt("res")==1&&object1.optInt("count")>0){
								JSONArray array1 = object1.optJSONArray("elements");
								for (int i = 0; i < array1.length(); i++) {
									JSONObject object2 = array1.optJSONObject(i);
									UserInfo info = new UserInfo();
									info.setDingdanhao(object2.optString("serialnumber"));
									info.setTime(object2.optString("paydate"));
									info.setId(object2.optInt("id"));
									// The label is fixed because the request asks only for status
									// 4.
									info.setZhuangtai("待评价");
									info.setShangjia(object2.optString("shopname"));
									info.setIcon(object2.optString("shopface"));
									JSONArray array2 = object2.optJSONArray("details");
									List<DingdanInfo> dinginfos = new ArrayList<DingdanInfo>();
									// Each line's price times buycount is floored to two decimals
									// before summing. For example, price 2.999 and buycount 2 give
									// 5.998, which becomes 599.8, floors to 599, and ends as 5.99.
									Double double1 = 0d;
									int count=0;
									// When details is missing or empty, allprice, count and the
									// item list are left unset on info.
									if(array2!=null&&array2.length()>0){
										for (int j = 0; j < array2.length(); j++) {
											JSONObject object3 = array2.optJSONObject(j);
											DingdanInfo info2 = new DingdanInfo();
											info2.setName(object3.optString("name"));
											info2.setPrice(object3.optString("price"));
											info2.setCount(object3.optString("buycount"));
											double1 = double1+Math.floor((Double.valueOf(
													object3.optString("price")))*(Double.valueOf(object3.optString("buycount")))*100)/100;
											count = count+object3.optInt("buycount");
											info2.setIcon(object3.optString("iconimgurl"));
											JSONArray array3 = object3.optJSONArray("spec");
											List<Value1> xinxi = new ArrayList<Value1>();
											if(array3!=null&&array3.length()>0){
												for (int k = 0; k < array3.length(); k++) {
													JSONObject object4 = array3.optJSONObject(k);
													Value1 info1 = new Value1();
													// Name and value are joined with no separator.
													info1.setAttr(object4.optString("name")+object4.optString("value"));
													xinxi.add(info1);
													info2.setDaValues(xinxi);
												}
											}
											dinginfos.add(info2);
										}
										info.setAllprice(double1+"");
										info.setCount(count+"");
										info.setDingdanInfos(dinginfos);
									}
									adapter.addData(info);
								}
								dialog.dismiss();
								adapter.notifyDataSetChanged();
								// The adapter is set again on every page, and the Handler's
								// setSelection then restores the scroll position.
								listView.setAdapter(adapter);
							}else if(object1.optInt("res")==1&&object1.optInt("count")==0){
								dialog.dismiss();
								if(isFrist){
									kuqi.setVisibility(View.VISIBLE);
									pullToRefreshView.setVisibility(View.GONE);
									isFrist=false;
								}
							}else{
								dialog.dismiss();
								ToastUtil.show(getActivity(), object1.optString("msg"));
							}
							// Message 100 is sent after every outcome, including parse errors and
							// network failures, so the header and footer never stay spinning.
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
						toast.setDuration(1000);
						View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				map.put("pn", pn+"");
				map.put("ps", ps+"");
				map.put("status","4");
				return map;
			}
		};
		// Tagged so that requests can be cancelled from the queue by tag.
		sendRequest.setTag("shouhuo");
		MyApplication.getHttpQueue().add(sendRequest);
	}
	  private  void initView( View view) {
		  kuqi = (LinearLayout) view.findViewById(R.id.kuqi);
		  kuqi.setVisibility(View.GONE);
		  pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_all);
		  // Shown only once, when the view is built. The response handlers dismiss it, and
		  // refreshes do not show it again.
		  dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		  dialog.show();
		  listView = (ListViewForScrollView) view.findViewById(R.id.all_listview);
		  adapter = new DingDanAdapter(getActivity(), listView);
		  pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			  
			  @Override
			  public void onHeaderRefresh(PullToRefreshView view) {
				  // Cleared before the request so that page one replaces the list instead of being
				  // appended.
				  adapter.clear();
				  pn = 1;
				  volley_pingjia();
				  
			  }
		  });
		  pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			  
			  @Override
			  public void onFooterRefresh(PullToRefreshView view) {
				  pn = pn+1;
				  volley_pingjia();
			  }
		  });
		  pullToRefreshView.setFooter(true);
	  }
	  
	  Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
	  			pullToRefreshView.onFooterRefreshComplete();
	  			// Scrolls to the first row of the current page. For pn 3 and ps 10 that is 3*10-10
	  			// = 20. The literal 10 only lines up with the page start while ps is 10.
	  			listView.setSelection(pn*ps-10);
				break;
			// Same reload as a header refresh: the list is cleared and pn ends at 1. This case
			// falls through into default, which only breaks.
			case 23:
				// reload the list from the first page
				adapter.clear();
				pn=0;
				pn++;
				volley_pingjia();
			default:
				break;
			}
		};
	};
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("pingjia")){
				// A missing extra yields 0, which the Handler ignores. 100 only closes the refresh
				// indicators and 23 reloads.
				int okay = intent.getIntExtra("flush", 0);
				handler.sendEmptyMessage(okay);
			}
		}
		
	}
	  
	
}
