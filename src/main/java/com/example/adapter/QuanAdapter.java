/*
 * Lists coupons with their price, time, remark and a status label, and lets the user claim those
 * whose status allows it. The status comes from the item's content: "1" shows unused, "2" shows a
 * red claim or claimed button, and anything else shows expired in faded text. Claiming plays a
 * short fade on the label and, when it ends, posts the member id and coupon id. Success marks the
 * item as claimed and updates the label if the row still shows that item. Each row's holder
 * remembers the bound item so late replies do not write into a row reused for another coupon.
 */
package com.example.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class QuanAdapter extends MyBaseAdapter<UserInfo> {

    public QuanAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.quan_bean_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.price = (TextView) convertView
                    .findViewById(R.id.quan_price);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.quan_time);
            viewHolder.zhuangtai = (TextView) convertView
                    .findViewById(R.id.quan_zhuangtai);
            viewHolder.price1 = (TextView) convertView
                    .findViewById(R.id.quan_price1);
            viewHolder.remak = (TextView) convertView
                    .findViewById(R.id.quan_remak);
            // The label carries the holder as its tag so the click handler can find the row state
            // from the clicked view alone.
            viewHolder.zhuangtai.setTag(viewHolder);
            // The label's original background and text colours are kept so each bind can undo the
            // red frame or faded colour a recycled row had.
            viewHolder.bg = viewHolder.zhuangtai.getBackground();
            viewHolder.colors = viewHolder.zhuangtai.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final UserInfo info = getItem(position);
        // Records which coupon this row now shows; the network reply compares against it.
        viewHolder.info = info;
        viewHolder.time.setText(String.format("使用时间：%s", info.getTime()));
        viewHolder.price.setText(info.getPrice());
        viewHolder.price1.setText(String.format("%s元优惠券", info.getPrice()));

        if (!TextUtils.isEmpty(info.getName())) {
            viewHolder.remak.setText(String.format("(%s)", info.getName()));
        } else {
            viewHolder.remak.setText("");
        }

        // Reset before the status checks, so only rows with status "2" end up clickable and styled
        // red.
        viewHolder.zhuangtai.setOnClickListener(null);
        viewHolder.zhuangtai.setBackgroundDrawable(viewHolder.bg);
        viewHolder.zhuangtai.setTextColor(viewHolder.colors);

        if (!TextUtils.isEmpty(info.getContent())
                && info.getContent().equals("1")) {
            //未使用
            viewHolder.zhuangtai.setText("未使用");
        } else if (!TextUtils.isEmpty(info.getContent())
                && info.getContent().equals("2")) {
            //领取
            if (info.ishas) {
                //用一个标记区分有没有领取
                viewHolder.zhuangtai.setText("已领取");
            } else {
                viewHolder.zhuangtai.setText("领取");
            }
            viewHolder.zhuangtai.setBackgroundResource(R.drawable.redkuang3);

            viewHolder.zhuangtai.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // Fetched from the tag rather than the outer variable, giving the holder of
                    // the view that was actually clicked.
                    final ViewHolder viewHolder = (ViewHolder) v.getTag();
                    // Fades the label from 30% to full opacity over 200 ms as press feedback; the
                    // request waits for the fade to end.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
                    animator.setDuration(200);
                    animator.start();
                    // Added after start but still called, since the fade finishes in later frames.
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            final String memberid = UserManager.getInstance().getAccountId(
                                    context);
                            StringRequest stringRequest = new StringRequest(
                                    Request.Method.POST,
                                    "http://www.server.example/json/user/coupon/add.aspx",
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String v) {
                                            LogUtils.e("response",
                                                    "领取券列表的结果" + v);

                                            try {
                                                JSONObject jsonObject = new JSONObject(v);
                                                if (jsonObject.optInt("res") == 1) {
                                                    info.ishas = true;
                                                    // The row may have been rebound to another coupon
                                                    // while the request ran; the text changes only if it
                                                    // still holds this one, while ishas updates the item
                                                    // either way.
                                                    if (viewHolder.info == info) {
                                                        viewHolder.zhuangtai
                                                                .setText("已领取");
                                                    }
                                                    // The server's msg is shown for both outcomes; only
                                                    // res 1 changes state.
                                                    ToastUtil.show(context,
                                                            jsonObject.optString("msg"));
                                                } else {
                                                    ToastUtil.show(context,
                                                            jsonObject.optString("msg"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                    // A network failure shows a custom layout as a long toast
                                    // centred on screen instead of a text toast.
                                    Toast toast = new Toast(context);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    View v1 = LayoutInflater.from(context).inflate(R.layout.shibai_layout, null);
                                    toast.setView(v1);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams()
                                        throws AuthFailureError {
                                    HashMap<String, String> daHashMap = new HashMap<>();
                                    daHashMap.put("memberid", "" + memberid);
                                    // Empty-string concatenation turns a null id into "null"
                                    // rather than throwing.
                                    daHashMap.put("couponid", "" + info.getId());

                                    return daHashMap;
                                }
                            };
                            stringRequest.setTag("next6");
                            MyApplication.getHttpQueue().add(stringRequest);
                        }
                    });
                }
            });
        } else {
            viewHolder.zhuangtai.setText("已过期");
            // 0x30000000 is ARGB black with alpha 0x30 (48 of 255, about 19% opacity), so expired
            // labels look greyed out.
            viewHolder.zhuangtai.setTextColor(0x30000000);
        }

        return convertView;
    }

    /**
     * Holds the row views plus the label's original look and the coupon currently bound.
     */
    static class ViewHolder {
        private TextView time;
        private TextView price;
        private TextView zhuangtai;
        public TextView price1;
        public TextView remak;
        private Drawable bg;
        private ColorStateList colors;
        private UserInfo info;

    }

}
