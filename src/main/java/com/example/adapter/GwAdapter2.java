/*
 * Binds a read-only list of UserInfo rows showing title, price as "￥ %s", quantity as "X %s" and
 * an icon loaded through the shared ImageLoader with the app's default options. Rows are recycled
 * through a ViewHolder kept in the view tag, and no row has buttons or sends requests.
 */
package com.example.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GwAdapter2 extends MyBaseAdapter<UserInfo> {
    public boolean Flag=false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = MyApplication.defaultOptions();
    public GwAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and lookups happen only for fresh rows. Every field is rebound below, so
        // recycled rows keep no stale text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gw_bean_layout2, null);

            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.sure_sp_name);
            viewHolder.price = (TextView)convertView.findViewById(R.id.sure_sp_price);
            viewHolder.text_count =(TextView)convertView.findViewById(R.id.sure_sp_count);
            viewHolder.icon = (ImageView)convertView.findViewById(R.id.sure_sp_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final UserInfo info = getItem(position);
        viewHolder.name.setText(info.getTitle());
        viewHolder.price.setText(String.format("￥ %s", info.getPrice()));
        // For example, count1 "2" shows as "X 2".
        viewHolder.text_count.setText(String.format("X %s", info.getCount1()));
        imageLoader.displayImage(info.getIcon(), viewHolder.icon, options);
        return convertView;
    }



    class ViewHolder {
        private TextView name;
        private TextView text_count;
        private TextView price;
        private ImageView icon;
    }
}
