/*
 * Shows the signed-in member's received evaluations: three scores passed as intent extras are
 * drawn as three rows of five star images, and a POST request loads the list of individual
 * comments. onCreate reads the extras and calls initTitle and then initView. initView shows a
 * progress dialog, binds the fifteen star views and the list, and starts volley_pp. Only after
 * that does onCreate paint the stars, and only if all three scores are present. The response
 * callback fills a ToSerAdapter, attaches it to the list and dismisses the dialog; the error
 * callback only dismisses the dialog.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.ToSerAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is built once in onCreate; the comment list arrives later, on the Volley response
 * callback.
 */
public class MyPingJiaActivity extends BaseActivity {

	private ListViewForScrollView listViewForScrollView;
	private ToSerAdapter adapter;
	
	/**
	 * Page number sent as the pn parameter; it is never changed, so only the first page is
	 * requested.
	 */
	private int pn = 1;
	/**
	 * cb1 to cb5 are the star row for ser, cb6 to cb10 the row for jineng, and cb11 to cb15 the
	 * row for jishi, each ordered left to right.
	 */
	private ImageView cb1,cb2,cb3,cb4,cb5,cb6,cb7,cb8,cb9,cb10,cb11,cb12,cb13,cb14,cb15;
	private CustomProgressDialog dialog;
	/**
	 * Sent as the ps parameter next to pn; with pn fixed at 1, a single request asks for up to
	 * 1000 rows.
	 */
	private int ps = 1000;
	
