/*
 * Shows a business-order list with three filter tabs and pull-down/pull-up refresh. The list is
 * filled with five fixed sample orders that differ only in their status field. Neither refresh
 * gesture loads data: each waits 1.5 s through the Handler and then ends both indicators. Clicking
 * a tab first resets all three tabs to the default color, then plays a short fade on the tapped
 * tab. When the fade ends, that tab turns red, but only if it is still the most recently clicked
 * view.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.SerYeWuAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.TitleBar;
import com.example.view.PullToRefreshView;

public class ServiceFragment1 extends Fragment implements View.OnClickListener {
	private ListView listView;
	private SerYeWuAdapter adapter;
	private PullToRefreshView pullToRefreshView;
	private TextView zulin, time, quyu;
	/**
	 * Last tab view clicked; an animation end callback compares against it to decide whether its
	 * tab may still be highlighted.
	 */
	private View clicked;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View layout = inflater.inflate(R.layout.activity_ser_ye_wu, container,
				false);
		initTitle(layout);
		initView(layout);
		return layout;
	}

	private void initView(View layout) {
		pullToRefreshView=(PullToRefreshView)layout.findViewById(R.id.pull_to_refresh1);
		zulin = (TextView) layout.findViewById(R.id.map_zulin);
		time = (TextView) layout.findViewById(R.id.map_time);
		quyu = (TextView) layout.findViewById(R.id.map_quyu);
		listView = (ListView) layout.findViewById(R.id.es_listview);
		adapter = new SerYeWuAdapter(getActivity(), listView);
		// Rows are added to the adapter before it is attached, so the list shows all five orders
		// on first layout.
		initDatas();
		listView.setAdapter(adapter);
		zulin.setOnClickListener(this);
		time.setOnClickListener(this);
		quyu.setOnClickListener(this);
		
		// 下拉刷新
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// No data is fetched; message 100 arrives after 1500 ms and only stops the
						// header and footer indicators.
						handler.sendEmptyMessageDelayed(100, 1500);
					}
				});
		// 上拉加载
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						handler.sendEmptyMessageDelayed(100, 1500);
					}
				});
		pullToRefreshView.setFooter(true);
		// Highlights the first tab at start-up, matching the index the first tab's click handler
		// uses.
		Select(0);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Both indicators are completed together, whichever gesture started the refresh.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
				break;
			}
		}
	};

	/**
	 * Adds five sample orders; each differs only in its status text, so every row status the
	 * adapter renders appears once.
	 */
	private void initDatas() {
		UserInfo info1 = new UserInfo();
		info1.setName("LED显示器");
		info1.setZhuangtai("待选标");
		info1.setDingdanhao("211111111");
		info1.setTime("2016-07-08 13:00");
		info1.setAddress("小上海");
		info1.setLianxiren("张三");
		info1.setPhone("13000000000");
		info1.setPrice("100");
		adapter.addData(info1);
		UserInfo info2 = new UserInfo();
		info2.setName("LED显示器");
		info2.setZhuangtai("待竞标");
		info2.setDingdanhao("211111111");
		info2.setTime("2016-07-08 13:00");
		info2.setAddress("小上海");
		info2.setLianxiren("张三");
		info2.setPhone("13000000000");
		info2.setPrice("100");
		adapter.addData(info2);
		UserInfo info3 = new UserInfo();
		info3.setName("LED显示器");
		info3.setZhuangtai("被拒绝");
		info3.setDingdanhao("211111111");
		info3.setTime("2016-07-08 13:00");
		info3.setAddress("小上海");
		info3.setLianxiren("张三");
		info3.setPhone("13000000000");
		info3.setPrice("100");
		adapter.addData(info3);
		UserInfo info = new UserInfo();
		info.setName("LED显示器");
		info.setZhuangtai("被选中");
		info.setDingdanhao("211111111");
		info.setTime("2016-07-08 13:00");
		info.setAddress("小上海");
		info.setLianxiren("张三");
		info.setPhone("13000000000");
		info.setPrice("100");
		adapter.addData(info);
		UserInfo info5 = new UserInfo();
		info5.setName("LED显示器");
		info5.setZhuangtai("订单完成");
		info5.setDingdanhao("211111111");
		info5.setTime("2016-07-08 13:00");
		info5.setAddress("小上海");
		info5.setLianxiren("张三");
		info5.setPhone("13000000000");
		info5.setPrice("100");
		adapter.addData(info5);

	}

	private void initTitle(View layout) {
		TitleBar bar = (TitleBar) layout.findViewById(R.id.titlebar);
		// Only the title text is set here.
		bar.initTitleBar(-1, "业务订单", "", -1, null);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(final View v) {
		// All tabs drop to the default color at once, so none is red during the 200 ms fade.
		resback();
		// Guards against quick repeated taps, e.g. tapping the first tab and then the second
		// within 200 ms: when the first fade ends, clicked is the second tab, so only the second
		// turns red.
		clicked = v;
		switch (v.getId()) {
		case R.id.map_zulin:
			final ObjectAnimator animator35 = ObjectAnimator.ofFloat(v, "alpha",
                    0.3f, 1f);
            animator35.setDuration(200);   
            animator35.addListener(new AnimatorListenerAdapter() {  
                  
                public void onAnimationEnd(Animator animation) {  
                    super.onAnimationEnd(animation);  
                    if (clicked == v) Select(0);
                }  
  
            });  
            animator35.start();  
			break;
		case R.id.map_time:
			final ObjectAnimator animator52 = ObjectAnimator.ofFloat(v, "alpha",
                    0.3f, 1f);
            animator52.setDuration(200);   
            animator52.addListener(new AnimatorListenerAdapter() {  
                  
                public void onAnimationEnd(Animator animation) {  
                    super.onAnimationEnd(animation);  
                    if (clicked == v) Select(1);
                }  
  
            });  
            animator52.start();  
			break;
		case R.id.map_quyu:
			final ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha",
                    0.3f, 1f);
            animator2.setDuration(200);   
            animator2.addListener(new AnimatorListenerAdapter() {  
                  
                public void onAnimationEnd(Animator animation) {  
                    super.onAnimationEnd(animation);  
                    if (clicked == v) Select(2);
                }  
  
            });  
            animator2.start();  
			break;
		default:
			break;
		}
	}

	private void resback() {
		zulin.setTextColor(getResources().getColor(R.color.text_person_center));
		time.setTextColor(getResources().getColor(R.color.text_person_center));
		quyu.setTextColor(getResources().getColor(R.color.text_person_center));
	}

	/**
	 * Indices 0 to 2 map to the three tabs in the order of the click handler; any other value
	 * changes nothing.
	 */
	private void Select(int i) {
		switch (i) {
		case 0:
			zulin.setTextColor(getResources().getColor(R.color.red));
			break;
		case 1:
			time.setTextColor(getResources().getColor(R.color.red));
			break;
		case 2:
			quyu.setTextColor(getResources().getColor(R.color.red));
			break;
		default:
			break;
		}
	}
}
