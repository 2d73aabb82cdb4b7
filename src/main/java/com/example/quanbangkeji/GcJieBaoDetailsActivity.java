/*
 * Shows one project's details: onCreate reads the project id and a flag from the Intent, shows a
 * blocking progress dialog and posts a Volley request whose response fills the text views, the
 * category line and a looping image carousel. Every outcome of that request closes the dialog,
 * builds the title bar and stops the pull-to-refresh indicators, in that order. The title bar is
 * built only after a response because the star icon depends on the isCollect value the response
 * sets. Pulling down or up clears the image URL list and reloads. Tapping the phone icon animates
 * it, opens a confirm dialog, and confirming launches the dialer with the displayed number.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.lunbo.ADInfo;
import com.example.lunbo.CycleViewPager;
import com.example.lunbo.ViewFactory;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.MyDialog;
import com.example.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GcJieBaoDetailsActivity extends BaseActivity implements
		MyDialog.CallBack1 {

	private TextView text_type, text_name, text_time, text_phone, text_nickname,
			text_weizhi, text_money, text_des, text_ispingtai;
	/**
	 * Phone icon; its clicks go to onClick, which leads to the call dialog.
	 */
	private ImageView imageView;
	/**
	 * infos holds one entry per image URL from the last response; views holds the carousel pages
	 * built from it, with two extra copies for wrap-around.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private PullToRefreshView pullToRefreshView;
	private CycleViewPager cycleViewPager;
	/**
	 * isCollect comes from the detail response and picks the star icon; ishas comes from the
	 * Intent and only picks the hosting label text.
	 */
	private boolean isCollect, ishas;
	private CustomProgressDialog dialog;
	private MyDialog dialog2;
	/**
	 * Project id sent with both requests; it is -1 when the Intent carries no "id" extra.
	 */
	private int id;
	/**
	 * Image URLs passed to PhotoActivity; the refresh listeners clear it before reloading, since
	 * onResponse only appends.
	 */
	private ArrayList<String> daStrings = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gc_jie_bao_details);
		id = getIntent().getIntExtra("id", -1);
		ishas = getIntent().getBooleanExtra("ishas", false);
		initView();
		// The progress dialog shown in initView stays up until one of this request's callbacks
		// dismisses it.
		volley_details();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 100 is sent after every detail response, error included, so both header and
			// footer spinners always stop.
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}

		}

	};

	private void volley_details() {

		final String memberid = UserManager.getInstance().getAccountId(this);

		String url = "http://www.project-host.example/json/project/basic/detail.aspx";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程详情的的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only res == 1 fills the views; any other value shows the server's
							// msg as a toast.
							int res = jsonObject.optInt("res");
							if (res == 1) {
								text_name.setText(jsonObject.optString("name"));
								text_nickname.setText(jsonObject
										.optString("nickname"));
								isCollect = jsonObject.optBoolean("iscollect");
								text_phone.setText(jsonObject
										.optString("contactphone"));
								text_weizhi.setText(jsonObject
										.optString("address"));
								// An empty or missing capital shows "面议" instead of an empty
								// price.
								if (jsonObject.optString("capital").length() > 0) {
									text_money.setText(jsonObject
											.optString("capital"));
								} else {
									text_money.setText("面议");
								}
								text_time.setText(jsonObject
										.optString("begindate")
										+ "—"
										+ jsonObject.optString("enddate"));
								text_des.setText(jsonObject.optString("des"));

								JSONArray cates = jsonObject
										.optJSONArray("cates");
								String type = "";
								if (cates != null) {
									// Each pass appends the category and a comma and shows the
									// text minus its last comma, so ["a","b"] ends as "a,b"; an
									// empty array leaves the previous text.
									for (int i = 0; i < cates.length(); i++) {
										type += cates.get(i) + ",";
										text_type.setText(type.substring(0, type
												.length() - 1));
									}
								}

								JSONArray imgArray = jsonObject
										.optJSONArray("imglist");
								// Cleared first so a refresh does not stack pages and entries on
								// top of the previous load.
								views.clear();
								infos.clear();
								if (imgArray != null) {
									// initialize reads the first and last entries, so it is called
									// only when at least one image came back.
									if (imgArray.length() > 0) {
										for (int i = 0; i < imgArray.length(); i++) {
											ADInfo info = new ADInfo();
											info.setUrl(imgArray.get(i)
													.toString());
											infos.add(info);
											daStrings.add(infos.get(i).getUrl());
										}
										initialize();
									}
								}

							} else {
								ToastUtil.show(GcJieBaoDetailsActivity.this,
										jsonObject.optString("msg"));
							}

							// Reached after both branches, so initTitle runs and the spinners stop
							// even when res is not 1.
							dialog.dismiss();
							initTitle();
							handler.sendEmptyMessage(100);
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed body takes the same teardown path as a successful one.
							dialog.dismiss();
							initTitle();
							handler.sendEmptyMessage(100);
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error the fields keep their previous text and
						// isCollect keeps its previous value, false on first load.
						dialog.dismiss();
						initTitle();
						handler.sendEmptyMessage(100);
					}
				}) {
			// Volley sends these as form fields; memberid is read when the request is built, so a
			// login change shows up on the next reload.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();// 要传递的参数
				map.put("memberid", memberid);
				map.put("id", id + "");
				return map;
			};
		};
		stringRequest.setTag("quyuprojrct11");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	private void initView() {
		// 阻塞正在加载
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();

		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_project_details4);

		cycleViewPager = (CycleViewPager) getSupportFragmentManager()
				.findFragmentById(R.id.sp_details1);
		text_name = (TextView) findViewById(R.id.mproject_name);
		text_nickname = (TextView) findViewById(R.id.mproject_nickname);
		text_type = (TextView) findViewById(R.id.mproject_type);
		text_phone = (TextView) findViewById(R.id.mproject_phone);
		text_weizhi = (TextView) findViewById(R.id.mproject_weizhi);
		text_money = (TextView) findViewById(R.id.mproject_price);
		text_time = (TextView) findViewById(R.id.mproject_time);
		text_des = (TextView) findViewById(R.id.mproject_miaoshu);
		text_ispingtai = (TextView) findViewById(R.id.mproject_ispingtai);
		// The hosting label comes only from the Intent flag, not from the detail response.
		if (ishas) {
			text_ispingtai.setText("资金托管平台");
		} else {
			text_ispingtai.setText("非资金托管平台");

		}
		imageView = (ImageView) findViewById(R.id.xiaodianhua);
		text_phone = (TextView) findViewById(R.id.mproject_phone);
		imageView.setOnClickListener(this);

		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Both listeners clear daStrings before reloading, because the response
						// handler appends to it and never clears it itself.
						daStrings.clear();
						volley_details();

					}

				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						daStrings.clear();
						volley_details();

					}

				});
		pullToRefreshView.setFooter(true);
	}

	private void initTitle() {
		// Runs after each detail response, so the title bar and its click listener are set up
		// again on every reload.
		final TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		final ImageView imageView = (ImageView) titleBar
				.findViewById(R.id.right_titlebar2);
		titleBar.initTitleBar(R.drawable.fanhui2, "工程详情", "", R.drawable.xiaoxing,
				new View.OnClickListener() {

					@Override
					@SuppressLint("NewApi")
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							// The back arrow fades from 0.3 to full alpha over 200 ms, and the
							// activity finishes only once that fade ends.
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
									"alpha", new float[] { 0.3f, 1.0f });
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

						case R.id.right_titlebar2:
							ObjectAnimator animator11 = ObjectAnimator
									.ofFloat(v, "alpha", new float[] { 0.3f,
											1.0f });
							animator11.setDuration(200);
							animator11
									.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											// The collect request starts only after the star's
											// fade ends, and the star view is handed over so the
											// reply can change its icon.
											volley_shoucang(imageView);
										}
									});
							animator11.start();

						default:
							break;
						}

					}
				});
		// Chooses the filled or outline star from the isCollect value of the latest successful
		// response.
		if (isCollect) {
			imageView.setImageResource(R.drawable.sc1);
		} else {
			imageView.setImageResource(R.drawable.xiaoxing);
		}
	}

	// 收藏接口
	private void volley_shoucang(final ImageView view) {
		final String memberid = UserManager.getInstance().getAccountId(this);

		String url = "http://www.project-host.example/json/project/collection/add.aspx";

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@SuppressLint("NewApi")
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程收藏的的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							int res = jsonObject.optInt("res");
							// On success the star becomes the filled icon, but isCollect is not
							// changed, so the next reload's response decides the icon again.
							if (res == 1) {
								ToastUtil.show(GcJieBaoDetailsActivity.this,
										jsonObject.optString("msg"));

								view.setImageResource(R.drawable.sc1);
							} else {
								ToastUtil.show(GcJieBaoDetailsActivity.this,
										jsonObject.optString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					// Failures of the collect request leave the star and the screen unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();// 要传递的参数
				map.put("memberid", memberid);
				// This endpoint takes the project id under "projectid", not "id" as the detail
				// request does.
				map.put("projectid", id + "");
				return map;
			};
		};
		stringRequest.setTag("quyuprojrct11");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	private void initialize()

	{
		// Pages are laid out as last, all images, first: with URLs u1, u2, u3 views becomes u3,
		// u1, u2, u3, u1, five pages for three images.
		views.add(ViewFactory.getImageView(this,
				infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));
		// Turns on looping and auto-scroll with a 2000 interval, then centres the page indicator.
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(2000);
		cycleViewPager.setIndicatorCenter();
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			// Opens the full-screen viewer only while the carousel is in looping mode.
			if (cycleViewPager.isCycle()) {
				Intent intent = new Intent(GcJieBaoDetailsActivity.this,
						PhotoActivity.class);
				// One is subtracted from position, matching the extra copy of the last image that
				// initialize puts at the front of views.
				intent.putExtra("pos", position - 1);
				intent.putExtra("count", daStrings.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type", 1);
				startActivity(intent);
			}

		}

	};

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.xiaodianhua:// 小电话的点击事件
			// The first phase shrinks the icon to 0.8 and turns it from -90 to 90 degrees over 500
			// ms with a bounce.
			PropertyValuesHolder pvha = PropertyValuesHolder.ofFloat("scaleX",
					1f, 0.8f);
			PropertyValuesHolder pvhb = PropertyValuesHolder.ofFloat("scaleY",
					1f, 0.8f);
			PropertyValuesHolder pvhc = PropertyValuesHolder.ofFloat(
					"rotation", -90F, 90f);
			Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(v, pvha,
					pvhb, pvhc);
			animator1.setDuration(500);
			animator1.start();
			animator1.setInterpolator(new BounceInterpolator());
			animator1.addListener(new AnimatorListenerAdapter() {
				@SuppressLint("NewApi")
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The reverse phase restores scale and rotation over 300 ms, and the dialog
					// opens as it starts rather than after it ends.
					PropertyValuesHolder pvha = PropertyValuesHolder.ofFloat(
							"scaleX", 0.8f, 1f);
					PropertyValuesHolder pvhb = PropertyValuesHolder.ofFloat(
							"scaleY", 0.8f, 1f);
					PropertyValuesHolder pvhc = PropertyValuesHolder
							.ofFloat("rotation", 90F, -90f);
					Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(
							v, pvha, pvhb, pvhc);
					animator1.setDuration(300);
					animator1.start();

					ShowDiaLog();
				}
			});

			break;

		default:
			break;
		}

	}

	private void ShowDiaLog() {

		dialog2 = new MyDialog(this, R.style.dialog_style, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.dialog_layout);
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		Window window = dialog2.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog is as wide as the screen minus Dip2px's value for 60: a 1080 wide display
		// with a value of 180 gives 900.
		lp.width = d.getWidth() - Dip2px.dip2px(this, 60);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);// 中间显示
		window.setAttributes(lp);
		dialog2.setCancelable(true);// 允许取消
		dialog2.show();
		TextView tv = (TextView) dialog2.findViewById(R.id.message1);
		// Shows the number currently in text_phone, which is empty if the detail request has not
		// filled it yet.
		tv.setText(text_phone.getText().toString().trim());

		TextView queding = (TextView) dialog2.findViewById(R.id.dia_sure1);
		queding.setText("确定");
		TextView quxiao = (TextView) dialog2.findViewById(R.id.dia_cancle);
		quxiao.setText("取消");

	}

	@Override
	public void click(View v) {

		switch (v.getId()) {
		case R.id.dia_cancle:
			dialog2.dismiss();
			break;
		case R.id.dia_sure1:
			// 隐式意图---打开拨号界面
			Intent intent = new Intent("android.intent.action.DIAL");
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
			// still has to start the call.
			intent.setData(Uri.parse("tel:"
					+ text_phone.getText().toString().trim()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the activity only when some app handles the intent, which avoids
			// ActivityNotFoundException on devices without a dialer.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			}
			// The dialog closes whether or not a dialer was found.
			dialog2.dismiss();
			break;

		default:
			break;
		}

	}

}
