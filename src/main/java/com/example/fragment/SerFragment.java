/*
 * Runs a home screen made of a banner carousel, a message line that changes every minute, a paged
 * product grid and a row of tiles that open other screens. onCreateView registers a receiver for
 * message-count broadcasts, wires the views, then sends the banner and message requests; the
 * product request is chained behind the banner request. A parsed product response fills the grid
 * adapter, posts message 100 to close the pull indicators and plays a shrink-then-grow pulse. The
 * fields pn and ps hold the paging state shared by the pull listeners and the product request, and
 * the handler's self-rescheduling message 99 drives the message rotation until onDestroyView
 * removes it.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter1;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.lunbo.ADInfo;
import com.example.lunbo.CycleViewPager;
import com.example.lunbo.ViewFactory;
import com.example.quanbangkeji.ErShouActivity;
import com.example.quanbangkeji.GongChengJieBaoActivity;
import com.example.quanbangkeji.MapActivity;
import com.example.quanbangkeji.PeiJianActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.RmenTuiJianActivity;
import com.example.quanbangkeji.SerJieBaoActivity;
import com.example.quanbangkeji.SerYeWuActivity;
import com.example.quanbangkeji.ShangChengActivity;
import com.example.quanbangkeji.ShangPinDetailsActivity;
import com.example.quanbangkeji.YaoQingYouLiActivity;
import com.example.quanbangkeji.YeWuActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ClickLinearLayout;
import com.example.view.ClickLinearLayout.OnClickListener;
import com.example.view.MarQueeTextView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;
import com.example.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ClickLinearLayout's own OnClickListener, so onClick receives taps from the nine tiles
 * that initView registers with setClickListener(this).
 */
public class SerFragment extends Fragment implements OnClickListener {
	/**
	 * Each tile is matched by its view id in onClick; tab_faxian also carries the unread badge.
	 */
	private ClickLinearLayout tab_jiebao, tab_gongcheng, tab_chanpin,
			tab_gongchengshi, tab_zhuangji, tab_faxian, tab_ershou,
			tab_yaoqing, rmen;
	private CycleViewPager cycleViewPager;
	private MyGridView myGridView;
	private LinearLayout big_linear;
	private MarQueeTextView marQueeTextView;
	private GridViewAdapter1 adapter;

	private PullToRefreshView mPullToRefreshView;

	/**
	 * Banner entries, cleared and refilled on each banner response that has a positive count.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Image views built from infos by initialize, with one extra wrap-around view at each end, so
	 * it always holds two more entries than infos.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Stays null until a message response has elements; each such response replaces the whole
	 * list.
	 */
	private List<String> messages;
	/**
	 * Position in messages shown by the marquee; it is not reset when a new list arrives.
	 */
	private int index = 0;
	private CitySelectReceiver receiver;
	BadgeView badgeView;