	/**
	 * Score strings from the intent; all three stay null unless the ser extra is non-empty.
	 */
	String ser,jineng,jishi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ping_jia);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("ser"))) {
			ser = getIntent().getStringExtra("ser");
			jineng = getIntent().getStringExtra("jineng");
			jishi = getIntent().getStringExtra("jishi");
		}
		// The title bar and the list request are set up before the early return, so the comment
		// list still loads when no scores were passed.
		initTitle();
		initView();
		if (TextUtils.isEmpty(ser)||TextUtils.isEmpty(jineng)||TextUtils.isEmpty(jishi)) {
			return;
		}
		// Whole numbers are rewritten to the form "n.0" so the length-3 test below can recognise
		// them; for example "4" and "4.00" both parse to 4.0 and become "4.0", while "3.5" is left
		// as is. A non-numeric extra makes parseDouble throw NumberFormatException here.
		if (Double.parseDouble(ser) % 1 == 0) ser = (int) Double.parseDouble(ser) + ".0";
		if (Double.parseDouble(jineng) % 1 == 0) jineng = (int) Double.parseDouble(jineng) + ".0";
		if (Double.parseDouble(jishi) % 1 == 0) jishi = (int) Double.parseDouble(jishi) + ".0";
		
		// Whole-score branch for strings like "3.0": the first digit (0 to 5) gives the number of
		// dahong stars, and the rest are dahei. For example, "3.0" gives cb1 to cb3 dahong and cb4
		// and cb5 dahei. A digit above 5 matches no case and leaves the layout's images unchanged.
		if (ser.length()==3&&ser.substring(2,3).equals("0")) {
			if (Integer.parseInt(ser.substring(0, 1))==0) {
				cb1.setImageResource(R.drawable.dahei);
				cb2.setImageResource(R.drawable.dahei);
				cb3.setImageResource(R.drawable.dahei);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(ser.substring(0, 1))==1) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahei);
				cb3.setImageResource(R.drawable.dahei);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
				
			}if (Integer.parseInt(ser.substring(0, 1))==2) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahei);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(ser.substring(0, 1))==3) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahong);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(ser.substring(0, 1))==4) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahong);
				cb4.setImageResource(R.drawable.dahong);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(ser.substring(0, 1))==5) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahong);
				cb4.setImageResource(R.drawable.dahong);
				cb5.setImageResource(R.drawable.dahong);
			}
			
		}else {
			// Fractional branch: a value strictly between n and n+1 gets n dahong stars, then one
			// dabanxing star, then dahei. For example, 3.5 gives cb1 to cb3 dahong, cb4 dabanxing
			// and cb5 dahei. Values at or below 0, at or above 5, or whole numbers of 10 or more
			// (for example "10.0", length 4) match no range and leave the images unchanged.
			double a = Double.parseDouble(ser);
			if (a>0&&a<1) {
				cb1.setImageResource(R.drawable.dabanxing);
				cb2.setImageResource(R.drawable.dahei);
				cb3.setImageResource(R.drawable.dahei);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (a>1&&a<2) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dabanxing);
				cb3.setImageResource(R.drawable.dahei);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (a>2&&a<3) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dabanxing);
				cb4.setImageResource(R.drawable.dahei);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (a>3&&a<4) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahong);
				cb4.setImageResource(R.drawable.dabanxing);
				cb5.setImageResource(R.drawable.dahei);
			}
			if (a>4&&a<5) {
				cb1.setImageResource(R.drawable.dahong);
				cb2.setImageResource(R.drawable.dahong);
				cb3.setImageResource(R.drawable.dahong);
				cb4.setImageResource(R.drawable.dahong);
				cb5.setImageResource(R.drawable.dabanxing);
			}
		}
		
		// Same mapping as for ser, applied to jineng and the second row, cb6 to cb10.
		if (jineng.length()==3&&jineng.substring(2,3).equals("0")) {
			if (Integer.parseInt(jineng.substring(0, 1))==0) {
				cb6.setImageResource(R.drawable.dahei);
				cb7.setImageResource(R.drawable.dahei);
				cb8.setImageResource(R.drawable.dahei);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(jineng.substring(0, 1))==1) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahei);
				cb8.setImageResource(R.drawable.dahei);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
				
			}if (Integer.parseInt(jineng.substring(0, 1))==2) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahei);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(jineng.substring(0, 1))==3) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahong);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(jineng.substring(0, 1))==4) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahong);
				cb9.setImageResource(R.drawable.dahong);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(jineng.substring(0, 1))==5) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahong);
				cb9.setImageResource(R.drawable.dahong);
				cb10.setImageResource(R.drawable.dahong);
			}
			
		}else {
			// Fractional jineng, for example 2.5: cb6 and cb7 dahong, cb8 dabanxing, cb9 and cb10
			// dahei.
			double a = Double.parseDouble(jineng);
			if (a>0&&a<1) {
				cb6.setImageResource(R.drawable.dabanxing);
				cb7.setImageResource(R.drawable.dahei);
				cb8.setImageResource(R.drawable.dahei);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (a>1&&a<2) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dabanxing);
				cb8.setImageResource(R.drawable.dahei);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (a>2&&a<3) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dabanxing);
				cb9.setImageResource(R.drawable.dahei);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (a>3&&a<4) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahong);
				cb9.setImageResource(R.drawable.dabanxing);
				cb10.setImageResource(R.drawable.dahei);
			}
			if (a>4&&a<5) {
				cb6.setImageResource(R.drawable.dahong);
				cb7.setImageResource(R.drawable.dahong);
				cb8.setImageResource(R.drawable.dahong);
				cb9.setImageResource(R.drawable.dahong);
				cb10.setImageResource(R.drawable.dabanxing);
			}
		}
		
		// Same mapping again for jishi on the third row, cb11 to cb15.
		if (jishi.length()==3&&jishi.substring(2,3).equals("0")) {
			if (Integer.parseInt(jishi.substring(0, 1))==0) {
				cb11.setImageResource(R.drawable.dahei);
				cb12.setImageResource(R.drawable.dahei);
				cb13.setImageResource(R.drawable.dahei);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(jishi.substring(0, 1))==1) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahei);
				cb13.setImageResource(R.drawable.dahei);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
				
			}if (Integer.parseInt(jishi.substring(0, 1))==2) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahei);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}if (Integer.parseInt(jishi.substring(0, 1))==3) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahong);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(jishi.substring(0, 1))==4) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahong);
				cb14.setImageResource(R.drawable.dahong);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (Integer.parseInt(jishi.substring(0, 1))==5) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahong);
				cb14.setImageResource(R.drawable.dahong);
				cb15.setImageResource(R.drawable.dahong);
			}
			
		}else {
			// Fractional jishi, for example 4.5: cb11 to cb14 dahong and cb15 dabanxing.
			double a = Double.parseDouble(jishi);
			if (a>0&&a<1) {
				cb11.setImageResource(R.drawable.dabanxing);
				cb12.setImageResource(R.drawable.dahei);
				cb13.setImageResource(R.drawable.dahei);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (a>1&&a<2) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dabanxing);
				cb13.setImageResource(R.drawable.dahei);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (a>2&&a<3) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dabanxing);
				cb14.setImageResource(R.drawable.dahei);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (a>3&&a<4) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahong);
				cb14.setImageResource(R.drawable.dabanxing);
				cb15.setImageResource(R.drawable.dahei);
			}
			if (a>4&&a<5) {
				cb11.setImageResource(R.drawable.dahong);
				cb12.setImageResource(R.drawable.dahong);
				cb13.setImageResource(R.drawable.dahong);
				cb14.setImageResource(R.drawable.dahong);
				cb15.setImageResource(R.drawable.dabanxing);
			}
		}
	}

	private void initView() {
		// The dialog is shown before the request starts and is dismissed only by the callbacks in
		// volley_pp.
		dialog = new CustomProgressDialog(this,"正在加载...",R.anim.frame,R.style.CustomProgressDialog);
		dialog.show(); 
		// These views must be bound before onCreate continues, because the star painting there
		// uses cb1 to cb15 directly.
		cb1=(ImageView) findViewById(R.id.ick1);
		cb2=(ImageView) findViewById(R.id.ick2);
		cb3=(ImageView) findViewById(R.id.ick3);
		cb4=(ImageView) findViewById(R.id.ick4);
		cb5=(ImageView) findViewById(R.id.ick5);
		
		cb6=(ImageView) findViewById(R.id.ick6);
		cb7=(ImageView) findViewById(R.id.ick7);
		cb8=(ImageView) findViewById(R.id.ick8);
		cb9=(ImageView) findViewById(R.id.ick9);
		cb10=(ImageView) findViewById(R.id.ick10);

		cb11=(ImageView) findViewById(R.id.ick11);
		cb12=(ImageView) findViewById(R.id.ick12);
		cb13=(ImageView) findViewById(R.id.ick13);
		cb14=(ImageView) findViewById(R.id.ick14);
		cb15=(ImageView) findViewById(R.id.ick15);
		
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.toser_listview);
		adapter = new ToSerAdapter(this);
		// The request is sent last, after the list view and adapter exist, because its callback
		// uses both.
		volley_pp();
	}

	/**
	 * The back icon fades from alpha 0.3 to 1.0 over 200 ms, and the activity closes when the fade
	 * ends.
	 */
	private void initTitle() {
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		titlebar.initTitleBar(R.drawable.fanhui2, "我的评价", "", -1,new View.OnClickListener() {

				@Override
				@SuppressLint("NewApi")
				public void onClick(View v) {
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
				1.0f);// to都是1.0f完全显示，完全不显示是0f
				anim1.setDuration(200);
	
				anim1.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// Finishing is deferred to the animation end so the fade is visible before
						// the screen closes.
						finish();
					}
				});
				anim1.start();
				}
				});
	}

	
	/**
	 * Intentionally empty; the only click handling, the back action, is wired through the listener
	 * in initTitle.
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Posts memberid, pn and ps as form fields and turns each returned element into a UserInfo row
	 * in the adapter.
	 */
	private void volley_pp() {
		 // Read once here and captured by getParams below, which Volley calls when it builds the
		 // request body.
		 String memberid = UserManager.getInstance().getAccountId(this);
		  StringRequest sr = new StringRequest(Request.Method.POST, "http://www.service-platform.example/json/service/comment/clist.aspx",
	                new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String resp) {
	                        Log.e("response", "购物车列表结果" + resp);
	                        try {
	                            JSONObject o = new JSONObject(resp);
	                            // A list is expected when res is 1 and count is not 0; if count is
	                            // missing it defaults to -1, so the elements are still read.
	                            if (o.optInt("res") == 1 && o.optInt("count", -1) != 0) {
	                            	JSONArray ea = o.optJSONArray("elements");
	                            	// Field mapping: face to icon, nickname to name, contents to
	                            	// dingdanhao, tag to count1, cate to title and serialnumber to
	                            	// count.
	                            	for (int i = 0; i < ea.length(); i++) {
										JSONObject eo = ea.optJSONObject(i);	
										UserInfo de=new UserInfo();
										de.setIcon(eo.optString("face"));
										de.setName(eo.optString("nickname"));
										// The three scores are joined with their labels and no
										// separator, for example "服务态度：5技术能力：4准时到达率：5".
										de.setContent("服务态度："+eo.optString("attitudescore")+"技术能力："+eo.optString("skillscore")+"准时到达率："+eo.optString("ontimescore"));
										de.setDingdanhao(eo.optString("contents"));
										de.setCount1(eo.optString("tag"));
										de.setTitle(eo.optString("cate"));
										de.setCount(eo.optString("serialnumber"));
										// addData appends to the adapter's rows; the list is
										// refreshed once, after the loop.
										adapter.addData(de);
									}
	                            	adapter.notifyDataSetChanged();
	                            	// setAdapter is called on every successful response, which
	                            	// also attaches the list the first time.
	                            	listViewForScrollView.setAdapter(adapter);


	                            }else if(o.optInt("res") == 1&&o.optInt("count")==0){
	                    			ToastUtil.show(MyPingJiaActivity.this, "加载完毕");
	                    			
	                    		} else {
	                            	// Any other res value shows the server's msg text.
	                            	ToastUtil.show(MyPingJiaActivity.this, o.optString("msg"));
	                            }
	                        	// Reached after every branch of a parsed response, so the dialog
	                        	// closes whether or not rows were added.
	                        	dialog.dismiss();

	                        } catch (JSONException e) {
	                            e.printStackTrace();
	                            // Malformed JSON is only logged; the dialog still closes, so the
	                            // screen is not left loading.
	                            dialog.dismiss();
	                        }
	                    }
	                },
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                        // On a network or server error the dialog closes silently and no
	                        // message is shown.
	                        dialog.dismiss();
	                    }
	                }) {
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
	                // Values are sent as strings; pn and ps are turned into text by concatenating
	                // them with an empty string.
	                HashMap<String, String> map = new HashMap<String, String>();
	                map.put("memberid", memberid);
	                Log.e("ss", "memberid=====" + memberid);
	                map.put("pn", "" + pn);
	                map.put("ps",""+ps);
	                return map;
	            }
	        };
	        // The tag marks this request in the shared queue, so it can be cancelled with
	        // cancelAll using the same tag.
	        sr.setTag("userpingjiaa");

	        // The request goes on the app-wide Volley queue; Volley delivers both callbacks on the
	        // main thread, which lets them touch views directly.
	        MyApplication.getHttpQueue().add(sr);
	}
	
}
