/*
 * Shows the user's verification images in a horizontal list and opens a full-screen viewer when
 * one is tapped. onCreate builds the title bar and then calls initView. initView shows a loading
 * dialog, sets the heading from the stored user category and creates the adapter. Only after that
 * does volley_shenfen post the account id. The order matters because the response callback uses
 * the dialog and the adapter. Each image URL goes into both the adapter and daStrings in the same
 * order, so a tapped position points to the same URL in the viewer.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.RecycleAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RZMsgActivity extends BaseActivity {
	private TextView shenfen_type;
	private HorizontalListView horizontalListView;
	private RecycleAdapter adapter;
	/**
	 * Image URLs in display order, parallel to the adapter's items; the whole list is handed to
	 * the photo viewer.
	 */
	private ArrayList<String> daStrings = new ArrayList<String>();
	private CustomProgressDialog dialog;
	/**
	 * Kept so onDestroy can cancel the request if the screen closes before a reply arrives.
	 */
	private StringRequest shenfenRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rzmsg);
		initTitle();
		initView();
		volley_shenfen();
		
	}

	private void volley_shenfen() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Method.POST, "http://www.service-host.example/json/engineer/info.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				LogUtils.e("response", "身份列表的结果"+arg0);
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					// Type 1 gives two images, back first and then front. Type 2 gives one item
					// per licenselist entry. Any other type adds nothing, but the empty adapter is
					// still attached below.
					if(jsonObject.optInt("res")==1){
						if(jsonObject.optInt("type")==1){
							UserInfo info = new UserInfo();
							info.setIcon(jsonObject.optString("idback"));
							UserInfo userInfo = new UserInfo();
							userInfo.setIcon(jsonObject.optString("idfront"));
							adapter.addData(info);
							adapter.addData(userInfo);
							daStrings.add(info.getIcon());
							daStrings.add(userInfo.getIcon());
						}else if(jsonObject.optInt("type")==2){
							JSONArray array = jsonObject.optJSONArray("licenselist");
							if(array!=null&&array.length()>0){
								for(int i=0;i<array.length();i++){
									UserInfo info = new UserInfo();
									// Because of toString(), a non-string entry is added as its
									// JSON text.
									info.setIcon(array.get(i).toString());
									adapter.addData(info);
									daStrings.add(info.getIcon());
								}
							}
						}
					}else{
						ToastUtil.show(RZMsgActivity.this, jsonObject.optString("msg"));
					}
					// The adapter is attached only here, after the reply. When res is not 1 it is
					// attached with no items and the list stays empty.
					adapter.notifyDataSetChanged();
					horizontalListView.setAdapter(adapter);
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the dialog still closes, but the adapter is never
					// attached.
					dialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// A network failure only closes the dialog; the list stays empty.
				dialog.dismiss();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> daHashMap = new HashMap<String, String>();
				daHashMap.put("memberid", ""+memberid);
				return daHashMap;
			}
		};
		request.setTag("nedd");
		shenfenRequest = request;
		MyApplication.getHttpQueue().add(request);
		
		
	}

	private void initView() {
		dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame, R.style.CustomProgressDialog);
		dialog.show();
		shenfen_type = (TextView) findViewById(R.id.shenfen_type);
		// Two known category values each pick a specific heading. Any other non-empty value leaves
		// the heading text from the layout.
		if(!TextUtils.isEmpty(UserManager.getInstance().getMsex(this))){
			String shenfen = UserManager.getInstance().getMsex(this);
			if(shenfen.equals("个人")){
				shenfen_type.setText("个人身份信息展示:");
			}else if(shenfen.equals("企业")){
				shenfen_type.setText("企业营业执照信息展示:");
			}
		}else{
			shenfen_type.setText("认证信息展示:");
		}
		horizontalListView = (HorizontalListView) findViewById(R.id.recycle_view1);
		adapter = new RecycleAdapter(this, 1);
		
		horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Passes the tapped position, the total count and the full URL list, so the viewer
				// can page through every image starting at the tapped one.
				adapter.setSelectIndex(arg2);
				Intent intent = new Intent(RZMsgActivity.this, PhotoActivity.class);
				intent.putExtra("pos", arg2);
				intent.putExtra("count", daStrings.size());
				intent.putStringArrayListExtra("url", daStrings);
				intent.putExtra("type",1);
				startActivity(intent);
			}

		});
		
	}

	private void initTitle() {
		TitleBar titleBar=(TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "认证信息", "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				// Fades the back button from 0.3 to full opacity over 200 ms and finishes the
				// activity only when the fade ends.
				ObjectAnimator animator1=ObjectAnimator.ofFloat(v,"alpha", 0.3f,1f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {
					
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				animator1.start();
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		if (shenfenRequest != null) {
			shenfenRequest.cancel();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
