/*
 * Binds UserInfo posts into list rows that show a name, content, time, comment and like counts, an
 * avatar loaded through the image loader, and an optional nested image grid. Tapping a grid image
 * opens PhotoActivity with the image index and the post. Tapping the comment area opens
 * FindDetailsActivity with the post id. Tapping the like area sends a POST to the add or delete
 * endpoint, chosen by the item's isdefault flag. On a successful reply the item's count and flag
 * are updated, and the visible row's count text is patched in place through the host list view.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.FindDetailsActivity;
import com.example.quanbangkeji.PhotoActivity;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CircleImageView;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LunTanAdapter extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	/**
	 * Self-reference used inside the listener and request classes below to reach getItem, where a
	 * bare this would mean the inner object.
	 */
	private LunTanAdapter adapter = this;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qiantao_grid_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.par_show_name);
			viewHolder.des = (TextView) convertView.findViewById(R.id.par_show_des);
			viewHolder.time = (TextView) convertView.findViewById(R.id.par_show_time);
			viewHolder.pingluncount1 = (TextView) convertView.findViewById(R.id.par_show_pinglun1);
			viewHolder.zancount1 = (TextView) convertView.findViewById(R.id.par_show_zan1);
			viewHolder.pingluncount = (LinearLayout) convertView.findViewById(R.id.par_show_pinglun);
			viewHolder.zancount = (LinearLayout) convertView.findViewById(R.id.par_show_zan);
			viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.par_show_gridview);

			viewHolder.bigtouxiang = (CircleImageView) convertView.findViewById(R.id.par_show_bigicon);
			// ChildClick reads this position tag at tap time; it is set here on first inflation
			// and refreshed in the else branch on every reuse, so a recycled row acts on the item
			// it currently shows.
			viewHolder.zancount.setTag(position);
			// The listener is attached once per inflated view and keeps the holder rather than a
			// position.
			viewHolder.zancount.setOnClickListener(new ChildClick(viewHolder));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.zancount.setTag(position);// tag空间位置自身
		}

		final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getName());
		viewHolder.des.setText(info.getContent());
		viewHolder.time.setText(info.getTime());
		viewHolder.pingluncount1.setText("" + info.getPingluncount1());
		viewHolder.zancount1.setText("" + info.getZancount1());
		imageLoader.displayImage(info.getIcon(), viewHolder.bigtouxiang, options);
		// Only posts with an image list get the nested grid; a new GridViewAdapter2 is built on
		// each bind because the grid may be recycled from another post.
		if (info.getDaImageInfo() != null) {
			GridViewAdapter2 gridViewAdapter = new GridViewAdapter2(context, info.getDaImageInfo());
			viewHolder.gridView.setAdapter(gridViewAdapter);
			viewHolder.gridView.setVisibility(View.VISIBLE);

		} else {
			viewHolder.gridView.setVisibility(View.GONE);
		}
		// Stops the nested grid from taking focus away from the list row.
		viewHolder.gridView.setFocusable(false);
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
				// Passes the tapped image index and the whole post; info is final, so each
				// listener keeps the item bound in this call.
				Intent intent = new Intent(context, PhotoActivity.class);
				intent.putExtra("pos", position2);
				intent.putExtra("Info", info);
				context.startActivity(intent);
			}
		});

		viewHolder.pingluncount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, FindDetailsActivity.class).putExtra("id", info.getId()));
			}
		});

		viewHolder.bigtouxiang.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Fades the avatar from 30% to full opacity over 200 ms as tap feedback; the end
				// callback adds nothing beyond the default.
				ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				animator.setDuration(200);
				animator.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);

					}
				});
				animator.start();

			}
		});
		return convertView;
	}

	static class ViewHolder {
		private TextView name, des, time, pingluncount1, zancount1;
		private LinearLayout pingluncount, zancount;
		private MyGridView gridView;
		private CircleImageView bigtouxiang;
	}

	class ChildClick implements View.OnClickListener {
		private ViewHolder viewHolder;

		public ChildClick(ViewHolder viewHolder) {
			super();
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.par_show_zan:
				// Uses the position from the latest bind; isdefault true means the post is already
				// liked, so the tap removes the like, otherwise it adds one.
				final int pos = (Integer) viewHolder.zancount.getTag();
				if (adapter.getItem(pos).isdefault) {
					volley_Canclezan(pos);
				} else {
					volley_zan(pos);
				}
				break;
			}
		}

	}

	public LunTanAdapter(Context context, ListViewForScrollView listview) {
		super(context);
		this.mListViewForScrollView = listview;
	}

	/**
	 * List that hosts this adapter; the like callbacks use it to find the on-screen row for a
	 * position.
	 */
	private ListViewForScrollView mListViewForScrollView;

	/**
	 * Sends a like for the item at pos; the count and isdefault change only when the server
	 * answers res 1, and any other res just shows the server's msg.
	 */
	private void volley_zan(final int pos) {
		final String memberid = UserManager.getInstance().getAccountId(context);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.app.example/json/social/zan/add.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "点赞的结果" + response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int res = jsonobject.optInt("res");
					if (res == 1) {
						// Converts an adapter position to a child index among visible views: with
						// one header and first visible position 3, item 5 maps to child 5 + 1 - 3
						// = 3; getChildAt returns null for an off-screen row, which the checks
						// below handle.
						int realpos = pos + mListViewForScrollView.getHeaderViewsCount() - mListViewForScrollView.getFirstVisiblePosition();
						View current = mListViewForScrollView.getChildAt(realpos);
						// The model is updated even when the row is off screen, so the next
						// getView shows the new count.
						adapter.getItem(pos).setZancount1(adapter.getItem(pos).getZancount1() + 1);
						adapter.getItem(pos).isdefault = true;
						if (current != null) {
							TextView text = (TextView) current.findViewById(R.id.par_show_zan1);
							if (text != null) {
								text.setText("" + adapter.getItem(pos).getZancount1());

							}
						}
						ToastUtil.show(context, jsonobject.optString("msg"));
					} else {
						ToastUtil.show(context, jsonobject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			// Volley sends these as form fields of the POST: the account id, the fixed type 3, and
			// the post id read from the item when the request is sent.
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("type", "3");
				daHashMap.put("id", adapter.getItem(pos).getId() + "");
				return daHashMap;
			};
		};
		// Both like requests share this tag, so they can be cancelled together through the queue.
		stringRequest.setTag("tiezizan");
		MyApplication.getHttpQueue().add(stringRequest);
	}

	/**
	 * Mirrors volley_zan against the delete endpoint: on res 1 it lowers the count by one and
	 * clears isdefault.
	 */
	private void volley_Canclezan(final int pos) {

		final String memberid = UserManager.getInstance().getAccountId(context);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.app.example/json/social/zan/delete.aspx", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "quxiao点赞的结果" + response);
				try {
					JSONObject jsonobject = new JSONObject(response);
					int res = jsonobject.optInt("res");
					if (res == 1) {
						// Same position-to-child mapping as in volley_zan.
						int realpos = pos + mListViewForScrollView.getHeaderViewsCount() - mListViewForScrollView.getFirstVisiblePosition();
						View current = mListViewForScrollView.getChildAt(realpos);
						adapter.getItem(pos).setZancount1(adapter.getItem(pos).getZancount1() - 1);
						adapter.getItem(pos).isdefault = false;
						if (current != null) {
							TextView text = (TextView) current.findViewById(R.id.par_show_zan1);
							if (text != null) {
								text.setText("" + adapter.getItem(pos).getZancount1());

							}
						}
						ToastUtil.show(context, jsonobject.optString("msg"));
					} else {
						ToastUtil.show(context, jsonobject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("type", "3");
				daHashMap.put("id", adapter.getItem(pos).getId() + "");
				return daHashMap;
			};
		};
		stringRequest.setTag("tiezizan");
		MyApplication.getHttpQueue().add(stringRequest);
	}
}
