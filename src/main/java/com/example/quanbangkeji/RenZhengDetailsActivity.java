/*
 * Shows the user's verification status from a locally stored value. It then posts the member id to
 * MyUrl.SHENFEN and fills in type, name, address and a row of document images from the reply. The
 * reply's type picks the images: type 1 adds the two ID card sides, any other type adds
 * licenselist, and certlist is added in both cases.
 */
package com.example.quanbangkeji;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.Dip2px;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 认证详情：自己提交的认证资料（json/engineer/info.aspx）：认证状态、身份、名称、地址和证件图片
 */
public class RenZhengDetailsActivity extends BaseActivity {
	private TextView text_state, text_type, text_name, text_address;
	private LinearLayout linear_imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ren_zheng_details);
		BianJiActivity.initTitle(this, "认证详情");
		text_state = (TextView) findViewById(R.id.renzheng_details_state);
		text_type = (TextView) findViewById(R.id.renzheng_details_type);
		text_name = (TextView) findViewById(R.id.renzheng_details_name);
		text_address = (TextView) findViewById(R.id.renzheng_details_address);
		linear_imgs = (LinearLayout) findViewById(R.id.renzheng_details_imgs);
		// 本地记录的认证状态：0未认证 1审核中 2已认证 3未通过
		String state = UserManager.getInstance().getAliPayNo(this);
		// Any value other than "1", "2" or "3", null included, reads as 未认证.
		text_state.setText("认证状态：" + ("1".equals(state) ? "审核中" : "2".equals(state) ? "已认证"
				: "3".equals(state) ? "未通过" : "未认证"));
		volley_info();
	}

	private void volley_info() {
		// Read before the request and captured as final so getParams can use it when Volley builds
		// the body.
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Method.POST, MyUrl.SHENFEN, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				LogUtils.e("response", "认证详情的结果" + arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					// A res other than 1 shows msg and leaves the fields and image row empty.
					if (json.optInt("res") != 1) {
						ToastUtil.show(RenZhengDetailsActivity.this, json.optString("msg"));
						return;
					}
					// 2 is shown as company; every other value, a missing type (0) included, is
					// shown as personal.
					text_type.setText("认证身份：" + (json.optInt("type") == 2 ? "企业" : "个人"));
					text_name.setText("名称：" + json.optString("name"));
					text_address.setText("地址：" + json.optString("address"));
					// Type 1 adds the front and back ID images; every other type adds the licence
					// list instead.
					if (json.optInt("type") == 1) {
						addImg(json.optString("idfront"));
						addImg(json.optString("idback"));
					} else {
						addImgs(json.optJSONArray("licenselist"));
					}
					addImgs(json.optJSONArray("certlist"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(RenZhengDetailsActivity.this, "网络异常，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				return map;
			}
		};
		request.setTag("renzhengdetails");
		MyApplication.getHttpQueue().add(request);
	}

	private void addImgs(JSONArray array) throws JSONException {
		// A missing array, which optJSONArray returns as null, adds nothing.
		for (int i = 0; array != null && i < array.length(); i++) {
			addImg(array.getString(i));
		}
	}

	private void addImg(String url) {
		ImageView img = new ImageView(this);
		// Each image is a 100dp square with a 10dp right gap, converted to pixels for this screen.
		int size = Dip2px.dip2px(this, 100f);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
		params.rightMargin = Dip2px.dip2px(this, 10f);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		img.setTag(url);
		linear_imgs.addView(img, params);
		ImageLoader.getInstance().displayImage(url, img, MyApplication.defaultOptions());
	}


	@Override
	public void onClick(View v) {
	}
}
