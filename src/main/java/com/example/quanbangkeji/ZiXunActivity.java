/*
 * Shows a news screen: a horizontal strip of categories fetched once from the server, and a
 * vertical list of articles for the selected category, loaded one page at a time. onCreate builds
 * the views and shows the loading dialog, then head_request fills the category adapter and asks
 * content_request for the first page of category 0. Tapping a category, pulling down or pulling up
 * each sets pn and calls content_request with the id at currentpos, and returned rows are appended
 * to the shared article adapter. Page requests that fail, or that finish for the still selected
 * category, post message 100 to the handler, which ends both refresh indicators.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.example.adapter.ZiXunAdapter;
import com.example.adapter.ZiXunHeadAdapter;
import com.example.base.BaseActivity;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.view.CustomProgressDialog;
import com.example.view.HorizontalListView;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯页面
 * 
 */
public class ZiXunActivity extends BaseActivity {

	private ListViewForScrollView listView;
	private HorizontalListView headListView;
	private ZiXunHeadAdapter headAdapter;
	private ZiXunAdapter adapter;

	/**
	 * Page size sent to the server as ps; the handler also multiplies it with pn to tell the
	 * footer how many rows are loaded.
	 */
	private int ps = 10;// 数量
	/**
	 * One-based page number sent as pn; raised before a footer load and lowered again when that
	 * request fails.
	 */
	private int pn = 1;// 页码

	/**
	 * Index into headAdapter of the selected category; content_request compares its id against
	 * each response to drop stale replies.
	 */
	private int currentpos = 0;// 当前头部分类listview的位置

	/** 自定义加载对话框 */
	private CustomProgressDialog dialog;

	private PullToRefreshView pullToRefreshView;

	/**
	 * Message 100 is the only one handled; it ends the header and footer refresh states after a
	 * page request settles.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				// For pn 3 and ps 10 this passes 20, the number of rows that came before the page
				// just loaded.
				pullToRefreshView.onFooterRefreshComplete(pn * ps - 10);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zi_xun);
		initView();
		initTitle();
		// Runs after initView because its callbacks use dialog, headAdapter and headListView.
		head_request();
	}

	/**
	 * 获取分类列表
	 */
	private void head_request() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.server.example/json/news/catelist.aspx",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(ZiXunActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("ss", "资讯分类列表" + responseInfo.result);
						try {
							JSONObject jObject = new JSONObject(responseInfo.result);
							int res = jObject.optInt("res");
							// Only res 1 fills the category strip.
							if (res == 1) {
								JSONArray array = jObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object.optString("name"));
										info.setId(object.optInt("id"));
										headAdapter.addData(info);
									}
								}
								// Index 0 is selected to match the first content_request below,
								// while currentpos is still 0.
								headAdapter.setSelectIndex(0);
								headListView.setAdapter(headAdapter);
								// With no categories there is no page to load, so the dialog is
								// closed here instead of by content_request.
								if (headAdapter.getCount() > 0) {
									content_request(headAdapter.getItem(0)
											.getId());
								} else {
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 获取内容列表
	 */
	private void content_request(final int id) {
		RequestParams params = new RequestParams();
		// The body carries category id, page size and page number, all as strings.
		params.addBodyParameter("cateid", id + "");
		params.addBodyParameter("ps", ps + "");
		params.addBodyParameter("pn", pn + "");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.server.example/json/news/list.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Undoes the increment made before a footer load, so the next pull-up asks
						// for the same page again; message 100 still ends the spinners.
						pn--;
						handler.sendEmptyMessage(100);
						// 自定义Toast
						Toast toast = new Toast(ZiXunActivity.this);
						toast.setDuration(2000);
						View layout = LayoutInflater.from(ZiXunActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(layout);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("ss", "资讯列表" + responseInfo.result);
						// Drops a reply for a category that is no longer selected, for example
						// after a quick tap on another one; the request for the new category
						// closes the dialog and ends the refresh.
						if (id != headAdapter.getItem(currentpos).getId()) {
							return;
						}
						try {
							JSONObject jObject = new JSONObject(responseInfo.result);
							int res = jObject.optInt("res");
							int count = jObject.optInt("count");
							// The server's count picks the branch: above zero appends rows, zero
							// only redraws the list as it already is.
							if (res == 1 && count > 0) {
								JSONArray array = jObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object.optString("title"));
										info.setId(object.optInt("id"));
										info.setTime(object.optString("date"));
										info.setContent(object
												.optString("contents"));
										info.setIcon(object.optString("iconimgurl"));
										adapter.addData(info);
									}
								}
								// setAdapter runs again on each page, but the rows live in
								// adapter, which is appended to rather than replaced.
								listView.setVisibility(View.VISIBLE);
								adapter.notifyDataSetChanged();
								listView.setAdapter(adapter);
								dialog.dismiss();
							} else if (res == 1 && count == 0) {
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							} else {
								dialog.dismiss();
							}
							// 通知结束刷新状态
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				});
	}

	private void initView() {
		dialog = new CustomProgressDialog(ZiXunActivity.this, "正在加载中...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_zixun);
		headListView = (HorizontalListView) findViewById(R.id.zixun_listview);
		listView = (ListViewForScrollView) findViewById(R.id.zixun_listview2);
		headAdapter = new ZiXunHeadAdapter(ZiXunActivity.this, headListView);

		adapter = new ZiXunAdapter(ZiXunActivity.this);
		headListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Switching category clears the rows and restarts at page 1, since pn is set to 0
				// and then raised to 1.
				headAdapter.setSelectIndex(position);
				currentpos = position;
				headAdapter.notifyDataSetChanged();
				dialog.show();
				adapter.clear();
				pn = 0;
				pn++;
				content_request(headAdapter.getItem(position).getId());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				startActivity(new Intent(ZiXunActivity.this,
						ZiXunDetailsActivity.class).putExtra("id",
						adapter.getItem(pos).getId()));
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down reloads the first page of the current category.
				adapter.clear();
				// Paired with the clear above so the reply refills page 1 of the current category
				// from empty.
				pn = 1;
				content_request(headAdapter.getItem(currentpos).getId());
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page to append; if it fails, onFailure lowers pn back.
				pn++;
				content_request(headAdapter.getItem(currentpos).getId());
			}
		});
		pullToRefreshView.setFooter(true);
	}

	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.initTitleBar(R.drawable.fanhui2, "资讯", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The back icon fades from 0.3 to full alpha over 200 ms, and the activity
						// finishes only when the animation ends.
						ObjectAnimator anim = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1f);
						anim.setDuration(200);
						anim.addListener(new AnimatorListenerAdapter() {

							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}

						});
						anim.start();
					}
				});
	}

	/**
	 * Left empty; this screen handles its clicks through the anonymous listeners above.
	 */
	@Override
	public void onClick(View v) {

	}

}
