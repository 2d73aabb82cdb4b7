/*
 * Binds each UserInfo in the list to a serve_bean_layout row that shows order details, a
 * receipt-status label, a ￥ price and a checkbox. Rows are recycled through a ViewHolder kept as
 * the view's tag, so each call rebinds every field and replaces the checkbox listener. A checkbox
 * tap flips the item's isCheck flag and then calls GetAllPrice and FanXuanList(position) on the
 * hosting MyServiceActivity. Because of those calls, the adapter must be built with that activity
 * as its context.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.MyServiceActivity;
import com.example.quanbangkeji.R;

public class ServiceAdapter extends MyBaseAdapter<UserInfo> {

	public ServiceAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use a row is inflated and its views are looked up once. A recycled row reuses
		// the holder from its tag instead of searching again.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.serve_bean_layout, null);
			holder=new ViewHolder();
			holder.name=(TextView) convertView.findViewById(R.id.ser_name);
			holder.time=(TextView) convertView.findViewById(R.id.ser_time);
			holder.zhuangtai=(TextView) convertView.findViewById(R.id.ser_zhuangtai);
			holder.price=(TextView) convertView.findViewById(R.id.ser_price);
			holder.lianxiren=(TextView) convertView.findViewById(R.id.ser_lianxiren);
			holder.phone=(TextView) convertView.findViewById(R.id.ser_phone);
			holder.address=(TextView) convertView.findViewById(R.id.ser_address);
			holder.dingdanhao=(TextView) convertView.findViewById(R.id.ser_dingdanhao);
			holder.cb=(CheckBox) convertView.findViewById(R.id.ser_cb);
			// The checkbox carries the holder as its tag in both branches, so its tag always
			// points at the holder of the row it currently belongs to.
			holder.cb.setTag(holder);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			holder.cb.setTag(holder);
		}
		final UserInfo info=getItem(position);
		holder.name.setText(info.getName());
		holder.time.setText(info.getTime());
		holder.dingdanhao.setText(info.getDingdanhao());
		holder.address.setText(info.getAddress());
		holder.lianxiren.setText(info.getLianxiren());
		holder.phone.setText(info.getPhone());
		// Receipt status 1, 2 and 3 map to the three labels. Any other value leaves the label
		// empty.
		holder.zhuangtai.setText("");
		if(info.getReceiptstatus()==1){
			holder.zhuangtai.setText("未开票");
		}
		if(info.getReceiptstatus()==2){
			holder.zhuangtai.setText("开票申请中");
		}
		if(info.getReceiptstatus()==3){
			holder.zhuangtai.setText("已开票");
		}
		// The checked state comes from the item, not from the recycled view, so a reused row never
		// keeps the previous item's tick.
		holder.cb.setChecked(info.isCheck());
		// A new listener is set on each bind so that its captured info and position match the item
		// now shown. The flag is changed before GetAllPrice and FanXuanList run, so both calls see
		// the new value.
		holder.cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (info.isCheck) {
					info.isCheck = false;
					((MyServiceActivity)context).GetAllPrice();
					((MyServiceActivity)context).FanXuanList(position);
				} else {
					info.isCheck = true;
					((MyServiceActivity)context).GetAllPrice();
					((MyServiceActivity)context).FanXuanList(position);
				}
			}
		});
		// A price of 12.5 shows as ￥12.5, and %s prints a null price as "null".
		holder.price.setText(String.format("￥%s", info.getPrice()));
		return convertView;
	}
	
	public static class ViewHolder{
		private TextView lianxiren,name,time,address,price,zhuangtai,phone,dingdanhao;
		public CheckBox cb;
	}

}
