/*
 * Shows one service order's details and the bid made on it, and lets the user act on that order
 * according to the type passed in the launching intent. onCreate reads type, id and cid, then
 * builds the status labels, the action button and an inflated bid panel for that type. It then
 * sends two Volley POSTs: one for the order and one for the bid and its replies. A "liuyan"
 * broadcast carrying 80 is routed through the handler to reload the replies. The action button
 * either opens another screen or posts an update or delete; on success the screen broadcasts the
 * result and finishes.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter3;
import com.example.adapter.XuanBiaoAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务分包详情
 */
public class YeWuDetailsActivity1 extends BaseActivity {
	/**
	 * Order fields are filled by volley_serdetails. myprice, huifu and mytime belong to the
	 * inflated bid panel and are bound only when type is between 1 and 7.
	 */
	private TextView dingdanhao, person, reason,ser_details_yaoqiu, leibie, phone, price,
			start_time, end_time, address, zhuangtai, cancle, sure, text_money,myprice,huifu,mytime;
	private FrameLayout frameLayout;
	private XuanBiaoAdapter1 adapter2;
	private ListViewForScrollView listViewForScrollView2;
	/** 装载所有的gridview条目 */
	private MyGridView gridView;
	private CustomProgressDialog dialog;
	/**
	 * Chosen by the caller. Values 1 to 7 each select a panel and a button action; any other value
	 * leaves the frame and buttons as the layout defines them.
	 */
	private int type = 0;
	private GridViewAdapter3 adapter3;
	/**
	 * id identifies the order and is sent as "id" to the detail endpoint and as "requireid" to the
	 * bid endpoint. cid is sent to the update and delete endpoints. onClick sets status just
	 * before volley_cancle reads it.
	 */
	private int id = 0,cid=0,status;
	/**
	 * Set from the order detail response and passed to ChatActivity by the reply button. They stay
	 * null until that response succeeds.
	 */
	private String nickname,username;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ye_wu_details_activity1);
		// Registered here and unregistered in onDestroy, so each instance registers exactly once.
		receiver = new LiuYanBrocastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("liuyan");
		registerReceiver(receiver, filter);
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		cid=getIntent().getIntExtra("cid", 0);
		// initView must run before volley_serdetails, because the response writes into the views
		// and dismisses the dialog that initView creates.
		initTitle();
		initView();
		volley_serdetails();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	/**
	 * Loads the order's basic details and its image list, then fills the upper views. Any
	 * response, including a malformed one or a network error, dismisses the loading dialog shown
	 * by initView.
	 */
	private void volley_serdetails() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app-host.example/json/service/basic/detail.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "我的竞标列表详情的结果"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("res")==1){
							dingdanhao.setText(jsonObject.optString("serialnumber"));
							person.setText(jsonObject.optString("nickname"));
							// Masks the phone number only for types 1, 4 and 6 when it has at
							// least 11 characters. For example, "13812345678" becomes "138" +
							// "****" + "5678": characters 3 to 6 are hidden and anything past the
							// eleventh is dropped.
							if(!TextUtils.isEmpty(jsonObject.optString("contactphone"))&&jsonObject.optString("contactphone").length()>=11&&(type==6||type==4||type==1)){
							phone.setText(jsonObject.optString("contactphone").substring(0, 3)+"****"+jsonObject.optString("contactphone").substring(7, 11));
							}else{
								phone.setText(jsonObject.optString("contactphone"));//联系电话
							}
							reason.setText(jsonObject.optString("remark"));
							ser_details_yaoqiu.setText(jsonObject.optString("claim"));
							price.setText(jsonObject.optString("fee"));
							start_time.setText(jsonObject.optString("date"));
							end_time.setText(jsonObject.optString("arrivetime"));
							address.setText(jsonObject.optString("address"));
							username=jsonObject.optString("username");
							nickname=jsonObject.optString("nickname");
							// Joins the categories with commas and trims the trailing one, so
							// ["A","B"] is shown as "A,B". The text is reset on each pass, and the
							// last pass holds the full list. An empty array leaves the view
							// unchanged.
							JSONArray jsonArray = jsonObject.optJSONArray("cates");
							String str = "";
							for (int i = 0; i < jsonArray.length(); i++) {
								str += jsonArray.get(i) + ",";
								leibie.setText(str.substring(0, str.length() - 1));
							}
							JSONArray array = jsonObject.optJSONArray("imglist");
							
							// The image list is rebuilt from the response. The grid adapter is
							// created only when at least one image exists.
							daImageInfos.clear();
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {

									ImageInfo imgInfo = new ImageInfo();
									imgInfo.setIcon(array.get(i).toString());
									daImageInfos.add(imgInfo);
								
									// Each URL goes into daStrings in the same order as the grid,
									// so the position clicked in the grid matches its URL in
									// PhotoActivity.
									daStrings.add(daImageInfos.get(i).getIcon());
								}
								adapter3= new GridViewAdapter3(
										YeWuDetailsActivity1.this,
										daImageInfos);
								adapter3.notifyDataSetChanged();
								gridView.setAdapter(adapter3);
								
							}
							
							}else{
								ToastUtil.show(YeWuDetailsActivity1.this, jsonObject.optString("msg"));
							}
							// Reached both on success and when res is not 1, so the dialog closes
							// in either case.
							dialog.dismiss();

						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.show(YeWuDetailsActivity1.this,"订单详情加载失败");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid",memberid);
				map.put("id", id + "");
				return map;
			}
		};

		request.setTag("yewudetails");
		MyApplication.getHttpQueue().add(request);

	}
	/**
	 * Shows the loading dialog, binds the views, then sets up one status branch for the current
	 * type. Types 7 and 1 inflate jingbiaobiao_bean_layout. Types 2 to 6 inflate
	 * jiebao_other_layout, whose view ids end in 1. Every branch creates adapter2 before calling
	 * initData1, because that response adds rows to adapter2.
	 */
	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		text_money=(TextView) findViewById(R.id.yewu_zhuangtai);
		leibie = (TextView) findViewById(R.id.ser_details_type);
		dingdanhao = (TextView) findViewById(R.id.ser_details_dingdanhao);
		person = (TextView) findViewById(R.id.ser_details_person);
		phone = (TextView) findViewById(R.id.ser_details_phone);
		reason = (TextView) findViewById(R.id.ser_details_reason);
		price = (TextView) findViewById(R.id.ser_details_price);
		start_time = (TextView) findViewById(R.id.ser_details_time);
		end_time = (TextView) findViewById(R.id.ser_details_end_time);
		address = (TextView) findViewById(R.id.ser_details_address);
		ser_details_yaoqiu = (TextView) findViewById(R.id.ser_details_yaoqiu);
		zhuangtai = (TextView) findViewById(R.id.ser_details_zhuangtai);
		cancle = (TextView) findViewById(R.id.ser_details_cancle);
		sure = (TextView) findViewById(R.id.ser_details_sure);
		frameLayout = (FrameLayout) findViewById(R.id.ser_details_framelayout);
		gridView = (MyGridView) findViewById(R.id.project_gridview);
		// Opens the tapped image full screen, passing its position, the image count and all URLs
		// collected by volley_serdetails.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //点击查看大图
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(YeWuDetailsActivity1.this,
						PhotoActivity.class);
				intent.putExtra("pos", arg2);
				intent.putExtra("count", daImageInfos.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		// Both buttons route to this activity's onClick, which decides what to do from type.
		sure.setOnClickListener(this);
		cancle.setOnClickListener(this);
		// Only the sure button is shown, labelled for cancelling the service. A tap opens
		// QuXiaoFuWuActivity with the order id.
		if(type==7){//取消服务
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("");
			text_money.setText("");
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setText("取消服务");
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setBackgroundResource(R.drawable.lankuang);
			View view=LayoutInflater.from(this).inflate(R.layout.jingbiaobiao_bean_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time);
			// This bid request runs at the same time as the order detail request; the two
			// responses may arrive in either order.
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		// The rejected case: the sure button becomes a delete action handled by volley_delte.
		if(type==1){//未通过
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("被拒绝");
			text_money.setText("");
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.redkuang3);
			sure.setTextColor(getResources().getColor(R.color.red));
			sure.setText("删除");
			View view=LayoutInflater.from(this).inflate(R.layout.jingbiaobiao_bean_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		// The sure button confirms the order by posting status 4.
		if(type==2){//通过
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("");
			text_money.setText("待完成");
			text_money.setTextColor(getResources().getColor(R.color.text_person_center));
			cancle.setVisibility(View.GONE);
			cancle.setBackgroundResource(R.drawable.redkuang3);
			cancle.setTextColor(getResources().getColor(R.color.red));
			cancle.setText("取消订单");
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.redkuang4);
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setText("确认订单");
			View view=LayoutInflater.from(this).inflate(R.layout.jiebao_other_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview1);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia1);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time1);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		// The sure button marks the task complete by posting status 6.
		if(type==3){//待完成
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("");
			text_money.setText("待完成");
			text_money.setTextColor(getResources().getColor(R.color.text_person_center));
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.redkuang4);
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setText("任务完成");
			View view=LayoutInflater.from(this).inflate(R.layout.jiebao_other_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview1);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia1);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time1);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		if(type==4){//待评价
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("待评价");
			zhuangtai.setTextColor(getResources().getColor(R.color.red));
			text_money.setText("完成");
			text_money.setTextColor(getResources().getColor(R.color.text_person_center));
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.redkuang4);
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setText("去评价");
			View view=LayoutInflater.from(this).inflate(R.layout.jiebao_other_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview1);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia1);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time1);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		// Types 5 and 6 use a grey button. In onClick, type 5 only shows a waiting toast and type
		// 6 has no branch.
		if(type==5){//完成
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("订单完成");
			zhuangtai.setTextColor(getResources().getColor(R.color.red));
			text_money.setText("完成");
			text_money.setTextColor(getResources().getColor(R.color.text_person_center));
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.huikuang4);
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setText("去评价");
			View view=LayoutInflater.from(this).inflate(R.layout.jiebao_other_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview1);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia1);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time1);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		if(type==6){//已评价
			frameLayout.setVisibility(View.VISIBLE);
			zhuangtai.setText("已评价");
			zhuangtai.setTextColor(getResources().getColor(R.color.red));
			text_money.setText("完成");
			text_money.setTextColor(getResources().getColor(R.color.text_person_center));
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.VISIBLE);
			sure.setBackgroundResource(R.drawable.huikuang4);
			sure.setTextColor(getResources().getColor(R.color.white));
			sure.setText("已评价");
			View view=LayoutInflater.from(this).inflate(R.layout.jiebao_other_layout, null);
			listViewForScrollView2=	(ListViewForScrollView) view.findViewById(R.id.queren_listview1);
			adapter2= new XuanBiaoAdapter1(this);
			myprice=(TextView) view.findViewById(R.id.my_baojia1);
			huifu=(TextView) view.findViewById(R.id.gc_user_huifu);
			mytime=(TextView) view.findViewById(R.id.my_arrive_time1);
			initData1(myprice,mytime,huifu);
			frameLayout.addView(view);
		}
		
	}
	/**
	 * Fetches the bid for this order and fills the given panel views with the quoted fee, the
	 * arrival time and the list of replies. It is also called again from the handler to refresh
	 * the replies.
	 */
	private void initData1(final TextView myprice,final TextView mytime,final TextView huifu) {
		
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app-host.example/json/service/competition/detail.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "我的竞标工程师列表的结果"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("res")==1){
								// The fee is wrapped in currency text, so a repairfee of "120" is
								// shown as "￥120元".
								myprice.setText("￥"+jsonObject.optString("repairfee")+"元");
								mytime.setText(jsonObject.optString("arrivetime"));
								JSONArray array = jsonObject.optJSONArray("remark");
								if(array!=null&&array.length()>0){
									for(int i=0;i<array.length();i++){
										JSONObject obj= array.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setTime(obj.optString("date"));
										userInfo.setName(obj.optString("nickname"));
										userInfo.setContent("回复："+obj.optString("contents"));
										userInfo.setIcon(obj.optString("face"));
										// The per-reply myself flag is copied to the UserInfo.
										userInfo.ismyself=obj.optBoolean("myself");//是否是自己留言的
										adapter2.addData(userInfo);
									}
								}
              // The adapter is attached only after all rows are added, and only when res is 1.
              adapter2.notifyDataSetChanged();
              listViewForScrollView2.setAdapter(adapter2);
              // Opens the chat with the order owner, using the username and nickname saved by
              // volley_serdetails.
              huifu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(YeWuDetailsActivity1.this,ChatActivity.class).putExtra("phone", username).putExtra("nickname", nickname));
					
				}
			});
							}else{
								ToastUtil.show(YeWuDetailsActivity1.this, jsonObject.optString("msg"));
		}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// A failed request leaves the panel views unchanged and shows no message.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid",memberid);
				map.put("requireid", id + "");
				return map;
			}
		};

		// Tags let queued requests be found by tag in the shared queue.
		request.setTag("yshid");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Sets up the title bar. Tapping the left button fades it from 0.3 to full alpha over 200 ms,
	 * and finish runs in onAnimationEnd, so the screen closes only after the fade.
	 */
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "订单详情", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator lucencyAnimator = ObjectAnimator
									.ofFloat(v, "alpha", new float[] {
											0.3f, 1.0f });
							lucencyAnimator.setDuration(200);
							lucencyAnimator
									.addListener(new AnimatorListenerAdapter() {

										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											finish();
										}

									});
							lucencyAnimator.start();
							break;
						default:
							break;
						}
					}

				});
	}
	/**
	 * Created in onCreate and unregistered in onDestroy.
	 */
	private LiuYanBrocastReceiver receiver;
	/**
	 * Kept as an ArrayList because putStringArrayListExtra requires one.
	 */
	private ArrayList<String> daStrings = new ArrayList<String>();
	private List<ImageInfo> daImageInfos = new ArrayList<ImageInfo>();
	private class LiuYanBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The int extra "liuyan" (0 if absent) becomes the message code. Only 80 has an
			// effect, in the handler.
			if (intent.getAction().equals("liuyan")) {
				int okc = intent.getIntExtra("liuyan",0);
				handler.sendEmptyMessage(okc);

			}
		}
	}
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views and adapter2.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 80) {
				// Clearing first stops the reload from appending the same replies a second time.
				adapter2.clear();		
		        initData1(myprice,mytime,huifu);
	

			}
		}
	};
	/*(non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The action depends on both the button tapped and type. Types without a matching branch
		// do nothing.
		switch (v.getId()) {
		case R.id.ser_details_cancle:
			if(type==2){//取消订单
				startActivity(new Intent(this,CanCleDingDanActivity.class).putExtra("id", cid).putExtra("type", 10));
			}
			break;
		case R.id.ser_details_sure:
			if(type==1){//拒绝的订单删除
				volley_delte();
			}
			if(type==2){//确认订单
				// status must be assigned before volley_cancle, whose getParams reads the field
				// when the request body is built.
				status=4;
					volley_cancle();
			}
			if(type==3){//完成订单
				status=6;
					volley_cancle();
			}
			// Opens the rating screen for this order id and closes this screen.
			if (type == 4) {// 去评价
				startActivity(new Intent(YeWuDetailsActivity1.this,
						PingJiaActivity2.class).putExtra("id", id));
				finish();
			}
			
			if(type==5){//订单完成
				ToastUtil.show(this, "等待用户确认完成!");
			}
			if(type==7){//取消服务
             	UserManager.getInstance().getAccountId(this);
			    startActivity(new Intent(this,QuXiaoFuWuActivity.class).putExtra("id", id));
				
			}
			
			break;

		default:
			break;
		}
		
	}
	/**
	 * Posts memberid, cid and the current status to the bid update endpoint. When res is 1, it
	 * broadcasts "sdelteto" with 91, finishes and shows the server's msg; any other res shows a
	 * fixed waiting toast.
	 */
	private  void volley_cancle(){
		final String memberid=  UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest= new StringRequest(Request.Method.POST, "http://www.app-host.example/json/service/competition/update.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "处理竞标的结果"+response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("res")==1){
								Intent intent = new Intent();
								intent.setAction("sdelteto");
								intent.putExtra("sdelteto", 91);
								sendBroadcast(intent);
								finish();
								ToastUtil.show(YeWuDetailsActivity1.this, jsonObject.optString("msg"));
							}else{

								ToastUtil.show(YeWuDetailsActivity1.this, "等待用户付款");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid",memberid);
				params.put("cid", cid+"");
				params.put("status", status+"");
				return params;	}
		};
		 stringRequest.setTag("canclecid");
		 MyApplication.getHttpQueue().add(stringRequest);
	}
	
	
	/**
	 * Deletes the rejected bid identified by cid. When res is 1, it broadcasts "sdelte" with 90
	 * and finishes; in either case the server's msg is shown.
	 */
	private void volley_delte() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app-host.example/json/service/competition/delete.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "删除竞标的结果"+response);
						try {
							JSONObject obj = new JSONObject(response);
							if (obj.optInt("res") == 1) {
								Intent intent = new Intent();
								intent.setAction("sdelte");
								intent.putExtra("sdelte", 90);
								sendBroadcast(intent);
								finish();
								ToastUtil.show(YeWuDetailsActivity1.this,
										obj.optString("msg"));
							} else {
								ToastUtil.show(YeWuDetailsActivity1.this,
										obj.optString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				LogUtils.e("ss", "memberid=="+memberid);
				params.put("cid", cid+"");
				LogUtils.e("ss", "cid=="+cid);
				return params;
			}
		};
		request.setTag("ds");
		MyApplication.getHttpQueue().add(request);
	}
}
