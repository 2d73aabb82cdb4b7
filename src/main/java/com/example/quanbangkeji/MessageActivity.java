/*
 * Shows a paged list of platform messages whose kind comes from the Intent extra "type", which
 * selects the title and is sent as "typeid". Each request posts the account id, page number and
 * page size, and appends the returned messages to the adapter. Pulling down resets to page 1 with
 * a fresh adapter; pulling up moves to the next page and appends. Every response path that the
 * callbacks handle posts message 100 to the handler, which ends both refresh indicators.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.MessageAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台消息界面
 */
public class MessageActivity extends BaseActivity {
	/**
	 * Message kind from the Intent: 2, 3 and 4 pick a specific title, and any other value keeps
	 * the default "平台消息".
	 */
	int type  = 0;
    private ListViewForScrollView listViewForScrollView;
    private MessageAdapter adapter;
    private PullToRefreshView pullToRefreshView;
    /**
     * Page number starting at 1; pn and ps are read in getParams, so a change takes effect on the
     * next request.
     */
    int pn=1;
    int ps=10;

    /**
     * Message 100 is the single signal that a load has finished, whether it succeeded, returned
     * non-JSON or failed on the network.
     */
    Handler handler=new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				// The adapter's last index is passed so the footer refresh completes against the
				// current end of the list.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount()-1);
				break;

			default:
				break;
			}
    	}
    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		type  = getIntent().getIntExtra("type", 0);
		initTitle();
		InitvIew();
		volley_message();
	}

	private void volley_message() {
		// The account id is read once per call, so each refresh or page load uses the account
		// signed in at that moment.
		final String memberid = UserManager.getInstance().getAccountId(MessageActivity.this);
		StringRequest daStringRequest = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/user/message/list.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "消息分类的结果"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1) {
						// A positive count appends every element of "elements" to the current
						// adapter; after a header refresh that adapter is the new empty one, so
						// old items are dropped.
						if (jsonObject.optInt("count")>0) {
							JSONArray array = jsonObject.optJSONArray("elements");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject jsonObject2 = array.optJSONObject(i);
									UserInfo userInfo=new UserInfo();
									userInfo.setTime(jsonObject2.optString("date"));
									userInfo.setTitle(jsonObject2.optString("title"));
									userInfo.setContent(jsonObject2.optString("msg"));
									adapter.addData(userInfo);
								}
							}
							adapter.notifyDataSetChanged();
							// The adapter is set again on every load with data, which attaches the
							// adapter that a header refresh replaced.
							listViewForScrollView.setAdapter(adapter);
						}else if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count")==0) {
							ToastUtil.show(MessageActivity.this, "暂无数据");
						}
					} 
					// Sent whether or not "res" was 1, so the pull indicators stop even when the
					// server rejects the request.
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(100);
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MessageActivity.this, "网络请求失败");
				handler.sendEmptyMessage(100);
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("ps", ps + "");
				daHashMap.put("pn", pn + "");
				daHashMap.put("typeid", type + "");

				return daHashMap;
			}
		};
		daStringRequest.setTag("messagelist");
		MyApplication.getHttpQueue().add(daStringRequest);

	}

	private void InitvIew() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_message);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) { 
				pn = 1;
				adapter = new MessageAdapter(MessageActivity.this);
				volley_message();
			}
		});
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() { 
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page number is raised before the request, so page 2 is asked for after the
				// first footer pull; it is not lowered if that request fails.
				pn++;
				volley_message();
			}
		});
        // Enables pull-up loading, which drives the footer listener above.
        pullToRefreshView.setFooter(true);
        
        
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.list_message);
		// The adapter must exist before the first request because the response callback adds to
		// it.
		adapter = new MessageAdapter(this);

	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		TextView center_titltbar = (TextView)titleBar.findViewById(R.id.center_titltbar);
		titleBar.initTitleBar(R.drawable.fanhui2, "平台消息", "", -1, new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The back icon fades from 0.3 to full opacity over 200 ms, and the activity
				// finishes only when the animation ends.
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
				ofFloat.setDuration(200);
				ofFloat.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				ofFloat.start();
			}
		});
		if (type == 2) {
			center_titltbar.setText("订单消息");
		}
		if (type == 3) {
			center_titltbar.setText("服务消息");
		}
		if (type == 4) {
			center_titltbar.setText("帖子消息");
		}
	}

	@Override
	public void onClick(View v) {

	}
}
