/*
 * Shows certificate images in a list, sizing each image from the screen width and marking one row
 * as selected. The int given to the constructor is stored in dd, and only when it is 0 does a long
 * press on an image open a confirm dialog. Confirming posts the member id and the image URL to
 * remove. A success code of 1 deletes that position from both this adapter and the hosting
 * BianJiActivity's daStrings, so the context must be that activity when deletion is enabled.
 */
package com.example.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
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
import com.example.quanbangkeji.BianJiActivity;
import com.example.quanbangkeji.R;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecycleAdapter extends MyBaseAdapter<UserInfo> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = MyApplication.defaultOptions();
    /**
     * Mode flag from the constructor; 0 enables long-press deletion, and other values leave rows
     * display-only.
     */
    private int dd = 0;
    private RecycleAdapter adapter = this;

    public RecycleAdapter(Context context, int i) {
        super(context);
        dd = i;
    }


    @Override
    public View getView(final int position, View concertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (concertView == null) {
            concertView = inflater.inflate(R.layout.msg_bena_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) concertView.findViewById(R.id.msg_img);
            LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            // Width is the screen width less Dip2px's value for 120, and height is half of that;
            // e.g. a 1080-wide screen with 360 returned gives 720 by 360.
            linearLayout.width = ScreenUtils.getScreenWidth(context) - Dip2px.dip2px(context, 120f);
            linearLayout.height = (int) (linearLayout.width * 1f / 2);
            viewHolder.imageView.setLayoutParams(linearLayout);

            viewHolder.imageView.setTag(position);

            concertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) concertView.getTag();
        }

        UserInfo info = getItem(position);
        imageLoader.displayImage(info.getIcon(), viewHolder.imageView, options);

        // selectIndex starts at 0, so the first row shows as selected until setSelectIndex is
        // called; a new value shows only once rows are rebound.
        if (position == selectIndex) {
            //选中项需要变色
            concertView.setSelected(true);
        } else {
            concertView.setSelected(false);
        }


        // 只有类型为0时可以长按删除
        if (dd == 0) {
            viewHolder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout, null);
                    builder.setView(view);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    TextView title = (TextView) view.findViewById(R.id.message1);
                    TextView sure = (TextView) view.findViewById(R.id.dia_sure1);
                    TextView cancle = (TextView) view.findViewById(R.id.dia_cancle);
                    title.setText("是否删除当前证书");
                    sure.setText("删除");
                    cancle.setText("取消");
                    sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is sent before the dialog closes; the list changes only
                            // when the reply arrives.
                            volley_del(position);
                            dialog.dismiss();
                        }
                    });

                    cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // Returning true consumes the long press so no ordinary click follows it.
                    return true;
                }
            });
        }

        return concertView;
    }

    /**
     * 删除接口
     */
    private void volley_del(final int position) {
        final String memebdi = UserManager.getInstance().getAccountId(context);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.server.example/json/engineer/certupdate.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String v) {
                LogUtils.e("response", "更新证书的结果" + v);
                try {
                    JSONObject jsonObject = new JSONObject(v);
                    if (jsonObject.optInt("res") == 1) {
                        // Both lists are trimmed at the same index so the activity's daStrings
                        // stays aligned with the adapter's data.
                        adapter.delData(position);
                        ((BianJiActivity) context).daStrings.remove(position);
                        adapter.notifyDataSetChanged();
                        ToastUtil.show(context, "删除成功！");
                    } else {
                        ToastUtil.show(context, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(context, "删除失败，请检查网络");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> daHashMap = new HashMap<>();
                daHashMap.put("memberid", memebdi);
                // getParams runs when the request body is built, so the URL is read from whatever
                // item holds this position at that time.
                daHashMap.put("removecerturls", adapter.getItem(position).getIcon());

                return daHashMap;
            }
        };

        stringRequest.setTag("zhengshudel");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    class ViewHolder {
        private ImageView imageView;
    }

    /**
     * Row index drawn as selected; it is compared against each position during binding.
     */
    private int selectIndex;

    public void setSelectIndex(int i) {
        selectIndex = i;
    }
}
