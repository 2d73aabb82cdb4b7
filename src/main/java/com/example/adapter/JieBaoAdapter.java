/*
 * Lists UserInfo rows with name, status, time, number, address, contact, content, a masked phone
 * and a price, plus two action buttons. Both buttons read the account's getAliPayNo value from
 * UserManager. When it equals "2", they start WebViewActivity or SerJiebaoDetailsActivity with the
 * item id; otherwise they show a pending-review toast. Each position slides in once, using the
 * inherited isFrist map and animation.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.SerJiebaoDetailsActivity;
import com.example.quanbangkeji.WebViewActivity;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

public class JieBaoAdapter extends MyBaseAdapter<UserInfo> {
	private JieBaoAdapter adapter;

	public JieBaoAdapter(Context context) {
		super(context);
		adapter = this;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.jiebao_bean_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.ser_name);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.ser_time);
			viewHolder.zhuangtai = (TextView) convertView
					.findViewById(R.id.ser_zhuangtai);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.ser_price);
			viewHolder.lianxiren = (TextView) convertView
					.findViewById(R.id.ser_lianxiren);
			viewHolder.phone = (TextView) convertView.findViewById(R.id.ser_phone);
			viewHolder.address = (TextView) convertView.findViewById(R.id.ser_address);
			viewHolder.dingdanhao = (TextView) convertView.findViewById(R.id.ser_dingdanhao);
			viewHolder.liuyan = (TextView) convertView.findViewById(R.id.jiebao_bean_liuyan);
			viewHolder.jingbiao = (TextView)convertView.findViewById(R.id.jiebao_bean_jingbiao);
			viewHolder.juli = (TextView)convertView.findViewById(R.id.ser_distance);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A missing or false entry plays the inherited animation and marks the position true, so
		// scrolling back to it does not replay the animation.
		if (isFrist.get(position)==null||!isFrist.get(position)) {
			Log.e("ss","pos=="+convertView);
			convertView.startAnimation(animation);
			isFrist.put(position, true);
		}
		final UserInfo info = getItem(position);
		viewHolder.name.setText(info.getName());
		viewHolder.zhuangtai.setText(info.getZhuangtai());
		viewHolder.time.setText(info.getTime());
		viewHolder.dingdanhao.setText(info.getDingdanhao());
		viewHolder.address.setText(info.getAddress());
		viewHolder.lianxiren.setText(info.getLianxiren());
		// The ser_distance view shows the item's content field.
		viewHolder.juli.setText(info.getContent());
		// Only 11-character phones are masked, keeping the first three and last four characters;
		// for example "12345678901" becomes "123****8901". Any other length shows blank text.
		if(info.getPhone().length()==11){
			viewHolder.phone.setText(info.getPhone().substring(0,3)+"****"
					+info.getPhone().substring(7,11));
		} else {
			viewHolder.phone.setText("");
		}

		viewHolder.liuyan.setText("留言");
		viewHolder.jingbiao.setText("去竞标");
		viewHolder.liuyan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The check runs on each tap, not at bind time, so a changed account value takes
				// effect without rebinding.
				if (UserManager.getInstance().getAliPayNo(context).equals("2")) {
					context.startActivity(new Intent(context,WebViewActivity.class).putExtra("id", info.getId()));
				} else {
					ToastUtil.show(context, "暂未审核通过，请耐心等待...");
				}
			}
		});
		viewHolder.jingbiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserManager.getInstance().getAliPayNo(context).equals("2")) {
					context.startActivity(new Intent(context,
							SerJiebaoDetailsActivity.class).putExtra("id"
							, info.getId()));
				} else {
					ToastUtil.show(context, "暂未审核通过，请耐心等待...");
				}
			}
		});
		// For example, price "25" shows as "￥25元".
		viewHolder.price.setText(String.format("￥%s元", info.getPrice()));
		return convertView;
	}

	public static class ViewHolder {
		private TextView name;
		private TextView zhuangtai;
		private TextView time;
		private TextView price;
		private TextView lianxiren;
		private TextView phone;
		private TextView address;
		private TextView liuyan;
		private TextView jingbiao;
		private TextView dingdanhao;
		private TextView juli;
	}
}
