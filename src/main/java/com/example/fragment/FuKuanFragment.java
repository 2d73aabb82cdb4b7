/*
 * Loads the member's status-1 orders page by page into a pull-to-refresh list, building one
 * UserInfo per order that holds its line items, item count and total price. onCreateView registers
 * a broadcast receiver, builds the views and sends the first request. Pull-down clears the adapter
 * and reloads page 1, and pull-up raises pn and appends the next page. The receiver and both
 * Volley callbacks pass work to the handler: message 100 ends the refresh animations and 99
 * reloads from page 1. pn and ps feed both the request parameters and the scroll position set
 * after each load.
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

public class FuKuanFragment extends Fragment {

	private ListViewForScrollView listView;
	private DingDanAdapter adapter;
	
	private PullToRefreshView pullToRefreshView;
	/**
	 * Page number sent as pn. Pull-down and message 99 reset it to 1, and pull-up raises it. ps is
	 * the page size.
	 */
	private int pn = 1;
	private int ps=10;
	/**
	 * Set true in onCreateView and false once a response parses, so only the first load can swap
	 * the list for the kuqi view.
	 */
	private boolean isFrist;
	// 进度条
	private CustomProgressDialog dialog;
	private LinearLayout kuqi;

	private myBrocastReceiver receiver;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 连接布局
		View view = inflater.inflate(R.layout.all_layout, container, false);
		// The receiver field survives view recreation, so registration happens once per fragment
		// instance and matches the single unregister in onDestroy.
		if (receiver == null) {
		receiver = new myBrocastReceiver();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("dingdan");

        getActivity().registerReceiver(receiver, intentFilter);
		}
		// initView must run before the request because the callbacks use the dialog, adapter, list
		// and refresh view it creates.
		initView(view);
		
		// 加载数据
		isFrist=true;
		volley_fukuan();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}
	private class myBrocastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The int extra ff becomes the handler message: 99 reloads from page 1, 100 ends the
            // refresh, and a missing extra gives 0, which the handler ignores.
            if (intent.getAction().equals("dingdan")) {
                int ff = intent.getIntExtra("ff",0);
                handler.sendEmptyMessage(ff);

            }
        }
        }
    private void volley_fukuan() {
	final String memberid = UserManager.getInstance().getAccountId(getActivity());
	StringRequest request = new StringRequest(Request.Method.POST, "http://www.shop.example/json/order/list.aspx", new Response.Listener<String>(){
	@Override
	public void onResponse(String response) {
		// The reply can arrive after the fragment has left its Activity, and returning here keeps
		// the code away from views with no Activity.
		if (getActivity() == null) {
			return;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			// res 1 with count above 0 appends the page, res 1 with count 0 means no orders, and
			// any other res shows the server's msg.
			if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count")>0) {
					// 处理结果
					// 获取JSONArray
					JSONArray array = jsonObject.optJSONArray("elements");
					for (int i = 0; i < array.length(); i++) {
						// 得到第一层JSONObject
						JSONObject object = array.optJSONObject(i);
						// 装到一个javabean
						UserInfo info = new UserInfo();
						info.setDingdanhao(object.optString("serialnumber"));
						info.setTime(object.optString("orderdate"));
						info.setId(object.optInt("id"));
						info.setZhuangtai("待付款");
						info.setShangjia(object.optString("shopname"));
						info.setIcon(object.optString("shopface"));
						JSONArray optJSONArray = object.optJSONArray("details");
						
						List<DingdanInfo> dingdanInfos = new ArrayList<DingdanInfo>();

						// allpDouble sums each line's price times buycount, floored to cents per
						// line. For example, price 3.333 and buycount 3 give floor(999.9)/100 =
						// 9.99. allcount sums buycount.
						Double allpDouble = (double) 0;
						int allcount = 0;
						// Count, total and line list are set only when details has entries, so an
						// order without details keeps UserInfo's defaults.
						if (optJSONArray != null&&optJSONArray.length() > 0) {
							for (int j = 0; j < optJSONArray.length(); j++) {
								JSONObject jsonObject2 = optJSONArray
										.optJSONObject(j);
								DingdanInfo diInfo = new DingdanInfo();
								diInfo.setName(jsonObject2
										.optString("name"));
								diInfo.setPrice(jsonObject2
										.optString("price"));
								diInfo.setCount(jsonObject2
										.optString("buycount"));
								allpDouble += Math
										.floor((Double.valueOf(jsonObject2
												.optString("price"))
												* Double.valueOf(jsonObject2
														.optString("buycount")) * 100)) / 100;
								allcount += jsonObject2.optInt("buycount");

								diInfo.setIcon(jsonObject2.optString("iconimgurl"));
								JSONArray jsArray = jsonObject2.optJSONArray("spec");
								List<Value1> daList = new ArrayList<Value1>();
								if (jsArray != null && jsArray.length() > 0) {

									for (int k = 0; k < jsArray.length(); k++) {
										JSONObject jsonObject3 = jsArray
												.optJSONObject(k);
										Value1 value = new Value1();
										value.setAttr(jsonObject3
												.optString("name")
												+ jsonObject3
														.optString("value"));
										daList.add(value);
										// Setting the same list on every pass leaves diInfo
										// holding all spec entries after the loop. With no spec
										// entries it is never set.
										diInfo.setDaValues(daList);
									}
								}
								dingdanInfos.add(diInfo);

							}
							info.setCount(allcount + "");
							info.setAllprice(allpDouble + "");
							info.setDingdanInfos(dingdanInfos);
						}

						adapter.addData(info);
					}
					dialog.dismiss();
					adapter.notifyDataSetChanged();
					// The adapter is re-attached after each page. Handler message 100 then scrolls
					// to the new rows.
					listView.setAdapter(adapter);
			}else if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count") == 0){
					dialog.dismiss();
					if (isFrist==true) {
						kuqi.setVisibility(View.VISIBLE);
						pullToRefreshView.setVisibility(View.GONE);
						pullToRefreshView.onFooterRefreshComplete(0);
						isFrist=false;
					}
			}else {
				dialog.dismiss();
				ToastUtil.show(getActivity(), jsonObject.optString("msg"));
			}
			// Every parsed reply, whatever its res, ends the refresh animations.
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
		if (getActivity() == null) {
			return;
		}
		// On network failure the dialog and both refresh indicators are closed, and a centred
		// toast built from shibai_layout is shown.
		dialog.dismiss();
		pullToRefreshView.onHeaderRefreshComplete();
		pullToRefreshView.onFooterRefreshComplete();
		Toast toast = new Toast(getActivity());
		toast.setDuration(2000);
		View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.shibai_layout, null);
		toast.setView(toastView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	}){
	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
	Map<String, String> map = new HashMap<String, String>();
	map.put("memberid", memberid);
	map.put("pn", pn + "");
	map.put("ps", ps + "");
	map.put("status", "1");
	return map;
	}
	};
	request.setTag("fukuan");
	MyApplication.getHttpQueue().add(request);
	}
	
	/**
	 * 初始化布局
	 * 
	 * @param view
	 */
	private void initView(View view) {
		kuqi = (LinearLayout) view.findViewById(R.id.kuqi);
		kuqi.setVisibility(View.GONE);
		pullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_all);
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		listView = (ListViewForScrollView) view.findViewById(R.id.all_listview);
		// 绑定适配器
		adapter = new DingDanAdapter(getActivity(),listView);
		
		// 下拉刷新事件监听
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// 清空数据并重置页码
				adapter.clear();
				pn = 1;
				// 加载数据
				volley_fukuan();
			}
		});
		// 上拉加载事件监听
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// 页码加一
				pn++;
				// 加载数据
				volley_fukuan();
			}
		});
		pullToRefreshView.setFooter(true);
	}

	// handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
                pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				// Selects the first row of the page just loaded, (pn - 1) * ps. For example, pn 3
				// and ps 10 select row 20.
				listView.setSelection(pn * ps - ps);

				break;
            case 99:
                // Message 99 does what pull-down does: it clears the adapter, goes back to page 1
                // and reloads.
                adapter.clear();
                pn = 1;
                volley_fukuan();
                break;

			default:
				break;
			}
		}

	};
}
