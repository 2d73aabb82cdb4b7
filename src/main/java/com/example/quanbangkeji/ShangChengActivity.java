/*
 * Shows a two-pane shop category screen: a left list of top-level categories and a right
 * pull-to-refresh list holding the children of the selected category, each child carrying its own
 * children as image entries. Both panes are filled from the same category endpoint. volley_type
 * builds the left pane from the top level, and volley_type2 takes only elements[pos].children for
 * the right. The field pos is shared by the left item click and onRefresh, so a pull reloads
 * whichever category was chosen last. Request tags let a new selection and onDestroy cancel
 * pending requests, and handler message 100 ends the right list's refresh indicator.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LeftAdapter;
import com.example.adapter.RightAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.meituan.MeiTuanListView;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShangChengActivity extends BaseActivity implements MeiTuanListView.OnMeiTuanRefreshListener {
	private MeiTuanListView right_listview;
	private ListView left_listview;
	CustomProgressDialog dialog;
	private LeftAdapter adapter1;
	private RightAdapter adapter2;
	private ImageView left;
	private LinearLayout sousuo;
	private ImageView gw;
	/**
	 * Index into the response's elements array for the category shown on the right; starting at 0
	 * makes the first category's children appear on open.
	 */
	private int pos=0;
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==100) {
				right_listview.setOnRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_cheng);
		initView();
		// Both requests go out at once and independently; the right pane does not wait for the
		// left one, since it reads index pos of its own copy of the same response.
		volley_type();
		volley_type2(pos);
	}
	/**
	 * 下一个网络请求
	 */
	private void volley_type2(int pos) {
		StringRequest request=new StringRequest(Method.POST, "http://www.shop.example/json/category/allcates.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "商城分类的结果888888"+response);
				try {
					dialog.show();
					JSONObject jsonObject=new JSONObject(response);
					// Only res == 1 is handled; any other value leaves the right adapter's old
					// rows in place and just closes the dialog and the refresh.
					if (jsonObject.optInt("res")==1) {
						JSONArray array=jsonObject.optJSONArray("elements");
						JSONObject object;
						if (array!=null&&array.length()>0) {
							// Narrows the tree to one branch. For example, pos = 2 keeps only the
							// children of the third top-level category.
							array=array.optJSONObject(pos).optJSONArray("children");
							// Cleared before filling so that switching categories replaces the
							// rows instead of appending to them; a category with no children ends
							// with an empty list and a toast.
							adapter2.clear();
							if (array!=null&&array.length()>0) {
								for (int i = 0; i < array.length(); i++) {
									object=array.optJSONObject(i);
									UserInfo info=new UserInfo();
									info.setTitle(object.optString("name"));
									info.setId(object.optInt("id"));
									// The child id is stored twice, once through setId and once
									// through setZancount1.
									info.setZancount1(object.optInt("id"));
									JSONArray array2 = object.optJSONArray("children");
									JSONObject object2;
									if (array2!=null&&array2.length()>0) {
										ImageInfo sort;
										List<ImageInfo> mlist=new ArrayList<>();
										mlist.clear();
										for (int j = 0; j <array2.length(); j++) {
											object2=array2.optJSONObject(j);
											sort=new ImageInfo();
											sort.setName(object2.optString("name"));
											sort.setIcon(object2.optString("imgurl"));
											sort.setId(object2.optInt("id"));
											mlist.add(sort);
										}
										info.setDaImageInfo(mlist);
									}
									// A child with no children of its own is still added, just
									// without an image list.
									adapter2.addData(info);
								}
							}else {
								ToastUtil.show(ShangChengActivity.this, "暂无数据");
							}
							adapter2.notifyDataSetChanged();
							right_listview.setAdapter(adapter2);
						}
					}
					dialog.dismiss();
					// Sent on success and on parse failure alike (and from the error listener), so
					// the pull indicator is always released.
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
				ToastUtil.show(ShangChengActivity.this, "网络请求失败");
				dialog.dismiss();
				handler.sendEmptyMessage(100);
			}
		});
		// The tag lets the left click handler and onDestroy cancel a pending right-pane request.
		request.setTag("shangcheng2");
		MyApplication.getHttpQueue().add(request);
	}

	private void volley_type() {
		// Fills the left list with the top-level categories (name and id only) and needs res == 1
		// and count > 0; it never touches the dialog, which volley_type2's callbacks close.
		StringRequest request=new StringRequest(Method.POST, "http://www.shop.example/json/category/allcates.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "商城分类的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if (jsonObject.optInt("res")==1&&jsonObject.optInt("count")>0) {
						adapter1.clear();
						JSONArray array=jsonObject.optJSONArray("elements");
						JSONObject object;
						if (array==null||array.length()<=0) {
							return;
						}
						for (int i = 0; i < array.length(); i++) {
							object = array.optJSONObject(i);
							UserInfo info=new UserInfo();
							info.setTitle(object.optString("name"));
							info.setId(object.optInt("id"));
							adapter1.addData(info);
						}
						left_listview.setAdapter(adapter1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShangChengActivity.this, "网络请求失败");
			}
		});
		request.setTag("shangcheng");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		// Shown here and dismissed only by volley_type2's callbacks or onDestroy.
		dialog=new CustomProgressDialog(this, "正在加载中", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		left=(ImageView) findViewById(R.id.Left_fanhui);
		gw=(ImageView) findViewById(R.id.gw);
		sousuo=(LinearLayout) findViewById(R.id.center_search);
		left.setOnClickListener(this);
		gw.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		left_listview=(ListView) findViewById(R.id.sp_listview);
		adapter1=new LeftAdapter(this,left_listview);
		right_listview=(MeiTuanListView) findViewById(R.id.right_listview);
		adapter2=new RightAdapter(this);
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter1.load(position);
				adapter1.notifyDataSetChanged();
				// pos is updated before the request so that a later pull refresh reloads this
				// category.
				pos=position;
				// Cancelling before issuing the new request keeps a slower response for an earlier
				// click from being delivered and overwriting the newly chosen category's rows.
				MyApplication.getHttpQueue().cancelAll("shangcheng2");
				volley_type2(position);
			}
			
		});
		right_listview.setOnMeiTuanRefreshListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Each of the three header views fades from 0.3 to 1.0 alpha over 200 ms and acts only
		// when the animation ends: search opens SearchActivity, Left_fanhui finishes the activity,
		// gw opens GwActivity; other ids do nothing.
		ObjectAnimator objectAnimator=null;
			switch (v.getId()) {
			case R.id.center_search:
				objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
				objectAnimator.setDuration(200);
				objectAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(
							Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(ShangChengActivity.this, SearchActivity.class));
					};
				});
				objectAnimator.start();	
				break;
			case R.id.Left_fanhui:
				objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
				objectAnimator.setDuration(200);
				objectAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(
							Animator animation) {
						super.onAnimationEnd(animation);
					finish();
					};
				});
				objectAnimator.start();	
				break;
			case R.id.gw:
				objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
				objectAnimator.setDuration(200);
				objectAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(
							Animator animation) {
						super.onAnimationEnd(animation);
						startActivity(new Intent(ShangChengActivity.this, GwActivity.class));
					};
				});
				objectAnimator.start();	
				break;
			default:
				break;
			}
	}

	@Override
	public void onRefresh() {
		// Reuses the last selected index, so pulling the right list reloads the category currently
		// shown.
		volley_type2(pos);
	}

	@Override
	protected void onDestroy() {
		// Both tags are cancelled so that no callback runs against the dialog or the lists after
		// the activity is gone.
		MyApplication.getHttpQueue().cancelAll("shangcheng");
		MyApplication.getHttpQueue().cancelAll("shangcheng2");
		dialog.dismiss();
		super.onDestroy();
	}

}
