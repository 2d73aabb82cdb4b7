/*
 * Shows one second-hand listing whose numeric id comes from the launching Intent. onCreate binds
 * the title bar and views and shows a loading dialog. It then posts the id to the detail endpoint
 * through the shared Volley queue. On success the response fills the text fields and avatar and,
 * when images exist, builds a looping image carousel whose taps open PhotoActivity with the image
 * URLs. Every response path dismisses the dialog opened in initView. The title bar's right button
 * opens a ShareSDK share panel that links to the same id.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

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
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.view.CircleImageView;
import com.example.view.CustomProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The infos, views and daStrings fields are filled only by a successful detail response, and the
 * carousel and the image viewer read them.
 */
public class ErShouDetailsActivity extends BaseActivity
{
	private TitleBar titleBar;
	private CustomProgressDialog dialog;
	private int id;
	/**
	 * name and name1 both receive the listing name from the response.
	 */
	private TextView name,price,cishuo,didian,relname,phone,name1,canshu;
	private CircleImageView icon;

	// 轮播
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private CycleViewPager cycleViewPager;
	private ArrayList<String> daStrings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_shou_details);
		// A missing "id" extra falls back to 0, which is still sent to the server as "0".
		id = getIntent().getIntExtra("id", 0);
		initTitle();
		// initView must run before volley_details, because the response callbacks write into these
		// views and dismiss the dialog it creates.
		initView();
		volley_details();
	}

	// 请求二手列表详情
	private void volley_details()
	{
		// The response listener and error listener run on the main thread, so they update views
		// directly.
		StringRequest details = new StringRequest(
				Request.Method.POST,
				"http://api.example/json/secondhand/detail.aspx",
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						LogUtils.e("response", "二手列表详情的结果" + response);
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							// Only res == 1 counts as success; any other value shows the server's
							// "msg" text instead.
							if (jsonObject.optInt("res") == 1)
							{
								name.setText(jsonObject.optString("name"));
								name1.setText(jsonObject.optString("name"));
								canshu.setText(jsonObject.optString("des"));
								// For example, a price of "35" displays as "￥35".
								price.setText(String.format("￥%s", jsonObject.optString("price")));
								cishuo.setText(jsonObject.optString("viewcount") + "次");
								didian.setText(String.format("交易地点：%s", jsonObject.optString("tradeaddress")));
								relname.setText(jsonObject.optString("nickname"));
								phone.setText(jsonObject.optString("mobile"));
								ImageLoader imageLoader = ImageLoader.getInstance();
								DisplayImageOptions defaultOptions = MyApplication.defaultOptions();
								
								imageLoader
										.displayImage(jsonObject.optString("face"),icon, defaultOptions);
								JSONArray imglist = jsonObject.optJSONArray("imglist");
								// A null or empty imglist skips the carousel entirely, and
								// daStrings stays null.
								if (imglist != null && imglist.length() > 0) {
									for (int i = 0; i < imglist.length(); i++)
									{
										JSONObject count = imglist.optJSONObject(i);
											ADInfo info = new ADInfo();
											info.setUrl(count
													.optString("rawimgurl"));
											infos.add(info);
									}
									// initialize reads infos, so it runs only after every
									// rawimgurl has been added.
									initialize();
									// daStrings is a flat list of the same URLs in the same order
									// as infos, passed to PhotoActivity on a tap.
									daStrings = new ArrayList<String>();
									for(int j = 0; j < infos.size(); j++){
										daStrings.add(infos.get(j).getUrl());
									}
								}
							
								// The dialog is dismissed on success, on a non-1 result and on a
								// JSON parse failure, so it never stays open after a parsed or
								// failed reply.
								dialog.dismiss();
							} else
							{
								dialog.dismiss();
								ToastUtil.show(ErShouDetailsActivity.this, jsonObject.optString("msg"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							dialog.dismiss();
							ToastUtil.show(ErShouDetailsActivity.this, "加载失败");
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						dialog.dismiss();
						// Network failures show a long, centered toast built from the
						// shibai_layout view rather than a text message.
						Toast toast = new Toast(ErShouDetailsActivity.this);
						toast.setDuration(Toast.LENGTH_LONG);
						View inflate = LayoutInflater.from(ErShouDetailsActivity.this).inflate(
								R.layout.shibai_layout, null);
						toast.setView(inflate);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				// The only POST form field is the listing id, converted to a string.
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("id", id + "");
				return hashMap;
			}
		};
		// The "quyu" tag lets requests on the shared queue be found or cancelled by that tag.
		details.setTag("quyu");
		MyApplication.getHttpQueue().add(details);
	}

	private void initView()
	{
		// The loading dialog is shown before the request is built and is closed by the response
		// callbacks.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		// The carousel is a fragment already declared in the layout, looked up by its container
		// id.
		cycleViewPager = (CycleViewPager) getSupportFragmentManager().findFragmentById(
				R.id.ershou_details);

		name = (TextView) this.findViewById(R.id.esd_name);
		price = (TextView) this.findViewById(R.id.esd_price);
		cishuo = (TextView) this.findViewById(R.id.esd_cishuo);
		didian = (TextView) this.findViewById(R.id.esd_address);
		relname = (TextView) this.findViewById(R.id.esd_reilly);
		phone = (TextView) this.findViewById(R.id.esd_phone);
		name1 = (TextView) this.findViewById(R.id.esd_name1);
		canshu = (TextView) this.findViewById(R.id.esd_canshu);
		icon = (CircleImageView) this.findViewById(R.id.esd_icon);
	}

	private void initTitle()
	{
		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "二手详情", "", R.drawable.ershoushare,
				new View.OnClickListener()
				{
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v)
					{
						// Both buttons fade alpha from 0.3 to 1 over 200 ms, and the action runs
						// only when the fade ends.
						switch (v.getId())
						{
						case R.id.Left_titlebar:
							ObjectAnimator ofFloatLeft = ObjectAnimator.ofFloat(v, "alpha",
									0.3f, 1f).setDuration(200);
							ofFloatLeft.addListener(new AnimatorListenerAdapter()
							{
								public void onAnimationEnd(Animator animation)
								{
									super.onAnimationEnd(animation);
									finish();
								};
							});
							ofFloatLeft.start();
							break;
						case R.id.right_titlebar2:
							ObjectAnimator ofFloatRight2 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f).setDuration(200);
							ofFloatRight2.addListener(new AnimatorListenerAdapter()
							{
								public void onAnimationEnd(Animator animation)
								{
									super.onAnimationEnd(animation);
									showShare();
								};
							});
							ofFloatRight2.start();
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v)
	{

	}

	// 分享
	private void showShare()
	{
		// ShareSDK is initialized each time the panel opens, before the OnekeyShare object is
		// built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 标题
		oks.setTitle("示例应用");
		// 标题的网络链接
		oks.setTitleUrl("http://share.example/app/appDetail.aspx?id=" + id);
		// 分享文本
		oks.setText("我是分享文本");
		// The title link, shared URL and site URL all point to the same page for this listing id.
		oks.setUrl("http://share.example/app/appDetail.aspx?id=" + id);
		oks.setComment("");
		// 分享此内容的网站名称
		oks.setSite("ShareSDK");
		// 分享此内容的网站地址
		oks.setSiteUrl("http://share.example/app/appDetail.aspx?id=" + id);
		// Sina Weibo is hidden from the platform list shown to the user.
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * Builds the padded view list the looping carousel needs. For images A, B and C, the views
	 * become C, A, B, C, A: a copy of the last image, the real images in order, then a copy of the
	 * first. With one image X the list is X, X, X. It must only be called with a non-empty infos.
	 */
	private void initialize()
	{
		// 将最后一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(infos.size() - 1).getUrl()));
		for (int i = 0; i < infos.size(); i++)
		{
			views.add(ViewFactory.getImageView(this, infos.get(i).getUrl()));
		}
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(this, infos.get(0).getUrl()));

		// 设置循环
		cycleViewPager.setCycle(true);

		// 加载数据
		cycleViewPager.setData(views, infos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
		// 设置圆点指示图标组居中显示
		cycleViewPager.setIndicatorCenter();
	}

	/**
	 * Handles taps on carousel images.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener()
	{

		@Override
		public void onImageClick(ADInfo info, int position, View imageView)
		{
			// Taps open the viewer only while the carousel is in cycle mode, which initialize
			// always turns on.
			if (cycleViewPager.isCycle())
			{
				Intent intent = new Intent(ErShouDetailsActivity.this,PhotoActivity.class);
				// Subtracting one matches the extra leading copy that initialize adds, so a tap at
				// position 1 opens the first real image at index 0.
				intent.putExtra("pos", position - 1);
				intent.putExtra("count", infos.size());
				intent.putStringArrayListExtra("url", daStrings);
				// The viewer also receives the total image count, the URL list and a fixed type
				// value of 1.
				intent.putExtra("type", 1);
				startActivity(intent);
			}

		}

	};
}
