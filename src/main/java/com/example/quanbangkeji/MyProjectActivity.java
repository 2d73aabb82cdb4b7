/*
 * Lists the signed-in account's projects page by page from a POST endpoint and feeds each parsed
 * row into a ProjectAdapter shown in a pull-to-refresh ListView. The page number pn and page size
 * ps are shared fields. A footer pull increments pn before requesting, while a header pull or a
 * "projectdetails" broadcast carrying 23 clears the adapter and reloads page one. Each response
 * path shown posts message 100 to the handler, which ends both refresh indicators. Tapping a row
 * opens ProjectDetailsActivity with that row's id.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ProjectAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发布的工程，点击进入详情
 *
 */
public class MyProjectActivity extends BaseActivity {
	private ProjectAdapter adapter;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * pn is the 1-based page to request and ps the rows per page. Both are read inside getParams,
	 * so the values sent are whatever these fields hold when Volley builds the request body.
	 */
	private int pn = 1,ps=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_project);
		// The receiver is registered before the first load so that a detail screen can trigger a
		// reload while this list is open.
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("projectdetails");
		registerReceiver(broadCast, filter);
		initTitle();
		initView();
		// initView must run before this call because the response listener writes into the adapter
		// and list it creates.
		volley_project();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate and must unregister that same receiver
		// instance.
		unregisterReceiver(broadCast);
	}
	//获取我发布的工程的请求
		private void volley_project() {
			// The account id is read once per request and captured by getParams below.
			final String memberid = UserManager.getInstance().getAccountId(MyProjectActivity.this);
			
			StringRequest stringRequest = new StringRequest(
					Request.Method.POST,
					"http://www.service.example/json/project/requirement/list.aspx",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							LogUtils.e("response", "我的工程列表的结果"+ s);
							try {
								JSONObject jsonObject = new JSONObject(s);
								// Only res == 1 counts as success. Any other value shows the
								// server's msg text and leaves the list as it was.
								if (jsonObject.optInt("res")==1) {
									JSONArray array=jsonObject.optJSONArray("elements");
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonObject2=array.optJSONObject(i);
											UserInfo info=new UserInfo();
											info.setName(jsonObject2.optString("name"));
											String product="";
											JSONArray	array2=jsonObject2.optJSONArray("cates");
											// setZhuangtai runs on each pass, so the last call
											// holds the whole list. For example, cates ["a","b"]
											// builds "a,b," and stores "a,b" with the trailing
											// comma cut. When cates is missing or empty, zhuangtai
											// is never set.
											for (int j = 0; array2 != null && j < array2.length(); j++) {
												product+=array2.get(j)+",";
												info.setZhuangtai(product.substring(0, product.length()-1));
											}
											
											info.setAddress(jsonObject2.optString("address"));
											info.setId(jsonObject2.optInt("id"));
											// Rows are appended, so successive pages accumulate.
											// Only the message-23 path clears the adapter first.
											adapter.addData(info);
										}
										adapter.notifyDataSetChanged();
										// The adapter is attached once, after the first page.
										if (listView.getAdapter() == null) {
											listView.setAdapter(adapter);
										}
									
								}else {
									ToastUtil.show(MyProjectActivity.this, jsonObject.optString("msg"));
								}
								// Sent on success and on a non-1 res alike, so the pull indicators
								// stop in both cases.
								handler.sendEmptyMessage(100);
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(MyProjectActivity.this, "数据解析失败");
								handler.sendEmptyMessage(100);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							ToastUtil.show(MyProjectActivity.this, "网络请求失败");
							handler.sendEmptyMessage(100);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("memberid", memberid); // 帐号id
					hashMap.put("ps", ps+"");  //单页记录
					hashMap.put("pn", pn+"");   //第几页
					return hashMap;
				}
			};
			stringRequest.setTag("quyuprojrct");
			MyApplication.getHttpQueue().add(stringRequest);
		}
		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				if (what == 100) {
						pullToRefreshView.onHeaderRefreshComplete();
						// The value passed is pn * ps - 10. With ps 10, page 1 gives 0 and page 3
						// gives 20.
						pullToRefreshView.onFooterRefreshComplete(pn * ps - 10);
				}
				// 详情页通知刷新：清空列表并从第一页重新加载
				if (what==23) {
					// Clearing before the request stops the reloaded first page from being
					// appended to the old rows.
					adapter.clear();
					adapter.notifyDataSetChanged();
					// pn is set to 0 and then incremented, so the reload asks for page 1.
					pn=0;
					pn++;
					volley_project();
				}
				
			};
		};
		private MyBroadCast broadCast;
		private class MyBroadCast extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("projectdetails")) {
				// The int extra "project" becomes the handler's message code. The default 0
				// matches neither handled code, 100 ends the refresh indicators, and 23 clears and
				// reloads.
				int bb=	intent.getIntExtra("project", 0);
					handler.sendEmptyMessage(bb);
				}
			}

		}
	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_project);
		listView=(ListView) findViewById(R.id.project_listview);
		adapter=new ProjectAdapter(MyProjectActivity.this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The count check keeps a tap from opening details while the adapter holds no
				// rows.
				if (adapter!=null&&adapter.getCount()>0) {
					startActivity(new Intent(MyProjectActivity.this, ProjectDetailsActivity.class).putExtra("id", adapter.getItem(position).getId()));
				}
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull clears the list and reloads from page one.
				handler.sendEmptyMessage(23);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pn advances before the request so that getParams sends the next page number.
				pn++;
				volley_project();
			}
		});
		pullToRefreshView.setFooter(true);		
	}
	@Override
	public void onClick(View view) {

	}
private void initTitle() {
		
		TitleBar titleBar_home = (TitleBar) findViewById(R.id.titlebar);
		titleBar_home.initTitleBar(R.drawable.fanhui2,
				"我发布的工程", "", -1,new View.OnClickListener() {
					
					@SuppressLint("NewApi")
					@Override
					public void onClick(View view) {
						// The back button fades from 30% to full opacity over 200 ms, and the
						// activity finishes only once that animation ends.
						ObjectAnimator obm = ObjectAnimator
								.ofFloat(view, "alpha", 0.3F,1.0f);
						obm.setDuration(200);
							obm.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}

						});
						obm.start();
					}
				});
		
		
		
	}}
