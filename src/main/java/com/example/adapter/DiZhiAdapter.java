/*
 * Shows a user's saved addresses, each with a name, phone, address and a badge for the default
 * one. Both the edit and the delete button fade the tapped view from 0.3 to full opacity over 200
 * ms and act only when that animation ends. Edit opens TianJiaDiZhiActivity with the entry, a mode
 * of 2 and the row position. Delete posts the entry id and the account's member id to the server,
 * and on a res of 1 removes the entry from the adapter and redraws the list. Every outcome is
 * reported with a toast.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.TianJiaDiZhiActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DiZhiAdapter  extends MyBaseAdapter<UserInfo>{
	
	/**
	 * Gives the anonymous listener and callback classes a direct handle on this adapter for
	 * removing the entry.
	 */
	private DiZhiAdapter adapter=this; 
	
	public DiZhiAdapter(Context context) {
		super(context);
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dizhi_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.dizhi_name);
			viewHolder.moren = (TextView) convertView.findViewById(R.id.dizhi_moren);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.dizhi_phone);
			viewHolder.address = (TextView) convertView.findViewById(R.id.dizhi_address);
			viewHolder.edit = (ImageView) convertView.findViewById(R.id.dizhi_bianji);
			viewHolder.delte = (ImageView) convertView.findViewById(R.id.dizhi_delte);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the click listeners and the request callbacks capture this row's entry.
		final UserInfo info = getItem(position);    
		 viewHolder.name.setText(info.getName());
		 viewHolder.address.setText(info.getAddress());
		 viewHolder.phone.setText(info.getPhone());
		 
		 // The badge is hidden on non-default rows, so a recycled row never shows a stale "常用地址".
		 if(info.isdefault==true){
			 viewHolder.moren.setText("常用地址");
			 viewHolder.moren.setVisibility(View.VISIBLE);
		 }else{
			 viewHolder.moren.setVisibility(View.GONE);
		 }
		 
		 // Listeners are replaced on every bind, so a recycled row's buttons always act on its
		 // current entry and position.
		 viewHolder.edit.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						
						context.startActivity(new Intent(context,TianJiaDiZhiActivity.class).putExtra("info", info).putExtra("ss", 2).putExtra("pos", position));
					}
				});
				animator1.start();
			}
		 });
		 
		 viewHolder.delte.setOnClickListener(new View.OnClickListener(){
			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				
				 ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				 animator1.setDuration(200);
				 animator1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						
						volley_delte();
					}
			 });
				 animator1.start();
			}
			
			
			// Sends the delete request through the app's shared Volley queue and handles the reply
			// on its callbacks.
			private void volley_delte(){
				ToastUtil.show(context, "正在删除");
				// The member id is read once here and captured by getParams, which builds the form
				// body when the request is sent.
				final String memberid = UserManager.getInstance().getAccountId(context);
				StringRequest request = new StringRequest(StringRequest.Method.POST, "http://www.api.example/json/user/receiver/delete.aspx", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					
						LogUtils.e("response", "删除地址的结果"+response);
						
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optInt returns 0 when "res" is missing, so a reply without it is
							// handled as a failure and only its message is shown.
							if (jsonObject.optInt("res") == 1) {
							ToastUtil.show(context, jsonObject.optString("msg"));
							// Removes this row's entry, wherever it now sits, then redraws the list.
							adapter.delData(info);
							adapter.notifyDataSetChanged();

						} else {
							ToastUtil.show(context, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or server errors show the custom shibai_layout view as a long
						// toast centered on screen.
						Toast toast = new Toast(context);

						toast.setDuration(Toast.LENGTH_LONG);
						View view = LayoutInflater.from(context).inflate(R.layout.shibai_layout, null);

						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						HashMap<String, String> daHashMap = new HashMap<String, String>();
						daHashMap.put("id", info.getId() + "");
						daHashMap.put("memberid", memberid);
						return daHashMap;
					}

				};
				// The "quyu" tag lets the queue cancel this request together with others sharing
				// the tag.
				request.setTag("quyu");
				MyApplication.getHttpQueue().add(request);
					
				}
		 });
		 
		return convertView;
	}

	/**
	 * Caches the row views, and the edit and delete image views also carry the click listeners.
	 */
	static class ViewHolder {
		public ImageView edit,delte;
		private TextView name,phone,moren,address;

	}
}
