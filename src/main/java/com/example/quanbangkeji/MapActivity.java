/*
 * Shows the engineers of the user's city in two modes: a paged list that can be filtered, and a
 * map with one marker per area giving that area's name and engineer count. At start-up a chain of
 * requests runs in order. Service categories come first, then areas, which fill the filter menu,
 * and then the first page of engineers. A separate count request sets up the map and draws the
 * markers. Menu picks, pull-to-refresh and marker popups all page through the same engineer list
 * service, and they share the counters pn and ps. Tapping an engineer in either list fetches its
 * detail to choose which of two detail screens to open.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.CopyOfMapAdapter;
import com.example.adapter.MapAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.AMapUtil;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyDialog2;
import com.example.view.PullToRefreshView;
import com.example.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for list item clicks, map load and marker clicks, so the callbacks
 * below are wired by passing this.
 */
public class MapActivity extends BaseActivity implements OnItemClickListener, OnMapLoadedListener,
		OnMarkerClickListener {
	/**
	 * True while the list is shown and the title button offers the map; flipped in the right title
	 * button handler.
	 */
	private boolean isType = true;
	TitleBar titleBar;
	private MapView mapView;
	private AMap aMap;
	/**
	 * Default titles of menu columns 0, 1 and 2, which map to OrderDistance, OrderType and
	 * OrderZonghe in onSelected.
	 */
	final String[] strings = { "区域", "类别", "综合排序" };
	private DropDownMenu mMenu;
	/**
	 * Rows of each menu column, filled once in volley_quyu in the order areas, categories, sort.
	 */
	List<String[]> items = new ArrayList<String[]>();
	/**
	 * Area names with the "all" entry at index 0, so menu row k is the area at daInfos index k-1.
	 */
	String arr1[];
	/**
	 * Category names laid out like arr1, so menu row k is the category at daInfos1 index k-1.
	 */
	String arr2[];
	/**
	 * Sort rows; row 0 sends an empty sort and any other row k sends k+9.
	 */
	String[] arr3 = { "全部", "综合排序", "服务次数", "评价满意度" };

	/**
	 * Selected row of each menu column; 0 is the first, "all" row.
	 */
	private int OrderDistance = 0;
	private int OrderType = 0;
	private int OrderZonghe = 0;
	/**
	 * Area ids in the same order as arr1 rows 1 to n; only the id is set on each entry.
	 */
	private List<UserInfo> daInfos = new ArrayList<UserInfo>();
	/**
	 * Category ids in the same order as arr2 rows 1 to n.
	 */
	private List<UserInfo> daInfos1 = new ArrayList<UserInfo>();
	/**
	 * Set to the last picked column index; while it stays negative, volley_map sends no filter
	 * parameters at all.
	 */
	private int coulm = -4;
	/**
	 * Loading dialog shown in initView and dismissed by the list and detail callbacks and by
	 * errors in the start-up chain.
	 */
	private CustomProgressDialog dialog;
	private ListViewForScrollView listView;
	private MapAdapter adapter;
	private PullToRefreshView pullToRefreshView, pullToRefreshView1;
	/**
	 * Spinner dialog behind showDialog and dismissDialog, also dismissed by every popup list
	 * response.
	 */
	private ProgressDialog progDialog = null;



	/**
	 * The list view and the marker popup share this page number, so each sets it back to 1 before
	 * loading its first page; the list's is kept in listPn while the map shows.
	 */
	private int pn = 1;
	/**
	 * Holds the list's page number while the map shows, so switching back resumes footer paging
	 * where it stopped.
	 */
	private int listPn = 1;
	/**
	 * Page size: 10 in list mode, 20 after switching to the map, where it applies to popup
	 * requests.
	 */
	private int ps = 10;
	/**
	 * User position read from UserManager in onCreate; addMarkersToMap centres the camera on it.
	 */
	private LatLonPoint latLonPoint;

	private LatLng latLng;
	/**
	 * Area positions, where index i matches the same index in daStrings, cdaStrings and
	 * daIntegers.
	 */
	private List<LatLng> daLatLngs = new ArrayList<LatLng>();

	/**
	 * Ends refresh animations on the main thread: 100 follows each list request and 200 each popup
	 * request. For 100 it also scrolls to the first row of the newest page. For example, ps 10 and
	 * pn 3 give position 20, the first row of page 3.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				listView.setSelection(ps * pn - 10);
				break;
			case 200:
				pullToRefreshView1.onHeaderRefreshComplete();
				pullToRefreshView1.onFooterRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle and initView run before any request because the callbacks use the dialog,
		// adapter, menu and list they create.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTitle();
		initView();
		volley_serbig();

		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		// Stored coordinates are parsed here; a value that is not a number makes
		// Double.parseDouble throw NumberFormatException.
		latLonPoint = new LatLonPoint(Double.parseDouble(UserManager
				.getInstance().getLatitude(this)), Double
				.parseDouble(UserManager.getInstance().getLongitude(this)));

		// Started only after mapView and latLonPoint are set, because its response calls init,
		// which uses both.
		volley_count();

	}

	/**
	 * Posts with no parameters. Only on res 1 with a positive count does it build arr2 and
	 * daInfos1 and go on to volley_quyu; any other answer ends the start-up chain here.
	 */
	private void volley_serbig() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/service/category/list.aspx", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "服务分类列表的结果" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int res = jsonObject.optInt("res");
							if (res == 1) {
								int count = jsonObject.optInt("count");
								if (count > 0) {
									JSONArray array = jsonObject
											.optJSONArray("elements");
									if (array != null && array.length() > 0) {
										// One extra slot for "all": three categories give four
										// rows, and row 2 sends the id at daInfos1 index 1.
										arr2 = new String[array.length() + 1];
										arr2[0] = "全部";
										for (int i = 0; i < array.length(); i++) {
											UserInfo UserInfo = new UserInfo();
											JSONObject object = array
													.optJSONObject(i);
											int id = object.optInt("id");

											UserInfo.setId(id);
											daInfos1.add(UserInfo);

											String name = object
													.optString("name");

											arr2[i + 1] = name;

										}
									}

									// Areas are requested only after categories are in place, so
									// both columns exist when the menu receives its items.
									volley_quyu();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Shows the network failure message and removes the loading dialog, which
						// would otherwise stay up.
						dialog.dismiss();
						ToastUtil.show(MapActivity.this, "网络连接失败");
					}
				});
		stringRequest.setTag("mapserdd");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * Sends the city id as fatherid to fetch that city's areas. It then hands all three columns to
	 * the menu and loads the first engineer page.
	 */
	private void volley_quyu() {
		final String cityid = UserManager.getInstance().getCityId(MapActivity.this);
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/area/list.aspx", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "添加区的结果==" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							int res = jsonObject.optInt("res");
							if (res == 1) {

								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									arr1 = new String[array.length() + 1];
									arr1[0] = "全部";
									for (int i = 0; i < array.length(); i++) {
										UserInfo UserInfo = new UserInfo();
										JSONObject object = array
												.optJSONObject(i);
										int id = object.optInt("id");
										UserInfo.setId(id);
										daInfos.add(UserInfo);

										String name = object.optString("name");

										arr1[i + 1] = name;

									}
								}

								// The order of these adds fixes column indices 0, 1 and 2, which
								// onSelected relies on.
								items.add(arr1);
								items.add(arr2);
								items.add(arr3);
								mMenu.setmMenuItems(items);

								volley_map();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
						ToastUtil.show(MapActivity.this, "网络连接失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("fatherid", cityid);
				return hashMap;
			}
		};
		stringRequest.setTag("quyu1112");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * Requests page pn of size ps with the current filters and appends the rows to adapter without
	 * clearing it. Callers clear the adapter themselves when they start again from page 1.
	 */
	private void volley_map() {

		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/engineer/list.aspx", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "登工程师列表的结果" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.optInt("res") == 1) {

								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								if (jsonArray != null && jsonArray.length() > 0) {

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.optJSONObject(i);
										UserInfo UserInfo = new UserInfo();
										UserInfo.setTitle(jsonObject2
												.optString("name"));
										UserInfo.setCount(jsonObject2
												.optString("ordercount"));
										UserInfo.setCount1(jsonObject2
												.optString("score"));
										UserInfo.setIcon(jsonObject2
												.optString("face"));
										int id = jsonObject2.optInt("id");
										UserInfo.setId(id);

										// Rows are appended, so footer pages build up below
										// earlier ones.
										adapter.addData(UserInfo);

									}
									dialog.dismiss();
									adapter.notifyDataSetChanged();
									// The adapter is set again after every filled page.
									listView.setAdapter(adapter);
								}
							} else {
								// A res other than 1 leaves the rows as they are and shows the
								// server's msg.
								adapter.notifyDataSetChanged();
								ToastUtil.show(MapActivity.this,
										jsonObject.optString("msg"));
							}
							dialog.dismiss();
							// Sent on every parsed response so the pull views stop their
							// animations even when no rows came back.
							handler.sendEmptyMessage(100);

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Rolls back the page that failed, so the next footer pull asks for it
						// again; for example pn 3 falls back to 2 and the retry sends 3. Page 1 is
						// never lowered.
						if (pn > 1) {
							pn--;
						}
						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(MapActivity.this, "网络连接失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();

				// Once a column has been picked (coulm leaves -4), every column sends its choice.
				// Row 0 sends an empty value, which stands for all.
				if (coulm >= 0 && OrderDistance == 0) {
					params.put("placeid", "");
				}
				if (coulm >= 0 && OrderDistance != 0) {
					// Row k picks the area at daInfos index k-1, matching the "all" slot in arr1.
					params.put("placeid", "" + daInfos.get(OrderDistance - 1).getId());
				}
				if (coulm >= 0 && OrderType != 0) {

					params.put("cateid", "" + daInfos1.get(OrderType - 1).getId());
				} else if (coulm >= 0 && OrderType == 0) {
					params.put("cateid", "");
				}

				if (coulm >= 0 && OrderZonghe != 0) {
					// For example, the sort row at index 2 sends "11".
					params.put("sort", "" + (OrderZonghe + 9));
				} else if (coulm >= 0 && OrderZonghe == 0) {
					params.put("sort", "");
				}
				// Page size and number go with every request, filtered or not.
				params.put("ps", "" + ps);
				params.put("pn", "" + pn);

				return params;
			}
		};
		stringRequest.setTag("zaixianmap");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Runs setUpMap only on the first call, because aMap keeps the map once it has been
		// fetched.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// Both map listeners point at this activity, and the markers are drawn right away from the
		// lists volley_count filled.
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this); // 设置点击marker事件监听器

		addMarkersToMap();// 往地图上添加marker

	}

	private void initView() {
		// Creates the spinner here so dismissDialog and the popup callbacks have it even before
		// any popup opens.
		progDialog = new ProgressDialog(this);
		dialog = new CustomProgressDialog(MapActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		// Shown at once; it covers the start-up chain until the first engineer page or an error
		// dismisses it.
		dialog.show();
		listView = (ListViewForScrollView) findViewById(R.id.map_listview);

		adapter = new MapAdapter(this);
		listView.setOnItemClickListener(this);
		mMenu = (DropDownMenu) findViewById(R.id.drop_menu3);

		// Three columns, matching the three title strings and the three row arrays.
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

		// Stores the picked row in its column's field, so picks made earlier in other columns stay
		// and are sent together. The list is then cleared and reloaded from page 1.
		mMenu.setMenuSelectedListener(new OnMenuSelectedListener() {

			@Override
			public void onSelected(View listview, int RowIndex, int ColumnIndex) {
				LogUtils.e("MainActivity", "select " + ColumnIndex + " column and "
						+ RowIndex + " row");
				if (ColumnIndex == 0) {

					coulm = 0;
					OrderDistance = RowIndex;

				} else if (ColumnIndex == 1) {

					coulm = 1;
					OrderType = RowIndex;
				} else if (ColumnIndex == 2) {

					coulm = 2;
					OrderZonghe = RowIndex;
				}
				adapter.clear();
				// These two steps leave pn at 1.
				pn = 0;
				pn++;
				volley_map();
			}
		});
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_map);
		pullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Pulling down reloads the first page in place of the rows shown.
						adapter.clear();
						pn = 1;
						volley_map();

					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Asks for the next page; volley_map's error handler rolls pn back if the
						// request fails.
						pn++;
						volley_map();
					}
				});
		pullToRefreshView.setFooter(true);
	}

	/**
	 * Sets up the title bar: the left button fades and then closes the screen, and the right
	 * button switches between the list and the map.
	 */
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		final TextView textView = (TextView) titleBar
				.findViewById(R.id.right_titltbar);
		Drawable drawable = getResources().getDrawable(R.drawable.ditu);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		// 只放左边
		textView.setCompoundDrawables(drawable, null, null, null);
		titleBar.initTitleBar(R.drawable.fanhui2, "在线工程师地图", "地图",
				View.NO_ID, new View.OnClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {

						switch (v.getId()) {
						case R.id.Left_titlebar:
							// The alpha runs from 0.3 to 1 over 200 ms, and finish waits for the
							// animation end so the fade is seen.
							ObjectAnimator objectAnimator3 = ObjectAnimator
									.ofFloat(v, "alpha", 0.3f, 1.0f);
							objectAnimator3.setDuration(200);
							objectAnimator3
									.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											finish();

										}
									});
							objectAnimator3.start();
							break;
						case R.id.right_titltbar:

							ObjectAnimator objectAnimator = ObjectAnimator
									.ofFloat(v, "alpha", 0.3f, 1.0f);
							objectAnimator.setDuration(200);
							objectAnimator
									.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);

											// List to map: hides the list and menu, shows the map
											// and offers the list on the button.
											if (isType) {
												Drawable drawable = getResources()
														.getDrawable(
																R.drawable.liebiao);
												drawable.setBounds(
														0,
														0,
														drawable.getMinimumWidth(),
														drawable.getMinimumHeight());
												// 只放左边
												textView.setCompoundDrawables(
														drawable, null, null,
														null);
												textView.setText("列表");

												mapView.setVisibility(View.VISIBLE);
												pullToRefreshView
														.setVisibility(View.GONE);
												mMenu.setVisibility(View.GONE);

												isType = false;
												// Saves the list page and starts popups at page 1
												// with 20 rows per page.
												listPn = pn;
												pn = 1;
												ps = 20;

											} else {

												Drawable drawable = getResources()
														.getDrawable(
																R.drawable.ditu);
												drawable.setBounds(
														0,
														0,
														drawable.getMinimumWidth(),
														drawable.getMinimumHeight());
												// 只放左边
												textView.setCompoundDrawables(
														drawable, null, null,
														null);
												textView.setText("地图");
												isType = true;
												// Map to list: page size goes back to 10 and pn to
												// the saved list page, so further footer pulls
												// continue list paging.
												ps = 10;
												pn = listPn;
												mapView.setVisibility(View.GONE);
												pullToRefreshView
														.setVisibility(View.VISIBLE);
												mMenu.setVisibility(View.VISIBLE);

											}

										}
									});
							objectAnimator.start();

							break;
						default:
							break;
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Takes the tapped engineer's id from the list adapter; detail requests use that id.
		int sid = adapter.getItem(position).getId();
		volley_id(sid);

	}

	/**
	 * Fetches an engineer's detail only to read its type. Type 1 opens MapDetailsActivity and any
	 * other type opens MapDetailsActivity1, both with the id as extra "id". A res other than 1
	 * shows the server's msg.
	 */
	private void volley_id(final int sid) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/engineer/detail.aspx", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "工程师详情的结果" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);

							if (jsonObject.optInt("res") == 1) {

								int type = jsonObject.optInt("type");
								if (type == 1) {

									startActivity(new Intent(MapActivity.this,
											MapDetailsActivity.class).putExtra(
											"id", sid));

								} else {

									startActivity(new Intent(MapActivity.this,
											MapDetailsActivity1.class).putExtra(
											"id", sid));
								}
							} else {
								ToastUtil.show(MapActivity.this,
										jsonObject.optString("msg"));
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", "" + sid);
				return params;
			}
		};
		stringRequest.setTag("zaixianmapdetailsww");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * Shows the spinner as a cancelable, spinning dialog.
	 */
	public void showDialog() {
		// 设置进度条风格，风格为圆形，旋转的
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		// 设置ProgressDialog 提示信息
		progDialog.setMessage("正在获取...");
		// 显示
		progDialog.show();
	}

	/**
	 * Guards against a call before initView has created the spinner.
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * Fetches per-area engineer counts and positions for the city into parallel lists, then sets
	 * up the map. A failed request leaves aMap unset and draws no markers.
	 */
	private void volley_count() {
		final String cityid = UserManager.getInstance().getCityId(MapActivity.this);
		StringRequest stringRequest = new StringRequest(Method.POST, "http://www.service.example/json/engineer/countinarea.aspx", new Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				LogUtils.e("response", "工程师数量的结果" + arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);

					int res = jsonObject.optInt("res");
					// New lists are made before res is checked, so addMarkersToMap gets empty
					// lists, not null ones, when res is not 1.
					daStrings = new ArrayList<String>();
					cdaStrings = new ArrayList<String>();
					daIntegers = new ArrayList<Integer>();
					if (res == 1) {
						JSONArray array = jsonObject.optJSONArray("elements");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.optJSONObject(i);
								int id = object.optInt("id");
								daIntegers.add(id);
								String name = object.optString("name");
								String count = object.optString("count");
								daStrings.add(name);
								cdaStrings.add(count);

								String lng = object.optString("lng");
								String lat = object.optString("lat");

								// Positions arrive as strings and are parsed with lat first, as
								// the LatLng constructor expects.
								latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));

								daLatLngs.add(latLng);
							}
						}

					}
					// Runs for any parsed response, so the map is set up even when there are no
					// areas.
					init();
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

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("cityid", cityid);
				return hashMap;
			}
		};
		stringRequest.setTag("quyu55");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		// The map view follows the activity lifecycle through these forwarded calls.
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Cancels each request tag this class uses, so no response reaches the screen after it is
		// destroyed.
		MyApplication.getHttpQueue().cancelAll("mapserdd");
		MyApplication.getHttpQueue().cancelAll("quyu1112");
		MyApplication.getHttpQueue().cancelAll("zaixianmap");
		MyApplication.getHttpQueue().cancelAll("zaixianmapdetailsww");
		MyApplication.getHttpQueue().cancelAll("quyu55");
		MyApplication.getHttpQueue().cancelAll("zap");
		// Dialogs are closed while their window is still alive, before super.onDestroy.
		dialog.dismiss();
		dismissDialog();
		if (dialog3 != null) {
			dialog3.dismiss();
		}
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onMapLoaded() {
		// Centres on the stored user position at zoom level 9 once the map has loaded.
		LatLng latLngz = new LatLng(Double.parseDouble(UserManager.getInstance()
				.getLatitude(this)), Double.parseDouble(UserManager
				.getInstance().getLongitude(this)));
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLngz));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(9));

	}

	/**
	 * Area ids, counts and names, kept in the same order as daLatLngs and replaced on each count
	 * response.
	 */
	private List<Integer> daIntegers;
	private List<String> cdaStrings;
	private List<String> daStrings;
	private List<MarkerOptions> daMarkerOptions;

	/**
	 * Current marker popup, kept so popup responses and onDestroy can close it.
	 */
	private MyDialog2 dialog3;

	/**
	 * Opens a bottom sheet listing the engineers of the tapped marker's area. The sheet uses the
	 * shared pn and ps, so in map mode it pages 20 rows at a time. Returning true marks the click
	 * as handled.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (aMap != null) {
			// Popup paging starts at page 1 for each marker.
			pn = 1;

			dialog3 = new MyDialog2(MapActivity.this, R.style.dialog_style1,
					null);

			dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog3.setContentView(R.layout.dialog_layout_map);

			Window window = dialog3.getWindow();

			Display display = getWindowManager().getDefaultDisplay();
			final WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = display.getWidth();
			// Three quarters of the screen height; for example, 1920 pixels gives 1440.
			lp.height = (int) (display.getHeight() / 4.0f * 3.0f);
			window.setGravity(Gravity.BOTTOM);
			window.setAttributes(lp);

			dialog3.show();


			final ListViewForScrollView listView = (ListViewForScrollView) dialog3
					.findViewById(R.id.map_pop_list);
			pullToRefreshView1 = (PullToRefreshView) dialog3
					.findViewById(R.id.pull_dialog);
			// Each popup gets a new adapter, so its list starts empty.
			final CopyOfMapAdapter adapter = new CopyOfMapAdapter(this);

			// the marker title carries the area id
			final String placeid = marker.getTitle();

			volley_pop(placeid, listView, adapter);

			pullToRefreshView1
					.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
						@Override
						public void onHeaderRefresh(PullToRefreshView view) {
							adapter.clear();
							pn = 1;
							volley_pop(placeid, listView, adapter);

						}
					});
			pullToRefreshView1
					.setOnFooterRefreshListener(new OnFooterRefreshListener() {
						@Override
						public void onFooterRefresh(PullToRefreshView view) {
							pn++;
							volley_pop(placeid, listView, adapter);
						}
					});
			pullToRefreshView1.setFooter(true);

			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> paramAdapterView,
										View paramView, int paramInt, long paramLong) {
					// The popup closes before the detail request, which may open a new screen.
					dialog3.dismiss();

					int id = adapter.getItem(paramInt).getId();
					volley_id(id);

				}
			});
		}
		return true;

	}

	/**
	 * Queries the same engineer list with only the area id, page pn and size ps. Rows are appended
	 * to the popup's adapter, and message 200 ends its refresh animation.
	 */
	private void volley_pop(final String placeid, final ListView listView,
			final CopyOfMapAdapter adapter) {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.service.example/json/engineer/list.aspx", new Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "地图列表工程师的结果" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.optInt("res") == 1) {

								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								if (jsonArray != null && jsonArray.length() > 0) {

									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject2 = jsonArray
												.optJSONObject(i);
										UserInfo UserInfo = new UserInfo();
										UserInfo.setTitle(jsonObject2
												.optString("name"));
										UserInfo.setCount(jsonObject2
												.optString("ordercount"));
										UserInfo.setCount1(jsonObject2
												.optString("score"));
										UserInfo.setIcon(jsonObject2
												.optString("face"));
										int id = jsonObject2.optInt("id");

										UserInfo.setId(id);

										adapter.addData(UserInfo);

									}
									dismissDialog();
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
								} else {
									// An empty page while the popup shows no rows closes it; an
									// empty later page leaves the rows already shown.
									if (dialog3 != null && adapter.getCount() == 0) {
										dialog3.dismiss();
									}

								}
							} else {
								dismissDialog();
								adapter.notifyDataSetChanged();
								ToastUtil.show(MapActivity.this,
										jsonObject.optString("msg"));
							}
							handler.sendEmptyMessage(200);

							dismissDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Same rollback as the list, so a failed footer pull asks for the same
						// page again.
						if (pn > 1) {
							pn--;
						}
						handler.sendEmptyMessage(200);
						dismissDialog();
						ToastUtil.show(MapActivity.this, "网络连接失败");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("placeid", placeid);
				params.put("pn", "" + pn);
				params.put("ps", "" + ps);
				return params;
			}
		};
		stringRequest.setTag("zap");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * Anchors the bitmap at its bottom centre over the position and stores the area id as the
	 * marker title for onMarkerClick. Returns null when the map or the position is missing.
	 */
	private Marker drawMarkerOnMap(LatLng mapLatlng, Bitmap bitmap, String index) {
		if (aMap != null && mapLatlng != null) {
			Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1.0f)
					.position(mapLatlng).title(index).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

			return marker;
		}
		return null;
	}

	/**
	 * For each area, fills a marker view with its name and count, renders it to a bitmap and
	 * places it. The camera then moves to the user's position at zoom 15.
	 */
	private void addMarkersToMap() {

		for (int i = 0; i < daStrings.size(); i++) {

			View customMarkView = View.inflate(this, R.layout.view_day, null);

			TextView tv_price = (TextView) customMarkView
					.findViewById(R.id.tv_price);
			tv_price.setText(daStrings.get(i));

			TextView tv_count = (TextView) customMarkView
					.findViewById(R.id.tv_count);
			tv_count.setText(cdaStrings.get(i));

			Bitmap bitmap = convertViewToBitmap(customMarkView);

			// The area id goes into the marker title as text.
			drawMarkerOnMap(daLatLngs.get(i), bitmap, String.valueOf(daIntegers.get(i)));

		}

		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
				AMapUtil.convertToLatLng(latLonPoint), 15));
	}

	/**
	 * Renders a view that was never attached. Measuring with UNSPECIFIED gives its natural size,
	 * and the layout at that size is needed before the drawing cache can hold any pixels. The
	 * bitmap returned is the view's own drawing cache.
	 */
	public static Bitmap convertViewToBitmap(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();

		return bitmap;
	}

}
