/*
 * Shows category groups, each a title above a nested grid of its sub-entries, and opens
 * ShangChengListActivity with a fatherid extra when the title or a grid cell is tapped. The title
 * passes the item's getZancount1 value, while a cell passes the id of the tapped sub-entry.
 */
package com.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.quanbangkeji.ShangChengListActivity;
import com.example.view.MyGridView;

public class RightAdapter extends MyBaseAdapter<UserInfo> {
    private RightAdapter adapter = this;

    public RightAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View concertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (concertView == null) {
            concertView = inflater.inflate(R.layout.list_grid_bean, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) concertView.findViewById(R.id.sp_title);
            viewHolder.gridView = (MyGridView) concertView.findViewById(R.id.sp_gridview);
            concertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) concertView.getTag();
        }

        final UserInfo info = getItem(position);
        if (!TextUtils.isEmpty(info.getTitle())) {
            viewHolder.name.setText(info.getTitle());
        } else {
            // Cleared so a recycled row does not keep an earlier title.
            viewHolder.name.setText("");
        }

        // A fresh GridViewAdapter is made on every bind; with no sub-entry list the grid is
        // emptied and hidden, so a recycled row shows none of the previous group's cells.
        if (info.getDaImageInfo() != null) {
            GridViewAdapter gridViewAdapter = new GridViewAdapter(context, info.getDaImageInfo());
            viewHolder.gridView.setAdapter(gridViewAdapter);
            viewHolder.gridView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.gridView.setAdapter(null);
            viewHolder.gridView.setVisibility(View.GONE);
        }

        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("main", "小明：" + info.getId());
                context.startActivity(new Intent(context, ShangChengListActivity.class).putExtra("fatherid", info.getZancount1()));
            }
        });

        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped grid cell, not the outer row, and it indexes the
                // same list the grid adapter was built from.
                context.startActivity(new Intent(context, ShangChengListActivity.class).putExtra("fatherid", info.getDaImageInfo().get(position).getId()));
            }
        });

        return concertView;
    }


    static class ViewHolder {
        private TextView name;
        private MyGridView gridView;
    }
}
