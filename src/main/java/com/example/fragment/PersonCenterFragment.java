/*
 * Shows the signed-in user's profile screen: a pull-to-zoom header with avatar, nickname, type and
 * deposit status, above a grid of rows that each open another screen or a hotline dialog.
 * onCreateView builds the views and starts volley_msg, which posts the account id to the user-info
 * endpoint, fills the header from the JSON reply and copies most fields into UserManager. The
 * profile is fetched again when a "flush" broadcast carries Result 1 or 2, or when onResume finds
 * the shown name differs from the stored nickname. The receiver is registered in onCreateView and
 * unregistered in onDestroy.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.pulltozoomview.PullToZoomScrollViewEx;
import com.example.quanbangkeji.BianJiActivity;
import com.example.quanbangkeji.JifenActivity;
import com.example.quanbangkeji.MyDingDanActivity;
import com.example.quanbangkeji.MyProjectActivity;
import com.example.quanbangkeji.MySecondHandActivity;
import com.example.quanbangkeji.MyTiWenActivity;
import com.example.quanbangkeji.PersonZiLiaoActivity;
import com.example.quanbangkeji.QianBaoActivity;
import com.example.quanbangkeji.QuanActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.SerYeWuActivity;
import com.example.quanbangkeji.ShareFriendActivity;
import com.example.quanbangkeji.SheZhiActivity;
import com.example.quanbangkeji.ShouCangActivity;
import com.example.quanbangkeji.ShouCangActivity1;
import com.example.quanbangkeji.YeWuActivity;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.MyDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人中心 */
public class PersonCenterFragment extends Fragment implements View.OnClickListener, MyDialog.CallBack1 {
	/**
	 * Receiver for the "flush" action; kept in a field so it can be unregistered later.
	 */
	private MyBroadCast broadCast;
	private PullToZoomScrollViewEx scrollView;
	private ImageView center_touxiang;
	private TextView center_name;
	private TextView center_geren;
	private TextView text_baoxian;
	private LinearLayout center_shoucang, center_qianbao, center_jifen,
			linear_dingdan, linear_tiwen,linear_ershoushang,linear_quan,
			linear_service, linear_gongcheng, linear_zhengshu,linear_share,
			linear_shezhi,linear_kefu;
	/**
	 * Last "Result" extra read from a "flush" broadcast, defaulting to 0; it is also used as the
	 * handler message code.
	 */
	private int result = 0;
	/**
	 * Hotline dialog, kept so the click callback can dismiss the same instance that showDialog
	 * opened.
	 */
	private MyDialog dialog2;
	/**
	 * Runs on the main thread. Message codes 1 and 2 both re-fetch the profile, and any other
	 * code, such as 0 or 99, matches no case and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				volley_msg();
				break;
			case 2:
				volley_msg();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Steps run in order: register the receiver, attach the header, zoom and content views,
		// size the header, then request the profile.
		View view = inflater.inflate(R.layout.person_fragment_layout, container,
				false);
		// If the view is created again, the earlier receiver is unregistered first so only one is
		// registered at a time.
		if (broadCast != null) {
			getActivity().unregisterReceiver(broadCast);
		}
		broadCast = new MyBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("flush");
		getActivity().registerReceiver(broadCast, intentFilter);
		loadViewForCode(view);
		initView(view);
		volley_msg();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Compares the shown name with the nickname that volley_msg stores in UserManager, so the
		// profile is fetched again only when the two differ.
		if (!center_name.getText().toString()
				.equals(UserManager.getInstance().getNickName(getActivity()))) {
			volley_msg();
		}
	}

	private void loadViewForCode(View view) {
		// This lookup goes into a local variable. initView later finds the same view by id and
		// stores it in the field.
		PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) view
				.findViewById(R.id.center_scroll);
		// The header, zoom and content layouts are inflated without a parent because the scroll
		// view attaches them through its setters at the end of this method.
		View headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_head_view, null, false);
		text_baoxian = (TextView) headView.findViewById(R.id.center_baoxian);
		center_geren = (TextView) headView.findViewById(R.id.center_geren);
		center_name = (TextView) headView
				.findViewById(R.id.center_name);
		center_touxiang = (ImageView) headView
				.findViewById(R.id.center_touxiang1);
		View zoomView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.profile_content_view, null, false);
		linear_gongcheng = (LinearLayout) contentView
				.findViewById(R.id.linear_gongcheng);
		linear_zhengshu = (LinearLayout) contentView
				.findViewById(R.id.linear_zhengshu);
		center_qianbao = (LinearLayout) contentView
				.findViewById(R.id.center_qianbao);
		center_shoucang = (LinearLayout) contentView
				.findViewById(R.id.center_shoucang);
		center_jifen = (LinearLayout) contentView
				.findViewById(R.id.center_jifen);
		linear_dingdan = (LinearLayout) contentView
				.findViewById(R.id.linear_dingdan);
		linear_tiwen = (LinearLayout) contentView
				.findViewById(R.id.linear_tiwen);
		linear_service = (LinearLayout) contentView
				.findViewById(R.id.linear_service);
		linear_ershoushang = (LinearLayout) contentView
				.findViewById(R.id.linear_ershoushang);
		linear_quan = (LinearLayout) contentView
				.findViewById(R.id.linear_quan);
		linear_share = (LinearLayout) contentView
				.findViewById(R.id.linear_share);
		linear_kefu = (LinearLayout) contentView
				.findViewById(R.id.linear_kefu);
		linear_shezhi = (LinearLayout) contentView
				.findViewById(R.id.linear_shezhi);
		// The certificate row and deposit label appear only when the stored AliPayNo value is
		// exactly "2". Empty or other values hide the row and make the label invisible, while it
		// still keeps its space.
		if (!TextUtils.isEmpty(UserManager.getInstance().getAliPayNo(
				getActivity()))
				&& UserManager.getInstance().getAliPayNo(getActivity())
						.equals("2")) {
			linear_zhengshu.setVisibility(View.VISIBLE);
			text_baoxian.setVisibility(View.VISIBLE);
		} else {
			linear_zhengshu.setVisibility(View.GONE);
			text_baoxian.setVisibility(View.INVISIBLE);
		}
		center_touxiang.setOnClickListener(this);
		center_qianbao.setOnClickListener(this);
		center_shoucang.setOnClickListener(this);
		center_jifen.setOnClickListener(this);
		linear_dingdan.setOnClickListener(this);
		linear_service.setOnClickListener(this);
		linear_gongcheng.setOnClickListener(this);
		linear_zhengshu.setOnClickListener(this);
		linear_ershoushang.setOnClickListener(this);
		linear_quan.setOnClickListener(this);
		linear_share.setOnClickListener(this);
		linear_kefu.setOnClickListener(this);
		linear_shezhi.setOnClickListener(this);
		linear_tiwen.setOnClickListener(this);
		// The header, zoom and content views are attached only after every listener is set.
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(broadCast);
	}

	private void volley_msg() {
		// The account id is read once when the request is built and captured for getParams.
		final String memberid = UserManager.getInstance().getAccountId(
				getActivity());
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.api.example/json/user/info.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						// The reply can arrive after the fragment has detached; without this
						// check, getActivity() calls below would receive null.
						if (getActivity() == null) {
							return;
						}
						LogUtils.e("response", "获取个人信息的接口的结果" + s);
						try {
							JSONObject object = new JSONObject(s);
							// optInt returns 0 when "res" is missing or not a number, so such
							// replies take the else branch and show "msg" as a toast.
							if (object.optInt("res") == 1) {
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								DisplayImageOptions options = MyApplication
										.defaultOptions();
								imageLoader.displayImage(
										object.optString("face"),
										center_touxiang, options);
							
								center_name.setText(object
										.optString("nickname"));
								// optString returns an empty string for a missing key, so an
								// absent or empty "type" shows the default label "(个人)".
								if (!TextUtils.isEmpty(object
										.optString("type"))) {
									center_geren
											.setText(object.optString("type"));
								} else {
									center_geren.setText("(个人)");
								}
								UserManager.getInstance().setInvitationCode(
										getActivity(),
										object.optString("invitecode"));
								UserManager.getInstance().setAddress(
										getActivity(),
										object.optString("address"));
								UserManager.getInstance().setHeadUrl(
										getActivity(),
										object.optString("face"));
								UserManager.getInstance().setNickName(
										getActivity(),
										object.optString("nickname"));
								UserManager.getInstance().setPhone(
										getActivity(),
										object.optString("mobile"));
								if (!TextUtils.isEmpty(object
										.optString("realname"))) {
									UserManager.getInstance().setReilly(
											getActivity(),
											object.optString("realname"));
								}
								// Only status "1" or "2" changes the deposit label and is stored.
								// Any other value leaves the label's earlier text in place.
								if (!TextUtils.isEmpty(object
										.optString("status"))
										&& object.optString("status").equals(
												"1")) {
									text_baoxian.setText("未缴纳保证金");
									UserManager.getInstance().setSignature(
											getActivity(),
											object.optString("status"));
								}
								if (!TextUtils.isEmpty(object
										.optString("status"))
										&& object.optString("status").equals(
												"2")) {
									text_baoxian.setText("已缴纳保证金");
									UserManager.getInstance().setSignature(
											getActivity(),
											object.optString("status"));
								}
								if (!TextUtils.isEmpty(object
										.optString("type"))) {
									UserManager.getInstance().setMsex(
											getActivity(),
											object.optString("type"));
								}
								if (!TextUtils.isEmpty(object
										.optString("ascore"))) {
									UserManager.getInstance()
											.setIsAuthentication(getActivity(),
													object.optString("ascore"));
								}
								if (!TextUtils.isEmpty(object
										.optString("sscore"))) {
									UserManager.getInstance().setRealName(
											getActivity(),
											object.optString("sscore"));
								}
								if (!TextUtils.isEmpty(object
										.optString("oscore"))) {
									UserManager.getInstance().setIDCardNo(
											getActivity(),
											object.optString("oscore"));
								}
							} else {
								ToastUtil.show(getActivity(),
										object.optString("msg"));
							}
							// Sent after both success and a "res" failure, but not after a parse
							// error.
							handler.sendEmptyMessage(99);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(), "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure only a toast is shown, and only while the fragment
						// is still attached.
						if (getActivity() != null) {
							ToastUtil.show(getActivity(), "网络请求失败");
						}
					}
				}) {
			@Override
			// 以post形式发送数据，需要重写得方法
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				LogUtils.e("sss", "memberid======" + memberid);
				return map;
			}
		};
		// The tag lets requests be cancelled as a group through the shared request queue.
		request.setTag("gerenxinxi");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView(View view) {
		scrollView = (PullToZoomScrollViewEx) view
				.findViewById(R.id.center_scroll);
		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);
		// The header is made full screen width with a height of 6/16 of that width. For example, a
		// width of 1080 px gives 1080 / 16 * 6 = 405 px. mScreenHeight is not used.
		int mScreenHeight = localDisplayMetrics.heightPixels;
		int mScreenWidth = localDisplayMetrics.widthPixels;
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (6.0F * (mScreenWidth / 16.0F)));
		scrollView.setHeaderLayoutParams(localObject);
		// Keeps the header shown and enables zoom without a parallax effect on the pull-to-zoom
		// view.
		scrollView.setHideHeader(false);
		scrollView.setParallax(false);
		scrollView.setZoomEnabled(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.center_shoucang:// 收藏
			// Favourites and services each open a different screen for the "user" and "person"
			// selections. Any other stored value opens nothing.
			if (UserManager.getInstance().getSelect(getActivity())
					.equals("user")) {
				startActivity(new Intent(getActivity(), ShouCangActivity1.class));
			}else if(UserManager.getInstance().getSelect(getActivity())
					.equals("person")){
				startActivity(new Intent(getActivity(), ShouCangActivity.class));
			}
			break;
		case R.id.center_qianbao:// //我的钱包
			startActivity(new Intent(getActivity(), QianBaoActivity.class));
			break;
		case R.id.center_jifen:// 我的积分
			startActivity(new Intent(getActivity(), JifenActivity.class));
			break;
		case R.id.linear_service:// 我的服务
			if (UserManager.getInstance().getSelect(getActivity()).equals("user")) {
				startActivity(new Intent(getActivity(), SerYeWuActivity.class));
			} else if (UserManager.getInstance().getSelect(getActivity()).equals("person")) {
				startActivity(new Intent(getActivity(), YeWuActivity.class));
			}
			break;
		case R.id.linear_dingdan:// 我的订单
			startActivity(new Intent(getActivity(), MyDingDanActivity.class));
			break;
		case R.id.linear_zhengshu:// 存证
			startActivity(new Intent(getActivity(), BianJiActivity.class));
			break;
		case R.id.linear_gongcheng:// 我发布的工程
			startActivity(new Intent(getActivity(), MyProjectActivity.class));
			break;
			case R.id.linear_ershoushang:// 二手商城
				startActivity(new Intent(getActivity(), MySecondHandActivity.class));
				break;
				case R.id.linear_tiwen:// 我的提问
					startActivity(new Intent(getActivity(), MyTiWenActivity.class));
					break;
			case R.id.linear_quan:// 恢复建筑圈
				startActivity(new Intent(getActivity(), QuanActivity.class));
				break;
		case R.id.linear_share:// 分享好友
			startActivity(new Intent(getActivity(), ShareFriendActivity.class));
			break;
		case R.id.linear_kefu:// 客服电话
			showDialog();
			break;
		case R.id.linear_shezhi:// 设置
			startActivity(new Intent(getActivity(), SheZhiActivity.class));
			break;
		case R.id.center_touxiang1://个人资料
			// The avatar fades in from 30% to full opacity over 200 ms, and the profile screen
			// opens only when the animation ends.
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The "jiaona" extra carries the header's type label, which is either the
					// server "type" value or "(个人)".
					startActivity(new Intent(getActivity(), PersonZiLiaoActivity.class).putExtra("jiaona",center_geren.getText().toString()));
				}
			});
			animator.start();
			break;

		default:
			break;
		}
	}

	private void showDialog() {
		// Dialog button clicks come back through click() because this fragment is passed as the
		// callback.
		dialog2 = new MyDialog(getActivity(), R.style.dialog_style, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.dialog_layout);
		Window window = dialog2.getWindow();
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Dialog width is the screen width minus the pixel value of 60 from Dip2px.dip2px. For
		// example, a 1080 px screen minus 180 px gives 900 px, and the height wraps the content.
		lp.width = d.getWidth() - Dip2px.dip2px(getActivity(), 60.0F);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		// The message and confirm labels are filled in after the dialog is shown, using views from
		// dialog_layout.
		dialog2.show();
		((TextView) dialog2.findViewById(R.id.message1)).setText("000-55501234");
		((TextView) dialog2.findViewById(R.id.dia_sure1)).setText("呼叫");

	}
	@Override
	public void click(View v) {
		switch (v.getId()) {
		case R.id.dia_cancle:
			dialog2.dismiss();
			break;
		case R.id.dia_sure1:
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + "000-55501234"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the dialer only when some app can handle the intent, so devices without a
			// dialer do nothing. The dialog is dismissed either way.
			if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
				startActivity(intent);
			}

			dialog2.dismiss();
			break;
		}
	}
	private class MyBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Turns a "flush" broadcast into a handler message. A missing "Result" extra gives 0,
			// which matches no handler case.
			if (intent.getAction().equals("flush")) {
				result = intent.getIntExtra("Result", 0);
				handler.sendEmptyMessage(result);
			}
		}
	}
}
