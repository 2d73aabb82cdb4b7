/*
 * Binds each order (a UserInfo) to a row showing shop icon, time, status, count, total and a
 * nested list of its goods, and drives the per-status actions from that row. The status text shown
 * in the row decides which of the two buttons appear and what they say. The click handlers then
 * read the button text back to choose what to do, so the labels set during binding and the strings
 * compared in the handlers must match exactly. Most actions open another screen with the order id
 * or serial number, while confirming receipt posts to the server, removes the order from this list
 * and broadcasts a refresh.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.example.quanbangkeji.CanCleDingDanActivity;
import com.example.quanbangkeji.DingDanDetailsActivity;
import com.example.quanbangkeji.PingJiaActivity;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.SureDingDanActivity;
import com.example.quanbangkeji.TuiKuanActivity;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on context, inflater, getItem and delData from MyBaseAdapter, which holds the orders.
 */
public class DingDanAdapter extends MyBaseAdapter<UserInfo> {

	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options=MyApplication.defaultOptions();
	/**
	 * Points at this adapter so the anonymous listeners below can reach getItem and delData.
	 */
	private DingDanAdapter adapter;
	/**
	 * The outer list whose item click listener is set from getView; item clicks read the
	 * ViewHolder from the row's tag, so rows must come from this adapter.
	 */
	private ListView listView;
	public DingDanAdapter(Context context,ListView listView) {
		super(context);
		this.listView=listView;
		adapter=this;
	}

