/*
 * Manages the member's certificate images: loads the existing list from the server into one grid,
 * lets the user pick new images from the album or camera into a second grid, and uploads them as a
 * multipart form. The picks live in the shared static Bimp lists, which the
 * FaTieActivity.GridAdapter re-reads on update() in onResume. The lists are cleared only after a
 * successful upload, which then reloads the server list and sends a "flush" broadcast. initTitle
 * is static and takes the page as a parameter, so other screens can reuse the same back-button
 * behavior.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.example.util.Bimp;
import com.example.util.FileUtils;
import com.example.util.LogUtils;
import com.example.util.MyUrl;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书管理：我的证书（长按删除），从相册或相机添加证书图片后提交；提交后通知个人中心刷新（"flush"，Result=2）
 */
public class BianJiActivity extends BaseActivity implements AnimatorDialog.LeaveCallBack {
	/**
	 * Grid of certificates already on the server, filled by volley_zhengshu.
	 */
	private GridView gridView;
	private RecycleAdapter adapter;
	/** 已有证书的地址，和adapter的条目一一对应 */
	public List<String> daStrings = new ArrayList<String>();
	/**
	 * Grid of newly picked images; a click at position Bimp.bmp.size(), one past the picks, opens
	 * the album/camera chooser.
	 */
	private MyGridView photoGrid;
	private FaTieActivity.GridAdapter photoAdapter;
	private TextView text_tijiao;
	/**
	 * Chooser dialog, created anew on each add click and dismissed in onclick after a choice.
	 */
	private AnimatorDialog dialog2;
	/**
	 * Camera output path from FaTieActivity.takePicture, held until onActivityResult hands it
	 * back.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bian_ji);
		initTitle(this, "证书管理");
		gridView = (GridView) findViewById(R.id.bianji_gridview);
		adapter = new RecycleAdapter(this, 0);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BianJiActivity.this, PhotoActivity.class);
				// pos and count let the viewer open at the tapped certificate out of
				// daStrings.size() items.
				intent.putExtra("pos", position);
				intent.putExtra("count", daStrings.size());
				intent.putStringArrayListExtra("url", new ArrayList<String>(daStrings));
				intent.putExtra("type", 1);
				startActivity(intent);
			}
		});
		photoGrid = (MyGridView) findViewById(R.id.bianji_photos);
		photoAdapter = new FaTieActivity.GridAdapter(this);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0..size-1 are picked images and open Photo1Activity with that index;
				// e.g. with 2 picks, tapping position 2 is the add cell and shows the dialog.
				if (position == Bimp.bmp.size()) {
					dialog2 = new AnimatorDialog(BianJiActivity.this, R.style.DialogStyle, BianJiActivity.this);
					dialog2.show();
				} else {
					startActivity(new Intent(BianJiActivity.this, Photo1Activity.class).putExtra("ID", position));
				}
			}
		});
		text_tijiao = (TextView) findViewById(R.id.bianji_tijiao);
		text_tijiao.setOnClickListener(this);
		// Loads the server list once here; later reloads happen only after a successful upload.
		volley_zhengshu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picking happens in other activities that change Bimp, so the grid is refreshed each time
		// this screen returns.
		photoAdapter.update();
	}

	/** 我的证书列表 */
	private void volley_zhengshu() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		StringRequest request = new StringRequest(Method.POST, MyUrl.ZHENGSHULIST, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				LogUtils.e("response", "证书列表的结果" + arg0);
				try {
					JSONObject json = new JSONObject(arg0);
					// Adapter and daStrings are cleared together and refilled in the same loop so
					// their positions stay aligned.
					adapter.clear();
					daStrings.clear();
					JSONArray array = json.optJSONArray("certlist");
					// A res other than 1, or a missing or empty certlist, shows the server msg;
					// the grid is still notified so it shows empty after the clear.
					if (json.optInt("res") == 1 && array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							UserInfo info = new UserInfo();
							// Each array element is a plain string, kept as the icon of a UserInfo
							// and mirrored in daStrings.
							info.setIcon(array.getString(i));
							adapter.addData(info);
							daStrings.add(info.getIcon());
						}
					} else {
						ToastUtil.show(BianJiActivity.this, json.optString("msg"));
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(BianJiActivity.this, "证书列表加载失败，请检查网络");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("memberid", memberid);
				return map;
			}
		};
		request.setTag("zhengshulist");
		MyApplication.getHttpQueue().add(request);
	}

	/** 提交新加的证书图片：cert1..n，名字列在certnames里 */
	private void tijiao() {
		// Nothing is sent unless at least one path is in Bimp.drr.
		if (Bimp.drr.size() == 0) {
			ToastUtil.show(this, "请添加证书图片");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", UserManager.getInstance().getAccountId(this));
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Takes the name between the last slash and the last dot, e.g. /a/b/abc.jpg gives abc,
			// and uploads FileUtils.SDPATH + abc.JPEG rather than the picked path.
			String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			params.addBodyParameter("cert" + (i + 1), new File(FileUtils.SDPATH + Str + ".JPEG"));
			// certnames lists the part names in order, e.g. three images give cert1,cert2,cert3.
			names.append(i > 0 ? "," : "").append("cert" + (i + 1));
		}
		params.addBodyParameter("certnames", names.toString());
		// Disabled for the duration of the upload to block repeat submits; both callbacks enable
		// it again.
		text_tijiao.setEnabled(false);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, MyUrl.GENGXINZHENGSHU, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				text_tijiao.setEnabled(true);
				ToastUtil.show(BianJiActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("response", "更新证书的结果" + responseInfo.result);
				text_tijiao.setEnabled(true);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					ToastUtil.show(BianJiActivity.this, json.optString("msg"));
					if (json.optInt("res") == 1) {
						// Picks, the Bimp max counter and the FileUtils folder are reset only on
						// res 1, so a failed upload keeps the selection for a retry.
						Bimp.bmp.clear();
						Bimp.drr.clear();
						Bimp.max = 0;
						FileUtils.deleteDir();
						photoAdapter.notifyDataSetChanged();
						volley_zhengshu();
						sendBroadcast(new Intent("flush").putExtra("Result", 2));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 标题栏：返回键闪一下后关掉页面（认证详情也用它） */
	static void initTitle(final Activity page, String title) {
		TitleBar titleBar = (TitleBar) page.findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, title, "", -1, new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(final View v) {
				// Same flash as other title bars: 0.3 to 1 alpha in 200 ms, then page.finish()
				// once it ends.
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
				animator1.setDuration(200);
				animator1.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						page.finish();
					}
				});
				animator1.start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the submit button registers this activity as its listener.
		switch (v.getId()) {
		case R.id.bianji_tijiao:
			tijiao();
			break;
		}
	}

	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.xiangce1:
			startActivity(new Intent(this, TestPicActivity.class).putExtra("type", 1));
			dialog2.dismiss();
			break;
		case R.id.xiangji1:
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
