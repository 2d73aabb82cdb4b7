/*
 * Shows the details of one post and its replies, and lets the user add a reply. The post id comes
 * from the launching intent and is sent with every request. Startup runs in a fixed order: the
 * title bar and views are set up, then the detail request is sent, and its response always
 * triggers the reply-list request. The loading dialog opened in initView is closed only by a
 * network callback, either the reply-list response or an error. Posting a reply reloads the reply
 * list, and onDestroy cancels any pending request by its tag.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.FindDetailsAdapter;
import com.example.adapter.MyGridAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.AndroidBug5497Workaround;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CircleImageView;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDetailsActivity extends BaseActivity{
	//数据加载框
 	private CustomProgressDialog dialog;
	private TitleBar titleBar;
	private TextView name,time,des,pinglun,zan;
	private CircleImageView touxiang;
 	private MyGridView myGridView; 
 	private MyGridAdapter adapter;
 	private FindDetailsAdapter adapter2;
 	/**
 	 * Holds one entry per image of the post, built from the detail response, and backs the image
 	 * grid; its size is passed to the photo viewer as the image count.
 	 */
 	private List<UserInfo>daInfos=new ArrayList<>();
 	/**
 	 * Image URLs in the same order as daInfos, so a grid position maps directly to the URL at that
 	 * index.
 	 */
 	private ArrayList<String>daStrings=new ArrayList<>();
 	private InputMethodManager inputManager;
 	private ListViewForScrollView listViewForScrollView;
 	private int id;
 	private ScrollView mScrollView;
 	private EditText edit_content;
 	private TextView fabu;
 	/**
 	 * Page size sent to the reply-list request; together with pn = 1 it asks for the first page of
 	 * up to 1000 replies, and neither value changes anywhere in the shown code.
 	 */
 	private int ps=1000;
 	private int pn=1;
 	private ClipboardManager clipboard;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_details);
		AndroidBug5497Workaround.assistActivity(this);
		// Defaults to 0 when the extra is absent; the value is sent as "id" to the detail request
		// and as "dynamicid" to the reply requests.
		id=getIntent().getIntExtra("id", 0);
		// The views, the dialog and adapter2 must exist before volley_details runs, because its
		// callbacks write to all of them.
		initTitle();
		initView();
		volley_details();
	}
	@Override
	protected void onDestroy() {
		// Cancels requests by tag so their callbacks do not touch the views after the activity is
		// gone; each tag must match the setTag call of its request.
		MyApplication.getHttpQueue().cancelAll("tiezidetails");
		MyApplication.getHttpQueue().cancelAll("tiezipinglunlist");
		MyApplication.getHttpQueue().cancelAll("tiezidetailspinglun");
		super.onDestroy();
	}
	private void volley_details(){
		
		//获取用户的账号id
		final String memberid=UserManager.getInstance().getAccountId(FindDetailsActivity.this);
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.app.example/json/social/dynamic/detail.aspx",new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "帖子详情的结果"+response);
				 
				try {
					JSONObject jsonObject=new JSONObject(response);
					// A res value of 1 means success, and any other value shows the server's msg.
					// The reply list is requested after either outcome and after a JSON parse
					// failure, so the dialog is still closed by that request's callback.
					if(jsonObject.optInt("res")==1){
						//展示帖子的详情
						ImageLoader imageLoader=ImageLoader.getInstance();
						DisplayImageOptions options= MyApplication.defaultOptions();
						imageLoader.displayImage(jsonObject.optString("face"), touxiang,options);
						name.setText(jsonObject.optString("nickname"));
						time.setText(jsonObject.optString("date"));
						des.setText(jsonObject.optString("contents"));
						// optInt returns 0 for a missing key, so the counts show "0" rather than
						// failing.
						pinglun.setText(""+jsonObject.optInt("replycount"));
						zan.setText(""+jsonObject.optInt("zan"));
						JSONArray jsonArray=jsonObject.optJSONArray("imglist");
						// The grid adapter is only created when imglist has at least one entry; a
						// post with no images leaves the grid without an adapter.
						if(jsonArray!=null&&jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2=jsonArray.optJSONObject(i);
								UserInfo daInfo=new UserInfo();
								daInfo.setIcon(jsonObject2.optString("iconimgurl"));
								daInfos.add(daInfo);
							}
							adapter=new MyGridAdapter(FindDetailsActivity.this, daInfos);
							myGridView.setAdapter(adapter);
							// Copies the URLs after the grid is filled, in the same order; for
							// example, with three images, tapping position 2 opens the third URL.
							for (int i = 0; i < daInfos.size(); i++) {
								daStrings.add(daInfos.get(i).getIcon());
							}
						}
					}else {
						ToastUtil.show(FindDetailsActivity.this, jsonObject.optString("msg"));
					}
					//展示帖子的评论列表
					volley_pinglunlist();
				} catch (JSONException e) {
					e.printStackTrace();
					volley_pinglunlist();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The reply-list request is never sent after a failure here, so this callback must
				// close the loading dialog itself.
				dialog.dismiss();
				Toast toast=new Toast(FindDetailsActivity.this);
				toast.setDuration(2000);
				// Shows the shibai_layout view as a centred toast instead of a text message.
				View view=LayoutInflater.from(FindDetailsActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
					Map<String, String>map=new HashMap<>();
				map.put("memberid", memberid);
				map.put("id", id+"");
				return map;
			}
		};
		stringRequest.setTag("tiezidetails");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	/**
	 * Loads the reply list for the post and redraws it. It runs after the detail response and
	 * again after each posted reply.
	 */
	private void volley_pinglunlist(){
		//获取用户的账号id
		final String memberid=UserManager.getInstance().getAccountId(FindDetailsActivity.this);
		StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.app.example/json/social/reply/list.aspx",new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "帖子评论列表的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject.optInt("res")==1){
						JSONArray jsonArray=jsonObject.optJSONArray("elements");
						// Clearing first makes a reload replace the shown replies instead of
						// appending to them.
						adapter2.clear();
						if(jsonArray!=null&&jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject2=jsonArray.optJSONObject(i);
								UserInfo daInfo=new UserInfo();
								daInfo.setIcon(jsonObject2.optString("face"));
								daInfo.setTime(jsonObject2.optString("date"));
								daInfo.setContent(jsonObject2.optString("contents"));
								daInfo.setName(jsonObject2.optString("nickname"));
								// Numbers replies from 1 in response order; for example, the third
								// element gets id 3.
								daInfo.setId(i+1);
								adapter2.addData(daInfo);
							}
							adapter2.notifyDataSetChanged();
							// The adapter is attached again on each successful non-empty load,
							// after its data is complete.
							listViewForScrollView.setAdapter(adapter2);
						}
						// The dialog is closed on success even when the reply array is empty or
						// missing.
						dialog.dismiss();
					}else {
						dialog.dismiss();
						ToastUtil.show(FindDetailsActivity.this, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				Toast toast=new Toast(FindDetailsActivity.this);
				toast.setDuration(2000);
				View view=LayoutInflater.from(FindDetailsActivity.this).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
					Map<String, String>map=new HashMap<>();
				map.put("memberid", memberid);
				map.put("dynamicid", id+"");
				map.put("ps", ps+"");
				map.put("pn", pn+"");
				return map;
			}
		};
		stringRequest.setTag("tiezipinglunlist");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	private void initView() {
		// The dialog is shown before any request starts and stays open until a network callback
		// dismisses it.
		dialog=new CustomProgressDialog(this, "正在加载...",R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		name=(TextView) findViewById(R.id.find_show_name1);
		time=(TextView) findViewById(R.id.find_show_time);
		des=(TextView) findViewById(R.id.find_show_des);
		pinglun=(TextView) findViewById(R.id.find_show_pinglun1);
		zan=(TextView) findViewById(R.id.find_show_zan1);
		edit_content=(EditText)findViewById( R.id.ed_party_show_pinglun);
		fabu=(TextView)findViewById( R.id.text_party_show_fubupinglun);
		// The post button is handled by this activity's onClick, which dispatches on the view id.
		fabu.setOnClickListener(this);
		touxiang=(CircleImageView) findViewById(R.id.find_show_bigicon);
		mScrollView=(ScrollView)findViewById( R.id.find_scro);
		myGridView=(MyGridView)findViewById( R.id.find_show_gridview);
		inputManager=(InputMethodManager)this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboard = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE); 
		// Keeps the soft keyboard closed when the screen opens, even though a reply field is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Returning false lets the ScrollView still process the touch, so scrolling works
				// while the keyboard is hidden.
				hideKeyboard();
				return false;
			}
		});
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent = new Intent(FindDetailsActivity.this,
						PhotoActivity.class);
				// Passes the tapped index, the image count and the ordered URL list, which line up
				// because daStrings mirrors daInfos.
				intent.putExtra("pos", arg2);
				intent.putExtra("count", daInfos.size());
				intent.putStringArrayListExtra("url", daStrings);

				intent.putExtra("type", 1);
				startActivity(intent);

			}
		});
		listViewForScrollView=(ListViewForScrollView) findViewById(R.id.find_show_listview);
		// Created up front because the reply-list callback calls clear and addData on it before it
		// is attached to the list view.
		adapter2=new FindDetailsAdapter(FindDetailsActivity.this);
	}
	public void hideKeyboard() {
		// Skips the call when the window mode already equals SOFT_INPUT_STATE_HIDDEN. The focused
		// view is required because hiding needs its window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	private void initTitle() {
		titleBar=(TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "详情", "", -1,new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// Fades the back icon from 0.3 to full opacity over 200 ms and calls finish
					// only when the animation ends, so the fade is visible before the screen
					// closes.
					ObjectAnimator animator1=ObjectAnimator.ofFloat(v, "alpha",0.3f,1.0f);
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
				default:
					break;
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// Only the post-reply button is handled; other ids fall through with no action.
		switch (v.getId()) {
		case R.id.text_party_show_fubupinglun:
			volley_fabu();
			break;
			default:
			break;
		}
	}
	/**
	 * Sends the typed reply for this post, then refreshes the reply list.
	 */
	private void volley_fabu(){
		//获取用户的账号id
		final String memberid=UserManager.getInstance().getAccountId(FindDetailsActivity.this);
		final String contents=edit_content.getText().toString();
		// Blank input sends no request and only shows a prompt toast.
		if (!TextUtils.isEmpty(contents)) {
			StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.app.example/json/social/reply/add.aspx",new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.e("response", "帖子发布评论的结果"+response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						// On success the field is cleared; the reply list is reloaded whether res
						// is 1 or not, but not after a JSON parse failure.
						if(jsonObject.optInt("res")==1){
							ToastUtil.show(FindDetailsActivity.this, jsonObject.optString("msg"));
							edit_content.setText("");
							volley_pinglunlist();
						}else {
							ToastUtil.show(FindDetailsActivity.this, jsonObject.optString("msg"));
						}
						volley_pinglunlist();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					Toast toast=new Toast(FindDetailsActivity.this);
					toast.setDuration(2000);
					View view=LayoutInflater.from(FindDetailsActivity.this).inflate(R.layout.shibai_layout, null);
					toast.setView(view);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<>();
					map.put("memberid", memberid);
					map.put("dynamicid", id+"");
					// contents was read when the button was clicked, so text typed while the
					// request is pending is not sent.
					map.put("contents", contents);
					return map;
				}
			};
			stringRequest.setTag("tiezidetailspinglun");
			MyApplication.getHttpQueue().add(stringRequest);
		} else {
			ToastUtil.show(FindDetailsActivity.this, "请输入评论的内容");
		}

	}
}
