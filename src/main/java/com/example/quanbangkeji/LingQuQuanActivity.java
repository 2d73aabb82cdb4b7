/*
 * Lists the coupons for the signed-in member, fetched through Volley on the app's shared request
 * queue and appended to a QuanAdapter. onCreate builds the views and requests page 1, at two items
 * per page. Each pull on the MeiTuanListView raises pn and requests the next page without clearing
 * earlier rows. Every response, parse error or network error dismisses the dialog and posts
 * REFRESH_COMPLETE, whose handler ends the refresh, redraws the list and scrolls to the top. A
 * network error steps pn back, so the next pull asks for the same page again.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.QuanAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.meituan.MeiTuanListView;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LingQuQuanActivity extends BaseActivity implements  MeiTuanListView.OnMeiTuanRefreshListener{
	
	private MeiTuanListView listView;
	private QuanAdapter adapter;
	/**
	 * Message code shared by the request callbacks and mHandler.
	 */
	private static final int REFRESH_COMPLETE = 100;
	private CustomProgressDialog dialog;
	private int pn = 1;
	/**
	 * Page size: two coupons per request.
	 */
	private int ps = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ling_qu_quan);
		initTitle();
		initView();
		// Must come after initView, because the callbacks use dialog, adapter and listView.
		volley_keyongquan();
	}

	/*
	 *  可领取的优惠券
	 * 
	 */
	private void volley_keyongquan() {
		// Read once per request and captured by the anonymous request, so getParams sends the
		// account id as it was when this request was built.
		final String memberid = UserManager.getInstance().getAccountId(LingQuQuanActivity.this);
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/coupon/list.aspx", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "券列表的结果"+response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.optInt("res") == 1 && object.optInt("count")>0){
								JSONArray array = object.optJSONArray("elements");
								if (array != null && array.length()>0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject jsonObject = array.optJSONObject(i);
										UserInfo info = new UserInfo();
										// The period joins begindate and enddate with a dash, so
										// begindate "X" and enddate "Y" give "X—Y".
										info.setTime(jsonObject.optString("begindate")+"—"+jsonObject.optString("enddate"));
										info.setPrice(jsonObject.optString("reduce"));
										info.setName(jsonObject.optString("remark"));
										info.setId(jsonObject.optInt("id"));
										// Items from this list always get the literal content "2".
										info.setContent("2");
										// ishas is copied straight to the public field and is
										// false when the key is absent.
										info.ishas = jsonObject.optBoolean("ishas");
										adapter.addData(info);
									}
									// The adapter is set only when elements is non-empty; the dialog
									// is also dismissed below for every parsed response.
									listView.setAdapter(adapter);
									dialog.dismiss();
								}													
							}
							else if (object.optInt("res") == 1 && object.optInt("count") ==0) {
								dialog.dismiss();
								ToastUtil.show(LingQuQuanActivity.this, "暂无更多数据");
							}
							// Sent for every response that parses. The error listener and a
							// JSONException send it too, so the list's refresh state is
							// reset on those paths.
							dialog.dismiss();
							mHandler.sendEmptyMessage(REFRESH_COMPLETE);
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							mHandler.sendEmptyMessage(REFRESH_COMPLETE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						// The guard keeps pn at 1 or more. A failed first page leaves it at 1, and
						// a failed page 3 drops it back to 2, so the next pull asks for page 3
						// again.
						if (pn > 1) {
							pn -= 1;
						}
						mHandler.sendEmptyMessage(REFRESH_COMPLETE);
						// The failure notice is a centred toast whose view is inflated from
						// shibai_layout rather than plain text.
						Toast toast = new Toast(
								LingQuQuanActivity.this);
						toast.setDuration(Toast.LENGTH_SHORT);
						View layout = LayoutInflater.from(LingQuQuanActivity.this)
								.inflate(R.layout.shibai_layout, null);
						toast.setView(layout);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley calls getParams when it builds the POST body, so pn and ps are read at
				// that moment; with pn 2 the body holds memberid, pn "2" and ps "2".
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", ""+memberid);
				daHashMap.put("pn", ""+pn);
				daHashMap.put("ps", ""+ps);
				return daHashMap;
			}
		};
		// The tag lets requests on the shared queue be cancelled as a group through cancelAll with
		// the same tag.
		request.setTag("next5");
		MyApplication.getHttpQueue().add(request);		
	}

	@Override
	public void onClick(View v) {
	}
	

	private void initView() {
		dialog = new CustomProgressDialog(LingQuQuanActivity.this, "正在加载...",
				R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		listView = (MeiTuanListView) findViewById(R.id.lingqu_listview);
		adapter = new QuanAdapter(this);
		// The activity itself receives pulls through onRefresh.
		listView.setOnMeiTuanRefreshListener(this);
		
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "领取优惠券", "", -1, new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", new float[]
				        { 0.3f, 1.0f });
				anim.setDuration(200);
				anim.addListener(new AnimatorListenerAdapter() {

					        public void onAnimationEnd(Animator animation) {
					         super.onAnimationEnd(animation);
					         finish();
					        }

					       });
				anim.start();
			}
		});
	}
	
	private  Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case REFRESH_COMPLETE:
                    // setSelection(0) moves back to the first row after every load, including one
                    // that appended a page at the end.
                    listView.setOnRefreshComplete();
                    adapter.notifyDataSetChanged();
                    listView.setSelection(0);
                    break;
            }
        };
    };

	@Override
	public void onRefresh() {
		//刷新时不清空数据，进行操作
		pn += 1;
		volley_keyongquan();
	}
}
