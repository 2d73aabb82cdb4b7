/*
 * Confirms an order and pays for it. onCreate loads the shipping addresses, then fills the item
 * area from one of three sources chosen by the "fitype" extra: cart entries picked by index (5),
 * the detail lines of an existing order matched by serial number (6), or a single product passed
 * in the intent (any other value). Submitting either places a new order and then pays it, or pays
 * the known serial number directly, by wallet, Alipay or WeChat as chosen by three mutually
 * exclusive checkboxes. Fields carry state between the asynchronous Volley callbacks: receiverid
 * from the address list, serialnumber from the order response, and mmbcouponid from a broadcast.
 * Payment outcomes arrive through mhandler, through handler for Alipay, or in the wallet response.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.H5PayDemoActivity;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GwAdapter2;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that gathers address, items, coupon and payment choice, then drives the order and payment
 * requests in order.
 */
public class SureDingDanActivity extends BaseActivity {
	/**
	 * Set in onCreate so the static mhandler can show toasts and finish the screen; it always
	 * points at the most recently created instance.
	 */
	public static SureDingDanActivity mSureDingDanActivity;
	public static int TYPE = 4;

	/**
	 * 微信支付结果回调
	 */
	public static Handler mhandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// msg.what carries the WeChat result code: 0 shows success and finishes this screen,
			// -1 reports failure, -2 reports cancellation, and any other code is ignored.
			switch (msg.what) {
				case -2 :
					Toast.makeText(mSureDingDanActivity, "取消支付",
							Toast.LENGTH_SHORT).show();
					break;
				case -1 :
					Toast.makeText(mSureDingDanActivity, "支付失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 0 :
					Toast.makeText(mSureDingDanActivity, "支付成功",
							Toast.LENGTH_SHORT).show();
					mSureDingDanActivity.finish();
					break;
				default :
					break;
			}
			// Returning false lets the Handler's own handleMessage run as well, which for this
			// plain Handler does nothing.
			return false;
		}
	});

	private ListViewForScrollView listViewForScrollView;
	/**
	 * Indices into the cart list chosen for this order, read from the "distance" extra when fitype
	 * is 5; volley_list keeps only the cart entries at these positions.
	 */
	private ArrayList<Integer> daIntegers;
	private TitleBar titleBar;
	private TextView text_sure;// 提交
	private EditText edit_liuyan;
	/**
	 * Selects where the items come from: 5 is a cart selection, 6 is an existing order, and
	 * anything else is one product described by intent extras.
	 */
	private int fitype;

	/**
	 * Coupon id delivered by WanChengBrocastReceiver; it stays 0 until a "youhuiquan" broadcast
	 * arrives and is sent as-is with every new order.
	 */
	private int mmbcouponid;
	/**
	 * Quantity for the single-product path; multiplied by price for the displayed total and sent
	 * as "count" in volley_xiadan1.
	 */
	private int count;

	private CheckBox cb_zhifubao;
	private CheckBox cb_weixin;
	private CheckBox cb_qianbao;

	/**
	 * Stock id and product id of the single product, both read from intent extras with 0 as the
	 * default.
	 */
	private int stockid;

	private int pid;
	private int position;

	/**
	 * Serial number of the order being paid. Once it is set, from the intent in mode 6 or from a
	 * successful order-add response, the submit button pays this order instead of placing another,
	 * and every payment request posts it.
	 */
	private String serialnumber;
	private int orderid;

	private LinearLayout linaLayout;// 一个订单
	private TextView text_name;// 收货人
	private TextView text_dizhi;// 收获地址
	private TextView text_phone;// 收货电话
	private String iconurl;
	private String price;
	private String name;
	private TextView text_sp_count;// 商品数量
	private TextView text_sp_name;// 商品名字
	private ImageView text_sp_icon;// 商品图片
	private TextView text_sp_price;// 商品金额
	private LinearLayout linear_dizhi;// 地址

	private TextView text_all_price;// 最终金额
	private TextView text_is_youhui;// 是否有优惠券

	/**
	 * Taken from the order-add response; false with res 1 means the order needs no payment, so the
	 * screen closes at once.
	 */
	private boolean isneedpay = true;

	/**
	 * Index into the address list picked in DiZhiActivity; 0 selects the first address returned by
	 * the server.
	 */
	private int dizhipos = 0;

	/**
	 * Page number and page size posted by volley_list2; a size of 200 lets the serial-number match
	 * see up to 200 orders in one page.
	 */
	private int pn = 1;
	private int ps = 200;

	private WanChengBrocastReceiver receiver;
	private GwAdapter2 adapter;

	private List<UserInfo> daUserInfos;

	/**
	 * Id of the chosen address, filled by the volley_xiadan response and posted as "receiverid"
	 * when an order is added; it stays 0 until that response arrives.
	 */
	private int receiverid;

	private CustomProgressDialog dialog;

	/**
	 * Payment method code: 1 wallet, 2 Alipay, 3 WeChat. It starts at 2, but every submit path
	 * still demands that one checkbox be checked.
	 */
	private int zhifuType = 2;

	/**
	 * WeChat API handle, registered in onCreate and used by volley_weixin to send the pay request.
	 */
	private IWXAPI api;

	/**
	 * initView must run before any request, because the callbacks use its views, adapter and
	 * dialog; the address request runs in every mode.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure_ding_dan);
		// The app is registered with WeChat here so that later sendReq calls are accepted.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		mSureDingDanActivity = this;
		receiver = new WanChengBrocastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("youhuiquan");
		// The coupon receiver stays registered for the whole life of the screen and is removed in
		// onDestroy.
		registerReceiver(receiver, filter);
		fitype = getIntent().getIntExtra("fitype", 0);
		initTitle();
		initView();
		volley_xiadan();

		// If fitype is 5 but the "distance" extra is missing, control falls through to the
		// single-product branch below.
		if (fitype == 5 && getIntent().getIntegerArrayListExtra("distance") != null) {
			daIntegers = getIntent().getIntegerArrayListExtra("distance");
			linaLayout.setVisibility(View.GONE);
			listViewForScrollView.setVisibility(View.VISIBLE);
			volley_list();
		} else if (fitype == 6) {
			linaLayout.setVisibility(View.GONE);
			listViewForScrollView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(getIntent().getStringExtra("serialnumber"))) {
				serialnumber = getIntent().getStringExtra("serialnumber");
			}
			position = getIntent().getIntExtra("position", -1);
			volley_list2(position);
		} else {
			linaLayout.setVisibility(View.VISIBLE);
			listViewForScrollView.setVisibility(View.GONE);
			name = getIntent().getStringExtra("name");
			price = getIntent().getStringExtra("price");
			iconurl = getIntent().getStringExtra("icon");
			count = getIntent().getIntExtra("count", 0);
			pid = getIntent().getIntExtra("id", 0);
			stockid = getIntent().getIntExtra("stockid", 0);
			// The total is price times count as a double, shown with no formatting: price "12.5"
			// and count 2 display as "25.0".
			text_all_price.setText(Double.parseDouble(price) * count + "");
			text_sp_count.setText("X  " + count);
			text_sp_name.setText(name);
			text_sp_price.setText("\uffe5" + price);
			ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = MyApplication.defaultOptions();
			imageLoader.displayImage(iconurl, text_sp_icon, options);
			// The coupon check receives the same total string that was just displayed.
			volley_youhuiquan(text_all_price.getText().toString());
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Fetches the member's coupons and marks whether any of them can be used at the given total.
	 * Each coupon has a threshold "reach" and an amount "reduce". The loop stops at the first
	 * coupon whose threshold the price meets; that coupon turns the label red and makes it open
	 * QuanActivity with type 10 and the price. Each coupon checked before that sets the label to
	 * none available. Example: a total of "25.0" with thresholds 30 then 20 first shows none
	 * available, then switches to available at 20 and stops.
	 */
	private void volley_youhuiquan(final String price) {
		final String memberid = UserManager.getInstance()
				.getAccountId(SureDingDanActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/user/coupon/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "查询优惠券使用条件的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// When res is not 1 or count is 0, the label keeps whatever text the
							// layout gave it.
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray optJsonArray = jsonObject
										.optJSONArray("elements");
								daUserInfos = new ArrayList<UserInfo>();
								for (int i = 0; i < optJsonArray.length(); i++) {
									JSONObject optJsonObject = optJsonArray
											.optJSONObject(i);
									UserInfo info = new UserInfo();
									info.setPrice(optJsonObject
											.optString("reduce"));
									info.setId(optJsonObject.optInt("id"));
									info.setName(optJsonObject.optString("reach"));
									// Both sides are parsed as doubles, so a threshold of "20" and
									// a price of "25.0" compare as numbers.
									if (Double
											.parseDouble(price) >= Double
											.parseDouble(optJsonObject
													.optString("reach"))) {
										text_is_youhui.setText("有可用的优惠券");
										text_is_youhui.setTextColor(getResources().getColor(R.color.red));
										text_is_youhui.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												startActivity(new Intent(SureDingDanActivity.this, QuanActivity.class).putExtra("type", 10).putExtra("price", price));
												
											}
										});
										// Stops at the first usable coupon so that a later, higher
										// threshold cannot reset the label to none available.
										break;
									} else {
										text_is_youhui.setText("暂无可用的优惠券");
										text_is_youhui.setTextColor(0x20000000);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows a custom centered toast inflated from
						// shibai_layout instead of plain text.
						Toast toast = new Toast(SureDingDanActivity.this);
						toast.setDuration(Toast.LENGTH_SHORT);
						View v = LayoutInflater.from(SureDingDanActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(v);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			// The coupon list is keyed only by the member id.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				return daHashMap;
			}
		};
		// Each request gets its own tag on the shared queue, so it can be picked out of the queue
		// later.
		request.setTag("ukc");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Loads the member's orders, finds the one whose serialnumber equals the one taken from the
	 * intent, adds each of its detail lines to the adapter, and sums the lines. Each line total is
	 * truncated to cents before it is added: price 3.335 with buycount 1 becomes floor(333.5)/100
	 * = 3.33.
	 */
	private void volley_list2(final int pos) {
		// Shown again for this load; the success path dismisses it once the list is filled.
		dialog.show();
		final String memberid = UserManager.getInstance()
				.getAccountId(SureDingDanActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/order/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray optJsonArray = jsonObject
										.optJSONArray("elements");
								// The adapter is cleared first so that a repeated load does not
								// add the same lines twice.
								adapter.clear();
								for (int i = 0; i < optJsonArray.length(); i++) {
									JSONObject object = optJsonArray
											.optJSONObject(i);

									UserInfo info = new UserInfo();
									info.setDingdanhao(object
											.optString("serialnumber"));
									// Orders whose serial number does not match are skipped; only
									// the matching order's details reach the list.
									if (serialnumber.equals(object
											.optString("serialnumber"))) {
										JSONArray array = object
												.optJSONArray("details");
										Double allpDouble = 0.0;
										// The total text changes only when the matched order has
										// at least one detail line.
										if (array != null && array.length() > 0) {
											for (int j = 0; j < array.length(); j++) {
												JSONObject object2 = array
														.optJSONObject(j);
												UserInfo diInfo = new UserInfo();
												diInfo.setTitle(object2
														.optString("name"));
												diInfo.setPrice(object2
														.optString("price"));
												diInfo.setCount1(object2
														.optString("buycount"));
												allpDouble += Math
														.floor((Double.valueOf(object2
																.optString("price")) * Double
																.valueOf(object2
																		.optString("buycount"))) * 100) / 100;
												diInfo.setIcon(object2
														.optString("iconimgurl"));
												adapter.addData(diInfo);
											}
											text_all_price.setText(allpDouble
													+ "");
										}
									}
								}
								dialog.dismiss();
								// Notifies the adapter and then attaches it, so the list shows the
								// freshly added lines.
								adapter.notifyDataSetChanged();
								listViewForScrollView.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast toast = new Toast(SureDingDanActivity.this);
						toast.setDuration(1000);
						View v = LayoutInflater.from(SureDingDanActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(v);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			// Posts the member id together with the paging values pn and ps.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("pn", pn + "");
				daHashMap.put("ps", ps + "");
				return daHashMap;
			}
		};
		request.setTag("ui232");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Loads the cart and keeps the entries whose position appears in daIntegers. For each cart
	 * index it scans the whole index list, so an index listed twice adds that entry twice.
	 * Example: indices [0, 2] over three entries priced 10 x 1 and 5.5 x 2 add two rows and a
	 * total of 21.0. The total is then passed to the coupon check.
	 */
	private void volley_list() {
		final String memberid = UserManager.getInstance()
				.getAccountId(SureDingDanActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/shoppingcar/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						LogUtils.e("response", "提交订单购物车列表结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								adapter.clear();
								Double allpDouble = 0.0;
								JSONArray jsonArray = jsonObject
										.optJSONArray("elements");
								for (int i = 0; i < jsonArray.length(); i++) {
									for (int j = 0; j < daIntegers.size(); j++) {
										// get(j) unboxes the Integer, so this compares values
										// rather than object identity.
										if (daIntegers.get(j) == i) {
											JSONObject obj = jsonArray
													.optJSONObject(i);
											UserInfo info = new UserInfo();
											info.setId(obj.optInt("productid"));
											info.setSockid(obj
													.optInt("stockid"));
											info.setPrice(obj
													.optString("currentprice"));
											info.setTitle(obj.optString("name"));
											info.setCount1(obj
													.optString("buycount"));
											info.setIcon(obj
													.optString("zoomimgurl"));
											allpDouble += Double
													.parseDouble(obj
															.optString("currentprice"))
													* Double.parseDouble(obj
															.optString("buycount"));
											adapter.addData(info);
										}
									}
								}
								// The loading dialog from initView is closed once the cart rows
								// are in place.
								dialog.dismiss();
								adapter.notifyDataSetChanged();
								listViewForScrollView.setAdapter(adapter);
								text_all_price.setText(allpDouble + "");
								// The coupon check uses the cart total, since no single price was
								// passed in this mode.
								volley_youhuiquan(allpDouble+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the dialog is closed before the error toast so that the
						// screen does not stay blocked.
						dialog.dismiss();
						Toast toast = new Toast(SureDingDanActivity.this);
						toast.setDuration(1000);
						View v = LayoutInflater.from(SureDingDanActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(v);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				return daHashMap;
			}
		};
		request.setTag("gw22");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Looks up the views, builds the adapter and wires the payment checkboxes. The loading dialog
	 * opens at once and is closed by whichever load callback dismisses it.
	 */
	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
				R.style.CustomProgressDialog);
		dialog.show();
		text_sure = (TextView) findViewById(R.id.sure_tijiao);
		edit_liuyan = (EditText) findViewById(R.id.sure_liuyan);
		text_dizhi = (TextView) findViewById(R.id.sure_text_dizhi);
		text_name = (TextView) findViewById(R.id.sure_name);
		text_phone = (TextView) findViewById(R.id.sure_phone);
		text_sp_count = (TextView) findViewById(R.id.sure_sp_count);
		text_sp_name = (TextView) findViewById(R.id.sure_sp_name);
		text_sp_icon = (ImageView) findViewById(R.id.sure_sp_icon);
		text_sp_price = (TextView) findViewById(R.id.sure_sp_price);
		text_is_youhui = (TextView) findViewById(R.id.text_is_youhui);
		linear_dizhi = (LinearLayout) findViewById(R.id.sure_dizhi);

		cb_zhifubao = (CheckBox) findViewById(R.id.sure_zhifubao_01);// 支付宝
		cb_weixin = (CheckBox) findViewById(R.id.sure_weixin);// 微信
		cb_qianbao = (CheckBox) findViewById(R.id.sure_qianbao);// 钱包

		text_all_price = (TextView) findViewById(R.id.sure_all_price1);// 金额

		linaLayout = (LinearLayout) findViewById(R.id.linear_alldingdan);
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.sure_list_view);
		adapter = new GwAdapter2(this);
		// The three listeners make the checkboxes act like a radio group: checking one unchecks
		// the other two and sets zhifuType. Unchecking a box leaves zhifuType at its last value,
		// which is why the submit paths also test isChecked.
		cb_zhifubao
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							cb_weixin.setChecked(false);
							cb_qianbao.setChecked(false);
							zhifuType = 2;
						}
					}
				});
		cb_weixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_zhifubao.setChecked(false);
					cb_qianbao.setChecked(false);
					zhifuType = 3;
				}
			}
		});
		cb_qianbao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					cb_weixin.setChecked(false);
					cb_zhifubao.setChecked(false);
					zhifuType = 1;
				}
			}
		});

		// The activity's onClick handles both the submit button and the address row.
		text_sure.setOnClickListener(this);
		linear_dizhi.setOnClickListener(this);
		// The profile name and phone are shown until an address is picked, after which
		// onActivityResult replaces them.
		text_name.setText(UserManager.getInstance().getNickName(this));
		text_phone.setText(UserManager.getInstance().getPhone(this));
	}

	/**
	 * The left title button fades its alpha from 0.3 to 1 over 100 ms and finishes the screen only
	 * when the fade ends.
	 */
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "提交订单", "", -1,
				new View.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
							case R.id.Left_titlebar :
								ObjectAnimator animator1 = ObjectAnimator
										.ofFloat(
												v,
												"alpha",
												new float[]{0.3f, 1f});
								animator1.setDuration(100);
								animator1
										.addListener(new AnimatorListenerAdapter() {
											@Override
											public void onAnimationEnd(
													Animator animation) {
												super
														.onAnimationEnd(animation);
												finish();
											}
										});
								animator1.start();
								break;
						}
					}
				});
	}

	/**
	 * Both buttons play the same 100 ms fade and act only in onAnimationEnd, so each action
	 * follows its visual feedback.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.sure_dizhi :
				ObjectAnimator animator11 = ObjectAnimator
						.ofFloat(
								v,
								"alpha",
								new float[]{0.3f, 1f});
				animator11.setDuration(100);
				animator11
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(
									Animator animation) {
								super
										.onAnimationEnd(animation);
								// Opens the address picker with request code 100 and extra ss 12;
								// the chosen address comes back in onActivityResult.
								startActivityForResult(new Intent(
										SureDingDanActivity.this,
										DiZhiActivity.class)
										.putExtra("ss", 12), 100);
							}
						});
				animator11.start();
				break;
			case R.id.sure_tijiao :
				ObjectAnimator animator1 = ObjectAnimator
						.ofFloat(
								v,
								"alpha",
								new float[]{0.3f, 1f});
				animator1.setDuration(100);
				animator1
						.addListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(
									Animator animation) {
								super
										.onAnimationEnd(animation);
								// 已下过单（付款没成功）就付这一单，不再下新单
								if (serialnumber != null) {
									volley_xiadan3();
								} else if (fitype == 5) {
									volley_xiadan2();
								} else if (fitype == 6) {
									volley_xiadan3();
								} else {
									volley_xiadan1();
								}

							}
						});
				animator1.start();
				break;
			default :
				break;
		}
	}

	/**
	 * Request codes 100 (the address row) and 101 (the empty-list prompt) are handled the same
	 * way: copy the address, name, phone and index, then reload. Any result other than RESULT_OK
	 * is ignored.
	 */
	@Override
	protected void onActivityResult(int requestcode, int arg1, Intent arg2) {
		super.onActivityResult(requestcode, arg1, arg2);
		if (arg1 == RESULT_OK) {
			switch (requestcode) {
				case 100 :
					String dizhi = arg2.getStringExtra("dizhi");
					text_dizhi.setText(dizhi);
					dizhipos = arg2.getIntExtra("dizhipos", 0);
					text_name.setText(arg2.getStringExtra("name"));
					text_phone.setText(arg2.getStringExtra("mobile"));
					// The reload selects the address at the new dizhipos, so receiverid matches
					// what the user picked.
					volley_xiadan();
					break;
				case 101 :
					String dizhi1 = arg2.getStringExtra("dizhi");
					text_dizhi.setText(dizhi1);
					dizhipos = arg2.getIntExtra("dizhipos", 0);
					text_name.setText(arg2.getStringExtra("name"));
					text_phone.setText(arg2.getStringExtra("mobile"));
					volley_xiadan();
					break;
				default :
					break;
			}
		}
	}

	/**
	 * 已有订单直接支付
	 */
	private void volley_xiadan3() {
		// Without a checked box nothing is sent; otherwise the matching payment request posts the
		// existing serialnumber.
		if (!cb_zhifubao.isChecked() && !cb_weixin.isChecked() && !cb_qianbao.isChecked()) {
			ToastUtil.show(this, "请先选择你的付款方式");
			return;
		}
		// zhifuType holds a single value, so exactly one of these three checks matches it.
		if (zhifuType == 1) {
			volley_qianbao();
		}
		if (zhifuType == 2) {
			volley_zhifubao();
		}
		if (zhifuType == 3) {
			volley_weixin();
		}
	}

	/**
	 * 下单2
	 */
	private void volley_xiadan2() {
		// Adds an order built from the adapter rows, then pays it with the chosen method. Storing
		// serialnumber on success means a later submit pays this same order rather than creating
		// another.
		if (!cb_zhifubao.isChecked() && !cb_weixin.isChecked() && !cb_qianbao.isChecked()) {
			ToastUtil.show(this, "请先选择你的付款方式");
		} else {
			ToastUtil.show(this, "正在下单...");
			final String memberid = UserManager.getInstance()
					.getAccountId(SureDingDanActivity.this);
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://www.shop.example/json/order/add.aspx",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "订单下单的结果" + response);
							try {
								JSONObject object = new JSONObject(response);
								/*
								 * 判断订单是否需要支付
								 */
								isneedpay = object.optBoolean("isneedpay");
								if (object.optInt("res") == 1 && isneedpay == true) {
									orderid = object.optInt("orderid");
									serialnumber = object.optString("serialnumber");
									if (zhifuType == 1) {
										volley_qianbao();
									}
									if (zhifuType == 2) {
										volley_zhifubao();
									}
									if (zhifuType == 3) {
										volley_weixin();
									}
								} else if (object.optInt("res") == 1 && isneedpay == false) {
									finish();
									ToastUtil.show(SureDingDanActivity.this, "支付完成");
								} else {
									// Any other response shows the server's "msg" and leaves the
									// screen open so the user can try again.
									ToastUtil.show(SureDingDanActivity.this,
											object.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(SureDingDanActivity.this, "下单失败，请检查网络");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> daHashMap = new HashMap<String, String>();
					daHashMap.put("memberid", memberid);
					daHashMap.put("receiverid", receiverid + "");
					// One JSON object per adapter row, holding pid, count taken from the buycount
					// string, and stockid; the array is posted as a string under "products".
					JSONArray array = new JSONArray();
					for (int i = 0; i < adapter.getCount(); i++) {
						JSONObject object = new JSONObject();
						try {
							object.put("pid",
									adapter.getItem(i).getId());
							object.put("count",
									adapter.getItem(i).getCount1());
							object.put("stockid",
									adapter.getItem(i).getSockid());
							array.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					daHashMap.put("products", array.toString());
					LogUtils.e("ss", "jsonArray.toString()" + array.toString());
					daHashMap.put("remark", edit_liuyan.getText().toString());
					// Posts 0 when no coupon broadcast has arrived.
					daHashMap.put("mmbcouponid", mmbcouponid + "");
					return daHashMap;
				}
			};
			request.setTag("xiadan");
			MyApplication.getHttpQueue().add(request);
		}
	}

	/**
	 * Fetches the member's addresses, takes the entry at dizhipos, stores its id as receiverid and
	 * shows its full address. An empty list prompts the user and opens DiZhiActivity with ss 13
	 * and request code 101.
	 */
	private void volley_xiadan() {
		final String memberid = UserManager.getInstance()
				.getAccountId(SureDingDanActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/user/receiver/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "订单下单获取地址的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1
									&& object.optInt("count") > 0) {
								JSONArray array = object
										.optJSONArray("elements");
								JSONObject object1 = array
										.optJSONObject(dizhipos);
								receiverid = object1.optInt("id");
								text_dizhi.setText(object1.optString("fulladdress"));
								// This closes the loading dialog that initView opened.
								dialog.dismiss();
							} else if (object.optInt("res") == 1
									&& object.optInt("count") == 0) {
								dialog.dismiss();
								ToastUtil.show(SureDingDanActivity.this,
										"请先添加一个收获地址");
								startActivityForResult(
										new Intent(SureDingDanActivity.this,
												DiZhiActivity.class).putExtra(
												"ss", 13), 101);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						ToastUtil.show(SureDingDanActivity.this, "获取收货地址失败，请检查网络");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				return daHashMap;
			}
		};
		request.setTag("dizhiid");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 下单1
	 */
	private void volley_xiadan1() {
		// Same flow as volley_xiadan2, except the products array holds one entry made from the
		// intent's pid, count and stockid.
		if (!cb_zhifubao.isChecked() && !cb_weixin.isChecked() && !cb_qianbao.isChecked()) {
			ToastUtil.show(this, "请先选择你的付款方式");
		} else {
			ToastUtil.show(this, "正在下单...");
			final String memberid = UserManager.getInstance()
					.getAccountId(SureDingDanActivity.this);
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://www.shop.example/json/order/add.aspx",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							LogUtils.e("response", "订单下单的结果" + response);
							try {
								JSONObject object = new JSONObject(response);
								/*
								 * 判断订单是否需要支付
								 */
								isneedpay = object.optBoolean("isneedpay");
								Log.e("main", "判断：" + object.opt("isneedpay"));
								Log.e("main", "判2断：" + object.optInt("res"));
								if (object.optInt("res") == 1 && isneedpay == true) {
									orderid = object.optInt("orderid");
									serialnumber = object.optString("serialnumber");
									if (zhifuType == 1) {
										volley_qianbao();
									}
									if (zhifuType == 2) {

										volley_zhifubao();
									}
									if (zhifuType == 3) {
										volley_weixin();
									}
								} else if (object.optInt("res") == 1 && isneedpay == false) {
									finish();
									ToastUtil.show(SureDingDanActivity.this, "支付完成");
								} else {
									ToastUtil.show(SureDingDanActivity.this,
											object.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(SureDingDanActivity.this, "下单失败，请检查网络");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					HashMap<String, String> daHashMap = new HashMap<String, String>();
					daHashMap.put("memberid", memberid);
					daHashMap.put("receiverid", receiverid + "");
					JSONArray array = new JSONArray();
					// The loop runs exactly once and builds the single product entry.
					for (int i = 0; i < 1; i++) {
						JSONObject object = new JSONObject();
						try {
							object.put("pid", pid);
							object.put("count", count);
							object.put("stockid", stockid);
							array.put(object);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					daHashMap.put("products", array.toString());
					LogUtils.e("ss", "jsonArray.toString()" + array.toString());
					daHashMap.put("remark", edit_liuyan.getText().toString());
					daHashMap.put("mmbcouponid", mmbcouponid + "");
					return daHashMap;
				}
			};
			request.setTag("xiadan");
			MyApplication.getHttpQueue().add(request);
		}
	}

	/**
	 * 微信下单
	 */
	private void volley_weixin() {
		// Asks the server for signed WeChat prepay fields for serialnumber, copies them into a
		// PayReq and hands it to the WeChat API; a missing field throws at getString and is
		// reported in a toast.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/pay/wechat.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "微信下订单的结果" + response);
						try {
							Toast.makeText(SureDingDanActivity.this, "获取订单中...", Toast.LENGTH_SHORT).show();
							JSONObject json = new JSONObject(response);
							PayReq req = new PayReq();
							req.appId = json.getString("appid");
							req.partnerId = json.getString("partnerid");
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = json.getString("package");
							req.sign = json.getString("sign");
							// Fixed string carried along with the pay request.
							req.extData = "app data"; // optional

							api.sendReq(req);
						} catch (Exception e) {
							Log.e("PAY_GET", "异常：" + e.getMessage());
							Toast.makeText(SureDingDanActivity.this,
									"异常：" + e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("serialnumber", serialnumber);
				return params;
			}
		};
		request.setTag("ptn");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Filled from the Alipay response in volley_zhifubao; getOrderInfo reads partner, seller_id,
	 * subject, body, total_fee and notify_url, and pay reads sign.
	 */
	String sign = null;
	String partner = null;
	String seller_id = null;
	String out_trade_no = null;
	String subject = null;
	String body = null;
	String total_fee = null;
	String notify_url = null;
	String service = null;
	String payment_type = null;
	String charset = null;
	String it_b_pay = null;
	String return_url = null;

	/**
	 * 支付宝下单
	 */
	private void volley_zhifubao() {
		// Requests the Alipay order fields for serialnumber; only res 1 stores them and starts
		// pay, and any other response does nothing.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/pay/alipay.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "支付宝下订单的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								sign = object.optString("sign");
								partner = object.optString("partner");
								seller_id = object.optString("seller_id");
								out_trade_no = object.optString("out_trade_no");
								subject = object.optString("subject");
								body = object.optString("body");
								total_fee = object.optString("total_fee");
								notify_url = object.optString("notify_url");
								service = object.optString("service");
								payment_type = object.optString("payment_type");
								charset = object.optString("charset");
								it_b_pay = object.optString("it_b_pay");
								return_url = object.optString("return_url");
								pay();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("serialnumber", serialnumber);
				return params;
			}
		};
		request.setTag("ptzhifubao");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Value of msg.what that marks a message from the Alipay pay thread.
	 */
	private static final int SDK_PAY_FLAG = 4;

	/**
	 * Created on the main thread, it receives the Alipay result from the worker thread and parses
	 * it with PayResult. Status "9000" finishes the screen with a success toast, "8000" reports
	 * that the result is still being confirmed, and any other status reports failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG : {
					PayResult payResult = new PayResult((String) msg.obj);
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						finish();
						Toast.makeText(SureDingDanActivity.this, "支付成功",
								Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SureDingDanActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SureDingDanActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default :
					break;
			}
		}
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	private void pay() {
		// payInfo has the form orderInfo&sign="<sign>"&sign_type="RSA", built from the stored
		// fields before the worker thread starts.
		String orderInfo = getOrderInfo(subject, body, total_fee);
		// This local sign hides the field and wraps its value in double quotes, matching the
		// quoted values in orderInfo.
		String sign = "\"" + this.sign + "\"";
		final String payInfo = orderInfo + "&sign=" + sign + "&"
				+ getSignType();
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, so it runs on its own thread and
				// posts the result to handler for UI updates.
				PayTask alipay = new PayTask(SureDingDanActivity.this);
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * get the sdk version. 获取SDK版本号
	 */
	public void getSDKVersion() {
		// Shows the Alipay SDK version reported by PayTask in a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 打开H5支付页面
	 */
	public void h5Pay(View v) {
		// Opens H5PayDemoActivity with a fixed "url" extra.
		Intent intent = new Intent(this, H5PayDemoActivity.class);
		Bundle extras = new Bundle();
		String url = "http://m.meituan.com";
		extras.putString("url", url);
		intent.putExtras(extras);
		startActivity(intent);
	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + this.partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + this.seller_id + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + serialnumber + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + this.subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + this.body + "\"";
		// 商品金额total_fee
		orderInfo += "&total_fee=" + "\"" + this.total_fee + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + this.notify_url + "\"";
		// 接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 未付款交易的超时时间：30分钟
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Each pair has the form key="value" and pairs are joined with "&"; the values come from
		// the fields and serialnumber rather than the method's arguments.
		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	private String getSignType() {
		// Appended after the sign so that the SDK knows the signing method.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}

	/**
	 * 钱包支付
	 */
	private void volley_qianbao() {
		// Pays serialnumber from the wallet balance: res 1 closes the screen and shows the server
		// message; any other res shows the message and keeps the screen open.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.shop.example/json/pay/balance.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "钱包支付的结果结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1) {
								// The toast after finish still works, because the activity context
								// is valid until it is destroyed.
								finish();
								ToastUtil.show(SureDingDanActivity.this,
										object.optString("msg"));
							} else {
								ToastUtil.show(SureDingDanActivity.this,
										object.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("serialnumber", serialnumber);
				return daHashMap;
			}
		};
		request.setTag("qianbaozhifu");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 优惠券
	 */
	private class WanChengBrocastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("youhuiquan")) {
				mmbcouponid = intent.getIntExtra("commounid", 0);
			}
		}
	}
}
