/*
 * Lets the user file a complaint about an order. The order's type, number, person and phone arrive
 * as intent extras and are copied into fields at onCreate and again in onNewIntent. One of four
 * checkboxes picks the category and a text field holds the content. Tapping the submit row or its
 * text calls volley_shensu, which posts memberid, requireid, type and contents only when both
 * content and category are present. A res 1 reply toasts and closes the screen; other replies show
 * the server's msg.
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
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.AndroidBug5497Workaround;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单申诉
 * 
 */
public class ShenSuActivity extends BaseActivity {
	private TextView text_type, text_haoma, text_person, text_phone;
	private CheckBox cb1, cb2, cb3, cb4;
	private EditText ed_content;
	private LinearLayout text_tijiao_ll;
	private TextView text_tijiao;
	/**
	 * 0 means no category picked; 1 to 4 match cb1 to cb4.
	 */
	private int type = 0;
	private String serType, haoma, person, phone;
	/**
	 * Order id from the "id" extra, 0 when absent, sent as requireid.
	 */
	private int id;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so processExtraData reads the new extras instead of the ones
		// the activity was first started with.
		setIntent(intent);
		processExtraData();
		LogUtils.e("ss", "onNewIntent方法");

	}

	/**
	 * 处理intent传递过来的数据
	 * */
	private void processExtraData() {

		Intent intent = getIntent();
		id = getIntent().getIntExtra("id", 0);
		serType = intent.getStringExtra("serType");
		haoma = intent.getStringExtra("haoma");
		person = intent.getStringExtra("person");
		phone = intent.getStringExtra("phone");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shen_su);
		AndroidBug5497Workaround.assistActivity(this);
		// Extras must be read before initView, which writes them into the text views.
		processExtraData();
		initTitle();
		initView();
		LogUtils.e("ss", "onCreate方法");
	}

	private void initView() {
		text_type = (TextView) findViewById(R.id.ser_details_type);
		text_haoma = (TextView) findViewById(R.id.ser_details_dingdanhao);
		text_person = (TextView) findViewById(R.id.ser_details_person);
		text_phone = (TextView) findViewById(R.id.ser_details_phone);
		cb1 = (CheckBox) findViewById(R.id.shensu_cb1);
		cb2 = (CheckBox) findViewById(R.id.shensu_cb2);
		cb3 = (CheckBox) findViewById(R.id.shensu_cb3);
		cb4 = (CheckBox) findViewById(R.id.shensu_cb4);
		ed_content = (EditText) findViewById(R.id.shensu_content);
		text_tijiao_ll = (LinearLayout) findViewById(R.id.shensu_tijiao_ll);
		text_tijiao = (TextView) findViewById(R.id.shensu_tijiao);
		text_tijiao_ll.setOnClickListener(this);
		text_tijiao.setOnClickListener(this);
		text_haoma.setText(haoma);
		text_person.setText(person);
		text_phone.setText(phone);
		text_type.setText(serType);
		// Checking one box unchecks the other three, so at most one stays checked; for example
		// checking cb3 sets type 3, and the unchecked boxes' listeners get isChecked false and
		// change nothing.
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = 1;
					cb2.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
				}

			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = 2;
					cb1.setChecked(false);
					cb3.setChecked(false);
					cb4.setChecked(false);
				}

			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = 3;
					cb2.setChecked(false);
					cb1.setChecked(false);
					cb4.setChecked(false);
				}

			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					type = 4;
					cb2.setChecked(false);
					cb1.setChecked(false);
					cb3.setChecked(false);
				}

			}
		});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "订单申诉", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						// Only the left title-bar view is handled; it fades from 0.3 to 1 over 200
						// ms and then finishes the activity.
						switch (v.getId()) {
						case R.id.Left_titlebar:
							/**
							 * 返回上一页
							 */
							/** 点击动画渐变 */
							ObjectAnimator animator = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							animator.setDuration(200);
							animator.addListener(new AnimatorListenerAdapter() {
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								};
							});
							animator.start();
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
		// The submit row and its text both start the same request.
		case R.id.shensu_tijiao_ll:
			volley_shensu();
			break;
		case R.id.shensu_tijiao:
			volley_shensu();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交请求
	 */
	private void volley_shensu() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		// Read once per tap and made final so getParams sends exactly the text that passed the
		// check.
		final String contents = ed_content.getText().toString();
		// Both a non-empty text and a chosen category are required before any request is sent.
		if (!TextUtils.isEmpty(contents) && type != 0) {
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://www.server.example/json/service/petition/add.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// res 1 closes the screen; other values keep it open and show the
								// server's msg so the user can retry.
								if (jsonObject.optInt("res") == 1) {
									ToastUtil.show(ShenSuActivity.this, "申诉成功!");
									finish();
								} else {
									ToastUtil.show(ShenSuActivity.this,
											jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server failure only shows a toast; the entered text and
							// chosen category stay as they were.
							ToastUtil.show(ShenSuActivity.this, "申诉提交失败,请检查网络后重试");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberid", memberid);
					params.put("requireid", "" + id);
					params.put("type", "" + type);
					params.put("contents", contents);
					return params;
				}
			};
			request.setTag("shensu");
			MyApplication.getHttpQueue().add(request);
		} else {
			// Both checks run on their own, so with no text and no category the user sees two
			// toasts.
			if (TextUtils.isEmpty(contents)) {
				ToastUtil.show(this, "请填写你的申诉内容");
			}
			if (type == 0) {
				ToastUtil.show(this, "请选择你的申诉类别");
			}
		}
	}

}
