/*
 * Supplies grid cells for a list of ImageInfo items, each showing a square image sized to three
 * elevenths of the screen width and a title that is hidden when empty. It reuses the
 * sp_gridview_bean_layout1 layout and recycles views through a ViewHolder stored as the tag.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.quanbangkeji.R;
import com.example.util.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewAdapter3 extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = MyApplication.defaultOptions();
    LayoutInflater inflater;
    List<ImageInfo> daList;
    Context mContext;
    public GridViewAdapter3(Context context, List<ImageInfo> daList) {
        inflater = LayoutInflater.from(context);
        this.daList = daList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return daList == null ? 0 : daList.size();
    }

    @Override
    public Object getItem(int position) {
        return daList == null ? null : daList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Lookup and sizing run only for a newly inflated view; recycled views keep both.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sp_gridview_bean_layout1, null);
            viewHolder = new ViewHolder();
            viewHolder.touxiang = (ImageView) convertView.findViewById(R.id.sp_bean_img);
            viewHolder.title = (TextView) convertView.findViewById(R.id.sp_bean_title);
            // The int product width * 3 is divided as a float. For a width of 1080, 3240 / 11.0f
            // is about 294.5, which truncates to 294 px for both sides.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.touxiang.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 3 / 11.0f);
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * 3 / 11.0f);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ImageInfo info = daList.get(position);
        // A null icon starts no load, so the ImageView keeps whatever it already holds.
        if (info.getIcon() != null) {
            imageLoader.displayImage(info.getIcon(), viewHolder.touxiang, options);
        }
        // Visibility is set in both branches because a recycled view keeps the visibility left by
        // the item it showed before.
        if(TextUtils.isEmpty(info.getTitle())){
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setVisibility(View.VISIBLE);
        }
        // A null or empty title still reaches setText, but the view is already GONE in that case.
        viewHolder.title.setText(info.getTitle());
        return convertView;
    }

    static class ViewHolder {
        private ImageView touxiang;
        private TextView title;
    }
}
