/*
 * Shows the signed-in member's service requirement list in three tabs, loading it page by page
 * from a list endpoint with Volley. Select picks a tab by setting the shared fields type, status
 * and pn, clearing the adapter and calling volley_jingbiao. The response handler appends the
 * parsed rows, then posts message 100 to end the pull-to-refresh animations. Pulling down reloads
 * the current tab from page 1, and pulling up adds the next page. Broadcasts from other screens
 * reach JiaBrocastReceiver, which forwards an int extra as a handler code that reloads tab 1 or
 * tab 2.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.YeWuAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YeWuActivity extends BaseActivity{
	private TextView zulin,time,quyu;
	/**
	 * pn is the 1-based page sent to the server and ps the page size. status is the server filter
	 * for the current tab (10, 3 or 4 for tabs 0, 1 and 2), and type is the tab index, which
	 * volley_jingbiao also receives to choose phone masking.
	 */
	private int pn = 1, ps = 10,status=10,type=0;
	private ListViewForScrollView listView;
	private YeWuAdapter adapter;
	// 下拉刷新
	private PullToRefreshView pullToRefreshView;
	/**
	 * Registered in onCreate for six actions and unregistered in onDestroy.
	 */
	private JiaBrocastReceiver receiver;
	/**
	 * Shown before each tab load and dismissed when a response or an error arrives.
	 */
	private CustomProgressDialog dialog;
	
	/**
	 * Runs on the main thread, so broadcasts and Volley callbacks reach the views through it.
	 * Codes: 100 ends both pull-to-refresh animations, 98 and 9 reload tab 1 and highlight its
	 * label, 92 and 902 select tab 1, and 93 selects tab 2. Any other code, such as 0 from a
	 * missing extra, does nothing.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what=msg.what;
			if(what==100){
				pullToRefreshView.onHeaderRefreshComplete();
				// Passes the index of the last row, which is -1 when the list is empty.
				pullToRefreshView.onFooterRefreshComplete(adapter.getCount()-1);
			}
			if(what==98){
				dialog.show(); 
				// pn ends at 1, so the reload starts from the first page.
				pn = 0;
				pn++;
				status = 3;
				type = 1;
				MyApplication.getHttpQueue().cancelAll("yewu");
				adapter.clear();
				// Like Select(1), this branch sets type to 1, so later pulls request with tab 1's
				// type.
				volley_jingbiao(1);	
				// resback greys all three labels, and then only the tab 1 label is turned red.
				resback();
				time.setTextColor(getResources().getColor(R.color.red));
				
			}
			if(what==9){
				dialog.show(); 
				pn = 0;
				pn++;
				status = 3;
				type = 1;
				MyApplication.getHttpQueue().cancelAll("yewu");
				adapter.clear();
				volley_jingbiao(1);	
				resback();
				time.setTextColor(getResources().getColor(R.color.red));
			}
			if(what==92){
				resback();
				Select(1);
			}
			if(what==93){
				resback();
				Select(2);
			}
			if(what==902){
				resback();
				Select(1);
			}
			
		};
	};
	/**
	 * The receiver is registered before initView, whose Select(0) call starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ye_wu);
		receiver=new JiaBrocastReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("jiajia");
		filter.addAction("cancle");
		filter.addAction("mflush");
		filter.addAction("surepp");
		filter.addAction("servicepingjia");
		filter.addAction("zhifufinish");
		registerReceiver(receiver, filter);// 注册广播
		initTitle();
		initView();
	
	}
	@Override
	protected void onDestroy() {
		// Pending loads are cancelled and queued handler messages are dropped first, so no
		// callback touches the dialog or the list after the activity is gone. After that, a
		// "msgcountks" broadcast is sent.
		MyApplication.getHttpQueue().cancelAll("yewu");
		handler.removeCallbacksAndMessages(null);
		dialog.dismiss();
		unregisterReceiver(receiver);
		Intent intent2=new Intent();
		intent2.setAction("msgcountks");
		sendBroadcast(intent2);
		super.onDestroy();
	}
	/**
	 * Posts one page request and appends its rows to adapter. The argument only chooses phone
	 * masking. The page, size and status come from the fields pn, ps and status, which getParams
	 * reads when Volley builds the request body. Callers clear the adapter first when they want a
	 * fresh list.
	 */
	private void volley_jingbiao(final int type) {
		// The member id is read once, when the request is created.
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://www.app.example/json/service/requirement/list.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("ddddddd", "我的竞标列表的结果"+arg0);
						try {
							JSONObject jobject = new JSONObject(arg0);
							// Rows are parsed only when res is 1 and count is above 0.
							if (jobject.optInt("res") == 1
									&& jobject.optInt("count") > 0) {
								JSONArray jsonarray = jobject
										.optJSONArray("elements");
								if (jsonarray != null
										&& jsonarray.length() > 0) {
									for (int i = 0; i < jsonarray.length(); i++) {
										JSONObject temp = jsonarray
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										// Missing keys give 0 or an empty string through the opt
										// getters rather than throwing.
										info.setId(temp.optInt("id"));
										info.setName(temp.optString("name"));
										info.setPrice(temp.optString("fee"));
										info.setDingdanhao(temp.optString("serialnumber"));
										info.setTime(temp.optString("arrivetime"));
										info.setAddress(temp.optString("address"));
										info.setLianxiren(temp.optString("contactname"));
										if(!TextUtils.isEmpty(temp.optString("contactphone")) && 
												(type==0||type==2)){
											// For tabs 0 and 2 the phone is masked as the first 3
											// characters, "****", then characters 7 to 10, so
											// "13812345678" shows as "138****5678". This needs at
											// least 11 characters; a shorter value is shown as
											// "****" only. Tab 1 shows the number unmasked.
											info.setPhone(temp.optString("contactphone").length() < 11 ? "****" :
													new StringBuilder(temp.optString("contactphone").
													substring(0, 3)).append("****").
													append(temp.optString("contactphone").
													substring(7, 11)).toString());
										}else{
											info.setPhone(temp.optString("contactphone"));
										}
										info.setZhuangtai(temp.optString("status"));
										info.setStatusVaule(temp.optInt("statusvalue"));
										// addData appends, so pages add up until the next clear,
										// and the adapter is set on the list again after each
										// page.
										adapter.addData(info);
									}
									adapter.notifyDataSetChanged();
									listView.setAdapter(adapter);
								}
							} else if (jobject.optInt("res") == 1
									&& jobject.optInt("count") == 0) {
								adapter.notifyDataSetChanged();
								ToastUtil.show(YeWuActivity.this, "暂无数据");
							} else {
								ToastUtil.show(YeWuActivity.this,
										jobject.optString("res"));
							}
							// These two steps also run on a JSONException or a network error, so
							// the dialog and the pull view always finish.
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
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				}) {
			// Example: the third page of tab 2 sends pn 3, ps 10 and status 4.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				map.put("pn", 1 * pn + "");
				map.put("ps", ps + "");
				map.put("status", status + "");
				return map;
			}
		};
		// The tag lets cancelAll("yewu") drop this request on a tab switch, a refresh or destroy.
		stringRequest.setTag("yewu");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	
	private void initView() {
		// The dialog must exist before Select(0) runs below, which shows it again.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pull_to_refresh1);
		zulin=(TextView)findViewById(R.id.map_zulin);
		time=(TextView)findViewById(R.id.map_time);
		quyu=(TextView)findViewById(R.id.map_quyu);
		listView = (ListViewForScrollView) findViewById(R.id.es_listview);
		adapter = new YeWuAdapter(this,listView);
		// The activity itself handles the three tab labels in onClick.
		zulin.setOnClickListener(this);
		time.setOnClickListener(this);
		quyu.setOnClickListener(this);
		
		 /* 设置下拉刷新监听 */
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(PullToRefreshView view) {
					// Pulling down reloads the current tab from page 1 into a cleared list.
					MyApplication.getHttpQueue().cancelAll("yewu");
					pn = 1;
					adapter.clear();
					if(type==0){
						volley_jingbiao(0);
					}else if (type == 1) {
						volley_jingbiao(1);
					}else{
						volley_jingbiao(2);	
					}	
				}
		});
        
        /* 设置加载更多监听 */
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				// Pulling up asks for the next page without clearing, so its rows are appended.
				// After the first load pn is 1, so this request sends pn 2, and the next pull
				// sends 3.
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
							pn++;
							if(type==0){
								volley_jingbiao(0);
							}else if(type == 1){
								volley_jingbiao(1);	
							}else{
								volley_jingbiao(2);
							}
				}
		});
		pullToRefreshView.setFooter(true);  //设置此属性表示可加载更多
		// Opens on tab 0, which requests status 10.
		Select(0);
	}

	/**
	 * Each title button fades from 0.3 to full alpha in 200 ms and acts only when the fade ends.
	 * The left button finishes the activity, and the right one opens MyServiceActivity.
	 */
	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.initTitleBar(R.drawable.fanhui2, "我的服务", "申请发票", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha",0.3f, 1f);
							anim.setDuration(200);
							anim.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}
							});
							anim.start();
							break;
						case R.id.right_titltbar:
							ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "alpha",0.3f, 1f);
							anim1.setDuration(200);
							anim1.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									startActivity(new Intent(YeWuActivity.this, MyServiceActivity.class));
								}
							});
							anim1.start();
							break;
						default:
							break;
						}
					}
				});
	}
	
	/**
	 * All labels are reset at once, and the chosen tab's Select runs after the 200 ms fade, which
	 * turns its label red. quyu is tab 2, zulin is tab 0 and time is tab 1.
	 */
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		resback();
		switch (v.getId()) {
		case R.id.map_quyu:
			ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha",0.3f, 1f);
			anim.setDuration(200);
			anim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(2);
				}
			});
			anim.start();
			break;
		case R.id.map_zulin:
			ObjectAnimator anim5 = ObjectAnimator.ofFloat(v, "alpha",0.3f, 1f);
			anim5.setDuration(200);
			anim5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(0);
				}
			});
			anim5.start();
			break;
		case R.id.map_time:
			ObjectAnimator anim51 = ObjectAnimator.ofFloat(v, "alpha",0.3f, 1f);
			anim51.setDuration(200);
			anim51.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(1);
				}
			});
			anim51.start();
			break;
		default:
			break;
		}
	}
	/**
	 * Callers follow this with a step that turns one label red, so only the active tab is
	 * highlighted.
	 */
	private void resback(){
		zulin.setTextColor(getResources().getColor(R.color.text_person_center));
		time.setTextColor(getResources().getColor(R.color.text_person_center));
		quyu.setTextColor(getResources().getColor(R.color.text_person_center));
	}
	/**
	 * Each case sets type and status for its tab, resets pn to 1 and shows the dialog, then
	 * cancels, clears and loads in that order.
	 */
	private void Select(int index) {
		switch (index) {
		case 0:
			type=0;
			dialog.show(); 
			pn = 0;
			pn++;
			status=10;
			// Cancelling before clearing keeps a late response from the previous tab from
			// appending its rows to the new list.
			MyApplication.getHttpQueue().cancelAll("yewu");
			adapter.clear();
			volley_jingbiao(type);
			zulin.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			type = 1;
			dialog.show(); 
			pn = 0;
			pn++;
			status = 3;
			MyApplication.getHttpQueue().cancelAll("yewu");
			adapter.clear();
			volley_jingbiao(type);	
			time.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			type=2;
			dialog.show(); 
			pn = 0;
			pn++;
			status = 4;
			MyApplication.getHttpQueue().cancelAll("yewu");
			adapter.clear();
			volley_jingbiao(type);
			quyu.setTextColor(getResources().getColor(R.color.red));
			break;
		}
	}
	/**
	 * Each action carries an int code in an extra. A missing extra gives 0, which the handler
	 * ignores.
	 */
	private class JiaBrocastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("jiajia")){
				int oe=intent.getIntExtra("okc", 0);
				handler.sendEmptyMessage(oe);
			}else if(intent.getAction().equals("cancle")){
				int oe=intent.getIntExtra("okc", 0);
				handler.sendEmptyMessage(oe);
			}else if(intent.getAction().equals("mflush")){
				// mflush reads its code from "mok" and also puts the "id" extra in arg1.
				int oe=intent.getIntExtra("mok", 0);
				int posid=intent.getIntExtra("id", 0);
				Message msg = handler.obtainMessage();
				msg.what =oe;
				msg.arg1 = posid;
				handler.sendMessage(msg); 
			}else if(intent.getAction().equals("surepp")){
				int oe=intent.getIntExtra("surepp", 0);
				handler.sendEmptyMessage(oe);
			}else if(intent.getAction().equals("servicepingjia")){
				int oe=intent.getIntExtra("servicepingjia", 0);
				handler.sendEmptyMessage(oe);
			}else if(intent.getAction().equals("zhifufinish")){
				int oe=intent.getIntExtra("zhifufinish", 0);
				handler.sendEmptyMessage(oe);
			}
		}
	}
}
