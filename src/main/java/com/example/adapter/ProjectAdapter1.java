/*
 * Shows the user's collected projects with name, time, type, address and a fixed text for whether
 * funds are held by a custody platform, and lets some rows remove the project from the collection.
 * A row's delete icon shows only when the item's city equals one fixed value; other rows show the
 * extra linear layout instead. Tapping delete posts the member id and project id. On a success
 * code of 1 the item is dropped from the adapter data and the list is refreshed.
 */
package com.example.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectAdapter1 extends MyBaseAdapter<UserInfo> {
    /**
     * Lets the anonymous listeners reach the adapter, since this inside them refers to the
     * listener.
     */
    private ProjectAdapter1 adapter = this;

    public ProjectAdapter1(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_bean_layout1, null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.project_name);
            viewHolder.shijian = (TextView) convertView.findViewById(R.id.project_shijian);
            viewHolder.leixing = (TextView) convertView.findViewById(R.id.project_type);
            viewHolder.pingtai = (TextView) convertView.findViewById(R.id.project_pingtai);
            viewHolder.address = (TextView) convertView.findViewById(R.id.project_address);
            viewHolder.delte = (ImageView) convertView.findViewById(R.id.project_delte);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.project_linear);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A position never seen counts as first, so each position plays the entry animation once
        // and is then marked false, keeping rows still when scrolled back into view.
        if (isFrist.get(position) == null || isFrist.get(position)) {
            convertView.startAnimation(animation);
            isFrist.put(position, false);
        }

        UserInfo info = getItem(position);
        viewHolder.name.setText(info.getName());//  项目名称
        viewHolder.shijian.setText(info.getTime());//  时间
        viewHolder.leixing.setText(info.getZhuangtai());//  工程类型
        viewHolder.address.setText(info.getAddress());//  地点
        if (info.ishas) {
            viewHolder.pingtai.setText("资金托管平台托管");
        } else {
            viewHolder.pingtai.setText("没有实行资金托管平台托管");
        }

        // TextUtils.isEmpty guards against a null city before the equals comparison.
        if (!TextUtils.isEmpty(info.getCity()) && info.getCity().equals("上海")) {
            //删除按钮
            viewHolder.delte.setVisibility(View.VISIBLE);
            viewHolder.linearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.delte.setVisibility(View.GONE);
            viewHolder.linearLayout.setVisibility(View.VISIBLE);
        }

        // The listener is set on every bind so a recycled row deletes its current position, not
        // the one it was first made for.
        viewHolder.delte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                volley_delete(position);
            }
        });

        return convertView;
    }

    /**
     * 取消收藏
     */
    private void volley_delete(final int position) {
        // The item object is captured now so the success handler removes that object even if
        // positions shift before the reply arrives.
        final UserInfo info = adapter.getItem(position);
        final String memberid = UserManager.getInstance().getAccountId(
                context);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "http://www.server.example/json/project/collection/delete.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String v) {
                        LogUtils.e("response", "删除收藏工程列表的结果" + v);
                        try {
                            JSONObject jsonObject = new JSONObject(v);
                            // Any other res value, or a body that is not JSON, leaves the list
                            // unchanged without telling the user.
                            if (jsonObject.optInt("res") == 1) {
                                ToastUtil.show(context, "取消收藏成功");
                                adapter.delData(info);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(context, "取消收藏失败，请检查网络");
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                Map<String, String> daHashMap = new HashMap<>();
                // Concatenating with an empty string turns a null id into the text "null" instead
                // of throwing.
                daHashMap.put("memberid", "" + memberid);
                daHashMap.put("projectid", "" + info.getId());
                return daHashMap;
            }
        };
        // The tag lets every request sent under it be cancelled together through the queue's
        // cancelAll.
        stringRequest.setTag("nx6");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        private TextView name;
        private TextView shijian;
        private TextView pingtai;
        private TextView leixing;
        private TextView address;
        private ImageView delte;
        private LinearLayout linearLayout;
    }

}
