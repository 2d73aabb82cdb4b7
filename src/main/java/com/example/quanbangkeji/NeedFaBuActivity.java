/*
 * Collects a service request form and posts it to a server as a multipart POST. The fields are a
 * name, a requirement, contact details, arrival and finish times, an address picked on a map
 * screen, categories picked on a type screen, and up to nine photos. Photo paths gather in the
 * shared static Bimp.drr, from the camera or a gallery screen. On each resume, the grid adapter's
 * background thread decodes pending paths into Bimp.bmp and saves a copy of each. Sub-screens
 * report back through onActivityResult with request codes 77 (map) and 78 (type), filling the
 * fields that submission checks.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * Grid item taps come in through onItemClick; the add-photo dialog's album and camera buttons come
 * back through onclick via LeaveCallBack.
 */
public class NeedFaBuActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AnimatorDialog.LeaveCallBack {
	private TitleBar titleBar;
	private ImageView editText_map;
	private TextView editText_type, text_next, text_address, ed_ser_start_time,
			ed_ser_end_time;
	private GridAdapter adapter;
	private AnimatorDialog dialog2;
	/**
	 * Target file for the next camera capture; path mirrors it, and onActivityResult appends path
	 * to Bimp.drr when a capture succeeds.
	 */
	private File file;
	private static final int TAKE_PICTURE = 1;
	private String path = "";
	private MyGridView gridView;
	// 用户输入
	private EditText ed_ser_name, ed_ser_ques, ed_ser_per_name,
			ed_ser_per_phone, ed_ser_liuyan, ed_ser_des;
	// 地址包含
	String address;
	// 价格
	String extrafee = null;
	/**
	 * Stays null until the first category result; it then aliases builder and always ends with a
	 * comma, which submission strips.
	 */
	StringBuilder cateids = null;
	/**
	 * Running whole-number total of returned prices, e.g. "50.00" adds 50; extrafee is its string
	 * form and is only logged here.
	 */
	int price1 = 0;
	/**
	 * Same pattern as cateids, aliasing builder1; its text minus the trailing comma is shown in
	 * editText_type.
	 */
	StringBuilder name = null;
	StringBuilder builder = new StringBuilder();
	StringBuilder builder1 = new StringBuilder();
	/**
	 * Replaced in initView with the current time in this same pattern, and passed to every date
	 * picker as its starting value.
	 */
	private String initStartDateTime = "2016年10月10日 10:00"; // 初始化开始时间
	// 地址id,经纬度
	String placeid = null;
	String lng = null;
	String lat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_need_fa_bu);
		// The content view must be set before initTitle and initView look up their views.
		initTitle();
		initView();
	}

	@SuppressLint("SimpleDateFormat")
	private void initView() {
		// 时间框显示
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		initStartDateTime = sdf.format(new Date(System.currentTimeMillis()));
		// Default capture target named by the current time; photo() replaces it before each
		// capture.
		file = new File(Environment.getExternalStorageDirectory(),
				getPhotoName());
		path = file.getPath();
		// 找控件
		editText_map = (ImageView) findViewById(R.id.need_map);
		editText_type = (TextView) findViewById(R.id.need_type);
		text_next = (TextView) findViewById(R.id.need_next);
		text_address = (TextView) findViewById(R.id.text_address);

		// 找控件
		ed_ser_name = (EditText) findViewById(R.id.need_fabu_name);
		ed_ser_ques = (EditText) findViewById(R.id.need_fabu_ques);
		ed_ser_per_name = (EditText) findViewById(R.id.need_fabu_name1);
		ed_ser_per_phone = (EditText) findViewById(R.id.need_fabu_phone1);
		ed_ser_start_time = (TextView) findViewById(R.id.need_fabu_start_time);
		ed_ser_end_time = (TextView) findViewById(R.id.need_fabu_end_time);

		ed_ser_liuyan = (EditText) findViewById(R.id.need_fabu_liuyan);
		ed_ser_des = (EditText) findViewById(R.id.need_fabu_des);
		// Prefills the contact phone with the logged-in user's number.
		ed_ser_per_phone.setText(UserManager.getInstance().getPhone(this));
		// 监听
		editText_map.setOnClickListener(this);
		editText_type.setOnClickListener(this);
		text_next.setOnClickListener(this);
		ed_ser_start_time.setOnClickListener(this);
		ed_ser_end_time.setOnClickListener(this);
		// 根据需求来配置图片控件
		gridView = (MyGridView) findViewById(R.id.need_grid);
		adapter = new GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
	}

	// 标题配置
	private void initTitle() {
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		// The callback handles both the left (back) and right title-bar ids.
		titleBar.initTitleBar(R.drawable.fanhui2, "服务发布", "", -1,
				new View.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.Left_titlebar:
							// Fades the tapped view from 0.3 to full alpha over 100 ms and only
							// acts when the fade ends, so finish() runs after the feedback.
							ObjectAnimator mObjAnim = ObjectAnimator
									.ofFloat(v, "alpha", 0.3f, 1.0f);
							mObjAnim.setDuration(100);
							mObjAnim.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									super.onAnimationEnd(animation);
									finish();
								}
							});
							mObjAnim.start();
							break;
						case R.id.right_titltbar:
							ObjectAnimator mObjAnim1 = ObjectAnimator
									.ofFloat(v, "alpha", 0.3f, 1.0f);
							mObjAnim1.setDuration(100);
							mObjAnim1
									.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(
												Animator animation) {
											super.onAnimationEnd(animation);
											startActivity(new Intent(
													NeedFaBuActivity.this,
													InstructionActivity.class));
										}
									});
							mObjAnim1.start();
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
		// Every branch plays the same 100 ms fade before acting; request codes 78 (type) and 77
		// (map) are matched in onActivityResult.
		switch (v.getId()) {
		case R.id.need_type:
			ObjectAnimator mObjAnim11 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			mObjAnim11.setDuration(100);
			mObjAnim11.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivityForResult(new Intent(NeedFaBuActivity.this,
							NeedTypeActivity.class), 78);
				}
			});
			mObjAnim11.start();
			break;
		case R.id.need_map:
			ObjectAnimator mObjAnim1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			mObjAnim1.setDuration(100);
			mObjAnim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivityForResult(new Intent(NeedFaBuActivity.this,
							NeedMapActivity.class), 77);
				}
			});
			mObjAnim1.start();
			break;
		case R.id.need_fabu_start_time:
			ObjectAnimator mObjAnim5 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			mObjAnim5.setDuration(100);
			mObjAnim5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// A new picker is made on each tap and writes the chosen time into the
					// TextView, which volley_next later parses.
					DateTimePickDialogUtil1 dateTimePicKDialog1 = new DateTimePickDialogUtil1(
							initStartDateTime, NeedFaBuActivity.this);
					dateTimePicKDialog1
							.datetimAlertDialog(ed_ser_start_time);
				}
			});
			mObjAnim5.start();
			break;
		case R.id.need_fabu_end_time:
			ObjectAnimator mObjAnim3 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			mObjAnim3.setDuration(100);
			mObjAnim3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					DateTimePickDialogUtil1 dateTimePicKDialog1 = new DateTimePickDialogUtil1(
							initStartDateTime, NeedFaBuActivity.this);
					dateTimePicKDialog1.datetimAlertDialog(ed_ser_end_time);
				}
			});
			mObjAnim3.start();
			break;
		case R.id.need_next:
			ObjectAnimator mObjAnim = ObjectAnimator.ofFloat(v, "alpha", 0.3f,
					1.0f);
			mObjAnim.setDuration(100);
			mObjAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// A ParseException, raised when the time text does not fit "yyyy-MM-dd HH:mm",
					// is only printed, so nothing is sent and no toast appears.
					try {
						volley_next();
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			});
			mObjAnim.start();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void volley_next() throws ParseException {
		// Reads every field fresh at submit time; require, remark and des are sent but not
		// checked.
		String name = ed_ser_name.getText().toString();
		String require = ed_ser_ques.getText().toString();
		address = text_address.getText().toString();
		String contactname = ed_ser_per_name.getText().toString();
		String contactphone = ed_ser_per_phone.getText().toString();
		String arrivetime = ed_ser_start_time.getText().toString();
		String finishtime = ed_ser_end_time.getText().toString();
		String remark = ed_ser_liuyan.getText().toString();
		String des = ed_ser_des.getText().toString();
				String memberid = UserManager.getInstance().getAccountId(this);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Duration in milliseconds from arrival to finish, or 0 when either is empty so the empty
		// checks below report instead. Example: "2016-10-10 10:00" to "2016-10-11 12:30" gives
		// 95,400,000 ms.
		long l = TextUtils.isEmpty(arrivetime) || TextUtils.isEmpty(finishtime) ? 0
				: df.parse(finishtime).getTime() - df.parse(arrivetime).getTime();
		// Splits l into days, hours and minutes with truncating division. The example above yields
		// day 1, hour 26-24=2, min 1590-1440-120=30. A finish 90 minutes before arrival gives
		// l=-5,400,000, so day 0, hour -1, min -30, and the check below fails.
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000) - day * 24 * 60 - hour * 60));
		LogUtils.e("ss", day + "天" + hour + "小时" + min + "分");

		// All required fields, a valid phone and a non-negative duration must hold before anything
		// is sent.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cateids)
				&& !TextUtils.isEmpty(address) && !TextUtils.isEmpty(placeid)
				&& !TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)
				&& !TextUtils.isEmpty(contactname)
				&& !TextUtils.isEmpty(contactphone)
				&& !TextUtils.isEmpty(arrivetime)
				&& !TextUtils.isEmpty(finishtime)
				&& !TextUtils.isEmpty(memberid)
				&& CheckPhone.isPhone(ed_ser_per_phone.getText().toString())
				&& day >= 0 && hour >= 0 && min >= 0) {
			// Holds the upload paths; it is cleared on success.
			List<String> list = new ArrayList<String>();
			ToastUtil.show(this, "正在发布...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("name", name);
			// Drops the trailing comma, e.g. "12," becomes "12".
			params.addBodyParameter("cateids",
					cateids != null ? cateids.substring(0, cateids.length() - 1) : null);
			params.addBodyParameter("require", require);
			params.addBodyParameter("placeid", placeid);
			params.addBodyParameter("address", address);
			params.addBodyParameter("lng", lng);
			params.addBodyParameter("lat", lat);
			params.addBodyParameter("contactname", contactname);
			params.addBodyParameter("contactphone", contactphone);
			params.addBodyParameter("arrivetime", arrivetime);
			params.addBodyParameter("finishtime", finishtime);
			params.addBodyParameter("remark", remark);
			params.addBodyParameter("des", des);
			 params.addBodyParameter("memberid", memberid);
			// Takes each photo's base name between the last '/' and the last '.', e.g.
			// "/x/20161010100000.jpg" gives "20161010100000". It uploads FileUtils.SDPATH plus
			// that name plus ".JPEG" as part filename0, filename1 and so on. loading() passes the
			// same base name to FileUtils.saveBitmap.
			for (int i = 0; i < Bimp.drr.size(); i++) {
				String Str = Bimp.drr.get(i).substring(
						Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + Str + ".JPEG");
				params.addBodyParameter("filename" + i, new File(list.get(i)));
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					"http://www.service-platform.example/json/service/requirement/add.aspx",
					params, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							// Progress is only logged, e.g. 512 of 2048 bytes prints "25.00%".
							if (isUploading) {
								double s = (double) current / total * 100;
								DecimalFormat df = new DecimalFormat("#.00");
								LogUtils.e("ss", df.format(s) + "%");
							}
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Shows the message string the library supplies for the failure.
							ToastUtil.show(NeedFaBuActivity.this, arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							JSONObject json;
							try {
								json = new JSONObject(arg0.result);
								LogUtils.e("ss", arg0.result);
								// res 1 means success: the shared photo state is reset so the next
								// form starts empty, saved copies are removed, and the screen
								// closes. Any other res shows the server's msg; a body that is not
								// JSON shows a generic failure toast.
								if (json.optInt("res") == 1) {
									ToastUtil
											.show(NeedFaBuActivity.this,
													json.optString("msg"));
									Bimp.bmp.clear();
									Bimp.drr.clear();
									Bimp.max = 0;
									FileUtils.deleteDir();
									list.clear();
									adapter.notifyDataSetChanged();
									gridView.setAdapter(adapter);
									finish();
								} else {
									ToastUtil.show(NeedFaBuActivity.this,
											json.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(NeedFaBuActivity.this,
										"发布失败,请稍后重试!");
							}
						}
					});
		} else {
			// One toast per failing check, so several may appear in turn; an empty placeid, lng,
			// lat or memberid has no message of its own.
			LogUtils.e("ss", "pa" + placeid + "lng" + lng + "lat" + lat
					+ "extrafee" + extrafee + "cateids=" + cateids + "name="
					+ name);
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(getApplicationContext(), "服务名称不能为空!");
			}
			if (TextUtils.isEmpty(cateids)) {
				ToastUtil.show(getApplicationContext(), "服务类别不能为空!");
			}
			if (TextUtils.isEmpty(contactname)) {
				ToastUtil.show(getApplicationContext(), "姓名不能为空!");
			}
			if (TextUtils.isEmpty(contactphone)) {
				ToastUtil.show(getApplicationContext(), "联系方式不能为空!");
			}
			if (TextUtils.isEmpty(arrivetime)) {
				ToastUtil.show(getApplicationContext(), "要求的到场时间不能为空!");
			}
			if (TextUtils.isEmpty(finishtime)) {
				ToastUtil.show(getApplicationContext(), "期望完成的时间不能为空!");
			}
			if (TextUtils.isEmpty(address)) {
				ToastUtil.show(getApplicationContext(), "服务地址不能为空!");
			}
			if (!CheckPhone.isPhone(ed_ser_per_phone.getText().toString())) {
				ToastUtil.show(getApplicationContext(), "请输入正确的手机号码!");
			}
			if (min < 0 || day < 0 || hour < 0) {
				ToastUtil.show(getApplicationContext(), "日期先后顺序有误!");
			}

		}
	}

	@Override
	protected void onResume() {
		// Starts a loading pass on every resume, picking up paths added by a camera result or by
		// the gallery screen.
		adapter.update();

		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {
		ObjectAnimator mObjAnim61 = ObjectAnimator.ofFloat(arg1, "alpha", 0.3f,
				1.0f);
		mObjAnim61.setDuration(100);
		mObjAnim61.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The tile just past the last bitmap is the add tile, which opens the photo-source
				// dialog. Other tiles open Photo1Activity with the tapped index as "ID".
				if (position == Bimp.bmp.size()) {
					showDialog();
				} else {
					Intent intent = new Intent(NeedFaBuActivity.this,
							Photo1Activity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
		mObjAnim61.start();
	}

	/**
	 * Shows one tile per decoded bitmap in Bimp.bmp, plus a trailing add tile, so getCount is bmp
	 * size + 1.
	 */
	@SuppressLint("HandlerLeak")
	private class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private boolean shape;
		private Context mContext;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void update() {
			loading();
		}

		public int getCount() {
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int arg0) {

			return null;
		}

		public long getItemId(int arg0) {

			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
				// Four square cells per row, each (screen width - 33dp)/4. For example, a 1080 px
				// screen at density 3 gives (1080-99)/4 = 245 px.
				lp.width = (ScreenUtils.getScreenWidth(mContext) - Dip2px
						.dip2px(mContext, 33)) / 4;
				lp.height = (ScreenUtils.getScreenWidth(mContext) - Dip2px
						.dip2px(mContext, 33)) / 4;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The add tile is hidden at position 9, once nine photos are shown, matching the
			// nine-path limit in onActivityResult.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.jiajia));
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
		 * Created with the adapter on the main thread, so refreshes posted from the loading thread
		 * run there; what 1 redraws the grid through the outer adapter field.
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
		 * Runs on a new thread, synchronized on Bimp.class so overlapping passes run one at a
		 * time. Starting at index Bimp.max, it decodes each pending drr path, appends the bitmap,
		 * saves a copy under the path's base name, advances max and posts a refresh. It stops when
		 * max equals drr size. On IOException the failing path is removed without advancing max,
		 * so the next path takes that index. This keeps bmp.get(i) paired with drr.get(i) for i
		 * below max.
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
								String newStr = path
										.substring(
												path.lastIndexOf("/") + 1,
												path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
					}
				}
			}).start();
		}
	}

	private void showDialog() {
		// Passing this as the callback routes the dialog's button taps to onclick; the window is
		// sized to the full display and centered.
		dialog2 = new AnimatorDialog(this, R.style.DialogStyle, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.animator_dialog_layout);
		Display display = getWindowManager().getDefaultDisplay();
		Window window = dialog2.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = display.getWidth();
		lp.height = display.getHeight();
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		dialog2.setCancelable(true);
		dialog2.show();
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Needs mounted external storage. Each capture gets a fresh timestamped file, and path is
	 * updated, so the TAKE_PICTURE result appends this capture. EXTRA_OUTPUT asks the camera to
	 * write the full image to that file.
	 */
	public void photo() {
		if (hasSdcard()) {
			file = new File(Environment.getExternalStorageDirectory(),
					getPhotoName());
			path = file.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

			startActivityForResult(intent, TAKE_PICTURE);
		} else {
			ToastUtil.show(this, "没有内存卡");
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String getPhotoName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; cancelled sub-screens leave every field as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				// Keeps at most nine paths; a capture beyond that is dropped without a message.
				if (Bimp.drr.size() < 9) {

					Bimp.drr.add(path);
				}
				break;
			case 77:
				// All four extras must be present; otherwise a toast is shown and the previous
				// location stays.
				if (TextUtils.isEmpty(data.getStringExtra("Longitude"))
						|| TextUtils.isEmpty(data.getStringExtra("Latitude"))
						|| TextUtils.isEmpty(data.getStringExtra("CityCode"))
						|| TextUtils.isEmpty(data.getStringExtra("Address"))) {
					ToastUtil.show(this, "定位参数出现问题,请稍后重试!");
					return;
				}
				placeid = data.getStringExtra("CityCode");
				lat = data.getStringExtra("Latitude");
				lng = data.getStringExtra("Longitude");
				text_address.setText(data.getStringExtra("Address"));
				LogUtils.e("ss", "getCityCode" + placeid + "Latitude" + lat
						+ "lng" + lng + "text_address"
						+ text_address.getText().toString());
				break;
			case 78:
				if (!TextUtils.isEmpty(data.getStringExtra("price"))
						&& !TextUtils.isEmpty(data.getStringExtra("cateids"))
						&& !TextUtils.isEmpty(data.getStringExtra("name"))) {
					// The first category sets cateids to "id,". A later result whose id is not
					// found in the current text clears the builder and keeps only the new id,
					// while price1 keeps adding. Example: "3" at "50.00" then "5" at "80.00" gives
					// cateids "5," and price1 130.
					if (cateids == null) {
						cateids = builder.append(data.getStringExtra("cateids")
								+ ",");
						// Only a ".00" suffix is removed before parseInt; any other decimal part
						// makes parseInt throw NumberFormatException.
						price1 += Integer.parseInt(data.getStringExtra("price")
								.replace(".00", ""));
						extrafee = String.valueOf(price1);
					} else if (cateids != null
							&& !cateids.toString().contains(
									data.getStringExtra("cateids"))) {
						cateids.delete(0, cateids.length());
						cateids = builder.append(data
								.getStringExtra("cateids") + ",");
						price1 += Integer.parseInt(data.getStringExtra("price")
								.replace(".00", ""));
						extrafee = String.valueOf(price1);
					}
					// Names follow the same replace-on-new rule as cateids, without any price.
					if (name == null) {
						name = builder1
								.append(data.getStringExtra("name") + ",");
					} else if (name != null
							&& !name.toString().contains(
									data.getStringExtra("name"))) {
						name.delete(0, name.length());
						name = builder1
								.append(data.getStringExtra("name") + ",");
					}
					editText_type.setText(name.substring(0, name.length() - 1));
				}
				break;
			}
		}
	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.xiangce1:
			Intent i = new Intent(NeedFaBuActivity.this, TestPicActivity.class);
			i.putExtra("type", 2);
			startActivity(i);
			dialog2.dismiss();

			break;

		case R.id.xiangji1:
			photo();
			dialog2.dismiss();
			break;
		}
	}
}
