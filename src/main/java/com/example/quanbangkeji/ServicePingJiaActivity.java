/*
 * Lets the user rate a finished service request: it loads the request's details by id, then
 * collects three 0–5 star scores, optional tags and required text, and posts them. onCreate reads
 * the "id" extra, builds the title bar, binds the views and checkbox listeners, shows a progress
 * dialog and starts the detail request, whose callbacks fill the labels and dismiss that dialog.
 * The checkbox listeners keep ascore, sscore, oscore and the tag builder in step with the boxes. A
 * tap on submit runs a short fade, and when it ends volley_pingjia copies that state into POST
 * parameters. On success it sends a "servicepingjia" broadcast and closes the screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicePingJiaActivity extends BaseActivity {

	private TextView dingdanhao;
	private TextView person;
	private TextView leibie;
	private TextView tijiao;
	private EditText ed_content;
	private TextView phone;
	/**
	 * Holds the checked tag labels in the order they were checked, each ending with a comma, such
	 * as "守时,态度好,"; the last comma is cut off when the tags are sent.
	 */
	StringBuilder builder = null;

	/**
	 * Request id from the intent extra, 0 when the extra is absent; it is sent as "id" for the
	 * details and as "requireid" for the comment.
	 */
	private int id;
	/**
	 * Star counts from 0 to 5 for the three rating rows (cb1–cb5, cb6–cb10, cb11–cb15). They start
	 * at 0, so a row the user never touches is sent as "0".
	 */
	private int ascore;
	private int sscore;
	private int oscore;
	/**
	 * cb1–cb15 form three rows of five stars each; cb16–cb21 are independent tag toggles.
	 */
	private CheckBox cb1,cb2,cb3,cb4,cb5,cb6,cb7,cb8,cb9,cb10,cb11,cb12,cb13,cb14,
	               cb15,cb16,cb17,cb18,cb19,cb20,cb21;
	private List<String> daList = new ArrayList<String >();
	/**
	 * Created and shown in initView and dismissed by the detail request's callbacks.
	 */
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_ping_jia);
		//获取传递过来的id
		id = getIntent().getIntExtra("id", 0);
		// The builder is created before initView attaches the tag listeners that append to it.
		builder = new StringBuilder();
		initTitle();
		initView();
		// Runs after initView because its callbacks use dialog and the text views that initView
		// assigns.
		volley_serdetails();
	}
	/**
	 * Posts memberid and id to the detail endpoint. When res is 1 it fills the order number,
	 * nickname, phone and category labels; otherwise it shows the server's msg as a toast. The
	 * dialog is dismissed after either branch, after a JSON parse error and after a network error.
	 */
	private void volley_serdetails() {
		final String memberid=UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-host.example/json/service/basic/detail.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				LogUtils.e("ddddddd", "我的竞标列表详情的结果"+arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (jsonObject.optInt("res")==1) {
						//赋值
						dingdanhao.setText(jsonObject.optString("serialnumber"));
						person.setText(jsonObject.optString("nickname"));
						phone.setText(jsonObject.optString("contactphone"));
						JSONArray optJSONArray = jsonObject.optJSONArray("cates");
						String s = "";
						// Appends each category plus a comma and refreshes the label with the last
						// comma cut off; for ["A","B"] the label shows "A" and then "A,B". An
						// empty array leaves the label unchanged.
						for (int i = 0; i < optJSONArray.length(); i++) {
							s=s+optJSONArray.get(i)+",";
							leibie.setText(s.substring(0,s.length()-1));//去掉最后一个逗号
						}

					}else {
						ToastUtil.show(ServicePingJiaActivity.this, jsonObject.optString("msg"));
					}
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				dialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the form body; memberid was read once, when the
				// request was created.
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				LogUtils.e("ss", "__---"+memberid);
				params.put("id", id+"");
				return params;
			};
		};
		// The tag lets the shared queue cancel this request by tag.
		request.setTag("yehs");
		MyApplication.getHttpQueue().add(request);
	}
	private void initView() {
		// The dialog is shown before the detail request starts and stays up until one of that
		// request's callbacks dismisses it.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		dingdanhao = (TextView) findViewById(R.id.ser_details_dingdanhao);
		person = (TextView) findViewById(R.id.ser_details_person);
		phone = (TextView) findViewById(R.id.ser_details_phone);
		leibie = (TextView) findViewById(R.id.ser_details_type);
		tijiao = (TextView) findViewById(R.id.ser_details_tijiao);
		ed_content = (EditText) findViewById(R.id.ser_details_ed);
		cb1 = (CheckBox) findViewById(R.id.ser_details_cb1);
		cb2 = (CheckBox) findViewById(R.id.ser_details_cb2);
		cb3 = (CheckBox) findViewById(R.id.ser_details_cb3);
		cb4 = (CheckBox) findViewById(R.id.ser_details_cb4);
		cb5 = (CheckBox) findViewById(R.id.ser_details_cb5);
		cb6 = (CheckBox) findViewById(R.id.ser_details_cb6);
		cb7 = (CheckBox) findViewById(R.id.ser_details_cb7);
		cb8 = (CheckBox) findViewById(R.id.ser_details_cb8);
		cb9 = (CheckBox) findViewById(R.id.ser_details_cb9);
		cb10 = (CheckBox) findViewById(R.id.ser_details_cb10);
		cb11 = (CheckBox) findViewById(R.id.ser_details_cb11);
		cb12 = (CheckBox) findViewById(R.id.ser_details_cb12);
		cb13 = (CheckBox) findViewById(R.id.ser_details_cb13);
		cb14 = (CheckBox) findViewById(R.id.ser_details_cb14);
		cb15 = (CheckBox) findViewById(R.id.ser_details_cb15);
		cb16 = (CheckBox) findViewById(R.id.ser_details_cb16);
		cb17 = (CheckBox) findViewById(R.id.ser_details_cb17);
		cb18 = (CheckBox) findViewById(R.id.ser_details_cb18);
		cb19 = (CheckBox) findViewById(R.id.ser_details_cb19);
		cb20 = (CheckBox) findViewById(R.id.ser_details_cb20);
		cb21 = (CheckBox) findViewById(R.id.ser_details_cb21);

		// The activity itself handles the submit tap in onClick.
		tijiao.setOnClickListener(this);

		//按等级评分，勾选某一级时同时勾选其下各级（ascore）
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Checking box n also checks boxes 1 to n-1, and unchecking box n unchecks box n+1,
			// whose own listener clears the boxes above it. setChecked fires a listener only when
			// the state changes, so the nested calls end, and the outer assignment runs last.
			// Example: with four boxes checked, unchecking cb2 clears cb4 (ascore 3), then cb3
			// (ascore 2), and cb2's listener then sets ascore to 1.
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Unchecking the lowest box drops the score to 0 and clears the rest of the row
				// through the chain.
				if (cb1.isChecked()) {
					ascore=1;
				} else {
					cb2.setChecked(false);
					ascore=0;
				}
			}
		});
		cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb2.isChecked()) {
					cb1.setChecked(true);
					ascore=2;
				} else {
					cb3.setChecked(false);
					ascore=1;
				}
			}
		});
		cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb3.isChecked()) {
					cb1.setChecked(true);
					cb2.setChecked(true);
					ascore=3;
				} else {
					cb4.setChecked(false);
					ascore=2;
				}
			}
		});
		cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb4.isChecked()) {
					cb1.setChecked(true);
					cb2.setChecked(true);
					cb3.setChecked(true);
					ascore=4;
				} else {
					cb5.setChecked(false);
					ascore=3;
				}
			}
		});
		cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// The top box has nothing above it to clear, so unchecking it only lowers the
				// score to 4.
				if (cb5.isChecked()) {
					cb1.setChecked(true);
					cb2.setChecked(true);
					cb3.setChecked(true);
					cb4.setChecked(true);
					ascore=5;
				} else {
					ascore=4;
				}
			}
		});

		//sscore
		cb6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// cb6–cb10 repeat the cb1–cb5 cascade and write sscore; for example, checking cb8
			// checks cb6 and cb7 and ends with sscore 3.
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb6.isChecked()) {
					sscore=1;
				} else {
					cb7.setChecked(false);
					sscore=0;
				}
			}
		});
		cb7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb7.isChecked()) {
					cb6.setChecked(true);
					sscore=2;
				} else {
					cb8.setChecked(false);
					sscore=1;
				}
			}
		});
		cb8.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb8.isChecked()) {
					cb6.setChecked(true);
					cb7.setChecked(true);
					sscore=3;
				} else {
					cb9.setChecked(false);
					sscore=2;
				}
			}
		});
		cb9.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb9.isChecked()) {
					cb6.setChecked(true);
					cb7.setChecked(true);
					cb8.setChecked(true);
					sscore=4;
				} else {
					cb10.setChecked(false);
					sscore=3;
				}
			}
		});
		cb10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb10.isChecked()) {
					cb6.setChecked(true);
					cb7.setChecked(true);
					cb8.setChecked(true);
					cb9.setChecked(true);
					sscore=5;
				} else {
					sscore=4;
				}
			}
		});

		//oscore
		cb11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// cb11–cb15 repeat the same cascade and write oscore.
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb11.isChecked()) {
					oscore=1;
				} else {
					cb12.setChecked(false);
					oscore=0;
				}
			}
		});
		cb12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb12.isChecked()) {
					cb11.setChecked(true);
					oscore=2;
				} else {
					cb13.setChecked(false);
					oscore=1;
				}
			}
		});
		cb13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb13.isChecked()) {
					cb11.setChecked(true);
					cb12.setChecked(true);
					oscore=3;
				} else {
					cb14.setChecked(false);
					oscore=2;
				}
			}
		});
		cb14.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb14.isChecked()) {
					cb11.setChecked(true);
					cb12.setChecked(true);
					cb13.setChecked(true);
					oscore=4;
				} else {
					cb15.setChecked(false);
					oscore=3;
				}
			}
		});
		cb15.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb15.isChecked()) {
					cb11.setChecked(true);
					cb12.setChecked(true);
					cb13.setChecked(true);
					cb14.setChecked(true);
					oscore=5;
				} else {
					oscore=4;
				}
			}
		});

		//标签评价
		cb16.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// A check appends the label and an uncheck removes it. Each change fires once, so a
			// label is in the builder at most once while its box is checked.
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb16.isChecked()) {
					builder.append("态度好,");
				} else {
					removeTag("态度好,");
				}
			}
		});
		cb17.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb17.isChecked()) {
					builder.append("技术够强,");
				} else {
					removeTag("技术够强,");
				}
			}
		});
		cb18.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb18.isChecked()) {
					builder.append("守时,");
				} else {
					removeTag("守时,");
				}
			}
		});
		cb19.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb19.isChecked()) {
					builder.append("维修快,");
				} else {
					removeTag("维修快,");
				}

			}
		});
		cb20.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb20.isChecked()) {
					builder.append("服务热情,");
				} else {
					removeTag("服务热情,");
				}
			}
		});
		cb21.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (cb21.isChecked()) {
					builder.append("价格合理,");
				} else {
					removeTag("价格合理,");
				}
			}
		});
	}
	/**
	 * Deletes the first occurrence of tag, comma included, and does nothing if tag is absent.
	 */
	private void removeTag(String tag) {
		int i = builder.indexOf(tag);
		if (i >= 0) {
			builder.delete(i, i + tag.length());
		}
	}
	/**
	 * Sets up a title bar with a back icon and the title; a tap fades the icon from 0.3 to full
	 * opacity over 200 ms and finishes the activity when the fade ends.
	 */
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "服务评价", "", -1,new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {

					public void onAnimationEnd(Animator arg0) {
						super.onAnimationEnd(arg0);
						finish();
					}
				});
				animator1.start();
			}
		});
	}

	/**
	 * For the submit view, the request is sent only when the 200 ms fade ends, not at the moment
	 * of the tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ser_details_tijiao:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {

				public void onAnimationEnd(Animator arg0) {
					super.onAnimationEnd(arg0);
					volley_pingjia();
				}
			});
			animator1.start();
			break;
		default:
			break;
		}
	}
	/**
	 * Requires non-empty comment text; empty text only shows a prompt and sends nothing. No
	 * progress dialog is shown here, and a network error shows a failure toast.
	 */
	private void volley_pingjia() {
		final String memberid=UserManager.getInstance().getAccountId(this);
		final String contents = ed_content.getText().toString();
		if (!TextUtils.isEmpty(contents)) {
			StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-host.example/json/service/comment/add.aspx", new Response.Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					LogUtils.e("ddddddd", "用户对工程师的评价结果是"+arg0);
					try {
						JSONObject jsonObject = new JSONObject(arg0);
						if (jsonObject.optInt("res")==1) {
							// On res 1 it sends a broadcast with action "servicepingjia", then
							// finishes and shows the server's msg; any other res shows only the
							// msg and keeps the screen open.
							Intent intent = new Intent();
							intent.setAction("servicepingjia");
							intent.putExtra("servicepingjia", 93);
							sendBroadcast(intent);
							finish();
							ToastUtil.show(ServicePingJiaActivity.this, jsonObject.optString("msg"));
						}else {
							ToastUtil.show(ServicePingJiaActivity.this, jsonObject.optString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					ToastUtil.show(ServicePingJiaActivity.this, "网络异常，评价提交失败");
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley reads the scores and the builder when it builds the body, not when
					// the request is created; each value is sent as a decimal string.
					Map<String, String> params = new HashMap<String, String>();
					params.put("memberid", memberid);
					params.put("requireid", id+"");
					params.put("contents", contents);
					params.put("ascore", ascore+"");
					params.put("sscore", sscore+"");
					params.put("oscore", oscore+"");
					// The tag parameter is sent only if at least one tag is checked, and the
					// substring cuts off the last comma, so "守时,态度好," becomes "守时,态度好".
					if (builder!=null && builder.length() > 0) {
						params.put("tag", builder.substring(0, builder.toString().length()-1).toString());
					}
					return params;
				};
			};
			request.setTag("yewwws");
			MyApplication.getHttpQueue().add(request);
		}else {
			ToastUtil.show(this, "请输入评价的内容!");	
		}
	}
}
