/*
 * Product search screen with a category filter and a search history kept in a local SQLite table
 * named history. On open it lists up to ten history rows, newest first; tapping one restores its
 * category label, keyword and category id and runs the search again. The category label opens a
 * popup filled from a category endpoint, and a choice there sets cateid and the label. Typing
 * switches the right-hand button between searching and cancelling. A typed search posts kw and
 * cateid to the product list endpoint, saves the keyword to history if it is new, and on results
 * swaps the history list for the results list.
 */
package com.example.quanbangkeji;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.DB.HistoryDataBase;
import com.example.adapter.HistoryAdapter;
import com.example.adapter.SearchBeanAdapter;
import com.example.adapter.ShangPinTypeAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.view.IconCenterEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

	private IconCenterEditText ed_search;// 搜索框
	private TextView text_type;// 类型
	private ListView shanpin_listview;// 搜索到的商品数据
	private TextView text_search;// 搜索
	private Context mContext;// 上下文
	private PopupWindow mPopupWindow;// popwindow
	private ListView mlListView;// popwindow里面的listview
	private ShangPinTypeAdapter adapter;// popwindow对应的listview的adapter
	private SearchBeanAdapter adapter2;// 搜索商品对应的adapter
	/**
	 * Stays -1 until a category is picked in the popup or restored from history; it is only sent
	 * when the label differs from the default 商品.
	 */
	private int cateid = -1;// 搜索商品分类
	/**
	 * Set by volley_search from the edit box and by a history click; volley_search1 reads its own
	 * parameter of the same name instead.
	 */
	private String kw;// 搜索内容
	private HistoryDataBase historyDataBase;// 历史记录
	private ListView history_listview;// 历史记录数据
	private TextView text_history;// 历史记录
	private HistoryAdapter adapter3;// 历史记录adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
		// Assigned after initView, so only code that runs later, such as the popup built on a
		// click, can use it.
		mContext = SearchActivity.this;

	}

	private void initView() {
		historyDataBase = new HistoryDataBase(this);

		text_type = (TextView) findViewById(R.id.search_text_type);
		text_type.setText("商品");
		ed_search = (IconCenterEditText) findViewById(R.id.search_ed_search);
		text_search = (TextView) findViewById(R.id.search_gw);
		// Until the first edit, taps reach onClick, which only closes the screen when the text
		// reads 取消; afterTextChanged later replaces this listener.
		text_search.setOnClickListener(this);
		set_eSearch_TextChanged();
		text_type.setOnClickListener(this);
		shanpin_listview = (ListView) findViewById(R.id.search_listview_01);// 商品listview
		history_listview = (ListView) findViewById(R.id.search_listview_history);// 历史记录数据
		text_history = (TextView) findViewById(R.id.text_history);// 历史记录
		text_history.setVisibility(View.VISIBLE);
		shanpin_listview.setVisibility(View.GONE);
		history_listview.setVisibility(View.VISIBLE);
		adapter2 = new SearchBeanAdapter(SearchActivity.this);
		adapter3 = new HistoryAdapter(SearchActivity.this);
		// Asks for the first page of ten history rows.
		initData(1, 10);
		shanpin_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(SearchActivity.this,
						ShangPinDetailsActivity.class).putExtra("id",
						adapter2.getItem(arg2).getId()));
			}
		});
	}

	private void initData(int pagenum, int capacity) {
		SQLiteDatabase db = historyDataBase.getWritableDatabase();
        // The offset is (pagenum - 1) * capacity, so (1, 10) gives 0 and the limit string "0,10",
        // meaning the first ten rows.
        String page = String.valueOf((pagenum - 1)*capacity);
        String cap = String.valueOf(capacity);               
        Cursor cursor = db.query(false, "history", new String[] {
                "name", "catid", "bigname" }, null, null, null, null,
                "id DESC", page + "," + cap);
		while (cursor.moveToNext()) {
			UserInfo info = new UserInfo();
			String name = cursor.getString(cursor.getColumnIndex("name"));// 搜索内容
			String bigname = cursor.getString(cursor.getColumnIndex("bigname"));// 搜索的分类名称
			int catid = cursor.getInt(cursor.getColumnIndex("catid"));// 分类id
			info.setContent(name);
			info.setId(catid);
			info.setType(bigname);
			adapter3.addData(info);
		}
		history_listview.setAdapter(adapter3);
		cursor.close();
		// The database is closed after reading; later calls open it again through
		// getWritableDatabase.
		db.close();
		history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Restoring the label matters because getParams compares the label text to decide
				// whether cateid is sent.
				text_type.setText(adapter3.getItem(arg2)
						.getType());
				kw = adapter3.getItem(arg2).getContent();
				cateid = adapter3.getItem(arg2).getId();
				volley_search1(kw, cateid);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_text_type:// 选择分类
			ShowPopWindow(v);
			break;
		case R.id.search_gw:// 如果为取消
			// Only acts while the text is 取消, and only before afterTextChanged installs its own
			// listener.
			if (text_search.getText().toString().equals("取消")) {
				finish();
			}
			break;
		}

	}

	// 加载分类数据
	private void ShowPopWindow(View v) {
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_layout_01, null);
		// The popup is 30% of the screen width (324 px on a 1080 px screen), sized to its content
		// in height, and focusable.
		mPopupWindow = new PopupWindow(contentView,
				(int) (ScreenUtils.getScreenWidth(mContext) * 0.30),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		mlListView = (ListView) contentView.findViewById(R.id.pop_type_list);
		adapter = new ShangPinTypeAdapter(mContext);
		// Each opening creates a fresh adapter and fetches the categories again; the list only
		// gets its adapter when the response arrives, so the popup can appear empty until then.
		volley_jiazai();
		mPopupWindow.setFocusable(true);
		// As a colour int, -1 is 0xFFFFFFFF, which is opaque white.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(-1));
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		// Placed 60 px left of and 25 px below the label's bottom-left corner.
		mPopupWindow.showAsDropDown(v, -60, 25);

		mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				cateid = adapter.getItem(arg2).getId();
				text_type.setText(adapter.getItem(arg2)
						.getTitle());

				// The new cateid and label are only used by the next search; picking a category
				// does not start one.
				mPopupWindow.dismiss();
			}
		});
	}

	private void volley_jiazai() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/category/allcates.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "分类数据" + response);
						try {
							JSONObject jo = new JSONObject(response);
							// Fills the list only when res is 1 and count is above zero; otherwise
							// the list keeps no adapter, and errors are ignored.
							if (jo.optInt("res") == 1 && jo.optInt("count") > 0) {
								JSONArray ja = jo.optJSONArray("elements");
								if (ja != null && ja.length() > 0) {
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jsonObject = ja
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(jsonObject
												.optString("name"));
										info.setId(jsonObject.optInt("id"));
										adapter.addData(info);
									}
									mlListView.setAdapter(adapter);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});
		request.setTag("search22");
		MyApplication.getHttpQueue().add(request);
	}

	// 搜索
	private void set_eSearch_TextChanged() {
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit and installs a new listener each time: non-empty text
				// makes the button search, empty text makes it close the screen.
				if (s.length() > 0) {
					text_search.setText("搜索");

					text_search.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							volley_search();
						}
					});
				} else {
					text_search.setText("取消");
					text_search.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}
		});
	}

	// 搜索方法
	private void volley_search() {
		kw = ed_search.getText().toString();
		// An empty keyword only shows a toast and sends nothing.
		if (!TextUtils.isEmpty(kw)) {
			StringRequest request = new StringRequest(
					Request.Method.POST,
					"http://www.shop.example/json/product/list.aspx",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.e("ddddddd", "搜索" + response);

							try {
								JSONObject jo = new JSONObject(response);
								if (jo.optInt("res") == 1
										&& jo.optInt("count") > 0) {
									JSONArray ja = jo.optJSONArray("elements");
									// Cleared before adding, so each search replaces the previous
									// results.
									adapter2.clear();
									if (ja != null && ja.length() > 0) {
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jsonObject = ja
													.optJSONObject(i);
											UserInfo info = new UserInfo();
											info.setId(jsonObject.optInt("id"));
											info.setName(jsonObject
													.optString("name"));
											info.setPrice(jsonObject
													.optString("currentprice"));
											info.setIcon(jsonObject
													.optString("iconimgurl"));

											adapter2.addData(info);
										}
										adapter2.notifyDataSetChanged();
										// Once results arrive, the results list is shown and the
										// history list and its label are hidden; nothing here
										// shows them again.
										shanpin_listview.setAdapter(adapter2);
										shanpin_listview
												.setVisibility(View.VISIBLE);
										history_listview.setVisibility(View.GONE);
										text_history.setVisibility(View.GONE);
									}
								} else if (jo.optInt("res") == 1
										&& jo.optInt("count") == 0) {
									adapter2.clear();
									adapter2.notifyDataSetChanged();
									ToastUtil.show(SearchActivity.this, "搜索内容为空");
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
					Map<String, String> map = new HashMap<String, String>();
					map.put("kw", kw);
					if (!text_type.getText().toString().equals("商品")) {
						map.put("cateid", cateid + "");
					} else {
						// With the default label, cateid is sent as an empty string, so the search
						// is not limited to a category.
						map.put("cateid", "");
					}
					// 添加到历史记录数据库中
					ContentValues value = new ContentValues();
					SQLiteDatabase db = historyDataBase.getWritableDatabase();
					// History is keyed by keyword only: a keyword already saved under another
					// category adds no new row.
					if (!isExitst(kw)) {
						value.put("name", kw);
						if (!text_type.getText().toString().equals("商品")) {
							value.put("catid", cateid + "");
						} else {
							value.put("catid", "");
						}
						value.put("bigname", text_type.getText().toString());

						db.insert("history", null, value);
                        db.close();
                        historyDataBase.close();
					}
					
					return map;
				}
			};
			request.setTag("search");
			MyApplication.getHttpQueue().add(request);
		} else if (TextUtils.isEmpty(kw)) {
			ToastUtil.show(SearchActivity.this, "搜素内容不能为空！");
		}
	}

	/**
	 * Same search as volley_search, but kw and cateid come in as parameters and no history row is
	 * written; the history list calls it.
	 */
	private void volley_search1(final String kw, final int cateid) {

		if (!TextUtils.isEmpty(kw)) {
			StringRequest request = new StringRequest(

					Request.Method.POST, "http://www.shop.example/json/product/list.aspx",

					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.e("ddddddd", "搜1索" + response);
							try {
								JSONObject jo = new JSONObject(response);
								if (jo.optInt("res") == 1
										&& jo.optInt("count") > 0) {
									JSONArray ja = jo.optJSONArray("elements");
									adapter2.clear();
									if (ja != null && ja.length() > 0) {
										for (int i = 0; i < ja.length(); i++) {
											JSONObject jsonObject = ja
													.optJSONObject(i);
											UserInfo info = new UserInfo();
											info.setId(jsonObject.optInt("id"));
											info.setName(jsonObject
													.optString("name"));
											info.setPrice(jsonObject
													.optString("currentprice"));
											info.setIcon(jsonObject
													.optString("iconimgurl"));

											adapter2.addData(info);
										}
										adapter2.notifyDataSetChanged();
										shanpin_listview.setAdapter(adapter2);
										shanpin_listview
												.setVisibility(View.VISIBLE);
										history_listview.setVisibility(View.GONE);
										text_history.setVisibility(View.GONE);
									}
								} else if (jo.optInt("res") == 1
										&& jo.optInt("count") == 0) {
									adapter2.clear();
									adapter2.notifyDataSetChanged();
									ToastUtil.show(SearchActivity.this, "搜索内容为空");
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
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("kw", kw);
					// The label was set from the history row just before this call, so a row saved
					// under the default label sends an empty cateid.
					if (!text_type.getText().toString().equals("商品")) {
						map.put("cateid", cateid + "");
					} else {
						map.put("cateid", "");
					}
					return map;
				}
			};
			request.setTag("search1");
			MyApplication.getHttpQueue().add(request);
		} else if (TextUtils.isEmpty(kw)) {
			ToastUtil.show(SearchActivity.this, "搜素内容不能为空！");
		}
	}

	/**
	 * Returns true when at least one history row has exactly this name; it closes the cursor and
	 * leaves the database open for the caller's insert.
	 */
	private boolean isExitst(String kw) {
		SQLiteDatabase db = historyDataBase.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from history where name=?",
				new String[] { kw });
		boolean flag = cursor.moveToNext();
		cursor.close();
		return flag;
	}
}
