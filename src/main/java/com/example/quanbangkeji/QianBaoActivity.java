/*
 * Shows the signed-in member's wallet balance and links to three follow-up screens. onCreate
 * builds the title and views (which opens the progress dialog), registers a receiver for the
 * "mchongzhi" action and then posts the member id to the finance endpoint. The response closes the
 * dialog and writes or animates the "money" value into the balance view. A broadcast whose int
 * "value" extra is 11 is forwarded through the handler and repeats the same request. The receiver
 * is unregistered in onDestroy, pairing with the registration in onCreate.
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
import com.example.util.NumAnim;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QianBaoActivity extends BaseActivity {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls need this same instance.
	 */
	private MyBrocastReceiver receiver;
	private TextView yue ,chongzhi ,tixian;
	private LinearLayout linear_mingxi;
	/**
	 * Created and shown in initView; both response paths dismiss it, so initView must run before
	 * any request is sent.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qian_bao);
		
		initTitle();
		initView();
		receiver = new MyBrocastReceiver();
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction("mchongzhi");

		registerReceiver(receiver, intentFilter);
		// Runs after initView, because both callbacks use dialog and the response also writes into
		// the balance view.
		volley_qianbao();
	}

	@Override
	protected void onResume() {

		super.onResume();
		

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		unregisterReceiver(receiver);
	}

	/**
	 * Sends one POST and handles the reply on the main thread through Volley's listeners; called
	 * once from onCreate and again for each message 11.
	 */
	private void volley_qianbao() {
		// Read once when the request is built; if it is null, the string concatenation in
		// getParams sends the text "null".
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app.example/json/user/finance.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {

				LogUtils.e("response", "\u6211\u7684\u94b1\u5305\u7684\u7ed3\u679c" + arg0);
				dialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// A result other than 1 only shows the server's msg; the money value below is
					// still parsed and shown.
					if (jsonObject.optInt("res") != 1) {
						ToastUtil.show(QianBaoActivity.this, jsonObject.optString("msg"));
					}
					// Values of 1 or more count up over 800 ms, e.g. "25.00" animates to 25.0,
					// while "0.5" is set as text unchanged; a non-numeric value throws
					// NumberFormatException, which is caught below and leaves the view as it was.
					if (Float.parseFloat(jsonObject.optString("money")) >= 1) {
						NumAnim.startAnim(yue, Float.parseFloat(jsonObject.optString("money")), 800);
					} else {
						yue.setText(jsonObject.optString("money"));
					}
					
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Closes the loading dialog on failure too, so it never stays on screen.
				dialog.dismiss();
				ToastUtil.show(QianBaoActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> daHashMap = new HashMap<>();
				daHashMap.put("memberid", memberid + "");
				
				return daHashMap;
			}
		};
		// The tag lets the shared queue cancel this request by name.
		request.setTag("next6");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		dialog=new CustomProgressDialog(this,"\u6b63\u5728\u52a0\u8f7d\u4e2d...",R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		yue = (TextView) findViewById(R.id.qianbao_price);
		chongzhi = (TextView) findViewById(R.id.qianbao_chongzhi);
		linear_mingxi = (LinearLayout) findViewById(R.id.zhanghu_linear);
		tixian = (TextView) findViewById(R.id.qianbao_tixian);
		
		chongzhi.setOnClickListener(this);
		tixian.setOnClickListener(this);
		linear_mingxi.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "\u6211\u7684\u94b1\u5305", "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					animator1.setDuration(200);
					animator1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					animator1.start();
					break;
				}
			}
		});
	}

	/**
	 * Each target fades from 0.3 to full opacity over 200 ms and opens its screen only in
	 * onAnimationEnd, so navigation waits for the press feedback.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qianbao_chongzhi:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(QianBaoActivity.this, ChongZhiActivity.class));
				}
			});
			animator1.start();
			break;
		case R.id.qianbao_tixian:
			ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(QianBaoActivity.this, TiXianActivity.class));
				}
			});
			animator11.start();
			break;
		case R.id.zhanghu_linear:
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator3.setDuration(200);
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Passes type 10 to the detail screen.
					startActivity(new Intent(QianBaoActivity.this, JiFenMingXiActivity.class).putExtra("type", 10));
				}
			});
			animator3.start();
			break;
		
		}

	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread
	 * building the activity, and it runs the reload on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:// reload the balance after a recharge
				
				volley_qianbao();
				break;
				
			}

		}
	};

	private class MyBrocastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			// The int extra is used directly as the message code; a missing extra gives 0, which
			// matches no case, so only value 11 reloads.
			if (arg1.getAction().equals("mchongzhi")) {
				int aa = arg1.getIntExtra("value", 0);
				handler.sendEmptyMessage(aa);
			}
		}
	}
}
