/*
 * Builds a discovery screen: a fixed four-icon grid added as a header above a paged,
 * pull-to-refresh list of posts loaded from the server. initView creates the views, fills the grid
 * through initdata and requests page 1 with volley_list. Header pulls clear the list and reset pn
 * to 1, footer pulls increment pn, and both refill the grid and request again. Each response
 * appends UserInfo rows to adapter2 and posts message 100 so the handler ends the pull animations.
 * The title bar button opens FaTieActivity for a result, and a positive result reloads the list
 * from page 1.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LunTanAdapter;
import com.example.adapter.RightAdapter1;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.quanbangkeji.FaTieActivity;
import com.example.quanbangkeji.FindDetailsActivity;
import com.example.quanbangkeji.R;
import com.example.util.TitleBar;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;
import com.example.view.PullToRefreshView.OnFooterRefreshListener;
import com.example.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends Fragment{
	private TitleBar titleBar;
	private MyGridView gridView;
	private RightAdapter1 adapter;
	private ListViewForScrollView listViewForScrollView;
	private CustomProgressDialog dialog;
	private LunTanAdapter adapter2;
	private PullToRefreshView mPullToRefreshView;
	private int ps=10;
	/**
	 * Page number sent as pn; the error listener decrements it so the next footer pull asks for
	 * the same page again.
	 */
	private int pn=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find_fragment_layout, container, false);
		initView(view);
		initTitle(view);
		return view;
	}
	/**
	 * Message 100 is posted after each response or error; it ends the header animation and passes
	 * adapter2's current row count to the footer.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==100){
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete(adapter2.getCount());
			}
		};
	};
	private void volley_list(){
		// Read once per call and captured for getParams.
		final String memberid=UserManager.getInstance().getAccountId(getActivity());
		StringRequest stringRequest = new StringRequest(Method.POST,"http://www.service.example/json/social/dynamic/list.aspx", new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only res 1 with a positive count adds rows; any other result just
							// dismisses the dialog without a message.
							if (jsonObject.optInt("res") == 1&& jsonObject.optInt("count")>0){
								JSONArray elements=jsonObject.optJSONArray("elements");
								if(elements!=null&&elements.length()>0){
									for (int i = 0; i < elements.length(); i++) {
										JSONObject object=elements.optJSONObject(i);
										List<ImageInfo> daImageInfos=new ArrayList<ImageInfo>();
										JSONArray imglist=object.optJSONArray("imglist");
										// A missing imglist leaves the post with an empty image
										// list rather than none.
										for (int j = 0; imglist != null && j < imglist.length(); j++) {
											JSONObject jsonObject2=imglist.optJSONObject(j);
											ImageInfo imageInfo=new ImageInfo();
											imageInfo.setIcon(jsonObject2.optString("iconimgurl"));
											daImageInfos.add(imageInfo);
										}
										UserInfo userInfo=new UserInfo();
										userInfo.setName(object.optString("nickname"));
										userInfo.setIcon(object.optString("face"));
										userInfo.setTime(object.optString("date"));
										userInfo.setContent(object.optString("contents"));
										userInfo.setPingluncount1(object.optInt("replycount"));
										userInfo.setZancount1(object.optInt("zan"));
										// haszan is written straight into the public isdefault
										// field.
										userInfo.isdefault=object.optBoolean("haszan");
										userInfo.setId(object.optInt("id"));
										userInfo.setDaImageInfo(daImageInfos);
										adapter2.addData(userInfo);
									}
									adapter2.notifyDataSetChanged();
									// The adapter is bound again after each page of rows.
									listViewForScrollView.setAdapter(adapter2);
								}
								dialog.dismiss();
							}else {
								dialog.dismiss();
							}
							// Sent after success, empty and non-1 results, so the pull animations
							// stop after each parsed response.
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
							// Shows a centered toast built from shibai_layout before dismissing
							// the dialog.
							Toast toast = new Toast(getActivity());
							toast.setDuration(2000);
							View view = LayoutInflater.from(getActivity()).inflate(R.layout.shibai_layout, null);
							toast.setView(view);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							dialog.dismiss();
							// Undo the footer's increment so the failed page is requested again on
							// the next footer pull.
							pn--;
							handler.sendEmptyMessage(100);
						}}){
					
							@Override
							protected Map<String, String> getParams() throws AuthFailureError {
								HashMap<String, String> daHashMap = new HashMap<String, String>();
								daHashMap.put("memberid", memberid);
								daHashMap.put("pn",pn+"");
								daHashMap.put("ps", ps+"");
								return daHashMap;
							}
					
					
						};
						// The tag lets requests from this screen be cancelled as a group through
						// the shared queue.
						stringRequest.setTag("tiezi");
						MyApplication.getHttpQueue().add(stringRequest);
	}
	private void initView(View view){
		// The dialog is shown only here; later refreshes do not show it, though every response
		// still dismisses it.
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
        mPullToRefreshView=(PullToRefreshView)view.findViewById(R.id.pull_refresh_find);
		// The grid lives in its own inflated layout, which becomes the list header, so it scrolls
		// together with the posts.
		View view3=LayoutInflater.from(getActivity()).inflate(R.layout.xiugai_layout, null);
		gridView=(MyGridView)view3.findViewById(R.id.find_grid);
		adapter=new RightAdapter1(getActivity());
		// Fills the grid before its adapter is bound, so the four icons appear on first draw.
		initdata();
		gridView.setAdapter(adapter);
		listViewForScrollView=(ListViewForScrollView)view.findViewById(R.id.find_list);
		adapter2=new LunTanAdapter(getActivity(),listViewForScrollView);
		listViewForScrollView.addHeaderView(view3);
		volley_list();
		listViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// position is offset by the grid header view
				if (arg2 < listViewForScrollView.getHeaderViewsCount()) {
					return;
				}
				// With the single header, list position 1 maps to adapter item 0; the post id goes
				// to FindDetailsActivity as the id extra.
				startActivity(new Intent(getActivity(),FindDetailsActivity.class).putExtra("id", adapter2.getItem(arg2-1).getId()));
			}
		});
		mPullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Clear the rows and reset pn before requesting, since getParams reads pn when the
				// request is sent.
				adapter2.clear();
				pn=1;
				initdata();
				volley_list();
			}
		});
		mPullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advance to the next page; the new rows are appended after the existing ones.
				pn++;
				initdata();
				volley_list();
			}
		});
		mPullToRefreshView.setFooter(true);
	}
	/**
	 * Clears the grid adapter first, so calling this on every refresh keeps exactly four entries:
	 * the luntan, zixun, zhaopin and zhaobiao drawables, in that order.
	 */
	private void initdata(){
		adapter.clear();
		ImageInfo imageInfo = new ImageInfo();
		// The cast requires each of these drawables to be bitmap-backed.
		BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.luntan);
		imageInfo.setImageView(drawable.getBitmap());
		adapter.addData(imageInfo);
		ImageInfo imageInfo1 = new ImageInfo();
		BitmapDrawable drawable1 = (BitmapDrawable) getResources().getDrawable(R.drawable.zixun);
		imageInfo1.setImageView(drawable1.getBitmap());
		adapter.addData(imageInfo1);
		ImageInfo imageInfo2 = new ImageInfo();
		BitmapDrawable drawable2 = (BitmapDrawable) getResources().getDrawable(R.drawable.zhaopin);
		imageInfo2.setImageView(drawable2.getBitmap());
		adapter.addData(imageInfo2);
		ImageInfo imageInfo3 = new ImageInfo();
		BitmapDrawable drawable3 = (BitmapDrawable) getResources().getDrawable(R.drawable.zhaobiao);
		imageInfo3.setImageView(drawable3.getBitmap());
		adapter.addData(imageInfo3);
	}
	private void initTitle(View view) {
		TitleBar titleBar = (TitleBar) view.findViewById(R.id.titlebar);
		titleBar.initTitleBar(-1,"发现", "", R.drawable.pen1,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fades the tapped view from 0.3 to full alpha over 200 ms and opens FaTieActivity
				// with request code 2 only once the animation ends.
				ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				animator11.setDuration(200);
				animator11.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivityForResult(new Intent(getActivity(),FaTieActivity.class), 2);
					}
				});
				animator11.start();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Only RESULT_OK with request code 2 and an ss extra of 1 reloads; a missing ss reads as 0
		// and leaves the list as it is.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 2:
				if(data.getIntExtra("ss", 0)==1){
					// Unlike the pull handlers, this reload leaves the grid untouched and only
					// refetches page 1.
					adapter2.clear();
					pn=1;
					volley_list();
				}
				break;
			}
		}
	}
	
 
}
