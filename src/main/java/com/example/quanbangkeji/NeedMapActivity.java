/*
 * Lets the user pick a service address on an AMap map and returns it to the calling screen as an
 * activity result. Once the map loads it is centred at zoom 18 on coordinates kept by UserManager;
 * a keyword search runs forward geocoding, which only moves the camera and drops a marker. Tapping
 * a POI stores its coordinates in latitude, longitude and latLonPoint, and reverse geocoding then
 * fills Address and passes city (or province when city is empty) and district into a chain of two
 * Volley requests. The second request matches the district name to a server id kept in CityCode,
 * and the activity then finishes with longitude, latitude, CityCode and Address as string extras.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.AMapUtil;
import com.example.util.KeyBoardUtils;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位点  并地址逆解析
 */
public class NeedMapActivity extends BaseActivity implements
		AMap.OnPOIClickListener, GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMapLoadedListener {
	private TitleBar titleBar;
	private MapView mMapView;
	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	/**
	 * Set only by onPOIClick and read when the result intent is built, so the result carries the
	 * last tapped POI, never a search hit; both stay 0.0 until a POI is tapped.
	 */
	double longitude;
	double latitude;
	/**
	 * Kept so onRegeocodeSearched can recentre the camera on the tapped point after the address
	 * comes back.
	 */
	LatLonPoint latLonPoint;
	// 搜索
	private EditText editText;
	private TextView textView;
	private String keyWord;
	private ProgressDialog progDialog = null;// 搜索时进度条

	/**
	 * Formatted address from reverse geocoding, stored before the Volley chain starts so it is
	 * ready when the result intent is built.
	 */
	private String Address;
	/**
	 * Server id of the district whose name matched the geocoded district; becomes the CityCode
	 * extra.
	 */
	private String CityCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_map);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.map1);
		// 在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
		mMapView.onCreate(savedInstanceState);

		// init must run first because it creates geocoderSearch, which both getLatlon and
		// getAddress use.
		init();
		initTitle();
		initView();
	}

	private void init() {
		// Guards against setting the map up twice, so listeners and the GeocodeSearch are created
		// once per activity instance.
		if (aMap == null) {
			aMap = mMapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		aMap.setOnPOIClickListener(this);
		aMap.setOnMapLoadedListener(this);
		// A single GeocodeSearch serves both forward and reverse queries; results come back to
		// onGeocodeSearched and onRegeocodeSearched on this activity.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
	}

	private void initView() {
		progDialog = new ProgressDialog(this);
		editText = (EditText) findViewById(R.id.map_search1);
		textView = (TextView) findViewById(R.id.map_text1);
		// Clicks go to the onClick override below, which starts the search.
		textView.setOnClickListener(this);
		// Prefills the box with the last keyword saved by onClick, so a repeated search needs no
		// retyping.
		if (!TextUtils.isEmpty(UserManager.getInstance().getEdAddress(this))) {
			editText.setText(UserManager.getInstance().getEdAddress(this));
		}
	}

	/**
	 * 地址搜索转经纬度
	 * 
	 * @param name
	 */
	private void getLatlon(String name) {
		// The dialog opened here is closed in onGeocodeSearched whatever the result code.
		showDialog();
		GeocodeQuery query = new GeocodeQuery(name, "");// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
		geocoderSearch.getFromLocationNameAsyn(query);// 设置异步返回的地理编码监听
	}

	/**
	 * 显示进度条对话框
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can dismiss the spinner; the query still runs and its callback
		// dismisses again.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the map view's resources together with the activity.
		mMapView.onDestroy();
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "选择服务地址", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:

							// Fades the back button from 0.3 to full alpha over 200 ms and
							// finishes only after the fade ends, so the press stays visible.
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(
									v, "alpha", 0.3f, 1f);
							animator1.setDuration(200);
							animator1
									.addListener(new AnimatorListenerAdapter() {
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											NeedMapActivity.this.finish();
										}
									});
							animator1.start();

							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_text1:

			ObjectAnimator animator1 = ObjectAnimator
					.ofFloat(v, "alpha", 0.3f, 1f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The text is read after the fade ends, not at the moment of the click.
					keyWord = editText.getText().toString();
					// Empty input only shows a toast: no query runs and no dialog opens.
					if (!TextUtils.isEmpty(keyWord)) {
						getLatlon(keyWord);// 调用地址搜索
						// Saved for prefilling the box the next time this screen opens.
						UserManager.getInstance().SetEdAddress(
								NeedMapActivity.this, keyWord);
					} else {
						ToastUtil.show(NeedMapActivity.this, "搜索内容不能为空");
					}
				}
			});
			animator1.start();
			break;
		default:
			break;
		}
	}

	/**
	 * 监控地图上兴趣点的点击事件
	 */
	@Override
	public void onPOIClick(Poi poi) {

		// Clears every marker, including the start and search markers, so only the current
		// selection is shown.
		aMap.clear();// 清除所有覆盖物
		// 也可以设置不同图标
		MarkerOptions markOptiopns = new MarkerOptions();
		markOptiopns.position(poi.getCoordinate());
		// A styled TextView is rendered into the marker icon, so the label with the POI name
		// appears on the map itself.
		TextView textView = new TextView(getApplicationContext());
		textView.setText("你选择的服务地址是:" + poi.getName());
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundResource(R.drawable.custom_info_bubble);
		markOptiopns.icon(BitmapDescriptorFactory.fromView(textView));
		aMap.addMarker(markOptiopns);
		LatLng latLng = poi.getCoordinate();
		latitude = latLng.latitude;
		longitude = latLng.longitude;
		latLonPoint = new LatLonPoint(latitude, longitude);
		// Starts reverse geocoding; everything after this happens in onRegeocodeSearched and the
		// Volley callbacks.
		getAddress(latLonPoint);

	}

	/**
	 * 响应逆地理编码
	 * （根据经纬度获取省市区，有返回地理描述信息  ，或者地址转换为经纬度） 逆解析
	 * 
	 * @param latLonPoint
	 */
	public void getAddress(LatLonPoint latLonPoint) {
		// Asks for an address within 200 metres of the point in AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	/**
	 * geocoder 搜索转经纬度回调方法
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The dialog and keyboard close before rCode is checked, so they close on failure too.
		dismissDialog();
		KeyBoardUtils.closeKeybord(editText, this);
		// Only rCode 1000 goes on; any other code leaves the map unchanged with no message.
		if (rCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first geocode match is used; any others are ignored.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 18));
				// 在搜索到的位置添加覆盖物
				LatLng latLng = new LatLng(address.getLatLonPoint()
						.getLatitude(), address.getLatLonPoint().getLongitude());
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(latLng);
				markerOption.icon(
						BitmapDescriptorFactory.fromBitmap(BitmapFactory
								.decodeResource(getResources(), R.drawable.sy_77411391895)));
				markerOption.setFlat(true);
				aMap.addMarker(markerOption);
			} else {
				ToastUtil.show(this, "没有搜索到");
			}
		}
	}

	/**
	 * 逆地理解析回调方法
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// As in the forward callback, only rCode 1000 goes on, and other codes end silently.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				Address = result.getRegeocodeAddress().getFormatAddress();
				// When the city is empty the province name is posted as cityname instead, with the
				// district unchanged in both cases.
				if (!TextUtils.isEmpty(result.getRegeocodeAddress().getCity())) {
					volley_sayhello(result.getRegeocodeAddress().getCity(),
							result.getRegeocodeAddress().getDistrict());
				} else {
					volley_sayhello(result.getRegeocodeAddress().getProvince(),
							result.getRegeocodeAddress().getDistrict());
				}
				// Recentres on the tapped POI at zoom 18, not on the address the service returned.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 18));
			} else {
				ToastUtil.show(this, "没有搜索到");
			}
		}
	}

	/**
	 * 选服务地址
	 */
	private void volley_sayhello(final String city, final String distrit) {
		// First of two steps. It posts the city name and, only when res is 1, asks for that city's
		// districts using the returned cityid. Any other res ends the chain with no message.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/area/check.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加区的结果==" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A res of 1 is read as the city being known; its cityid starts the
							// second request.
							if (jsonObject.optInt("res") == 1) {
								String cityid = jsonObject.optString("cityid");
								volley_sayhello2(cityid, distrit);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure in either step shows this toast and the activity stays
						// open.
						ToastUtil.show(NeedMapActivity.this, "网络请求失败，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Posted as form parameter cityname.
				HashMap<String, String> daHashMap = new HashMap<>();
				daHashMap.put("cityname", city);
				return daHashMap;
			}
		};
		// The tag lets queued requests be cancelled by name.
		request.setTag("citycode");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 选服务地址
	 */
	private void volley_sayhello2(final String cityid, final String distrit) {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/area/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加区的结果==" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Here, unlike the first step, a res other than 1 shows the server's
							// msg text.
							if (jsonObject.optInt("res") == 1) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								// Each district element's name is compared to the geocoded
								// district with exact String.equals, so any spelling difference
								// means no match and the screen stays open with no message.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.optJSONObject(i);
									if (object.optString("name").equals(
											distrit)) {
										// A match builds the result from fields filled earlier in
										// the flow: coordinates from onPOIClick and Address from
										// reverse geocoding.
										CityCode = object.optString("id");
										LogUtils.e("response", "CityCode=="
												+ CityCode);
										Intent intent = new Intent();
										// Coordinates are sent as strings through String.valueOf,
										// so the receiver must parse them back.
										intent.putExtra("Longitude",
												String.valueOf(longitude));
										intent.putExtra("Latitude",
												String.valueOf(latitude));
										intent.putExtra("CityCode", CityCode);
										intent.putExtra("Address", Address);
										setResult(RESULT_OK, intent);
										NeedMapActivity.this.finish();
									}
								}
							} else {
								ToastUtil.show(NeedMapActivity.this,
										jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(NeedMapActivity.this, "网络请求失败，请重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<>();
				// The parent id is the cityid returned by the first step.
				daHashMap.put("fatherid", cityid);
				return daHashMap;
			}
		};
		request.setTag("citycode1");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 地图加载完成时的回调方法
	 */
	@Override
	public void onMapLoaded() {
		// The stored latitude and longitude are strings, parsed here into the start marker's
		// position.
		LatLng latLng = new LatLng(Double.parseDouble(UserManager
				.getInstance().getLatitude(this)), Double.parseDouble(UserManager
				.getInstance().getLongitude(this)));
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(latLng);
		markerOption.icon(
				BitmapDescriptorFactory.fromBitmap(BitmapFactory
						.decodeResource(getResources(), R.drawable.sy_77411391895)));
		markerOption.setFlat(true);
		aMap.addMarker(markerOption);
		// Two camera moves: first to the stored point, then to zoom 18.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
	}

}
