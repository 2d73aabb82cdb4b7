/*
 * Lets the user pick a project category and returns the choice to the calling screen. On creation
 * it shows a loading dialog and posts one request for the category list, whose entries fill the
 * left list with titles and ids. Tapping a row marks it through adapter1.load, sets RESULT_OK with
 * the row's id as the "cateids" string and its title as "name", and finishes. In the title bar,
 * the left button fades and closes the screen, and the right button fades and opens the
 * instruction screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LeftAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.meituan.MeiTuanListView;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.view.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongChengTypeActivity extends BaseActivity {

	private MeiTuanListView right_listview;
	private ListView left_listview;
	/**
	 * 左边点击的位置
	 */
	private int pos = 0;

	/**
	 * 返回栏
	 */
	private TitleBar titleBar;
	/**
	 * dialog
	 */
	CustomProgressDialog dialog;

	/**
	 * Ends the right list's refresh state when message 100 arrives.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 100) {
				right_listview.setOnRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_cheng_type);
		// initView must run before volley_serbig, because the request's callbacks use adapter1 and
		// dialog, which initView creates.
		initTitle();
		initView();
		volley_serbig();

	}

	/**
	 * 请求服务大类标签
	 */
	private void volley_serbig() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://www.project-service.example/json/project/category/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "工程分类列表的结果" + response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								// Old rows are cleared only when a reply with res 1 and a positive
								// count arrives, so a failed or empty load keeps whatever the list
								// showed.
								adapter1.clear();
								JSONArray array = jsonObject
										.optJSONArray("elements");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object.optString("name"));
										info.setId(object.optInt("id"));
										adapter1.addData(info);
									}
									// The dialog is dismissed here when at least one category
									// arrived. Any other reply dismisses it in the finally block.
									dialog.dismiss();
									left_listview.setAdapter(adapter1);
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							dialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network failure also dismisses the dialog and shows a short toast, and
						// the list stays as it was.
						dialog.dismiss();
						Toast.makeText(GongChengTypeActivity.this, "加载失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		stringRequest.setTag("ser24");
		MyApplication.getHttpQueue().add(stringRequest);

	}

	/**
	 * 适配器
	 */
	private LeftAdapter1 adapter1;

	/**
	 * 视图初始化
	 */
	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		left_listview = (ListView) this.findViewById(R.id.gc_left_listview);
		adapter1 = new LeftAdapter1(this, left_listview);

		right_listview = (MeiTuanListView) this
				.findViewById(R.id.gc_right_listview);

		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Marks the tapped row before the result is built and the screen closes.
				adapter1.load(arg2);
				Intent intent = new Intent();
				// The id is sent as a string, so the caller must read it with getStringExtra.
				intent.putExtra("cateids", adapter1.getItem(arg2).getId() + "");
				intent.putExtra("name", adapter1.getItem(arg2).getTitle());
				setResult(RESULT_OK, intent);
				finish();

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * titlbar初始化
	 */
	private void initTitle() {
		titleBar = (TitleBar) this.findViewById(R.id.titlebar);
		// Sets the back icon on the left, the title "工程类别" and an empty right label, with one
		// listener handling both buttons.
		titleBar.initTitleBar(R.drawable.fanhui2, "工程类别", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:

							// Fades the button from 0.3 to 1 over 200 ms, then finishes.
							ObjectAnimator aoj = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							aoj.setDuration(200);
							aoj.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}

							});
							aoj.start();

							break;
						case R.id.right_titltbar:

							// Runs the same fade, then opens InstructionActivity on top of this
							// screen.
							ObjectAnimator a = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1f);
							a.setDuration(200);
							a.addListener(new AnimatorListenerAdapter() {

								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									startActivity(new Intent(
											GongChengTypeActivity.this,
											InstructionActivity.class));
								}

							});
							a.start();
							break;

						default:
							break;
						}
					}
				});
	}

}
