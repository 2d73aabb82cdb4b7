/*
 * Shows the user's points history and total: onCreate registers a receiver for "jifenflush",
 * builds the views (progress dialog, adapter, scroll listener) and then posts one Volley request.
 * The response adds one UserInfo row per element to MingXiAdapter, sums each signed amount into
 * count and animates the total text from 0 up to count. A broadcast whose "value" extra is 1 is
 * handed to handler, which resets count and the adapter and requests again. Scrolling fades the
 * header layout in at the top and out elsewhere, and the redeem button passes count on to
 * JiFenShangChengActivity.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.MingXiAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.ObservableScrollView;
import com.example.view.ScrollViewListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JifenActivity extends BaseActivity implements
		ScrollViewListener {

	private LinearLayout linearLayout;

	private ObservableScrollView mObservableScrollView;
	private TextView duihuan;
	private TextView all_jine;

	private ListViewForScrollView listView;

	private MingXiAdapter adapter;
	/**
	 * Page 1 with a page size of 100000, so one request asks for the whole history.
	 */
	private int pn = 1;
	private int ps = 100000;
	/**
	 * Running total of points; it only goes back to 0 in handler before a reload, so every
	 * response adds onto what is already there.
	 */
	int count = 0;
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen);
		initTitle();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("jifenflush");
		// Registered here and unregistered in onDestroy; the two calls are paired over the
		// activity's life.
		registerReceiver(receiver, intentFilter);
		initView();
		// Must follow initView, since the response callbacks use dialog, adapter, listView and
		// all_jine, which initView creates.
		volley_jifen();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void volley_jifen() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(
				Request.Method.POST,
				"http://www.service.example/json/user/mmbfinance/scoredetail.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "我的积分的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// res 1 means success; any other value shows the server's msg and
							// leaves the list as it is.
							if (jsonObject.optInt("res") == 1) {
								// With count 0 no rows are added, but the code below still
								// dismisses the dialog and animates the total.
								if (jsonObject.optInt("count") > 0) {

									JSONArray array = jsonObject
											.optJSONArray("elements");
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo messageInfo = new UserInfo();
										messageInfo.setTime(object
												.optString("date"));

										messageInfo.setTitle(object
												.optString("des"));

										messageInfo.setCount(object
												.optString("amount"));
										String amount = object
												.optString("amount");
										// Amounts come as signed integers: "+20" becomes "20" and
										// adds 20, while "-5" parses as -5 and lowers the total. A
										// non-integer amount makes parseInt throw
										// NumberFormatException, which the JSONException catch
										// below does not handle.
										int points = Integer
												.parseInt(amount.replace("+",
														""));
										count = count + points;
										adapter.addData(messageInfo);
									}

									// The adapter is attached only after all rows have been added.
									listView.setAdapter(adapter);

								}
							} else {
								ToastUtil.show(JifenActivity.this,
										jsonObject.optString("msg"));
							}
							// The dialog is dismissed on every way out: here, in the JSONException
							// catch and in the error listener.
							dialog.dismiss();
							// Counts the shown total up from 0; for count 150 the text climbs
							// 0…150 over one second, easing in and out.
							ValueAnimator valueAnimator = ValueAnimator.ofInt(
									0, count);
							valueAnimator.setDuration(1000);
							valueAnimator
									.setInterpolator(new AccelerateDecelerateInterpolator());
							valueAnimator.start();

							valueAnimator
									.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
										@Override
										public void onAnimationUpdate(
												ValueAnimator animation) {
											int integer = (Integer) animation
													.getAnimatedValue();
											all_jine.setText(integer + "");
										}
									});

						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failure shows the shibai_layout view as a centred toast instead
						// of a text message.
						Toast toast = new Toast(JifenActivity.this);
						toast.setDuration(1000);
						LayoutInflater inflater = LayoutInflater
								.from(JifenActivity.this);
						View view = inflater.inflate(R.layout.shibai_layout,
								null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						dialog.dismiss();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("pn", pn + "");
				daHashMap.put("ps", ps + "");
				return daHashMap;
			}

		};
		// The tag lets this request be cancelled from the shared queue by tag.
		request.setTag("next9");
		MyApplication.getHttpQueue().add(request);
	}

	@Override
	public void onScrollChanged(int y) {
		// At the top (y ≤ 0) the header fades from 0.6 to 1 over 300 ms and is made VISIBLE at the
		// end; any other offset fades it to 0 over 500 ms and sets it GONE. Each scroll callback
		// starts a fresh animator.
		if (y <= 0) {
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(linearLayout,
					"alpha", 0.6f, 1.0f);
			animator1.setDuration(300);
			animator1.start();
			animator1.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					linearLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(linearLayout,
					"alpha", 1.0f, 0.0f);
			animator1.setDuration(500);
			animator1.start();
			animator1.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					linearLayout.setVisibility(View.GONE);
				}
			});
		}

	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		linearLayout = (LinearLayout) findViewById(R.id.jifen_linear1);
		mObservableScrollView = (ObservableScrollView) findViewById(R.id.obser_scrollview);
		duihuan = (TextView) findViewById(R.id.jifen_duihuan);
		all_jine = (TextView) findViewById(R.id.jifen_all_jine);
		duihuan.setOnClickListener(this);
		listView = (ListViewForScrollView) findViewById(R.id.jifen_listview);

		adapter = new MingXiAdapter(this);
		mObservableScrollView.setScrollViewListener(this);

		// Runs on every layout pass of the parent and replays the current scroll offset, so the
		// header matches the scroll position even when no scroll event has arrived.
		View parent = findViewById(R.id.parent);
		parent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						onScrollChanged(mObservableScrollView.getScrollY());
					}
				});
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "我的积分", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
						// Back button: fades in from 0.3 over 200 ms and only finishes the
						// activity once that animation ends.
						case R.id.Left_titlebar:
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1.0f);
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

						default:
							break;
						}
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		// The current count is passed as the string extra "jifen", so it reflects whatever total
		// the last response produced.
		case R.id.jifen_duihuan:
			ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			animator11.setDuration(200);
			animator11.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(JifenActivity.this,
							JiFenShangChengActivity.class).putExtra("jifen",
							"" + count));
				}
			});
			animator11.start();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads only for what 1; the reset must come before volley_jifen, or the new amounts would
	 * be added to the old total and rows.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				count = 0;
				adapter.clear();
				volley_jifen();
			}

		}
	};

	private int extra = 0;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("jifenflush")) {
				// The "value" extra becomes the message code; when it is missing it defaults to 0,
				// which handler ignores.
				handler.sendEmptyMessage(intent.getIntExtra("value", 0));
			}
		}
	};

}
