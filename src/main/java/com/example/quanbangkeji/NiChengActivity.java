/*
 * Edits one text field, nickname or real name depending on the "type" extra, prefilled from the
 * "name" extra. Saving posts the value with the account id to the user update endpoint. On res 1
 * it returns the text to the caller under "nickname" and stores it locally through UserManager. A
 * clear icon shows only while the field holds text.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class NiChengActivity extends BaseActivity {
	private EditText nicheng;
	private ImageView nicheng_xx;
	/**
	 * 1 means nickname and 2 means real name; any other value, including the default 0, keeps the
	 * 修改昵称 title and sends only memberid.
	 */
	private int type;
    private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ni_cheng);
        type = getIntent().getIntExtra("type", 0);
        name = getIntent().getStringExtra("name");
		initTitle();
		initView();
	}

	private void initView() {
		nicheng = (EditText) findViewById(R.id.nicheng_edit1);
		nicheng_xx = (ImageView) findViewById(R.id.nicheng_xx);
		// The watcher is attached after the prefill, so a prefilled name leaves this icon hidden
		// until the text is edited.
		nicheng_xx.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(name)) {
            nicheng.setText(name);
        }


		nicheng.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					nicheng_xx.setVisibility(View.GONE);
				}
				else {
					nicheng_xx.setVisibility(View.VISIBLE);
				}
			}
		});
		// Routes the clear icon to this activity's own onClick.
		nicheng_xx.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		TextView title = (TextView) titleBar.findViewById(R.id.center_titltbar);
		titleBar.initTitleBar(R.drawable.fanhui2, "修改昵称", "保存", -1, new MyOnClickLinsenter());
        // The title from initTitleBar is set again here so type 2 shows 修改姓名.
        if (type == 1) {
            title.setText("修改昵称");
        } else if (type == 2) {
            title.setText("修改姓名");
        }
	}

	/**
	 * Emptying the field fires the watcher, which hides the clear icon again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nicheng_xx:
				//清除数据
				nicheng.setText("");
				break;
			default:
				break;
		}
	}

	/**
	 * Both buttons fade from 0.3 to full alpha over 200 ms and act when the fade ends: back
	 * finishes, save calls volley_baocun.
	 */
	private class MyOnClickLinsenter implements View.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator anim_back = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim_back.setDuration(200);
					anim_back.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					anim_back.start();
					break;
				case R.id.right_titltbar:
					ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim3.setDuration(200);
					anim3.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							volley_baocun();
						}
					});
					anim3.start();
					break;

				default:
					break;
			}
		}
	}

	/** 保存 */
	private void volley_baocun() {
		// Values are read once into finals so the callbacks and getParams see the text as it was
		// when save was pressed. Empty text shows 请输入新的昵称 and sends nothing, in either mode.
		final String memberid = UserManager.getInstance().getAccountId(this);
		final String nickname = nicheng.getText().toString();
		if (!TextUtils.isEmpty(nickname)) {
			StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/user/infoupdate.aspx", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.e("response", "修改个人信息的结果" + response);
					try {
						JSONObject object = new JSONObject(response);
						if (object.optInt("res") == 1) {
							// The result is set before finish so the caller receives it; the
							// UserManager write after finish still runs because finish only
							// schedules the close.
							Intent intent = new Intent();
							intent.putExtra("nickname", nickname);
							setResult(RESULT_OK, intent);
							finish();
                            if (type == 2) {
                                // Type 2 stores the text as the real name, and any other type
                                // stores it as the nickname.
                                UserManager.getInstance().setReilly(NiChengActivity.this, nickname);
                            } else {
                                UserManager.getInstance().setNickName(NiChengActivity.this, nickname);
                            }
						}
						else {
							// Shows the server's own msg when res is not 1.
							ToastUtil.show(NiChengActivity.this, object.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtil.show(NiChengActivity.this, "保存失败，请检查网络后重试");
				}
			}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberid", memberid);/** 用户ID*/
                    if (type == 1) {
                        params.put("nickname", nickname);/** 昵称*/
                    }
                    if (type == 2) {
                        params.put("realname", nickname);/** 真实姓名*/
                    }
					return params;
				}
			};
			request.setTag("nicheng");
			MyApplication.getHttpQueue().add(request);
		}
		else {
			ToastUtil.show(this, "请输入新的昵称");
		}
	}
}
