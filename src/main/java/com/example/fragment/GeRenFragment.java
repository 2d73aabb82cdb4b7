/*
 * Collects a worker's details (name, age, years of work, service area, map location, service
 * categories, a cropped square portrait, two ID-card photos and up to five certificate photos) and
 * uploads them as one multipart POST. Each click first plays a short fade animation, then opens a
 * region picker, the category multi-picker, the map screen or the photo-source dialog. Before the
 * photo dialog opens, the chosen picture slot is stored in photoSlot, so the camera, gallery and
 * crop results in onActivityResult fill the matching File field and ImageView. Region and category
 * lists come from Volley requests that both refill the shared daList. Submission checks the
 * collected values, then sends them with xUtils HttpUtils and shows upload percentages through a
 * Handler. On success it stores flags, posts an EventBus event and finishes the host activity.
 */
package com.example.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import android.util.Log;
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
import com.example.util.FileUtils;
import com.example.util.LogUtils;
import com.example.util.Sp;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.AnimatorDialog;
import com.example.view.CircleImageView;
import com.example.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AnimatorDialog.LeaveCallBack so that the photo-source dialog reports its album and
 * camera button clicks back to onclick in this fragment.
 */
@SuppressWarnings("deprecation")
public class GeRenFragment extends Fragment implements View.OnClickListener,
		AnimatorDialog.LeaveCallBack {

	/**
	 * Receives the chosen province or city id through the chained assignments in the region
	 * pickers, and is reset to -1 once a district has been picked.
	 */
	private int fatherid = -1;
	/**
	 * Ids of the chosen province and city, -1 until chosen. getParams sends provid when loading
	 * cities and cityid when loading districts.
	 */
	private int provid = -1, cityid = -1;
	private ImageView zhengshu1, zhengshu2, zhengshu3, zhengshu4, zhengshu5;
	private CircleImageView touxiang;
	private ImageView map;
	private ImageView lvjia;
	private ImageView card1, card2;
	private TextView text_city, text_quyu, text_prov;
	private EditText gongling;
	private TextView duoxuan;
	private TextView tijiao;
	/**
	 * One progress dialog is shared by region loading and submission. Every finishing path of
	 * those requests dismisses it.
	 */
	private CustomProgressDialog dialog;
	/**
	 * sd卡上照片的文件名
	 */
	private static final String PHOTO_FILE_NAME = "QuanBang_photo1.jpg";

	/**
	 * 全局bitmap
	 */
	private Bitmap bitmap;
	/**
	 * Replaced by each ShowDialog call. onclick dismisses it right after launching the album or
	 * camera intent.
	 */
	private AnimatorDialog dialog2;

	/**
	 * CAMERA 相机 PICK 图库 PHOTO_REQUEST_CUT 截图的requestCode
	 */
	public final int CAMERA = 2;
	public final int PICK = 3;
	public final int PHOTO_REQUEST_CUT = 4;

	/**
	 * 传递过渡数据，主要用于标识改变的视图资源
	 */
	private int photoSlot = 1;
	private String[] type1 = { "1年以内", "1—3年", "3—5年", "5—10年", "10年以上" };
	/**
	 * Names from the most recent region response, index-aligned with daList, so proc[which] and
	 * daList.get(which) describe the same entry.
	 */
	private String[] proc;
	/**
	 * Id of the chosen district. While it stays -1, volley_tijiao refuses to submit.
	 */
	int placeid = -1;
	/**
	 * Category names from the latest category response, index-aligned with daList and checkitems.
	 */
	private String[] sertype;
	/**
	 * The ListView inside the category dialog. The OK handler reads its checked positions instead
	 * of tracking the multi-choice callbacks.
	 */
	private ListView lv;
	/**
	 * Initial checked flags for the category dialog. They are rebuilt as all false on every load,
	 * so earlier picks are not pre-checked.
	 */
	private boolean[] checkitems;
	/**
	 * Taken from the map label at submit time, not from the picker result directly.
	 */
	String address;
	/**
	 * One upload source per photo slot: slot 1 is face, 2 is idfront, 3 is idback, and 4 to 8 are
	 * cert1 to cert5. The ID photos are required and the others are optional.
	 */
	private File file_face, file_id_zhengmian, file_id_fanmian, file_card1,
			file_card2, file_card3, file_card4, file_card5;

	private EditText ed_name, ed_age;
	private TextView text_map;

	/**
	 * Inflates the layout and wires the views. No saved state is restored, so selections and
	 * photos start empty each time the view is created.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.geren_fragment_layout, container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Creates the progress dialog once and routes every clickable view to onClick in this
	 * fragment.
	 */
	private void initView(View view) {

		dialog = new CustomProgressDialog(getActivity(), "正在提交...", R.anim.frame,
				R.style.CustomProgressDialog);
		touxiang = (CircleImageView) view.findViewById(R.id.geren_touxiang);
		map = (ImageView) view.findViewById(R.id.geren_map);
		lvjia = (ImageView) view.findViewById(R.id.geren_lvjia);
		card1 = (ImageView) view.findViewById(R.id.geren_card1);
		card2 = (ImageView) view.findViewById(R.id.geren_card2);
		zhengshu1 = (ImageView) view.findViewById(R.id.geren_zhengshu1);
		zhengshu2 = (ImageView) view.findViewById(R.id.geren_zhengshu2);
		zhengshu3 = (ImageView) view.findViewById(R.id.geren_zhengshu3);
		zhengshu4 = (ImageView) view.findViewById(R.id.geren_zhengshu4);
		zhengshu5 = (ImageView) view.findViewById(R.id.geren_zhengshu5);
		text_city = (TextView) view.findViewById(R.id.pop_city);
		text_quyu = (TextView) view.findViewById(R.id.pop_quyu);
		text_prov = (TextView) view.findViewById(R.id.pop_prov);
		gongling = (EditText) view.findViewById(R.id.geren_gongling);
		duoxuan = (TextView) view.findViewById(R.id.geren_duoxuan);
		tijiao = (TextView) view.findViewById(R.id.geren_tijiao);
		text_map = (TextView) view.findViewById(R.id.geren_text_map);
		ed_name = (EditText) view.findViewById(R.id.geren_name);
		ed_age = (EditText) view.findViewById(R.id.geren_age);

		touxiang.setOnClickListener(this);
		map.setOnClickListener(this);
		lvjia.setOnClickListener(this);
		card1.setOnClickListener(this);
		card2.setOnClickListener(this);
		zhengshu1.setOnClickListener(this);
		zhengshu2.setOnClickListener(this);
		zhengshu3.setOnClickListener(this);
		zhengshu4.setOnClickListener(this);
		zhengshu5.setOnClickListener(this);
		duoxuan.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		text_city.setOnClickListener(this);
		text_quyu.setOnClickListener(this);
		text_prov.setOnClickListener(this);
	}

	/**
	 * Picker level: 1 is province, 2 is city, 3 is district. It must be set before volley_sheng
	 * runs, because both getParams and the response handler read it to choose the parent id and
	 * the dialog.
	 */
	private int regionLevel = 0;// 默认等于0

	@Override
	public void onClick(View v) {
		// Each handled case fades the view from alpha 0.3 to 1 over 100 ms and does its real work
		// only in onAnimationEnd, so the action follows the visual feedback.
		switch (v.getId()) {
		case R.id.pop_prov:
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
		case R.id.geren_touxiang:
			ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator.setDuration(100);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Slot 1 is the only slot whose camera or gallery result is sent on to crop
					// before it is shown.
					photoSlot = 1;
					ShowDialog();
				}
			});
			animator.start();
			break;
		case R.id.geren_map:
			ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator1.setDuration(100);
			animator1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Request code 79 is handled in onActivityResult, which expects Longitude,
					// Latitude and Address extras.
					startActivityForResult(new Intent(getActivity(),
							NeedMapActivity.class), 79);
				}
			});
			animator1.start();
			break;
		case R.id.geren_lvjia:
			ObjectAnimator animator4 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator4.setDuration(100);
			animator4.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

				}
			});
			animator4.start();
			break;
		case R.id.geren_duoxuan:
			ObjectAnimator animator41 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator41.setDuration(100);
			animator41.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					showduoxuan();
				}
			});

			animator41.start();
			break;
		case R.id.geren_card1:
			ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator2.setDuration(100);
			animator2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// The slot must be set before the dialog appears, because the camera file name
					// and the result routing both read photoSlot later.
					photoSlot = 2;
					ShowDialog();
				}
			});
			animator2.start();
			break;
		case R.id.geren_card2:
			ObjectAnimator animator21 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator21.setDuration(100);
			animator21.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 3;
					ShowDialog();
				}
			});
			animator21.start();
			break;
		case R.id.geren_zhengshu1:
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator3.setDuration(100);
			animator3.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 4;
					ShowDialog();
				}
			});
			animator3.start();
			break;
		case R.id.geren_zhengshu2:
			ObjectAnimator animator31 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator31.setDuration(100);
			animator31.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 5;
					ShowDialog();
				}
			});
			animator31.start();
			break;

		case R.id.geren_zhengshu3:
			ObjectAnimator animator32 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator32.setDuration(100);
			animator32.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 6;
					ShowDialog();
				}
			});
			animator32.start();
			break;
		case R.id.geren_zhengshu4:
			ObjectAnimator animator33 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator33.setDuration(100);
			animator33.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 7;
					ShowDialog();
				}
			});
			animator33.start();
			break;
		case R.id.geren_zhengshu5:
			ObjectAnimator animator34 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator34.setDuration(100);
			animator34.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					photoSlot = 8;
					ShowDialog();
				}
			});
			animator34.start();
			break;
		case R.id.geren_tijiao:
			ObjectAnimator animator5 = ObjectAnimator.ofFloat(v, "alpha",
					new float[] { 0.3f, 1.0f });
			animator5.setDuration(100);
			animator5.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Validation happens inside volley_tijiao, so a tap with missing fields only
					// produces toasts.
					volley_tijiao();
				}
			});
			animator5.start();
			break;
		default:
			break;
		}
	}

	/**
	 * One endpoint serves all three levels; only the optional parent id in getParams differs. The
	 * response fills daList and proc, then opens the single-choice dialog for the current level,
	 * or shows a toast when the parent level is not chosen yet.
	 */
	private void volley_sheng() {
		dialog.show();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/area/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "添加省的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								// daList is also refilled by showduoxuan, so whichever request
								// answered last decides what the ids in the open dialog refer to.
								daList.clear();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setTitle(object
												.optString("name"));
										userInfo.setId(object.optInt("id"));
										daList.add(userInfo);
									}
									// proc is rebuilt only when elements is non-empty; otherwise
									// it keeps its earlier contents.
									proc = new String[array.length()];
									for (int j = 0; j < daList.size(); j++) {
										proc[j] = daList.get(j).getTitle();
										LogUtils.e("sss", "daList" + proc[j]);
									}
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.optString("msg"));
							}

							// The dialog for the current level opens even after a non-1 res, using
							// whatever proc holds.
							if (regionLevel == 1) {
								dialog.dismiss();
								new AlertDialog.Builder(getActivity())
										.setTitle("省")
										.setSingleChoiceItems(
												proc,
												0,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														text_prov
																.setText(proc[which]);
														// The chained assignment stores the province id both
														// in fatherid and in provid, which later becomes the
														// parent of the city request.
														fatherid = provid = daList.get(
																which).getId();
														dialog.dismiss();
													}
												})
										.setNegativeButton("取消", null).show();
							}

							// A province counts as chosen only when its label is longer than one
							// character. An empty label (length 0) leads to the toast branch
							// instead.
							if (regionLevel == 2
									&& text_prov.getText().toString().length() > 1) {
								dialog.dismiss();
								new AlertDialog.Builder(getActivity())
										.setTitle("市")
										.setSingleChoiceItems(
												proc,
												0,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														text_city
																.setText(proc[which]);
														fatherid = cityid = daList.get(
																which).getId();
														dialog.dismiss();
													}
												})
										.setNegativeButton("取消", null).show();
							} else if (regionLevel == 2) {
								dialog.dismiss();
								ToastUtil.show(getActivity(), "拜托，先选择省");
							}

							// Same guard for districts, keyed on the city label. The district pick
							// sets placeid, the only region value that is submitted.
							if (regionLevel == 3
									&& text_city.getText().toString().length() > 1) {
								dialog.dismiss();
								new AlertDialog.Builder(getActivity())
										.setTitle("区")
										.setSingleChoiceItems(
												proc,
												0,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														text_quyu
																.setText(proc[which]);
														placeid = daList.get(
																which).getId();
														LogUtils.e(
																"ss",
																"placeid"
																		+ placeid);
														fatherid = -1;
														dialog.dismiss();
													}
												})
										.setNegativeButton("取消", null).show();
							} else if (regionLevel == 3) {
								dialog.dismiss();
								ToastUtil.show(getActivity(), "拜托，先选城市");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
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
				HashMap<String, String> daHashMap = new HashMap<String, String>();

				int pid = regionLevel == 2 ? provid : regionLevel == 3 ? cityid : -1;
				if (pid != -1) {
					daHashMap.put("fatherid", "" + pid);
				}
				return daHashMap;
			}
		};
		// The tag lets the Volley queue cancel these requests as a group by tag.
		request.setTag("quyu");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Comma-terminated list of chosen category ids, for example "3,7,". volley_tijiao strips the
	 * last character before sending.
	 */
	private String cateids = "";
	/**
	 * Shared by both list requests. Its order defines the indices used by proc, sertype and
	 * checkitems.
	 */
	private List<UserInfo> daList = new ArrayList<UserInfo>();

	/**
	 * Loads categories and shows a multi-choice dialog without a progress dialog. A failed request
	 * does nothing visible.
	 */
	private void showduoxuan() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://www.service.example/json/service/category/list.aspx",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						LogUtils.e("response", "添加服务分类的结果" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.optInt("res") == 1
									&& jsonObject.optInt("count") > 0) {
								JSONArray array = jsonObject
										.optJSONArray("elements");
								daList.clear();
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.optJSONObject(i);
										UserInfo userInfo = new UserInfo();
										userInfo.setTitle(object
												.optString("name"));
										userInfo.setId(object.optInt("id"));
										daList.add(userInfo);
									}
									sertype = new String[array.length()];
									checkitems = new boolean[array.length()];
									for (int j = 0; j < daList.size(); j++) {
										sertype[j] = daList.get(j).getTitle();
										checkitems[j] = false;
									}
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.optString("msg"));
							}

							// The multi-choice listener is empty; the selection is read from lv's
							// checked positions when OK is pressed.
							AlertDialog dialog = new AlertDialog.Builder(
									getActivity())
									.setTitle("请选择你的服务类别")
									.setMultiChoiceItems(sertype, checkitems,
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
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The prefix is five characters long, matching
													// substring(5, ...) below. Picking A and B gives
													// "您选择了：A,B,", which is shown as "A,B".
													String s = "您选择了：";
													// cateids is rebuilt from scratch on every OK press,
													// so deselected categories drop out.
													cateids = "";
													for (int i = 0; sertype != null && i < sertype.length; i++) {
														if (lv.getCheckedItemPositions()
																.get(i)) {
															// getItem returns the category title the dialog's
															// adapter holds for row i, and daList.get(i)
															// supplies the matching id.
															s += lv.getAdapter()
																	.getItem(i)
																	+ ",";
															cateids = cateids
																	+ daList.get(
																			i)
																			.getId()
																	+ ",";
														}
													}
													if (cateids.length() > 0) {
														duoxuan.setText(s
																.substring(
																		5,
																		s.length() - 1));
													} else {
														duoxuan.setText("");
														new AlertDialog.Builder(
																getActivity())
																.setMessage(
																		"您未选择服务类别")
																.show();
													}
												}
											}).setNegativeButton("取消", null)
									.create();
							// lv can only be taken from the created dialog. The OK handler runs
							// later, after this assignment.
							lv = dialog.getListView();

							dialog.show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		request.setTag("duoxuan");
		MyApplication.getHttpQueue().add(request);

	}

	/**
	 * Submits only when name, map address, district, lng, lat, age, years of work, account id and
	 * both ID-card files are present. The face and certificate files are optional. Otherwise the
	 * else branch shows one toast per missing item it checks.
	 */
	private void volley_tijiao() {
		String name = ed_name.getText().toString();
		String age = ed_age.getText().toString();
		String workage = gongling.getText().toString();
		address = text_map.getText().toString();
		String memberid = UserManager.getInstance().getAccountId(getActivity());
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)
				&& placeid != -1 && !TextUtils.isEmpty(lng)
				&& !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(name)
				&& !TextUtils.isEmpty(age) && !TextUtils.isEmpty(workage)
				&& !TextUtils.isEmpty(memberid)
				&& file_id_fanmian != null && file_id_zhengmian != null) {
			ToastUtil.show(getActivity(), "正在发布...");
			dialog.show();

			RequestParams params = new RequestParams();
			params.addBodyParameter("name", name);
			// 去掉末尾的逗号
			params.addBodyParameter("cateids", cateids.length() > 0
					? cateids.substring(0, cateids.length() - 1) : cateids);
			// The type field is always sent as 1 from this screen.
			params.addBodyParameter("type", "1");
			params.addBodyParameter("placeid", placeid + "");
			params.addBodyParameter("address", address);
			params.addBodyParameter("lng", lng);
			params.addBodyParameter("lat", lat);
			// Age and years of work are sent as parsed integers, so "025" is sent as "25".
			params.addBodyParameter("age", "" + Integer.parseInt(age));
			params.addBodyParameter("workage",
					"" + Integer.parseInt(workage));
			if (file_face != null) {
				params.addBodyParameter("face", file_face);
			}
			if (file_id_zhengmian != null) {
				params.addBodyParameter("idfront", file_id_zhengmian);
			}
			if (file_id_fanmian != null) {
				params.addBodyParameter("idback", file_id_fanmian);
			}

			// Lists the names of the attached certificate parts. With only cert2 and cert4
			// attached it builds ",cert2,cert4", and the leading comma is removed to give
			// "cert2,cert4".
			String certnames = "";
			if (file_card1 != null) {
				certnames = certnames + "cert1";
				params.addBodyParameter("cert1", file_card1);
			}
			if (file_card2 != null) {
				certnames = certnames + ",cert2";
				params.addBodyParameter("cert2", file_card2);
			}
			if (file_card3 != null) {
				certnames = certnames + ",cert3";
				params.addBodyParameter("cert3", file_card3);
			}
			if (file_card4 != null) {
				certnames = certnames + ",cert4";
				params.addBodyParameter("cert4", file_card4);
			}
			if (file_card5 != null) {
				certnames = certnames + ",cert5";
				params.addBodyParameter("cert5", file_card5);
			}
			if (!certnames.equals("")) {
				if (certnames.substring(0, 1).equals(",")) {
					certnames = certnames.substring(1, certnames.length());
				}
				params.addBodyParameter("certnames", certnames);
			}
			params.addBodyParameter("memberid", memberid);
			// File parts go through xUtils RequestParams and HttpUtils rather than the Volley
			// queue used for the lists.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://www.service.example/json/engineer/authentic.aspx",
					params, new RequestCallBack<String>() {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							// Progress arrives as what 10 with current and total as int arguments,
							// delivered after 50 ms to the handler at the end of the file.
							if (isUploading) {
								Message msg = handler.obtainMessage();
								msg.what = 10;
								msg.arg1 = (int) current;
								msg.arg2 = (int) total;
								handler.sendMessageDelayed(msg, 50);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							ToastUtil.show(getActivity(), arg1);
							dialog.dismiss();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							try {

								JSONObject object = new JSONObject(arg0.result);
								LogUtils.e("ss", arg0.result);
								// On res 1, it sets the account's value to "1" through
								// setAliPayNo, stores "renzheng" under key "type" in "mark", posts
								// the Integer 69 on EventBus and finishes the host activity. Any
								// other res only dismisses the dialog and shows the server
								// message.
								if (object.optInt("res") == 1) {
									UserManager.getInstance().setAliPayNo(
											getActivity(), "1");
									Sp.putString(getActivity(), "mark", "type",
											"renzheng");
									EventBus.getDefault().post(69);
									getActivity().finish();
									dialog.dismiss();
									ToastUtil.show(getActivity(),
											object.optString("msg"));
								} else {
									dialog.dismiss();
									ToastUtil.show(getActivity(),
											object.optString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								ToastUtil.show(getActivity(), "提交失败");
							}
						}
					});

		} else {
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(getActivity(), "姓名不能为空!");
			}
			if (TextUtils.isEmpty(age)) {
				ToastUtil.show(getActivity(), "年龄不能为空!");
			}
			if (TextUtils.isEmpty(address)) {
				ToastUtil.show(getActivity(), "地址不能为空!");
			}
			if (TextUtils.isEmpty(workage)) {
				ToastUtil.show(getActivity(), "工龄不能为空!");
			}
			if (file_card1 == null || file_card2 == null) {
				ToastUtil.show(getActivity(), "职业证书不能为空!");
			}
			if (file_id_fanmian == null || file_id_zhengmian == null) {
				ToastUtil.show(getActivity(), "身份证正面或者反面不能为空!");
			}
			if (placeid == -1) {
				ToastUtil.show(getActivity(), "服务区域的区不能为空");
			}
		}
	}

	/**
	 * 显示dialog
	 *
	 */
	private void ShowDialog() {
		// The photo-source dialog is sized to the full display width and height and centred.
		// Passing this as the callback lets onclick receive its button clicks.
		dialog2 = new AnimatorDialog(getActivity(), R.style.DialogStyle, this);
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.animator_dialog_layout);
		Display display2 = getActivity().getWindowManager().getDefaultDisplay();
		Window diaWindow2 = dialog2.getWindow();
		WindowManager.LayoutParams lp2 = diaWindow2.getAttributes();
		lp2.width = display2.getWidth();
		lp2.height = display2.getHeight();
		diaWindow2.setGravity(Gravity.CENTER);
		dialog2.setCancelable(true);
		diaWindow2.setAttributes(lp2);
		dialog2.show();
	}

	/**
	 * Dispatches on the request code. photoSlot, set before the photo dialog opened, decides which
	 * File field and ImageView receive the picture.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The camera wrote to external storage under the slot number plus PHOTO_FILE_NAME, for
		// example "4QuanBang_photo1.jpg" for slot 4. This is the same path onclick passed as
		// EXTRA_OUTPUT, so the File is rebuilt here by the same rule.
		case CAMERA:
			if (resultCode != getActivity().RESULT_OK) {
				break;
			}
			if (hasSdcard()) {
				if (photoSlot == 1) {
					file_face = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_face
							.getPath()));
					// For slot 1 the file is sent to crop, and the crop result later replaces
					// file_face.
					crop(Uri.fromFile(file_face));
				}
				if (photoSlot == 2) {
					file_id_zhengmian = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory
							.decodeFile(file_id_zhengmian.getPath()));
					card1.setImageBitmap(bitmap);
				}
				if (photoSlot == 3) {
					file_id_fanmian = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory
							.decodeFile(file_id_fanmian.getPath()));
					card2.setImageBitmap(bitmap);
				}
				if (photoSlot == 4) {
					file_card1 = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_card1
							.getPath()));
					zhengshu1.setImageBitmap(bitmap);
				}
				if (photoSlot == 5) {
					file_card2 = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_card2
							.getPath()));
					zhengshu2.setImageBitmap(bitmap);
				}
				if (photoSlot == 6) {
					file_card3 = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_card3
							.getPath()));
					zhengshu3.setImageBitmap(bitmap);
				}
				if (photoSlot == 7) {
					file_card4 = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_card4
							.getPath()));
					zhengshu4.setImageBitmap(bitmap);
				}
				if (photoSlot == 8) {
					file_card5 = new File(Environment.getExternalStorageDirectory(),
							photoSlot + PHOTO_FILE_NAME);
					bitmap = compressImage(BitmapFactory.decodeFile(file_card5
							.getPath()));
					zhengshu5.setImageBitmap(bitmap);
				}

			} else {
				Toast.makeText(getActivity(), "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// Resolves the picked content URI to a file path through the MediaStore DATA column. It
		// stops on a null cursor or null path, and a cancelled pick is recognised only by null
		// data.
		case PICK:
			if (data != null) {
				Uri originalUri = data.getData();
				String[] filepath = { MediaStore.Images.Media.DATA };
				Cursor c = getActivity().getContentResolver().query(originalUri,
						filepath, null, null, null);
				if (c == null) {
					break;
				}
				c.moveToFirst();
				int cumindex = c.getColumnIndex(filepath[0]);
				String picpath = c.getString(cumindex);
				c.close();
				if (picpath == null) {
					break;
				}
				bitmap = compressImage(BitmapFactory.decodeFile(picpath));
				if (photoSlot == 1) {
					// Crop is launched for slot 1, and file_face points at the original picture
					// until the PHOTO_REQUEST_CUT result replaces it.
					crop(originalUri);
					file_face = new File(picpath);
				}
				if (photoSlot == 2) {
					card1.setImageBitmap(bitmap);
					file_id_zhengmian = new File(picpath);
				}
				if (photoSlot == 3) {
					card2.setImageBitmap(bitmap);
					file_id_fanmian = new File(picpath);
				}
				if (photoSlot == 4) {
					zhengshu1.setImageBitmap(bitmap);
					file_card1 = new File(picpath);

				}
				if (photoSlot == 5) {
					zhengshu2.setImageBitmap(bitmap);
					file_card2 = new File(picpath);
				}
				if (photoSlot == 6) {
					zhengshu3.setImageBitmap(bitmap);
					file_card3 = new File(picpath);
				}
				if (photoSlot == 7) {
					zhengshu4.setImageBitmap(bitmap);
					file_card4 = new File(picpath);
				}
				if (photoSlot == 8) {
					zhengshu5.setImageBitmap(bitmap);
					file_card5 = new File(picpath);
				}

			}
			break;
		case PHOTO_REQUEST_CUT:
			// 取消裁剪时没有返回数据
			if (data == null) {
				break;
			}
			// With return-data set, the crop result carries its small bitmap inline under "data",
			// not as a file.
			bitmap = data.getParcelableExtra("data");
			// 上传的是裁剪后的照片
			FileUtils.saveBitmap(bitmap, "face");
			file_face = new File(FileUtils.SDPATH + "face.JPEG");
			touxiang.setImageBitmap(null);
			touxiang.setImageBitmap(bitmap);
			break;

		// Map result: lat, lng and the address label change only when the result is OK and all
		// three extras are non-empty; anything else shows a toast.
		case 79:
			if (resultCode == getActivity().RESULT_OK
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
		}
	}

	/**
	 * 图片的裁剪
	 *
	 * @param uri
	 */
	private void crop(Uri uri) {
		// Asks a crop activity for a 1:1 square of 48 by 48 pixels, returned inline, with the
		// result delivered under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 48);
		intent.putExtra("outputY", 48);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only or missing card counts as absent.
	 */
	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 经度，纬度
	 */
	String lng = null, lat = null;

	/**
	 * Callback from the photo-source dialog. The album opens a gallery pick under PICK, and the
	 * camera opens a capture under CAMERA; dialog2 is dismissed after either launch.
	 */
	@Override
	public void onclick(View view) {
		switch (view.getId()) {
		// 打开手机相册
		case R.id.xiangce1:
			Intent intent1 = new Intent(Intent.ACTION_PICK);
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent1, PICK);
			dialog2.dismiss();
			break;

		// 打开手机拍照
		case R.id.xiangji1:
			// EXTRA_OUTPUT is added only when storage is mounted. Without it, the CAMERA result
			// branch shows the missing-storage toast instead of reading a file.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			if (hasSdcard()) {
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), photoSlot + PHOTO_FILE_NAME)));
			}
			startActivityForResult(intent, CAMERA);
			dialog2.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 压缩图片
	 *
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {

		// Re-encodes the bitmap as JPEG and returns a new bitmap decoded from the final bytes,
		// with the same pixel dimensions. a and b are pixel counts divided by 1024 and are only
		// logged; a 2000 by 1500 image logs 2929.
		int a = image.getWidth() * image.getHeight() / 1024;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Log.d("bitmap:compress", "压缩前:" + a);
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 100;
		// The first pass re-encodes at quality 100 again, then the quality drops by 10 each pass
		// while the output exceeds 500 KB. 0 is the lowest quality tried.
		while (baos.toByteArray().length / 1024 > 500 && options >= 0) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

		int b = image.getWidth() * image.getHeight() / 1024;
		Log.d("bitmap:compress", "压缩后:" + b);
		Log.d("bitmap:compress", "压缩后:" + baos.toByteArray().length / 1024);
		return bitmap;
	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment. Message 10
	 * turns current and total into a truncated percentage, so 51200 of 204800 shows "25%".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				int current = msg.arg1;
				int total = msg.arg2;
				int progress = (int) (((float) current / (float) total) * 100);
				ToastUtil.show(getActivity(), progress + "%");
				break;

			default:
				break;
			}

		}
	};
}
