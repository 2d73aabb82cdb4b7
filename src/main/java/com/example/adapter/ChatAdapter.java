/*
 * Binds chat messages to list rows, where each row's layout holds both a left bubble for the other
 * side and a right bubble for the user. getView reuses recycled rows through a tagged holder, then
 * shows one bubble and hides the other by message type. It fills the shown bubble with the
 * formatted time, the text, and an avatar loaded by the shared image loader.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.ChatInfo;
import com.example.quanbangkeji.R;
import com.example.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatAdapter extends MyBaseAdapter<ChatInfo>{

	/**
	 * The global loader instance and the app's default display options serve every row.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	public ChatAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered, and its holder is stored as the
		// tag so later binds skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.chat_bean_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.left_content = (TextView) convertView.findViewById(R.id.chat_text_left_other_content);
			viewHolder.left_time = (TextView) convertView.findViewById(R.id.chat_text_left_other_time);
			viewHolder.left_touxiang = (CircleImageView) convertView.findViewById(R.id.chat_img_left_other);
			viewHolder.chat_left = (LinearLayout) convertView.findViewById(R.id.chat_linear_left_other);
			
			viewHolder.right_content = (TextView) convertView.findViewById(R.id.chat_text_right_my_content);
			viewHolder.right_time = (TextView) convertView.findViewById(R.id.chat_text_right_my_time);
			viewHolder.right_touxiang = (CircleImageView) convertView.findViewById(R.id.chat_img_right_my);
			viewHolder.chat_right = (LinearLayout) convertView.findViewById(R.id.chat_linear_right_my);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ChatInfo info = getItem(position);
		// type 1: message from the other side, type 2: own message
		if(info.getType() == 1){
			viewHolder.chat_right.setVisibility(View.GONE) ;
			viewHolder.chat_left.setVisibility(View.VISIBLE) ;
			// getTime is passed to Date(long), so it is read as milliseconds since the epoch and
			// shown to the minute in the device's default zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = sdf.format(new Date(info.getTime()));
			viewHolder.left_time.setText(time);
			viewHolder.left_content.setText(info.getContent());
			imageLoader.displayImage(info.getIcon(), viewHolder.left_touxiang, options);
		}else if(info.getType() == 2){
			viewHolder.chat_right.setVisibility(View.VISIBLE) ;
			viewHolder.chat_left.setVisibility(View.GONE) ;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String time = sdf.format(new Date(info.getTime()));
			viewHolder.right_time.setText(time);
			viewHolder.right_content.setText(info.getContent());
			imageLoader.displayImage(info.getIcon(), viewHolder.right_touxiang, options);
		}
		
		return convertView;
	}

	/**
	 * Holds the views of both bubbles, so one recycled row can serve either message type.
	 */
	static class ViewHolder {
		private TextView left_content,left_time;
		private CircleImageView left_touxiang;
		private LinearLayout chat_left;
		
		private TextView right_content,right_time;
		private CircleImageView right_touxiang;
		private LinearLayout chat_right;
		
	}

}
