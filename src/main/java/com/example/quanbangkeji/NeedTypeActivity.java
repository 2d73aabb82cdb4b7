/*
 * Shows a two-pane picker of service categories: the left list holds top-level categories and the
 * right list holds the children of the selected one, each child with a name, fee and id.
 * volley_serbig fills the left pane once. volley_serbig1 fetches the same category list again and
 * takes the children at index pos, so a left row and its right rows match only while the response
 * keeps its order. Tapping a left row or pulling the right list reloads the right pane. GetPrice
 * totals the checked right rows and hands price, ids and name back to the caller through
 * setResult.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LeftAdapter;
import com.example.adapter.RightAdapter2;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.meituan.MeiTuanListView;
import com.example.util.LogUtils;
import com.example.util.MoneyUtil;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类别Activity
 */
public class NeedTypeActivity extends BaseActivity implements MeiTuanListView.OnMeiTuanRefreshListener {
	private TitleBar titleBar;
	private ListView left_listview;// 左边的ListView
	private MeiTuanListView right_listview;// 右边的ListView
	private LeftAdapter leftAdapter;// 左边适配器
	private RightAdapter2 rightAdapter;// 右边适配器
	CustomProgressDialog dialog;
	/**
	 * Index of the selected left category, kept so onRefresh reloads the same children; it starts
	 * at 0, so the first category's children load on open.
	 */
	private int pos = 0;

