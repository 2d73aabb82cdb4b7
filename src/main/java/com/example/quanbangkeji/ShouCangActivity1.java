/*
 * Shows the signed-in member's favourites in two tabs, products and projects, sharing one list
 * view and one pull-to-refresh view. The active tab is held in dd (1 for products, 2 for
 * projects). Select sets dd, resets pn to 1, clears both adapters, re-registers the row click
 * handler through initClick and fetches that tab's first page. Header and footer pulls branch on
 * dd to reset or advance pn and call volley_shoucang or volley_gclist. Each request appends rows
 * to its own adapter and posts message 100 so the handler ends both refresh indicators.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ProjectAdapter1;
import com.example.adapter.ShouCangAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*我的收藏*/
public class ShouCangActivity1 extends BaseActivity{
	/**
	 * Tab labels: quyu switches to the product list and leibie to the project list, and the
	 * selected one is coloured red.
	 */
	private TextView quyu,leibie;

	/**
	 * Holds project rows fetched by volley_gclist, while adapter holds product rows.
	 */
	private ProjectAdapter1 adapter1;
	private ListViewForScrollView listView;
	private int pn = 1;
	private int ps = 10;
	/**
	 * Active tab: 0 until the first Select, 1 for products, 2 for projects; the refresh listeners
	 * and initClick read it to pick the request and adapter.
	 */
	private int dd = 0;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;
	private ShouCangAdapter adapter;
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                pullToRefreshView.onHeaderRefreshComplete();
                // The argument is pn*ps-10: 0 for page 1, 10 for page 2.
                pullToRefreshView.onFooterRefreshComplete( pn* ps - 10);
                break;
            default:
                break;
            }
        };
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_second_hand_activity1);
		initTitle();
		// No request is made here; Select(0) inside initView loads the first product page.
		initView();
	}
	
	/**
	 * Posts memberid, pn and ps to the product collection endpoint and appends each element's
	 * name, currentprice, iconimgurl and productid to adapter.
	 */
	private void volley_shoucang() {
		 final String memberid = UserManager.getInstance()
					.getAccountId(ShouCangActivity1.this);
			StringRequest request = new StringRequest(
					Request.Method.POST,
					"http://www.shop.example/json/collection/list.aspx",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String s) {
							LogUtils.e("response", "商品收藏列表的结果"
									+ s);

							try {
								JSONObject obj = new JSONObject(s);

								// res 1 with a positive count adds rows, res 1 with count 0 only
								// closes the dialog, and any other res shows msg as a toast; all
								// three then reach the dismiss and message 100 below.
								if (obj.optInt("res") == 1
										&& obj.optInt("count") > 0) {
									JSONArray array = obj
											.optJSONArray("elements");
									if (array != null
											&& array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject person = array
													.optJSONObject(i);
											UserInfo simpleInfo = new UserInfo();
											simpleInfo.setTitle(person
													.optString("name"));
											simpleInfo.setPrice(person
													.optString("currentprice"));
											simpleInfo.setIcon(person
													.optString("iconimgurl"));
											simpleInfo.setId(person
													.optInt("productid"));
											adapter.addData(simpleInfo);
										}
										adapter.notifyDataSetChanged();
										// Binds the product adapter to the shared list, replacing
										// adapter1 if the project tab was shown before.
										listView.setAdapter(adapter);
										dialog.dismiss();
									}
								} else if (obj.optInt("res") == 1&&obj.optInt("count") == 0) {
									dialog.dismiss();
								} else if (obj.optInt("res") != 1) {
									ToastUtil.show(ShouCangActivity1.this, obj.optString("msg"));
								}
								dialog.dismiss();
								handler.sendEmptyMessage(100);
							} catch (JSONException e) {
								e.printStackTrace();

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("memberid", memberid + "");
					map.put("pn", pn + "");
					map.put("ps", ps + "");
					return map;
				}
			};
			// Each request kind has its own tag, so the shared queue can address product and
			// project requests separately.
			request.setTag("next5xyt");
			MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		// The dialog is shown before Select(0) starts the first fetch, so it covers the initial
		// load.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_shoucang);
		quyu = (TextView) findViewById(R.id.map_quyu);
		leibie = (TextView) findViewById(R.id.map_liebie);
			
		//加载listview
		listView = (ListViewForScrollView)findViewById(R.id.second_listview);
		adapter = new ShouCangAdapter(this);
		adapter1 = new ProjectAdapter1(this);
		//点击地区/类别事件
		quyu.setOnClickListener(this);
		leibie.setOnClickListener(this);
		// Selects the product tab: dd becomes 1, pn is reset and the first request goes out before
		// the refresh listeners below are attached.
		Select(0);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				 // Resets to page 1 and empties only the active tab's adapter before refetching,
				 // so new rows replace the old ones.
				 pn = 1;
				 // 按当前选中的列表重新加载第一页
				 if (dd == 2) {
					 adapter1.clear();
					 adapter1.notifyDataSetChanged();
					 volley_gclist();
				 } else {
					 adapter.clear();
					 adapter.notifyDataSetChanged();
		            volley_shoucang();
				 }
			}});
		
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				 // Loads the next page of whichever tab is active; its rows append to that tab's
				 // adapter.
				 pn++;
				 if (dd == 2) {
					 volley_gclist();
				 } else {
		            volley_shoucang();
				 }
			}});
		pullToRefreshView.setFooter(true);
		// Registers the row click handler for the current dd; Select(0) has already done this, so
		// the call repeats it for dd 1.
		initClick();
	}

	//点击事件
	private void initClick() {
		// Sets at most one listener per call, chosen by dd, and with dd 0 nothing is registered;
		// Select calls this after changing dd so taps open the detail screen that matches the rows
		// shown.
		if (dd ==1) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Product rows open the product detail screen with the product id.
					startActivity(new Intent(ShouCangActivity1.this, ShangPinDetailsActivity.class)
					.putExtra("id", adapter.getItem(arg2).getId()));
					
				}
			});
		}else if (dd ==2) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// Project rows pass both the project id and the ishas flag parsed from
					// authorize.
					startActivity(new Intent(ShouCangActivity1.this, GcJieBaoDetailsActivity.class)
					.putExtra("id", adapter1.getItem(arg2).getId()).putExtra("ishas", adapter1.getItem(arg2).ishas));
					
				}
			});
		}
	}

	//加载title
	private void initTitle() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
		 titleBar.initTitleBar(R.drawable.fanhui2, "我的收藏", "",-1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Fades the back button in over 200 ms and finishes the activity when the fade
				// ends.
				ObjectAnimator animator1=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						
						super.onAnimationEnd(animation);
						finish();
					}
				});
				animator1.start();
				
			}
		});
	}

	//点击监听事件
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Both tab labels go back to the default colour first; Select then colours the chosen one
		// red.
		resback();
		switch (v.getId()) {
		case R.id.map_quyu:
			// The tab switch waits for the 100 ms fade to end before Select runs.
			ObjectAnimator animator5=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator5.setDuration(100);
			animator5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(0);
				}
			});
			animator5.start();
			
			break;
		case R.id.map_liebie:
			ObjectAnimator animator51=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			animator51.setDuration(100);
			animator51.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(1);
				}
			});
			animator51.start();
		    break;
		default:
			break;
		}
	}
	//收藏列表工程
	private void volley_gclist() {
		final String memberid = UserManager.getInstance()
				.getAccountId(ShouCangActivity1.this);
		StringRequest request = new StringRequest(
				Request.Method.POST,
				"http://www.shop.example/json/project/collection/list.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						LogUtils.e("response", "收藏gongcheng列表的结果"
								+ s);

						try {
							JSONObject obj = new JSONObject(s);
							// Only res 1 with a positive count adds rows; everything else,
							// including res 1 with count 0, shows msg as a toast.
							if (obj.optInt("res") == 1
									&& obj.optInt("count") > 0) {
								JSONArray array = obj
										.optJSONArray("elements");
								if (array != null
										&& array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject type = array
												.optJSONObject(i);
										UserInfo simpleInfo = new UserInfo();
										simpleInfo.setName((type.optString("name")));
										// Joins cates with commas: for cates ["a","b"], ee becomes
										// "a,b," and the substring stores "a,b". setZhuangtai runs
										// on each pass, so the last call holds the full list, and
										// with no cates it is never set.
										String ee = "";
										JSONArray arry1 = type
												.optJSONArray("cates");
										if (arry1 != null
												&& arry1.length() > 0) {
											for (int k = 0; k < arry1
													.length(); k++) {
												String tr = arry1.get(k)
														.toString();
												ee = ee + tr + ",";
												simpleInfo.setZhuangtai(ee.substring(0, ee.length()-1));
											}

										}
										simpleInfo.setAddress(type.optString("address"));
										// authorize is read as a boolean and later passed to the
										// project detail screen as ishas.
										simpleInfo.ishas = type
												.optBoolean("authorize");
										simpleInfo.setId(type.optInt("projectid"));
										// The city is a fixed value here and is not read from the
										// response.
										simpleInfo.setCity("上海");
										adapter1.addData(simpleInfo);
									}
								}
								adapter1.notifyDataSetChanged();
								listView.setAdapter(adapter1);
							}else {
								ToastUtil.show(ShouCangActivity1.this, obj.optString("msg"));
							}
							// Sent for every parsed response, ending both refresh indicators.
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid + "");
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				return map;
			}
		};
		request.setTag("next5xytyyy");
		MyApplication.getHttpQueue().add(request);
	}

	//加载地区或者项目
	private void Select(int i) {
		switch (i) {
		case 0:
			// pn becomes 1 after the increment, so the new tab starts at its first page.
			pn = 0;
			pn++;
			dd = 1;
			initClick();
			// Both adapters are emptied so rows from the other tab cannot remain in the list.
			adapter.clear();
			adapter1.clear();
			adapter1.notifyDataSetChanged();
			
			volley_shoucang();
			
			quyu.setTextColor(this.getResources().getColor(R.color.red));
			break;
		case 1:
			pn = 0;
			pn++;
			dd = 2;
			initClick();
			adapter1.clear();
			adapter.clear();;
			adapter.notifyDataSetChanged();
			volley_gclist();
			
			leibie.setTextColor(this.getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Resets both tab labels to the unselected text colour; onClick calls it before a tab is
	 * highlighted again.
	 */
	private void resback(){
		quyu.setTextColor(this.getResources().getColor(R.color.text_person_center));
		leibie.setTextColor(this.getResources().getColor(R.color.text_person_center));
	}
}
