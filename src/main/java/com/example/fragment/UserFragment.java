/*
 * Builds a home screen that shows an ad carousel, a rotating text message, a grid of tab tiles and
 * a paged product grid. onCreateView registers a receiver for message-count broadcasts, wires the
 * views, then sends the ad request and the message request. The ad request's callbacks start the
 * product request. Its callbacks fill the grid, close the loading dialog, post message 100 to end
 * the pull-to-refresh indicators and, after a parsed response, bounce the tile block. One Handler
 * carries both that message and the 60-second marquee rotation, and the unread badge count is
 * stored through UserManager and updated by the receiver.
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
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter1;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.lunbo.ADInfo;
import com.example.lunbo.CycleViewPager;
import com.example.lunbo.ViewFactory;
import com.example.quanbangkeji.ErShouActivity;
import com.example.quanbangkeji.GongChengFaBuActivity;
import com.example.quanbangkeji.MapActivity;
import com.example.quanbangkeji.NeedFaBuActivity;
import com.example.quanbangkeji.PeiJianActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.RmenTuiJianActivity;
import com.example.quanbangkeji.SerYeWuActivity;
import com.example.quanbangkeji.ShangChengActivity;
import com.example.quanbangkeji.ShangPinDetailsActivity;
import com.example.quanbangkeji.YaoQingYouLiActivity;
import com.example.quanbangkeji.YeWuActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ClickLinearLayout;
import com.example.view.CustomProgressDialog;
import com.example.view.MarQueeTextView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;
import com.jauker.widget.BadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends Fragment implements ClickLinearLayout.OnClickListener{
	private ClickLinearLayout tab_chanpin;
	private ClickLinearLayout tab_faxian;
	private ClickLinearLayout tab_gongcheng;
	private ClickLinearLayout tab_ershou;
	private ClickLinearLayout tab_gongchengshi;
	private LinearLayout rmen;
	private LinearLayout big_linaLayout;
	private ClickLinearLayout tab_xueqiu;
	private ClickLinearLayout tab_yaoqing;
	private ClickLinearLayout tab_zhuangji;
	private MyGridView myGridView;
	private CycleViewPager cycleViewPager;
	/**
	 * Ad records from the latest non-empty ad response; views is rebuilt from them in initialize
	 * and ends up with two more entries than infos.
	 */
	private List<ADInfo> infos = new ArrayList<ADInfo>();
	private List<ImageView> views = new ArrayList<ImageView>();
	private PullToRefreshView mPullToRefreshView;
	private GridViewAdapter1 adapter;
	/**
	 * First visible grid position from the previous scroll callback, compared only to log the
	 * scroll direction.
	 */
	private int lastVisbleItem;
	/**
	 * Position in daStrings of the message the marquee shows; it starts at 0 to match the first
	 * message set in the message response.
	 */
	private int index = 0;
	//刷新的次数
	private int pn = 1;
	//条目数
	private int ps = 10;
	/**
	 * Stays null until a message response has at least one element, and MyRunnable is only posted
	 * after it has been filled.
	 */
	private List<String> daStrings;
	private MarQueeTextView marQueeTextView;
	@SuppressLint("HandlerLeak")
	private MyRunnable myRunnable = new MyRunnable();
	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread that builds the fragment; message 100 and MyRunnable both run there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 100 is sent by both product callbacks, so the header and footer indicators
			// stop on success and on failure. The footer call gets the last adapter position, e.g.
			// 20 items gives 19, and an empty adapter gives -1.
			if(msg.what == 100){
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete(adapter.getCount()-1);
			}
		}

	};
	private CustomProgressDialog dialog;
	private CitySelectReceiver receiver;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.user_fragment_layout, container,false);
		// Created before initView because initView may attach it to the discovery tile when a
		// stored count exists.
		badgeView = new BadgeView(getActivity());
		// The receiver reads the stored count once, when it is constructed here, into its own
		// counter.
		receiver = new CitySelectReceiver();
		IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("msgcount");
        intentFilter.addAction("msgcountks");
        // Registered on the host activity, so it must be unregistered with the same object in
        // onDestroyView.
        getActivity().registerReceiver(receiver,intentFilter);
		// initView must run first because it creates the dialog, adapter, marquee and grid that
		// the request callbacks use.
		initView(view);
		volley_lunbo();
		volley_message();
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only removes pending MyRunnable posts; the 60-second rotation would otherwise keep
		// posting itself after the view is gone.
		handler.removeCallbacks(myRunnable);
		getActivity().unregisterReceiver(receiver);
	}
	/**
	 * Posts the account id with typeid 3. On res 1 and a positive count it collects each element's
	 * msg, shows the first one and schedules rotation. optInt returns 0 for a missing key, so a
	 * response without res or count changes nothing.
	 */
	private void volley_message() {
		final String memberid = UserManager.getInstance().getAccountId(getActivity());
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://www.shop-service.example/json/user/message/list.aspx",new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response","首页推荐消息的结果"+response);
				try {
					JSONObject  jsonObject = new JSONObject(response);
					int res = jsonObject.optInt("res");
					int count = jsonObject.optInt("count");
					if(res ==1 && count >0){
						JSONArray arrays =  jsonObject.optJSONArray("elements");
						if(arrays!=null && arrays.length()>0){
							daStrings = new ArrayList<String>();
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject e = arrays.optJSONObject(i);
								daStrings.add(e.optString("msg"));
								// Set on every loop pass, but it always shows element 0, so the
								// first message is what stays visible.
								marQueeTextView.setText(daStrings.get(0));
							}
							// Each successful response schedules another rotation chain on the
							// same runnable.
							handler.postDelayed(myRunnable,60000);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}

		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("memberid",memberid);
				map.put("typeid","3");
				return map;
			}

		};
		// Volley's queue can cancel queued requests by this tag.
		stringRequest.setTag("message");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	/**
	 * Requests page pn of size ps, e.g. pn 2 and ps 10 asks for the second page of ten, and
	 * appends each element to the grid adapter.
	 */
	private void volley_tuijian() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://www.shop-service.example/json/product/list.aspx",new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response","首页推荐的结果"+response);
				try {
					JSONObject  jsonObject = new JSONObject(response);
					int res = jsonObject.optInt("res");
					int count = jsonObject.optInt("count");
					if(res ==1 && count >0){
						JSONArray arrays =  jsonObject.optJSONArray("elements");
						if(arrays!=null && arrays.length()>0){
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject e = arrays.optJSONObject(i);
								UserInfo userInfo = new UserInfo();
								userInfo.setIcon(e.optString("iconimgurl"));
								userInfo.setTitle(e.optString("name"));
								userInfo.setId(e.optInt("id"));
								// Items are appended, so each page of ps items adds to the rows
								// already shown; a header pull starts a new adapter.
								adapter.addData(userInfo);
							}
							adapter.notifyDataSetChanged();
							// Re-binding is needed because a header pull replaces the adapter
							// object. Without this the grid would keep showing the old adapter.
							myGridView.setAdapter(adapter);
						}
					}else if(res == 1 && count ==0){
						adapter.notifyDataSetChanged();
						ToastUtil.show(getActivity(), "数据加载完毕");
					}
					// Closes the loading dialog shown in initView. This happens only in the
					// product request's callbacks.
					dialog.dismiss();
					handler.sendEmptyMessage(100);
					// Runs only when the response parsed; a JSONException skips the dialog
					// dismissal, the refresh message and the animation.
					AnimatorInit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				// The error path still closes the dialog and stops the refresh indicators, so a
				// failed page does not leave them spinning.
				dialog.dismiss();
				handler.sendEmptyMessage(100);
			}

		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("isrecommend","false");
				// Volley calls getParams when it builds the request body, so the pn and ps values
				// current at send time are used.
				map.put("pn",pn+"");
				map.put("ps",ps+"");
				return map;
			}

		};
		stringRequest.setTag("shouyetuijian");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	
	/**
	 * Fetches the ad list with no parameters. Previous ads are cleared only when the new response
	 * has res 1 and a positive count, so an empty, failed or unparsable response leaves the
	 * carousel as it was.
	 */
	private void volley_lunbo(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://www.shop-service.example/json/ad/list.aspx",new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response","首页轮播图的结果"+response);
				try {
					JSONObject  jsonObject = new JSONObject(response);
					int res = jsonObject.optInt("res");
					int count = jsonObject.optInt("count");
					if(res ==1 && count >0){
						infos.clear();
						views.clear();
						JSONArray arrays =  jsonObject.optJSONArray("elements");
						if(arrays!=null && arrays.length()>0){
							for (int i = 0; i < arrays.length(); i++) {
								JSONObject e = arrays.optJSONObject(i);
								ADInfo adInfo = new ADInfo();
								adInfo.setUrl(e.optString("imgurl"));
								adInfo.setTargetid(e.optInt("targetid"));
								adInfo.setTargettype(e.optInt("targettype"));
								// The jumpurl string is stored through setType.
								adInfo.setType(e.optString("jumpurl"));
								infos.add(adInfo);
							}
							// Called only when the array is non-empty, which initialize relies on
							// for infos.get(0) and infos.get(size - 1).
							initialize();
						}
					}else if(res ==1 && count ==0){
						ToastUtil.show(getActivity(), "暂无图片");
					}
					// The product grid request is chained here. It is also started when the ad
					// response fails to parse or the ad request fails.
					volley_tuijian();
				} catch (JSONException e) {
					e.printStackTrace();
					volley_tuijian();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				
				volley_tuijian();
			}

		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return new HashMap<String, String>();
			}

		}; 
		stringRequest.setTag("shouyeicon");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	private void initView(View view) {
		dialog = new CustomProgressDialog(getActivity(), "正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		marQueeTextView = (MarQueeTextView) view.findViewById(R.id.running_text);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
		tab_xueqiu = (ClickLinearLayout) view.findViewById(R.id.xuqiu);
		tab_gongcheng = (ClickLinearLayout) view.findViewById(R.id.gongcheng);
		tab_chanpin = (ClickLinearLayout) view.findViewById(R.id.chanpin);
		tab_gongchengshi = (ClickLinearLayout) view.findViewById(R.id.gongchengshi);
		tab_zhuangji = (ClickLinearLayout) view.findViewById(R.id.zhuangji);
		tab_faxian = (ClickLinearLayout) view.findViewById(R.id.fanxian);
		tab_ershou = (ClickLinearLayout) view.findViewById(R.id.ershou);
		tab_yaoqing = (ClickLinearLayout) view.findViewById(R.id.yaoqing);
		rmen = (LinearLayout) view.findViewById(R.id.rmen);
		big_linaLayout = (LinearLayout) view.findViewById(R.id.user_tab_linear);
		// The badge is attached only when the stored count is neither empty nor "0". parseInt
		// throws NumberFormatException if the stored text is not a number.
		if(!TextUtils.isEmpty(UserManager.getInstance().getMsgCount(getActivity())) && !UserManager.getInstance().getMsgCount(getActivity()).equals("0")){
			badgeView.setTargetView(tab_faxian);
			badgeView.setBadgeCount(Integer.parseInt(UserManager.getInstance().getMsgCount(getActivity())));
			badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
			badgeView.setBadgeMargin(0, 0, 10, 0);
		}
		tab_xueqiu.setClickListener(this);
		tab_gongcheng.setClickListener(this);
		tab_chanpin.setClickListener(this);
		tab_gongchengshi.setClickListener(this);
		tab_zhuangji.setClickListener(this);
		tab_faxian.setClickListener(this);
		tab_ershou.setClickListener(this);
		tab_yaoqing.setClickListener(this);
		rmen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fades the view from 0.3 to full alpha over 200 ms and opens RmenTuiJianActivity
				// only when the fade ends.
				ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
				animator.setDuration(200);
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(getActivity(),RmenTuiJianActivity.class));
					}
				});
				animator.start();
			}
		});
		// The carousel is a child fragment declared in the layout and looked up by id; it can be
		// null, which initialize checks.
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.cy);
		myGridView = (MyGridView) view.findViewById(R.id.mygrid);
		// The first adapter; volley_tuijian binds it to the grid after its first page arrives, and
		// a header pull replaces it.
		adapter = new GridViewAdapter1(getActivity());
		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),ShangPinDetailsActivity.class);
				// arg2 is the tapped position in whatever adapter the field holds at click time,
				// and its item id is passed as the "id" extra.
				intent.putExtra("id",adapter.getItem(arg2).getId());
				startActivity(intent);
			}
		});
		
		// This listener only logs; the next page is requested by the footer pull, not by scrolling
		// to the end.
		myGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					LogUtils.e("ss","滑动停止时");
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					LogUtils.e("ss","正在滑动时");
					break;
					
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					LogUtils.e("ss","由于惯性，正在滑动时");
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem > lastVisbleItem) {
		            LogUtils.e("ss","上滑");
		        } else if (firstVisibleItem < lastVisbleItem) {
		        	LogUtils.e("ss","下滑");
		        } 
		        lastVisbleItem = firstVisibleItem;
		        // The last row is visible when first plus visible equals total, e.g. 10 + 10 ==
		        // 20; an empty grid (total 0) is excluded.
		        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
		        	LogUtils.e("ss","滚动到最后一行");
		        }else if(firstVisibleItem == 0){
		        	LogUtils.e("ss","滚动到第一行");
		        }
			}
		});
		
		mPullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Starts again from page one with an empty adapter. Both header and footer pulls
				// go through volley_lunbo and end up in volley_tuijian with this pn.
				pn = 1;
				adapter = new GridViewAdapter1(getActivity());
				volley_lunbo();
			}
		});
		mPullToRefreshView
		.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Moves to the next page before the ad request runs, so the chained product
				// request asks for the new pn and appends it to the current adapter.
				pn++;
				volley_lunbo();
			}
		});
		mPullToRefreshView
		.setFooter(true);
	}
	
	/**
	 * The click callback is empty, so tapping a carousel image does nothing here.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
				
		}

	};
	
	/**
	 * Wraps the images for a looping pager: the last ad first, then every ad in order, then the
	 * first ad. For ads A, B, C the list becomes C, A, B, C, A. The carousel then cycles, turning
	 * automatically every 8000 ms.
	 */
	private void initialize() {
		views.add(ViewFactory.getImageView(getActivity(),
				infos.get(infos.size() - 1).getUrl()));

		for (int i = 0; i < infos.size(); i++) {
			views.add(ViewFactory.getImageView(getActivity(), infos.get(i).getUrl()));
		}

		views.add(ViewFactory.getImageView(getActivity(), infos.get(0).getUrl()));
		
		if (cycleViewPager != null) {
			cycleViewPager.setCycle(true);
			cycleViewPager.setData(views, infos, mAdCycleViewListener);
			cycleViewPager.setWheel(true);
			cycleViewPager.setTime(8000);
			cycleViewPager.setIndicatorCenter();
		}
	}
	/**
	 * Opens an activity chosen by the clicked tile's id. The discovery tile depends on the stored
	 * selection: "user" opens SerYeWuActivity, "person" opens YeWuActivity, and any other value
	 * opens nothing.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xuqiu:
			startActivity(new Intent(getActivity(),NeedFaBuActivity.class));
			break;
		case R.id.gongcheng:
			startActivity(new Intent(getActivity(),GongChengFaBuActivity.class));
			break;
		case R.id.chanpin:
			startActivity(new Intent(getActivity(),ShangChengActivity.class));
			break;
		case R.id.gongchengshi:
			startActivity(new Intent(getActivity(),MapActivity.class));
			break;
		case R.id.zhuangji:
			startActivity(new Intent(getActivity(),PeiJianActivity.class));
			break;
		case R.id.yaoqing:
			startActivity(new Intent(getActivity(),YaoQingYouLiActivity.class));
			break;
		case R.id.ershou:
			startActivity(new Intent(getActivity(),ErShouActivity.class));
			break;
		case R.id.fanxian:
			if(UserManager.getInstance().getSelect(getActivity()).equals("user")){
				startActivity(new Intent(getActivity(),SerYeWuActivity.class));
			}else if(UserManager.getInstance().getSelect(getActivity()).equals("person")){
				startActivity(new Intent(getActivity(),YeWuActivity.class));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Scales the tile block from 1.0 to 0.8 over 1500 ms with a bounce, and when that ends scales
	 * it back from 0.8 to 1.0 over another 1500 ms, so one run takes about 3 seconds. It runs
	 * after each parsed product response, so every refresh replays it.
	 */
	private void AnimatorInit() {
		final PropertyValuesHolder shrinkScaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f,0.8f);
		final PropertyValuesHolder shrinkScaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f);
		final Animator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(big_linaLayout, shrinkScaleX, shrinkScaleY);
		shrinkAnimator.setDuration(1500);
		shrinkAnimator.start();
		shrinkAnimator.setInterpolator(new BounceInterpolator());
		shrinkAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				final PropertyValuesHolder shrinkScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f);
				final PropertyValuesHolder shrinkScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f);
				final Animator shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(big_linaLayout, shrinkScaleX, shrinkScaleY);
				shrinkAnimator.setDuration(1500);
				shrinkAnimator.setInterpolator(new BounceInterpolator());
				shrinkAnimator.start();
			}
		});
	}
	/**
	 * Advances index modulo the message count and shows that message, e.g. with 3 messages index
	 * goes 1, 2, 0, 1. It then reposts itself every 60000 ms until onDestroyView removes it.
	 */
	class MyRunnable implements Runnable{

		@Override
		public void run() {
			index++;
			index = index % daStrings.size();
			marQueeTextView.setText(daStrings.get(index));
			handler.postDelayed(myRunnable,60000);
		}
		
	}
	/**
	 * Shared by initView and the receiver; both attach it to the discovery tile.
	 */
	BadgeView badgeView;
	
	
	/**
	 * "msgcount" increments the counter, stores it and redraws the badge; "msgcountks" resets the
	 * counter, stores an empty count and hides the badge. Badge changes go through
	 * tab_faxian.post, so they run on that view's UI thread.
	 */
	private class CitySelectReceiver extends BroadcastReceiver {
        /**
         * An empty stored count starts the counter at 0; a stored "3" starts it at 3, and the next
         * "msgcount" broadcast makes it 4.
         */
        int i = Integer.parseInt(!TextUtils.isEmpty(UserManager.getInstance().getMsgCount(getActivity()))?UserManager.getInstance().getMsgCount(getActivity()):"0");
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("msgcount")){
        		i++;
        		UserManager.getInstance().SetMsgCount(getActivity(),String.valueOf(i));
        		tab_faxian.post(new Runnable() {

					@Override
					public void run() {
						badgeView.setTargetView(tab_faxian);
		        		// The count is read back from storage rather than taken from i, so the
		        		// badge shows whatever was just stored.
		        		badgeView.setBadgeCount(Integer.parseInt(UserManager.getInstance().getMsgCount(getActivity())));
		    			badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
		    			badgeView.setBadgeMargin(0, 0, 10, 0);
					}
        		});
        	}else if(intent.getAction().equals("msgcountks")){
        		i=0;
        		// An empty string is stored instead of "0"; initView and the counter's initialiser
        		// both treat empty as no unread messages.
        		UserManager.getInstance().SetMsgCount(getActivity(),"");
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
