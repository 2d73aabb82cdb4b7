/*
 * Home screen fragment with a title bar and a two-page ViewPager hosting SerFragment and
 * UserFragment. The left text shows a city name. It first comes from a repeating AMap location
 * request that stops at its first successful fix, and later from "CitySelect" broadcasts; either
 * way the name is sent to the server and the returned city id is stored. The right icon opens the
 * message center and carries a BadgeView. The badge count is kept in UserManager and changed by
 * "msgcount" and "msgcountks" broadcasts. volley_msg copies the member's profile into UserManager,
 * and the stored AliPayNo value picks the initial tab.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.quanbangkeji.CitySelectActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.XiaoXiCenterActivity;
import com.example.util.LogUtils;
import com.example.util.UserManager;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShouYeFragment extends Fragment implements View.OnClickListener,
AMapLocationListener{

	private TextView left;
	private ImageView right;
	private TextView book_par_text;
	private TextView book_ser_text;
	private ViewPager viewPager;
	private FragmentPagerAdapter adapter;
	private List<Fragment> daList;
	/**
	 * Created in initView and destroyed in onDestroy.
	 */
	public AMapLocationClient aMapLocationClient;
	public AMapLocationClientOption aMapLocationClientOption;
	private CitySelectReceiver receiver;
	/**
	 * City name from the last location fix, sent to volley_code.
	 */
	private String city;
	/**
	 * Full address from the location fix, built from city, district, street and number, and passed
	 * to the city picker; it stays null until a fix arrives.
	 */
	private String city1;
	BadgeView badgeView;
	@Override
	@TargetApi(19)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.book_layout, container, false);
		// Created before initView, which attaches it to the right icon when a stored count exists.
		badgeView = new BadgeView(getActivity());
		// The receiver reads the stored message count when it is constructed. It is registered
		// once per view creation and unregistered in onDestroyView, so the two calls stay paired.
		receiver = new CitySelectReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("CitySelect");
		filter.addAction("msgcount");
		filter.addAction("msgcountks");
		getActivity().registerReceiver(receiver, filter);
		initView(view);
		// Sent after initView, so the tab chosen there uses an AliPayNo stored earlier, not the
		// one from this response.
		volley_msg();
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
	
	/**
	 * Fetches the member's profile and caches its fields in UserManager; network errors and res
	 * values other than 1 leave the cache unchanged.
	 */
	private void volley_msg() {
		final String memberid = UserManager.getInstance().getAccountId(getActivity());
		StringRequest masgcountreStringRequest = new StringRequest(Method.POST, "http://www.api.example/json/user/info.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "获取个人信息的接口的结果"+response);
						try {
							JSONObject daObject = new JSONObject(response);
							if (daObject.optInt("res") == 1) {
								UserManager.getInstance().setInvitationCode(
										getActivity(),
										daObject.optString("invitecode"));
								UserManager.getInstance().setAddress(
										getActivity(),
										daObject.optString("address"));
								UserManager.getInstance().setHeadUrl(
										getActivity(), daObject.optString("face"));
								UserManager.getInstance().setNickName(
										getActivity(),
										daObject.optString("nickname"));
								UserManager.getInstance().setPhone(getActivity(),
										daObject.optString("mobile"));
								// realname, status and type are stored only when non-empty, so an
								// empty value keeps whatever was cached before.
								if (!TextUtils.isEmpty(daObject.optString("realname"))) {
									UserManager.getInstance().setReilly(
											getActivity(), daObject.optString("realname"));
								}
								if (!TextUtils.isEmpty(daObject.optString("status"))) {
									// Any non-empty status stores the fixed value "2", which
									// initView reads to open tab 0.
									UserManager.getInstance().setAliPayNo(getActivity(), "2");
								}
								if (!TextUtils.isEmpty(daObject.optString("type"))) {
									UserManager.getInstance().setMsex(getActivity(), daObject.optString("type"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> daMap = new HashMap<String, String>();
				daMap.put("memberid", memberid);
				return daMap;
			};

		};
		masgcountreStringRequest.setTag("gerenxinxi2");
		MyApplication.getHttpQueue().add(masgcountreStringRequest);
	}

	private void initView(View view) {
		// onCreateView can run again on the same fragment instance, so a client left from a
		// previous view is destroyed before it is replaced.
		if (aMapLocationClient != null) {
			aMapLocationClient.onDestroy();
		}
		aMapLocationClient = new AMapLocationClient(getActivity());
		aMapLocationClient.setLocationListener(this);
		aMapLocationClientOption = new AMapLocationClientOption();
		aMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Repeating mode with a 2000 ms interval keeps requesting fixes every two seconds until
		// onLocationChanged receives error code 0 and stops the client.
		aMapLocationClientOption.setOnceLocation(false);
		aMapLocationClientOption.setWifiActiveScan(true);
		aMapLocationClientOption.setMockEnable(false);
		aMapLocationClientOption.setInterval(2000);
		aMapLocationClient.setLocationOption(aMapLocationClientOption);
		aMapLocationClient.startLocation();
		left = (TextView) view.findViewById(R.id.left);
		right = (ImageView) view.findViewById(R.id.right);
		// The badge is attached only for a stored, non-empty count other than "0", and that value
		// must be a decimal integer for parseInt.
		if (!TextUtils.isEmpty(UserManager.getInstance().getMsgCount(getActivity()))
				&& !UserManager.getInstance().getMsgCount(getActivity()).equals("0")) {
			badgeView.setTargetView(right);
			badgeView.setBadgeCount(Integer.parseInt(UserManager.getInstance().getMsgCount(getActivity())));
			badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
			badgeView.setBadgeMargin(18, 0, 0, 0);
		} 
		book_par_text = (TextView) view.findViewById(R.id.book_text_par);
		book_ser_text = (TextView) view.findViewById(R.id.book_text_ser);
		book_par_text.setOnClickListener(this);
		book_ser_text.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		daList = new ArrayList<Fragment>();
		daList.add(new SerFragment());
		daList.add(new UserFragment());
		viewPager = (ViewPager) view.findViewById(R.id.book_viewpager);
		// The pages are fixed: index 0 is SerFragment and index 1 is UserFragment, matching the
		// two tab texts.
		adapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return daList.size();
			}

			@Override
			public Fragment getItem(int arg0) {
				return daList.get(arg0);
			}
		};
		viewPager.setAdapter(adapter);
		// Keeps both pages in memory so switching tabs does not recreate their views.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Swiping goes through select, so the tab highlight and the stored selection
				// follow the visible page.
				viewPager.setCurrentItem(arg0);
				resback();
				select(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		// Initial tab: a stored AliPayNo of "2" opens tab 0, and any other value, including an
		// empty one, opens tab 1.
		if (!TextUtils.isEmpty(UserManager.getInstance().getAliPayNo(getActivity()))
				&& UserManager.getInstance().getAliPayNo(getActivity()).equals("2")) {
			select(0);
		} else {
			select(1);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.book_text_par:
			select(0);
			break;
		case R.id.book_text_ser:
			select(1);
			break;
		case R.id.left:
			// The tapped view fades from 0.3 to full alpha over 200 ms, and the next screen opens
			// only when the animation ends.
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator2.setDuration(200);
			animator2.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Request code 87; city1 carries the GPS address, or null before any fix.
					startActivityForResult(new Intent(getActivity(),
								CitySelectActivity.class).putExtra("cityname", city1), 87);
				}
			});
			animator2.start();
			break;
		case R.id.right:
			ObjectAnimator animator21 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator21.setDuration(200);
			animator21.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(getActivity(), XiaoXiCenterActivity.class));
				}
			});
			animator21.start();
			break;

		default:
			break;
		}
	}

	/**
	 * Clears both highlights, marks tab i and stores its key (0 gives "user", 1 gives "person"),
	 * then moves the pager; any other value only moves the pager.
	 */
	private void select(int i) {
		resback();
		switch (i) {
		case 0:
			UserManager.getInstance().setSelect(getActivity(), "user");
			book_par_text.setBackgroundResource(R.drawable.baikuang6);
			book_par_text.setTextColor(getResources().getColor(R.color.title_bar_back));
			break;
		case 1:
			UserManager.getInstance().setSelect(getActivity(), "person");
			book_ser_text.setBackgroundResource(R.drawable.baikuang6);
			book_ser_text.setTextColor(getResources().getColor(R.color.title_bar_back));
			break;
		default:
			break;
		}
		viewPager.setCurrentItem(i);
	}

	/**
	 * Resets both tab texts to a transparent background and white text before one of them is
	 * highlighted.
	 */
	private void resback() {
		book_par_text.setBackgroundColor(getResources().getColor(R.color.tra));
		book_ser_text.setBackgroundColor(getResources().getColor(R.color.tra));
		book_par_text.setTextColor(getResources().getColor(R.color.white));
		book_ser_text.setTextColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public void onDestroy() {
		// Releases the location client created in initView.
		aMapLocationClient.onDestroy();
		super.onDestroy();
	}
	
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		if (arg0 != null) {
			// Error code 0 marks a successful fix; any other code is logged and the client keeps
			// retrying at its interval.
			if (arg0.getErrorCode() == 0) {
				// Stopping here means only the first successful fix of each started client updates
				// the city, coordinates and city id.
				aMapLocationClient.stopLocation();
				city = arg0.getCity();
				city1 = arg0.getCity() + arg0.getDistrict() + arg0.getStreet() + arg0.getStreetNum();
				UserManager.getInstance().setLatitude(getActivity(), arg0.getLatitude() + "");
				UserManager.getInstance().setLongitude(getActivity(), arg0.getLongitude()+ "");
				volley_code(city);
				left.setText(arg0.getCity());
			} else {
				LogUtils.e("AmapError", "location Error, ErrCode:"
						+ arg0.getErrorCode() + ", errInfo:"
						+ arg0.getErrorInfo());
			}
		}
	}
	
	/**
	 * Posts a city name and stores the returned cityid when res is 1; errors are ignored, so the
	 * previous city id remains.
	 */
	private void volley_code(final String city) {
		StringRequest datringRequest = new StringRequest(Method.POST, "http://www.api.example/json/area/check.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "我获取的城市code值的结果" + response);
						try {
							JSONObject daobject = new JSONObject(response);
							if (daobject.optInt("res") == 1) {
								String code = daobject.optString("cityid");
								UserManager.getInstance().setCityId(getActivity(), code);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
			@Override
			protected java.util.Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> daMap = new HashMap<String, String>();
				daMap.put("cityname", city);
				return daMap;
			};
		};
		datringRequest.setTag("next111");
		MyApplication.getHttpQueue().add(datringRequest);
	}
	
	private class CitySelectReceiver extends BroadcastReceiver{
		/**
		 * Seeded once from the stored count when the receiver is created, with an empty value read
		 * as 0; after that it tracks increments and resets locally.
		 */
		int i = Integer.parseInt(!TextUtils.isEmpty(UserManager.getInstance().getMsgCount(getActivity()))
				? UserManager.getInstance().getMsgCount(getActivity()) : "0");
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("CitySelect")) {
				// A picked city updates the label and the city id but not city1, which keeps the
				// GPS address.
				String city = intent.getStringExtra("lowcity");
				volley_code(city);
				left.setText(city);
			} else if (intent.getAction().equals("msgcount")) {
				// Each msgcount broadcast adds one, so a stored "3" becomes "4", and the badge is
				// redrawn by parsing the stored string back.
				i ++;
				UserManager.getInstance().SetMsgCount(getActivity(), String.valueOf(i));
				// Badge changes are posted to the right icon's message queue, so they run on the
				// UI thread after the current message.
				right.post(new Runnable() {
					@Override
					public void run() {
						badgeView.setTargetView(right);
						badgeView.setBadgeCount(Integer.parseInt(UserManager.getInstance().getMsgCount(getActivity())));
						badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
						badgeView.setBadgeMargin(18, 0, 0, 0);
					}
				});
			} else if (intent.getAction().equals("msgcountks")) {
				// A reset stores an empty string rather than "0"; initView treats both the same
				// and shows no badge.
				i = 0;
				UserManager.getInstance().SetMsgCount(getActivity(), "");
				right.post(new Runnable() {
					@Override
					public void run() {
						// The badge view is hidden instead of being given a zero count.
						badgeView.setVisibility(View.GONE);
					}
				});
			}
		}
	}


}
