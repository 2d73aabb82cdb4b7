/*
 * Shows a paged list of second-hand and rental listings, filtered through a three-column drop-down
 * menu. onCreate builds the views and shows the loading dialog, then requests the areas under the
 * user's city; when that request returns or fails, the menu columns are set and the first page is
 * fetched. volley_list sends the current filters with pn and ps, and it appends the parsed rows to
 * the adapter. After a parsed response, handler message 100 ends the pull animations and scrolls
 * the list. A menu pick, a pull-down, or a publish result with ss set to 1 clears the rows and
 * reloads page 1, while a pull-up asks for the next page.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.MapAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyDialog;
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

public class ErShouActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private PullToRefreshView  pullToRefreshView;
	private MyDialog dialog2;
	/**
	 * pn is the 1-based page number and ps is the page size, and both are sent with every list
	 * request.
	 */
	private int pn=1,ps=10,a=4;
	//筛选的三个选项
	final String strings[]={"租赁","时间","区域"};
	/**
	 * Holds the menu columns in order arr1, arr2, arr3. It is filled once, after the area request
	 * finishes.
	 */
	List<String []> items =new ArrayList<String[]>();
	String [] arr1={"全部","设备租赁","二手买卖"};
	String [] arr2={"全部","一周内","两周内","一个月内"};
	String[] arr3={"全国"};
	private MapAdapter adapter;
	private ListViewForScrollView listView;
	/**
	 * Area ids in the same order as arr3[1..]. Menu row r of the area column is looked up here at
	 * index r - 1.
	 */
	private List<UserInfo> daInfos = new ArrayList<UserInfo>();
	private ImageView lanjia;
	private DropDownMenu mMenu;
	/**
	 * OrderMoney, OrderTime and OrderDistance hold the row last picked in columns 0, 1 and 2. They
	 * stay at 0, the "全部" or "全国" row, until that column is picked.
	 */
	private int OrderMoney = 0;
	private int OrderTime = 0;
	private int OrderDistance = 0;
	/**
	 * -4 matches no column, so getParams sends no filter key until a menu selection sets coulm to
	 * 0, 1 or 2; from then on it sends every column's choice.
	 */
	private int coulm = -4;
    private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_shou);
		initTitle();
		initView();
		volley_quyu();
	}
	
	private void volley_quyu() {
		// Read once, before the request is built. It is sent as "fatherid", so the areas listed
		// are the children of the user's city.
		final String city=UserManager.getInstance().getCityId(this);
		StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/area/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "添加区的结果=="+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					int res = jsonObject.optInt("res");
					// Only res 1 goes on to fill the menu and load the list. Any other res, or a
					// JSONException, leaves both undone.
					if(res==1){
						JSONArray elements = jsonObject.optJSONArray("elements");
						if (elements!=null&&elements.length()>0) {
							// One extra slot puts "全国" at index 0, so menu row r maps to
							// daInfos.get(r - 1); for example, row 3 gives daInfos.get(2). When
							// elements is null or empty, arr3 keeps only "全国" and is still added as
							// the third column.
							arr3 = new String[elements.length()+1];
							arr3[0]="全国";
							for (int i = 0; i < elements.length(); i++) {
								UserInfo info=new UserInfo();
								JSONObject jsonObject2 = elements.optJSONObject(i);
								info.setId(jsonObject2.optInt("id"));
								daInfos.add(info);
								arr3[i+1]=jsonObject2.optString("name");
							}
						}
						// The menu is filled and the first page is requested from this branch, or
						// with only "全国" when the area request fails, so the list loads only
						// after the area request returns.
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
			public void onErrorResponse(VolleyError arg0) {
				items.add(arr1);
				items.add(arr2);
				items.add(arr3);
				mMenu.setmMenuItems(items);
				volley_list();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String,String>();
				daHashMap.put("fatherid", city);
				return daHashMap;
			}
		};
		request.setTag("quyu111");
		MyApplication.getHttpQueue().add(request);
	}

	private void volley_list() {
		StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/secondhand/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "二手列表的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Rows are appended to the ones already in the adapter, so a later page
					// extends the list rather than replacing it.
					if(jsonObject.optInt("res")==1&&jsonObject.optInt("count")>0){
						JSONArray elements = jsonObject.optJSONArray("elements");
						for (int i = 0; i < elements.length(); i++) {
							JSONObject jsonObject2 = elements.optJSONObject(i);
							UserInfo info=new UserInfo();
							info.setTitle(jsonObject2.optString("name"));
							// The price is wrapped in a label; for example, "12" becomes "出价:￥12".
							info.setAddress(String.format("出价:￥%s", jsonObject2.optString("price")));
							info.setQuyu(jsonObject2.optString("region"));
							// Every row gets the count "0" and the type label "二手市场".
							info.setCount1("0");
							info.setType("二手市场");
							info.setIcon(jsonObject2.optString("iconimgurl"));
							info.setId(jsonObject2.optInt("id"));
							info.isdefault=jsonObject2.optBoolean("isdefault");
							adapter.addData(info);
						}
						// The loading dialog is dismissed on every parsed response and on a
						// failed request.
						dialog.dismiss();
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
					}else if (jsonObject.optInt("res")==1&&jsonObject.optInt("count")==0) {
						adapter.notifyDataSetChanged();
	                    dialog.dismiss();
						ToastUtil.show(ErShouActivity.this, jsonObject.optString("msg"));
					}else {
						dialog.dismiss();
						ToastUtil.show(ErShouActivity.this, jsonObject.optString("msg"));
					}
					// Sent after all three branches, so the pull animations end even when the
					// server reports an error. It is not sent if parsing throws.
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				Toast toast = new Toast(ErShouActivity.this);
				toast.setDuration(2000);
				View view = LayoutInflater.from(ErShouActivity.this).inflate(
						R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				dialog.dismiss();
				// The page number steps back after a failed request, so the next pull-up asks for
				// the same page again. For example, a failed page 3 sets pn to 2, and the next
				// pull-up requests 3 again. Page 1 is never stepped below.
				if (pn > 1) {
					pn = pn - 1;
				}
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String,String>();
				// Once a column has been picked, every column's choice is sent, so earlier picks
				// stay in the request. Row 0 ("全部" or "全国") is sent as an empty value.
				if (coulm >= 0&&OrderMoney ==0) {
					daHashMap.put("type", "");
				} else if(coulm >= 0&&OrderMoney !=0){
					daHashMap.put("type", OrderMoney+"");
				}
				if (coulm >= 0) {
					if (OrderTime == 0) {
						daHashMap.put("date", "");
					}else{
						daHashMap.put("date", OrderTime+"");
					}
				}
				if(coulm >= 0&&OrderDistance ==0){
					daHashMap.put("placeid", "");
				}else if (coulm >= 0&&OrderDistance!=0) {
					daHashMap.put("placeid", daInfos.get(OrderDistance-1).getId()+"");
				}
				// Paging parameters are sent on every request, whether or not a filter has been
				// picked.
				daHashMap.put("ps", ps+"");
				daHashMap.put("pn", pn+"");
				return daHashMap;
			}
		};
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}
	
	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_ershou);
		// The dialog is shown only here, at start-up. Later reloads dismiss it again but never
		// show it.
		dialog = new CustomProgressDialog(this,
				"正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);

		dialog.show();
		lanjia = (ImageView) findViewById(R.id.ershou_img_fabu);
		lanjia.setOnClickListener(this);
		//筛选的菜单
		mMenu = (DropDownMenu) findViewById(R.id.drop_menu2);
		// Three columns match the three titles in strings and the three arrays added to items.
		mMenu.setmMenuCount(3);
		mMenu.setmShowCount(6);
		mMenu.setShowCheck(true);
		mMenu.setmMenuTitleTextSize(14);
		mMenu.setmMenuTitleTextColor(getResources().getColor(R.color.text_person_center));
		mMenu.setmMenuListTextSize(12);
		mMenu.setmMenuListTextColor(getResources().getColor(R.color.text_person_center));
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
				LogUtils.e("MainActivity", "select "+ColumnIndex+" column and "+RowIndex+" row");
				// Each column stores its picked row in its own field. Picks in the other columns
				// are kept, so the request combines all of them.
				if(ColumnIndex==0){
					coulm = 0;
					OrderMoney = RowIndex;
				}else if (ColumnIndex==1) {
					coulm = 1;
					OrderTime=RowIndex;
				}
				else if (ColumnIndex==2) {
					coulm = 2;
					OrderDistance=RowIndex;
				}
				// Old rows are dropped and paging restarts at page 1 before the filtered list is
				// requested.
				adapter.clear();
				pn = 0;
				pn = pn + 1;
				volley_list();
			}
		});
		
		listView=(ListViewForScrollView) findViewById(R.id.es_listview);
		adapter=new MapAdapter(this);
		listView.setOnItemClickListener(this);
		
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Pulling down reloads the first page in place of the rows shown.
				adapter.clear();
				pn=1;
				volley_list();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Asks for the next page; its rows are appended below the current ones.
				pn=pn+1;
				volley_list();
			}
		});
		pullToRefreshView.setFooter(true);
	}
	

	@SuppressLint("NewApi")
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "二手市场", "",
				R.drawable.ssuo_01, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {

						case R.id.Left_titlebar:
							// Both title buttons fade from 0.3 to full alpha over 100 ms. The left
							// button then closes the screen, and the right one opens the search
							// screen.
							ObjectAnimator anim = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							anim.setDuration(100);
							anim.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}

							});
							anim.start();
							break;
						case R.id.right_titlebar2:
							ObjectAnimator anim2 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							anim2.setDuration(100);
							anim2.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									startActivity(new Intent(ErShouActivity.this,SearchErShouActivity.class));
								}

							});
							anim2.start();
							
							break;

						default:
							break;
						}

					}

				});
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				listView.setSelection(pn*ps-10);
			};
		};
	};

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.ershou_img_fabu:
			// The publish button shrinks to 0.8 while turning from -90 to 90 degrees over 300 ms.
			// When that ends, the motion runs in reverse and the publish screen is started with
			// request code 88.
			PropertyValuesHolder valueHolder_1=PropertyValuesHolder.ofFloat("scaleX", 1.0f, .8f);
			PropertyValuesHolder valuesHolder_2=PropertyValuesHolder.ofFloat("scaleY", 1.0f, .8f);
			PropertyValuesHolder valuesHolder_3=PropertyValuesHolder.ofFloat("rotation", -90f,90f);
			Animator anim1=ObjectAnimator.ofPropertyValuesHolder(v, valueHolder_1,valuesHolder_2,valuesHolder_3);
			anim1.setDuration(300);
			anim1.start();
			anim1.setInterpolator(new BounceInterpolator());
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					PropertyValuesHolder valueHolder_1=PropertyValuesHolder.ofFloat("scaleX", .8f, 1f);
					PropertyValuesHolder valuesHolder_2=PropertyValuesHolder.ofFloat("scaleY", .8f,1f );
					PropertyValuesHolder valuesHolder_3=PropertyValuesHolder.ofFloat("rotation", 90f,-90f);
					Animator anim1=ObjectAnimator.ofPropertyValuesHolder(v, valueHolder_1,valuesHolder_2,valuesHolder_3);
					anim1.setDuration(300);
					anim1.start();
					startActivityForResult(new Intent(ErShouActivity.this,ErShouFaBuActivity.class), 88);
				}
			});
			
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Ignores taps while the adapter is empty. Otherwise it opens the detail screen with the
		// tapped row's id as "id".
		if(adapter!=null&&adapter.getCount()>0){
			startActivity(new Intent(ErShouActivity.this,ErShouDetailsActivity.class).
				putExtra("id", adapter.getItem(arg2).getId()));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request code 88 with extra "ss" equal to 1 reloads the list from page
		// 1 with page size 10. Any other result leaves the list unchanged.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case 88:
				int ss = data.getIntExtra("ss", 0);
				if(ss==1){
					adapter.clear();
					pn=1;ps=10;
					volley_list();
				}
				break;

			default:
				break;
			}
		}
	}
	
	
}
