/*
 * Shows a filterable, paged list of projects to take on, loaded through a chain of POST requests.
 * Startup requests project categories first, which fill the third menu column and daInfos1. Then
 * it requests the city's areas, which fill the first column and daInfos, and only after that the
 * first list page. Menu picks, header pulls and footer pulls reset or advance pn and call
 * volley_list, which appends the parsed rows to the adapter. Every list reply, whether parsed,
 * unparsable or failed, dismisses the loading dialog and posts message 100 so the pull view leaves
 * its refresh state.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ProjectAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongChengJieBaoActivity extends BaseActivity {

	private LinearLayout sousuo;
	private DropDownMenu mMenu;
	/**
	 * Area menu rows. Row 0 is "全部" and row r holds the name stored at daInfos[r - 1]. It is
	 * filled in volley_quyu.
	 */
	String[] arr1;
	/**
	 * Category menu rows, laid out the same way against daInfos1. It is filled in volley_serbig,
	 * and falls back to just {"全部"} when no categories arrive or the request fails.
	 */
	String[] arr3;
	/**
	 * 工程接包列表的
	 */
	private PullToRefreshView pullToRefreshView;

	/**
	 * Page number sent as pn. It starts at 1 and is reset to 1 by a header pull or a menu pick. A
	 * footer pull raises it, and a failed load lowers it again.
	 */
	private int pn = 1;
	/**
	 * Page size sent as ps. It is also used in the count passed to onFooterRefreshComplete.
	 */
	private int ps = 10;
	/**
	 * 菜单的集合
	 */
	final String[] strings = { "项目地点", "开始时间", "项目类型" };
	/**
	 * 菜单数组的集合
	 */
	List<String[]> items = new ArrayList<String[]>();
	/**
	 * 时间筛选的选项
	 */
	String[] arr2 = { "全部", "一周内", "两周内", "一个月内" };
	/**
	 * 列表对象
	 */
	private ListViewForScrollView listView;
	/**
	 * 适配器
	 */
	private ProjectAdapter1 adapter;
	/**
	 * 地区列表的点击的位置
	 */
	private int OrderMoney = 0;
	/**
	 * 项目类型列表的点击的位置
	 */
	private int OrderReview = 0;
	/**
	 * 时间
	 */
	private int OrderDistance = 0;
	/**
	 * 进度条dialog
	 */
	private CustomProgressDialog dialog;
	/**
	 * 点击的菜单列
	 */
	private int coulm = -4;
	/**
	 * 地区返回的集合
	 */
	private List<UserInfo> daInfos = new ArrayList<UserInfo>();
	/**
	 * Category ids in arr3 order, offset by one, so menu row r maps to daInfos1[r - 1]. The cateid
	 * filter reads it.
	 */
	private List<UserInfo> daInfos1 = new ArrayList<UserInfo>();

	/**
	 * Bound to the thread that builds the activity, it ends both pull states once a list request
	 * finishes. With pn = 3 and ps = 10 it passes 3 * 10 - 10 = 20 to onFooterRefreshComplete.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete(pn * ps - 10);
			}
		};
	};
	private ImageView left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_cheng_jie_bao);
		initView();// 视图初始化
		// Starts the chain categories → areas → list. The list itself is not requested here.
		volley_serbig();// 请求服务大类标签

	}

	/**
	 * 请求区域
	 */
	private void volley_quyu() {
		// The city id is read once and sent as fatherid for the area request.
		final String city = UserManager.getInstance().getCityId(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.project-service.example/json/area/list.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "添加区的结果==" + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Only res == 1 fills the menu and loads the list. Any other res
							// leaves both untouched.
							if (jsonObject.optInt("res") == 1) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									// The array has one slot more than the reply so that row 0 can
									// be "全部". For example, 3 areas give arr1 a length of 4 and
									// daInfos a size of 3.
									arr1 = new String[array.length() + 1];
									arr1[0] = "全部";
									for (int i = 0; i < array.length(); i++) {
										UserInfo info = new UserInfo();
										JSONObject object = array
												.optJSONObject(i);
										info.setName(object.optString("name"));
										daInfos.add(info);
										arr1[i + 1] = object.optString("name");

									}
								}
									// The column order here must match the titles in strings and
									// the ColumnIndex checks in the selection listener: area,
									// time, category.
									items.add(arr1);
							items.add(arr2);
							items.add(arr3);
							mMenu.setmMenuItems(items);

							volley_list();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// When the area request fails, the menu still gets three columns with only
						// "全部" for area, and the list still loads.
						arr1 = new String[] { "全部" };
						items.add(arr1);
						items.add(arr2);
						items.add(arr3);
						mMenu.setmMenuItems(items);
						volley_list();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("fatherid", city);
				return map;
			}

		};
		stringRequest.setTag("quyu111");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * 工程接包的列表
	 */
	private void volley_list() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.project-service.example/json/project/basic/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程接包列表的结果" + response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);

							// A res other than 1, or a count of zero, shows the server's msg
							// instead of adding rows.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setName(object.optString("name"));
										String json = "";
										JSONArray catesArray = object
												.optJSONArray("cates");
										// Builds a comma-joined label from the cates entries,
										// trimming the trailing comma on each pass, so ["A","B"]
										// ends as "A,B". With no cates the label is never set.
										for (int j = 0; catesArray != null && j < catesArray.length(); j++) {
											json += catesArray.get(j)
													.toString() + ",";
											info.setZhuangtai(json.substring(0,
													json.length() - 1));
										}
										info.setAddress(object
												.optString("address"));// 地点
										// Stored on the row and passed on to the details screen as
										// "ishas".
										info.ishas = object
												.optBoolean("authorize");
										info.setId(object.optInt("id"));
										info.setTime(object.optString("date"));// 发布时间
										// Rows are appended. A filter change or a header pull clears the
										// adapter.
										adapter.addData(info);
									}
								}
							} else {
								ToastUtil.show(GongChengJieBaoActivity.this,
										jsonObject.optString("msg"));
							}
							// Runs for every parsed reply, so a list cleared by a menu pick is
							// redrawn even when no rows come back.
							adapter.notifyDataSetChanged();
							listView.setAdapter(adapter);

							dialog.dismiss();
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Undoes a footer pull's pn++ so the next pull asks for the same page
						// again. Page 1 is never lowered.
						if (pn > 1) {
							pn--;
						}
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(GongChengJieBaoActivity.this, "网络请求失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("ps", "" + ps);
				map.put("pn", "" + pn);
				// coulm stays -4 until a menu row is picked, so the first loads send only ps and
				// pn. After a pick, every column adds its filter. For area, row 0 ("全部") sends an
				// empty address and row r sends the name at daInfos[r - 1].
				if (coulm >= 0 && OrderMoney != 0) {
					map.put("address", "" + daInfos.get(OrderMoney - 1).getName());
				}else if(coulm >= 0 && OrderMoney==0){
					map.put("address", "");
				}
				if (coulm >= 0) {
					// Sends the row index into arr2, from 0 to 3, rather than a date.
					map.put("date", "" + OrderDistance);
				}
				if (coulm >= 0 && OrderReview != 0) {
					map.put("cateid", daInfos1.get(OrderReview - 1).getId() + "");
				}else if(coulm >= 0 && OrderReview==0){
					map.put("cateid", "");
				}
				
				
				return map;
			}
		};
		stringRequest.setTag("quyuprojrctdd");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	/**
	 * 请求服务大类标签
	 */
	private void volley_serbig() {
		// Categories are requested first because their names fill arr3, which volley_quyu then
		// puts into the menu.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.project-service.example/json/project/category/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "服务分类列表的结果" + response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									// Uses the same layout as arr1. For example, 2 categories give
									// {"全部", c1, c2}, with their ids at daInfos1[0] and
									// daInfos1[1].
									arr3 = new String[array.length() + 1];
									arr3[0] = "全部";
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setId(object.optInt("id"));
										daInfos1.add(info);
										arr3[i + 1] = object.optString("name");
									}
								}
							}
							// Gives the category column at least "全部" when the reply carried no
							// categories.
							if (arr3 == null) {
								arr3 = new String[] { "全部" };
							}
							// Moves on to the area request whether or not any categories arrived.
							volley_quyu();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						arr3 = new String[] { "全部" };
						// A failed category request still continues the chain with a "全部"-only
						// column.
						volley_quyu();
					}
				});
		stringRequest.setTag("serdd1");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// The dialog is shown at once and dismissed by the first list reply or failure.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_project_details2);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A header pull clears the list and reloads from page one.
				adapter.clear();
				adapter.notifyDataSetChanged();
				pn = 1;
				volley_list();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page, whose rows are appended below the current ones.
				pn++;
				volley_list();
			}
		});
		pullToRefreshView.setFooter(true);
		left = (ImageView) this.findViewById(R.id.Left_fanhui1);
		sousuo = (LinearLayout) this.findViewById(R.id.center_search11);
		mMenu = (DropDownMenu) findViewById(R.id.drop_menu4);

		// Three columns, matching strings and the three arrays that volley_quyu adds.
		mMenu.setmMenuCount(3);
		mMenu.setmShowCount(6);
		mMenu.setShowCheck(true);
		mMenu.setmMenuTitleTextSize(14);
		mMenu.setmMenuTitleTextColor(getResources().getColor(
				R.color.text_person_center));
		mMenu.setmMenuListTextSize(12);
		mMenu.setmMenuListTextColor(getResources().getColor(
				R.color.text_person_center));
		mMenu.setmMenuBackColor(getResources().getColor(R.color.white));
		mMenu.setmMenuPressedBackColor(getResources().getColor(R.color.white));
		mMenu.setmMenuPressedTitleTextColor(getResources().getColor(R.color.red));
		mMenu.setmCheckIcon(R.drawable.ico_make);
		mMenu.setmUpArrow(R.drawable.arrow_up);
		mMenu.setmDownArrow(R.drawable.arrow_down);
		mMenu.setDefaultMenuTitle(strings);
		mMenu.setShowDivider(true);
		mMenu.setmMenuListBackColor(getResources().getColor(R.color.white));
		mMenu.setmMenuListSelectorRes(R.color.diver);
		mMenu.setmMenuListPressTextColor(getResources().getColor(R.color.red));
		mMenu.setmArrowMarginTitle(50);
		mMenu.setIsDebug(false);

		mMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

			@Override
			public void onSelected(View listview, int RowIndex, int ColumnIndex) {
				LogUtils.e("MainActivity", "select " + ColumnIndex
						+ " column and " + RowIndex + " row");
				// Records the picked row for its own column only. The other columns keep their
				// earlier rows, so the filters combine.
				if (ColumnIndex == 0) {
					coulm = 0;
					OrderMoney = RowIndex;
				} else if (ColumnIndex == 1) {
					coulm = 1;
					OrderDistance = RowIndex;
				} else if (ColumnIndex == 2) {
					coulm = 2;
					OrderReview = RowIndex;
				}
				// Clears the rows and restarts at page 1. The list redraws when the reply in
				// volley_list calls notifyDataSetChanged.
				adapter.clear();
				pn = 0;
				pn++;
				volley_list();

			}
		});

		left.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		listView = (ListViewForScrollView) this.findViewById(R.id.sp_listview_01);
		adapter = new ProjectAdapter1(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap on an empty list opens nothing. Otherwise the clicked row's id and ishas
				// go to the details screen.
				if (adapter != null && adapter.getCount() > 0) {
					startActivity(new Intent(GongChengJieBaoActivity.this,
							GcJieBaoDetailsActivity.class).putExtra("id",
							adapter.getItem(arg2).getId()).putExtra("ishas", adapter.getItem(arg2).ishas));
				}
			}
		});
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.Left_fanhui1:

			// Fades the button from 0.3 to full alpha over 200 ms and closes the screen only when
			// the fade ends.
			ObjectAnimator ani = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			ani.setDuration(200);
			ani.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					finish();
				}

			});
			ani.start();

			break;
		case R.id.center_search11:

			// Runs the same fade, then opens the search screen without closing this one.
			ObjectAnimator a = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			a.setDuration(200);
			a.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(GongChengJieBaoActivity.this,
							SearchGcActivity.class));

				}

			});
			a.start();

			break;

		default:
			break;
		}

	}
}
