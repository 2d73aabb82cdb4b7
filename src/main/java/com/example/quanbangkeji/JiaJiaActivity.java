/*
 * Adds a fee to a service requirement. The requirement id comes from the launching intent and the
 * fee from the text box. Tapping the button fades it, then posts memberid, requireid and fee. On
 * res 1 it broadcasts jiajia, returns the new serial number with RESULT_OK and closes; any other
 * reply only shows the server's msg.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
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
 * 服务加价：给服务需求加一笔费用，成功后通知我的服务与订单详情刷新，并把新的订单号带回。
 */
public class JiaJiaActivity extends BaseActivity {
	private EditText ed_jiajia;
	/**
	 * 0 when the intent has no requireid; it is sent as is.
	 */
	private int requireid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jia_jia);
		requireid = getIntent().getIntExtra("requireid", 0);
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "加价", "", -1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the left title button closes the page.
				if (v.getId() == R.id.Left_titlebar) {
					finish();
				}
			}
		});
		ed_jiajia = (EditText) findViewById(R.id.ed_jiajia);
		findViewById(R.id.fabu_jiajia).setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fabu_jiajia) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
			animator.setDuration(100);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The request starts only after the 100 ms fade ends.
					volley_jiajia();
				}
			});
			animator.start();
		}
	}

	/**
	 * 服务加价
	 */
	private void volley_jiajia() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		// Trimmed but not checked here; whatever is typed is sent.
		final String fee = ed_jiajia.getText().toString().trim();
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.SERJIAJIA,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "服务加价的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							// The server's msg is shown for success and failure alike.
							ToastUtil.show(JiaJiaActivity.this, object.optString("msg"));
							if (object.optInt("res") == 1) {
								// Listeners for the jiajia action get okc 98 as their refresh
								// signal.
								sendBroadcast(new Intent("jiajia").putExtra("okc", 98));
								// The caller reads the new order number under serialnumber.
								setResult(RESULT_OK, new Intent().putExtra("serialnumber",
										object.optString("serialnumber")));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtils.e("response", "服务加价失败" + error);
						ToastUtil.show(JiaJiaActivity.this, "加价失败，请检查网络后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("requireid", requireid + "");
				daHashMap.put("fee", fee);
				return daHashMap;
			}
		};
		// Tagged jiajia in the shared Volley queue.
		request.setTag("jiajia");
		MyApplication.getHttpQueue().add(request);
	}
}
