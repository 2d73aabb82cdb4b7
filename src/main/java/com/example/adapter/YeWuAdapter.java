/*
 * Fills business-order rows (serve_bean_layout) with name, status, order number, price, time,
 * contact, phone and address from UserInfo items, and routes taps on the list to
 * YeWuDetailsActivity. Every getView call installs a fresh click listener on the
 * ListViewForScrollView given to the constructor, replacing the previous one. The listener looks
 * the item up by the clicked position, not by the row it was created for, and passes the item's id
 * plus a type number derived from its status value.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.YeWuDetailsActivity;
import com.example.view.ListViewForScrollView;

/**
  *
  * @描述  业务的适配器
  *
  */

public class YeWuAdapter extends MyBaseAdapter<UserInfo> {
	
	/**
	 * This is the list that receives the item-click listener. It must be non-null by the first
	 * getView call, because getView dereferences it.
	 */
	private ListViewForScrollView listView;
	
	/**
	 * This refers to this adapter; the anonymous listener reaches getItem through it.
	 */
	private YeWuAdapter adapter=this;

	static class ViewHolder {
		private TextView name;// 内容二级分类名称
		private TextView zhuangtai;// 状态
		private TextView dingdanhao;// 订单号
		private TextView price;// 价格
		private TextView time;// 时间
		private TextView lianxiren;// 联系人
		private TextView phone;// 电话
		private TextView address;// 地址
		private CheckBox cb;//全选按钮
	}

	public YeWuAdapter(Context context,ListViewForScrollView listView) {
		super(context);
		this.listView = listView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.serve_bean_layout, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ser_name);
			holder.time = (TextView) convertView.findViewById(R.id.ser_time);
			holder.zhuangtai = (TextView) convertView.findViewById(R.id.ser_zhuangtai);
			holder.price = (TextView) convertView.findViewById(R.id.ser_price);
			holder.lianxiren = (TextView) convertView.findViewById(R.id.ser_lianxiren);
			holder.phone = (TextView) convertView.findViewById(R.id.ser_phone);
			holder.address = (TextView) convertView.findViewById(R.id.ser_address);
			holder.dingdanhao = (TextView) convertView.findViewById(R.id.ser_dingdanhao);
			holder.cb= (CheckBox) convertView.findViewById(R.id.ser_cb);
			// The status view also carries the holder, so code that has only that view can still
			// reach the rest of the row's views.
			holder.zhuangtai.setTag(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfo u=getItem(position);
		holder.name.setText(u.getName());
		holder.zhuangtai.setText(u.getZhuangtai());
		holder.time.setText(u.getTime());
		holder.dingdanhao.setText(u.getDingdanhao());
		holder.address.setText(u.getAddress());
		holder.lianxiren.setText(u.getLianxiren());
		holder.phone.setText(u.getPhone());
		// Wraps the price in currency sign and unit, e.g. price "12.5" gives "￥12.5元". A null
		// price prints as "￥null元", because %s formats null as the text null.
		holder.price.setText(String.format("￥%s元", u.getPrice()));
		// The select-all checkbox is hidden on every bind; nothing in this adapter makes it
		// visible.
		holder.cb.setVisibility(View.GONE);
		
		// Opens the details page whose type matches the item's status
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The click handler reads the item at click position arg2, so the item used is the one
			// tapped, whichever row was being bound when this listener was made.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				ViewHolder tag = (ViewHolder) arg1.getTag();
				Log.d("ddddddd", "卷珠帘======"+adapter.getItem(arg2).getStatusVaule());
				
				// Status 1 sends type 2, 2 sends 3, 3 sends 4, 4 sends 5, 5 sends 7, 6 sends 8, 7
				// sends 70 and 10 sends 6. The checks are separate ifs, but the values differ, so
				// at most one activity starts. Any other status, such as 8 or 9, opens nothing;
				// for example status 5 opens the details with type 7 and the item's id.
				if (adapter.getItem(arg2).getStatusVaule()==1) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 2).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==2) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 3).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==3) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 4).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==4) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 5).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==5) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 7).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==6) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 8).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==7) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 70).putExtra("id", adapter.getItem(arg2).getId()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==10) {
					context.startActivity(new Intent(context,YeWuDetailsActivity.class)
					.putExtra("type", 6).putExtra("id", adapter.getItem(arg2).getId()));
				}
			}
		});

		return convertView;
	}

}
