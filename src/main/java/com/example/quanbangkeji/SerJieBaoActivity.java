/*
 * Shows a paged, filterable list of service listings loaded over HTTP, with a four-column
 * drop-down filter menu and pull-to-refresh. Loading is chained: the category request fills the
 * first menu column, then the area request fills the third, then the menu is populated and the
 * first page of listings is fetched. Menu selections, pull gestures and EventBus integers all lead
 * to volley_serbao, which reads the shared filter fields and the page counter pn when it builds
 * its POST parameters. After the first list response, a status value from UserManager decides
 * which prompt dialog, if any, is shown, and the same value gates opening an item's details.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.JieBaoAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.Sp;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyDialog;
import com.example.view.PullToRefreshView;
import com.jayfang.dropdownmenu.DropDownMenu;
import com.jayfang.dropdownmenu.OnMenuSelectedListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerJieBaoActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyDialog.CallBack1 {

	private DropDownMenu mMenu;
	/**
	 * Default titles of the four menu columns; the column index the menu reports (0 to 3) picks
	 * which of OrderType, OrderTime, OrderDistance or OrderSort is set.
	 */
	final String[] strings = { "分类", "时间", "区域", "距离" };
	/**
	 * Category names for column 0, built by volley_serbig with "全部" at index 0, so real names
	 * start at index 1.
	 */
	String[] arr1;
	/**
	 * Menu column contents, filled in column order arr1, arr2, arr3, arr4 by volley_quyu just
	 * before setmMenuItems.
	 */
	List<String[]> items = new ArrayList<String[]>();
	String[] arr2 = { "全部", "一天内", "三天内", "七天内" };
	/**
	 * Area names for column 2, laid out like arr1: "全部" first, then one entry per area returned.
	 */
	String[] arr3;
	String[] arr4 = { "由近到远", "由远到近" };
	private JieBaoAdapter adapter;
	private ListViewForScrollView listView;
	private PullToRefreshView pullToRefreshView;
	private int OrderType = 0, OrderTime = 0, OrderDistance = 0, OrderSort = -1;// -1: 还没选排序
	/**
	 * Category ids in server order; entry i matches arr1[i + 1], which is why volley_serbao reads
	 * index OrderType - 1.
	 */
	private List<UserInfo> daInfos = new ArrayList<UserInfo>();
	/**
	 * Area ids in server order; entry i matches arr3[i + 1], read by volley_serbao at index
	 * OrderDistance - 1.
	 */
	private List<UserInfo> daInfos1 = new ArrayList<UserInfo>();
	/**
	 * Column last picked in the menu; the initial -4 is below zero, so volley_serbao sends no
	 * filter or sort keys until the user makes a first selection.
	 */
	private int coulm = -4;
	/**
	 * Page number sent as pn; starts at 1, is reset to 1 on refresh or a new filter, is raised by
	 * the footer pull and is lowered again if that request fails.
	 */
	private int pn = 1;
	private int ps = 10;
	private CustomProgressDialog dialog;
	/**
	 * True until the first list response is handled, so the status prompt dialogs appear at most
	 * once per activity instance.
	 */
	private boolean isFlag = true;
	private MyDialog dialog2;
	/**
	 * Last Integer received through EventBus, forwarded to handler as its message code.
	 */
	private int flush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives posted
		// Integer events only while the activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_ser_jie_bao);
		initTitle();
		initView();
		// Starts the request chain: categories, then areas, then the first page of listings.
		volley_serbig();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * EventBus delivers posted Integer events here on the main thread. The value goes to handler
	 * only when the string Sp returns for "mark" and "type" equals "renzheng"; there 69 reloads
	 * page 1, 100 ends the refresh animations, and other values have no effect.
	 */
	public void onEventMainThread(Integer flush1) {
		if (Sp.getString(this, "mark", "type").equals("renzheng")) {
			flush = flush1;
			handler.sendEmptyMessage(flush);
		}
	}

	/**
	 * 提示对话框，确认后跳转认证页面
	 */
	private void showDialog4() {
		// Called by volley_serbao only for status "3" on the first list response.
		View view = LayoutInflater.from(this).inflate(
				R.layout.jiedan_layout_dialog3, null);
		TextView jixu_sure4 = (TextView) view.findViewById(R.id.jixu_sure4);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(view);
		final AlertDialog create = builder.create();
		create.show();
		jixu_sure4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerJieBaoActivity.this,
						RenZhengActivity.class);
				startActivity(intent);
				create.dismiss();
			}
		});
	}

	/**
	 * 首次提示对话框，显示后记录为非首次
	 */
	private void showDialog3() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.jiedan_layout_dialog2, null);
		TextView jixu_sure3 = (TextView) view.findViewById(R.id.jixu_sure3);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(view);
		final AlertDialog create = builder.create();
		create.show();
		// Written as soon as the dialog is shown, not on confirm; volley_serbao calls this method
		// only while getIsFrist is empty.
		UserManager.getInstance().setIsFrist(this, "NoFrist");
		jixu_sure3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				create.dismiss();
			}
		});
	}

	/**
	 * 提示对话框，确认后跳转认证页面
	 */
	private void showdialog1() {
		// Used for status "0" on the first list response; item taps with the same status use
		// showDialog instead.
		View view = LayoutInflater.from(this).inflate(
				R.layout.jiedan_layout_dialog, null);
		TextView jixu_sure1 = (TextView) view.findViewById(R.id.jixu_sure1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(view);
		final AlertDialog create = builder.create();
		create.show();
		jixu_sure1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerJieBaoActivity.this,
						RenZhengActivity.class);
				startActivity(intent);
				create.dismiss();
			}
		});
	}

	/**
	 * 地区得到网络请求
	 */
	private void volley_quyu() {
		// Read once when the request is built and sent as the fatherid parameter.
		final String city = UserManager.getInstance().getCityId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/area/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加区的结果==" + response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("res") == 1) {
								JSONArray array = json.optJSONArray("elements");
								if (null != array && array.length() > 0) {
									// One extra slot for the leading "全部"; e.g. 5 areas give a
									// 6-entry array with names at 1..5 and their ids at daInfos1
									// indexes 0..4.
									arr3 = new String[array.length() + 1];
									arr3[0] = "全部";
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setId(object.optInt("id"));
										arr3[i + 1] = object.optString("name");
										daInfos1.add(info);
									}
								}
								// Added in the menu's column order, matching the titles in
								// strings.
								items.add(arr1);
								items.add(arr2);
								items.add(arr3);
								items.add(arr4);
								mMenu.setmMenuItems(items);
								// Listings are requested only after the menu items are set, and
								// only when res is 1.
								volley_serbao();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the area column offers only "全部", and the chain still goes on
						// to load listings.
						arr3 = new String[] { "全部" };
						items.add(arr1);
						items.add(arr2);
						items.add(arr3);
						items.add(arr4);
						mMenu.setmMenuItems(items);
						volley_serbao();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("fatherid", city);
				return map;
			};
		};
		request.setTag("quyu11");
		MyApplication.getHttpQueue().add(request);

	}

	/**
	 * 服务类别的得到数据的网络请求
	 */
	private void volley_serbig() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/service/category/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "服务分类列表的结果" + response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.optInt("res") == 1) {
								// The area request runs only when res is 1 and count is positive;
								// a JSON parse error also ends the chain here.
								if (json.optInt("count") > 0) {
									JSONArray array = json
											.optJSONArray("elements");
									if (null != array && array.length() > 0) {
										// e.g. 3 categories give {"全部", name0, name1, name2}, and
										// daInfos holds their 3 ids in the same order.
										arr1 = new String[array.length() + 1];
										arr1[0] = "全部";
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array
													.optJSONObject(i);
											UserInfo userInfo = new UserInfo();
											userInfo.setId(object.optInt("id"));
											arr1[i + 1] = object
													.optString("name");
											daInfos.add(userInfo);
										}
									}
									volley_quyu();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the category column offers only "全部", and the chain still
						// continues to the area request.
						arr1 = new String[] { "全部" };
						volley_quyu();
					}
				});
		request.setTag("serdd");
		MyApplication.getHttpQueue().add(request);

	}

	/**
	 * 服务接包的网络请求
	 */
	private void volley_serbao() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/service/basic/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "服务接报列表的结果" + response);
						try {
							JSONObject json = new JSONObject(response);
							// Rows from a successful page are appended to the adapter, so footer
							// loads extend the list; callers that start over clear the adapter
							// first.
							if (json.optInt("res") == 1) {
								if (json.optInt("count") > 0) {
									JSONArray array = json
											.optJSONArray("elements");
									if (null != array && array.length() > 0) {
										for (int i = 0; i < array.length(); i++) {
											JSONObject jsonObject = array
													.optJSONObject(i);
											UserInfo userInfo = new UserInfo();
											userInfo.setId(jsonObject
													.optInt("id"));
											userInfo.setName(jsonObject
													.optString("name"));
											userInfo.setPrice(jsonObject
													.optString("fee"));
											userInfo.setDingdanhao(jsonObject
													.optString("serialnumber"));
											userInfo.setTime(jsonObject
													.optString("arrivetime"));
											userInfo.setAddress(jsonObject
													.optString("address"));
											userInfo.setLianxiren(jsonObject
													.optString("contactname"));
											// The server's distance value is stored in the content
											// field.
											userInfo.setContent(jsonObject
													.optString("distance"));
											userInfo.setPhone(jsonObject
													.optString("contactphone"));
											userInfo.setZhuangtai(jsonObject
													.optString("status"));
											adapter.addData(userInfo);
										}
										adapter.notifyDataSetChanged();
										// The adapter is attached here on the first page that has
										// rows, and attached again for each later page.
										listView.setAdapter(adapter);
									}
								} else if (json.optInt("res") == 1) {
									if (json.optInt("count") == 0) {
										adapter.notifyDataSetChanged();
										ToastUtil.show(SerJieBaoActivity.this,
												"暂无数据");
									}
								}
							}
							// This and the steps below run for any parsable response, whatever its
							// res; a JSONException skips them all.
							dialog.dismiss();
							// The stored status picks one prompt: "0" showdialog1, "1"
							// showDialog2, "2" showDialog3 only while the first-time marker is
							// empty, "3" showDialog4; isFlag limits this to the first response.
							if (UserManager.getInstance().getAliPayNo(
									SerJieBaoActivity.this).equals("0")) {
								if (isFlag) {
									showdialog1();
								}
							}
							if (UserManager.getInstance().getAliPayNo(
									SerJieBaoActivity.this).equals("1")) {
								if (isFlag) {
									showDialog2();
								}
							}
							if (UserManager.getInstance().getAliPayNo(
									SerJieBaoActivity.this).equals("2")) {
								if (isFlag) {
									if (TextUtils.isEmpty(UserManager
											.getInstance().getIsFrist(
													SerJieBaoActivity.this))) {
										showDialog3();
									}
								}
							}
							if (UserManager.getInstance().getAliPayNo(
									SerJieBaoActivity.this).equals("3")) {
								if (isFlag) {
									showDialog4();
								}
							}
							isFlag = false;
							// Message 100 makes the handler end both refresh animations.
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes the footer's pn++ so the next footer pull asks for the same page
						// again; page 1 is never lowered.
						if (pn > 1) {
							pn--;
						}
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Before any menu selection coulm is -4, so only pn, ps, lng and lat are sent.
				// After one, every filter key is sent with the saved choice of each column, not
				// only the column just picked. Row 0 ("全部") sends an empty cateid; row n sends the
				// id at daInfos index n - 1, e.g. row 2 sends the second category's id.
				if (coulm >= 0 && OrderType == 0) {
					map.put("cateid", "");
				} else if (coulm >= 0 && OrderType != 0) {
					map.put("cateid", daInfos.get(OrderType - 1).getId() + "");
				}
				if (coulm >= 0) {
					// Rows of arr2 map to fixed codes: row 1 sends "4", row 2 sends "5", row 3
					// sends "1", and row 0 sends an empty date.
					if (OrderTime == 1) {
						map.put("date", "4");
					}
					if (OrderTime == 2) {
						map.put("date", "5");
					}
					if (OrderTime == 3) {
						map.put("date", "1");
					}
					if (OrderTime == 0) {
						map.put("date", "");
					}
				}
				// Same offset as cateid, using the area ids in daInfos1.
				if (coulm >= 0 && OrderDistance == 0) {
					map.put("placeid", "");
				} else if (coulm >= 0 && OrderDistance != 0) {
					map.put("placeid", daInfos1.get(OrderDistance - 1).getId()
							+ "");
				}
				if (coulm >= 0) {
					// Row 0 of arr4 sends sort "14" and row 1 sends "13"; while OrderSort is still
					// -1 no sort key is sent.
					if (OrderSort == 0) {
						map.put("sort", "14");
					}
					if (OrderSort == 1) {
						map.put("sort", "13");
					}
				}
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				// Location strings are read from UserManager on every request.
				map.put("lng", UserManager.getInstance()
						.getLongitude(SerJieBaoActivity.this));
				map.put("lat", UserManager.getInstance().getLatitude(
						SerJieBaoActivity.this));
				return map;
			}
		};
		request.setTag("searchjiebao");
		MyApplication.getHttpQueue().add(request);

	}

	private void initView() {
		// Shown at start and dismissed by the first volley_serbao response or error.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_ser);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull restarts from page 1 with an empty list.
						adapter.clear();
						adapter.notifyDataSetChanged();
						pn = 1;
						volley_serbao();
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// A footer pull asks for the next page; its rows are appended to the
						// current list.
						pn++;
						volley_serbao();
					}
				});
		pullToRefreshView.setFooter(true);
		listView = (ListViewForScrollView) findViewById(R.id.jiebao_listview);
		// Created before any request can fire, but attached to listView only once a page with rows
		// arrives.
		adapter = new JieBaoAdapter(this);
		listView.setOnItemClickListener(this);
		mMenu = (DropDownMenu) findViewById(R.id.drop_menu1);
		// Four columns, matching strings and the four arrays volley_quyu later places in items.
		mMenu.setmMenuCount(4);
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
		mMenu.setmMenuPressedTitleTextColor(getResources()
				.getColor(R.color.red));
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
				LogUtils.e("MainActivity",
						"select " + ColumnIndex + " column and " + RowIndex
								+ " row");
				// Records which column changed and the chosen row; the other columns keep their
				// earlier rows, so all four filters combine in the request.
				if (ColumnIndex == 0) {
					coulm = 0;
					OrderType = RowIndex;
				} else if (ColumnIndex == 1) {
					coulm = 1;
					OrderTime = RowIndex;
				} else if (ColumnIndex == 2) {
					coulm = 2;
					OrderDistance = RowIndex;
				} else if (ColumnIndex == 3) {
					coulm = 3;
					OrderSort = RowIndex;
				}
				adapter.clear();
				// Sets pn to 1 so a new filter always starts from the first page.
				pn = 0;
				pn++;
				volley_serbao();
			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "服务接包", "",
				-1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// The back icon fades from 0.3 to full alpha over 100 ms, and the activity
						// finishes when the animation ends.
						ObjectAnimator animator1 = ObjectAnimator
								.ofFloat(v, "alpha", 0.3f, 1f);
						animator1.setDuration(100);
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

	/**
	 * Main-thread handler shared by the network callbacks and onEventMainThread: 100 completes
	 * both refresh states, and 69 clears the list and reloads page 1 with the current filters.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				// e.g. with 20 rows loaded this passes 19; with an empty adapter it passes -1.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
			}
			if (what == 69) {
				adapter.clear();
				pn = 0;
				pn++;
				volley_serbao();
			}
		}
	};

	/**
	 * Status "2" opens SerJiebaoDetailsActivity with the tapped row's id as the "id" extra; "0"
	 * shows the MyDialog prompt, "1" shows showDialog2, and any other value does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (null != adapter
				&& UserManager.getInstance().getAliPayNo(this).equals("2")) {
			startActivity(new Intent(this, SerJiebaoDetailsActivity.class)
					.putExtra("id", adapter.getItem(position).getId()));
		} else if (UserManager.getInstance().getAliPayNo(this).equals("0")) {
			showDialog();
		} else if (UserManager.getInstance().getAliPayNo(this).equals("1")) {
			showDialog2();
		}
	}

	/**
	 * Used both on the first list response and on item taps for status "1"; confirm opens
	 * RenZhengActivity and closes the dialog.
	 */
	private void showDialog2() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.jiedan_layout_dialog1, null);
		TextView jixu_sure2 = (TextView) view.findViewById(R.id.jixu_sure2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setView(view);
		final AlertDialog create = builder.create();
		create.show();
		jixu_sure2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SerJieBaoActivity.this,
						RenZhengActivity.class);
				startActivity(intent);
				create.dismiss();
			}
		});
	}

	/**
	 * 显示dialog
	 */
	private void showDialog() {
		// The activity passes itself as the callback, so the dialog's button clicks arrive in
		// click below.
		dialog2 = new MyDialog(this, R.style.dialog_style, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.dialog_layout);
		Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		Window window = dialog2.getWindow();
		WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
		// e.g. on a 1080-pixel-wide screen where 60dp converts to 180 px, the dialog is 900 px
		// wide.
		params.width = d.getWidth() - Dip2px.dip2px(this, 60); // 宽度为屏幕宽度减去60dp
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER); // 设置居中
		window.setAttributes(params); // 设置生效
		window.setWindowAnimations(R.style.dialogAnim);
		dialog2.setCancelable(true);
		dialog2.show();
	}

	/**
	 * Callback from MyDialog: dia_sure1 opens RenZhengActivity and closes the dialog, and
	 * dia_cancle only closes it; dialog2 is created only in showDialog.
	 */
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.dia_sure1:
			Intent intent = new Intent(this, RenZhengActivity.class);
			startActivity(intent);
			dialog2.dismiss();
			break;
		case R.id.dia_cancle:
			dialog2.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * No action; this screen's clicks are handled by the listeners set in initTitle, initView and
	 * the dialogs.
	 */
	@Override
	public void onClick(View v) {
	}
}
