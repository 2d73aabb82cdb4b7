/*
 * Shows the details of one project the user published and lets the user delete it. onCreate reads
 * the project id from the launching intent, builds the title bar and views, shows a loading
 * dialog, then posts a detail request. The response fills the text fields and the image grid.
 * Pulling down or up on the refresh view repeats the same detail request, and handler message 100
 * stops both refresh indicators once a reply or error arrives. The title bar's right button posts
 * a delete request with the same member id and project id; on success it closes the screen and
 * sends a broadcast.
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
import com.example.adapter.GridViewAdapter3;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName:　ProjectDetailsActivity
 * @Description: 我的页面的我发布的工程的界面
 */
public class ProjectDetailsActivity extends BaseActivity {

	/**
	 * Filled from the detail response; text_weizhi and text_address both receive the same
	 * "address" value.
	 */
	private TextView text_name;
	private TextView text_type;
	private TextView text_phone;
	private TextView text_weizhi;
	private TextView text_money;
	private TextView text_start_time;
	private TextView text_end_time;
	private TextView text_address;
	private TextView text_des;
	private MyGridView gridView;

	// 加载页面对话框
	private CustomProgressDialog dialog;

	/**
	 * Rebuilt on each successful response that contains images, wrapping daImageInfos.
	 */
	private GridViewAdapter3 adapter3;

	/**
	 * Images from the latest response; it is cleared and refilled together with daStrings so the
	 * two lists keep matching indexes.
	 */
	private List<ImageInfo> daImageInfos = new ArrayList<ImageInfo>();

	/**
	 * Image URLs in the same order as daImageInfos, handed to PhotoActivity so a tapped grid
	 * position maps to the matching URL.
	 */
	private ArrayList<String> daStrings = new ArrayList<String>();

	/**
	 * Project id from the intent extra "id", or -1 if the extra is absent; both the detail and
	 * delete requests send it as a string.
	 */
	private int id;

	// 刷新加载更多
	private PullToRefreshView pullToRefreshView;

