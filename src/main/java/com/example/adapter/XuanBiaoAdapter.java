/*
 * Lists UserInfo entries, each row showing name, time, message, a ￥ price and an icon, with
 * buttons to refuse, accept or reply. Refuse and accept first check the item's status value: 2 and
 * 3 each block both buttons with a message. Any other value sets the adapter-wide status and POSTs
 * it with the item id and the account id through the application's Volley queue. On a res == 1
 * reply the adapter broadcasts a refresh and closes the details screen; other replies show the
 * server's msg. Reply opens ChatActivity.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.example.quanbangkeji.ChatActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.YeWuDetailsActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XuanBiaoAdapter extends MyBaseAdapter<UserInfo> {
	public XuanBiaoAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xuanbiao_bean_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.xuanbiao_bean_name);
			holder.time = (TextView) convertView.findViewById(R.id.xuanbiao_bean_time);
			holder.liuyan = (TextView) convertView.findViewById(R.id.xuanbiao_bean_liuyan);
			holder.price = (TextView) convertView.findViewById(R.id.xuanbiao_bean_price);
			holder.huifu = (TextView) convertView.findViewById(R.id.xuanbiao_bean_huifu);
			holder.cancle = (TextView) convertView.findViewById(R.id.xuanbiao_bean_refuse);
			holder.sure = (TextView) convertView.findViewById(R.id.xuanbiao_bean_agree);
			holder.bigtouxiang = (ImageView) convertView.findViewById(R.id.xuanbiao_bean_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfo info = getItem(position);
		holder.name.setText(info.getName());
		holder.time.setText(info.getTime());
		holder.liuyan.setText(info.getContent());
		holder.price.setText(String.format("￥%s", info.getPrice()));
		imageLoader.displayImage(info.getIcon(), holder.bigtouxiang, options);
		holder.cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Status is read through adapter.getItem(position) when the button is tapped, not
				// when the row was bound.
				if(adapter.getItem(position).getStatusVaule()==3){
					ToastUtil.show(context, "你已经拒绝了该工程师!");
				}else if(adapter.getItem(position).getStatusVaule()==2){
					ToastUtil.show(context, "你已经选择了这位工程师，无法拒绝!");
				}else{
					// status is an adapter-wide field that volley_select copies when it creates
					// the request, so getParams uses the value set here.
					status=3;
					volley_select(position);
				}
			}
		});
		holder.sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Accept mirrors refuse. For example, a status of 0 or 1 falls through and posts
				// status 2.
				if(adapter.getItem(position).getStatusVaule()==2){
					ToastUtil.show(context, "你已经选中了该工程师!");
				}else if(adapter.getItem(position).getStatusVaule()==3){
					ToastUtil.show(context, "你已经拒绝了这位工程师，无法再次选中!");
				}else{
					status=2;
					volley_select(position);
				}
			}
		});
		holder.huifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 跳转到聊天界面
				context.startActivity(new Intent(context,ChatActivity.class)
					.putExtra("phone", info.getTitle())
					.putExtra("nickname", info.getLiuyan()));
			}
		});
		return convertView;
	}
	
	/**
	 * Starts at 0 and holds the last chosen action: 3 for refuse, 2 for accept. It is only written
	 * just before volley_select.
	 */
	private int status=0;
	private XuanBiaoAdapter adapter=this;
	private void volley_select(final int pos){
		 final String memberid = UserManager.getInstance().getAccountId(context);
		 // Because of this copy, a later tap on another row that rewrites status cannot change
		 // what this request sends.
		 final int selectStatus = status;
		 StringRequest request = new StringRequest(Request.Method.POST, "http://www.service-app.example/json/service/competition/update.aspx",
				 new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("ddddddd", "处理竞标的结果" + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On res == 1, broadcasts "mflush" with the item id and mok = 9, then closes
					// the details screen through its static reference, which is null once that
					// screen has been left.
					if (jsonObject.optInt("res") == 1) {
						ToastUtil.show(context, "操作成功,正在为你改变服务状态...");
						Intent intent=new Intent();
						intent.setAction("mflush");
						// pos is resolved against the adapter's data when the reply arrives, so
						// the broadcast id is that of the item at that position then.
						intent.putExtra("id", adapter.getItem(pos).getId());
						intent.putExtra("mok", 9);
						context.sendBroadcast(intent);
						if (YeWuDetailsActivity.myYeWuDetailsActivity != null) {
							YeWuDetailsActivity.myYeWuDetailsActivity.finish();
						}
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
				// Any Volley failure shows the same toast and leaves the item's status value as it
				// was.
				ToastUtil.show(context, "网络错误，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				// The cid is read when Volley calls getParams, which happens after the request has
				// been queued.
				params.put("cid", "" + adapter.getItem(pos).getId());
				params.put("status", ""+ selectStatus);
				return params;
			}
		};
		// The tag lets the shared queue cancel this request with cancelAll on the same tag.
		request.setTag("dealyewudetails");
		MyApplication.getHttpQueue().add(request);
	}
	
	/**
	 * Field initialisers run when the instance is built, so these are ready before the first
	 * getView even though they are declared below it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();

	static class ViewHolder {
		private TextView name, time, liuyan, price,huifu;
		public TextView sure,cancle;
		private ImageView bigtouxiang;
	}

}
