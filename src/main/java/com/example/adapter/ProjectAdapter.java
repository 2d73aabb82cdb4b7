/*
 * List adapter for UserInfo rows. Each row inflates one layout and fills three text views from the
 * item's name, zhuangtai and address. The base class animation plays the first time a position is
 * shown.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;

/**
 * 我发布的工程的列表：项目名称、工程类型和地点
 */
public class ProjectAdapter extends MyBaseAdapter<UserInfo> {

    public ProjectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already holds its ViewHolder in its tag, so findViewById runs only once
        // per inflated view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_bean_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.project_name);
            viewHolder.leixing = (TextView) convertView.findViewById(R.id.project_type);
            viewHolder.address = (TextView) convertView.findViewById(R.id.project_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry means the position has never been shown. After the animation it is marked
        // false, so scrolling back to it does not replay the animation.
        if (isFrist.get(position) == null || isFrist.get(position)) {
            convertView.startAnimation(animation);
            isFrist.put(position, false);
        }

        UserInfo info = getItem(position);
        viewHolder.name.setText(info.getName());//  项目名称
        viewHolder.leixing.setText(info.getZhuangtai());//  工程类型
        viewHolder.address.setText(info.getAddress());//  地点
        return convertView;
    }

    static class ViewHolder {
        private TextView name;
        private TextView leixing;
        private TextView address;
    }

}
