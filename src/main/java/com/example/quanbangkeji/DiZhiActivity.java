/*
 * Shows the signed-in member's saved delivery addresses and can hand one back to the calling
 * screen. onCreate reads the mode extra "ss", registers a receiver for the "dizhiflush" broadcast,
 * builds the views and posts the list request. The Volley response fills the DiZhiAdapter, and in
 * mode 13 it returns the first address at once. In mode 12, tapping a row returns that row. A
 * "dizhiflush" broadcast whose "tiaojian" extra is 1 goes through the Handler and reloads the
 * list.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.DiZhiAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址
 */
public class DiZhiActivity extends BaseActivity{
	/**
	 * Last "tiaojian" value received by the broadcast receiver; it is also passed to the handler
	 * as the message code.
	 */
	private int bb=0;
	
	private ListView listView;
	private DiZhiAdapter adapter;
	/**
	 * Screen mode taken from the launching intent: 12 lets a tapped row be returned, 13 returns
	 * the first loaded address automatically, and any other value only lists.
	 */
	private int ss=0;
	private MybrocastReceiver mybrocastReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_di_zhi);
		ss=getIntent().getIntExtra("ss", 0);
		
		mybrocastReceiver = new MybrocastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("dizhiflush");
		// Registered here and unregistered in onDestroy, so list refreshes from other screens
		// arrive only while this activity exists.
		registerReceiver(mybrocastReceiver, intentFilter);
		
		// initView must run before volley_list, because the response callback uses the adapter,
		// list and progress dialog that initView creates.
		initTitle();
		initView();
		volley_list();
	}
	/**
	 * 获取地址列表
	 */
	private void volley_list(){
		final String memberid=UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest=new StringRequest(Method.POST, "http://www.shop.example/json/user/receiver/list.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "地址列表的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// The request succeeds only when "res" is 1; a positive "count" fills the
					// list, a zero "count" empties it, and any other "res" shows the server's
					// "msg".
					if (jsonObject.optInt("res")==1 && jsonObject.optInt("count")>0) {
						JSONArray jsonArray=jsonObject.optJSONArray("elements");
						// Cleared first because a broadcast refresh calls this method again on the
						// same adapter; without it, rows would be duplicated.
						adapter.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object=jsonArray.optJSONObject(i);
							UserInfo info=new UserInfo();
							info.setName(object.optString("name"));
							info.setPhone(object.optString("mobile"));
							info.setAddress(object.optString("fulladdress"));
							info.setProvince(object.optString("province"));
							info.setCity(object.optString("city"));
							info.setDistrict(object.optString("district"));
							info.setId(object.optInt("id"));
							info.setAddress1(object.optString("address"));
							info.isdefault=object.optBoolean("isdefault");
							adapter.addData(info);
						}
						dialog.dismiss();
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
						
						// In mode 13 the caller gets row 0 without any tap, using the same four
						// extras as a tap in mode 12, with "dizhipos" set to 0.
						if (ss==13) {
							if (adapter.getCount()>0) {
								Intent intent=new Intent();
								intent.putExtra("dizhi", adapter.getItem(0).getAddress());
								intent.putExtra("dizhipos", 0);
								intent.putExtra("name", adapter.getItem(0).getName());
								intent.putExtra("mobile", adapter.getItem(0).getPhone());
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					}else if (jsonObject.optInt("res")==1 && jsonObject.optInt("count")==0) {
						// An empty result still clears and notifies the adapter, so a refresh
						// after the last address is deleted shows an empty list.
						adapter.clear();
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}else {
						dialog.dismiss();
						ToastUtil.show(DiZhiActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastUtil.show(DiZhiActivity.this, "加载失败");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				ToastUtil.show(DiZhiActivity.this, "加载失败");
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("memberid", memberid);
				return map;
			}
		};
		// The tag lets this request be found or cancelled in the shared queue by name.
		stringRequest.setTag("quyu");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	private CustomProgressDialog dialog;
	/**
	 * The dialog is shown only once, here; refreshes started by a broadcast call dismiss without
	 * showing it again.
	 */
	private void initView(){
		dialog=new CustomProgressDialog(this, "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		listView=(ListView) findViewById(R.id.dizhi_listview);
		adapter=new DiZhiAdapter(this);
		// A row tap in mode 12 returns the address, position, name and mobile with RESULT_OK and
		// closes the screen.
		if (ss==12) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (adapter.getCount()>0) {
						Intent intent=new Intent();
						intent.putExtra("dizhi", adapter.getItem(arg2).getAddress());
						intent.putExtra("dizhipos", arg2);
						intent.putExtra("name", adapter.getItem(arg2).getName());
						intent.putExtra("mobile", adapter.getItem(arg2).getPhone());
						setResult(RESULT_OK, intent);
						finish();
					}
				}
			});
		}
	}
	@Override
	protected void onResume() {
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mybrocastReceiver);
		super.onDestroy();
	}
	private class MybrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("dizhiflush")) {
				// A missing "tiaojian" extra reads as 0, which the handler ignores. Only 1
				// triggers a reload.
				bb=intent.getIntExtra("tiaojian", 0);
				handler.sendEmptyMessage(bb);
			}
		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// For example, a broadcast with tiaojian=1 reloads the list, while tiaojian=0 leaves
			// it unchanged.
			switch (msg.what) {
			case 1:
				volley_list();
				break;

			default:
				break;
			}
		}
	};
	
	private void initTitle(){
		TitleBar titleBar=(TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "收货地址管理", "新建地址", -1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Each title button fades from 0.3 to full alpha over 200 ms, and its action
					// runs only when the fade ends.
					ObjectAnimator alphaO1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);  
					alphaO1.setDuration(200); 
					alphaO1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					alphaO1.start();
					break;
				case R.id.right_titltbar:
					ObjectAnimator alphaO = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);  
					alphaO.setDuration(200); 
					alphaO.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							// Opens the new-address screen for a result with request code 2.
							startActivityForResult(new Intent(DiZhiActivity.this,TianJiaDiZhiActivity.class), 2);
						}
					});
					alphaO.start();
				default:
					break;
				}
			}
		});
	}

	/**
	 * Nothing in this activity registers it as a click listener, so this stays empty.
	 */
	@Override
	public void onClick(View v) {
		
	}
}
