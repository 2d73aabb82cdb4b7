/*
 * Supplies grid cells for a list of ImageInfo items from sp_gridview_bean_layout1. Each cell shows
 * a square image one third of the screen width wide and the item's title, with no click handling.
 * Views are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.adapter;

import android.content.Context;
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

public class GridViewAdapter2 extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ImageInfo> daList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = MyApplication.defaultOptions();
    private Context mContext;


    public GridViewAdapter2(Context context, List<ImageInfo> daList) {
        inflater = LayoutInflater.from(context);
        this.daList = daList;
        mContext = context;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are requested.
        return daList == null ? 0 : daList.size();
    }

    @Override
    public Object getItem(int i) {
        return daList == null ? null : daList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a newly inflated view is looked up and resized; a recycled one reuses its holder
        // and its size.
        if (view == null) {
            view = inflater.inflate(R.layout.sp_gridview_bean_layout1, null);
            viewHolder = new ViewHolder();
            viewHolder.touxiang = (ImageView) view.findViewById(R.id.sp_bean_img);
            viewHolder.title = (TextView) view.findViewById(R.id.sp_bean_title);
            // The image's parent must be a RelativeLayout for this cast. A screen width of 1080
            // gives 1080 / 3.0f = 360 px for both sides.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.touxiang.getLayoutParams();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 1 / 3.0f);
            layoutParams.height = (int) (ScreenUtils.getScreenWidth(mContext) * 1 / 3.0f);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final ImageInfo info = daList.get(i);
        // The load is started only for a non-null icon. With a null icon, the ImageView is not
        // touched in this bind.
        if (info.getIcon() != null) {
            imageLoader.displayImage(info.getIcon(), viewHolder.touxiang, options);
        }
        // This uses getTitle, not getName, and the text is set on every bind whatever the icon.
        viewHolder.title.setText(info.getTitle());
        return view;
    }

    static class ViewHolder {
        private ImageView touxiang;
        private TextView title;
    }
}
