/*
 * Form for publishing a second-hand listing: name, price, description, one of two types, a
 * district and pictures. The district list is fetched on each tap with the user's city id as
 * fatherid and shown in a dialog that stores the chosen id in placeid. Pictures are collected in
 * the shared Bimp lists through the album picker or camera, and the grid re-reads them in
 * onResume. fabu() checks the text fields and placeid, then hands the form and the publish button
 * to FaTieActivity.upload.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.Bimp;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.MyGridView;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布二手：名称、价格、图片、类型（1设备租赁 / 2二手买卖）、区域、说明，
 * 发布成功后回到二手市场（RESULT_OK，"ss"=1）
 */
public class ErShouFaBuActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AnimatorDialog.LeaveCallBack {
	private EditText ed_name, ed_price, ed_des;
	private CheckBox cb1, cb2;
	private TextView text_quyu, text_fabu;
	private FaTieActivity.GridAdapter adapter;
	private AnimatorDialog dialog2;
	/**
	 * Camera output path from FaTieActivity.takePicture, held until onActivityResult hands it
	 * back.
	 */
	private String path = "";
	// 选中的区的id
	private String placeid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_er_shou_fa_bu);
		initTitle();
		ed_name = (EditText) findViewById(R.id.ef_name);
		ed_price = (EditText) findViewById(R.id.ef_price);
		ed_des = (EditText) findViewById(R.id.ef_des);
		cb1 = (CheckBox) findViewById(R.id.ef_cb1);
		cb2 = (CheckBox) findViewById(R.id.ef_cb2);
		// 两个类型只能选一个
		CompoundButton.OnCheckedChangeListener only = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				(buttonView == cb1 ? cb2 : cb1).setChecked(!isChecked);
			}
		};
		// The shared listener sets the other box to the opposite state: checking cb1 unchecks cb2,
		// whose listener then calls cb1.setChecked(true), a no-op since cb1 is already checked, so
		// the bounce stops there.
		cb1.setOnCheckedChangeListener(only);
		cb2.setOnCheckedChangeListener(only);
		text_quyu = (TextView) findViewById(R.id.ef_quyu);
		// Each tap fetches the district list again rather than caching it.
		text_quyu.setOnClickListener(this);
		findViewById(R.id.ef_shuoming).setOnClickListener(this);
		text_fabu = (TextView) findViewById(R.id.ef_fabu);
		text_fabu.setOnClickListener(this);
		// Picked-image grid; onItemClick treats position Bimp.bmp.size() as the add cell.
		MyGridView gridView = (MyGridView) findViewById(R.id.ershou_grid);
		adapter = new FaTieActivity.GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	private void initTitle() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "发布二手", "", -1, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1.0f);
				anim.setDuration(200);
				anim.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						finish();
					}
				});
				anim.start();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picking happens in other activities that change Bimp, so the grid is refreshed whenever
		// this screen returns.
		adapter.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ef_quyu:
			volley_quyu();
			break;
		case R.id.ef_shuoming:
			startActivity(new Intent(this, ErShouShuoMingActivity.class));
			break;
		case R.id.ef_fabu:
			fabu();
			break;
		}
	}

	/** 所在城市的区（和二手市场的区域筛选一样），选一个 */
	private void volley_quyu() {
		// The user's city id is the parent id for the district query.
		final String city = UserManager.getInstance().getCityId(this);
		StringRequest request = new StringRequest(Request.Method.POST, MyUrl.SHENGSHIQU,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						final JSONArray elements;
						try {
							elements = new JSONObject(response).optJSONArray("elements");
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparseable reply ends here with no dialog and no message.
							return;
						}
						// A reply without elements, or with an empty array, shows a no-district
						// toast and no dialog.
						if (elements == null || elements.length() == 0) {
							ToastUtil.show(ErShouFaBuActivity.this, "暂无区域");
							return;
						}
						// Names are copied out for the dialog; the chosen index then reads the
						// matching id from the same elements array.
						final String[] names = new String[elements.length()];
						for (int i = 0; i < names.length; i++) {
							names[i] = elements.optJSONObject(i).optString("name");
						}
						new AlertDialog.Builder(ErShouFaBuActivity.this).setTitle("选择区域")
								.setItems(names, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The id is read as a string, e.g. numeric 12 gives "12",
										// and kept for fabu.
										placeid = elements.optJSONObject(which).optString("id");
										text_quyu.setText(names[which]);
									}
								}).show();
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ErShouFaBuActivity.this, "网络不给力");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("fatherid", city);
				return map;
			}
		};
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}

	/** 发布：文字和选中的图片一起上传（同发帖） */
	private void fabu() {
		// All three texts are trimmed, so whitespace-only input counts as empty.
		String name = ed_name.getText().toString().trim();
		String price = ed_price.getText().toString().trim();
		String des = ed_des.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price) || TextUtils.isEmpty(des)) {
			ToastUtil.show(this, "请填写名称、价格和说明");
			return;
		}
		if (TextUtils.isEmpty(placeid)) {
			ToastUtil.show(this, "请选择区域");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", UserManager.getInstance().getAccountId(this));
		params.addBodyParameter("name", name);
		params.addBodyParameter("price", price);
		params.addBodyParameter("des", des);
		// Only cb1 checked sends 1; anything else, both boxes unchecked included, sends 2.
		params.addBodyParameter("type", cb1.isChecked() ? "1" : "2");
		params.addBodyParameter("placeid", placeid);
		// params carries only the text fields built here; the button goes along to upload with
		// them.
		FaTieActivity.upload(this, MyUrl.FABUERSHOU, params, text_fabu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With e.g. 3 picks, positions 0 to 2 open Photo1Activity with that index and position 3
		// opens the chooser.
		if (position == Bimp.bmp.size()) {
			dialog2 = new AnimatorDialog(this, R.style.DialogStyle, this);
			dialog2.show();
		} else {
			startActivity(new Intent(this, Photo1Activity.class).putExtra("ID", position));
		}
	}

	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.xiangce1:
			// The album picker is opened without the type extra that the certificate screen passes
			// as 1.
			startActivity(new Intent(this, TestPicActivity.class));
			dialog2.dismiss();
			break;
		case R.id.xiangji1:
			// Keeps the camera target path so onActivityResult can hand it on.
			path = FaTieActivity.takePicture(this);
			dialog2.dismiss();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result intent is not passed on; the helper gets only the codes and the path saved in
		// onclick.
		FaTieActivity.tookPicture(requestCode, resultCode, path);
	}
}
