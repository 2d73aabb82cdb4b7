/*
 * Shows a service order's details for confirmation and lets the user either raise the price or go
 * on to place the order. onCreate reads requireid and serialnumber from the intent, builds the
 * views and a loading dialog in initView, then posts requireid and the account id to the detail
 * endpoint; a res of 1 fills the text views and the image grid. daImageInfos feeds the grid
 * adapter, while daStrings holds the same image addresses in the same order for PhotoActivity. The
 * raise-price screen opens for a result with request code 89, and a non-empty serialnumber it
 * returns replaces the one later sent to SureDingDanActivity.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter3;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 确认订单
 */
public class NeedSureActivity extends BaseActivity {
	private TextView text_dingdanhao;
	private TextView text_xiadanren;
	private TextView text_phone;
	private TextView text_type;
	private TextView text_reson;
	private TextView text_price;
	private TextView text_fabu_time;
	private TextView text_end_time;
	private TextView text_address;
	private TextView text_zhuangtai;
	private TextView text_liuyan;
	private MyGridView gridView;
	private GridViewAdapter3 adapter3;
	/**
	 * Filled in step with daStrings, so a grid position indexes both lists the same way.
	 */
	private List<ImageInfo> daImageInfos = new ArrayList<ImageInfo>();
	private ArrayList<String> daStrings = new ArrayList<String>();
	private TextView text_fabu;

	/**
	 * Defaults to 0 when the intent carries no requireid.
	 */
	private int requireid;
	private CustomProgressDialog dialog;

