/*
 * Binds UserInfo items from MyBaseAdapter into grid cells that show a title, a price and a square
 * image. The image side is half of the screen width after taking 20 dip away. Each position plays
 * the woniu_list_item animation the first time it is bound, which is tracked in isFrist. Items
 * whose content is "1" show their price as points in red, with an exchange button that opens
 * JiFenActivity2 with the item's details. Other items get back the colour, visibility and listener
 * captured when the view was inflated, so a recycled cell sheds any points styling.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.example.quanbangkeji.JiFenActivity2;
import com.example.quanbangkeji.R;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewAdapter1 extends MyBaseAdapter<UserInfo> {
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	private Animation animation;
	/**
	 * Maps a position to whether its entry animation is still due; a missing key means the
	 * position has not been bound yet.
	 */
	private Map<Integer,Boolean> isFrist;
	@SuppressLint("UseSparseArrays")
	public GridViewAdapter1(Context context) {
		super(context);
		// A single Animation instance is loaded once and started on every cell that animates.
		animation = AnimationUtils.loadAnimation(context,
				R.anim.woniu_list_item);
		isFrist=new HashMap<Integer, Boolean>();

	}
/**
 * 收货地址的id
 */
	private int  receiverid;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.grid_bean_title);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.grid_bean_price);
			viewHolder.duihuan=(TextView)convertView
					.findViewById(R.id.sp_duihuan);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.grid_bean_icon);
			// Captured from the freshly inflated layout so the else branch below can undo the
			// points styling when this view is recycled for an ordinary item.
			viewHolder.priceColors = viewHolder.price.getTextColors();
			viewHolder.duihuanVisibility = viewHolder.duihuan.getVisibility();

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.icon
					.getLayoutParams();
			// The side is (screen width minus 20 dip) / 2. For example, a width of 1080 with 20
			// dip converting to 60 px gives 1020 / 2.0 = 510 px, used for both width and height.
			layoutParams.width = (int) ((ScreenUtils
					.getScreenWidth(context) - Dip2px.dip2px(context,  20)) * 1 / 2.0f);
			layoutParams.height = (int) ((ScreenUtils
					.getScreenWidth(context) - Dip2px.dip2px(context,  20)) * 1 / 2.0f);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// The null check runs first, so an unseen position animates without unboxing a null
		// Boolean. The position is then stored as false, so later binds of it skip the animation.
		if (isFrist.get(position)==null||isFrist.get(position)) {
			convertView.startAnimation(animation);
			isFrist.put(position, false);
		}
		final UserInfo info=getItem(position);
		viewHolder.title.setText(info.getTitle());
		// The text is formatted before the emptiness check. A null or empty price hides the view,
		// so the "null" text that String.format yields for a null price is not seen.
		viewHolder.price.setText(String.format("￥%s", info.getPrice()));
		if (!TextUtils.isEmpty(info.getPrice())) {
			viewHolder.price.setVisibility(View.VISIBLE);
		}else {
			viewHolder.price.setVisibility(View.GONE);
		}

		// The isEmpty test guards the equals call against a null content. Only content exactly
		// equal to "1" selects the points layout.
		if (!TextUtils.isEmpty(info.getContent())&&info.getContent().equals("1")) {
			// This overwrites the currency text set above; the view's visibility still follows the
			// earlier price check.
			viewHolder.price.setText(String.format("积分:%s", info.getPrice()));
			viewHolder.price.setTextColor(context.getResources().getColor(R.color.red));
			viewHolder.duihuan.setVisibility(View.VISIBLE);
			viewHolder.duihuan.setText("兑换");
			viewHolder.duihuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The extras name, jifen, icon, alljifen and id carry the title, the price,
					// the icon, the getCancle value and the id.
					context.startActivity(new Intent(context, JiFenActivity2.class)
					.putExtra("name",info.getTitle())
					.putExtra("jifen",info.getPrice())
					.putExtra("icon",info.getIcon())
					.putExtra("alljifen",info.getCancle())
					.putExtra("id",info.getId()));


				}

				private void volley_dizhi() {

					final  String memberid= UserManager.getInstance().getAccountId(context);
					ToastUtil.show(context, "正在兑换...");
					StringRequest ss3=new StringRequest(Request.Method.POST,
							"http://www.shop.example/json/user/receiver/list.aspx",

							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									LogUtils.e("response", "积分商城列表的结果"+response);
									try {
										JSONObject jsonObject=new JSONObject(response);
										if(jsonObject.optInt("res")==1&&jsonObject.optInt("count")>0) {
											JSONArray dataArray=jsonObject.optJSONArray("elements");
											JSONObject object=dataArray.optJSONObject(0);
											receiverid=object.optInt("id");
											volley_duihuan();
										}
										else if (jsonObject.optInt("res")==1&&jsonObject.optInt("count")==0) {

											ToastUtil.show(context,"请先添加一个收获地址");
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
							HashMap<String,String> daHashMap=new HashMap<>();
							daHashMap.put("memberid",memberid);
							daHashMap.put("profreeid",info.getId()+"");
							return daHashMap;}};
					ss3.setTag("nex");
					MyApplication.getHttpQueue().add(ss3);


				}

				private void volley_duihuan() {

					final  String memberid= UserManager.getInstance().getAccountId(context);
					StringRequest ss3=new StringRequest(Request.Method.POST,
							"http://www.shop.example/json/user/exchange/add.aspx",

							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									LogUtils.e("response", "积分商城列表的结果"+response);
									try {
										JSONObject jsonObject=new JSONObject(response);
										if(jsonObject.optInt("res")==1) {
											ToastUtil.show(context,jsonObject.optString("msg"));
										}
										else {
											ToastUtil.show(context,jsonObject.optString("msg"));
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
							HashMap<String,String> daHashMap=new HashMap<>();
							daHashMap.put("memberid",memberid);
							daHashMap.put("profreeid",info.getId()+"");
							daHashMap.put("receiverid",receiverid+"");
							return daHashMap;}};
					ss3.setTag("next10");
					MyApplication.getHttpQueue().add(ss3);

				}

			});

		}else {
			// A recycled view may have last shown a points item. Restoring the saved colour and
			// visibility and dropping the listener keeps red text and a live exchange button off
			// ordinary items.
			viewHolder.price.setTextColor(viewHolder.priceColors);
			viewHolder.duihuan.setVisibility(viewHolder.duihuanVisibility);
			viewHolder.duihuan.setOnClickListener(null);
		}


		// This runs for every item, including a null icon, unlike the two-field adapters, which
		// skip the call when the icon is null.
		imageLoader.displayImage(info.getIcon(), viewHolder.icon,
				options);
	    return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView price;
		TextView duihuan;
		ColorStateList priceColors;
		int duihuanVisibility;

	}
}
