package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包充值：输入金额，用支付宝或微信支付（钱包不能给自己充值）。
 */
public class ChongZhiActivity extends PayActivity {
	public static ChongZhiActivity mChongZhiActivity;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			wxResult(mChongZhiActivity, msg.what, "充值成功");
			return false;
		}
	});

	private EditText edit_money;
	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private int zhifuType;// 2 支付宝 3 微信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chong_zhi);
		mChongZhiActivity = this;
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "钱包充值", "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
		edit_money = (EditText) findViewById(R.id.chongzhi_money);
		cb_zhifubao = (CheckBox) findViewById(R.id.chongzhi_cb1);
		cb_weixin = (CheckBox) findViewById(R.id.chongzhi_cb2);
		cb_zhifubao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_weixin.setChecked(false);
					zhifuType = 2;
				}
			}
		});
		cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cb_zhifubao.setChecked(false);
					zhifuType = 3;
				}
			}
		});
		findViewById(R.id.chongzhi_cz).setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chongzhi_cz) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					volley_chongzhi();
				}
			});
			animator.start();
		}
	}

	/** 充值成功（支付宝/微信都提示充值成功）：钱包刷新余额 */
	@Override
	protected void payOk(String msg) {
		Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
		sendBroadcast(new Intent("mchongzhi").putExtra("value", 11));
		finish();
	}

	/**
	 * 生成充值单，返回选中方式（支付宝/微信）的支付参数
	 */
	private void volley_chongzhi() {
		final String money = edit_money.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			ToastUtil.show(this, "请输入充值金额");
			return;
		}
		if (!cb_zhifubao.isChecked() && !cb_weixin.isChecked()) {
			ToastUtil.show(this, "请先选择你的付款方式");
			return;
		}
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.CHONGZHI,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "钱包充值的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								serialnumber = object.optString("serialnumber");
								if (zhifuType == 2) {
									pay(object);
								}
								if (zhifuType == 3) {
									weixin(object);
								}
							} else {
								ToastUtil.show(ChongZhiActivity.this, object.optString("msg"));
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
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("amount", money);
				daHashMap.put("paytype", zhifuType + "");
				return daHashMap;
			}
		};
		request.setTag("chongzhi");
		MyApplication.getHttpQueue().add(request);
	}
}