	/**
	 * Builds or reuses a row with the ViewHolder pattern, fills it from the order at position,
	 * sets the buttons by status, and attaches fresh click listeners that capture this position
	 * and order.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final UserInfo info=getItem(position);
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.all_bean_layout, null);
			viewHolder=new ViewHolder();
			viewHolder.time=(TextView) convertView.findViewById(R.id.text_shijian);
			viewHolder.text_shangjia=(TextView) convertView.findViewById(R.id.text_shangjia);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.text_shangjia_left);
			viewHolder.zhuangtai=(TextView) convertView.findViewById(R.id.text_zhuangtai);
			viewHolder.count1=(TextView) convertView.findViewById(R.id.text_count1);
			viewHolder.allprice=(TextView) convertView.findViewById(R.id.text_all_price);
			viewHolder.cancle=(TextView) convertView.findViewById(R.id.text_cancle);
			viewHolder.sure=(TextView) convertView.findViewById(R.id.text_sure);
			viewHolder.listViewForScrollView=(ListViewForScrollView) convertView.findViewById(R.id.dingdan_all_bean_list);
			// The buttons and status view carry the same holder as the row, so a click handler can
			// get it back from the clicked view itself.
			viewHolder.cancle.setTag(viewHolder);
			viewHolder.sure.setTag(viewHolder);
			viewHolder.zhuangtai.setTag(viewHolder);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		if (info.getIcon()!=null) {
			imageLoader.displayImage(info.getIcon().contains("http://www.shop.example")?info.getIcon():"http://www.shop.example"+info.getIcon(), viewHolder.imageView, options);
		}
		// The time and shop name are shown with fixed Chinese label prefixes.
		viewHolder.time.setText(String.format("时间：%s", info.getTime()));
		viewHolder.zhuangtai.setText(info.getZhuangtai());
		viewHolder.count1.setText(info.getCount());
		viewHolder.allprice.setText(info.getAllprice());
		viewHolder.text_shangjia.setText(String.format("商家:%s", info.getShangjia()));
		// The nested goods list gets a new adapter on every bind. When the order has no goods
		// list, the nested list is cleared and hidden.
		if (info.getDingdanInfos()!=null) {//设置list
			DingDanAdapter2 adapter2=new DingDanAdapter2(context,info.getDingdanInfos());
			viewHolder.listViewForScrollView.setAdapter(adapter2);
			viewHolder.listViewForScrollView.setVisibility(View.VISIBLE);
		}else {
			viewHolder.listViewForScrollView.setAdapter(null);
			viewHolder.listViewForScrollView.setVisibility(View.GONE);
		}
		// Keeps the nested goods list from taking focus, so touches on the row can still reach the
		// outer list's item click listener.
		viewHolder.listViewForScrollView.setFocusable(false);
		//内部监听 每一项的设置
		if (viewHolder.zhuangtai.getText().toString().equals("待付款")) {//有两个字
			viewHolder.cancle.setText("取消订单");
			viewHolder.sure.setText("付款");
			viewHolder.cancle.setVisibility(View.VISIBLE);
			viewHolder.sure.setVisibility(View.VISIBLE);
		}
		if (viewHolder.zhuangtai.getText().toString().equals("待发货")) {//有一个字
			viewHolder.sure.setText("提醒发货");
			viewHolder.cancle.setVisibility(View.GONE);
			viewHolder.sure.setVisibility(View.VISIBLE);
		}
		if (viewHolder.zhuangtai.getText().toString().equals("待收货")) {//有一个字
			viewHolder.cancle.setVisibility(View.GONE);
			viewHolder.sure.setText("确认收货");
			viewHolder.sure.setVisibility(View.VISIBLE);
		}
		if (viewHolder.zhuangtai.getText().toString().equals("待评价")) {
			viewHolder.cancle.setText("申请退款");
			viewHolder.sure.setText("去评价");
			viewHolder.cancle.setVisibility(View.GONE);
			viewHolder.sure.setVisibility(View.VISIBLE);
		}
		if (viewHolder.zhuangtai.getText().toString().equals("交易关闭")) {
			viewHolder.cancle.setVisibility(View.GONE);//其实这里按钮没啥用了
			viewHolder.sure.setVisibility(View.GONE);
		}
		if (viewHolder.zhuangtai.getText().toString().equals("已评价")) {
			viewHolder.cancle.setVisibility(View.GONE);
			viewHolder.sure.setVisibility(View.GONE);//其实这里按钮没啥用了
		}
			// A new listener is set on each bind, so it holds the position of the order now in
			// this row; the action is picked from the button's current label.
			viewHolder.cancle.setOnClickListener(new View.OnClickListener() {//两个按钮

				@Override
				public void onClick(View arg0) {
					ViewHolder viewHolder=(ViewHolder) arg0.getTag();
					//取消按钮的点击
					if (viewHolder.cancle.getText().toString().equals("取消订单")) {
						// Opens the cancellation screen with the order id.
						context.startActivity(new Intent(context, CanCleDingDanActivity.class)
						.putExtra("id", adapter.getItem(position).getId()));
					}
					//申请按钮点击(退款)
					if (viewHolder.cancle.getText().toString().equals("申请退款")) {
						context.startActivity(new Intent(context, TuiKuanActivity.class));
					}
					//查看详情

					if (viewHolder.cancle.getText().toString().equals("查看详情")) {
						// Opens the detail screen as type 3, the same type the row click uses for
						// awaiting receipt.
						context.startActivity(new Intent(context, DingDanDetailsActivity.class)
						.putExtra("type", 3).putExtra("id", adapter.getItem(position).getId()));
					}
				}
			});
			// Dispatches on the confirm button's label: review, pay, remind shipment or confirm
			// receipt.
			viewHolder.sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ViewHolder viewHolder=(ViewHolder) arg0.getTag();
					//存在去评价的按钮
					if (viewHolder.sure.getText().toString().equals("去评价")) {
						// The review screen gets the order number under the key serialnumber.
						context.startActivity(new Intent(context, PingJiaActivity.class)
						.putExtra("serialnumber", adapter.getItem(position).getDingdanhao()));
					}
					//存在付款按钮
					if (viewHolder.sure.getText().toString().equals("付款")) {
						// Payment reuses the order confirmation screen with fitype 6 and the order
						// number.
						context.startActivity(new Intent(context, SureDingDanActivity.class)
						.putExtra("fitype", 6).putExtra("serialnumber", info.getDingdanhao()));
					}
					//提醒发货
					if (viewHolder.sure.getText().toString().equals("提醒发货")) {
						// Reminding the seller only shows a local toast; no request is sent.
						Toast.makeText(context, "已提醒发货 ", Toast.LENGTH_SHORT).show();
						
					}
					if (viewHolder.sure.getText().toString().equals("确认收货")) {
						// Read once here so the request's getParams override can use it.
						final String memberid=UserManager.getInstance().getAccountId(context);
						// Volley posts the form built by getParams and delivers onResponse on the
						// main thread, so the adapter's data can be changed directly there.
						StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.shop.example/json/order/update.aspx", new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								
								LogUtils.e("response", "确认收货的结果"+response);
								try {
									JSONObject jsonObject=new JSONObject(response);
									// A res of 1 means success; any other value, including a
									// missing res for which optInt gives 0, only shows the
									// server's msg.
									if (jsonObject.optInt("res")==1) {
										// The order leaves this list once received, and the
										// pingjia broadcast with flush 23 tells any receiver
										// registered for that action to reload.
										adapter.delData(info);
										adapter.notifyDataSetChanged();
										Intent intent=new Intent();
										intent.setAction("pingjia");
										intent.putExtra("flush", 23);
										context.sendBroadcast(intent);
										ToastUtil.show(context, jsonObject.optString("msg"));
									}else {
										ToastUtil.show(context, jsonObject.optString("msg"));
									}
								} catch (JSONException e) {
									// A body that is not JSON is only printed; the row stays and
									// no message is shown.
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								
							}
						}){
							// Form fields for the update: the account's member id, this order's id
							// and status set to 4.
							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								HashMap<String, String>daHashMap=new HashMap<String, String>();
								daHashMap.put("memberid", memberid);
								daHashMap.put("orderid", ""+info.getId());
								daHashMap.put("status", "4");
								return daHashMap;
							}
						};
						// The tag lets the queue cancel this request through cancelAll with the
						// same tag.
						stringRequest.setTag("cancledingdan");
						MyApplication.getHttpQueue().add(stringRequest);
					}
				}
			});
			//listview ，间接判断状态
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Each getView call sets this again; the handler uses its own position parameter
				// and the clicked row's tag, so which bind set it does not change the result.
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The row view carries its ViewHolder, so the status is read from what the row
					// shows.
					ViewHolder viewHolder=(ViewHolder) arg1.getTag();
					
					// Each status opens the detail screen with its own type, 1 through 6 for
					// awaiting payment, shipment, receipt, review, closed and reviewed, along with
					// the id, shop name and icon.
					if(viewHolder.zhuangtai.getText().toString().equals("待付款")){
						context.startActivity(new Intent(context, DingDanDetailsActivity.class)
						.putExtra("type", 1)
						.putExtra("id", adapter.getItem(position).getId())
						.putExtra("shopname", adapter.getItem(position).getShangjia())
						.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
					if(viewHolder.zhuangtai.getText().toString().equals("待发货")){
						context.startActivity(new Intent(context,DingDanDetailsActivity.class).putExtra("type",2).putExtra("id", adapter.getItem(position).getId())
								.putExtra("shopname", adapter.getItem(position).getShangjia())
								.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
					if(viewHolder.zhuangtai.getText().toString().equals("待收货")){
						context.startActivity(new Intent(context,DingDanDetailsActivity.class).putExtra("type",3).putExtra("id", adapter.getItem(position).getId())
								.putExtra("shopname", adapter.getItem(position).getShangjia())
								.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
					if(viewHolder.zhuangtai.getText().toString().equals("待评价")){
						context.startActivity(new Intent(context,DingDanDetailsActivity.class)
								.putExtra("type",4)
								.putExtra("id", adapter.getItem(position).getId())
								.putExtra("shopname", adapter.getItem(position).getShangjia())
								.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
					if(viewHolder.zhuangtai.getText().toString().equals("交易关闭")){
						context.startActivity(new Intent(context, DingDanDetailsActivity.class)
									.putExtra("type", 5)
									.putExtra("id", adapter.getItem(position).getId())
									.putExtra("shopname", adapter.getItem(position).getShangjia())
									.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
					if(viewHolder.zhuangtai.getText().toString().equals("已评价")){
						context.startActivity(new Intent(context, DingDanDetailsActivity.class)
									.putExtra("type", 6)
									.putExtra("id", adapter.getItem(position).getId())
									.putExtra("shopname", adapter.getItem(position).getShangjia())
									.putExtra("shopface", adapter.getItem(position).getIcon()));
					};
				}
			 });
		// The same view is returned whether it was inflated or recycled.
		return convertView;
	}

	/**
	 * Cached child views of one order row, looked up once per inflated row.
	 */
	static class ViewHolder{
		private TextView time,text_shangjia,count1,allprice;
		private ImageView imageView;
		private TextView zhuangtai;
		public TextView cancle,sure;
		private ListViewForScrollView listViewForScrollView;
	}
	
}
