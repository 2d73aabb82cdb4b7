/*
 * Collects a project-posting form (name, category, phone, budget, a map-picked address, start and
 * end time, description, an authorization checkbox and up to nine photos) and posts it as a
 * multipart request. Category and location come back through onActivityResult from screens started
 * with request codes 96 and 65. Photo paths pile up in the static Bimp.drr list, whether taken
 * with the camera into a timestamped file or picked in another screen. On each resume GridAdapter
 * decodes paths not yet turned into bitmaps on a background thread and advances Bimp.max.
 * volley_next validates, uploads, and on result 1 clears the shared photo state and closes.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.base.BaseActivity;
import com.example.util.Bimp;
import com.example.util.CheckPhone;
import com.example.util.DateTimePickDialogUtil1;
import com.example.util.Dip2px;
import com.example.util.FileUtils;
import com.example.util.LogUtils;
import com.example.util.ScreenUtils;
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
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工程发布（需求发布）
 */
public class GongChengFaBuActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AnimatorDialog.LeaveCallBack {

	private TitleBar titleBar;
	private TextView textView_type;
	private ImageView image_map;
	private EditText ed_ser_name;
	private EditText ed_ser_per_phone;
	private EditText ed_ser_per_money;
	private TextView ed_ser_dizhi;
	private TextView ed_ser_start_time;
	private TextView ed_ser_end_time;
	private TextView ed_ser_sure;
	private EditText ed_ser_miaoshu;
	private CheckBox is_tuoguan;
	/**
	 * Path of the camera output file; it is set before the camera starts so onActivityResult can
	 * add the file the camera just wrote.
	 */
	private String path = "";
	private File file;

	/**
	 * Request code for the camera; the category and map screens use the literal codes 96 and 65.
	 */
	private static final int TAKE_PICTURE = 1;
	private MyGridView gridView;
	private GridAdapter adapter;
	private AnimatorDialog dialog2;
	private String address;
	/**
	 * Stays null until the category screen returns a non-empty id, and volley_next refuses to send
	 * while it is empty.
	 */
	private String cateids = null;
	/**
	 * Display name of the chosen category, not the service name typed by the user.
	 */
	String name = null;

	StringBuilder builder = new StringBuilder();
	StringBuilder builder1 = new StringBuilder();
	/**
	 * placeid, lat and lng are only ever set together, from one complete map result.
	 */
	private String placeid;
	private String lat;
	private String lng;
	
