/*
 * Shows an engineer's detail page. onCreate reads the engineer id from the intent, builds a
 * pull-to-zoom layout from three inflated views, and then posts two Volley requests: one for the
 * profile and one for the first page of comments. The profile response fills the name, age, work
 * years, deposit state, order and comment counts, the star row and a row of certificate images,
 * and dismisses the loading dialog that initView showed. Every image URL it displays is also kept
 * in one of four lists, so a tap on the avatar, an ID-card side or a certificate can hand that
 * list to PhotoActivity. The comment list grows page by page: tapping the view-comments text
 * raises pn and requests the next five, and a failed request lowers pn again.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.PingLunAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.pulltozoomview.PullToZoomScrollViewEx;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.view.CircleImageView;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图上工程师详情页
 */
public class MapDetailsActivity extends BaseActivity {
	private ImageView left;
	private CircleImageView touxiang;
	private TextView text_name, text_age, text_work_age, text_renzheng,
			text_money, text_count, text_pinglun_score, text_pinglun_count,
			text_chakan;
	private LinearLayout liLayout_zizhi;
	private ListViewForScrollView listViewForScrollView;
	private PingLunAdapter adapter;
	private PullToZoomScrollViewEx scrollViewEx;
	/**
	 * Engineer id taken from the intent extra "id", or -1 when the extra is absent; both requests
	 * post it as a string.
	 */
	private int id;
	private ProgressBar progressBar;
	/**
	 * Created and shown in initView, and dismissed only by the profile request's callbacks.
	 */
	private CustomProgressDialog dialog;
	private ImageView icon1, icon2, icon3, icon4, icon5, icon_back, icon_front;
	/**
	 * The four lists hold image URLs in display order and are passed as the "url" extra to
	 * PhotoActivity: this one holds the ID front, the next the ID back, then the avatar, then the
	 * certificates.
	 */
	private ArrayList<String> daStrings1 = new ArrayList<>();
	private ArrayList<String> daStrings2 = new ArrayList<>();
	private ArrayList<String> daStrings3 = new ArrayList<>();
	/**
	 * Certificate URLs, filled in the same loop that sets each certificate image's tag, so a tag
	 * is that image's index here.
	 */
	private ArrayList<String> daStrings4 = new ArrayList<>();

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because both request bodies built later use this value.
		id = getIntent().getIntExtra("id", -1);
		setContentView(R.layout.activity_map_details);
		// initView must run before the two requests: their callbacks write to the dialog, text
		// views, icons and adapter that it assigns.
		initView();
		volley_mapdetails();
		volley_other();

	}

	/**
	 * Posts the engineer id and, on a reply with res 1 and type 1, fills the header and content
	 * views from the flat JSON object; any reply or failure ends with the dialog dismissed.
	 */
	private void volley_mapdetails() {
		StringRequest request = new StringRequest(Method.POST,
				"http://api.example/json/engineer/detail.aspx", new Listener<String>() {
					@Override
					public void onResponse(String content) {
						LogUtils.e("response", "工程师详情的结果" + content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							int res = jsonObject.optInt("res");
							if (res == 1) {
								// Only type 1 fills the page, and the certification label then
								// reads "individual"; any other type leaves every view as
								// inflated.
								if (jsonObject.optInt("type") == 1) {
									text_renzheng.setText("个人");
									// Every length branch sets the full name unchanged; an empty
									// name matches none and leaves the view as inflated.
									if (jsonObject.optString("name").length() == 1) {
										text_name.setText(jsonObject
												.optString("name"));
									} else if (jsonObject.optString("name")
											.length() == 2) {
										text_name.setText(jsonObject
												.optString("name"));
									} else if (jsonObject.optString("name")
											.length() == 3) {
										text_name.setText(jsonObject
												.optString("name"));
									} else if (jsonObject.optString("name")
											.length() == 4) {
										text_name.setText(jsonObject
												.optString("name"));
									} else if (jsonObject.optString("name")
											.length() == 5) {
										text_name.setText(jsonObject
												.optString("name"));
									} else if (jsonObject.optString("name")
											.length() >= 6) {
										text_name.setText(jsonObject
												.optString("name"));
									}
									// The age gets the suffix 岁 and the work years the prefix 工龄:,
									// so "28" shows as 28岁.
									text_age.setText(jsonObject
											.optString("age") + "岁");
									text_work_age.setText("工龄:"
											+ jsonObject.optString("workage"));
									ImageLoader imageLoader = ImageLoader
											.getInstance();
									DisplayImageOptions options = MyApplication
											.defaultOptions();
									imageLoader.displayImage(
											jsonObject.optString("face"),
											touxiang, options);
									// The avatar URL becomes the sole entry of daStrings3, which
									// the avatar click hands to PhotoActivity at position 0.
									daStrings3.add(jsonObject.optString("face"));
									imageLoader.displayImage(
											jsonObject.optString("idfront"),
											icon_front, options);
									imageLoader.displayImage(
											jsonObject.optString("idback"),
											icon_back, options);
									daStrings1.add(jsonObject
											.optString("idfront"));
									daStrings2.add(jsonObject
											.optString("idback"));
									
									// certlist is expected as an array whose entries' toString
									// values are image URLs; a missing or empty array adds no
									// images.
									JSONArray jsonArray_zizhi = jsonObject
											.optJSONArray("certlist");
									if (jsonArray_zizhi != null
											&& jsonArray_zizhi.length() > 0) {
										for (int i = 0; i < jsonArray_zizhi
												.length(); i++) {
											// Each certificate inflates its own copy of cc_layout,
											// whose root is cast to LinearLayout, only to borrow
											// the styled cc_imag view from it.
											LinearLayout mLinearLayout = (LinearLayout) LayoutInflater
													.from(MapDetailsActivity.this)
													.inflate(
															R.layout.cc_layout,
															null);
											ImageView imageView = (ImageView) mLinearLayout
													.findViewById(R.id.cc_imag);
											// The tag is the loop index, which equals this URL's
											// index in daStrings4 because both are set in the same
											// pass.
											imageView.setTag(i);
											LayoutParams layoutParams = (LayoutParams) imageView
													.getLayoutParams();
											layoutParams.leftMargin = 5;
											// Two images fit side by side: on a 1080-pixel-wide
											// screen each is 540 minus the pixel size of 10 dp
											// wide and 360 tall, a third of the screen width.
											layoutParams.width = ScreenUtils
													.getScreenWidth(MapDetailsActivity.this)
													/ 2
													- Dip2px
															.dip2px(
																	MapDetailsActivity.this,
																	10);
											layoutParams.height = ScreenUtils
													.getScreenWidth(MapDetailsActivity.this) / 3;
											imageLoader.displayImage(
													jsonArray_zizhi.get(i)
															.toString(),
													imageView, options);
											daStrings4.add(jsonArray_zizhi.get(i).toString());
											imageView
													.setOnClickListener(new OnClickListener() {
														@Override
														public void onClick(
																View v) {
															// The tag read here becomes "pos", so PhotoActivity
															// opens on the tapped certificate within the whole
															// list.
															int pos = (int) v
																	.getTag();
															Intent intent = new Intent(
																	MapDetailsActivity.this,
																	PhotoActivity.class);
															intent.putExtra(
																	"pos", pos);
															intent.putExtra(
																	"count",
																	daStrings4
																			.size());
															intent.putStringArrayListExtra(
																	"url",
																	daStrings4);
															intent.putExtra(
																	"type", 1);
															startActivity(intent);
														}
													});
											// 从模板布局中取出图片，再加入资质证书容器
											mLinearLayout.removeAllViews();
											liLayout_zizhi.addView(imageView);

										}
									}
									// status 1 shows the deposit as unpaid; every other value,
									// including a missing one read as 0, shows it as paid.
									if (jsonObject.optInt("status") == 1) {
										text_money.setText("未交保证金");
									} else {
										text_money.setText("已交保证金");
									}
									text_count.setText("接单数："
											+ jsonObject.optString("ordercount"));
									// The comment count is wrapped in parentheses, so "12" shows
									// as (12).
									text_pinglun_count.setText(String.format(
											"(%s)",
											jsonObject.optString("commentcount")));
									// A one-character score, or a whole number written with
									// zeros after the point such as 3.0, is taken as a whole
									// number from 0 to 5: that many heixing icons, with the rest
									// set to baixing. Other single digits match no branch and
									// leave the icons unchanged.
									if (jsonObject.optString("score").length() == 1
											|| jsonObject.optString("score").matches("\\d\\.0+")) {
										// The string goes through Double.parseDouble before the
										// cast so that "3.0" becomes 3, giving three heixing and
										// two baixing icons.
										int a = (int) Double.parseDouble(jsonObject
												.optString("score"));
										if (a == 0) {
											icon1.setImageResource(R.drawable.baixing);
											icon2.setImageResource(R.drawable.baixing);
											icon3.setImageResource(R.drawable.baixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a == 1) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.baixing);
											icon3.setImageResource(R.drawable.baixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a == 2) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.baixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a == 3) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.heixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a == 4) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.heixing);
											icon4.setImageResource(R.drawable.heixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a == 5) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.heixing);
											icon4.setImageResource(R.drawable.heixing);
											icon5.setImageResource(R.drawable.heixing);
										}
									} else {
										// Fractional scores get a banxing half star in the partly
										// filled slot: "4.5" parses to 4.5, falls in the 4-to-5
										// range, and shows four heixing icons and a banxing fifth.
										// A score above 5 or not a number falls in no range and
										// leaves the icons as they were.
										double a = jsonObject
												.optDouble("score", 0);
										if (a > 0 && a < 1) {
											icon1.setImageResource(R.drawable.banxing);
											icon2.setImageResource(R.drawable.baixing);
											icon3.setImageResource(R.drawable.baixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a > 1 && a < 2) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.banxing);
											icon3.setImageResource(R.drawable.baixing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a > 2 && a < 3) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.banxing);
											icon4.setImageResource(R.drawable.baixing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a > 3 && a < 4) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.heixing);
											icon4.setImageResource(R.drawable.banxing);
											icon5.setImageResource(R.drawable.baixing);
										}
										if (a > 4 && a < 5) {
											icon1.setImageResource(R.drawable.heixing);
											icon2.setImageResource(R.drawable.heixing);
											icon3.setImageResource(R.drawable.heixing);
											icon4.setImageResource(R.drawable.heixing);
											icon5.setImageResource(R.drawable.banxing);
										}

									}
									// The score text is shown exactly as received, whichever icon
									// branch ran.
									text_pinglun_score.setText(jsonObject
											.optString("score"));
								}

							} else {
								// When res is not 1, the server's msg is shown as a toast and no
								// view is filled.
								ToastUtil.show(MapDetailsActivity.this,
										jsonObject.optString("msg"));
							}
							// The dialog is dismissed whether res is 1 or not. A body that is not
							// JSON dismisses it in the catch below.
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
						
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
					
						// A network or HTTP failure only dismisses the dialog; the page keeps its
						// inflated placeholders and no message is shown.
						dialog.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> daMap = new HashMap<String, String>();
				daMap.put("id", id + "");
				return daMap;
			}

		};
		// 设置标签
		request.setTag("zaixianmapdetails");
		// 加载到请求队列中
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Shows the loading dialog first, then builds the scroll view's parts in load, then gives the
	 * header a 16:9 height.
	 */
	private void initView() {
		dialog = new CustomProgressDialog(MapDetailsActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		load();
		scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.map_scrollview);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		int mScreenWidth = metrics.widthPixels;
		// The header is the full screen width with a 16:9 height: 1080 pixels wide gives 1080 / 16
		// * 9 = 607.5, cast to 607.
		LayoutParams params = new LayoutParams(mScreenWidth,
				(int) (((float) mScreenWidth / 16) * 9));
		scrollViewEx.setHeaderLayoutParams(params);

	}

	/**
	 * Inflates the head, zoom and content layouts, binds every view field from them, sets the
	 * click handlers and hands the three views to the pull-to-zoom scroll view.
	 */
	private void load() {
		// Looked up locally because the field of the same name is assigned only after load returns
		// to initView.
		final PullToZoomScrollViewEx scrollViewEx = (PullToZoomScrollViewEx) findViewById(R.id.map_scrollview);
		View headview = LayoutInflater.from(this).inflate(
				R.layout.map_headview, null);
		// The back arrow and the view-comments text use the activity's own onClick below and
		// switch on their view ids.
		left = (ImageView) headview.findViewById(R.id.mapdetails_Left1);
		left.setOnClickListener(this);
		text_name = (TextView) headview.findViewById(R.id.map_details_name);
		text_age = (TextView) headview.findViewById(R.id.map_details_age);
		text_work_age = (TextView) headview
				.findViewById(R.id.map_details_gongling);
		text_renzheng = (TextView) headview
				.findViewById(R.id.map_details_renzheng);
		text_money = (TextView) headview
				.findViewById(R.id.map_details_baozhengjin);
		touxiang = (CircleImageView) headview
				.findViewById(R.id.circle_touxiang_01);

		View zoomview = LayoutInflater.from(this).inflate(
				R.layout.map_zoomview, null);
		View contentview = LayoutInflater.from(this).inflate(
				R.layout.map_contentview, null);
		text_count = (TextView) contentview
				.findViewById(R.id.map_details_jiedanshu);
		icon1 = (ImageView) contentview.findViewById(R.id.mapdetails_bean_cb1);
		icon2 = (ImageView) contentview.findViewById(R.id.mapdetails_bean_cb2);
		icon3 = (ImageView) contentview.findViewById(R.id.mapdetails_bean_cb3);
		icon4 = (ImageView) contentview.findViewById(R.id.mapdetails_bean_cb4);
		icon5 = (ImageView) contentview.findViewById(R.id.mapdetails_bean_cb5);
		icon_front = (ImageView) contentview.findViewById(R.id.id_front);
		icon_back = (ImageView) contentview.findViewById(R.id.id_back);
		text_pinglun_score = (TextView) contentview
				.findViewById(R.id.mapdetails_bean_cb6);
		text_pinglun_count = (TextView) contentview
				.findViewById(R.id.map_details_pingluncount);
		progressBar = (ProgressBar) contentview
				.findViewById(R.id.map_small_prog);
		text_chakan = (TextView) contentview
				.findViewById(R.id.map_details_chakan_pinglun);
		liLayout_zizhi = (LinearLayout) contentview
				.findViewById(R.id.gerenmap_zizhizhengshu);
		// The avatar fades from 0.3 to full opacity over 100 ms and opens PhotoActivity only when
		// that fade ends; before the profile reply arrives, daStrings3 is empty and count is 0.
		touxiang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
						"alpha", 0.3f, 1f);
				animator1.setDuration(100);
				animator1.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						Intent intent = new Intent(MapDetailsActivity.this,
								PhotoActivity.class);
						intent.putExtra("pos", 0);
						intent.putExtra("count", daStrings3.size());
						intent.putStringArrayListExtra("url", daStrings3);
						intent.putExtra("type", 1);
						startActivity(intent);
					}

				});

				animator1.start();
			}
		});
		// The ID front and back use the same fade-then-open pattern, each with its own one-URL
		// list.
		icon_front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
						"alpha", 0.3f, 1f);
				animator1.setDuration(100);
				animator1.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						Intent intent = new Intent(MapDetailsActivity.this,
								PhotoActivity.class);
						intent.putExtra("pos", 0);
						intent.putExtra("count", daStrings1.size());
						intent.putStringArrayListExtra("url", daStrings1);
						intent.putExtra("type", 1);
						startActivity(intent);
					}

				});

				animator1.start();
			}
		});
		icon_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
						"alpha", 0.3f, 1f);
				animator1.setDuration(100);
				animator1.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						Intent intent = new Intent(MapDetailsActivity.this,
								PhotoActivity.class);
						intent.putExtra("pos", 0);
						intent.putExtra("count", daStrings2.size());
						intent.putStringArrayListExtra("url", daStrings2);
						intent.putExtra("type", 1);
						startActivity(intent);
					}

				});

				animator1.start();
			}
		});
		text_chakan.setOnClickListener(this);
		listViewForScrollView = (ListViewForScrollView) contentview
				.findViewById(R.id.mapdetails_listview);
		// The adapter is not attached here; volley_other sets it on the list after each page that
		// brings comments.
		adapter = new PingLunAdapter(MapDetailsActivity.this);

		// The header, zoom and content views must be assigned before the fields bound above are
		// used, since they live only in these inflated views.
		scrollViewEx.setHeaderView(headview);
		scrollViewEx.setZoomView(zoomview);
		scrollViewEx.setScrollContentView(contentview);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.mapdetails_Left1:
			final ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1f);
			animator1.setDuration(100);
			animator1.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Leaves the page once the back arrow's fade completes.
					MapDetailsActivity.this.finish();
				}

			});

			animator1.start();

			break;
		case R.id.map_details_chakan_pinglun:
			final ObjectAnimator animator11 = ObjectAnimator.ofFloat(v,
					"alpha", 0.3f, 1f);
			animator11.setDuration(100);
			animator11.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The spinner replaces the text while loading, and pn is raised before the
					// request so that getParams sends the next page number.
					progressBar.setVisibility(View.VISIBLE);
					text_chakan.setVisibility(View.GONE);
					pn+=1;
					volley_other();
				}

			});

			animator11.start();

			break;
		}
	}
	/**
	 * Comment page number, starting at 1 for the request made in onCreate; each view-comments tap
	 * raises it by one.
	 */
	private int pn=1;
	/**
	 * Comment page size: every request asks for five comments.
	 */
	private int ps=5;

	/**
	 * Posts engineer id, page size and page number, and appends the returned comments to the
	 * adapter. Each reply or network failure hides the spinner and shows the view-comments text
	 * again.
	 */
	private void volley_other() {
		StringRequest request = new StringRequest(Method.POST,
				"http://api.example/json/service/comment/list.aspx", new Listener<String>() {
					@Override
					public void onResponse(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							int res = jsonObject.optInt("res");
							if (res == 1) {
								JSONArray jsonArray_dengluList = jsonObject
										.optJSONArray("elements");
								if (jsonArray_dengluList != null
										&& jsonArray_dengluList.length() > 0) {
									for (int i = 0; i < jsonArray_dengluList
											.length(); i++) {
										JSONObject jsonObject_diandeng = jsonArray_dengluList
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setContent(jsonObject_diandeng
												.optString("contents"));
										info.setTime(jsonObject_diandeng
												.optString("date"));
										String score = jsonObject_diandeng
												.optString("score");
										// Only the first character of a comment's score is kept as
										// its count: "4.5" becomes "4", and an empty score becomes
										// "0".
										info.setCount(score.isEmpty() ? "0"
												: score.substring(0, 1));
										info.setTitle(jsonObject_diandeng
												.optString("nickname"));
										info.setId(jsonObject_diandeng.optInt("id"));
										// addData appends, so each page adds to the comments
										// already listed rather than replacing them.
										adapter.addData(info);
									}
									adapter.notifyDataSetChanged();
									// The adapter is set on the list after every page that brings
									// comments, not just the first.
									listViewForScrollView.setAdapter(adapter);
								} else if (jsonArray_dengluList != null) {
									// An empty but present elements array changes the text to "no
									// comments yet"; a missing array leaves the text unchanged.
									text_chakan.setText("暂无评论");
								}
								

							} else {
								ToastUtil.show(MapDetailsActivity.this,
										jsonObject.optString("msg"));
							}
							// Runs whether res is 1 or not, so the text is tappable again for the
							// next page.
							progressBar.setVisibility(View.GONE);
							text_chakan.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						progressBar.setVisibility(View.GONE);
						text_chakan.setVisibility(View.VISIBLE);
						// The failed page is asked for again on the next tap.
						pn -= 1;
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// ps and pn are read when Volley builds the body, so the pn value raised before
				// the call is the one sent.
				Map<String, String> daHashMap=new HashMap<String, String>();
				daHashMap.put("engineerid", id+"");
				daHashMap.put("ps", ps+"");
				daHashMap.put("pn", pn+"");
				return daHashMap;
			}

		};
		// 设置标签
		request.setTag("engir");
		// 加载到请求队列中
		MyApplication.getHttpQueue().add(request);
	}
}
