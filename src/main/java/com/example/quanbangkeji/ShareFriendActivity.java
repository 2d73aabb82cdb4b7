/*
 * Shows the signed-in member's commission summary with a paged list of entries, and lets them
 * share an invitation message. onCreate builds the title bar and views, shows the progress dialog,
 * then calls volley_friend, which posts memberid, pn and ps through the shared Volley queue. A
 * response with res 1 fills the two summary labels and appends each element to adapter as a
 * UserInfo. The response, parse-failure and error paths each dismiss the dialog and send message
 * 100 so handler ends the pull-to-refresh animations. Header refresh restarts at page 1 with a
 * fresh adapter, footer refresh moves pn forward one page, and tapping text_share fades the view
 * before opening the ShareSDK share panel.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ShareAdapter;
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

public class ShareFriendActivity extends BaseActivity {
	private TextView text_count, text_jine, text_share;
	/**
	 * Page size sent as "ps" with every request.
	 */
	private int ps = 10;
	/**
	 * Page number sent as "pn"; starts at 1 and is reset to 1 by a header refresh.
	 */
	private int pn = 1;
	private PullToRefreshView pullToRefreshView;
	private ListViewForScrollView listViewForScrollView;
	private CustomProgressDialog dialog;
	/**
	 * Holds the rows of every page loaded so far; replaced with an empty instance on header
	 * refresh.
	 */
	private ShareAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friend);
		initTitle();
		initView();
		// Runs after initView so the dialog, labels and adapter exist before any callback touches
		// them.
		volley_friend();

	}

	/**
	 * 请求数据
	 */
	private void volley_friend() {
		// Made final so the anonymous getParams can read it; pn and ps are read when Volley calls
		// getParams, not here.
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.server.example/json/user/mmbfinance/commission.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "我的积分的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int res = jsonObject.optInt("res");
							// res 1 means success; any other value shows the server's msg text and
							// leaves the list unchanged.
							if (res == 1) {
								String fanscount = jsonObject
										.optString("fanscount");
								text_count.setText(fanscount);
								text_jine.setText(jsonObject
										.optString("totalamount"));
								JSONArray array = jsonObject
										.optJSONArray("elements");
								// Rows are appended to whatever the adapter already holds, so
								// after pn goes from 1 to 2 it shows page 1 followed by page 2.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									UserInfo info = new UserInfo();
									info.setName(object.optString("nickname"));
									info.setTime(object.optString("date"));
									info.setPrice(object.optString("amount"));
									info.setIcon(object.optString("face"));
									info.setContent(object.optString("remark"));
									adapter.addData(info);
								}
								adapter.notifyDataSetChanged();
								// Re-attaching on each load matters after a header refresh,
								// because that swaps in a new adapter which is only put on the
								// list here.
								listViewForScrollView.setAdapter(adapter);
								dialog.dismiss();
							} else {
								ToastUtil.show(ShareFriendActivity.this,
										jsonObject.optString("msg"));
							}
							// Message 100 makes handler close both the header and footer refresh
							// indicators.
							handler.sendEmptyMessage(100);
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server failure: the progress dialog and refresh indicators
						// are closed, then the shibai_layout view is shown as a centered toast.
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						Toast toast = new Toast(ShareFriendActivity.this);
						toast.setDuration(2000);
						View view = LayoutInflater.from(
								ShareFriendActivity.this).inflate(
								R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Form body; the first load sends memberid, pn "1" and ps "10".
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("pn", pn + "");
				daHashMap.put("ps", ps + "");
				return daHashMap;
			}
		};
		// The tag groups this request so the queue can cancel it by tag.
		request.setTag("friend");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_share);
		dialog = new CustomProgressDialog(ShareFriendActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		// Shown before the first request; the request callbacks dismiss it.
		dialog.show();
		text_count = (TextView) findViewById(R.id.text_all);
		text_jine = (TextView) findViewById(R.id.text_jine);
		text_share = (TextView) findViewById(R.id.text_share);
		// The activity itself is the listener; clicks arrive in onClick below.
		text_share.setOnClickListener(this);
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.share_listview);
		adapter = new ShareAdapter(this);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						pn = 1;
						// A new empty adapter drops the old rows; it reaches the list only when
						// setAdapter runs in the next successful response.
						adapter = new ShareAdapter(ShareFriendActivity.this);
						volley_friend();

					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Loads the following page, for example pn 1 becomes 2, and its rows are
						// appended to the current ones.
						pn++;
						volley_friend();

					}
				});
		pullToRefreshView.setFooter(true);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {

				pullToRefreshView.onHeaderRefreshComplete();
				// Passes the index of the last row, which is -1 when the adapter is empty.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount() -1);
			}
		}

	};

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "我的好友", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						/**
						 * 返回上一页
						 */
						/** 点击动画渐变 */
						ObjectAnimator animator = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1f);
						// The back icon fades from 0.3 to full opacity in 200 ms, and finish runs
						// only when the fade ends so it stays visible.
						animator.setDuration(200);
						animator.addListener(new AnimatorListenerAdapter() {
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							};
						});
						animator.start();

					}
				});

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.text_share:
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The share panel opens only after the 200 ms fade finishes.
					showShare();
				};
			});
			animator.start();
			break;

		default:
			break;
		}
	}

	/**
	 * 分享功能
	 * 
	 */
	private void showShare() {
		// The SDK is initialized before OnekeyShare is built; the shared text and comment both
		// carry the invitation code from UserManager.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("星桥服务");
		// titleUrl跳转链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");
		// text是分享文本
		oks.setText("我的邀请码"+UserManager.getInstance().getInvitationCode(this));
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://www.service-host.example/upload/enauthen/161011094626145614.jpg");
		// url链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");
		// comment是我对这条分享的评论
		oks.setComment("我的邀请码"+UserManager.getInstance().getInvitationCode(this));
		// site是分享此内容的网站名称
		oks.setSite("ShareSDK");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");

		// 设置新浪微博不可用
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// 启动分享GUI
		oks.show(this);
	}

}