	/**
	 * Initial value for both date pickers; initView replaces it with the current time.
	 */
	private String initStartDateTime = "2016年10月10日 10:00";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gong_cheng_fa_bu);
		initTitle();
		initView();
	}

	@SuppressLint({ "SimpleDateFormat", "SimpleDateFormat" })
	private void initView() {
		 // Formatting the current time here means both pickers open at the moment the screen was
		 // created.
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initStartDateTime = sdf.format(new Date(System.currentTimeMillis()));
		
		// Creating the file here keeps path non-empty before photo() is ever called; photo()
		// replaces it with a fresh timestamped name.
		file = new File(Environment.getExternalStorageDirectory(), getPhotoName());
		path = file.getPath().toString();
		textView_type = (TextView) findViewById(R.id.gongcheng_type);
		image_map = (ImageView) findViewById(R.id.gongcheng_map);
		ed_ser_name = (EditText) findViewById(R.id.gongcheng_name);
		ed_ser_per_phone = (EditText) findViewById(R.id.gongcheng_phone);
		ed_ser_per_money = (EditText) findViewById(R.id.gongcheng_price);
		ed_ser_dizhi = (TextView) findViewById(R.id.gongcheng_text_map);
		ed_ser_start_time = (TextView) findViewById(R.id.gongcheng_stat_time);
		ed_ser_end_time = (TextView) findViewById(R.id.gongcheng_end_time);
		ed_ser_sure = (TextView) findViewById(R.id.gongcheng_sure_fabu);
		ed_ser_miaoshu = (EditText) findViewById(R.id.gongcheng_details_miaoshu);
		is_tuoguan = (CheckBox) findViewById(R.id.gongcheng_is_tuoguang);
		// Prefills the contact phone with the logged-in user's number, which the user may still
		// edit.
		ed_ser_per_phone.setText(UserManager.getInstance().getPhone(this));
		// The activity is the listener for all five views, so every tap is routed through onClick
		// by view id.
		textView_type.setOnClickListener(this);
		image_map.setOnClickListener(this);
		ed_ser_sure.setOnClickListener(this);
		ed_ser_start_time.setOnClickListener(this);
		ed_ser_end_time.setOnClickListener(this);
		gridView = (MyGridView) findViewById(R.id.gongcheng_grid);
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 获取等时间的名字
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoName() {
		Date date = new Date(System.currentTimeMillis());
		// The name is built from year down to second, so names are only distinct for captures in
		// different seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		return sdf.format(date) + ".jpg";
	}

	/**
	 * 返回的标题栏
	 */
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The left icon fades in as press feedback and the screen finishes when the fade ends.
		titleBar.initTitleBar(R.drawable.fanhui2, "工程发包", "", -1, new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.Left_titlebar:
					// The fade from 0.3 to full alpha is the press feedback; the action runs in
					// onAnimationEnd so the feedback is seen before anything changes.
					ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
					animator1.setDuration(120);
					animator1.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							super.onAnimationEnd(animation);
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
	 * 表示点击的监听
	 */
	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// Each case plays a 100 or 120 ms fade on the tapped view and does its real work only once
		// the fade ends.
		switch (v.getId()) {
		// 选择工程类别
		case R.id.gongcheng_type:
			ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
			animator11.setDuration(120);
			animator11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Code 96 is matched in onActivityResult to read the cateids and name extras.
					startActivityForResult(new Intent(GongChengFaBuActivity.this, GongChengTypeActivity.class), 96);
				}
			});
			animator11.start();
			break;
		case R.id.gongcheng_map:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
			animator1.setDuration(120);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Code 65 is matched in onActivityResult to read location extras.
					startActivityForResult(new Intent(GongChengFaBuActivity.this, NeedMapActivity.class), 65);
				}
			});
			animator1.start();
			break;
		case R.id.gongcheng_stat_time:
			ObjectAnimator animator5 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
			animator5.setDuration(100);
			animator5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Each picker is given the TextView whose text volley_next later reads as the
					// date.
					DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(initStartDateTime,GongChengFaBuActivity.this);
					dateTimePicKDialog.datetimAlertDialog(ed_ser_start_time);
				}
			});
			animator5.start();
			break;
		case R.id.gongcheng_end_time:
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
			animator3.setDuration(100);
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					DateTimePickDialogUtil1 dateTimePicKDialog = new DateTimePickDialogUtil1(initStartDateTime,GongChengFaBuActivity.this);
					dateTimePicKDialog.datetimAlertDialog(ed_ser_end_time);
				}
			});
			animator3.start();
			break;
		case R.id.gongcheng_sure_fabu:
			ObjectAnimator animator12 = ObjectAnimator.ofFloat(v, "alpha", new float[] { 0.3f, 1.0f });
			animator12.setDuration(120);
			animator12.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// A ParseException from the date parsing in volley_next is only printed, so
					// that submission stops without any toast.
					try {
						// 请求网络
						volley_next();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			animator12.start();
			break;
		}
	}

	@Override
	protected void onResume() {
		// Called before super so the background decode starts for photos added by the camera or
		// the album screen while this activity was paused.
		adapter.update();
		super.onResume();
	}

	/**
	 * 表示网格布局的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		ObjectAnimator animator61 = ObjectAnimator.ofFloat(view, "alpha", new float[] { 0.3f, 1.0f });
		animator61.setDuration(120);
		animator61.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The position equal to bmp.size() is the trailing add tile; with three photos,
				// positions 0 to 2 open Photo1Activity with that ID and position 3 opens the
				// picker dialog.
				if (position == Bimp.bmp.size()) {
					showDialog();
				} else {
					Intent intent = new Intent(GongChengFaBuActivity.this, Photo1Activity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		animator61.start();
	}

	/**
	 * 显示dialog的方法
	 */
	private void showDialog() {
		// The activity is passed as LeaveCallBack, so taps on the dialog's album and camera
		// buttons arrive in onclick.
		dialog2 = new AnimatorDialog(this, R.style.DialogStyle, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.animator_dialog_layout);
		// 获取屏幕宽、高用
		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();

		Window window = dialog2.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog window is stretched to the full display size and centered.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		dialog2.setCancelable(true);
		dialog2.show();
	}
	
	public String getString(String ss) {
		String ss2 = null;
		if (ss == null) {
			ss2 = "";
		} else {
			for (int i = ss.length() - 1; i > 0; i++) {
				ss.charAt(i);
			}
		}
		return ss2;
	}

	// 调用相机
	public void photo() {
		// External storage must be mounted because the output file is created there.
		if (hasSdcard()) {
			file = new File(Environment.getExternalStorageDirectory(), getPhotoName());
			path = file.getPath().toString();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write the image to the file, so the result is
			// identified by the path field rather than by anything in the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, TAKE_PICTURE);

		} else {
			ToastUtil.show(this, "没有内存卡");
		}
	}

	/**
	 * 表示有结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled picker leaves the earlier values untouched.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case TAKE_PICTURE:
				// At most nine paths are kept; a tenth capture is silently dropped, matching the
				// grid hiding its add tile at nine.
				if (Bimp.drr.size() < 9) {
					Bimp.drr.add(path);
				}
				break;
			case 65:// 接收地图选点的结果
				// All four extras must be non-empty; otherwise the earlier location stays and a
				// toast asks to retry.
				if (!TextUtils.isEmpty(data.getStringExtra("Longitude"))
						&& !TextUtils.isEmpty(data.getStringExtra("Latitude"))
						&& !TextUtils.isEmpty(data.getStringExtra("CityCode"))
                        && !TextUtils.isEmpty(data.getStringExtra("Address"))) {
					placeid = data.getStringExtra("CityCode");
					lat = data.getStringExtra("Latitude");
					lng = data.getStringExtra("Longitude");
					ed_ser_dizhi.setText(data.getStringExtra("Address"));
				} else {
					ToastUtil.show(this, "定位参数出现问题,请稍后重试!");
				}
				break;
			case 96:
				// Id and display name are taken independently, each only when its extra is
				// non-empty.
				if (!TextUtils.isEmpty(data.getStringExtra("cateids"))) {
					cateids = data.getStringExtra("cateids");
				}
				if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
					name = data.getStringExtra("name");
					textView_type.setText(name);
				}
				break;
			}
			break;
		}
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 表示选择相册或相机的监听
	 */
	@Override
	public void onclick(View view) {
		// The album button opens TestPicActivity with type 3, the camera button calls photo();
		// both then close the dialog.
		switch (view.getId()) {
		case R.id.xiangce1: 
			Intent intent = new Intent(this, TestPicActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			dialog2.dismiss();
			break;
		case R.id.xiangji1:
			photo();
			dialog2.dismiss();
			break;
		}
	}

	/**
	 * 发包网络请求的方法
	 *
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	private void volley_next() throws ParseException {
		// This local name is the typed service name and shadows the category-name field.
		String name = ed_ser_name.getText().toString();
		String telephone = ed_ser_per_phone.getText().toString();
		address = ed_ser_dizhi.getText().toString();
		String capital = ed_ser_per_money.getText().toString();
		String begindate1 = ed_ser_start_time.getText().toString();
		String enddate1 = ed_ser_end_time.getText().toString();

		String des = ed_ser_miaoshu.getText().toString();
		String memberid = UserManager.getInstance().getAccountId(this);
		boolean authorize = is_tuoguan.isChecked();

		/**
		 * 计算开始与结束时间的差值
		 */
		 SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd HH:mm" );
		// The difference is zero when either date is empty, so parsing is skipped; text not
		// matching "yyyy-MM-dd HH:mm" throws ParseException, which ends up in the catch in
		// onClick.
		long diff = TextUtils.isEmpty(begindate1) || TextUtils.isEmpty(enddate1) ? 0 : sdf.parse(enddate1).getTime() - sdf.parse(begindate1).getTime();
		// Example: a diff of 90,000,000 ms gives days 1, hours 1, minutes 0; a diff of -1,800,000
		// ms gives days 0, hours 0, minutes -30, so any negative gap of a minute or more leaves a
		// negative part.
		long days = diff / (1000 * 60 * 60 * 24);  
        long hours = (diff-days*(1000 * 60 * 60 * 24))/(1000* 60 * 60);  
        long minutes = (diff-days*(1000 * 60 * 60 * 24)-hours*(1000* 60 * 60))/(1000* 60);  
        
		// The budget is the one text field not required to be filled.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(cateids) || TextUtils.isEmpty(address)
				|| TextUtils.isEmpty(placeid) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)
				|| TextUtils.isEmpty(telephone)
				|| TextUtils.isEmpty(begindate1)
				|| TextUtils.isEmpty(enddate1) || TextUtils.isEmpty(des) || TextUtils.isEmpty(memberid)||!CheckPhone.isPhone(telephone)||( minutes<0||days<0||hours<0)) {
			Log.e("ss", "pa" + placeid + "lng" + lng + "lat" + lat + "extrafee" + capital);
			 // Every failed check shows its own toast, so several can appear for one tap before
			 // the method returns without sending.
			 if(TextUtils.isEmpty(name)){ToastUtil.show(getApplicationContext(), "服务名称不能为空!");}
		        if(TextUtils.isEmpty(cateids)){ToastUtil.show(getApplicationContext(), "服务类别不能为空!");}
		        if(TextUtils.isEmpty(begindate1)){ToastUtil.show(getApplicationContext(), "姓名不能为空!");}
		        if(TextUtils.isEmpty(telephone)){ToastUtil.show(getApplicationContext(), "联系方式不能为空!");}
		        if(TextUtils.isEmpty(begindate1)){ToastUtil.show(getApplicationContext(), "要求的到场时间不能为空!");}
		        if(TextUtils.isEmpty(enddate1)){ToastUtil.show(getApplicationContext(), "期望完成的时间不能为空!");}
		        if(TextUtils.isEmpty(address)){ToastUtil.show(getApplicationContext(), "服务地址不能为空!");}
		        if(TextUtils.isEmpty(placeid) || TextUtils.isEmpty(lng) || TextUtils.isEmpty(lat)){ToastUtil.show(getApplicationContext(), "请在地图上选择服务地址!");}
		        if(TextUtils.isEmpty(des)){ToastUtil.show(getApplicationContext(), "需求描述不能为空!");}
		        if(!CheckPhone.isPhone(ed_ser_per_phone.getText().toString())){ToastUtil.show(getApplicationContext(), "请输入正确的手机号码!");}
		        if(minutes<0||days<0||hours<0){ToastUtil.show(getApplicationContext(), "日期先后顺序有误!");}
		        return;
		}
		// Holds the paths of the compressed copies attached to the request; it is cleared again on
		// success.
		final List<String> list = new ArrayList<String>();
		ToastUtil.show(this, "正在发布...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("cateids", cateids);// 类别id
		params.addBodyParameter("address", address);
		params.addBodyParameter("placeid", placeid);// 城市Id
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("lng", lng);// 经度
		params.addBodyParameter("lat", lat);// 纬度
		params.addBodyParameter("capital", capital);// 工程预算
		params.addBodyParameter("begindate", begindate1);// 到场服务开始时间
		params.addBodyParameter("enddate", enddate1);// 可能结束时间
		params.addBodyParameter("authorize", authorize + "");
		params.addBodyParameter("des", des);// 需求描述
		params.addBodyParameter("memberid", memberid);// 会员Id

		// Each path's base name maps to a copy under FileUtils.SDPATH; for example "/x/abc.jpg"
		// becomes SDPATH + "abc.JPEG", matching the name loading passes to saveBitmap, and is sent
		// as field "filename0".
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			list.add(FileUtils.SDPATH + Str + ".JPEG");
			params.addBodyParameter("filename" + i, new File(list.get(i)));
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, "http://www.service.example/json/project/requirement/add.aspx", params,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						if (isUploading) {
							// Upload progress as a percentage; 512 of 2048 bytes is logged as
							// 25.00.
							double s = (double) current / (double) total * 100;
							DecimalFormat df = new DecimalFormat("#.00");
							LogUtils.e("ss", df.format(s) + "%");
						}
						super.onLoading(total, current, isUploading);
					}
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure only the message is shown and the form keeps its contents, so
						// the user can tap again.
						ToastUtil.show(GongChengFaBuActivity.this, arg1);
					}
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						try {
							JSONObject jsonObject = new JSONObject(info.result);
							LogUtils.e("ss", info.result);
							// optInt gives 0 when "res" is missing, so a reply without it is
							// handled as a failure that shows msg.
							if (jsonObject.optInt("res") == 1) {
								// 表示成功了
								Bimp.bmp.clear();
								Bimp.drr.clear();
								Bimp.max = 0;
								FileUtils.deleteDir();
								ToastUtil.show(GongChengFaBuActivity.this, jsonObject.optString("msg"));
								list.clear();
								adapter.notifyDataSetChanged();
								gridView.setAdapter(adapter);
								finish();
							} else {
								ToastUtil.show(GongChengFaBuActivity.this, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context mContext;
		/**
		 * selectedPosition and shape are only read and written through their accessors.
		 */
		private int selectedPosition = -1;
		private boolean shape;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// One slot more than the photo count, for the trailing add tile.
			return (Bimp.bmp.size() + 1);
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				android.view.ViewGroup.LayoutParams para;
				para = holder.image.getLayoutParams();
				// Four tiles fit per row after a 33dp margin; on a 1080 px wide screen where 33dp
				// is 99 px, each side is (1080 - 99) / 4 = 245 px.
				para.width = (ScreenUtils.getScreenWidth(mContext) - Dip2px.dip2px(mContext, 33)) / 4;
				para.height = (ScreenUtils.getScreenWidth(mContext) - Dip2px.dip2px(mContext, 33)) / 4;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A recycled view may have been hidden as the add tile, so visibility is reset first.
			holder.image.setVisibility(View.VISIBLE);
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.jiajia));
				// With nine photos the add tile is hidden, which is the same limit
				// onActivityResult enforces.
				if (position == 9) {
					holder.image.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * The no-argument Handler binds to the thread that builds the adapter, here the main
		 * thread in initView, so handleMessage can refresh the grid from the worker's messages.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Decodes, on a new thread, every path in Bimp.drr from index Bimp.max on, appending each
		 * bitmap to Bimp.bmp and saving a copy named by its base name. It posts a refresh after
		 * each one and a last refresh when max reaches drr.size(). Locking Bimp.class keeps two
		 * overlapping calls from decoding the same index twice.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								if (Bimp.bmp.size() > Bimp.max) {
									Bimp.bmp.remove(Bimp.max);
								}
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
					}
				}
			}).start();
		}
	}
}
