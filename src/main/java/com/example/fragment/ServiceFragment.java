/*
 * Builds a two-level shop category browser: a plain list of top-level categories on the left and a
 * pull-to-refresh list on the right showing the children of the chosen category. Both lists come
 * from the same POST endpoint. volley_type fills the left adapter from the top-level "elements".
 * volley_type2 takes the element at a given index and builds one right-hand row per child, with an
 * optional nested image list. The pos field links the left item click, the pull-to-refresh
 * callback and the first load, so a refresh reloads whichever category was last picked. The
 * progress dialog and the Handler (message 100) close out each right-hand load.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.LeftAdapter;
import com.example.adapter.RightAdapter;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.meituan.MeiTuanListView;
import com.example.quanbangkeji.GwActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.SearchActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceFragment extends Fragment implements View.OnClickListener,
		MeiTuanListView.OnMeiTuanRefreshListener {
	private ImageView gw;
	private LinearLayout sousuo;
	private ListView left_listview;
	private MeiTuanListView right_listview;
	private LeftAdapter adapter1;
	private RightAdapter adapter2;
	/**
	 * Created and shown in initView; the volley_type2 callbacks dismiss it.
	 */
	CustomProgressDialog dialog;
	/**
	 * Index into the top-level "elements" array whose children fill the right list; starts at the
	 * first category.
	 */
	private int pos = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.serve_fragment_layout, container,
				false);
		// Must run before either request is queued, because the response callbacks use the
		// adapters, list views and dialog it creates.
		initView(view);
		volley_type();
		// The two requests are independent, so their responses may arrive in either order.
		volley_type2(pos);
		return view;
	}

	// 加载商城类别的下级分类
	private void volley_type2(final int pos) {
		// Fetches the full category tree again and keeps only the branch at pos, e.g. pos 2 gives
		// the children of the third top-level element.
		StringRequest shangcheng_type = new StringRequest(Request.Method.POST,
				"http://www.shop-api.example/json/category/allcates.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "商城分类的结果888888" + arg0);
						try {
							dialog.show();
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.optInt("res") == 1) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								if (jsonArray != null && jsonArray.length() > 0) {
									jsonObject = jsonArray.optJSONObject(pos);
									jsonArray = jsonObject
											.optJSONArray("children");
									// Emptied before refilling so rows from the previously chosen
									// category do not remain; when the new branch has no children
									// the list stays empty and a no-data toast appears.
									adapter2.clear();
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject child = jsonArray
													.optJSONObject(i);
											UserInfo datas = new UserInfo();
											datas.setTitle(child
													.optString("name"));
											datas.setId(child.optInt("id"));
											datas.setZancount1(child
													.optInt("id"));
											JSONArray subArray = child
													.optJSONArray("children");
											// Only children that have their own non-empty
											// "children" array get an ImageInfo list; the others
											// are added without one.
											if (subArray != null
													&& subArray.length() > 0) {

												List<ImageInfo> daInfos = new ArrayList<ImageInfo>();
												daInfos.clear();
												for (int j = 0; j < subArray
														.length(); j++) {

													JSONObject subObject = subArray
															.optJSONObject(j);
													ImageInfo daImageInfo = new ImageInfo();
													daImageInfo
															.setName(subObject
																	.optString("name"));
													daImageInfo
															.setIcon(subObject
																	.optString("imgurl"));
													daImageInfo
															.setId(subObject
																	.optInt("id"));
													daImageInfo
															.setTitle(subObject
																	.optString("name"));
													daInfos.add(daImageInfo);
												}
												datas.setDaImageInfo(daInfos);
											}
											adapter2.addData(datas);
										}
									} else {
										dialog.dismiss();
										ToastUtil.show(getActivity(), "暂无数据");
									}
									// Passes the same position to the left adapter that the item
									// click listener passes, so the left list matches the branch
									// just loaded.
									adapter1.load(pos);
									dialog.dismiss();
									adapter2.notifyDataSetChanged();
									// Re-attached after every load rather than once in initView.
									right_listview.setAdapter(adapter2);
								}
							}
							dialog.dismiss();
							// Success, JSON parse failure and network error each send message 100,
							// so the refresh indicator on the right list is ended on every one of
							// these paths.
							handler.sendEmptyMessage(100);

						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							handler.sendEmptyMessage(100);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						dialog.dismiss();
						handler.sendEmptyMessage(100);
						ToastUtil.show(getActivity(), "网络请求失败");
					}
				});
		shangcheng_type.setTag("shangcheng2");
		MyApplication.getHttpQueue().add(shangcheng_type);

	}

	// 加载商城类别
	private void volley_type() {
		// Posts to the same endpoint as volley_type2 but reads only each top-level element's name
		// and id.
		StringRequest shangcheng_type = new StringRequest(Request.Method.POST,
				"http://www.shop-api.example/json/category/allcates.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						LogUtils.e("response", "商城分类的结果" + arg0);
						try {
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.optInt("res") == 1) {
								// Needs both a positive "count" and a non-empty "elements" array;
								// otherwise the left list keeps its earlier contents, because
								// clear is never reached.
								if (jsonObject.optInt("count") > 0) {
									adapter1.clear();
									JSONArray jsonArray = jsonObject
											.optJSONArray("elements");
									if (jsonArray != null && jsonArray.length() > 0) {
										for (int i = 0; i < jsonArray.length(); i++) {
											jsonObject = jsonArray
													.optJSONObject(i);
											UserInfo datas = new UserInfo();
											datas.setTitle(jsonObject
													.optString("name"));
											datas.setId(jsonObject.optInt("id"));
											adapter1.addData(datas);
										}
										left_listview.setAdapter(adapter1);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(getActivity(), "网络请求失败");
					}
				});
		// The tag identifies this request in the shared Volley queue, so it can be cancelled by
		// tag.
		shangcheng_type.setTag("shangcheng");
		MyApplication.getHttpQueue().add(shangcheng_type);

	}

	private void initView(View view) {
		dialog=new CustomProgressDialog(getActivity(), "正在加载中", R.anim.frame,
				R.style.CustomProgressDialog);
		// Shown before any request is sent; only volley_type2 dismisses it, so it stays up until
		// the first right-hand load ends.
		dialog.show();
		gw = (ImageView) view.findViewById(R.id.gw);
		sousuo = (LinearLayout) view.findViewById(R.id.center_search);
		gw.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		left_listview = (ListView) view.findViewById(R.id.sp_listview);
		adapter1 = new LeftAdapter(getActivity(), left_listview);
		right_listview = (MeiTuanListView) view
				.findViewById(R.id.right_listview);
		adapter2 = new RightAdapter(getActivity());
		// 左侧list的监听
		left_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				adapter1.load(arg2);
				adapter1.notifyDataSetChanged();
				// Stored so that onRefresh later reloads this same category.
				pos = arg2;
				volley_type2(pos);
			}
		});

		right_listview.setOnMeiTuanRefreshListener(this);

	}

	/**
	 * Its only job is to finish the right list's refresh indicator when a volley_type2 callback
	 * sends message 100.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				right_listview.setOnRefreshComplete();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gw:
			// The icon fades from 30% to full opacity over 200 ms, and GwActivity starts only when
			// that animation ends, so navigation is delayed by the fade.
			final ObjectAnimator animator32 = ObjectAnimator.ofFloat(v, "alpha",
                    0.3f, 1f);
            animator32.setDuration(200);
            animator32.addListener(new AnimatorListenerAdapter() {  
                  
                public void onAnimationEnd(Animator animation) {  
                    super.onAnimationEnd(animation);  
                    Intent intent = new Intent(getActivity(),
        					GwActivity.class);
    				startActivity(intent);
                }  
  
            });  
            animator32.start();  
			
			break;
		case R.id.center_search:
			// Same fade as above, then opens SearchActivity once it ends.
			final ObjectAnimator animator321 = ObjectAnimator.ofFloat(v, "alpha",
                    0.3f, 1f);
            animator321.setDuration(200);
            animator321.addListener(new AnimatorListenerAdapter() {  
                  
                public void onAnimationEnd(Animator animation) {  
                    super.onAnimationEnd(animation);  
                    Intent intent = new Intent(getActivity(),
        					SearchActivity.class);
    				startActivity(intent);
                }  
  
            });  
            animator321.start();  
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh re-requests the branch for the current pos, not the top-level list.
		volley_type2(pos);
	}
}
