/*
 * Collects a reason for cancelling one service requirement and submits it. The requirement id
 * comes from the "id" intent extra, with 0 when it is absent. Tapping the confirm button refuses
 * an empty reason; otherwise it posts the member id, the requirement id, status "10" and the
 * reason. A result of 1 shows a toast and closes the screen; any other result or a network error
 * shows a toast and keeps the screen open so the user can try again.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuXiaoFuWuActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private EditText editText_quxiao;
	private TextView qrquxiao;
	/**
	 * Read from the intent in onCreate and sent later as requireid.
	 */
	int id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qu_xiao_fu_wu);
		id = getIntent().getIntExtra("id", 0);

		Log.d("main", "\u4e00\u6ef4\u773c\u6ceaa===" + id);
		initTitle();
		initView();
	}

	private void initTitle() {

		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "\u53d6\u6d88\u670d\u52a1", "", -1, new View.OnClickListener() {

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

	private void initView() {
		editText_quxiao = (EditText) findViewById(R.id.editText_quxiao);
		qrquxiao = (TextView) findViewById(R.id.qrquxiao);

		// BaseActivity is expected to be a View.OnClickListener, since the activity itself
		// receives this button's clicks.
		qrquxiao.setOnClickListener(this);

	}

	/**
	 * Declared for the interface but does nothing; no list on this screen is wired to it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.qrquxiao:
			// Only non-empty text reaches volley_quxiao; an empty field shows a toast and sends
			// nothing.
			if (editText_quxiao.getText().toString() == null || editText_quxiao.getText().toString().length() == 0) {
				ToastUtil.show(this, "\u8bf7\u8f93\u5165\u53d6\u6d88\u539f\u56e0");
			} else {
				volley_quxiao();
			}
			break;

		}
	}

	private void volley_quxiao() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.app.example/json/service/requirement/update.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						LogUtils.e("ddddddd", "\u53d6\u6d88\u670d\u52a1\u7684\u7ed3\u679c" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.optInt("res") == 1) {
								ToastUtil.show(QuXiaoFuWuActivity.this, "\u5df2\u53d6\u6d88");
								// Closing only on success keeps the typed reason on screen after a
								// failure.
								finish();
							} else {
								ToastUtil.show(QuXiaoFuWuActivity.this, "\u53d6\u6d88\u5931\u8d25");

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(QuXiaoFuWuActivity.this, "\u53d6\u6d88\u5931\u8d25");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String memberid = UserManager.getInstance().getAccountId(QuXiaoFuWuActivity.this);
				Log.d("main", "\u4e00\u6ef4\u773c\u6ceaa===" + memberid);
				Log.d("main", "\u4e00\u6ef4\u773c\u6ceab===" + id);
				Log.d("main", "\u4e00\u6ef4\u773c\u6ceac===" + 10);
				Log.d("main", "\u4e00\u6ef4\u773c\u6cead===" + editText_quxiao.getText().toString());
				Map<String, String> daHashMap = new HashMap<>();
				daHashMap.put("memberid", memberid);
				// The activity's id field, appended to an empty string so it is sent as text.
				daHashMap.put("requireid", id + "");
				// The fixed status value sent with every cancellation.
				daHashMap.put("status", "10");
				daHashMap.put("reason", editText_quxiao.getText().toString());

				return daHashMap;
			}
		};
		request.setTag("quxiaofuwu");
		MyApplication.getHttpQueue().add(request);
	}

}
