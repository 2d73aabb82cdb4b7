/*
 * Binds a list of service orders, each row showing the name, status, time, order number, address,
 * contact, phone and price. On each bind it also installs an item-click handler on the owning
 * ListView. That handler reads the tapped item's status value and opens YeWuDetailsActivity1 with
 * a matching type code, plus the item's id and its getSockid value as cid. The ListView passed to
 * the constructor must be the one this adapter feeds, since the handler looks up items by the
 * clicked position.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.YeWuDetailsActivity1;

public class SerYeWuAdapter extends MyBaseAdapter<UserInfo> {
	/**
	 * The adapter keeps a reference to itself so the anonymous click listener can call getItem on
	 * it.
	 */
	private SerYeWuAdapter adapter=this;
	private ListView listView;
	public SerYeWuAdapter(Context context,ListView listView) {
		super(context);
		this.listView=listView;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.serve_bean_layout1, null);
			viewHolder = new ViewHolder();
			//服务名称
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.ser_name);
			//时间
			viewHolder.time = (TextView) convertView.findViewById(R.id.ser_time);
			//状态
			viewHolder.zhuangtai = (TextView) convertView
					.findViewById(R.id.ser_zhuangtai);
			//价格
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.ser_price);
			//联系人
			viewHolder.lianxiren = (TextView) convertView
					.findViewById(R.id.ser_lianxiren);
			//电话
			viewHolder.phone = (TextView) convertView.findViewById(R.id.ser_phone);
			//服务地址
			viewHolder.address = (TextView) convertView
					.findViewById(R.id.ser_address);
			//订单号
			viewHolder.dingdanhao = (TextView) convertView
					.findViewById(R.id.ser_dingdanhao);
			// Only the row's tag is read back during recycling. The status view's tag holds the
			// same holder object.
			viewHolder.zhuangtai.setTag(viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		UserInfo info = getItem(position);
		viewHolder.name.setText(info.getName());
		//状态
		viewHolder.zhuangtai.setText(info.getZhuangtai());
		//时间
		viewHolder.time.setText(info.getTime());
		//订单号
		viewHolder.dingdanhao.setText(info.getDingdanhao());
		//联系地址
		viewHolder.address.setText(info.getAddress());
		
		//联系人
		viewHolder.lianxiren.setText(info.getLianxiren());
		//电话
		viewHolder.phone.setText(info.getPhone());
		Log.e("main", "我的风月无涯："+info.getPhone());
		//服务价格
		viewHolder.price.setText(String.format("￥%s元", info.getPrice()));
		// 按订单状态值打开对应类型的详情页
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					final int arg2, long arg3) {
				ViewHolder tag=(ViewHolder)view.getTag();
				// Status values map to type extras as follows: 1 gives 7, 2 gives 2, 3 gives 1, 4
				// gives 3, 5 gives 3, 6 gives 5, 7 gives 4 and 8 gives 6. Both 4 and 5 open type
				// 3. Any status outside 1 to 8 starts no activity, so the tap has no effect.
				if (adapter.getItem(arg2).getStatusVaule()==1) {
					
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",7).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==3) {
					
					
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type", 1).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
					
				}
				if (adapter.getItem(arg2).getStatusVaule()==2) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type", 2).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==4) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",3).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==6) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",5).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==5) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",3).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==7) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",4).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
				if (adapter.getItem(arg2).getStatusVaule()==8) {
					context.startActivity(new Intent(context,YeWuDetailsActivity1.class).putExtra("type",6).putExtra("id", adapter.getItem(arg2).getId()).putExtra("cid", adapter.getItem(arg2).getSockid()));
				}
			}
		});
		
		return convertView;
	}

	/**
	 * The holder fields are filled once at inflation and are rewritten on every bind. No field is
	 * reset on its own, so each one must be set in getView.
	 */
	static class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView price;
		private TextView lianxiren;
		private TextView phone;
		private TextView zhuangtai;
		private TextView address;
		private TextView dingdanhao;
	}

}
