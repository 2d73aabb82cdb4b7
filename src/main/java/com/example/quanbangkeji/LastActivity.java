/*
 * Shows a paged list of items for the category id passed in the intent. The items are fetched by
 * POST and appended to a ZiXunAdapter. Loading starts in initView, and a header or footer pull on
 * the PullToRefreshView calls content_request again, with pn reset to 1 or raised by one. Every
 * response path dismisses the progress dialog and posts message 100, which ends both refresh
 * indicators. Tapping a row opens ZiXunDetailsActivity with that row's id, and the title bar's
 * back icon fades in and then closes the screen.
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

import com.example.adapter.ZiXunAdapter;
import com.example.base.BaseActivity;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.view.CustomProgressDialog;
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

public class LastActivity extends BaseActivity{
	
	/**
	 * Title text, read from the intent extra "name" and shown in the title bar.
	 */
	private String name;
	/**
	 * Category id from the intent extra "id"; it is 0 when the extra is missing, so the request
	 * then posts cateid "0".
	 */
	private int id;
	private ZiXunAdapter adapter;
	private ListViewForScrollView listView;
	/**
	 * ps is the page size sent to the server; pn is the 1-based page number, which is stepped
	 * back when a request fails so that page is asked for again.
	 */
	private int ps = 10;
	private int pn = 1;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;

	/**
	 * On message 100 both indicators are completed, whichever gesture started the request; the
	 * footer call receives the adapter's current item count.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount());
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_last);
		// Both extras must be read before initTitle, which puts name on the title bar.
		name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", 0);
		initTitle();
		initView();
	}

	@Override
	public void onClick(View v) {

	}

	private void initView() {
		dialog = new CustomProgressDialog(LastActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		// The dialog stays up until one of the request callbacks dismisses it.
		dialog.show();
		listView = (ListViewForScrollView) findViewById(R.id.zixun_listview3);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_find11);
		adapter = new ZiXunAdapter(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// The position indexes the adapter's items, so the extra sent is the id
						// parsed from that element's "id" field.
						startActivity(new Intent(LastActivity.this,ZiXunDetailsActivity.class).putExtra("id", adapter.getItem(position).getId()));
					}
				});
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling the header reloads the first page in place of the earlier items.
				adapter.clear();
				pn = 1;
				content_request();
			}
		});
		pullToRefreshView
		.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Example: after the first page pn is 1; a footer pull posts pn "2", and the new
				// items are appended after the first ten.
				pn += 1;
				content_request();
			}
		});
		pullToRefreshView.setFooter(true);
		// First load, with pn still 1.
		content_request();
		
	}

	/**
	 * Posts cateid, ps and pn. On failure the dialog is dismissed, pn is stepped back and message
	 * 100 is sent, so the refresh indicators are reset.
	 */
	private void content_request() {
		RequestParams params = new RequestParams();
		// Parameters go into the form body as strings; with id 7 the body holds cateid "7", ps
		// "10" and pn "1".
		params.addBodyParameter("cateid", ""+id);
		params.addBodyParameter("ps", ""+ps);
		params.addBodyParameter("pn", ""+pn);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/json/news/list.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						dialog.dismiss();
						pn -= 1;
						handler.sendEmptyMessage(100);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("ss", "资讯列表"+responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// Any parsed response whose res is not 1 adds nothing; the dialog is
							// still dismissed and message 100 sent below.
							if (object.optInt("res") == 1 && object.optInt("count")>0){
								JSONArray array = object.optJSONArray("elements");
								if (array != null && array.length()>0) {
									// Each element becomes a UserInfo with title, id, date as
									// time, contents as content and iconimgurl as icon; the opt
									// getters give an empty string or 0 for a missing field.
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.optJSONObject(i);
										UserInfo info = new UserInfo();									
										info.setTitle(jsonObject.optString("title"));
										info.setId(jsonObject.optInt("id"));
										info.setTime(jsonObject.optString("date"));
										info.setContent(jsonObject.optString("contents"));
										info.setIcon(jsonObject.optString("iconimgurl"));
										// addData appends, so pages add up until a header pull
										// clears the adapter.
										adapter.addData(info);
									}
								}
							listView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							// The adapter is attached here, only after a response that carried a
							// positive count.
							listView.setAdapter(adapter);
							dialog.dismiss();
							}
							else if (object.optInt("res") == 1 && object.optInt("count")==0) {
								// An empty page adds no data; this call only redraws the list.
								adapter.notifyDataSetChanged();
								dialog.dismiss();
							}
							// This runs after every response that parses as JSON. A JSONException
							// is handled the same way in the catch below.
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				});
	}
	
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The back icon's listener fades the view's alpha from 0.3 to 1.0 over 200 ms and finishes
		// the activity only when that animation ends.
		titleBar.initTitleBar(R.drawable.fanhui2, name, "", -1,
				new View.OnClickListener() {

					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", new float[]
				        { 0.3f, 1.0f });
						anim.setDuration(200);
						anim.addListener(new AnimatorListenerAdapter() {

					        public void onAnimationEnd(Animator animation) {
					         super.onAnimationEnd(animation);
					         finish();
					        }

					       });
				       anim.start();	
					}
				});
	}
}
