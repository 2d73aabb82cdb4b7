/*
 * Collects invoice details and submits an invoice request for service orders. onCreate reads the
 * price string "jiage" and the id list "distance", then sets up three pairs of checkboxes, each
 * acting as a two-way choice that records a code 1 or 2 in type, receiptmethod and receipttarget.
 * The title bar's right button fades and then calls volley_kaipiao, which checks the fields and
 * the amount before posting. On success it broadcasts "okay" and closes the screen; otherwise it
 * shows a toast.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KaiPiaoActivity extends BaseActivity {
	private CheckBox cb1, cb2, cb3, cb4, cb5, cb6;
	private EditText ed_head, ed_address, ed_shibiema, ed_dizhi, ed_phone,
			ed_yinhang, ed_yinhanghao;
	/**
	 * Price text whose first character is skipped before parsing, for example "¥1200" gives
	 * 1200.0.
	 */
	private String jiage;
	private LinearLayout shoLinearLayout;
	/**
	 * Order ids sent as requireids; this stays null when the "distance" extra is absent.
	 */
	private ArrayList<Integer> daIntegers;
	/**
	 * Each starts at 0 and is set to 1 or 2 only when one box of its pair becomes checked.
	 */
	private int type, receiptmethod, receipttarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kai_piao);
		jiage = getIntent().getStringExtra("jiage");
		if (getIntent().getIntegerArrayListExtra("distance") != null) {
			daIntegers = getIntent().getIntegerArrayListExtra("distance");
		}
		initTitle();
		initView();
	}

	private void initView() {
		shoLinearLayout = (LinearLayout) findViewById(R.id.show_linear);
		cb1 = (CheckBox) findViewById(R.id.cb_putong);
		cb2 = (CheckBox) findViewById(R.id.cb_zengzhi);
		cb3 = (CheckBox) findViewById(R.id.cb_zhizhi);
		cb4 = (CheckBox) findViewById(R.id.cb_dianzi);
		cb5 = (CheckBox) findViewById(R.id.cb_geren);
		cb6 = (CheckBox) findViewById(R.id.cb_qiye);
		ed_head = (EditText) findViewById(R.id.cb_danwei_name);
		ed_address = (EditText) findViewById(R.id.cb_youji_address);
		ed_shibiema = (EditText) findViewById(R.id.cb_youji_shibiema);
		ed_dizhi = (EditText) findViewById(R.id.cb_youji_dizhi);
		ed_phone = (EditText) findViewById(R.id.cb_youji_phone);
		ed_yinhang = (EditText) findViewById(R.id.cb_youji_yinhang);
		ed_yinhanghao = (EditText) findViewById(R.id.cb_youji_zhanghao);
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Acts only when the box becomes checked; unchecking does not reset type, and the
				// programmatic setChecked(false) on the other box leaves that box's listener doing
				// nothing.
				if (cb1.isChecked()) {
					cb2.setChecked(false);
					type = 1;
				}
			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb2.isChecked()) {
					cb1.setChecked(false);
					type = 2;
				}
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb3.isChecked()) {
					cb4.setChecked(false);
					receiptmethod = 1;
				}

			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (cb4.isChecked()) {
					cb3.setChecked(false);
					receiptmethod = 2;
				}

			}
		});

		cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Personal invoice: hides the show_linear section and sets receipttarget 1.
				if (cb5.isChecked()) {
					cb6.setChecked(false);
					shoLinearLayout.setVisibility(View.GONE);
					receipttarget = 1;
				}
			}
		});
		cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Company invoice: shows the show_linear section and sets receipttarget 2.
				if (cb6.isChecked()) {
					cb5.setChecked(false);
					shoLinearLayout.setVisibility(View.VISIBLE);
					receipttarget = 2;
				}
			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "填写开票信息", "提交", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
									0.3f, 1.0f);
							animator1.setDuration(200);
							animator1
									.addListener(new AnimatorListenerAdapter() {

										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											finish();
										}
									});
							animator1.start();

							break;

						// Submit: the request is sent only after the 200 ms fade has ended.
						case R.id.right_titltbar:
							ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha",
									0.3f, 1.0f);
							animator11.setDuration(200);
							animator11
									.addListener(new AnimatorListenerAdapter() {

										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											volley_kaipiao();
										}
									});
							animator11.start();
							break;
						default:
							break;
						}
					}
				});
	}

	private void volley_kaipiao() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		final String address = ed_address.getText().toString();
		final String receipthead = ed_head.getText().toString();
		// Every condition must hold: an address, one box of each pair, and a title when the
		// company box is chosen. The price must be at least 1000, and tax number, address, phone,
		// bank and account number are required whether personal or company is chosen. The price
		// check is only reached when the earlier conditions pass.
		if (!TextUtils.isEmpty(address)
				&& (cb1.isChecked() || cb2.isChecked())
				&& (cb3.isChecked() || cb4.isChecked())
				&& (cb5.isChecked() || (cb6.isChecked() && !TextUtils
						.isEmpty(ed_head.getText().toString())))
				&& (Double.parseDouble(jiage.substring(1, jiage.length())) >= 1000)
				&& !TextUtils.isEmpty(ed_shibiema.getText().toString())
				&& !TextUtils.isEmpty(ed_dizhi.getText().toString())
				&& !TextUtils.isEmpty(ed_phone.getText().toString())
				&& !TextUtils.isEmpty(ed_yinhang.getText().toString())
				&& !TextUtils.isEmpty(ed_yinhanghao.getText().toString())) {
			StringRequest request = new StringRequest(
					Request.Method.POST,
					"http://www.service.example/json/service/receipt/apply.aspx",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.e("ddddddd", "开票的结果" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Success broadcasts action "okay" with wancheng 90, finishes this
								// activity and then shows the server's msg.
								if (jsonObject.optInt("res") == 1) {
									Intent intent = new Intent();
									intent.setAction("okay");
									intent.putExtra("wancheng", 90);
									sendBroadcast(intent);
									KaiPiaoActivity.this.finish();
									ToastUtil.show(KaiPiaoActivity.this,
											jsonObject.optString("msg"));
								} else {
									// Any other res shows a fixed message saying an invoice
									// already being applied for cannot be requested again.
									ToastUtil
											.show(KaiPiaoActivity.this,
													"申请中的发票不能重新申请,请选择未开票的服务订单...");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								// An unparsable response leaves the outcome unknown, so the user
								// is asked to check later or retry.
								ToastUtil.show(KaiPiaoActivity.this,
										"提交结果未知,请稍后查看或重试");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(KaiPiaoActivity.this,
									"网络错误,提交失败,请稍后重试");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberid", memberid);

					params.put("type", type + "");
					params.put("receiptmethod", receiptmethod + "");
					params.put("receipttarget", receipttarget + "");
					// For a personal invoice this may be an empty string, since the title is only
					// required for company invoices.
					params.put("receipthead", receipthead);
					params.put("address", address);
					params.put("phone", ed_phone.getText().toString());
					params.put("tfn", ed_shibiema.getText().toString());
					params.put("laccount", ed_yinhanghao.getText().toString());
					params.put("bank", ed_yinhang.getText().toString());
					params.put("add", ed_dizhi.getText().toString());
					// ids joined by ", " without the list's brackets
					String substring = daIntegers.toString().substring(1,
							daIntegers.toString().length() - 1);
					// For example, ids [3, 7] are sent as "3, 7".
					params.put("requireids", substring);
					return params;
				}
			};

			request.setTag("kaipiao");
			MyApplication.getHttpQueue().add(request);

		} else {

			// The price is parsed again to pick the message: under 1000, for example "¥999.5",
			// gets the minimum-amount warning even when other fields are also missing; otherwise
			// it asks for complete details.
			if (Double.parseDouble(jiage.substring(1, jiage.length())) < 1000) {
				Toast.makeText(this, "申请发票的金额必须大于或等于1000!", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, "请填写完整的资料!", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public void onClick(final View v) {

	}
}
