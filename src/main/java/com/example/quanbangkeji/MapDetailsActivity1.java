/*
 * Shows one company's detail page: it reads the company id from the launching Intent, posts it to
 * the engineer detail endpoint, and fills the name, founding date, order count, avatar, address,
 * region, categories and star rating from the JSON reply. Licence and certificate images are built
 * into two horizontal rows, and each image opens PhotoActivity at its own index. The three URL
 * lists are filled by the response callback and read later by the click handlers, so a tap before
 * the reply arrives passes an empty list.
 */
package com.example.quanbangkeji;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.view.CircleImageView;
import com.example.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapDetailsActivity1 extends BaseActivity {
	private ImageView left,icon1,icon2,icon3,icon4,icon5;
	private LinearLayout liLayout_yingye,liLayout_zizhi;
	/**
	 * Each list only grows: every successful response appends to it, and the whole list is handed
	 * to PhotoActivity so the viewer can page through every image of that group.
	 */
	private ArrayList<String> daStrings1 = new ArrayList<String>();// 资质
	private ArrayList<String> daStrings2 = new ArrayList<String>();// 营业执照
	private ArrayList<String> daStrings3 = new ArrayList<String>();//头像
	//头像、姓名、认证（*）保证金（*）地址、服务区域、服务类别、接单数、评论评分
	private TextView text_name,text_renzheng,text_money,text_dizhi,text_quyu,text_leibie,text_count,text_pinglun_score;
	private CircleImageView touxiang;
	/**
	 * Company id from the Intent extra "id", or -1 when the extra is missing; it is sent unchanged
	 * as the request parameter.
	 */
	private int id;
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_details_activity1);
		// The id must be read before the request is built, because getParams reads this field when
		// Volley sends the request.
		id = getIntent().getIntExtra("id", -1);
		initView();
		volley_details();

	}

	/**
	 * Posts the id and, when "res" is 1, binds every field of the reply; any other "res" shows the
	 * server's "msg" as a toast instead.
	 */
	private void volley_details() {
		StringRequest daStringRequest = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/engineer/detail.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "工程师详情的结果11" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.optInt("res") == 1) {
						
						//判断姓名
						if (jsonObject.optString("name").length()==1) {
							text_name.setText(jsonObject.optString("name"));
						}else if (jsonObject.optString("name").length()==2) {
							text_name.setText(jsonObject.optString("name"));
						}else if (jsonObject.optString("name").length()==3) {
							text_name.setText(jsonObject.optString("name"));
						}else if (jsonObject.optString("name").length()==4) {
							text_name.setText(jsonObject.optString("name"));
						}else if (jsonObject.optString("name").length()==5) {
							text_name.setText(jsonObject.optString("name"));
						}else if (jsonObject.optString("name").length()>=6) {
							text_name.setText(jsonObject.optString("name"));
						}
						text_renzheng.setText("企业");
						text_money.setText("公司成立时间："+jsonObject.optString("founddate"));
						text_count.setText("接单数："+jsonObject.optString("ordercount"));
						ImageLoader imageLoader = ImageLoader.getInstance();
						DisplayImageOptions defaultOptions = MyApplication.defaultOptions();
						// 网络图片展示。
						imageLoader.displayImage(jsonObject.optString("face"), touxiang,defaultOptions);
						daStrings3.add(jsonObject.optString("face"));
						text_pinglun_score.setText(jsonObject.optString("score")+"分");
						
						JSONArray array = jsonObject.optJSONArray("licenselist");
						if (array != null && array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								//营业执照
								LinearLayout inflate = (LinearLayout) LayoutInflater.from(MapDetailsActivity1.this).inflate(R.layout.cc_layout, null);
								ImageView cc_img = (ImageView) inflate.findViewById(R.id.cc_imag);
								// The tag stores the loop index so the shared click handler knows
								// which image was tapped without needing a final copy of i.
								cc_img.setTag(i);
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cc_img.getLayoutParams();
								layoutParams.leftMargin = 5;
								// Sizes derive from screen width: on a 1080 px wide screen the
								// height is 1080 / 3 = 360 px, and the width is 540 px less the
								// value Dip2px returns for 10.
								layoutParams.width = ScreenUtils.getScreenWidth(MapDetailsActivity1.this) / 2 - Dip2px.dip2px(MapDetailsActivity1.this, 10);
								layoutParams.height = ScreenUtils.getScreenWidth(MapDetailsActivity1.this) / 3;
								
								imageLoader.displayImage(array.get(i).toString(), cc_img, defaultOptions);
								daStrings2.add(array.get(i).toString());
								cc_img.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The tag set above is the image's position in daStrings2,
										// because URLs are appended in the same loop order as the
										// views.
										int tag=(Integer) v.getTag();
										Intent intent=new Intent(MapDetailsActivity1.this,PhotoActivity.class);
										intent.putExtra("pos", tag);
										intent.putExtra("count", daStrings2.size());
										intent.putStringArrayListExtra("url", daStrings2);
										intent.putExtra("type",1);
										startActivity(intent);
									}
								});
								// The image must be detached from its inflated parent first;
								// Android throws IllegalStateException when a view that already
								// has a parent is added to another layout.
								inflate.removeAllViews();
								liLayout_yingye.addView(cc_img);
							}
						}
						
						//资质证书
						JSONArray array1 = jsonObject.optJSONArray("certlist");
						// Same construction as the licence row, but the URLs go to daStrings1 and
						// the views to the certificate row.
						if (array1 != null && array1.length() > 0) {
							for (int i = 0; i < array1.length(); i++) {
								LinearLayout inflate = (LinearLayout) LayoutInflater.from(MapDetailsActivity1.this).inflate(R.layout.cc_layout, null);
								ImageView cc_img = (ImageView) inflate.findViewById(R.id.cc_imag);
								cc_img.setTag(i);
								LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cc_img.getLayoutParams();
								layoutParams.leftMargin = 5;
								layoutParams.width = ScreenUtils.getScreenWidth(MapDetailsActivity1.this) / 2 - Dip2px.dip2px(MapDetailsActivity1.this, 10);
								layoutParams.height = ScreenUtils.getScreenWidth(MapDetailsActivity1.this) / 3;
								
								imageLoader.displayImage(array1.get(i).toString(), cc_img, defaultOptions);
								daStrings1.add(array1.get(i).toString());
								cc_img.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										int tag=(Integer) v.getTag();
										Intent intent=new Intent(MapDetailsActivity1.this,PhotoActivity.class);
										intent.putExtra("pos", tag);
										intent.putExtra("count", daStrings1.size());
										intent.putStringArrayListExtra("url", daStrings1);
										intent.putExtra("type",1);
										startActivity(intent);
									}
								});
								inflate.removeAllViews();
								liLayout_zizhi.addView(cc_img);
							}
						}
						//地址
						text_dizhi.setText("公司地址:"+jsonObject.optString("address"));
						//服务区域
						text_quyu.setText("服务区域:"+jsonObject.optString("region"));
						// Categories are joined with commas; the text is reset on every pass with
						// the trailing comma cut off, so ["A","B"] ends as "A,B". A missing or
						// empty array leaves the view unchanged.
						JSONArray jsonArray = jsonObject.optJSONArray("catenames");
						StringBuilder builder=new StringBuilder();
						for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
							if (jsonArray != null && jsonArray.length() > 0) {
								String ret = builder.append(jsonArray.get(i)+",").toString();
								text_leibie.setText(ret.substring(0,ret.length()-1));
							}
						}
						
						
						
						String score = jsonObject.optString("score");
						// A one-character score or one like "4.0" or "3.00" counts as whole stars:
						// "3" gives a = 3, so the first three stars are heixing and the rest
						// baixing.
						if (score.length()==1 || score.matches("\\d\\.0+")) {
							int a = (int) Double.parseDouble(score);
							if (a==0) {
								icon1.setImageResource(R.drawable.baixing);
								icon2.setImageResource(R.drawable.baixing);
								icon3.setImageResource(R.drawable.baixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a==1) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.baixing);
								icon3.setImageResource(R.drawable.baixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a==2) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.baixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a==3) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.heixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a==4) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.heixing);
								icon4.setImageResource(R.drawable.heixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a==5) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.heixing);
								icon4.setImageResource(R.drawable.heixing);
								icon5.setImageResource(R.drawable.heixing);
							}
						}else {
							// Other scores are fractional: "2.5" falls in (2,3), giving two
							// heixing stars, a banxing third star and two baixing. A value that
							// fits no range, such as "10", leaves the stars unchanged; an empty
							// string throws NumberFormatException, caught below, and the remaining
							// steps are skipped.
							double a = Double.parseDouble(jsonObject.optString("score"));
							if (a>0&&a<1) {
								icon1.setImageResource(R.drawable.banxing);
								icon2.setImageResource(R.drawable.baixing);
								icon3.setImageResource(R.drawable.baixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a>1&&a<2) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.banxing);
								icon3.setImageResource(R.drawable.baixing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a>2&&a<3) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.banxing);
								icon4.setImageResource(R.drawable.baixing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a>3&&a<4) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.heixing);
								icon4.setImageResource(R.drawable.banxing);
								icon5.setImageResource(R.drawable.baixing);
							}
							if (a>4&&a<5) {
								icon1.setImageResource(R.drawable.heixing);
								icon2.setImageResource(R.drawable.heixing);
								icon3.setImageResource(R.drawable.heixing);
								icon4.setImageResource(R.drawable.heixing);
								icon5.setImageResource(R.drawable.banxing);
							}
						}
						
						// Only reached after every field above has bound without an exception.
						dialog.dismiss();
					} else {
						ToastUtil.show(MapDetailsActivity1.this, jsonObject.optString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MapDetailsActivity1.this, "网络请求失败");
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("id",id+"");

				return daHashMap;
			}
		};
		// The tag lets the request queue cancel this request by name.
		daStringRequest.setTag("zaixianmapdetails1");
		MyApplication.getHttpQueue().add(daStringRequest);
	}

	private void initView() {
		// The dialog is built here so that the response callback can dismiss it.
		dialog = new CustomProgressDialog(this,"正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		left = (ImageView) findViewById(R.id.qiyemapdetails_Left1);
		//头像、姓名、认证（*）保证金（*）地址、服务区域、服务类别、接单数、评论评分
		text_name = (TextView) findViewById(R.id.qiyemap_details_name);
		text_renzheng = (TextView) findViewById(R.id.qiyemap_details_renzheng);
		text_money = (TextView) findViewById(R.id.qiyemap_details_baozhengjin);
		text_dizhi = (TextView) findViewById(R.id.qiyemap_details_dizhi);
		text_quyu = (TextView) findViewById(R.id.qiyemap_details_quyu);
		text_leibie = (TextView) findViewById(R.id.qiyemap_details_leibie);
		touxiang = (CircleImageView) findViewById(R.id.qiyecircle_touxiang_01);
		text_count = (TextView) findViewById(R.id.qiyemap_details_jiedanshu);
		
		icon1 = (ImageView) findViewById(R.id.qiyemapdetails_bean_cb1);
		icon2 = (ImageView) findViewById(R.id.qiyemapdetails_bean_cb2);
		icon3 = (ImageView) findViewById(R.id.qiyemapdetails_bean_cb3);
		icon4 = (ImageView) findViewById(R.id.qiyemapdetails_bean_cb4);
		icon5 = (ImageView) findViewById(R.id.qiyemapdetails_bean_cb5);
		text_pinglun_score = (TextView) findViewById(R.id.qiyemapdetails_bean_cb6);
		
		liLayout_yingye = (LinearLayout) findViewById(R.id.qiyemap_yingyezhizhao);
		liLayout_zizhi = (LinearLayout) findViewById(R.id.qiyemap_zizhizhengshu);
		
		// Both views route to the activity's own onClick, so the activity serves as their
		// listener.
		left.setOnClickListener(this);
		touxiang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiyemapdetails_Left1:
			finish();
			break;
		// Opens the avatar in PhotoActivity at position 0; daStrings3 holds the face URL only
		// after a successful response.
		case R.id.qiyecircle_touxiang_01:
			Intent intent=new Intent(MapDetailsActivity1.this,PhotoActivity.class);
			intent.putExtra("pos", 0);
			intent.putExtra("count", daStrings3.size());
			intent.putStringArrayListExtra("url", daStrings3);
			intent.putExtra("type",1);
			startActivity(intent);
			break;
		}
	}
}
