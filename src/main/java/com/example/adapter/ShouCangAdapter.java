/*
 * Shows collected items as rows with a price, a title, an icon and a delete button that removes
 * the item on the server. A tap on delete fades the button from 0.3 to full alpha. Only when that
 * animation ends does it POST the account id and the item id through the application's Volley
 * queue. When the JSON reply has res == 1, the adapter drops the item from its own data and
 * refreshes the list. Any other reply, an unparsable body or a network error leaves the list as it
 * was.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

public class ShouCangAdapter extends MyBaseAdapter<UserInfo> {

	public ShouCangAdapter(Context context) {
		super(context);
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	/**
	 * Kept as a field so the nested listener classes, where this means the anonymous instance, can
	 * call delData and notifyDataSetChanged on the adapter.
	 */
	private ShouCangAdapter adapter=this;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.my_shoucang_bean_layout, null);
			holder=new ViewHolder();
			holder.price=(TextView) convertView.findViewById(R.id.shoucang_bean_price);
			holder.title=(TextView)convertView.findViewById(R.id.shoucang_bean_name);
			holder.touxiang=(ImageView) convertView.findViewById(R.id.shoucang_bean_icon);
			holder.delete=(ImageView) convertView.findViewById(R.id.shoucang_bean_delte);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Declared final so the click listener, and the request built inside it, capture the item
		// bound at this moment.
		final UserInfo info=getItem(position);
		holder.price.setText(String.format("￥%s", info.getPrice()));
		holder.title.setText(info.getTitle());
		imageLoader.displayImage(info.getIcon(), holder.touxiang, options);
		// The listener is replaced on every bind, so a recycled row's delete button acts on the
		// item it currently shows.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			 @SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				// The button drops to 30% opacity and returns to full opacity over 200 ms.
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha",
				    new float[] {0.3f, 1.0f});
				anim.setDuration(200);
				anim.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						volley_delete();
					}
					private void volley_delete(){
						 // memberid is read when the request is built. getParams prefixes it with
						 // "", so a null id is sent as the text "null".
						 final String memberid = UserManager.getInstance().getAccountId(context);
						 StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-app.example/json/collection/delete.aspx",
								 new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								LogUtils.e("response", "商品收藏列表的结果"+response);
								try {
									JSONObject object=new JSONObject(response);
									if(object.optInt("res")==1){
										ToastUtil.show(context, "取消收藏成功");
										// Removes the item itself, since earlier removals may have
										// shifted positions. The refresh afterwards rebinds the
										// remaining rows with their current positions.
										adapter.delData(info);
										adapter.notifyDataSetChanged();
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
							@Override
							protected Map<String, String> getParams() throws AuthFailureError{
								Map<String, String> daHashMap=new HashMap<String, String>();
								daHashMap.put("memberid",""+memberid);
								daHashMap.put("productid", ""+info.getId());
								return daHashMap;
							}
						};
						// The tag lets the shared queue cancel this request with cancelAll on the
						// same tag.
						request.setTag("next6");
						MyApplication.getHttpQueue().add(request);
					}
				});
				anim.start();
			}
		});
		return convertView;
	}
	
	
	static class ViewHolder{
		private TextView price,title;
		private ImageView touxiang,delete;
	}

}
