/*
 * Settings screen whose rows open the about, feedback, version, and two introduction pages, clear
 * cached data, or log out. onCreate reads the app's PackageInfo, then initView shows the cache
 * size and routes every row's click to onClick. The logout row opens MyDialog with this activity
 * as its CallBack1, so the dialog's buttons come back through click. Confirming there logs out of
 * the EMClient chat session, clears the saved user info, finishes the tracked activities and opens
 * LoginActivity.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.ActivityCollector;
import com.example.util.DataCleanManager;
import com.example.util.Dip2px;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.MyDialog;
import com.hyphenate.chat.EMClient;

/**
 * 设置
 * 
 */
public class SheZhiActivity extends BaseActivity implements MyDialog.CallBack1 {
	private LinearLayout linear_about, linear_cache, linear_fankui,
			linear_updata, linear_jieshao, linear_des, linear_tuichu;
	private TextView text_cache;
	/**
	 * Kept as a field so click can dismiss the dialog that showDialog created.
	 */
	private MyDialog dialog2;
	/**
	 * Stays null if the package lookup fails; showDialog1 reads its versionName.
	 */
	private PackageInfo packageInfo;
	private PackageManager packageManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi);
		packageManager = getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initTitle();
		initView();
	}

	private void initView() {
		linear_about = (LinearLayout) findViewById(R.id.linear_shezhi_about);
		linear_cache = (LinearLayout) findViewById(R.id.linear_shezhi_cache);
		linear_fankui = (LinearLayout) findViewById(R.id.linear_shezhi_fankui);
		linear_updata = (LinearLayout) findViewById(R.id.linear_shezhi_updata);
		linear_jieshao = (LinearLayout) findViewById(R.id.linear_shezhi_jieshao);
		linear_des = (LinearLayout) findViewById(R.id.linear_shezhi_des);
		linear_tuichu = (LinearLayout) findViewById(R.id.linear_shezhi_tuichu);
		text_cache = (TextView) findViewById(R.id.text_cache);
		try {
			// Any exception while measuring the cache is printed and the label keeps its layout
			// text, so the screen still opens.
			text_cache.setText(""+DataCleanManager.getTotalCacheSize(SheZhiActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// All seven rows share onClick, which tells them apart by view id.
		linear_about.setOnClickListener(this);
		linear_cache.setOnClickListener(this);
		linear_fankui.setOnClickListener(this);
		linear_updata.setOnClickListener(this);
		linear_jieshao.setOnClickListener(this);
		linear_des.setOnClickListener(this);
		linear_tuichu.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The back icon fades from 0.3 to 1 over 200 ms and finishes the activity once the fade
		// ends.
		titleBar.initTitleBar(R.drawable.fanhui2, "关于我们", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						/**
						 * 返回上一页
						 */
						/** 点击动画渐变 */
						ObjectAnimator animator = ObjectAnimator.ofFloat(v,
								"alpha", 0.3f, 1f);
						animator.setDuration(200);
						animator.addListener(new AnimatorListenerAdapter() {
							public void onAnimationEnd(Animator animation) {
								super.onAnimationEnd(animation);
								finish();
							};
						});
						animator.start();

					}
				});

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_shezhi_about:
			Intent intent = new Intent(SheZhiActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_shezhi_cache:
			// After clearing, the label is emptied rather than measured again.
			DataCleanManager.clearAllCache(SheZhiActivity.this);
			text_cache.setText("");
			ToastUtil.show(this, "清除成功");
			break;
		case R.id.linear_shezhi_fankui:
			Intent intent1 = new Intent(SheZhiActivity.this, FanKuiActivity.class);
			startActivity(intent1);
			break;
		case R.id.linear_shezhi_updata:
		    Intent intent2=new Intent(SheZhiActivity.this, BanBenShengJiActivity.class);
		    startActivity(intent2);
			break;
		case R.id.linear_shezhi_jieshao:
			// Opened without extras, so JieShaoActivity sees no "type" value; the description row
			// below opens the same activity with type 2.
			Intent intent3=new Intent(SheZhiActivity.this, JieShaoActivity.class);
			startActivity(intent3);
			
			break;
		case R.id.linear_shezhi_des:
			Intent intent4=new Intent(SheZhiActivity.this, JieShaoActivity.class).putExtra("type", 2);
			startActivity(intent4);
			break;
		case R.id.linear_shezhi_tuichu:
			// Logout is not done directly; it waits for the confirm button in the dialog.
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示当前版本
	 */
	private void showDialog1() {
		// Single-button dialog showing versionName; it needs packageInfo to have been set in
		// onCreate.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SheZhiActivity.this);
		View view = LayoutInflater.from(SheZhiActivity.this).inflate(
				R.layout.view_layout1, null);
		builder.setView(view);
		final AlertDialog dialog = builder.create();
		TextView message = (TextView) view.findViewById(R.id.message_view);

		TextView button_sure = (TextView) view.findViewById(R.id.view_sure4);
		message.setText("当前版本为" + packageInfo.versionName);
		button_sure.setText("确定");
		dialog.show();
		button_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * 
	 * 
	 * @自定义布局的dialog
	 */
	private void showDialog() {

		// Passing this as CallBack1 is what makes the dialog's button clicks reach click.
		dialog2 = new MyDialog(SheZhiActivity.this, R.style.dialog_style, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.dialog_layout);
		Window window = dialog2.getWindow();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Width is the display width minus what Dip2px returns for 60, leaving a margin on both
		// sides; for example a 1080-pixel display and a 180-pixel margin give 900 pixels.
		lp.width = display.getWidth()
				- Dip2px.dip2px(SheZhiActivity.this, 60);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		dialog2.show();
		// The views come from the content set above, so the message and button labels are set here
		// rather than in the layout.
		TextView textView = (TextView) dialog2.findViewById(R.id.message1);
		textView.setText("确定退出登录吗?");
		TextView button_sure = (TextView) dialog2
				.findViewById(R.id.dia_sure1);
		TextView button_cancel = (TextView) dialog2
				.findViewById(R.id.dia_cancle);
		button_sure.setText("是");
		button_cancel.setText("否");
	}

	@Override
	public void click(View v) {
		// Receives the button clicks that MyDialog forwards.
		switch (v.getId()) {
		case R.id.dia_cancle:
			dialog2.dismiss();
			break;
		case R.id.dia_sure1:
			// The chat session and saved user data are cleared before the tracked activities
			// finish and the login screen starts, so the next screen starts signed out.
			EMClient.getInstance().logout(false);
			UserManager.getInstance().clearInfo(SheZhiActivity.this);
			ToastUtil.show(SheZhiActivity.this, "退出成功");
			ActivityCollector.finishAll();
			Intent intent =new Intent(SheZhiActivity.this, LoginActivity.class);
			startActivity(intent);
			dialog2.dismiss();
			break;
		default:
			break;
		}
	}

}