	/**
	 * A what value of 100 means a detail request has finished, so both the header and footer
	 * indicators are stopped, whichever pull started the reload.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details);

		id = getIntent().getIntExtra("id", -1);

		initTitle();
		initView();
		// Must run after initView, because the response callbacks write to the views and dismiss
		// the dialog created there.
		volley_details();
	}

	/**
	 * Posts memberid and id to the detail endpoint through the shared queue from MyApplication.
	 * Views are filled only when res is 1; otherwise the server's msg is shown. In both cases, and
	 * on a network error, the dialog is dismissed and message 100 is sent. A JSON parse error
	 * skips both steps.
	 */
	private void volley_details() {
		// Read once per request and captured by getParams below.
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.server.example/json/project/basic/detail.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程详情的的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1) {
							
								text_name.setText(jsonObject.optString("name"));
								text_phone.setText(jsonObject
										.optString("contactphone"));
								text_weizhi.setText(jsonObject
										.optString("address"));
								text_money.setText(jsonObject
										.optString("capital"));
								text_start_time.setText(jsonObject
										.optString("begindate"));
								text_end_time.setText(jsonObject
										.optString("enddate"));
								text_address.setText(jsonObject
										.optString("address"));
								text_des.setText(jsonObject.optString("des"));

								JSONArray array = jsonObject
										.optJSONArray("cates");
								String type = "";
								// Each category is joined with a trailing comma, and the last
								// comma is stripped at every step: for ["a","b"], type becomes
								// "a," then "a,b,", and the field shows "a" then "a,b". If cates
								// is missing or empty, the field keeps its previous text.
								for (int i = 0; array != null && i < array.length(); i++) {
									type += array.get(i) + ",";
									text_type.setText(type.substring(0,
											type.length() - 1));
								}

								JSONArray array2 = jsonObject.optJSONArray("imglist");
								// Clearing both lists first keeps a refresh from appending
								// duplicates of the same images.
								daImageInfos.clear();
								daStrings.clear();
								// When imglist is absent or empty, no new adapter is set on the
								// grid.
								if (null != array2 && array2.length() > 0) {
									for (int i = 0; i < array2.length(); i++) {
										ImageInfo imageInfo = new ImageInfo();
										imageInfo.setIcon(array2.get(i)
												.toString());
										daImageInfos.add(imageInfo);
										// Index i lines up with the new item because daImageInfos
										// was cleared before the loop.
										daStrings.add(daImageInfos.get(i)
												.getIcon());
									}
									adapter3 = new GridViewAdapter3(ProjectDetailsActivity.this,
											daImageInfos);
									adapter3.notifyDataSetChanged();
									gridView.setAdapter(adapter3);
								}
							} else {
								ToastUtil.show(ProjectDetailsActivity.this,
										jsonObject.optString("msg"));

							}
							// Reached for both res outcomes, so the loading dialog closes and the
							// refresh indicators stop even when the server reports failure.
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Without this, the dialog and the refresh indicators would stay up after
						// a network failure.
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("id", id + "");
				return daHashMap;
			}
		};
		// Both requests in this class use the same tag, so cancelling by this tag on the queue
		// stops either one.
		request.setTag("quyuprojrct1");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {

		// Shown before the first request so it covers the initial load; a later refresh calls
		// volley_details, which dismisses it again.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_project_details1);
		text_name = (TextView) findViewById(R.id.project_name1);
		text_type = (TextView) findViewById(R.id.project_type1);
		text_phone = (TextView) findViewById(R.id.project_phone1);
		text_weizhi = (TextView) findViewById(R.id.project_weizhi1);
		text_money = (TextView) findViewById(R.id.project_price1);
		text_start_time = (TextView) findViewById(R.id.project_start_time1);
		text_end_time = (TextView) findViewById(R.id.project_end_time1);
		text_address = (TextView) findViewById(R.id.project_address1);
		text_des = (TextView) findViewById(R.id.project_miaoshu1);
		gridView = (MyGridView) findViewById(R.id.project_gridview1);

		// Passes the tapped position, the image count and the URL list, plus the value 1 for
		// "type", to PhotoActivity.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
									int position, long arg3) {
				// 查看该张图片
				Intent intent = new Intent(ProjectDetailsActivity.this,
						PhotoActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("count", daImageInfos.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});

		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Header and footer pulls both reload the same single record; no paging
						// takes place.
						volley_details();

					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						volley_details();

					}
				});
		pullToRefreshView.setFooter(true);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The right icon triggers deletion and the left one goes back. Each button fades from 0.3
		// to full alpha over 200 ms and acts only when the animation ends, so the action follows
		// the visual feedback.
		titleBar.initTitleBar(R.drawable.fanhui2, "我发布的工程", "",
				R.drawable.bai_delte, new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.right_titlebar2:
							// 删除工程
							ObjectAnimator right2 = ObjectAnimator.ofFloat(v,
									"alpha", new float[] { 0.3f, 1.0f });
							right2.setDuration(200);
							right2.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									volley_del();
									
								}
							});
							right2.start();
							break;
							
						case R.id.Left_titlebar:
							// 返回
							ObjectAnimator left = ObjectAnimator.ofFloat(v,
									"alpha", new float[] { 0.3f, 1.0f });
							left.setDuration(200);
							left.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}
							});
							left.start();
							break;
						default:
							break;
						}
					}
				});
	}

	
	/**
	 * Posts the same memberid and id to the delete endpoint. When res is 1, it shows a toast,
	 * finishes the screen, and broadcasts action "projectdetails" with extra project 23 so a
	 * listening screen can react. Otherwise it shows the server's msg. Network errors are ignored,
	 * and no loading dialog is involved.
	 */
	private void volley_del() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.server.example/json/project/requirement/delete.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程详情的的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1) {
								ToastUtil.show(ProjectDetailsActivity.this, "删除成功!");
								finish();
								
								// 发送广播
								Intent intent = new Intent();
								intent.setAction("projectdetails");
								intent.putExtra("project", 23);
								sendBroadcast(intent);

							} else {
								ToastUtil.show(ProjectDetailsActivity.this,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("id", id + "");
				return daHashMap;
			}
		};
		request.setTag("quyuprojrct1");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Left empty; title bar clicks are handled by the listener passed in initTitle.
	 */
	@Override
	public void onClick(View v) {

	}
}
