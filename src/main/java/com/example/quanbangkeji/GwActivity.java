/*
 * Shows the member's shopping cart. On creation it shows a loading dialog and posts the member id
 * to the cart list service. It then fills the GwAdapter with one UserInfo per cart line and shows
 * either the list with its checkout bar or the empty-cart panel. Check flags live on the adapter's
 * items: FanXuanList turns them into the checked-position list and syncs the select-all box, and
 * GetAllPrice totals the checked lines. A "flushkk" EventBus message or a pull refresh reloads the
 * cart, and checkout passes the checked positions on to the order screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GwAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.FristEvent;
import com.example.info.UserInfo;
import com.example.lunbo.Value;
import com.example.meituan.MeiTuanListView;
import com.example.util.MoneyUtil;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GwActivity extends BaseActivity implements MeiTuanListView.OnMeiTuanRefreshListener{
	private ListView listView;//购物车商品列表
	private GwAdapter adapter;
	public TextView check_all;
	private FrameLayout frameLayout;
	private LinearLayout linearLayout;
	private TextView start_gw;//去逛逛
	public CheckBox cb;
	/**
	 * Adapter positions of the checked items, sent to checkout under "distance"; null until
	 * FanXuanList or the select-all box first builds it.
	 */
	private ArrayList<Integer> daIntegers;
	private TextView allprice;
	private TextView jiesuan;
	public GwActivity gwActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gw);
		// Registered here and unregistered in onDestroy, so onEventMainThread only receives events
		// while the activity exists.
		EventBus.getDefault().register(this);
		gwActivity = this;
		initTitle();
		// Must run before volley_gwlist, because the response handlers use the adapter, the dialog
		// and the views created here.
		initView();
		volley_gwlist();
	}
	

	/**
	 * Posts the member id; on success it rebuilds the adapter from "elements" and switches the
	 * visible panels, and on any outcome it dismisses the loading dialog.
	 */
	private void volley_gwlist() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.shopping.example/json/shoppingcar/list.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", "购物车列表结果"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only a res of 1 changes the screen; a count above 0 rebuilds the list and a
					// count of 0 shows the empty panel.
					if(jsonObject.optInt("res") == 1){
						if (jsonObject.optInt("count") > 0) {
							// Cleared first so that a reload replaces the old lines instead of
							// appending to them.
							adapter.clear();
							JSONArray jsonArray = jsonObject.optJSONArray("elements");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2 = jsonArray.optJSONObject(i);
								UserInfo userInfo = new UserInfo();
								userInfo.setId(jsonObject2.optInt("id"));
								// The product id is kept in statusVaule; an item click sends it as
								// "id" to the product detail screen.
								userInfo.setStatusVaule(jsonObject2.optInt("productid"));
								userInfo.setPrice(jsonObject2.optString("currentprice"));
								userInfo.setTitle(jsonObject2.optString("name"));
								userInfo.setCount1(jsonObject2.optString("buycount"));
								userInfo.setIcon(jsonObject2.optString("iconimgurl"));
								JSONArray jsonArray2 = jsonObject2.optJSONArray("spec");
								List<Value> daList = new ArrayList<Value>();
								if (jsonArray2 != null && jsonArray2.length()>0) {
									for (int j = 0; j < jsonArray2.length(); j++) {
										JSONObject jsonObject3 = jsonArray2.optJSONObject(j);
										Value value = new Value();
										// Each spec entry becomes one attribute text, with name
										// and value joined directly: name "Color" and value "Red"
										// give "ColorRed".
										value.setAttr(jsonObject3.optString("name")+jsonObject3.optString("value"));
										daList.add(value);
									}
									// Set only when the spec array exists and is not empty.
									userInfo.setDaAttrList(daList);
								}
								
								adapter.addData(userInfo);
							}
							dialog.dismiss();
							adapter.notifyDataSetChanged();
							listView.setAdapter(adapter);
							// Rebuilds daIntegers and the select-all state from the new items'
							// check flags before the total is computed.
							FanXuanList(0);
							GetAllPrice();
							listView.setVisibility(View.VISIBLE);
							frameLayout.setVisibility(View.GONE);
							linearLayout.setVisibility(View.VISIBLE);
						}
						else if(jsonObject.optInt("count") == 0){
							dialog.dismiss();
							frameLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							linearLayout.setVisibility(View.GONE);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error closes the dialog and shows the failure layout as a centered
				// toast.
				dialog.dismiss();
				Toast toast = new Toast(GwActivity.this);
				toast.setDuration(2000);
				View layout = LayoutInflater.from(GwActivity.this)
						.inflate(R.layout.shibai_layout, null);
				toast.setView(layout);
				toast.setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("memberid", memberid);
				return hashMap;
			};
		};
		// The "gw" tag lets the shared queue cancel these requests as a group.
		request.setTag("gw");
		MyApplication.getHttpQueue().add(request);
		
	}
	private CustomProgressDialog dialog;
	/**
	 * Called on the main thread; only the "flushkk" message reloads the cart, and every other
	 * message is ignored.
	 */
	public void onEventMainThread(FristEvent event) {
		if (event.getMsg().equals("flushkk")) {
			volley_gwlist();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	private void initView() {
		// Shown at start-up and dismissed by the request handlers.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		frameLayout = (FrameLayout) findViewById(R.id.gw_fram_layout);
		start_gw = (TextView) findViewById(R.id.start_gw);
		listView = (ListView) findViewById(R.id.gw_listview1);
		adapter = new GwAdapter(GwActivity.this, listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				startActivity(new Intent(GwActivity.this, ShangPinDetailsActivity.class).putExtra("id", adapter.getItem(arg2).getStatusVaule()));
			}
		});
		linearLayout = (LinearLayout) findViewById(R.id.gw_linear);
		cb = (CheckBox) findViewById(R.id.gw_all_cb);
		check_all = (TextView) findViewById(R.id.check_all);
		cb.setVisibility(View.VISIBLE);
		check_all.setVisibility(View.VISIBLE);
		allprice = (TextView) findViewById(R.id.allprice);
		jiesuan = (TextView) findViewById(R.id.sure);
		jiesuan.setOnClickListener(this);
		start_gw.setOnClickListener(this);
		
		cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt on every click; isChecked already holds the state after the click.
				daIntegers = new ArrayList<Integer>();
				if (cb.isChecked()) {
					for (int i = 0; i < adapter.getCount(); i++) {
						(adapter.getItem(i)).isCheck = true;
						daIntegers.add(i);
					}
					cb.setChecked(true);
					check_all.setText("全不选");
					GetAllPrice();
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < adapter.getCount(); i++) {
						(adapter.getItem(i)).isCheck = false;
						// Once unchecked, the list is empty, so checkout shows the "choose an
						// item" prompt.
						daIntegers.clear();
					}
					cb.setChecked(false);
					check_all.setText("全选");
					GetAllPrice();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Collects each item's check flag, records the checked positions and ticks select-all only
	 * when no flag is false. For flags [true, false, true], daIntegers becomes [0, 2] and the box
	 * is unticked. With no items, contains(false) is false, so the box is ticked.
	 */
	public void FanXuanList(int i) {
		List<Boolean> dBooleans = new ArrayList<Boolean>();
		daIntegers = new ArrayList<Integer>();
		for (int j = 0; j < adapter.getCount(); j++) {
			dBooleans.add(adapter.getItem(j).isCheck);
			if(adapter.getItem(j).isCheck){
				daIntegers.add(j);
			}
		}
		if (dBooleans.contains(false)){
			cb.setChecked(false);
			check_all.setText("全选");}
		else {
			cb.setChecked(true);
			check_all.setText("全不选");}
	}

	/**
	 * Starts from "0.00" and, for each checked item, adds price times buy count using MoneyUtil's
	 * string arithmetic. For example, a checked line priced 12.50 with count 2 adds the product
	 * 25. With nothing checked, the total stays "0.00".
	 */
	public void GetAllPrice() {
		MoneyUtil moneyUtil = new MoneyUtil();
		String price = "0.00";
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).isCheck) {
				price = moneyUtil.moneyAdd(price, moneyUtil.moneyMul(adapter.getItem(i).getPrice(), adapter.getItem(i).getCount1()));
			}
		}
		allprice.setText(price);
	}

	/** 加载头部,title----标题 */
	private void initTitle() {
		final TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "购物车", "编辑", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							// Fades the button from 0.3 to full alpha over 200 ms; finish runs
							// only when the fade ends.
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
									0.3f, 1f);
							animator1.setDuration(200);
							animator1.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}
							});
							animator1.start();
							break;

						case R.id.right_titltbar:
							ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha",
									0.3f, 1f);
							animator11.setDuration(200);
							animator11.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									TextView textView = (TextView) titleBar.findViewById(R.id.right_titltbar);
									// Flips the adapter's edit flag. A false flag shows "取消" and
									// the select-all controls, and a true flag shows "编辑" and
									// hides them; the list is then redrawn so the adapter can
									// apply the flag.
									adapter.Flag = !adapter.Flag;
									if(!adapter.Flag){
										textView.setText("取消");
										cb.setVisibility(View.VISIBLE);
										check_all.setVisibility(View.VISIBLE);
									}
									else{
										textView.setText("编辑");
										cb.setVisibility(View.GONE);
										check_all.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
								}
							});
							animator11.start();
							break;

						}

					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_gw:
			ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// After the fade, opens the recommendations screen from the empty-cart panel.
					startActivity(new Intent(GwActivity.this, RmenTuiJianActivity.class));
				}
			});
			animator11.start();
			break;
		case R.id.sure:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// With no checked positions it only shows a prompt; otherwise it opens the
					// order screen with fitype 5 and the positions.
					if(daIntegers == null || daIntegers.size()<=0){
						ToastUtil.show(GwActivity.this, "请选择你要购买的商品，先!");
					}
					else{
					startActivity(new Intent(GwActivity.this, SureDingDanActivity.class).putExtra("fitype", 5).putIntegerArrayListExtra("distance", daIntegers));}
				
				}
			});
			animator1.start();
			
			break;
		}

	}
	@Override
	public void onRefresh() {
		// A pull refresh reloads the cart in the same way as the "flushkk" event.
		volley_gwlist();
	}
	/**
	 * Switches to the empty-cart panel once the adapter has no items, and does nothing otherwise.
	 */
	public void cheDi(){
		if (adapter.getCount() == 0) {
			frameLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			linearLayout.setVisibility(View.GONE);
		}
	}
}
