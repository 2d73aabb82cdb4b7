/*
 * Shows a discovery screen: a fixed grid of five category images above a paged list of posts
 * loaded from the server, with pull-down refresh, pull-up paging and a title-bar button that opens
 * the post composer. Paging state lives in pn and ps: a header refresh clears the list adapter and
 * resets pn to 1, a footer refresh increments pn, and a failed request decrements it again.
 * volley_list posts memberid, pn and ps, turns each returned element into a UserInfo with its
 * image list, appends it to the list adapter, then messages the handler, which ends both refresh
 * indicators. Returning from the composer with "ss" equal to 1 reloads from page one.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LunTanAdapter;
import com.example.adapter.RightAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ClickLinearLayout;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindActivity extends BaseActivity implements  ClickLinearLayout.OnClickListener{

	private TitleBar titleBar;
	// 定义RightAdapter适配器对象
	private RightAdapter1 adapter;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Current page number, starting at 1 and sent as "pn" with each list request.
	 */
	private int pn=1;
	/**
	 * Page size, sent as "ps" and fixed at 10.
	 */
	private int ps=10;
	private LunTanAdapter adapter2;

	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		initTitle();
		initView();
		// initView runs first because the response handler appends to adapter2 and sets it on the
		// list view, and initView has already shown the loading dialog.
		volley_list();
	}
	private void volley_list(){
		final String memberid=UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest =new StringRequest(Request.Method.POST,"http://www.service-host.example/json/social/dynamic/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject =new JSONObject(response);
					// The list changes only when res is 1 and count is positive; otherwise the
					// server's msg is shown, for example when a page comes back with count 0.
					if (jsonObject.optInt("res") == 1 && jsonObject.optInt("count") > 0) {
						JSONArray array=jsonObject.optJSONArray("elements");
						if (array!=null&&array.length()>0){
							for(int i=0;i<array.length();i++){
								JSONObject object=array.optJSONObject(i);
								List<ImageInfo> daImageInfos = new ArrayList();
								JSONArray array1=object.optJSONArray("imglist");
								// The null check in the loop condition gives posts without an
								// "imglist" an empty image list instead of failing.
								for(int j=0;array1!=null&&j<array1.length();j++){
									JSONObject object1=array1.optJSONObject(j);
									ImageInfo daImageInfo=new ImageInfo();
									daImageInfo.setIcon(object1.optString("iconimgurl"));
									daImageInfos.add(daImageInfo);
								}
								UserInfo useInfo=new UserInfo();
								useInfo.setName(object.optString("nickname"));
								useInfo.setIcon(object.optString("face"));
								useInfo.setTime(object.optString("date"));
								useInfo.setContent(object.optString("contents"));
								useInfo.setPingluncount1(object.optInt("replycount"));
								useInfo.setZancount1(object.optInt("zan"));
								// The server's haszan flag is stored in isdefault.
								useInfo.isdefault=object.optBoolean("haszan");
								useInfo.setId(object.optInt("id"));
								useInfo.setDaImageInfo(daImageInfos);
								adapter2.addData(useInfo);
							}
							// Rows are appended to what the adapter already holds, so a pull-up
							// for page 2 adds rows 11 to 20 after the first ten; the adapter is
							// then set on the list view again.
							adapter2.notifyDataSetChanged();
							listViewForScrollView.setAdapter(adapter2);
						}
						dialog.dismiss();
					} else {
						dialog.dismiss();
						ToastUtil.show(FindActivity.this, jsonObject.optString("msg"));
					}
					// Sent on success and on a server-side failure alike, as in the catch and
					// error paths, so the refresh indicators always stop.
					handler.sendEmptyMessage(100);

				} catch (JSONException e) {
                    e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast toast = new Toast(FindActivity.this);
				toast.setDuration(2000);
				LayoutInflater inflater = LayoutInflater.from(FindActivity.this);
				View view = inflater.inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				dialog.dismiss();
				// Undoes the footer's increment so the next pull-up asks for the same page again;
				// for example, if page 3 fails, pn returns to 2 and the next pull-up requests 3.
				pn--;
				handler.sendEmptyMessage(100);
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it builds the request body, so pn is read when the
				// request is sent.
				Map<String,String> map=new HashMap<String,String>();
				map.put("memberid", memberid);
				map.put("pn",pn+"");
				map.put("ps",ps+"");
				return map;
			}
		};
		stringRequest.setTag("tiezi1");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	private MyGridView gridView;
	private ListViewForScrollView listViewForScrollView;
	private void initView(){
		// Shown here for the first load and dismissed in every response branch of volley_list.
		dialog=new CustomProgressDialog(this,"加载中...", R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		//下拉刷新
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.pull_finda);
		//设置下拉刷新回调
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
		{
			public void onHeaderRefresh(PullToRefreshView view)
			{
				// Existing rows are cleared before page 1 is requested again so they are not
				// listed twice.
				adapter2.clear();
				pn=1;
				volley_list();
			}
		});
		//设置上啦加载回调
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener()
		{
			public void onFooterRefresh(PullToRefreshView view)
			{
				++pn;
				volley_list();
			}
		});
		// Enables the footer so pull-up paging is available.
		pullToRefreshView.setFooter(true);
		gridView=(MyGridView)findViewById(R.id.find_grid);
		adapter=new RightAdapter1(this);
		// The five tiles are added before the adapter is attached to the grid.
		initdata();
		gridView.setAdapter(adapter);

		listViewForScrollView=(ListViewForScrollView)findViewById(R.id.find_list);
		// adapter2 must exist before volley_list's response arrives, since parsing appends to it.
		adapter2=new LunTanAdapter(this,listViewForScrollView);


		listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				// Looks up the clicked post by its list position arg2 and passes its id to the
				// detail screen.
				startActivity(new Intent(FindActivity.this,FindDetailsActivity.class).putExtra("id",adapter2.getItem(arg2).getId()));
			}
		});
	}
	/**
	 * Builds the five fixed category tiles in display order from drawable resources; each cast
	 * requires the drawable to be a bitmap drawable.
	 */
	private void initdata(){
		ImageInfo daImageInfo=new ImageInfo();
		daImageInfo.setImageView(((BitmapDrawable)getResources().getDrawable(R.drawable.luntan)).getBitmap());
		adapter.addData(daImageInfo);
		ImageInfo daImageInfo1=new ImageInfo();
		daImageInfo1.setImageView(((BitmapDrawable)getResources().getDrawable(R.drawable.zixun)).getBitmap());
		adapter.addData(daImageInfo1);
		ImageInfo daImageInfo2=new ImageInfo();
		daImageInfo2.setImageView(((BitmapDrawable)getResources().getDrawable(R.drawable.zhaopin)).getBitmap());
		adapter.addData(daImageInfo2);
		ImageInfo daImageInfo3=new ImageInfo();
		daImageInfo3.setImageView(((BitmapDrawable)getResources().getDrawable(R.drawable.zhaobiao)).getBitmap());
		adapter.addData(daImageInfo3);
		ImageInfo daImageInfo4=new ImageInfo();
		daImageInfo4.setImageView(((BitmapDrawable)getResources().getDrawable(R.drawable.wendang)).getBitmap());
		adapter.addData(daImageInfo4);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Only RESULT_OK results are considered; request code 2 is the composer launched from the
		// title bar.
		if(resultCode==RESULT_OK)
		{
			switch(requestCode)
			{
				case 2:
					int s=arg2.getIntExtra("ss", 0);
					// An "ss" of 1 means the list should restart from page one; any other value,
					// including the default 0, leaves it as it is.
					if(s==1){
						adapter2.clear();
						pn=1;
						LogUtils.e("response","帖子列表的结果7777777");
						volley_list();
					}
					break;
				default:
					break;
			}

		}
	}
	private void initTitle(){
		 titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2,"发现","",R.drawable.pen1,new View.OnClickListener(){

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				// The left button finishes the screen and the right one opens the composer, each
				// after a 200 ms fade from 0.3 to full opacity.
				switch(v.getId()){
					case R.id.Left_titlebar:

						ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1.0f});

						oa1.setDuration(200);

						oa1.addListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(Animator animation) {
												super.onAnimationEnd(animation);
												FindActivity.this.finish();
											}
										});

						oa1.start();
						break;
					case R.id.right_titlebar2:
						ObjectAnimator oa11 = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1.0f});

						oa11.setDuration(200);

						oa11.addListener(new AnimatorListenerAdapter() {
											 @Override
											 public void onAnimationEnd(Animator animation) {
												 super.onAnimationEnd(animation);
												 	// Request code 2 is the one matched in
												 	// onActivityResult.
												 	startActivityForResult(new Intent(FindActivity.this,FaTieActivity.class), 2);

											 }
										 });

						oa11.start();
						break;
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * refresh-complete calls run on that thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 100:
					pullToRefreshView.onHeaderRefreshComplete();
					// Passes the list's current row count to the pull view after each load.
					pullToRefreshView.onFooterRefreshComplete(adapter2.getCount());

					break;
			}
		}
	};
}