	/**
	 * Message 100 ends the pull-to-refresh state of the right list; the success, JSON-error and
	 * network-error paths of volley_serbig1 each post it.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:// 结束刷新的接口
					right_listview.setOnRefreshComplete();
					break;

			}

		}

		;
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_type);
		initTitle();
		initView();
		// Both requests go out together; the right pane doesn't wait for the left one because
		// volley_serbig1 reads the children from its own copy of the list.
		volley_serbig();
		volley_serbig1(pos);
	}

	/**
	 * Fetches the full category list and fills the right adapter with the children of
	 * elements[position]; for example position 2 reads elements[2].children. The dialog is
	 * dismissed and message 100 sent on every branch shown below.
	 */
	private void volley_serbig1(int position) {
		/**   服务分类*/
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/service/category/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "服务分类列表的结果" + response);
				try {
					dialog.show();
					JSONObject object = new JSONObject(response);
					if (object.optInt("res") == 1) {
						if (object.optInt("count") > 0) {
							JSONArray array = object.optJSONArray("elements");
							if (array != null && array.length() > 0) {
								JSONArray array1 = array.optJSONObject(position).optJSONArray("children");
								//在加载右边适配器之前，先清除之前的所有数据
								rightAdapter.clear();
								// Clearing happens before this check, so a category with no
								// children leaves the right pane empty and shows the 暂无数据 toast.
								if (array1 != null && array1.length() > 0) {
									for (int i = 0; i < array1.length(); i++) {
										JSONObject object1 = array1.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setTitle(object1.optString("name"));
										userInfo.setPrice(object1.optString("fee"));
										userInfo.setId(object1.optInt("id"));
										rightAdapter.addData(userInfo);
									}
								} else {
									dialog.dismiss();
									ToastUtil.show(NeedTypeActivity.this, "暂无数据");
								}
								dialog.dismiss();
								// The adapter is set again after the notify, which is what binds
								// it to the list the first time children arrive.
								rightAdapter.notifyDataSetChanged();
								//这个时候让右边的listview刷新
								right_listview.setAdapter(rightAdapter);
							}
						}
					}
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				handler.sendEmptyMessage(100);
			}
		});
		// The tag lets cancelAll drop any earlier right-pane request still in flight, so quick
		// taps on the left list can't let an older response overwrite the newer selection.
		request.setTag("ser2");
		MyApplication.getHttpQueue().cancelAll("ser2");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Walks every right row and, for each checked one, adds its price through MoneyUtil string
	 * arithmetic, appends its id and a comma, and keeps its title, so name ends up as the last
	 * checked title. Checked rows with ids 5 and 9 give cateids "5,9" and price as the MoneyUtil
	 * sum of their fees; with nothing checked, price is "0.00", cateids is null and name is "".
	 */
	public void GetPrice() {
		MoneyUtil moneyUtil = new MoneyUtil();
		String totalmoney = "0.00";
		// Stays null until the first checked row, which is how the cateids extra tells "none
		// selected" apart.
		StringBuilder cateids = null;
		StringBuilder cateids0 = new StringBuilder();
		String name = "";
		//把选中的要加在一起
		for (int i = 0; i < rightAdapter.getCount(); i++) {
			if (rightAdapter.getItem(i).isCheck) {
				totalmoney = MoneyUtil.moneyAdd(totalmoney, MoneyUtil.moneyMul(rightAdapter.getItem(i).getPrice(), "1"));
				cateids = cateids0.append(rightAdapter.getItem(i).getId() + ",");
				name = rightAdapter.getItem(i).getTitle();
			}
		}
		Intent intent = new Intent();
		intent.putExtra("price", totalmoney);
		// Drops the trailing comma: "5,9," becomes "5,9".
		intent.putExtra("cateids", cateids != null ? cateids.substring(0, cateids.length() - 1) : null);
		intent.putExtra("name", name);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**   服务分类*/
	private void volley_serbig() {
		// Fills the left adapter with every top-level category, setting content to "1" on each
		// row. Its error path dismisses the shared dialog and toasts 加载失败, while its success path
		// leaves the dialog to volley_serbig1.
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/service/category/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "服务分类列表的结果" + response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.optInt("res") == 1) {
						if (object.optInt("count") > 0) {
							// Clearing only once count is above zero means a zero-count response
							// keeps the rows already shown.
							leftAdapter.clear();
							JSONArray array = object.optJSONArray("elements");
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject object1 = array.optJSONObject(i);
									UserInfo userInfo = new UserInfo();
									userInfo.setTitle(object1.optString("name"));
									userInfo.setId(object1.optInt("id"));
									userInfo.setContent("1");
									leftAdapter.addData(userInfo);
								}
								//这个时候让左边的listview刷新
								left_listview.setAdapter(leftAdapter);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				ToastUtil.show(NeedTypeActivity.this, "加载失败");
			}
		});
		// Unlike "ser2", this tag is not cancelled before the request is added.
		request.setTag("ser");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		// Created before any request goes out, since both request callbacks show or dismiss it.
		dialog = new CustomProgressDialog(this, "正在加载中", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		/*
		 * 左边listview操作
		 */
		//获取左边的listview
		left_listview = (ListView) findViewById(R.id.need_left_listview);
		leftAdapter = new LeftAdapter(this, left_listview);
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// pos is saved so a later pull-to-refresh reloads this category, and the left
				// adapter is told which row was picked before the right pane is fetched.
				dialog.show();
				pos = position;
				leftAdapter.load(position);
				leftAdapter.notifyDataSetChanged();
				volley_serbig1(position);
			}
		});


		/*
		 * 右边ListView操作
		 */
		//获取右边的listview
		right_listview = (MeiTuanListView) findViewById(R.id.need_right_listview);
		// Attached to the right list only after the first successful children load in
		// volley_serbig1.
		rightAdapter = new RightAdapter2(this);

		//右边的listview设置刷新的监听
		right_listview.setOnMeiTuanRefreshListener(this);
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "服务类别", "", -1, new MyOnClickLinsenter());
	}

	/**
	 * Each title-bar button fades from 0.3 to full alpha over 200 ms and acts only when the fade
	 * ends: back finishes, the right button opens InstructionActivity.
	 */
	private class MyOnClickLinsenter implements View.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
				case R.id.Left_titlebar:
					ObjectAnimator anim_back = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim_back.setDuration(200);
					anim_back.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							finish();
						}
					});
					anim_back.start();
					break;
				case R.id.right_titltbar:
					ObjectAnimator anim3 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
					anim3.setDuration(200);
					anim3.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
							startActivity(new Intent(NeedTypeActivity.this, InstructionActivity.class));
						}
					});
					anim3.start();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Left empty; title-bar clicks go through MyOnClickLinsenter instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Pull-down on the right list re-fetches the children of the category at pos.
	 */
	@Override
	public void onRefresh() {
		volley_serbig1(pos);
	}
}
