/*
 * Shows the signed-in member's orders, fetched page by page with Volley and loaded into a
 * DingDanAdapter. Pulling down resets to page 1 and fetches again. Pulling up increments pn and
 * appends the next page. A "dingdan" broadcast with ff=99 triggers the same full reload. Each
 * response is parsed into UserInfo orders that hold their DingdanInfo items, then the loading
 * dialog is dismissed and message 100 is posted. The handler then ends both refresh animations and
 * scrolls to the first row of the latest page.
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

public class AllFragment extends Fragment {
	private PullToRefreshView pullToRefreshView;
	private myBrocastReceiver receiver;
	private ListViewForScrollView listView;
	private DingDanAdapter adapter;
	private CustomProgressDialog dialog;
	private LinearLayout kuqi;
	/**
	 * pn is the 1-based page number and ps is the page size. Both are sent as POST parameters.
	 */
	private int pn=1;
	private int ps=10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.all_layout, container, false);
		// When the view is recreated while this fragment instance survives, the old receiver is
		// unregistered first, so the fragment keeps one registration.
		if (receiver!=null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver=new myBrocastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("dingdan");
		getActivity().registerReceiver(receiver, filter);
		initView(view);
		volley_all();
		
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This unregisters the receiver created by the latest onCreateView.
		getActivity().unregisterReceiver(receiver);
	}
	
	private class myBrocastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("dingdan")) {
				// A missing ff defaults to 0, which the handler ignores.
				int ff=intent.getIntExtra("ff", 0);
				handler.sendEmptyMessage(ff);
			}
		}
	}
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// This scrolls to the first row of the current page. With ps 10 and pn 3 the index
				// is 3*10-10 = 20; pn 1 gives 0. The fixed 10 matches a page start only while ps
				// stays 10.
				listView.setSelection(pn*ps-10);
				break;
			case 99:
				// The rows are cleared first so that the refetched page 1 replaces the old rows
				// instead of being appended to them.
				adapter.clear();
				pn=1;
				ps=10;
				volley_all();
				break;
			default:
				break;
			}
		};
	};
	private void volley_all() {
		// The member id is read once per request and captured by getParams.
		String memberid=UserManager.getInstance().getAccountId(getActivity());
		StringRequest request = new StringRequest(Method.POST, 
				"http://www.shop.example/json/order/list.aspx",
		 new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// The response can arrive after the fragment has left its activity, and then it is
				// dropped.
				if (getActivity()==null) {
					return;
				}
				LogUtils.e("response", "所有订单的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// res 1 means success, and a count above 0 means there are orders. Otherwise
					// the server's msg text is shown as a toast.
					if (jsonObject.optInt("res")==1) {
						if (jsonObject.optInt("count")>0) {
							JSONArray array=jsonObject.optJSONArray("elements");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object= array.optJSONObject(i);
								UserInfo userInfo=new UserInfo();
								//订单号
								userInfo.setDingdanhao(object.optString("serialnumber"));
								//时间
								userInfo.setTime(object.optString("orderdate"));
								//商家名字
								userInfo.setShangjia(object.optString("shopname"));
								//商家头像
								userInfo.setIcon(object.optString("shopface"));
								//订单id
								userInfo.setId(object.optInt("id"));
								//订单状态
								if (object.optInt("statusvalue")==1) {
									// statusvalue 1, 2, 3, 4, 5 and 10 map to awaiting payment,
									// awaiting shipment, awaiting receipt, awaiting review,
									// reviewed and closed. Any other value leaves the status
									// unset.
									userInfo.setZhuangtai("待付款");
								}if(object.optInt("statusvalue")==2){
									userInfo.setZhuangtai("待发货");
								}if(object.optInt("statusvalue")==3){
									userInfo.setZhuangtai("待收货");
								}if(object.optInt("statusvalue")==4){
									userInfo.setZhuangtai("待评价");
								}if(object.optInt("statusvalue")==5){
									userInfo.setZhuangtai("已评价");
								}if(object.optInt("statusvalue")==10){
									userInfo.setZhuangtai("交易关闭");
								}
								//详情页
								JSONArray optJSONArray = object.optJSONArray("details");
								List<DingdanInfo> dingdanInfos=new ArrayList<DingdanInfo>();
								// The total sums each line's price times buycount, rounded down to
								// two decimals. For example, price 3.335 and buycount 3 give
								// floor(1000.5) / 100 = 10.0.
								Double allpDouble=0.0;
								int allcount=0;
								// For an order with no details, the count, total and item list are
								// never set on its UserInfo.
								if (optJSONArray!=null&&optJSONArray.length()>0) {
									for (int j = 0; j < optJSONArray.length(); j++) {
										JSONObject jsonObject2= optJSONArray.optJSONObject(j);
										DingdanInfo diInfo=new DingdanInfo();
										//商品名字
										diInfo.setName(jsonObject2.optString("name"));
										//商品价格
										diInfo.setPrice(jsonObject2.optString("price"));
										//商品数量
										diInfo.setCount(jsonObject2.optString("buycount"));
										//商品总价格相加
										allpDouble=allpDouble+Math.floor(Double.valueOf(jsonObject2.optString("price"))*Double.valueOf(jsonObject2.optString("buycount"))*100.0)/100.0;
									    //商品个数相加
										allcount=allcount+jsonObject2.optInt("buycount");
									    //商品图片
										diInfo.setIcon(jsonObject2.optString("iconimgurl"));
										//商品属性
										JSONArray jsArray=jsonObject2.optJSONArray("spec");
										List<Value1>daList=new ArrayList<Value1>();
										if (jsArray!=null&&jsArray.length()>0) {
											for (int k = 0; k < jsArray.length(); k++) {
												JSONObject jsonObject3= jsArray.optJSONObject(k);
												Value1 value=new Value1();
												
												// The spec name and value are joined with no
												// separator, so "size" and "L" give "sizeL".
												value.setAttr(jsonObject3.optString("name")+jsonObject3.optString("value"));
												daList.add(value);
												// This is called once per spec with the same list
												// object, so the item ends up holding the full list.
												diInfo.setDaValues(daList);
											}
										}
										dingdanInfos.add(diInfo);
									}
									userInfo.setCount(allcount+"");
									userInfo.setAllprice(allpDouble+"");
									userInfo. setDingdanInfos(dingdanInfos);
								}
								adapter.addData(userInfo);
							}
							// setAdapter runs on every page and resets the list position. Message
							// 100 then restores it through setSelection.
							adapter.notifyDataSetChanged();
							listView.setAdapter(adapter);
						}else{
							ToastUtil.show(getActivity(), jsonObject.optString("msg"));
						}
						
					}else{
						ToastUtil.show(getActivity(), jsonObject.optString("msg"));
					}
					// Both the success path and the JSON-failure path dismiss the dialog and post
					// 100, so the refresh indicators stop either way.
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity()==null) {
					return;
				}
				// On a network error, the refresh indicators are stopped here without scrolling,
				// and a custom layout is shown as a centered toast.
				dialog.dismiss();
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				Toast toast = new Toast(getActivity());
				toast.setDuration(2000);
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid",memberid);
				daHashMap.put("pn",""+pn);
				daHashMap.put("ps",""+ps);
				return daHashMap;
			}
		};
		// The "all" tag lets the shared queue cancel these requests as a group.
		request.setTag("all");
		MyApplication.getHttpQueue().add(request);
		
	}

	private void initView(View view) {
		kuqi = (LinearLayout) view.findViewById(R.id.kuqi);
		kuqi.setVisibility(View.GONE);
		pullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.pull_all);
		dialog = new CustomProgressDialog(getActivity(), "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		// The dialog is shown only once, when the view is built. The first response dismisses it,
		// and later refreshes do not show it again.
		dialog.show();
		listView = (ListViewForScrollView) view.findViewById(R.id.all_listview);
		adapter = new DingDanAdapter(getActivity(), listView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// This resets pn but not ps. Nothing in this fragment changes ps, so ps stays 10.
				adapter.clear();
				pn=1;
				volley_all();
				
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The next page is appended to the current rows without clearing them.
				pn++;
				volley_all();
			
				
			}
		});
		pullToRefreshView.setFooter(true);
	}
	
	
	
}
