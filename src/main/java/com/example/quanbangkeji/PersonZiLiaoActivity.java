/*
 * Shows the signed-in member's profile from values cached in UserManager and lets the member edit
 * the avatar, nickname fields and address. On restart it posts the member id with Volley, writes
 * the returned profile back into UserManager and refreshes the address text. Tapping the avatar
 * opens an AnimatorDialog whose gallery or camera choice returns here through onclick. The chosen
 * image goes through a square crop whose bitmap is saved and sent as a multipart upload with
 * xUtils. The shared file field carries the image path between the picker, crop and upload steps,
 * and an inner Handler shows progress toasts.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.FileUtils;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.CircleImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and as the AnimatorDialog leave callback, so avatar
 * choices arrive in onclick instead of onClick.
 */
public class PersonZiLiaoActivity extends BaseActivity implements AnimatorDialog.LeaveCallBack {
	private TitleBar titleBar;
	private CircleImageView touxiang;
	private TextView nicheng;
	private TextView address;
	private LinearLayout linear_nicheng;
	private TextView text_phone, text_name;
	private TextView text_jiaonai;
	private LinearLayout linearLayout;
	private LinearLayout linear_pingjia;
	private LinearLayout linear_pingjia2;
	private LinearLayout linear_msg;

	private String jindu;
	private TextView text_geren, text_qiye;
	private String jiaona_text;
	private TextView text_ser_jixing;
	private TextView text_jineng_jixing;
	private TextView text_jishilv_jixing;
	private AnimatorDialog dialog;
	/**
	 * Request codes for onActivityResult; 5 and 6 are used as literals for the two name editors,
	 * so these must stay distinct from them.
	 */
	public final int CAMERA = 2;
	private static final String PHOTO_FILE_NAME = "QuanBang_photo.jpg";
	/**
	 * Written by the camera, picker and crop branches; the upload sends whatever this holds when
	 * it runs.
	 */
	private File file;
	public final int PICK = 3;
	public final int PHOTO_REQUEST_CUT = 4;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_zi_liao);
		// Kept only to pass on to JiaoNaActivity as the "jiaonatype" extra when the text_jiaona
		// view is tapped.
		jiaona_text = getIntent().getStringExtra("jiaona");
		// The title bar is set up first, then views are bound and filled from cached UserManager
		// values without waiting for the network.
		initTitle();
		initView();
	}

	protected void onRestart() {
		super.onRestart();
		// Refreshes the cache when returning from another screen, for example after DiZhiActivity
		// may have changed the address.
		volley_msg();
	};

	private void volley_msg() {
		final String memberid = UserManager.getInstance().getAccountId(this);
		// Volley calls getParams for a POST, so memberid goes in the form body.
		StringRequest request = new StringRequest(
				Request.Method.POST, "http://www.app.example/json/user/info.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "获取个人信息的接口的结果" + response);
						try {
							JSONObject object = new JSONObject(response);
							// Only res == 1 updates anything; other responses and JSON errors
							// leave both cache and screen as they were.
							if (object.optInt("res") == 1) {
								UserManager.getInstance().setInvitationCode(
										PersonZiLiaoActivity.this,
										object.optString("invitecode"));
								UserManager.getInstance().setAddress(
										PersonZiLiaoActivity.this,
										object.optString("address"));
								UserManager.getInstance().setHeadUrl(
										PersonZiLiaoActivity.this,
										object.optString("face"));
								UserManager.getInstance().setNickName(
										PersonZiLiaoActivity.this,
										object.optString("nickname"));
								UserManager.getInstance().setPhone(
										PersonZiLiaoActivity.this,
										object.optString("mobile"));
								// An empty realname does not overwrite a stored one, unlike the
								// other fields, which are written even when empty.
								if (!TextUtils.isEmpty(object
										.optString("realname"))) {
									UserManager
											.getInstance()
											.setReilly(
													PersonZiLiaoActivity.this,
													object.optString("realname"));
								}
								// Only the address view is redrawn here; the other fields are
								// stored but show their new values after initView runs again.
								address.setText(UserManager.getInstance()
										.getAddress(PersonZiLiaoActivity.this));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Network errors are ignored, so the screen keeps the cached values.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("memberid", memberid);
				return params;
			}
		};
		// The tag lets the Volley queue find this request, for example to cancel it with
		// cancelAll.
		request.setTag("gerenxinxi3");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		linearLayout = (LinearLayout) findViewById(R.id.per_ziliao_linear);// 用户
		linear_nicheng = (LinearLayout) findViewById(R.id.per_ziliao_nicheng);// 商家
		linear_pingjia = (LinearLayout) findViewById(R.id.per_linear_pingjia);// 用户评价
		linear_pingjia2 = (LinearLayout) findViewById(R.id.per_ziliao_pingjia2);// 商家评价
		linear_msg = (LinearLayout) findViewById(R.id.per_renzheng_xinxi);// 认证信息
		text_ser_jixing = (TextView) findViewById(R.id.text_ser_jixing);
		text_jineng_jixing = (TextView) findViewById(R.id.text_jineng_jixing);
		text_jishilv_jixing = (TextView) findViewById(R.id.text_jishilv_jixing);
		// Each of the three rating texts is filled only when its stored value is non-empty;
		// otherwise the layout's default text stays. For example, a stored "4" is shown as "4星".
		if (!TextUtils.isEmpty(UserManager.getInstance().getIsAuthentication(
				this))) {
			text_ser_jixing.setText(UserManager.getInstance()
					.getIsAuthentication(this) + "星");
		}
		if (!TextUtils.isEmpty(UserManager.getInstance().getRealName(this))) {
			text_jineng_jixing.setText(UserManager.getInstance().getRealName(
					this) + "星");
		}
		if (!TextUtils.isEmpty(UserManager.getInstance().getIDCardNo(this))) {
			text_jishilv_jixing.setText(UserManager.getInstance().getIDCardNo(
					this) + "星");
		}
		// getSelect must not return null here, since equals is called on it. "user" shows
		// linearLayout; any other value shows the nicheng row and the second pingjia row.
		if (UserManager.getInstance().getSelect(this).equals("user")) {
			linearLayout.setVisibility(View.VISIBLE);
			linear_nicheng.setVisibility(View.GONE);
			linear_pingjia2.setVisibility(View.GONE);
		} else {
			linearLayout.setVisibility(View.GONE);
			linear_nicheng.setVisibility(View.VISIBLE);
			linear_pingjia2.setVisibility(View.VISIBLE);
		}
		// 用户
		text_jiaonai = (TextView) findViewById(R.id.text_jiaona);
		text_geren = (TextView) findViewById(R.id.text_shenfen1);
		text_qiye = (TextView) findViewById(R.id.text_shenfen2);
		// 商家
		nicheng = (TextView) findViewById(R.id.text_nicheng);

		address = (TextView) findViewById(R.id.text_address);
		touxiang = (CircleImageView) findViewById(R.id.center_touxiang2);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_name = (TextView) findViewById(R.id.text_name);
		if (!TextUtils.isEmpty(UserManager.getInstance().getReilly(this))) {
			text_name.setText(UserManager.getInstance().getReilly(this));
		}
		// Signature "1" and "2" pick one of the two labels; any other value leaves the layout text
		// in place.
		if (!TextUtils.isEmpty(UserManager.getInstance().getSignature(this))
				&& UserManager.getInstance().getSignature(this).equals("1")) {
			text_jiaonai.setText("未缴纳");
		}
		if (!TextUtils.isEmpty(UserManager.getInstance().getSignature(this))
				&& UserManager.getInstance().getSignature(this).equals("2")) {
			text_jiaonai.setText("已缴纳");
		}
		// Msex is matched against the two literal labels, and only the matching one is turned red.
		if (!TextUtils.isEmpty(UserManager.getInstance().getMsex(this))
				&& UserManager.getInstance().getMsex(this).equals("个人")) {
			text_geren.setText("个人");
			text_geren.setTextColor(getResources().getColor(R.color.red));
		}
		if (!TextUtils.isEmpty(UserManager.getInstance().getMsex(this))
				&& UserManager.getInstance().getMsex(this).equals("企业")) {
			text_qiye.setText("企业");
			text_qiye.setTextColor(getResources().getColor(R.color.red));
		}
		// All of these go through this activity's onClick, which switches on the view id.
		touxiang.setOnClickListener(this);
		nicheng.setOnClickListener(this);
		text_name.setOnClickListener(this);
		address.setOnClickListener(this);
		text_jiaonai.setOnClickListener(this);
		linear_pingjia.setOnClickListener(this);
		linear_msg.setOnClickListener(this);
		linear_pingjia2.setOnClickListener(this);
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = MyApplication.defaultOptions();
		// The avatar loads asynchronously from the cached URL using the app-wide default display
		// options.
		imageLoader.displayImage(UserManager.getInstance().getHeadUrl(this),
				touxiang, options);
		nicheng.setText(UserManager.getInstance().getNickName(this));
		address.setText(UserManager.getInstance().getAddress(this));
		text_phone.setText(UserManager.getInstance().getPhone(this));
	}

	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.initTitleBar(R.drawable.fanhui2, "个人资料", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(final View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							ObjectAnimator animator1 = ObjectAnimator.ofFloat(v,
									"alpha", 0.3f, 1.0f);
							animator1.setDuration(200);
							animator1.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									PersonZiLiaoActivity.this.finish();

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

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_address:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator1.setDuration(200);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(PersonZiLiaoActivity.this,
							DiZhiActivity.class));

				}
			});
			animator1.start();
			break;
		case R.id.center_touxiang2:
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator.setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					ShowDialog();
				}
			});

			animator.start();
			break;
		case R.id.text_nicheng:
			// 商家 昵称
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator3.setDuration(200);
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Type 1 and request code 5 mark a nicheng edit; onActivityResult uses code 5
					// to write the returned "nickname" back into nicheng.
					startActivityForResult(
							new Intent(PersonZiLiaoActivity.this,
									NiChengActivity.class).putExtra("type", 1)
									.putExtra("name", nicheng.getText()
											.toString()), 5);

				}
			});
			animator3.start();
			break;
		case R.id.text_name:
			ObjectAnimator animator4 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator4.setDuration(200);
			animator4.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Type 2 and request code 6 edit text_name; the result comes back under the
					// same "nickname" key.
					startActivityForResult(
							new Intent(PersonZiLiaoActivity.this,
									NiChengActivity.class).putExtra("type", 2)
									.putExtra("name", text_name.getText()
											.toString()), 6);

				}
			});
			animator4.start();
			break;
		case R.id.text_jiaona:// 用户的缴纳金
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator2.setDuration(200);
			animator2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(PersonZiLiaoActivity.this,
							JiaoNaActivity.class).putExtra("jiaonatype",
							jiaona_text));
				}
			});
			animator2.start();
			break;
		case R.id.per_linear_pingjia:// 用户评价
			ObjectAnimator animator7 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator7.setDuration(200);
			animator7.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Passes the three stored values that initView shows as star ratings, under
					// the keys "ser", "jineng" and "jishi".
					startActivity(new Intent(PersonZiLiaoActivity.this,
							MyPingJiaActivity.class).putExtra("ser",
							UserManager.getInstance().getIsAuthentication(
									PersonZiLiaoActivity.this)).putExtra(
							"jineng",
							UserManager.getInstance().getRealName(
									PersonZiLiaoActivity.this)).putExtra(
							"jishi",
							UserManager.getInstance().getIDCardNo(
									PersonZiLiaoActivity.this)));
				}
			});
			animator7.start();
			break;
		case R.id.per_renzheng_xinxi:// 认证信息
			ObjectAnimator animator8 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator8.setDuration(200);
			animator8.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					startActivity(new Intent(PersonZiLiaoActivity.this,
							RZMsgActivity.class));
				}
			});
			animator8.start();
			break;
		case R.id.per_ziliao_pingjia2:// 商家评价
			ObjectAnimator animator9 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			animator9.setDuration(200);
			animator9.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					startActivity(new Intent(PersonZiLiaoActivity.this,
							UserPingJiaActivity.class));
				}
			});
			animator9.start();
			break;
		}

	}

	/**
	 * Runs on the main thread, so upload progress reported from the xUtils callback can be shown
	 * as a toast; what == 1 is the only message handled.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastUtil.show(PersonZiLiaoActivity.this, msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * dialog的显示
	 */
	private void ShowDialog() {
		// Passing this as the callback routes the dialog's gallery and camera buttons to onclick.
		dialog = new AnimatorDialog(this, R.style.DialogStyle, this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.animator_dialog_layout);
		Display display = getWindowManager().getDefaultDisplay();
		Window diaWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = diaWindow.getAttributes();
		// Sizing the window to the full display lets the dialog layout cover the whole screen.
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		diaWindow.setGravity(Gravity.CENTER);
		dialog.setCancelable(true);
		diaWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 上传时判断
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// The camera and crop steps save to external storage, so they check it is mounted first.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Avatar flow: CAMERA or PICK leads to crop, and crop returns under PHOTO_REQUEST_CUT,
		// which saves and uploads.
		switch (requestCode) {

		case CAMERA:
			if (resultCode != RESULT_OK) {
				break;
			}
			// Reads the same external-storage path that onclick handed the camera as EXTRA_OUTPUT.
			if (hasSdcard()) {
				file = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);
				crop(Uri.fromFile(file));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		case PICK:
			// PICK and PHOTO_REQUEST_CUT do not check resultCode; a cancelled picker or crop
			// usually returns null data and is skipped here.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				if (uri != null) {
					// 得到真是路径
					sendPicByUri(uri);
					// The crop runs on the original content URI, while sendPicByUri only sets the
					// file field.
					crop(uri);
				}
			}
			break;
		case PHOTO_REQUEST_CUT:
			if (data != null) {
				// crop asks for return-data, so the cropped bitmap arrives in the "data" extra.
				bitmap = data.getParcelableExtra("data");
				// 上传的是裁剪后的头像
				FileUtils.saveBitmap(bitmap, "touxiang");
				// file is pointed at the JPEG that saveBitmap just wrote, so the upload sends the
				// cropped image rather than the camera or gallery original.
				file = new File(FileUtils.SDPATH + "touxiang.JPEG");
				Volley_shangchuan(bitmap);
			}
			break;
		}

		// 返回编辑界面
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				if (!TextUtils.isEmpty(data.getStringExtra("nickname"))) {
					nicheng.setText(data.getStringExtra("nickname"));
				}
				break;
			case 6:
				if (!TextUtils.isEmpty(data.getStringExtra("nickname"))) {
					text_name.setText(data.getStringExtra("nickname"));
				}
				break;
			}
		}
	}

	/**
	 * Sends memberid and the current file as multipart body fields. The bitmap argument is shown
	 * in the avatar only after the server reports success.
	 */
	private void Volley_shangchuan(final Bitmap bitmap) {
		final String memberid = UserManager.getInstance().getAccountId(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("memberid", memberid);
		params.addBodyParameter("file", file);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app.example/json/user/infoupdate.aspx", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						ToastUtil.show(PersonZiLiaoActivity.this, "上传头像失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						LogUtils.e("ss", "上传头像的结果" + info.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(info.result);
							// On res == 1 it shows the server's msg, broadcasts action "flush"
							// with Result 1 so other screens can refresh, and then swaps in the
							// new avatar.
							if (jsonObject.optInt("res") == 1) {
								ToastUtil.show(PersonZiLiaoActivity.this,
										jsonObject.optString("msg"));
								// 发送广播
								Intent intent = new Intent();
								intent.setAction("flush");
								intent.putExtra("Result", 1);
								sendBroadcast(intent);
								touxiang.setImageBitmap(bitmap);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Only upload progress is reported. The float division avoids integer
						// truncation; for example current 512 of total 2048 gives 0.25 × 100 = 25,
						// shown as "已经上传25%".
						if (isUploading) {

							// current为已传输数据【总大小的】
							jindu = "已经上传"
									+ (int) (((float) current) / total * 100)
									+ "%";
							// 发送消息
							Message m2 = handler.obtainMessage();
							m2.what = 1;
							m2.obj = jindu;
							// Each progress callback queues its own toast 50 ms later through the
							// Handler.
							handler.sendMessageDelayed(m2, 50);

						}
					}
				});
	}

	/**
	 * 裁剪图片
	 * 
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Uses the system crop action with a 1:1 aspect ratio and 48×48 output; return-data true
		// puts the bitmap in the result extras that PHOTO_REQUEST_CUT reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 48);
		intent.putExtra("outputY", 48);
		intent.putExtra("outputFormat", "JPEG");
		// 取消人脸识别
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.xiangce1:
			selectPicFromLocal();
			break;
		case R.id.xiangji1:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// When storage is not mounted, no output URI is given, and the CAMERA branch then
			// shows the no-card toast instead of cropping.
			if (hasSdcard()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								PHOTO_FILE_NAME)));
			}
			startActivityForResult(intent, CAMERA);
			dialog.dismiss();
			break;
		}
	}

	/**
	 * 从相册获得图片
	 */
	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19 a generic image GET_CONTENT is used; from 19 on, ACTION_PICK on the
		// external image store.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, PICK);
		dialog.dismiss();
	}

	/**
	 * 
	 * 发送图片
	 * 
	 * @param selectedImage
	 */
	private void sendPicByUri(Uri selectedImage) {
		// Resolves a content URI to a file path through the media DATA column and stores it in
		// file.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			// A missing row or missing DATA column gives null, so both lead to the empty-path
			// toast.
			String picturePath = (hasRow && columnIndex >= 0) ? cursor
					.getString(columnIndex) : null;
			cursor.close();
			// Returns without touching file, so it keeps its previous value.
			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "文件路径为空！", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			file = new File(picturePath);

		} else {
			// With no cursor, for example for a file URI, the URI path is used directly and must
			// point to an existing file.
			file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "文件不存在!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
		}
	}

}
