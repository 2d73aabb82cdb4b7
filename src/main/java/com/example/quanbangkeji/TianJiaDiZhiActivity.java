/*
 * Lets the user add a new delivery address or edit an existing one, then POSTs it to the server's
 * receiver update endpoint with Volley. The launch extra "ss" sets the mode: 2 means edit, and the
 * form is pre-filled from the serialized UserInfo in "info". Tapping the region field opens
 * ProvinceActivity, and the chosen province, city and district come back through EventBus into
 * onEventMainThread. Tapping save runs a short fade, then calls volley_tianjia1 in edit mode or
 * volley_tianjia otherwise. On a response with res 1, the form is cleared, a "dizhiflush"
 * broadcast is sent and the screen closes.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.Sp;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 添加地址
 * 
 */
public class TianJiaDiZhiActivity extends BaseActivity {
	private TextView text_quyu;
	private EditText editText_dizhi;
	private EditText editText_name;
	private EditText editText_phone;
	private TextView text_sure;
	private CheckBox cb;
	/**
	 * Read from the "ss" extra; 2 selects edit mode (pre-fill, edit title, volley_tianjia1), and
	 * any other value means adding a new address.
	 */
	private int editMode = 0;
	/**
	 * Taken from the "pos" extra, defaulting to 100 when the extra is absent.
	 */
	private int pos=0;
	/**
	 * Id of the address being edited, copied from the passed UserInfo and sent as "id" with
	 * updates.
	 */
	private int id;
	/**
	 * Region chosen in this session through the EventBus callback; these stay null until the user
	 * picks a region.
	 */
	private String province;
	private String city;
	private String district;
	/**
	 * Region of the address being edited, loaded in edit mode and used as a fallback in
	 * volley_tianjia1 when no new region was picked.
	 */
	private String province1;
	private String city1;
	private String district1;
	private String address1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the unregister in onDestroy; until then, posted List<String>
		// events reach onEventMainThread on the main thread.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_tian_jia_di_zhi);
		editMode = getIntent().getIntExtra("ss", 0);
		pos=getIntent().getIntExtra("pos", 100);
		initTitle();
		initView();
	}

	/**
	 * Applies a picked region only when the shared preference "mark"/"type" equals "dis", so other
	 * List<String> events are ignored. The list needs at least three items; ["A","B","C"] shows as
	 * "ABC", with no separators.
	 */
	public void onEventMainThread(List<String> daList) {
		if (Sp.getString(this, "mark", "type").equals("dis")) {
			text_quyu.setText(daList.get(0) + daList.get(1) + daList.get(2));
			province = daList.get(0);
			city = daList.get(1);
			district = daList.get(2);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 设定
	private void initView() {
		editText_dizhi = (EditText) findViewById(R.id.sd_dizhi);
		editText_name = (EditText) findViewById(R.id.sd_name);
		editText_phone = (EditText) findViewById(R.id.sd_phone);
		text_quyu = (TextView) findViewById(R.id.sd_quyu);
		cb = (CheckBox) findViewById(R.id.sd_cb);
		text_sure = (TextView) findViewById(R.id.sd_baoxun);
		text_quyu.setOnClickListener(this);
		text_sure.setOnClickListener(this);
		// Edit mode needs the "info" extra to hold a UserInfo, because its fields are read with no
		// null check.
		if (editMode == 2) {
			UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(
					"info");
			editText_dizhi.setText(userInfo.getAddress1());
			editText_name.setText(userInfo.getName());
			editText_phone.setText(userInfo.getPhone());
			text_quyu.setText(userInfo.getProvince() + userInfo.getCity()
					+ userInfo.getDistrict());
			province1 = userInfo.getProvince();
			city1 = userInfo.getCity();
			district1 = userInfo.getDistrict();
			id=userInfo.getId();
			address1=userInfo.getAddress1();
			// The checkbox is only ever set here, never cleared, so a non-default address keeps
			// the layout's initial state.
			if(userInfo.isdefault){
				cb.setChecked(true);
			}
		}

	}

	// 设置标题
	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		TextView textView = (TextView) titleBar
				.findViewById(R.id.center_titltbar);
		titleBar.initTitleBar(R.drawable.fanhui2, "添加收货地址", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						// The left button fades from 30% to full opacity over 100 ms, and the
						// screen finishes only when the fade ends.
						case R.id.Left_titlebar:
							ObjectAnimator animator = ObjectAnimator.ofFloat(v,
									"alpha", 0.3F, 1.0F);
							animator.setDuration(100);
							animator.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									TianJiaDiZhiActivity.this.finish();
								}
							});
							animator.start();
							break;
						default:
							break;
						}
					}
				});
		// Sets the title after initTitleBar, so in edit mode this text replaces the one passed in
		// above.
		if (editMode == 2) {
			textView.setText("编辑收货地址");
		} else {
			textView.setText("添加收货地址");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sd_quyu:
			// Opens the region picker after the fade ends; the chosen region comes back through
			// onEventMainThread, not an activity result.
			ObjectAnimator animator1 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3F, 1.0F);
			animator1.setDuration(100);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(TianJiaDiZhiActivity.this,
							ProvinceActivity.class));
				}
			});
			animator1.start();
			break;
		case R.id.sd_baoxun:
			ObjectAnimator animator2 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3F, 1.0F);
			animator2.setDuration(100);
			animator2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The submit choice runs inside onAnimationEnd, so the request starts only
					// after the 100 ms fade.
					if (editMode == 2) {
						volley_tianjia1();
					} else {
						volley_tianjia();
					}
				}
			});
			animator2.start();
			break;

		default:
			break;
		}
	}
	/**
	 * Recomputed from the checkbox at each submit and read later by getParams, which Volley calls
	 * when it builds the request.
	 */
	private boolean isdefault = false;

	/**
	 * Sends an update for an existing address. Validation checks only name, mobile, address and
	 * member id, because the region falls back to the values loaded in initView.
	 */
	private void volley_tianjia1() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		final String name = editText_name.getText().toString();
		final String mobile = editText_phone.getText().toString();
		final String address = editText_dizhi.getText().toString();
		if (cb.isChecked()) {
			isdefault = true;
		} else {
			isdefault = false;
		}
		if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)
				&& !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(memberid))) {
			ToastUtil.show(this, "正在提交");
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://www.shop.example/json/user/receiver/update.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "添加地址的结果" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// optInt returns 0 when "res" is missing, so such a reply counts
								// as a failure and shows "msg", which is empty if absent.
								if (jsonObject.optInt("res") == 1) {
									editText_dizhi.setText("");
									editText_name.setText("");
									editText_phone.setText("");
									text_quyu.setText("");
									cb.setChecked(false);
									ToastUtil.show(TianJiaDiZhiActivity.this,
											jsonObject.optString("msg"));
									// Notifies receivers of the "dizhiflush" action with
									// tiaojian=1, then finishes, so the cleared form is never seen
									// again.
									Intent intent = new Intent();
									intent.setAction("dizhiflush");
									intent.putExtra("tiaojian", 1);
									sendBroadcast(intent);
									finish();
								} else {
									ToastUtil.show(TianJiaDiZhiActivity.this,
											jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 访问网络失败
							Toast toast = new Toast(TianJiaDiZhiActivity.this);
							toast.setDuration(2000);
							View view = LayoutInflater.from(
									TianJiaDiZhiActivity.this).inflate(
									R.layout.shibai_layout, null);
							toast.setView(view);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> daMap = new HashMap<String, String>();
					daMap.put("memberid", memberid);
					daMap.put("name", name);
					daMap.put("mobile", mobile);
					// Prefers a newly picked region. For example, if the user never opened the
					// picker, province is null and the loaded province1 is sent.
					if (province != null) {
						daMap.put("province", province);
					} else {
						daMap.put("province", province1);
					}
					if (city != null) {
						daMap.put("city", city);
					} else {
						daMap.put("city", city1);
					}
					if (district != null) {
						daMap.put("district", district);
					} else {
						daMap.put("district", district1);
					}

					daMap.put("address", address);
					// String concatenation turns the flag into "true" or "false".
					daMap.put("isdefault", "" + isdefault);
					daMap.put("id", "" + id);
					return daMap;
				}
			};
			// The tag lets queued requests be cancelled as a group through the shared queue.
			request.setTag("tinjia1");
			MyApplication.getHttpQueue().add(request);
		} else {
			ToastUtil.show(this, "请填写完整的资料");
		}
	}

	// 收货地址添加提交
	private void volley_tianjia() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		final String name = editText_name.getText().toString();
		final String mobile = editText_phone.getText().toString();
		final String address = editText_dizhi.getText().toString();
		if (cb.isChecked()) {
			isdefault = true;
		} else {
			isdefault = false;
		}
		if ((!TextUtils.isEmpty(name) && !TextUtils.isEmpty(mobile)
				&& !TextUtils.isEmpty(address)
				&& !TextUtils.isEmpty(memberid)) && !TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)) {
			ToastUtil.show(this, "正在提交");
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://www.shop.example/json/user/receiver/update.aspx", new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "添加地址的结果" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.optInt("res") == 1) {
									editText_dizhi.setText("");
									editText_name.setText("");
									editText_phone.setText("");
									text_quyu.setText("");
									cb.setChecked(false);
									ToastUtil.show(TianJiaDiZhiActivity.this,
											jsonObject.optString("msg"));
									Intent intent = new Intent();
									intent.setAction("dizhiflush");
									intent.putExtra("tiaojian", 1);
									sendBroadcast(intent);
									finish();
								} else {
									ToastUtil.show(TianJiaDiZhiActivity.this,
											jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 访问网络失败
							Toast toast = new Toast(TianJiaDiZhiActivity.this);
							toast.setDuration(2000);
							View view = LayoutInflater.from(
									TianJiaDiZhiActivity.this).inflate(
									R.layout.shibai_layout, null);
							toast.setView(view);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> daMap = new HashMap<String, String>();
					daMap.put("memberid", memberid);
					daMap.put("name", name);
					daMap.put("mobile", mobile);
					daMap.put("province", province);
					daMap.put("city", city);
					daMap.put("district", district);
					daMap.put("address", address);
					daMap.put("isdefault", "" + isdefault);
					// The id goes out only when editMode is 2; this screen's save button sends
					// mode 2 to volley_tianjia1.
					if (editMode == 2) {
						daMap.put("id", "" + id);
					}
					return daMap;
				}
			};
			request.setTag("tinjia");
			MyApplication.getHttpQueue().add(request);
		} else {
			ToastUtil.show(this, "请填写完整的资料");
		}
	}
}
