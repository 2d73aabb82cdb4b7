/*
 * Binds UserInfo items, which the MyBaseAdapter base holds, into list rows that show a name,
 * content text, a time, two counts, an avatar and a nested image grid. getView reuses rows through
 * a ViewHolder kept in the view tag and wires listeners that open a photo screen or a details
 * screen. A tap on the like area goes through ChildClick, which reads the row position stored on
 * that view. It then posts either an add or a delete request with Volley, chosen by the item's
 * ishas flag. A successful reply updates the item, and also the count text when the row is on
 * screen, found through the ListView passed to the constructor.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.example.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLunTanAdapter1 extends MyBaseAdapter<UserInfo>{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	/**
	 * The inner listeners and request callbacks use this reference to read items by position.
	 */
	private MyLunTanAdapter1 adapter = this;
	/**
	 * Used only to map an item position to its on-screen row after a like request returns.
	 */
	private ListView mListViewForScrollView;
	

	public MyLunTanAdapter1(Context context,ListView listView) {
		super(context);
		mListViewForScrollView = listView;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.qiantao_grid_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.par_show_name);
			viewHolder.des  = (TextView) convertView.findViewById(R.id.par_show_des);
			viewHolder.time = (TextView) convertView.findViewById(R.id.par_show_time);
			viewHolder.pingluncount1 = (TextView) convertView.findViewById(R.id.par_show_pinglun1);
			viewHolder.zancount1 = (TextView) convertView.findViewById(R.id.par_show_zan1);
			viewHolder.pingluncount = (LinearLayout) convertView.findViewById(R.id.par_show_pinglun);
			viewHolder.zancount = (LinearLayout) convertView.findViewById(R.id.par_show_zan);
			viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.par_show_gridview);
			viewHolder.bigtouxiang = (CircleImageView) convertView.findViewById(R.id.par_show_bigicon);
			viewHolder.view = convertView.findViewById(R.id.imp_view);
			// The time view's original text size (in pixels) and margins are captured once at
			// inflation. Binds that switch to the compact layout can then restore the layout's own
			// values on a reused row.
			viewHolder.timeSize = viewHolder.time.getTextSize();
			LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) viewHolder.time.getLayoutParams();
			viewHolder.timeTopMargin = timeParams.topMargin;
			viewHolder.timeBottomMargin = timeParams.bottomMargin;
			// the like button remembers the position of its row
			viewHolder.zancount.setTag(position);
			viewHolder.zancount.setOnClickListener(new ChildClick(viewHolder));
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled row now shows another item, so the tag is refreshed here. ChildClick
			// reads this tag at click time instead of a captured position.
			viewHolder.zancount.setTag(position);
		}
		final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getName());
		viewHolder.des.setText(info.getContent());
		viewHolder.time.setText(info.getTime());
		viewHolder.pingluncount1.setText("" + info.getPingluncount1());
		viewHolder.zancount1.setText("" + info.getZancount1());
		imageLoader.displayImage(info.getIcon(), viewHolder.bigtouxiang,options);
		// A new GridViewAdapter2 is set on every bind. Items without image info hide the grid
		// entirely.
		if(info.getDaImageInfo() != null){
			GridViewAdapter2 adapter2 = new GridViewAdapter2(context, info.getDaImageInfo());
			viewHolder.gridView.setAdapter(adapter2);
			viewHolder.gridView.setVisibility(View.VISIBLE);
		}else{
			viewHolder.gridView.setVisibility(View.GONE);
		}
		// Items lacking a name or an icon get a compact row with no avatar, name or imp_view, and
		// the time at size 16 with 10 px margins. The one-argument setTextSize takes scaled
		// pixels, while the restore branch passes COMPLEX_UNIT_PX because timeSize came from
		// getTextSize in pixels.
		if(TextUtils.isEmpty(info.getName()) || TextUtils.isEmpty(info.getIcon())){
			viewHolder.bigtouxiang.setVisibility(View.GONE);
			viewHolder.name.setVisibility(View.GONE);
			viewHolder.view.setVisibility(View.GONE);
			viewHolder.time.setTextSize(16);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.time.getLayoutParams();
			params.bottomMargin = 10;
			params.topMargin = 10;
			viewHolder.time.setLayoutParams(params);
		}else{
			viewHolder.bigtouxiang.setVisibility(View.VISIBLE);
			viewHolder.name.setVisibility(View.VISIBLE);
			viewHolder.view.setVisibility(View.VISIBLE);
			viewHolder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.timeSize);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.time.getLayoutParams();
			params.bottomMargin = viewHolder.timeBottomMargin;
			params.topMargin = viewHolder.timeTopMargin;
			viewHolder.time.setLayoutParams(params);
		}
		// Keeps the nested grid from taking focus, so focus and clicks stay with the list row.
		viewHolder.gridView.setFocusable(false);
		viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// This position is the grid's, meaning which image was tapped, not the list row's.
				// The whole item is passed along with it.
				Intent intent = new Intent(context,PhotoActivity.class);
				intent.putExtra("pos", position);
				intent.putExtra("Info", info);
				context.startActivity(intent);
			}
		});
		viewHolder.pingluncount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the details screen keyed by the item's id.
				context.startActivity(new Intent(context,FindDetailsActivity.class).putExtra("id", info.getId()));
			}
		});
		viewHolder.bigtouxiang.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Fades the avatar from 0.3 to full opacity over 200 ms as a visual response to
				// the tap, and nothing else happens on this click.
				ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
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
	class ChildClick implements View.OnClickListener{
		private ViewHolder viewHolder;
		public ChildClick(ViewHolder holder) {
			viewHolder = holder;
		}
		@Override
		public void onClick(View v) {
			// The listener is attached only to the like area, so par_show_zan is the only id
			// handled.
			switch (v.getId()) {
			case R.id.par_show_zan:
				int pos = (int) viewHolder.zancount.getTag();
				// ishas tells whether the item is already liked and picks delete or add. Only a
				// successful reply changes it.
				if(adapter.getItem(pos).ishas){
					//可取消
					volley_Canclezan(pos);

				}else{
					volley_zan(pos);
				}
				break;
			}
		}
	}
	private void volley_Canclezan(int pos) {
		final int pos1 = pos;
		// The account id is read when the request is built, while getParams below looks up the
		// item id from the adapter when the request is sent.
		final String memberid = UserManager.getInstance().getAccountId(context);
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.server.example/json/social/zan/delete.aspx",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "quxiao点赞的结果" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// A res of 1 means success. Any other value, including a missing key (which
					// optInt returns as 0), only shows the server's msg.
					int res = jsonObject.optInt("res");
					if(res == 1){
						// ListView children cover only the visible rows, so the adapter position
						// is shifted by the first visible one. For example, position 12 with first
						// visible 10 is child 2. If the row has scrolled off, getChildAt gives
						// null and only the item is changed.
						int realpos = pos1-mListViewForScrollView.getFirstVisiblePosition();
						View view2 = mListViewForScrollView.getChildAt(realpos);
						UserInfo info = adapter.getItem(pos1);
						// The item is updated even when its row is off screen, so the next bind
						// shows the new count.
						info.setZancount1(info.getZancount1()-1);
						info.ishas = false;
						if(view2!=null){
							TextView zancount1 = (TextView) view2.findViewById(R.id.par_show_zan1);
							if(zancount1!=null){
								zancount1.setText(info.getZancount1()+"");
							}
						}
						ToastUtil.show(context, jsonObject.optString("msg"));
					}else{
						ToastUtil.show(context, jsonObject.optString("msg"));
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
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("memberid", memberid);
				map.put("type", "3");
				// type is fixed at 3 for both add and delete, and the item id is looked up by the
				// saved position.
				map.put("id", adapter.getItem(pos1).getId()+"");
				return map;
			}
		};
		// The tag lets all pending requests of this kind be cancelled together through the queue's
		// cancelAll.
		request.setTag("canclezizan1");
		MyApplication.getHttpQueue().add(request);
	}
	private void volley_zan(int pos) {
		final int pos1 = pos;
		final String memberid = UserManager.getInstance().getAccountId(context);
		StringRequest request = new StringRequest(Request.Method.POST, "http://www.server.example/json/social/zan/add.aspx",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "点赞的结果" + response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					int res = jsonObject.optInt("res");
					if(res == 1){
						// Same position-to-child mapping as in volley_Canclezan: the child index
						// is the position minus the first visible position.
						int realpos = pos1-mListViewForScrollView.getFirstVisiblePosition();
						View view2 = mListViewForScrollView.getChildAt(realpos);
						UserInfo info = adapter.getItem(pos1);
						// Adds one to the count and marks the item liked, mirroring the delete
						// path.
						info.setZancount1(info.getZancount1()+1);
						info.ishas = true;
						if(view2!=null){
							TextView zancount1 = (TextView) view2.findViewById(R.id.par_show_zan1);
							if(zancount1!=null){
								zancount1.setText(info.getZancount1()+"");
							}
						}
						ToastUtil.show(context, jsonObject.optString("msg"));
					}else{
						ToastUtil.show(context, jsonObject.optString("msg"));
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
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("memberid", memberid);
				map.put("type", "3");
				map.put("id", adapter.getItem(pos1).getId()+"");
				return map;
			}
		};
		request.setTag("tiezizan1");
		MyApplication.getHttpQueue().add(request);
	}
	/**
	 * Holds a row's views, plus the time view's original size and margins so they can be restored
	 * after the compact layout.
	 */
	static class ViewHolder{
		private TextView name;
		private TextView des;
		private TextView time;
		private TextView pingluncount1;
		private TextView zancount1;
		private LinearLayout pingluncount;
		private LinearLayout zancount;
		private MyGridView gridView;
		private CircleImageView bigtouxiang;
		private View view;
		private float timeSize;
		private int timeTopMargin;
		private int timeBottomMargin;
	}
}