	/**
	 * pn is the 1-based page number and ps the page size; getParams in volley_tuijian sends both.
	 */
	private int pn = 1, ps = 10;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// Both refresh indicators are closed on message 100, whichever one the user pulled, once
		// the product page has been parsed or its request has failed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete(adapter.getCount() - 1);
			}
			// Advances the marquee once a minute and reschedules itself. The modulo keeps index in
			// range when a shorter list arrives: index 4 with a new list of 3 becomes 5 % 3 = 2.
			// Message 99 is only scheduled after messages has at least one entry, so size() is
			// never zero here.
			if (msg.what == 99) {
				index++;
				index = index % messages.size();
				marQueeTextView.setText(messages.get(index));
				handler.sendEmptyMessageDelayed(99, 60 * 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ser_fragment_layout, container,
				false);
		// Created before initView because initView may attach it to tab_faxian when a stored count
		// exists.
		badgeView = new BadgeView(getActivity());
		receiver = new CitySelectReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("msgcount");
		intentFilter.addAction("msgcountks");
		// Registered with the activity on each view creation and unregistered in onDestroyView, so
		// the two calls stay paired.
		getActivity().registerReceiver(receiver, intentFilter);
		initView(view);
		// The product grid is not requested here; it starts from the banner callbacks.
		volley_lunbo();
		volley_message();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
		// Cancels only requests tagged "message"; the banner and product requests use other tags.
		MyApplication.getHttpQueue().cancelAll("message");
		// Stops the rotation loop, which would otherwise keep reposting itself.
		handler.removeMessages(99);
	}

	private void volley_message() {
		// Read once here and captured by getParams below.
		final String memberid = UserManager.getInstance().getAccountId(
				getActivity());

		StringRequest request = new StringRequest(Method.POST,
				"http://www.service.example/json/user/message/list.aspx",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "首页推荐消息的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							// Any other result leaves the marquee text and rotation as they were.
							if (object.optInt("res") == 1
									&& object.optInt("count") > 0) {
								JSONArray array = object
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									messages = new ArrayList<String>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										messages.add(object2.optString("msg"));
										// Shows the first message at once; the rotation then moves
										// on from the current index a minute later.
										marQueeTextView.setText(messages
												.get(0));

									}
									// Clearing pending 99 messages first keeps a second response
									// from starting a second parallel rotation loop.
									handler.removeMessages(99);
									handler.sendEmptyMessageDelayed(99,
											60 * 1000);

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				map.put("typeid", 3 + "");
				return map;
			}
		};
		request.setTag("message");
		MyApplication.getHttpQueue().add(request);
	}

	private void volley_tuijian() {

		StringRequest request = new StringRequest(Method.POST,
				"http://www.service.example/json/product/list.aspx",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "首页推荐的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							// Items are appended to the current adapter: after a header pull it is
							// a fresh empty adapter, after a footer pull it still holds the
							// earlier pages.
							if (object.optInt("res") == 1
									&& object.optInt("count") > 0) {

								JSONArray array = object
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {

									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setIcon(object2
												.optString("iconimgurl"));
										userInfo.setTitle(object2
												.optString("name"));
										userInfo.setId(object2.optInt("id"));
										adapter.addData(userInfo);
									}
									adapter.notifyDataSetChanged();
									// Binding here is what makes the adapter created by a header
									// pull visible in the grid.
									myGridView.setAdapter(adapter);
								}

							} else if (object.optInt("res") == 1
									&& object.optInt("count") == 0) {
								adapter.notifyDataSetChanged();
								ToastUtil.show(getActivity(), "数据加载完毕");
							}
							// Sent for every response that parses, including res values other than
							// 1, followed by the pulse animation.
							handler.sendEmptyMessage(100);
							AnimatorInit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the indicators are closed; no pulse is played.
						handler.sendEmptyMessage(100);
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();

				// getParams reads the fields as they are when the body is built: after two footer
				// pulls from page 1, pn is 3 and the request asks for page 3 with 10 items.
				map.put("isrecommend", "false");
				map.put("pn", pn + "");
				map.put("ps", ps + "");
				return map;
			}
		};
		request.setTag("shouyetuijian");
		MyApplication.getHttpQueue().add(request);
	}

	private void volley_lunbo() {

		StringRequest request = new StringRequest(com.android.volley.Request.Method.POST,
				"http://www.service.example/json/ad/list.aspx",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "首页轮播图的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1
									&& object.optInt("count") > 0) {

								// Both lists are cleared because initialize appends to views;
								// without this each refresh would stack new slides on old ones.
								infos.clear();
								views.clear();
								JSONArray array = object
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {

									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										ADInfo adInfo = new ADInfo();
										adInfo.setUrl(object2
												.optString("imgurl"));
										adInfo.setTargetid(object2
												.optInt("targetid"));
										adInfo.setTargettype(object2
												.optInt("targettype"));
										adInfo.setType(object2
												.optString("jumpurl"));
										infos.add(adInfo);
									}
									// initialize reads the first and last entries, so it needs the
									// non-empty array checked above.
									initialize();
								}

							} else if (object.optInt("res") == 1
									&& object.optInt("count") == 0) {
								ToastUtil.show(getActivity(), "暂无图片");
							}
							// The product list is fetched after the banner response, whatever its
							// count, after bad JSON, or after a network error.
							volley_tuijian();
						} catch (JSONException e) {
							e.printStackTrace();
							volley_tuijian();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volley_tuijian();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The banner list is requested with no parameters.
				HashMap<String, String> map = new HashMap<String, String>();

				return map;
			}
		};
		request.setTag("shouyeicon");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView(View view) {
		tab_jiebao = (ClickLinearLayout) view.findViewById(R.id.ser_jiebao);
		tab_gongcheng = (ClickLinearLayout) view
				.findViewById(R.id.ser_gongcheng);
		marQueeTextView = (MarQueeTextView) view
				.findViewById(R.id.running_text_01);
		tab_chanpin = (ClickLinearLayout) view.findViewById(R.id.ser_chanpin);
		tab_gongchengshi = (ClickLinearLayout) view
				.findViewById(R.id.ser_gongchengshi);
		tab_zhuangji = (ClickLinearLayout) view.findViewById(R.id.ser_beiji);
		tab_faxian = (ClickLinearLayout) view.findViewById(R.id.ser_fanxian);
		tab_ershou = (ClickLinearLayout) view.findViewById(R.id.ser_ershou);
		tab_yaoqing = (ClickLinearLayout) view.findViewById(R.id.ser_yaoqing);
		big_linear = (LinearLayout) view.findViewById(R.id.ser_big_linear);
		mPullToRefreshView = (PullToRefreshView) view
                .findViewById(R.id.pull_to_refresh1);

		rmen = (ClickLinearLayout) view.findViewById(R.id.rmen);

		// The badge is shown only when a stored count exists and is not "0"; an empty stored value
		// means no unread messages.
		if (!TextUtils.isEmpty(UserManager.getInstance()
				.getMsgCount(getActivity()))
				&& !UserManager.getInstance().getMsgCount(getActivity())
						.equals("0")) {
			badgeView.setTargetView(tab_faxian);
			badgeView.setBadgeCount(Integer.parseInt(UserManager.getInstance()
					.getMsgCount(getActivity())));
			badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			badgeView.setBadgeMargin(-10, 0, 10, 0);
		}

		tab_jiebao.setClickListener(this);
		tab_gongcheng.setClickListener(this);
		tab_chanpin.setClickListener(this);
		tab_gongchengshi.setClickListener(this);
		tab_zhuangji.setClickListener(this);
		tab_faxian.setClickListener(this);
		tab_ershou.setClickListener(this);
		tab_yaoqing.setClickListener(this);
		rmen.setClickListener(this);

		// The carousel is a child fragment taken from the layout; initialize checks it for null.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.cy1);

		myGridView = (MyGridView) view.findViewById(R.id.mygrid1);

		myGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ShangPinDetailsActivity.class);

				// Passes the product id parsed from the product response as the "id" extra.
				intent.putExtra("id", adapter.getItem(position)
						.getId());

				startActivity(intent);
			}
		});

		// Created here but bound to the grid only when the first product page arrives.
		adapter = new GridViewAdapter1(getActivity());
		mPullToRefreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// A header pull starts again from page one with an empty adapter, while a
						// footer pull advances pn and appends up to ps items. Both restart from the
						// banner request.
						pn = 1;
						adapter = new GridViewAdapter1(getActivity());
						volley_lunbo();
					}
				});

		mPullToRefreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// pn is advanced before the request so getParams asks for the next page;
						// the banner is reloaded too.
						pn++;
						volley_lunbo();
					}
				});
		// Turns on the footer pull that drives paging.
		mPullToRefreshView.setFooter(true);
	}

	/**
	 * Builds the slide list with the last entry first and the first entry last: for banners A, B,
	 * C the views are C, A, B, C, A, which gives the cycle mode set below a neighbour on each side
	 * to wrap into. Needs infos to be non-empty.
	 */
	private void initialize() {
		views.add(ViewFactory.getImageView(getActivity(),
				infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(getActivity(), infos.get(i)
					.getUrl()));
		}
		views.add(ViewFactory
				.getImageView(getActivity(), infos.get(0).getUrl()));

		// 配置
		if (cycleViewPager != null) {
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			// 设置轮播时间
			cycleViewPager.setTime(8000);
			// 设置圆点指示图标组居中显示
			cycleViewPager.setIndicatorCenter();
		}
	}

	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
		}
	};

	/**
	 * Each tile id opens one activity; ser_fanxian, the id of tab_faxian, chooses by the stored
	 * select value: "user" opens SerYeWuActivity, "person" opens YeWuActivity, and any other value
	 * opens nothing.
	 */
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rmen:
			startActivity(new Intent(getActivity(), RmenTuiJianActivity.class));
			break;
		case R.id.ser_jiebao:
			startActivity(new Intent(getActivity(), SerJieBaoActivity.class));
			break;
		case R.id.ser_gongcheng:
			startActivity(new Intent(getActivity(),
					GongChengJieBaoActivity.class));
			break;
		case R.id.ser_chanpin:

			startActivity(new Intent(getActivity(), ShangChengActivity.class));

			break;
		case R.id.ser_gongchengshi:
			startActivity(new Intent(getActivity(), MapActivity.class));
			break;
		case R.id.ser_beiji:
			startActivity(new Intent(getActivity(), PeiJianActivity.class));
			break;
		case R.id.ser_yaoqing:
			startActivity(new Intent(getActivity(), YaoQingYouLiActivity.class));
			break;
		case R.id.ser_ershou:
			startActivity(new Intent(getActivity(), ErShouActivity.class));

			break;
		case R.id.ser_fanxian:

			if (UserManager.getInstance().getSelect(getActivity())
					.equals("user")) {
				startActivity(new Intent(getActivity(), SerYeWuActivity.class));
			} else if (UserManager.getInstance().getSelect(getActivity())
					.equals("person")) {
				startActivity(new Intent(getActivity(), YeWuActivity.class));
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Pulses big_linear after each parsed product response: it shrinks to 0.8 over 2000 ms, then
	 * the end listener grows it back to 1 over 1500 ms, 3.5 s in all. The listener can be added
	 * after start() because the end callback comes only after the 2000 ms run.
	 */
	private void AnimatorInit() {
		// 缩小动画 1-->0.8
		final PropertyValuesHolder scaleXUp = PropertyValuesHolder.ofFloat(
				"scaleX", 1f, 0.8f);
		final PropertyValuesHolder scaleYUp = PropertyValuesHolder.ofFloat(
				"scaleY", 1f, 0.8f);
		final Animator scaleUp = ObjectAnimator.ofPropertyValuesHolder(
				big_linear, scaleXUp, scaleYUp);
		scaleUp.setDuration(2000);
		scaleUp.start();
		scaleUp.setInterpolator(new LinearInterpolator());
		scaleUp.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// 放大动画 0.8-->1
				final PropertyValuesHolder scaleXDown = PropertyValuesHolder
						.ofFloat("scaleX", 0.8f, 1f);
				final PropertyValuesHolder scaleYDown = PropertyValuesHolder
						.ofFloat("scaleY", 0.8f, 1f);
				final Animator scaleDown = ObjectAnimator
						.ofPropertyValuesHolder(big_linear, scaleXDown,
								scaleYDown);
				scaleDown.setDuration(1500);
				scaleDown.setInterpolator(new LinearInterpolator());
				 scaleDown.start();
			}
		});

	}

	/**
	 * Keeps its own unread count, seeded once from the stored count when the receiver is built in
	 * onCreateView, with an empty value taken as 0. A "msgcount" broadcast adds one, stores it and
	 * redraws the badge; "msgcountks" resets to zero, stores an empty string and hides the badge.
	 */
	private class CitySelectReceiver extends BroadcastReceiver {
		int msgCount = Integer
				.parseInt(!TextUtils
						.isEmpty(UserManager.getInstance()
								.getMsgCount(getActivity())) ? UserManager
						.getInstance().getMsgCount(getActivity()) : "0");

		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("msgcount")) {
				msgCount++;
				UserManager.getInstance().SetMsgCount(getActivity(),
						String.valueOf(msgCount));
				// post queues the badge update on tab_faxian's message queue, and the badge count
				// is read back from the value just stored.
				tab_faxian.post(new Runnable() {
					@Override
					public void run() {
						badgeView.setTargetView(tab_faxian);
						badgeView.setBadgeCount(Integer
								.parseInt(UserManager.getInstance()
										.getMsgCount(getActivity())));
						badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						badgeView.setBadgeMargin(-10, 0, 10, 0);

					}
				});

			} else if (intent.getAction().equals("msgcountks")) {
				msgCount = 0;
				// Storing an empty string rather than "0" still works with initView and the
				// msgCount initializer, which both treat empty as zero.
				UserManager.getInstance().SetMsgCount(getActivity(), "");

				tab_faxian.post(new Runnable() {
					@Override
					public void run() {
						badgeView.setVisibility(View.GONE);
					}
				});
			}

		}
	}
}
