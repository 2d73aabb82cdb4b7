/*
 * Shows an order confirmation for exchanging points for one item and submits it. onCreate reads
 * the item id, name, image URL, required points and the user's total points from the launching
 * Intent and fills the views. It then posts the member id to the receiver list endpoint and shows
 * the entry at index dizhipos, keeping its id in receiverid. Picking an entry in DiZhiActivity
 * (request 100, or 101 when the list is empty) stores a new dizhipos and fetches the list again.
 * The submit view posts memberid, item id and receiverid; on success it broadcasts the new balance
 * and lowers the shown total.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认积分兑换订单
 */
public class JiFenActivity2 extends BaseActivity {

	private TextView text_dizhi, text_name, text_phone, text_sp_name,
			text_all_price, text_myall_price, text_sp_price, text_duihuan;
	private LinearLayout linear_dizhi;
	private ImageView text_sp_icon;
	/**
	 * id is the item id from the Intent, -1 when the extra is missing, and is sent as "profreeid".
	 * dizhipos indexes the returned list; it starts at 0, so the first entry is shown until a
	 * picker result replaces it.
	 */
	private int id,dizhipos;
	/**
	 * All four come from Intent extras as strings. jifen and alljifen are parsed with
	 * Integer.parseInt after a successful exchange, and alljifen is then overwritten with the new
	 * balance.
	 */
	private String name, jifen, alljifen, iconurl;
	/**
	 * Set only by a list response with res 1 and count > 0; volley_dizhi sends it as "receiverid",
	 * so until then it is the default 0.
	 */
	private int receiverid;
	// 加载圈
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ji_fen_activity2);
		jifen = getIntent().getStringExtra("jifen");
		name = getIntent().getStringExtra("name");
		iconurl = getIntent().getStringExtra("icon");
		alljifen = getIntent().getStringExtra("alljifen");
		id = getIntent().getIntExtra("id", -1);
		// initview must run before volley_xiadan, because the response handlers dismiss dialog and
		// write to text_dizhi.
		initTitle();
		initview();
		volley_xiadan();
	}

	private void initview() {
		dialog = new CustomProgressDialog(this, "加载中...", R.anim.frame,
				R.style.CustomProgressDialog);
		// Every branch of the volley_xiadan listener and error listener dismisses this dialog.
		dialog.show();
		linear_dizhi = (LinearLayout) findViewById(R.id.sure_dizhi);
		// 地址 名字 电话号码
		text_dizhi = (TextView) findViewById(R.id.sure_text_dizhi);
		text_name = (TextView) findViewById(R.id.sure_name);
		text_phone = (TextView) findViewById(R.id.sure_phone);
		// 商品名字和图片 金额等初始化
		text_sp_name = (TextView) findViewById(R.id.sure_sp_name);
		text_sp_icon = (ImageView) findViewById(R.id.sure_sp_icon);
		text_sp_price = (TextView) findViewById(R.id.sure_sp_price);
		text_all_price = (TextView) findViewById(R.id.sure_all_price1);
		text_myall_price = (TextView) findViewById(R.id.sure_sp_jifen);
		text_duihuan = (TextView) findViewById(R.id.sure_tijiao);

		// 收货地址信息
		text_name.setText(UserManager.getInstance().getNickName(this));
		text_phone.setText(UserManager.getInstance().getPhone(this));
		// 积分信息初始化
		text_all_price.setText(jifen + "积分");
		text_sp_name.setText(name);
		text_myall_price.setText(alljifen + "积分");
		text_sp_price.setText("所需积分：" + jifen);
		// 商品图片
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = MyApplication.defaultOptions();
		imageLoader.displayImage(iconurl, text_sp_icon, options);
		// 设置点击监听
		linear_dizhi.setOnClickListener(this);
		text_duihuan.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);

		titleBar.initTitleBar(R.drawable.fanhui2, "积分兑换", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Fades the back button from 0.3 to full alpha over 100 ms and finishes only
					// when the fade ends, so the press feedback is seen.
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
							"alpha", 0.3f, 1f);
					animator1.setDuration(100);
					animator1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);

							JiFenActivity2.this.finish();
						}
					});
					animator1.start();
					break;
				}

			}
		});
	}

	private void volley_xiadan() {
		// Captured as a final local so the anonymous getParams override can read it when Volley
		// builds the POST body.
		final String memberid = UserManager.getInstance().getAccountId(this);

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://www.points-shop.example/json/user/receiver/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "订单下单获取地址的结果" + response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// Three outcomes: entries present (show one), res 1 with zero entries
							// (send the user to add one), anything else (show the server's "msg").
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {

								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");

								// Picks the entry the user chose earlier; with dizhipos 2 the
								// third element of "elements" is used.
								JSONObject firstobject = jsonArray.optJSONObject(dizhipos);

								// This id is what the exchange request sends, so the shown address
								// and the submitted receiver come from the same element.
								receiverid = firstobject.optInt("id");
								text_dizhi.setText(firstobject
										.optString("fulladdress"));
								dialog.dismiss();
							} else if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") == 0) {
								dialog.dismiss();
								ToastUtil.show(JiFenActivity2.this,
										"请先添加一个收获地址");
								// Opens DiZhiActivity with "ss" 13 and request 101; the tap path
								// uses "ss" 12 and request 100, and onActivityResult treats both
								// results alike.
								startActivityForResult(
										new Intent(JiFenActivity2.this,
												DiZhiActivity.class).putExtra(
												"ss", 13), 101);

							} else {
								dialog.dismiss();
								ToastUtil.show(JiFenActivity2.this,
										jsonObject.optString("msg"));
							}

						} catch (JSONException e) {
							// A body that is not valid JSON only closes the dialog; no message is
							// shown.
							e.printStackTrace();
							dialog.dismiss();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.show(JiFenActivity2.this, "网络异常，获取地址失败");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				return daHashMap;
			}

		};
		stringRequest.setTag("dizhiid");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_dizhi:
			ObjectAnimator animator11 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			animator11.setDuration(100);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivityForResult(new Intent(JiFenActivity2.this,
							DiZhiActivity.class).putExtra("ss", 12), 100);

				}
			});
			animator11.start();
			break;
		case R.id.sure_tijiao:
			ObjectAnimator animator1 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(100);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The exchange request is sent only after the 100 ms fade ends.
					volley_dizhi();
				}
			});
			animator1.start();

			break;
		default:
			break;
		}
	}

	private void volley_dizhi() {

		final String memberid = UserManager.getInstance().getAccountId(this);

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://www.points-shop.example/json/user/exchange/add.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "积分商城列表的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Any res other than 1 just shows "msg"; nothing local changes.
							if (jsonObject.optInt("res") == 1) {

								ToastUtil.show(JiFenActivity2.this,
										jsonObject.optString("msg"));
								Intent inten = new Intent();
								// New balance = alljifen − jifen; e.g. "500" and "120" give 380,
								// sent with "value" 1 in a broadcast whose action is "jifenflush".
								inten.putExtra("jifenflush", Integer
										.parseInt(alljifen)
										- Integer.parseInt(jifen));
								inten.putExtra("value", 1);
								inten.setAction("jifenflush");
								sendBroadcast(inten);

								text_myall_price.setText(Integer
										.parseInt(alljifen)
										- Integer.parseInt(jifen) + "积分");
								// Storing the new balance makes a second exchange subtract from
								// it: 380 − 120 = 260.
								alljifen = String.valueOf(Integer.parseInt(alljifen)
										- Integer.parseInt(jifen));
							} else {
								// 不成功
								ToastUtil.show(JiFenActivity2.this,
										jsonObject.optString("msg"));
							}

						} catch (JSONException e) {
							// A parse failure is only printed; the user sees no message.
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(JiFenActivity2.this, "网络异常，兑换失败");
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				// "" + id turns the int into a string, giving "-1" when the Intent had no id.
				daHashMap.put("profreeid", "" + id);
				daHashMap.put("receiverid", "" + receiverid);
				return daHashMap;
			}

		};
		stringRequest.setTag("next10");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results are ignored, so data is read only when the picker returned
		// RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		// Requests 100 and 101 are handled the same: show the returned text, store the chosen
		// index, then re-fetch so receiverid matches the entry at that index.
		case 100:
			String dizhi = data.getStringExtra("dizhi");
			text_dizhi.setText(dizhi);
			dizhipos = data.getIntExtra("dizhipos", 0);
			text_name.setText(data.getStringExtra("name"));
			text_phone.setText(data.getStringExtra("mobile"));
			volley_xiadan();
			break;
		case 101:
			String dizhi1 = data.getStringExtra("dizhi");
			text_dizhi.setText(dizhi1);
			dizhipos = data.getIntExtra("dizhipos", 0);
			text_name.setText(data.getStringExtra("name"));
			text_phone.setText(data.getStringExtra("mobile"));
			volley_xiadan();
			break;
		}

	}
}
