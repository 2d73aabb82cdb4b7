/*
 * Shows one order's details and offers the next action that fits its status. onCreate reads the
 * status "type", order "id", shop name and shop image from the intent. It then sets up the title,
 * shows the shop and picks the button labels for the status before posting the detail request. The
 * response fills the recipient, order number, tracking number, time, paid price and the item list.
 * It also keeps the parsed JSON in a field so the buttons can use its "serialnumber". Button
 * clicks are dispatched by their current label, not by type, and can open the cancel, payment or
 * review screens or post a receipt confirmation.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.DingDanDetailsAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class DingDanDetailsActivity extends BaseActivity {
	private ListViewForScrollView listViewForScrollView;
	private DingDanDetailsAdapter adapter;
	private TextView cancle,sure,name,phone,address,dingdanhao,dd_kuaidi,time,zhuangtai,price;
	private int id;
	private TextView text_shangjia;
	private ImageView image_shangjia;
	double jiage;
	/*1:待支付
	 2:待发货
	 3:待收货
	 4.待评价
	 5.交易关闭
	 6.已评价*/
	int type=0;
	private String shopname="";
	private String shopface="";
	private CustomProgressDialog dialog;
	private LinearLayout dd_kuaidi_rl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ding_dan_details);
		// "type" follows the status codes in the comment above, and 0 (missing) matches none of
		// the label branches in initView. "id" is sent as the order id in both requests.
		type=getIntent().getIntExtra("type", 0);
		id=getIntent().getIntExtra("id", 0);
		shopname=getIntent().getStringExtra("shopname");
		shopface=getIntent().getStringExtra("shopface");
		
		// initView must run before volley_details, because the response writes into the views,
		// adapter and dialog that initView creates.
		initTitle();
		initView();
		volley_details();
	}
	/**
	 * 订单详情
	 */
	private void volley_details(){
		final String memberid=UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest=new StringRequest(Method.POST, "http://www.shop.example/json/order/detail.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "订单详情的结果"+response);
				try {
					// The field is assigned before "res" is checked, so once any body parses, the
					// payment and review buttons see a non-null object.
					jsonObject=new JSONObject(response);
					if (jsonObject.optInt("res")==1) {
						name.setText(jsonObject.optString("name"));
						phone.setText(jsonObject.optString("mobile"));
						address.setText(jsonObject.optString("address"));
						dingdanhao.setText("订单号:"+jsonObject.optString("serialnumber"));
						// With no tracking number, the whole tracking row is hidden instead of
						// showing an empty label.
						if (!TextUtils.isEmpty(jsonObject.optString("expressno"))) {
							dd_kuaidi.setText("快递单号:"+jsonObject.optString("expressno"));
						}else {
							dd_kuaidi_rl.setVisibility(View.GONE);
						}
						dingdanhao.setText("订单号:"+jsonObject.optString("serialnumber"));
						time.setText("下单时间:"+jsonObject.optString("orderdate"));
						price.setText(jsonObject.optString("payprice"));
						
						
						// A missing or empty "details" array leaves the item list empty, but the
						// adapter is still attached below.
						JSONArray jsonArray=jsonObject.optJSONArray("details");
						if (jsonArray!=null&&jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2=jsonArray.optJSONObject(i);
								UserInfo info=new UserInfo();
								info.setName(jsonObject2.optString("name"));
								info.setPrice(jsonObject2.optString("price"));
								info.setCount(jsonObject2.optString("buycount"));
								info.setIcon(jsonObject2.optString("iconimgurl"));
								adapter.addData(info);
							}
						}
						// The adapter is attached only after every item is added, so the list is
						// built once.
						dialog.dismiss();
						adapter.notifyDataSetChanged();
						listViewForScrollView.setAdapter(adapter);
					}else {
						// When "res" is not 1, the server's "msg" explains why.
						dialog.dismiss();
						ToastUtil.show(DingDanDetailsActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					// A body that is not valid JSON only closes the dialog and shows no message.
					dialog.dismiss();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				// Network failures show a custom layout centred on screen instead of plain text.
				Toast toast=new Toast(DingDanDetailsActivity.this);
				toast.setDuration(2000);
				View view=LayoutInflater.from(DingDanDetailsActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>(); 
				params.put("memberid", memberid);
				// Request parameters are strings, so the int id is concatenated with "" to convert
				// it.
				params.put("id", id+"");
				return params;
			}
		};
		// The tag lets this request be found or cancelled in the shared queue by name.
		stringRequest.setTag("all");
		MyApplication.getHttpQueue().add(stringRequest);
	}


	private void initView(){
		dialog=new CustomProgressDialog(this, "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();

		name=(TextView) findViewById(R.id.dd_name);
		phone=(TextView) findViewById(R.id.dd_phone);
		address=(TextView) findViewById(R.id.dd_address);
		time=(TextView) findViewById(R.id.dd_time);
		zhuangtai=(TextView) findViewById(R.id.dd_zhuangtai);
		dingdanhao=(TextView) findViewById(R.id.dd_dingdanhao);
		price=(TextView) findViewById(R.id.dd_price);
		cancle=(TextView) findViewById(R.id.dd_cancle);
		sure=(TextView) findViewById(R.id.dd_sure);
		text_shangjia=(TextView) findViewById(R.id.text_shangjia1);
		image_shangjia=(ImageView) findViewById(R.id.text_shangjia_left1);
		dd_kuaidi=(TextView) findViewById(R.id.dd_kuaidi);
		dd_kuaidi_rl=(LinearLayout)findViewById(R.id.dd_kuaidi_rl);
		ImageLoader imageLoader=ImageLoader.getInstance();
		DisplayImageOptions options=MyApplication.defaultOptions();
		text_shangjia.setText(String.format("商家:%s", shopname));
		// A relative image path gets the site prefix added, while a value that already contains
		// the prefix is used as it is. For example, "/img/a.jpg" becomes the prefix followed by
		// "/img/a.jpg".
		imageLoader.displayImage(""+(shopface.contains("http://www.shop.example")?shopface:("http://www.shop.example"+shopface)), image_shangjia, options);
		// Each type sets the status label and the button labels that onClick later matches. Type 1
		// keeps both buttons, types 2 to 4 keep only the right one, and types 5 and 6 hide both.
		if (type==1) {
			cancle.setText("取消订单");
			sure.setText("付款");
			zhuangtai.setText("待付款");
		}
		if (type==2) {
			cancle.setVisibility(View.GONE);
			sure.setText("提醒发货");
			zhuangtai.setText("待发货");
		}
		if (type==3) {
			cancle.setVisibility(View.GONE);
			sure.setText("确认收货");
			zhuangtai.setText("待收货");
		}
		if (type==4) {
			cancle.setVisibility(View.GONE);
			sure.setText("去评价");
			zhuangtai.setText("待评价");
		}
		if (type==5) {
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.GONE);
			zhuangtai.setText("交易关闭");
		}
		if (type==6) {
			cancle.setVisibility(View.GONE);
			sure.setVisibility(View.GONE);
			zhuangtai.setText("已评价");
		}
		listViewForScrollView=(ListViewForScrollView) findViewById(R.id.dingdan_details_listview);
		adapter=new DingDanDetailsAdapter(this);
		// Both buttons send clicks to onClick below, which tells them apart by view id.
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	/**
	 * Holds the last parsed detail response. It is read by the payment and review actions for
	 * "serialnumber", and stays null until a response has been parsed.
	 */
	private JSONObject jsonObject;
	
	private void initTitle(){
		TitleBar titleBar=(TitleBar) findViewById(R.id.titlebar);
		// Only a left icon is given, so any click on the title bar fades that view and then closes
		// the screen.
		titleBar.initTitleBar(R.drawable.fanhui2, "订单详情", "", -1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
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
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		// Each button first fades over 200 ms, and the label test and action run only when the
		// fade ends.
		switch (v.getId()) {
		case R.id.dd_cancle:
			ObjectAnimator alphaO1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);  
			alphaO1.setDuration(200); 
			alphaO1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					
					// Cancelling opens its own screen only while the left button shows the label
					// set for type 1.
					if (cancle.getText().toString().trim().equals("取消订单")) {
						startActivity(new Intent(DingDanDetailsActivity.this, CanCleDingDanActivity.class).putExtra("id", id));
					}
				}
			});
			alphaO1.start();
			break;
		case R.id.dd_sure:
			ObjectAnimator alphaO = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);  
			alphaO.setDuration(200); 
			alphaO.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Payment needs a loaded response, because the serial number comes from it;
					// the payment screen also receives "fitype" 6.
					if (jsonObject!=null&&sure.getText().toString().trim().equals("付款")) {
						startActivity(new Intent(DingDanDetailsActivity.this, SureDingDanActivity.class).putExtra("fitype", 6).putExtra("serialnumber", jsonObject.optString("serialnumber")));
					}
					// The shipping-reminder label matches here, but this branch does nothing.
					if (sure.getText().toString().trim().equals("提醒发货")) {
					}
					if (sure.getText().toString().trim().equals("确认收货")) {
						/**
						 * 确认收货
						 */
						final String memberid=UserManager.getInstance().getAccountId(DingDanDetailsActivity.this);

						StringRequest stringRequest=new StringRequest(Method.POST, "http://www.shop.example/json/order/update.aspx", new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								LogUtils.e("response", "确认收货的结果"+response);
								try {
									// This local object shadows the field, so the confirmation
									// reply does not replace the stored detail response.
									JSONObject jsonObject=new JSONObject(response);
									if (jsonObject.optInt("res")==1) {
										// Both outcomes show the server's "msg". The labels and
										// status on this screen are not updated after the reply.
										ToastUtil.show(DingDanDetailsActivity.this, jsonObject.optString("msg"));
									}else {
										ToastUtil.show(DingDanDetailsActivity.this, jsonObject.optString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								ToastUtil.show(DingDanDetailsActivity.this, "确认收货失败");
							}
						}){
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> params = new HashMap<String, String>(); 
								params.put("memberid", memberid);
								params.put("orderid", id+"");
								// Status "4" is sent as the new order status, matching the "待评价"
								// code in the status list above.
								params.put("status", "4");
								return params;
							}
						};
						stringRequest.setTag("cancledingdan2");
						MyApplication.getHttpQueue().add(stringRequest);
					}
					// Review, like payment, needs the serial number from a loaded detail response.
					if (jsonObject!=null&&sure.getText().toString().trim().equals("去评价")) {
						startActivity(new Intent(DingDanDetailsActivity.this, PingJiaActivity.class).putExtra("serialnumber", jsonObject.optString("serialnumber")));
					}
				}
			});
			alphaO.start();
		default:
			break;
		}
	}

}
