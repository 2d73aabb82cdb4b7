/*
 * Binds the user's own second-hand listings, each showing an area, a title, a price and a photo,
 * with a delete button on every row. A delete tap first plays a short fade-in on the button. When
 * the animation ends, it posts a delete request to the server through the app's shared Volley
 * queue. The server's reply is parsed as JSON. On success the item is dropped from the adapter's
 * data and the list is refreshed. On failure the server message, or a custom error toast for
 * network errors, is shown instead.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandAdapter extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	/**
	 * This field holds the adapter itself, because inside the nested anonymous listeners "this"
	 * refers to the listener and not to the adapter.
	 */
	private SecondHandAdapter adapter = this;

	public SecondHandAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.second_hand_bean_layout,
					null);
			viewHolder = new ViewHolder();
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.shoucang_bean_price);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.shoucang_bean_name);
			viewHolder.chujia = (TextView) convertView
					.findViewById(R.id.shoucang_bean_name2);

			viewHolder.touxiang = (ImageView) convertView
					.findViewById(R.id.shoucang_bean_icon);
			viewHolder.delete = (ImageView) convertView
					.findViewById(R.id.shoucang_bean_delte);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = getItem(position);
		// The view held in price shows the area from getAddress, and chujia shows the price with a
		// currency sign.
		viewHolder.price.setText(String.format("区域：%s", info.getAddress()));
		viewHolder.title.setText(info.getTitle());
		viewHolder.chujia.setText(String.format("￥%s", info.getPrice()));
		imageLoader.displayImage(info.getIcon(), viewHolder.touxiang, options);
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The alpha animation runs from 0.3 to 1.0 over 200 ms. The network call starts
				// only in onAnimationEnd, so the request is sent after the fade has finished.
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
						0.3f, 1.0f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						volley_delte();
					}

					private void volley_delte() {
						ToastUtil.show(context, "正在删除");
						// The account id is read once per tap and captured for getParams, which
						// Volley calls later when it builds the POST body.
						final String memberid = UserManager.getInstance()
								.getAccountId(context);
						StringRequest request = new StringRequest(Request.Method.POST,
								"http://www.shop.example/json/user/secondhand/delete.aspx",
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										LogUtils.e("response", "删除地址的结果"
												+ response);

										try {
											JSONObject jsonObject = new JSONObject(
													response);
											// A res value of 1 means success. Any other value,
											// including a missing field that optInt turns into 0,
											// takes the failure branch, which only shows the msg
											// text.
											if (jsonObject.optInt("res") == 1) {
												ToastUtil.show(context,
														jsonObject
																.optString("msg"));
												// The item itself is removed, since earlier deletes
												// may have shifted positions. Volley delivers responses
												// on the main thread, so the list can be changed here directly.
												adapter.delData(info);
												adapter.notifyDataSetChanged();
											} else {
												ToastUtil.show(context,
														jsonObject
																.optString("msg"));
											}
										} catch (JSONException e) {
											// A reply that is not valid JSON is only printed, so
											// the user sees nothing more than the earlier
											// "deleting" toast.
											e.printStackTrace();
										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError arg0) {
										// Network and HTTP errors get a long, centered toast whose
										// content comes from the shibai_layout view, not plain
										// text.
										Toast toast = new Toast(context);
										toast.setDuration(Toast.LENGTH_LONG);
										android.view.View view = LayoutInflater
												.from(context).inflate(
														R.layout.shibai_layout,
														null);
										toast.setView(view);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									};
								}) {
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								// The form body carries the listing id, turned into a string by
								// concatenation, along with the member id of the logged-in
								// account.
								Map<String, String> addressaddMap = new HashMap<String, String>();
								addressaddMap.put("id", info.getId() + "");
								addressaddMap.put("memberid", memberid);
								return addressaddMap;
							};
						};
						// The tag groups this request on the shared queue, which allows it to be
						// cancelled together with others that carry the same tag.
						request.setTag("quyu");
						MyApplication.getHttpQueue().add(request);
					}
				});
				animator1.start();

			}
		});

		return convertView;
	}

	static class ViewHolder {
		private TextView price;
		private TextView title;
		private TextView chujia;
		private ImageView touxiang;
		private ImageView delete;
	}
}
