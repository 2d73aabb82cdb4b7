/*
 * Collects a company's registration details and uploads them to the server as one multipart POST.
 * Most taps first fade the tapped view from alpha 0.3 back to 1 over 100 ms, and the real action
 * runs when that fade ends. A photo tap records its target in photoSlot and opens a picker dialog,
 * and the gallery or camera result is stored in that slot's File field and shown as a thumbnail.
 * Province, city and district lists, and the service categories, are fetched with Volley into the
 * shared daList. Submitting checks the form, sends it through xUtils and shows upload progress
 * through a Handler.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.quanbangkeji.NeedMapActivity;
import com.example.quanbangkeji.R;
import com.example.util.CheckPhone;
import com.example.util.DateTimePickDialogUtil;
import com.example.util.LogUtils;
import com.example.util.Sp;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LeaveCallBack so that the picker dialog built in ShowDialog, which receives this
 * fragment, can pass its clicks back to onclick.
 */
@SuppressLint("HandlerLeak")
public class QiYeFragment extends Fragment implements View.OnClickListener,
		AnimatorDialog.LeaveCallBack {
	private ImageView logo;
	private EditText qiye_name;
	private TextView text_map;
	private ImageView map;
	private ImageView lvjia;
	private TextView text_duoxuan;
	private TextView text_time;
	private ImageView icon1;
	private ImageView icon2;
	private ImageView icon3;
	private ImageView icon4;
	private ImageView icon5;
	private ImageView icon6;
	private ImageView icon7;
	private ImageView icon8;
	private TextView text_city;
	private TextView text_quyu;
	private TextView text_prov;
	private EditText qiye_text_phone;
	private TextView tijiao;
	private AnimatorDialog dialog2;
	/**
	 * Request codes for startActivityForResult. onActivityResult switches on them, along with the
	 * literal 80 used for the map screen.
	 */
	public final int CAMERA = 2;
	public final int PICK = 3;
	private static final String PHOTO_FILE_NAME = "Upload_photo2.jpg";
	/**
	 * Which image a camera or gallery result belongs to: 1 is the logo (file_face), 2 to 4 are
	 * icon1 to icon3 (file_card1 to 3), and 5 to 9 are icon4 to icon8 (file_zizhi1 to 5). It must
	 * be set before ShowDialog, because the result is read much later in onActivityResult.
	 */
	private int photoSlot = 1;
	private File file;
	private Bitmap bitmap;
	private File file_face;
	private File file_card1;
	private File file_card2;
	private File file_card3;
	private File file_zizhi1;
	private File file_zizhi2;
	private File file_zizhi3;
	private File file_zizhi4;
	private File file_zizhi5;
	/**
	 * Today's date in the same pattern shown in text_time. It is the date the date-picker dialog
	 * is created with.
	 */
	private String initDataTime;
	String address;
	/**
	 * -1 means no district has been chosen yet, and submission refuses to proceed while it stays
	 * -1.
	 */
	int placeid = -1;
	/**
	 * Stay null until the map activity returns a result with request code 80, and submission
	 * requires both to be non-empty.
	 */
	String lng = null;
	String lat = null;
	/**
	 * Parallel to daList after a category fetch: sertype holds the names shown in the multi-choice
	 * dialog, and checkitems is its all-false initial state.
	 */
	private String[] sertype;
	private boolean[] checkitems;
	/**
	 * The list view of the last category dialog. The confirm button reads the checked positions
	 * from it rather than from checkitems.
	 */
	private ListView lv;
	private CustomProgressDialog dialog;
	/**
	 * Comma-joined category ids with a trailing comma, such as "4,7,". The comma is trimmed only
	 * when the request is built.
	 */
	private String cateids = "";// 服务类别
	/**
	 * Shared by the region and category fetches, and each successful response clears and refills
	 * it. A selection callback indexes into whatever list was loaded last, so positions line up
	 * only with the dialog built from that same response.
	 */
	private List<UserInfo> daList = new ArrayList<UserInfo>();
	/**
	 * Region names parallel to daList, used as the single-choice items of the province, city and
	 * district dialogs.
	 */
	private String[] proc;
	/**
	 * 1, 2 or 3 for province, city or district. It is set before volley_sheng and decides both
	 * which parent id getParams sends and which dialog the response opens.
	 */
	private int regionLevel = 0;
	private int fatherid = -1;
	/**
	 * Ids of the chosen province and city, -1 until chosen. They become the fatherid sent when the
	 * next level is fetched.
	 */
	private int provid = -1;
	private int cityid = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qiye_fragment_layout, container,
				false);
		// The views must be bound here, before any click or result callback touches the fields.
		intiView(view);
		return view;
	}

	@SuppressLint("SimpleDateFormat")
	private void intiView(View view) {
		dialog = new CustomProgressDialog(getActivity(), "正在提交...",
				R.anim.frame, R.style.CustomProgressDialog);
		logo = (ImageView) view.findViewById(R.id.qiye_logo);
		qiye_name = (EditText) view.findViewById(R.id.qiye_name);
		text_map = (TextView) view.findViewById(R.id.qiye_text_map);
		map = (ImageView) view.findViewById(R.id.qiye_map);
		lvjia = (ImageView) view.findViewById(R.id.qiye_lvjia);
		text_duoxuan = (TextView) view.findViewById(R.id.qiye_duoxuan);
		text_time = (TextView) view.findViewById(R.id.qiye_time);
		icon1 = (ImageView) view.findViewById(R.id.qiye_icon1);
		icon2 = (ImageView) view.findViewById(R.id.qiye_icon2);
		icon3 = (ImageView) view.findViewById(R.id.qiye_icon3);
		icon4 = (ImageView) view.findViewById(R.id.qiye_zizhi_icon1);
		icon5 = (ImageView) view.findViewById(R.id.qiye_zizhi_icon2);
		icon6 = (ImageView) view.findViewById(R.id.qiye_zizhi_icon3);
		icon7 = (ImageView) view.findViewById(R.id.qiye_zizhi_icon4);
		icon8 = (ImageView) view.findViewById(R.id.qiye_zizhi_icon5);
		text_city = (TextView) view.findViewById(R.id.pop_city);
		text_quyu = (TextView) view.findViewById(R.id.pop_quyu);
		text_prov = (TextView) view.findViewById(R.id.pop_prov);
		qiye_text_phone = (EditText) view.findViewById(R.id.qiye_text_phone);
		tijiao = (TextView) view.findViewById(R.id.qiye_tijiao);

		// Yields text such as 2024年05月01日, so text_time is never empty unless the picker clears
		// it.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(System.currentTimeMillis());
		initDataTime = simpleDateFormat.format(date);
		text_time.setText(initDataTime);
		logo.setOnClickListener(this);
		map.setOnClickListener(this);
		lvjia.setOnClickListener(this);
		text_duoxuan.setOnClickListener(this);
		text_time.setOnClickListener(this);
		icon1.setOnClickListener(this);
		icon2.setOnClickListener(this);
		icon3.setOnClickListener(this);
		icon4.setOnClickListener(this);
		icon5.setOnClickListener(this);
		icon6.setOnClickListener(this);
		icon7.setOnClickListener(this);
		icon8.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		text_city.setOnClickListener(this);
		text_quyu.setOnClickListener(this);
		text_prov.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Region taps act at once. Every other branch, including lvjia, whose animation end does
		// nothing more, runs its action only from onAnimationEnd, so the action starts about 100
		// ms after the tap.
		switch (v.getId()) {
		case R.id.pop_prov:
			// The region level must be assigned before volley_sheng, because both getParams and
			// the response handler read it when the request runs.
			regionLevel = 1;
			volley_sheng();
			break;
		case R.id.pop_city:
			regionLevel = 2;
			volley_sheng();
			break;
		case R.id.pop_quyu:
			regionLevel = 3;
			volley_sheng();
			break;
		case R.id.qiye_logo:
			ObjectAnimator logoAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			logoAnimator.setDuration(100);
			logoAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Slot 1 routes the picked or captured image to the logo and file_face.
					photoSlot = 1;
					ShowDialog();
				}
			});
			logoAnimator.start();
			break;
		case R.id.qiye_map:
			ObjectAnimator mapAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			mapAnimator.setDuration(100);
			mapAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Request code 80 is what onActivityResult matches to read Longitude, Latitude
					// and Address from the returned intent.
					startActivityForResult(new Intent(getActivity(),
							NeedMapActivity.class), 80);
				}
			});
			mapAnimator.start();
			break;
		case R.id.qiye_lvjia:
			ObjectAnimator lvjiaAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			lvjiaAnimator.setDuration(100);
			lvjiaAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
				}
			});
			lvjiaAnimator.start();
			break;
		case R.id.qiye_duoxuan:
			ObjectAnimator duoxuanAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			duoxuanAnimator.setDuration(100);
			duoxuanAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					showduoxuan();
				}
			});
			duoxuanAnimator.start();
			break;
		case R.id.qiye_time:
			ObjectAnimator timeAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			timeAnimator.setDuration(100);
			timeAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The picker receives today's date and writes the chosen date into text_time,
					// which volley_tijiao later sends as founddate.
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							initDataTime, getActivity());
					dateTimePicKDialog.datetimAlertDialog(text_time);
				}
			});
			timeAnimator.start();
			break;
		case R.id.qiye_icon1:
			ObjectAnimator icon1Animator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			icon1Animator.setDuration(100);
			icon1Animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Slots 2 to 4 are the three license images, and at least one of them is
					// required to submit.
					photoSlot = 2;
					ShowDialog();
				}
			});
			icon1Animator.start();
			break;
		case R.id.qiye_icon2:
			ObjectAnimator icon2Animator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			icon2Animator.setDuration(100);
			icon2Animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 3;
					ShowDialog();
				}
			});
			icon2Animator.start();
			break;
		case R.id.qiye_icon3:
			ObjectAnimator icon3Animator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			icon3Animator.setDuration(100);
			icon3Animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 4;
					ShowDialog();
				}
			});
			icon3Animator.start();
			break;

		case R.id.qiye_zizhi_icon1:
			ObjectAnimator zizhiAnimator1 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			zizhiAnimator1.setDuration(100);
			zizhiAnimator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Slots 5 to 9 are the optional images sent as lce1 to lce5.
					photoSlot = 5;
					ShowDialog();
				}
			});
			zizhiAnimator1.start();
			break;
		case R.id.qiye_zizhi_icon2:
			ObjectAnimator zizhiAnimator2 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			zizhiAnimator2.setDuration(100);
			zizhiAnimator2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 6;
					ShowDialog();
				}
			});
			zizhiAnimator2.start();
			break;
		case R.id.qiye_zizhi_icon3:
			ObjectAnimator zizhiAnimator3 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			zizhiAnimator3.setDuration(100);
			zizhiAnimator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 7;
					ShowDialog();
				}
			});
			zizhiAnimator3.start();
			break;
		case R.id.qiye_zizhi_icon4:
			ObjectAnimator zizhiAnimator4 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			zizhiAnimator4.setDuration(100);
			zizhiAnimator4.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 8;
					ShowDialog();
				}
			});
			zizhiAnimator4.start();
			break;
		case R.id.qiye_zizhi_icon5:
			ObjectAnimator zizhiAnimator5 = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			zizhiAnimator5.setDuration(100);
			zizhiAnimator5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 9;
					ShowDialog();
				}
			});
			zizhiAnimator5.start();
			break;

		case R.id.qiye_tijiao:
			ObjectAnimator tijiaoAnimator = ObjectAnimator.ofFloat(v, "alpha",
					0.3f, 1.0f);
			tijiaoAnimator.setDuration(100);
			tijiaoAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Validation and upload happen in volley_tijiao after the fade, and a second
					// tap while uploading would start another submit.
					volley_tijiao();
				}
			});
			tijiaoAnimator.start();
			break;
		}

	}

	// 回调函数之省市区
	private void volley_sheng() {
		// The progress dialog is dismissed in each level branch, in the "choose the parent first"
		// branches and on network error. It is not dismissed when the response fails to parse, or
		// when the level is outside 1 to 3.
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/area/list.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加省的结果" + response);
						JSONObject object;
						try {
							object = new JSONObject(response);
							int rein = object.optInt("res");
							int reout = object.optInt("count");
							// The list is rebuilt only when res is 1 and count is positive.
							// Otherwise the server msg is toasted and the dialogs below reuse the
							// previous proc.
							if (rein == 1 && reout > 0) { // 返回数据正确
								// 对查询出来的数据进行解析
								JSONArray array = object
										.optJSONArray("elements");
								daList.clear();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object2.optString("name"));
										info.setId(object2.optInt("id"));

										daList.add(info);
									}
									// proc is sized from the array, and daList holds exactly the
									// same elements after the clear, so index i refers to the same
									// region in both.
									proc = new String[array.length()];
									for (int i = 0; i < daList.size(); i++) {
										proc[i] = daList.get(i).getTitle();
										LogUtils.e("sss", "daList" + proc[i]);
									}
								}
							} else {
								ToastUtil.show(getActivity(),
										object.optString("msg"));
							}
							// Choosing a province stores its id in provid, which getParams sends
							// as fatherid when the city list is requested next.
							if (regionLevel == 1) {
								dialog.dismiss();
								new AlertDialog.Builder(getActivity())
										.setTitle("省")
										.setSingleChoiceItems(proc,
												0,
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														text_prov
																.setText(proc[which]);
														provid = daList.get(which).getId();
														fatherid = daList
																.get(which)
																.getId();

														dialog.dismiss();
													}
												}).setNegativeButton("取消", null)
										.show();
							}
							if (regionLevel == 2) {
								// A city list is shown only once the province text is longer than
								// one character. Otherwise the user is told to pick a province
								// first.
								if (text_prov.getText().toString().length() > 1) {
									dialog.dismiss();

									new AlertDialog.Builder(getActivity())
											.setTitle("市")
											.setSingleChoiceItems(
													proc,
													0,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															text_city
																	.setText(proc[which]);
															// The chosen city id becomes the fatherid for the
															// district request.
															cityid = daList.get(which).getId();
															fatherid = daList
																	.get(which)
																	.getId();

															dialog.dismiss();
														}
													})
											.setNegativeButton("取消", null)
											.show();
								} else {
									dialog.dismiss();
									ToastUtil.show(getActivity(), "拜托，先选择省");
								}

							}
							if (regionLevel == 3) {
								// A district list likewise requires city text longer than one
								// character.
								if (text_city.getText().toString().length() > 1) {
									dialog.dismiss();

									new AlertDialog.Builder(getActivity())
											.setTitle("区")
											.setSingleChoiceItems(
													proc,
													0,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															text_quyu
																	.setText(proc[which]);
															// Only the district id is submitted as placeid, and
															// it is the value validation checks for -1.
															placeid = daList
																	.get(which)
																	.getId();
															LogUtils.e("ss",
																	"placeid"
																			+ placeid);
															fatherid = -1;

															dialog.dismiss();
														}
													})
											.setNegativeButton("取消", null)
											.show();
								} else {
									dialog.dismiss();
									ToastUtil.show(getActivity(), "拜托，先选择城市");
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
					}

				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> daHashMap = new HashMap<String, String>();
				// Level 2 sends provid and level 3 sends cityid. Level 1 gives -1, so no fatherid
				// is sent, for example when loading provinces.
				int pid = regionLevel == 2 ? provid : (regionLevel == 3 ? cityid : -1);
				if (pid != -1) {
					daHashMap.put("fatherid", "" + pid);
				}
				return daHashMap;
			}
		};
		// Tags the request as "quyu" in the shared Volley queue.
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * 服务类别多选框
	 * */
	private void showduoxuan() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service-platform.example/json/service/category/list.aspx",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加服务分类的结果" + response);
						JSONObject object;
						try {
							object = new JSONObject(response);
							int rein = object.optInt("res");
							int reout = object.optInt("count");
							// The same res and count check as the region list. On failure, sertype
							// and checkitems keep their previous values, which may be null if no
							// fetch has succeeded yet.
							if (rein == 1 && reout > 0) { // 返回数据正确
								// 对查询出来的数据进行解析
								JSONArray array = object
										.optJSONArray("elements");
								daList.clear();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object2 = array
												.optJSONObject(i);
										UserInfo info = new UserInfo();
										info.setTitle(object2.optString("name"));
										info.setId(object2.optInt("id"));
										daList.add(info);
									}
									// Every box starts unchecked, so each dialog opens with
									// nothing selected, whatever was chosen before.
									sertype = new String[array.length()];
									checkitems = new boolean[array.length()];
									for (int i = 0; i < daList.size(); i++) {
										sertype[i] = daList.get(i).getTitle();
										checkitems[i] = false;
									}
								}
							} else {
								ToastUtil.show(getActivity(),
										object.optString("msg"));
							}
							// The multi-choice listener does nothing. The checked state is kept by
							// the dialog's own list and read back through lv when the user
							// confirms.
							AlertDialog builder = new AlertDialog.Builder(
									getActivity())
									.setTitle("请选择你的服务类别")
									.setMultiChoiceItems(
											sertype,
											checkitems,
											new DialogInterface.OnMultiChoiceClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which,
														boolean isChecked) {

												}
											})
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// Builds a display string and cateids in one pass.
													// The sertype null check keeps the loop from running
													// when nothing was loaded.
													String str = "您选择了：";
													cateids = "";
													for (int i = 0; sertype != null && i < sertype.length; i++) {
														if (lv
																.getCheckedItemPositions()
																.get(i) == true) {
															// The adapter item at i is the name shown at
															// position i, and daList at i supplies the matching
															// id.
															str += lv
																	.getAdapter()
																	.getItem(i)
																	+ ",";
															cateids += daList
																	.get(i)
																	.getId()
																	+ ",";
														}
													}
													// The text starts with the five-character prefix
													// "您选择了：" plus names each followed by a comma, so
													// substring(5, length - 1) keeps only the names. For
													// example, "您选择了：A,B," becomes "A,B".
													if (cateids.length() > 0) {
														text_duoxuan
																.setText(str
																		.substring(
																				5,
																				str.length() - 1));
													} else {
														text_duoxuan.setText("");
														new AlertDialog.Builder(
																getActivity())
																.setMessage(
																		"您未选择服务类别")
																.show();
													}
												}
											}).setNegativeButton("取消", null)
									.create();
							// lv is taken after create() and before show(), so the confirm handler
							// can reach the same list view.
							lv = builder.getListView();
							builder.show();

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}

				});
		request.setTag("duoxuan2");
		MyApplication.getHttpQueue().add(request);
	}

	private void volley_tijiao() {
		// Reads the form, checks it, and if it passes, posts every field and chosen image as one
		// multipart request.
		String name = qiye_name.getText().toString();
		String founddate = text_time.getText().toString();
		String telephone = qiye_text_phone.getText().toString();
		address = text_map.getText().toString();
		String memberid = UserManager.getInstance().getAccountId(getActivity());
		// Required: name, a map address with coordinates, a district, a date, a logged-in member
		// id, a phone that passes CheckPhone.isPhone, and at least one license image. The logo and
		// the other images are optional here.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)
				&& placeid != -1 && !TextUtils.isEmpty(lng)
				&& !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(founddate)
				&& !TextUtils.isEmpty(memberid) && CheckPhone.isPhone(telephone)
				&& (file_card1 != null || file_card2 != null || file_card3 != null)) {
			ToastUtil.show(getActivity(), "正在发布...");
			dialog.show();
			// 上传图片与参数
			RequestParams params = new RequestParams();

			params.addBodyParameter("name", name);
			// Drops the trailing comma, so "4,7," is sent as "4,7". An empty cateids is sent as
			// is.
			params.addBodyParameter("cateids", cateids.length() > 0
					? cateids.substring(0, cateids.length() - 1) : cateids);
			// The request always carries type "2".
			params.addBodyParameter("type", "2");
			params.addBodyParameter("placeid", placeid + "");
			params.addBodyParameter("address", address);
			params.addBodyParameter("lng", lng);
			params.addBodyParameter("lat", lat);
			params.addBodyParameter("founddate", founddate);
			params.addBodyParameter("telephone", telephone);
			if (file_face != null) {
				params.addBodyParameter("face", file_face);
			}
			// Lists which license fields are present. If only cards 1 and 3 are set, licensenames
			// is "license1,license3".
			StringBuilder builder = new StringBuilder();
			if (file_card1 != null) {
				builder.append("license1,");
				params.addBodyParameter("license1", file_card1);
			}

			if (file_card2 != null) {
				builder.append("license2,");
				params.addBodyParameter("license2", file_card2);
			}

			if (file_card3 != null) {
				builder.append("license3,");
				params.addBodyParameter("license3", file_card3);
			}
			// The guard above ensures at least one license name was appended, so the builder is
			// never empty when its last character is cut.
			params.addBodyParameter(
					"licensenames",
					builder.toString().substring(0,
							builder.toString().length() - 1));
			StringBuilder lcebuilder = new StringBuilder();
			if (file_zizhi1 != null) {
				lcebuilder.append("lce1,");
				params.addBodyParameter("lce1", file_zizhi1);
			}
			if (file_zizhi2 != null) {
				lcebuilder.append("lce2,");
				params.addBodyParameter("lce2", file_zizhi2);
			}
			if (file_zizhi3 != null) {
				lcebuilder.append("lce3,");
				params.addBodyParameter("lce3", file_zizhi3);
			}
			if (file_zizhi4 != null) {
				lcebuilder.append("lce4,");
				params.addBodyParameter("lce4", file_zizhi4);
			}
			if (file_zizhi5 != null) {
				lcebuilder.append("lce5,");
				params.addBodyParameter("lce5", file_zizhi5);
			}
			String lce = lcebuilder.toString();
			// The other images may all be missing, so this trim is guarded and sends an empty
			// string when none were chosen.
			params.addBodyParameter("lce", lce.length() > 0 ? lce.substring(0, lce.length() - 1) : lce);

			params.addBodyParameter("memberid", memberid);
			HttpUtils utils = new HttpUtils();
			utils.send(HttpRequest.HttpMethod.POST,
					"http://www.service-platform.example/json/engineer/authentic.aspx",
					params, new RequestCallBack<String>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							if (isUploading) {
								// Upload progress is handed to the Handler, which shows it as a
								// toast. Casting to int keeps only the low 32 bits of sizes above
								// about 2 GB.
								Message message = handler.obtainMessage();
								message.what = 10;
								message.arg1 = (int) current;
								message.arg2 = (int) total;
								handler.sendMessageDelayed(message, 50);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								LogUtils.e("ss", responseInfo.result);
								// On res 1, stores "1" through setAliPayNo and "renzheng" under
								// mark/type, posts 69 on the default EventBus, and finishes the
								// hosting activity. On any other res, only the server message is
								// shown.
								if (jsonObject.optInt("res") == 1) {
									UserManager.getInstance().setAliPayNo(
											getActivity(), "1");
									Sp.putString(getActivity(), "mark", "type",
											"renzheng");
									EventBus.getDefault().post(69);
									getActivity().finish();
									dialog.dismiss();
									ToastUtil.show(getActivity(),
											jsonObject.optString("msg"));

								} else {
									dialog.dismiss();
									ToastUtil.show(getActivity(),
											jsonObject.optString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								ToastUtil.show(getActivity(), "提交失败");
							}
						}
					});
		} else {
			// Each check is separate, so several toasts can be queued for one tap. Missing
			// coordinates, address or member id produce no toast of their own.
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(getActivity(), "姓名不能为空!");
			}
			if (!CheckPhone.isPhone(telephone)) {
				ToastUtil.show(getActivity(), "电话不正确!");
			}
			if (TextUtils.isEmpty(founddate)) {
				ToastUtil.show(getActivity(), "时间不能为空!");
			}
			if (file_card1 == null && file_card2 == null && file_card3 == null) {
				ToastUtil.show(getActivity(), "营业执照不能为空!");
			}
			if (file_face == null) {
				ToastUtil.show(getActivity(), "个人头像不能为空!");
			}
			if (placeid == -1) {
				ToastUtil.show(getActivity(), "服务区域的区不能为空");
			}

		}

	}

	/**
	 * Runs on the thread that created the fragment. Messages with what 10 carry the current and
	 * total byte counts of the upload in arg1 and arg2.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				int cp = msg.arg1;
				int ct = msg.arg2;
				// Converts to a whole percentage. For example, current 512 of total 2048 gives
				// 0.25 × 100, which becomes 25%.
				int rs = (int) (((float) cp / ct) * 100);

				ToastUtil.show(getActivity(), rs + "%");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds a new picker dialog with this fragment as its callback and stretches its window to
	 * the full display size. A new instance is created on every photo tap, and dialog2 always
	 * refers to the latest one.
	 */
	private void ShowDialog() {
		dialog2 = new AnimatorDialog(getActivity(), R.style.DialogStyle, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.animator_dialog_layout);

		WindowManager.LayoutParams params;
		Display display = getActivity().getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		Window mWindow = dialog2.getWindow();
		params = mWindow.getAttributes(); // 获得窗口当前的布局

		// Display.getWidth and getHeight give the whole screen size in pixels, which becomes the
		// dialog window's size.
		int width = display.getWidth();
		int height = display.getHeight();

		params.width = width;
		params.height = height;

		mWindow.setGravity(Gravity.CENTER);
		dialog2.setCancelable(true);
		mWindow.setAttributes(params);
		dialog2.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the camera (CAMERA), gallery (PICK) and map (80) results. Both image branches
		// use photoSlot to choose which File field and which ImageView to update.
		switch (requestCode) {
		// 如果拍照成功，加载缩略图
		case CAMERA:
			// A cancelled capture leaves the slot's existing file and thumbnail unchanged.
			if (resultCode != getActivity().RESULT_OK) {
				break;
			}
			if (hasSdcard()) {
				if (photoSlot == 1) {
					// The path is rebuilt from the slot number and must match the EXTRA_OUTPUT
					// passed in onclick. For slot 3 that is "3Upload_photo2.jpg" in the external
					// storage root.
					file_face = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_face.getPath()));
					logo.setImageBitmap(bitmap);
				}
				if (photoSlot == 2) {
					file_card1 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_card1.getPath()));
					icon1.setImageBitmap(bitmap);
				}
				if (photoSlot == 3) {
					file_card2 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_card2.getPath()));
					icon2.setImageBitmap(bitmap);
				}
				if (photoSlot == 4) {
					file_card3 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_card3.getPath()));
					icon3.setImageBitmap(bitmap);
				}
				if (photoSlot == 5) {
					file_zizhi1 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_zizhi1.getPath()));
					icon4.setImageBitmap(bitmap);
				}
				if (photoSlot == 6) {
					file_zizhi2 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_zizhi2.getPath()));
					icon5.setImageBitmap(bitmap);
				}
				if (photoSlot == 7) {
					file_zizhi3 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_zizhi3.getPath()));
					icon6.setImageBitmap(bitmap);
				}
				if (photoSlot == 8) {
					file_zizhi4 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_zizhi4.getPath()));
					icon7.setImageBitmap(bitmap);
				}
				if (photoSlot == 9) {
					file_zizhi5 = new File(Environment
							.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME);
					bitmap = GeRenFragment.compressImage(BitmapFactory
							.decodeFile(file_zizhi5.getPath()));
					icon8.setImageBitmap(bitmap);
				}

			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case PICK:
			// 如果选择成功.获取照片路径
			if (data != null) {
				Uri uri = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor c = getActivity().getContentResolver().query(uri,
						filePathColumn, null, null, null);
				// A null cursor, an empty cursor or a missing DATA column each leaves the slot
				// unchanged, and the cursor is closed in every case.
				if (c == null) {
					break;
				}
				String picturePath = null;
				try {
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(filePathColumn[0]);
						if (columnIndex >= 0) {
							picturePath = c.getString(columnIndex);
						}
					}
				} finally {
					c.close();
				}
				if (picturePath == null) {
					break;
				}
				// The thumbnail is decoded and compressed once, then assigned to the view that
				// matches photoSlot.
				bitmap = GeRenFragment.compressImage(BitmapFactory
						.decodeFile(picturePath));
				if (photoSlot == 1) {
					logo.setImageBitmap(bitmap);
					file_face = new File(picturePath);
				}
				if (photoSlot == 2) {
					icon1.setImageBitmap(bitmap);
					file_card1 = new File(picturePath);
				}
				if (photoSlot == 3) {
					icon2.setImageBitmap(bitmap);
					file_card2 = new File(picturePath);
				}
				if (photoSlot == 4) {
					icon3.setImageBitmap(bitmap);
					file_card3 = new File(picturePath);
				}
				if (photoSlot == 5) {
					icon4.setImageBitmap(bitmap);
					file_zizhi1 = new File(picturePath);
				}
				if (photoSlot == 6) {
					icon5.setImageBitmap(bitmap);
					file_zizhi2 = new File(picturePath);
				}
				if (photoSlot == 7) {
					icon6.setImageBitmap(bitmap);
					file_zizhi3 = new File(picturePath);
				}
				if (photoSlot == 8) {
					icon7.setImageBitmap(bitmap);
					file_zizhi4 = new File(picturePath);
				}
				if (photoSlot == 9) {
					icon8.setImageBitmap(bitmap);
					file_zizhi5 = new File(picturePath);
				}
			}
			break;
		case 80:
			// RESULT_OK is tested first, so the intent extras are read only after a successful
			// return. All three values must be non-empty, or the user is asked to choose an area.
			if (getActivity().RESULT_OK == resultCode
					&& !TextUtils.isEmpty(data.getStringExtra("Longitude"))
					&& !TextUtils.isEmpty(data.getStringExtra("Latitude"))
					&& !TextUtils.isEmpty(data.getStringExtra("Address"))) {
				lat = data.getStringExtra("Latitude");
				lng = data.getStringExtra("Longitude");
				text_map.setText(data.getStringExtra("Address"));
			} else {
				ToastUtil.show(getActivity(), "请选择区域!");

			}
			break;
		default:
			break;
		}

	}

	/**
	 * True only when external storage reports MEDIA_MOUNTED, which the camera branch needs for its
	 * output file.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Receives clicks from the picker dialog: xiangce1 opens the gallery, and xiangji1 opens the
	 * camera. Both close the dialog after launching.
	 */
	@Override
	public void onclick(View v) {
		switch (v.getId()) {
		// 从相册选择
		case R.id.xiangce1:
			Intent intent1 = new Intent(Intent.ACTION_PICK);
			intent1.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent1, PICK);
			dialog2.dismiss();
			break;
		// 拍照返回
		case R.id.xiangji1:
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (hasSdcard()) {
				// The capture is written to a slot-specific file only when storage is mounted.
				// Otherwise no output path is given, while the CAMERA result branch still expects
				// that file and shows a storage toast.
				intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
						Environment.getExternalStorageDirectory(),
						photoSlot + PHOTO_FILE_NAME)));
			}
			// The request code CAMERA routes the result to the branch that rebuilds the same file
			// path.
			startActivityForResult(intent2, CAMERA);
			dialog2.dismiss();
			break;
		}
	}

}
