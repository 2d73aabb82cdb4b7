/*
 * Invitation screen that shows the user's invitation code from UserManager and a fixed QR-code
 * image. It also has a share button that, after a 200 ms fade, opens the ShareSDK one-key share
 * panel. The invitation code is read again when the share content is built, so the shared text and
 * comment carry the code stored at share time.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.example.base.BaseActivity;
import com.example.util.TitleBar;
import com.example.util.UserManager;

public class YaoQingYouLiActivity extends BaseActivity {

	private ImageView yaoqImageView;
	private TextView text_share;
	private TextView text_code;

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao_qing_you_li);
		initTitle();
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		yaoqImageView = (ImageView) findViewById(R.id.yaoqing_icon);
		text_share = (TextView) findViewById(R.id.yaoqing_share);
		text_code = (TextView) findViewById(R.id.text_code);
		// The label is filled once, here; a code that changes later shows only after the screen is
		// created again.
		text_code.setText(UserManager.getInstance().getInvitationCode(this));
		yaoqImageView.setBackground(getResources().getDrawable(R.drawable.erweima));
		text_share.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar)findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "邀请有礼", "", -1, new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				// The listener acts only when the view id is Left_titlebar, so any other view
				// routed here does nothing.
				switch (v.getId()) {
					case R.id.Left_titlebar:
						ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
						alpha.setDuration(200);
						alpha.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							}
						});
						alpha.start();
						break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// showShare runs only after the share button's 200 ms fade ends.
			case R.id.yaoqing_share:
				ObjectAnimator alpha12 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				alpha12.setDuration(200);
				alpha12.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						showShare();
					}
				});
				alpha12.start();
				break;

		}
	}

	private void showShare() {
		// ShareSDK is initialised on every share press, before the OnekeyShare is created and
		// filled.
		ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("星桥服务");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");
		// text是分享文本
		oks.setText("我的邀请码"+UserManager.getInstance().getInvitationCode(this));
		//网络图片的url
		oks.setImageUrl("http://www.service-host.example/upload/enauthen/161011094626145614.jpg");
		// url是分享的链接
		oks.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");
		// comment是我对这条分享的评论
		oks.setComment("我的邀请码"+UserManager.getInstance().getInvitationCode(this));
		// site是分享此内容的网站名称
		oks.setSite("ShareSDK");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.quanbangkeji");
		//隐藏新浪微博平台
		oks.addHiddenPlatform(SinaWeibo.NAME);
		// 启动分享GUI
		oks.show(this);

	}
}
