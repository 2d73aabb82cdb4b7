/*
 * Loads a paged list of service requirements for the signed-in member and lets the user tick rows,
 * see the ticked total, and send the ticked ids and total to KaiPiaoActivity. volley_wancheng
 * POSTs the member id, page, page size and a fixed status, then appends parsed rows to the adapter
 * and recomputes the selection state and total. Pull-down resets to page 1 and clears the adapter,
 * while pull-up asks for the next page. The handler ends the refresh indicators on message 100 and
 * reloads from page 1 on message 90. The "okay" broadcast feeds its "wancheng" value into that
 * handler as a message code.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ServiceAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.MoneyUtil;
import com.example.util.TitleBar;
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

public class MyServiceActivity extends BaseActivity {
	private ListViewForScrollView listView;
	private ServiceAdapter adapter;
	private CustomProgressDialog dialog;
	/**
	 * pn is the 1-based page number and ps the page size; both are sent on every request, so
	 * setting pn before calling volley_wancheng selects the page.
	 */
	private int pn = 1;
	private int ps = 10;
	private PullToRefreshView pullToRefreshView;
	private WanChengBrocastReceiver receiver;// 服务完成广播接收器
	/**
	 * Sent as the "status" filter on every list request; nothing in this class changes it.
	 */
	private int status = 4;
	private CheckBox cb;
	private TextView check_all,kaipiao,allprice;
	/**
	 * Ids of the checked rows, handed to KaiPiaoActivity under "distance"; each of quanXuan and
	 * FanXuanList replaces it with a new list, and it stays null until one of them runs.
	 */
	private ArrayList<Integer> daIntegers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_service);
		// The receiver is registered here and unregistered in onDestroy; it turns the broadcast's
		// "wancheng" int into a handler message, so 90 reloads, 100 ends refreshing, and other
		// values do nothing.
		receiver = new WanChengBrocastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("okay");
		registerReceiver(receiver, intentFilter);
		initTitle();
		initView();
		// The progress dialog shown in initView is dismissed by whichever callback of this first
		// request runs.
		volley_wancheng();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Cancelling by the "myservice" tag stops queued responses from reaching this activity's
		// views after it is gone.
		MyApplication.getHttpQueue().cancelAll("myservice");
		dialog.dismiss();
	}

	private void volley_wancheng() {
		final String memberid = UserManager.getInstance().getAccountId(
				MyServiceActivity.this);
		String url = "http://www.app-backend.example/json/service/requirement/list.aspx";
		// pn, ps and status are read inside getParams, when Volley builds the body, not when the
		// request object is created.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						LogUtils.e("ddddddd", "我的竞标列表的结果AAAAA+++++===="
								+ result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// There are three outcomes: res 1 with a positive count appends rows,
							// res 1 with count 0 shows a no-data toast, and any other reply shows
							// the server's msg.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								if (jsonArray != null
										&& jsonArray.length() > 0) {
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setId(jsonObject2.optInt("id"));
										info.setName(jsonObject2
												.optString("name"));
										info.setPrice(jsonObject2
												.optString("fee"));
										info.setDingdanhao(jsonObject2
												.optString("serialnumber"));
										info.setTime(jsonObject2
												.optString("arrivetime"));
										info.setAddress(jsonObject2
												.optString("address"));
										info.setLianxiren(jsonObject2
												.optString("contactname"));
										info.setPhone(jsonObject2
												.optString("contactphone"));
										info.setReceiptstatus(jsonObject2
												.optInt("receiptstatus"));
										// Rows are appended, so a footer load adds to what is
										// shown; the header refresh clears the adapter before
										// loading.
										adapter.addData(info);
									}
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
									// After each load, the checked-id list, the select-all box and
									// the total are rebuilt from the rows' isCheck flags.
									FanXuanList(0);
									GetAllPrice();
								}
							} else if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") == 0) {
								adapter.notifyDataSetChanged();
								ToastUtil.show(MyServiceActivity.this, "暂无数据");
							} else {
								ToastUtil.show(MyServiceActivity.this,
										jsonObject.optString("msg"));
							}

							dialog.dismiss();
							// Every outcome, including a parse failure, posts 100 so the
							// pull-to-refresh header and footer stop spinning.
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
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(MyServiceActivity.this, "加载失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				params.put("pn", pn + "");
				params.put("ps", ps + "");
				params.put("status", status + "");
				return params;
			}
		};
		request.setTag("myservice");
		MyApplication.getHttpQueue().add(request);

	}

	private void initView() {
		dialog = new CustomProgressDialog(MyServiceActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_my_service);
		listView = (ListViewForScrollView) findViewById(R.id.ser_listview);
		adapter = new ServiceAdapter(MyServiceActivity.this);
		// Binding the empty adapter now lets the list exist before any data arrives.
		listView.setAdapter(adapter);
		
		kaipiao = (TextView) findViewById(R.id.text_kaipiao);
		// Both views route their clicks to this activity's onClick.
		kaipiao.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.ser_cb);
		cb.setOnClickListener(this);
		check_all = (TextView) findViewById(R.id.ser_quanxuan);
		allprice = (TextView) findViewById(R.id.ser_allprice);
		
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Restarting at page 1 and emptying the adapter first keeps the reloaded
						// page from being added after the old rows.
						pn = 1;
						adapter.clear();
						volley_wancheng();

					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						pn = pn + 1;
						volley_wancheng();

					}
				});
		pullToRefreshView.setFooter(true);
	}
	   private class WanChengBrocastReceiver extends BroadcastReceiver{

	        @Override
	        public void onReceive(Context context, Intent intent) {
	            if (intent.getAction().equals("okay")){
	                // A missing extra yields 0, which the handler ignores.
	                int ok = intent.getIntExtra("wancheng",0);
	                handler.sendEmptyMessage(ok);
	            }
	        }
	    }


	private void initTitle() {
		final TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// Only the left title button is handled: it fades from 0.3 to full alpha over 100 ms and
		// then finishes the activity.
		titleBar.initTitleBar(R.drawable.fanhui2, "申请发票", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator anim1 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1.0f);
							anim1.setDuration(100);
							anim1.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}
							});
							anim1.start();
							break;
						default:
							break;
						}
					}
				});

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The CheckBox has already toggled when its click arrives, so quanXuan reads the new
		// state.
		case R.id.ser_cb:
			quanXuan();
			break;
		case R.id.text_kaipiao:
			
			
			ObjectAnimator anim1 = ObjectAnimator.ofFloat(v,
					"alpha", 0.3f, 1.0f);
			anim1.setDuration(100);
			anim1.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The total is passed as the displayed text, including its ￥ prefix.
					startActivity(new Intent(MyServiceActivity.this,KaiPiaoActivity.class).putIntegerArrayListExtra("distance", daIntegers).putExtra("jiage", allprice.getText().toString()));
				}
			});
			anim1.start();
			
			
			
			break;

		default:
			break;
		}
	}
	/**
	 * Applies the select-all box to every row: with ids 5, 7 and 9 loaded, checking gives [5, 7,
	 * 9] and unchecking gives an empty list; the total and list are then refreshed.
	 */
	private void quanXuan() {
		daIntegers = new ArrayList<Integer>();
		if (cb.isChecked()) {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getItem(i).isCheck = true;
				daIntegers.add(adapter.getItem(i).getId());
			}
			cb.setChecked(true);
			check_all.setText("全不选");
			GetAllPrice();
			adapter.notifyDataSetChanged();
		} else {
			for (int i = 0; i < adapter.getCount(); i++) {
				adapter.getItem(i).isCheck = false;
				daIntegers.clear();
			}
			cb.setChecked(false);
			check_all.setText("全选");
			GetAllPrice();
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * A row that is not checked leaves the select-all box unchecked; with no rows, contains(false)
	 * is false, so the box ends up checked and reads 全不选.
	 */
	public void FanXuanList(int pp) {
		daIntegers = new ArrayList<Integer>();
		  List<Boolean> zBooleans = new ArrayList<Boolean>();
		for (int i = 0; i < adapter.getCount(); i++) {
			zBooleans.add(adapter.getItem(i).isCheck);
          if (adapter.getItem(i).isCheck) {
        	  daIntegers.add(adapter.getItem(i).getId());
			}
		}
			if (zBooleans.contains(false)) {
				cb.setChecked(false);
				check_all.setText("全选");
			} else {
				cb.setChecked(true);
				check_all.setText("全不选");
			}
	}
	/**
	 * Sums the checked rows' price strings, starting from "0.00" and feeding the running string
	 * back into moneyAdd for each row; for rows at 12.50 and 3.00 that is moneyAdd("0.00",
	 * "12.50") followed by adding "3.00", and with nothing checked the label reads ￥0.00.
	 */
	public void GetAllPrice() {
		MoneyUtil moneyUtil = new MoneyUtil();
		String allString = "0.00";
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).isCheck) {
				allString = moneyUtil.moneyAdd(allString, adapter.getItem(i)
						.getPrice());
			}
		}
		allprice.setText("￥"+allString);
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				// The footer completion gets the last row index, which is -1 when the adapter is
				// empty.
				pullToRefreshView
						.onFooterRefreshComplete(adapter.getCount() - 1);
				break;
			// Message 90 reaches the handler only through the broadcast; it reloads page 1 from
			// scratch.
			case 90:
				pn = 1;
				adapter.clear();
				volley_wancheng();
				break;
			}
		};
	};

}
