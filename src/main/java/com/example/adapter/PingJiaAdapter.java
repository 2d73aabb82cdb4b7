/*
 * Shows each UserInfo as an editable review row with a name, price, quantity, time, image, a text
 * box and five check boxes. Edits flow back into the items. MyWatcher copies typed text into the
 * item whose position is tagged on the EditText, and the box listeners write their flags so that
 * checking a box also checks every lower box. getView rebuilds the views from these flags on each
 * bind, so the items hold the state, not the views.
 */
package com.example.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PingJiaAdapter extends MyBaseAdapter<UserInfo>{
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	public PingJiaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final UserInfo info = getItem(position);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.pingjia_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.text_price);
			viewHolder.count = (TextView) convertView.findViewById(R.id.text_count);
			viewHolder.time = (TextView) convertView.findViewById(R.id.text_shijian);
			viewHolder.content = (EditText) convertView.findViewById(R.id.ed_pingjia);
			viewHolder.cb1 = (CheckBox) convertView.findViewById(R.id.pc1);
			viewHolder.cb2 = (CheckBox) convertView.findViewById(R.id.pc2);
			viewHolder.cb3 = (CheckBox) convertView.findViewById(R.id.pc3);
			viewHolder.cb4 = (CheckBox) convertView.findViewById(R.id.pc4);
			viewHolder.cb5 = (CheckBox) convertView.findViewById(R.id.pc5);
			viewHolder.bigtouxiang = (ImageView) convertView.findViewById(R.id.img_icon_icon);
			// The watcher is added once per inflated view. Because setText on a bound row also
			// fires it, the tag must point at the current position before the text is set.
			viewHolder.content.addTextChangedListener(new MyWatcher(viewHolder));
			viewHolder.content.setTag(position);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
			// Refreshed before setText below; otherwise the watcher would copy the new item's text
			// into the previous item.
			viewHolder.content.setTag(position);
		}
		viewHolder.name.setText(info.getName());
		viewHolder.time.setText(String.format("时间:%s",info.getTime()));
		viewHolder.price.setText(String.format("￥%s",info.getPrice()));
		viewHolder.count.setText(String.format("X %s",info.getCount()));
		viewHolder.content.setText(info.getContent());
		viewHolder.cb1.setChecked(info.isCheck);
		viewHolder.cb2.setChecked(info.isCheck2);
		viewHolder.cb3.setChecked(info.isCheck3);
		viewHolder.cb4.setChecked(info.isCheck4);
		viewHolder.cb5.setChecked(info.isCheck5);
		imageLoader.displayImage(info.getIcon(), viewHolder.bigtouxiang,options);
		viewHolder.cb1.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The assignment stores the box's state in the flag, and the if tests that same
				// value. Unchecking clears only this flag.
				if(info.isCheck = ((CheckBox) v).isChecked()){
					info.isCheck = true;
				}
			}
		});
		viewHolder.cb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking box 2 also sets box 1, both in the item and in the view. Higher boxes
				// are left as they are.
				if(info.isCheck2 = ((CheckBox) v).isChecked()){
					info.isCheck = true;
					viewHolder.cb1.setChecked(true);
				}
			}
		});
		viewHolder.cb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(info.isCheck3 = ((CheckBox) v).isChecked()){
					info.isCheck = true;
					info.isCheck2 = true;
					viewHolder.cb1.setChecked(true);
					viewHolder.cb2.setChecked(true);
				}
			}
		});
		viewHolder.cb4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, checking box 4 marks boxes 1 through 4 while box 5 keeps its state,
				// and unchecking box 4 clears only isCheck4.
				if(info.isCheck4 = ((CheckBox) v).isChecked()){
					info.isCheck = true;
					info.isCheck2 = true;
					info.isCheck3 = true;
					viewHolder.cb1.setChecked(true);
					viewHolder.cb2.setChecked(true);
					viewHolder.cb3.setChecked(true);
				}
			}
		});
		viewHolder.cb5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checking box 5 sets all five flags, and unchecking it clears only isCheck5.
				if(info.isCheck5 = ((CheckBox) v).isChecked()){
					info.isCheck = true;
					info.isCheck2 = true;
					info.isCheck3 = true;
					info.isCheck4 = true;
					viewHolder.cb1.setChecked(true);
					viewHolder.cb2.setChecked(true);
					viewHolder.cb3.setChecked(true);
					viewHolder.cb4.setChecked(true);
				}
			}
		});
		return convertView;
	}
	public class ViewHolder{
		private TextView name,price,count,time;
		public EditText content;
		public CheckBox cb1,cb2,cb3,cb4,cb5;
		private ImageView bigtouxiang;
	}
	public class MyWatcher implements TextWatcher{
		ViewHolder mviewHolder;
		public MyWatcher(ViewHolder mviewHolder) {
			this.mviewHolder = mviewHolder;
		}
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the position from the tag when the text changes, so a recycled view writes
			// into whichever item it currently shows.
			int pos = (int) mviewHolder.content.getTag();
			UserInfo info = getItem(pos);
			info.setContent(s.toString());
		}
	}
}
