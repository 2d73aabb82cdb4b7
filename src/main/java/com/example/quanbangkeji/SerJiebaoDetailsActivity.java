/*
 * Shows one service order's details, fetched by the id passed in the launching Intent, and lets
 * the user bid on it when the order is open. onCreate builds the title bar and views and then
 * starts a POST whose response fills the text fields and the image grid. When the returned status
 * value is 1, a bid form is inflated into a frame layout, and confirming it sends a second POST.
 * Every outcome of the details request dismisses the progress dialog and posts message 100, which
 * ends both pull-to-refresh animations.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter3;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.util.DateTimePickDialogUtil1;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerJiebaoDetailsActivity extends BaseActivity {
	/**
	 * Order id from the Intent extra "id"; -1 when the extra is absent. It is sent as "id" to the
	 * details request and as "requireid" to the bid request.
	 */
	private int id;
	private TextView text_type,text_dingdanhao,text_xiadanren,text_phone,text_content,
	text_price,text_fabutime,text_needtime,text_address,ser_details_yaoqiu,text_qiwang;
	private PullToRefreshView pullToRefreshView;
	private CustomProgressDialog dialog;
	private MyGridView gridView;
	private TextView text_zhuangtai;
	private FrameLayout frameLayout;
	/**
	 * Parallel lists: each image URL goes into daImageInfos for the grid adapter and into
	 * daStrings for the photo viewer, so list index equals grid position.
	 */
	private List<ImageInfo> daImageInfos = new ArrayList<ImageInfo>();
	private GridViewAdapter3 adapter3;
	private ArrayList<String> daStrings = new ArrayList<String>();
	/**
	 * Status code from the details response; only the value 1 shows the bid form.
	 */
	private int statusvalue;
	/**
	 * Start value for the arrival-time picker. It is replaced with the current time, in the same
	 * pattern, each time the bid form is built.
	 */
	private String initStartDateTime = "2016年10月10日 10:00";
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 100 is sent after every details request finishes. It stops both the header
			// and the footer refresh, since either one may have started the reload.
			if (msg.what == 100) {
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ser_jiebao_details);
		// initView must run before volley_details, because the response callbacks use the dialog
		// and views it assigns.
		id = getIntent().getIntExtra("id",-1);
		initTitle();
		initView();
		volley_details();
	}
	/**
	 * 服务接报详情
	 */
	private void volley_details() {
		// Account id is read once per request and captured for getParams.
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.service-app.example/json/service/basic/detail.aspx", new Response.Listener<String>() {
			@SuppressLint({ "NewApi", "SimpleDateFormat" }) @Override
			public void onResponse(String response) {
				LogUtils.e("ddddddd", "服务接报列表详情的结果"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only res == 1 fills the page. Any other value shows the server's "msg" and
					// leaves earlier content in place.
					if (jsonObject.optInt("res") ==1 ) {
						String string = "";
						JSONArray jsonArray = jsonObject.optJSONArray("cates");
						if (jsonArray!=null&&jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								// Joins categories with commas and trims the trailing comma on
								// each pass, so ["a","b"] is shown as "a,b".
								string = string+jsonArray.get(i).toString()+",";
								text_type.setText(string.substring(0, string.length()-1));
							}
						}
						text_dingdanhao.setText(jsonObject.optString("serialnumber"));
						text_xiadanren.setText(jsonObject.optString("nickname"));
						text_phone.setText(jsonObject.optString("contactphone"));
						// Masks only 11-character numbers: "12345678901" becomes "123" + "****" +
						// "8901". Numbers of other lengths stay in full, as set on the line above.
						if (!TextUtils.isEmpty(jsonObject.optString("contactphone"))&&jsonObject.optString("contactphone").length()==11) {
							text_phone.setText(jsonObject.optString("contactphone").substring(0, 3)+"****"+jsonObject.optString("contactphone").substring(7,11));
						}
						text_content.setText(jsonObject.optString("remark"));
						text_price.setText(jsonObject.optString("fee"));
						text_fabutime.setText(jsonObject.optString("date"));
						text_needtime.setText(jsonObject.optString("arrivetime"));
						text_address.setText(jsonObject.optString("address"));
						ser_details_yaoqiu.setText(jsonObject.optString("claim"));
						text_zhuangtai.setText(jsonObject.optString("status"));
						text_qiwang.setText(jsonObject.optString("finishtime"));
						statusvalue = jsonObject.optInt("statusvalue");
						JSONArray jsonArray2 = jsonObject.optJSONArray("imglist");
						// Cleared first so a pull-to-refresh rebuilds the image lists instead of
						// adding duplicates.
						daImageInfos.clear();
						daStrings.clear();
						if (jsonArray2!=null&&jsonArray2.length()>0) {
							for (int j2 = 0; j2 < jsonArray2.length(); j2++) {
								ImageInfo info = new ImageInfo();
								info.setIcon(jsonArray2.get(j2).toString());
								daImageInfos.add(info);
								daStrings.add(daImageInfos.get(j2).getIcon());
							}
							// A new adapter is set only when images exist; an empty list leaves
							// the grid's current adapter untouched.
							adapter3 =new GridViewAdapter3(SerJiebaoDetailsActivity.this, daImageInfos);
							adapter3.notifyDataSetChanged();
							gridView.setAdapter(adapter3);
						}
						// Removes any bid form from a previous load so repeated refreshes never
						// stack forms.
						frameLayout.removeAllViews();
						if (statusvalue == 1) {
							//竞标布局
							final View view = LayoutInflater.from(SerJiebaoDetailsActivity.this).inflate(R.layout.jiebao_jingbiao_layout, null);
							//获取系统当前时间
							 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
							 // Current time, in the picker's pattern, becomes the picker's
							 // starting value.
							 initStartDateTime = simpleDateFormat.format(new Date(System.currentTimeMillis()));
							TextView text_sure = (TextView) view.findViewById(R.id.jiebao_details_sure);
							final EditText ed_price = (EditText) view.findViewById(R.id.edd_price);
							final TextView edd_time = (TextView) view.findViewById(R.id.edd_time);
							final EditText edd_liuyan = (EditText) view.findViewById(R.id.edd_liuyan);
							text_sure.setBackground(getResources().getDrawable(R.drawable.redkuang4));
							text_sure.setText("确认竞标");
							//选择时间
							edd_time.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									DateTimePickDialogUtil1 dateTimePickDialogUtil = new DateTimePickDialogUtil1(initStartDateTime, SerJiebaoDetailsActivity.this) ;
									dateTimePickDialogUtil.datetimAlertDialog(edd_time);
								}
							});
							//确认竞标
							text_sure.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The fade from 0.3 to 1 alpha over 200 ms gives click
									// feedback. The form is read only when the animation ends, so
									// values reflect the fields at that moment.
									ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
									animator1.setDuration(200);
									animator1.addListener(new AnimatorListenerAdapter() {
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											String price = ed_price.getText().toString();
											String time = edd_time.getText().toString();
											String liuyan = edd_liuyan.getText().toString();
											// Only the arrival time is required; price and message
											// may be sent empty.
											if (!TextUtils.isEmpty(time)) {
												volley_jingbiao(price,time,liuyan);
											}else {
												if (TextUtils.isEmpty(time)) {
													ToastUtil.show(SerJiebaoDetailsActivity.this,"请输入你的到达时间");
												}
											}
										};
									});
									animator1.start();
								}
							});
							frameLayout.addView(view);
						}
						
					}else {
						ToastUtil.show(SerJiebaoDetailsActivity.this, jsonObject.optString("msg"));
					}
					// Dismissal and message 100 are repeated in the catch and error paths, so the
					// dialog and refresh indicators close however the request ends.
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				handler.sendEmptyMessage(100);
				ToastUtil.show(SerJiebaoDetailsActivity.this, "网络请求失败");
				
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Sent as form fields of the POST body; an absent Intent id is sent as "-1".
				map.put("id", id+"");
				map.put("memberid", memberid);
				return map;
			}
		};
		// The tag identifies this request in the shared Volley queue, so it can be cancelled by
		// tag.
		stringRequest.setTag("searchjiebaodetails");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	@SuppressLint("NewApi")
	private void initView() {
		// The dialog is shown here, before any request, and dismissed by the details callbacks.
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,R.style.CustomProgressDialog);
		dialog.show();
		text_type = (TextView) findViewById(R.id.ser_details_type);
		text_dingdanhao = (TextView) findViewById(R.id.ser_details_dingdanhao);
		text_xiadanren = (TextView) findViewById(R.id.ser_details_person);
		text_phone = (TextView) findViewById(R.id.ser_details_phone);
		text_content = (TextView) findViewById(R.id.ser_details_reason);
		text_qiwang = (TextView) findViewById(R.id.ser_details_qiwang_time);
		text_price = (TextView) findViewById(R.id.ser_details_price);
		text_fabutime = (TextView) findViewById(R.id.ser_details_time);
		text_needtime = (TextView) findViewById(R.id.ser_details_end_time);
		text_address = (TextView) findViewById(R.id.ser_details_address);
		ser_details_yaoqiu = (TextView) findViewById(R.id.ser_details_yaoqiu);
		text_zhuangtai = (TextView) findViewById(R.id.ser_details_zhuangtai);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_ser_details);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Header and footer pulls both reload the same single record; there is no paging.
				volley_details();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				volley_details();
			}
		});
		pullToRefreshView.setFooter(true);
		gridView = (MyGridView) findViewById(R.id.project_gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(SerJiebaoDetailsActivity.this, PhotoActivity.class);
				intent.putExtra("pos", arg2);
				// Passes the tapped position, the image count and the parallel URL list. The
				// viewer opens at the same index the grid shows.
				intent.putExtra("count", daImageInfos.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		frameLayout = (FrameLayout) findViewById(R.id.jiebao_details_framelayout);
	}
	/**
	 * 确认竞标
	 */
	private void volley_jingbiao(final String price,final String time,final String liuyan) {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.service-app.example/json/service/competition/add.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "确认竞标的结果"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On success the server message is shown and the page closes, so the user
					// returns to the previous screen.
					if(jsonObject.optInt("res") ==1){
						ToastUtil.show(SerJiebaoDetailsActivity.this, jsonObject.optString("msg"));
						finish();
					}else {
						ToastUtil.show(SerJiebaoDetailsActivity.this, jsonObject.optString("msg"));
						// Matches one exact server message text. Only that reply opens
						// JiaoNaActivity, passing the value from getMsex as "jiaonatype".
						if (jsonObject.optString("msg").equals("未交保证金")) {
							startActivity(new Intent(SerJiebaoDetailsActivity.this,JiaoNaActivity.class).putExtra("jiaonatype", UserManager.getInstance().getMsex(SerJiebaoDetailsActivity.this)));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page stays open after a network failure, so the user can press confirm
				// again.
				ToastUtil.show(SerJiebaoDetailsActivity.this, "网络请求失败");
				
			}
		}){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("memberid", memberid);
				// The order id is sent as "requireid", converted to a string the same way as in
				// the details request.
				hashMap.put("requireid", ""+id);
				hashMap.put("arrivetime", time);
				hashMap.put("remark", liuyan);
				hashMap.put("repairfee", price);
				return hashMap;
			}
		};
		// Tag for this request in the shared queue, separate from the details request's tag.
		stringRequest.setTag("jingbiaol");
		MyApplication.getHttpQueue().add(stringRequest);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Builds the title bar with a back icon and the page title. Its click handler closes the page
	 * after the same 200 ms fade used by the bid button.
	 */
	private void initTitle() {
		TitleBar title = (TitleBar) findViewById(R.id.titlebar);
		title.initTitleBar(R.drawable.fanhui2,"订单详情","",-1, new View.OnClickListener() {
			@SuppressLint("NewApi") 
			@Override
			public void onClick(View v) {
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						SerJiebaoDetailsActivity.this.finish();
					};
				});
				animator1.start();
			}
		});
	}
}
