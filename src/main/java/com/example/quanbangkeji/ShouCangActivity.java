/*
 * Shows the signed-in member's favourited products as a paged list driven by pull-to-refresh.
 * onCreate builds the title bar and views, shows the loading dialog and requests page pn. Each
 * response appends rows to the adapter, dismisses the dialog and posts message 100 to the handler,
 * which ends both refresh indicators. Pulling the header resets pn to 1 and swaps in an empty
 * adapter, pulling the footer increments pn, and both re-run the same request. Tapping a row opens
 * the product detail screen with that row's product id.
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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

/*我的商品收藏*/
public class ShouCangActivity extends BaseActivity{
	private ListViewForScrollView listView; 
	private ShouCangAdapter adapter;
	/**
	 * Page number sent as pn; starts at 1, is reset to 1 by a header pull and incremented by a
	 * footer pull, so it must be set before volley_shoucang is called.
	 */
	private int pn = 1;
	/**
	 * Page size sent as ps; it stays at 10.
	 */
	private int ps = 10;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;
	@SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100:
                pullToRefreshView.onHeaderRefreshComplete();
                // The argument is pn*ps-10: page 1 gives 0, page 2 gives 10, page 3 gives 20.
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
		setContentView(R.layout.activity_shou_cang);
		initTitle();
		initView();
		// Fetches page 1 at once; the dialog shown in initView stays up until the response or
		// error handler dismisses it.
		volley_shoucang();
	}
	
	/**
	 * Posts memberid, pn and ps to the collection list endpoint and appends the returned products
	 * to adapter, so rows accumulate across pages until a header pull replaces adapter.
	 */
	private void volley_shoucang() {
		 // Read once per call and captured as a final local so getParams can use it.
		 final String memberid = UserManager.getInstance()
					.getAccountId(ShouCangActivity.this);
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

								// Only res 1 with a positive count adds rows; res 1 with count 0
								// just dismisses the dialog, and any other res shows the server's
								// msg as a toast.
								if (obj.optInt("res") == 1
										&& obj.optInt("count") > 0) {
									JSONArray array = obj
											.optJSONArray("elements");
									if (array != null
											&& array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject person = array
													.optJSONObject(i);
											// Each element maps name, currentprice, iconimgurl and
											// productid onto a UserInfo; missing keys fall back to
											// the opt defaults.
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
										listView.setAdapter(adapter);
										dialog.dismiss();
									}
								} else if (obj.optInt("res") == 1&&obj.optInt("count") == 0) {
									dialog.dismiss();
								} else if (obj.optInt("res") != 1) {
									ToastUtil.show(ShouCangActivity.this, obj.optString("msg"));
								}
								// Reached on every parsed response whichever branch ran, so the
								// dialog closes and refresh finishes; a JSONException skips both.
								dialog.dismiss();
								handler.sendEmptyMessage(100);
							} catch (JSONException e) {
								e.printStackTrace();

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server errors also close the dialog and end refresh,
							// leaving rows already shown in place.
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}) {

				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Volley calls this when it builds the POST body, so it sends the pn value
					// current at that moment.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("memberid", memberid + "");
					map.put("pn", pn + "");
					map.put("ps", ps + "");
					return map;
				}
			};
			// The tag lets the shared queue address these requests as a group, for example with
			// cancelAll.
			request.setTag("next5");
			MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pull_refresh_shoucang1);	
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		listView = (ListViewForScrollView)findViewById(R.id.shoucang_listview);
		adapter = new ShouCangAdapter(this);
		//点击item进入商品详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position; the current adapter's item there supplies the id
				// extra.
				startActivity(new Intent (ShouCangActivity.this, ShangPinDetailsActivity.class)
				.putExtra("id", adapter.getItem(arg2).getId()));
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				 // Starts over at page 1 with a fresh empty adapter so new results replace the old
				 // rows instead of extending them.
				 pn = 1;
				 adapter = new ShouCangAdapter(ShouCangActivity.this);
				 listView.setAdapter(adapter);
		            volley_shoucang();
			}});
		
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				 // Advances to the next page; its rows are appended to the existing adapter.
				 pn++;
		            volley_shoucang();
			}});
		pullToRefreshView.setFooter(true);
	}
	private void initTitle() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
		 titleBar.initTitleBar(R.drawable.fanhui2, "商品收藏", "",-1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Fades the back button from 30% to full opacity over 200 ms and closes the
					// screen only after the fade ends.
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
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Left empty; the title bar's back button uses its own listener above.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