	/**
	 * May be replaced by a value returned from the raise-price screen before the order is placed.
	 */
	private String serialnumber;
	private TextView text_jiajia;
	private TextView ser_details_yaoqiu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_sure);
		requireid = getIntent().getIntExtra("requireid", 0);
		serialnumber = getIntent().getStringExtra("serialnumber");
		initTitle();
		// initView must run before volley_show, because the response handler uses the dialog and
		// views it creates.
		initView();
		volley_show();
	}

	/**
	 * 服务详情
	 */
	private void volley_show() {
		// Read once when the request is built; getParams sends this value.
		final String memberid = UserManager.getInstance()
				.getAccountId(NeedSureActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/service/basic/detail.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("ddddddd", "===大吹===服务详情的结果" + response);
						try {
							JSONObject jsonObject2 = new JSONObject(response);
							// A res other than 1 leaves every field blank; the dialog is still
							// dismissed below.
							if (jsonObject2.optInt("res") == 1) {

								text_dingdanhao
										.setText(jsonObject2
												.optString("serialnumber"));
								text_xiadanren.setText(jsonObject2
										.optString("nickname"));
								text_phone.setText(jsonObject2
										.optString("contactphone"));
								JSONArray cates = jsonObject2.optJSONArray("cates");
								StringBuilder type = new StringBuilder();
								// Joins the categories with commas: for ["A","B","C"] the first
								// gets no prefix, giving "A,B,C"; a missing array gives empty
								// text.
								for (int i = 0; cates != null && i < cates.length(); i++) {
									type.append(i == 0 ? "" : ",").append(cates.optString(i));
								}
								text_type.setText(type);
								text_reson.setText(jsonObject2.optString("remark"));
								ser_details_yaoqiu.setText(jsonObject2.optString("claim"));

								text_price.setText(jsonObject2.optString("fee"));
								text_fabu_time.setText(jsonObject2.optString("date"));
								text_end_time.setText(jsonObject2.optString("arrivetime"));
								text_address.setText(jsonObject2.optString("address"));
								text_zhuangtai.setText(jsonObject2.optString("status"));
								text_liuyan.setText("留言:"
										+ jsonObject2.optString("remark"));
								JSONArray jsonArray = jsonObject2
										.optJSONArray("imglist");
								// The adapter is set only when there is at least one image, so an
								// empty list leaves the grid without one.
								if(jsonArray!=null&&jsonArray.length()>0){
								for (int i = 0; i < jsonArray.length(); i++) {
									ImageInfo imageInfo = new ImageInfo();
									// Each array entry's string form is taken as the image
									// address.
									imageInfo.setIcon(jsonArray.get(i)
											.toString());
									daImageInfos.add(imageInfo);
									// 图片地址供大图浏览使用
									daStrings.add(imageInfo.getIcon());
								}
								adapter3 = new GridViewAdapter3(NeedSureActivity.this, daImageInfos);
								gridView.setAdapter(adapter3);}
							}
							// Dismissed on both the success and the parse-failure paths, so the
							// spinner never stays up after a response.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes with no message and the fields stay
						// blank.
						dialog.dismiss();

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The int id is sent as a decimal string.
				params.put("id", requireid + "");
				params.put("memberid", memberid);
				return params;
			}
		};
		request.setTag("searchsure");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		// Shown at once and dismissed only by volley_show's callbacks.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		gridView = (MyGridView) findViewById(R.id.needsure_gridview);
		for (int i = 0; i < daImageInfos.size(); i++) {
			daStrings.add(daImageInfos.get(i).getIcon());
		}
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the viewer at the tapped position with every image address, in type 1
				// mode.
				Intent intent = new Intent(NeedSureActivity.this,
						PhotoActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("count", daImageInfos.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type", 1);
				startActivity(intent);

			}
		});

		text_dingdanhao = (TextView) findViewById(R.id.ser_details_dingdanhao);
		text_xiadanren = (TextView) findViewById(R.id.ser_details_person);
		text_phone = (TextView) findViewById(R.id.ser_details_phone);
		text_type = (TextView) findViewById(R.id.ser_details_type);
		text_reson = (TextView) findViewById(R.id.ser_details_reason);
		ser_details_yaoqiu=(TextView) findViewById(R.id.ser_details_yaoqiu);
		text_price = (TextView) findViewById(R.id.ser_details_price);
		text_fabu_time = (TextView) findViewById(R.id.ser_details_time);
		text_end_time = (TextView) findViewById(R.id.ser_details_end_time);
		text_address = (TextView) findViewById(R.id.ser_details_address);
		text_zhuangtai = (TextView) findViewById(R.id.ser_details_zhuangtai);
		text_liuyan = (TextView) findViewById(R.id.ser_details_liuyan);
		text_fabu = (TextView) findViewById(R.id.need_sure_fabu);
		text_jiajia = (TextView) findViewById(R.id.need_sure_jiajia);
		// Both buttons route to the onClick override below.
		text_fabu.setOnClickListener(this);
		text_jiajia.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "确认订单", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:

							ObjectAnimator animator1 = ObjectAnimator.ofFloat(
									v, "alpha", 0.3f, 1f);
							animator1.setDuration(100);
							animator1
									.addListener(new AnimatorListenerAdapter() {
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											NeedSureActivity.this.finish();
										}
									});
							animator1.start();

							break;
						default:

							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.need_sure_jiajia:// 加价

			ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1f);
			animator11.setDuration(100);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Request code 89 is the value onActivityResult checks for.
					startActivityForResult(new Intent(NeedSureActivity.this,
							JiaJiaActivity.class).putExtra("requireid",
							requireid), 89);
				}
			});
			animator11.start();
			break;

		case R.id.need_sure_fabu:// 确定点单
			ObjectAnimator animator1 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(100);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Passes fitype 6 and the current serialnumber, which may have been updated by
					// the raise-price screen.
					startActivity(new Intent(NeedSureActivity.this,
							SureDingDanActivity.class).putExtra("fitype", 6)
							.putExtra("serialnumber", serialnumber));
				}
			});
			animator1.start();

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK leave serialnumber unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 89:
				// An empty or absent serialnumber keeps the previous value.
				if (!TextUtils.isEmpty(data.getStringExtra("serialnumber"))) {
					serialnumber = data.getStringExtra("serialnumber");
				}
				break;
			default:
				break;
			}
		}
	}
}
