/*
 * Backs a shopping-cart ListView of UserInfo rows. getView binds each row's title with attributes,
 * price, quantity, image and checkbox, and wires buttons that toggle selection, delete the item,
 * or step its quantity up or down. Deletes and quantity changes are posted through the shared
 * Volley queue, while checkbox and quantity taps also change the UserInfo in place. After these
 * changes the context is cast to GwActivity to recompute totals, so the adapter must be built with
 * a GwActivity context. The public Flag picks between rows with checkbox and delete icon shown and
 * rows with both hidden, each with its own slide animation.
 */
package com.example.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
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
import com.example.base.MyBaseAdapter;
import com.example.info.UserInfo;
import com.example.quanbangkeji.GwActivity;
import com.example.quanbangkeji.R;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GwAdapter extends MyBaseAdapter<UserInfo> {
	/**
	 * Read on each getView. False shows the checkbox and delete icon and uses animation2; true
	 * hides them and uses animation1. A change only affects rows bound afterwards.
	 */
	public boolean Flag = false;
	/**
	 * Used by the plus and minus handlers to find the on-screen row for a tapped position.
	 */
	private ListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = MyApplication.defaultOptions();
	/**
	 * Per-position switch for animation2 when Flag is false. A missing or true entry plays it, and
	 * getView then stores false, so each position animates once.
	 */
	private Map<Integer, Boolean> daMap;
	/**
	 * The same switch for animation1 when Flag is true. getView stores !Flag, which is false in
	 * that branch.
	 */
	private Map<Integer, Boolean> daMap1;
	private Animation animation1;
	private Animation animation2;
	/**
	 * Lets the delete callback search and edit this adapter's list.
	 */
	private GwAdapter adapter;

	public GwAdapter(Context context, ListView listView) {
		super(context);
		this.listView = listView;
		adapter = this;
		daMap = new HashMap<Integer, Boolean>();
		daMap1 = new HashMap<Integer, Boolean>();
		animation2= AnimationUtils.loadAnimation(context,R.anim.slide_right);
		animation1= AnimationUtils.loadAnimation(context,com.hyphenate.easeui.R.anim.slide_in_from_left);
		int i;
		// Seeds both maps with Flag for each item counted at construction. Positions added later
		// have no entry, which getView treats like true.
		for (i = 0; i < adapter.getCount(); i++) {
			daMap.put(i, Flag);
		}
		for (i = 0; i < adapter.getCount(); i++) {
			daMap1.put(i, Flag);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only for a fresh row; recycled rows reuse the holder stored in the
		// view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.gw_bean_layout, null);

			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.gw_bean_title);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.gw_cb_bean);
			viewHolder.price = (TextView) convertView.findViewById(R.id.gw_bean_price);
			viewHolder.text_count = (TextView) convertView.findViewById(R.id.gw_bean_count);
			viewHolder.text_count1 = (TextView) convertView
					.findViewById(R.id.gw_bean_count1);
			viewHolder.jia = (TextView) convertView.findViewById(R.id.jia);
			viewHolder.jian = (TextView) convertView.findViewById(R.id.jian);
			viewHolder.del = (ImageView) convertView.findViewById(R.id.gw_del);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.gw_bean_img);
			// Position tags let the plus and minus handlers tell which row was tapped. They are
			// rewritten on recycle because a reused view may now show another position.
			viewHolder.text_count.setTag(position);
			viewHolder.jia.setTag(position);
			viewHolder.jian.setTag(position);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.text_count.setTag(position);
			viewHolder.jia.setTag(position);
			viewHolder.jian.setTag(position);
			viewHolder.cb.setTag(viewHolder);
		}
		final UserInfo info = getItem(position);
		// Joins every attribute with no separator. For example, title "Tee" with attributes "Red"
		// and "L" gives "Tee(RedL)", and an empty or missing list gives "Tee()".
		StringBuffer ss=new StringBuffer(); 
		if(info!=null){
			if(info.getDaAttrList()!=null&&info.getDaAttrList().size()>0){
				for(int i=0;i<info.getDaAttrList().size();i++){
					ss.append(info.getDaAttrList().get(i).getAttr());
				}
			}
		}
		viewHolder.name.setText(info.getTitle()+"("+ss.toString()+")");
		viewHolder.price.setText(String.format("￥ %s", info.getPrice()));

		viewHolder.text_count1.setText(String.format("X %s", info.getCount1()));
		// The editable count shows the bare number, while text_count1 shows "X n"; both come from
		// the count1 string.
		viewHolder.text_count.setText(info.getCount1());
		imageLoader.displayImage(info.getIcon(), viewHolder.icon, options);
		// Set from the model on every bind, since a recycled checkbox still holds the previous
		// row's state.
		viewHolder.cb.setChecked(info.isCheck());
		if (!Flag) {
			// First bind in this mode (no entry yet) plays the slide, then stores false so later
			// binds of the same position skip it.
			if (daMap.get(position) == null || daMap.get(position)) {
				convertView.startAnimation(animation2);
				daMap.put(position, Flag);
			}

			viewHolder.cb.setVisibility(View.VISIBLE);
			viewHolder.del.setVisibility(View.VISIBLE);
		} else {
			if (daMap1.get(position) == null || daMap1.get(position)) {
				convertView.startAnimation(animation1);
				daMap1.put(position, !Flag);
			}
			viewHolder.cb.setVisibility(View.GONE);
			viewHolder.del.setVisibility(View.GONE);
		}

		// Flips isCheck on the captured item, then has the activity update its selection list and
		// total for this position.
		viewHolder.cb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (info.isCheck) {
					info.isCheck = false;
					((GwActivity) context).FanXuanList(position);
					((GwActivity) context).GetAllPrice();
				} else {
					info.isCheck = true;
					((GwActivity) context).FanXuanList(position);
					((GwActivity) context).GetAllPrice();
				}
			}
		});
		viewHolder.del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// memberid is read when the tap happens and captured for getParams.
				final String memberid=UserManager.getInstance().getAccountId(context);
				StringRequest request = new StringRequest(Request.Method.POST,"http://shop.example/json/shoppingcar/delete.aspx",
						new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("response", "删除购物车列表结果"+response);
						try {
							JSONObject jsonObject=new JSONObject(response);
							int res=jsonObject.optInt("res");
							if(res==1){
								// Searches by reference instead of using the captured position,
								// because earlier deletions may have shifted the item's index. If
								// the item is gone, cur stays -1 and the list is untouched, but
								// the success toast still shows.
								int cur = -1;
								for (int i = 0; i < adapter.getCount(); i++) {
									if (adapter.getItem(i) == info) {
										cur = i;
										break;
									}
								}
								if (cur >= 0) {
									// The item is removed locally only after the server answers
									// with res 1; any other code shows the server's msg.
									adapter.delData(cur);
									adapter.notifyDataSetChanged();
									((GwActivity) context).GetAllPrice();
									((GwActivity) context).FanXuanList(cur);
									((GwActivity) context).cheDi();
								}
								ToastUtil.show(context, "删除成功");
							}else{
								ToastUtil.show(context, jsonObject.optString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(context, "删除失败");
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure shows a long, centered toast built from the
						// shibai_layout view.
						Toast toast = new Toast(context);
						toast.setDuration(Toast.LENGTH_LONG);
						View view = LayoutInflater.from(context).inflate(R.layout.shibai_layout, null);
						toast.setView(view);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}){
					@Override
					protected Map<String, String> getParams() throws AuthFailureError {
						Map<String, String> daHashMap=new HashMap<String, String>();
						daHashMap.put("memberid", memberid);
						// Volley calls getParams to build the form-encoded POST body; the id is
						// sent as decimal text.
						daHashMap.put("id", info.getId()+"");
						return daHashMap;
					}
				};
				// The tag groups these requests so the queue can cancel them together.
				request.setTag("gwc1");
				MyApplication.getHttpQueue().add(request);

			}
		});
		viewHolder.jia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Maps the adapter position to a child index. With first visible 5 and pos 7,
				// getChildAt gets 2. If the row has scrolled off, view is null and the tap does
				// nothing.
				int pos = (Integer) v.getTag();
				View view = listView.getChildAt(pos
						- listView.getFirstVisiblePosition());
				if (view != null) {
					TextView textView1 = (TextView) view
							.findViewById(R.id.gw_bean_count);
					TextView textView2 = (TextView) view
							.findViewById(R.id.gw_bean_count1);

					LogUtils.e("ss",
							"textview2"
									+ (pos - listView
											.getFirstVisiblePosition()));
					// count1 must be decimal integer text or parseInt throws. For example, "3"
					// becomes 4, shown as "4" and "X 4".
					int a = Integer.parseInt(info.getCount1());
					++a;
					// The row's TextViews are edited directly, with no notifyDataSetChanged, so
					// only this row changes.
					if (textView1 != null) {
						textView1.setText("" + a);
					}
					if (textView2 != null) {
						textView2.setText("X " + a);
					}
					// The model is updated as soon as the request is queued, not on the reply, so
					// the local count keeps the new value even if the server call fails.
					volley_gengxin(info.getId(),a);
					info.setCount1("" + a);
					((GwActivity) context).GetAllPrice();
				}

			}
		});
		viewHolder.jian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				int pos = (Integer) v.getTag();
				View view = listView.getChildAt(pos
						- listView.getFirstVisiblePosition());
				if (view != null) {
					TextView textView1 = (TextView) view
							.findViewById(R.id.gw_bean_count);
					TextView textView2 = (TextView) view
							.findViewById(R.id.gw_bean_count1);

					int a = Integer.parseInt(info.getCount1());
					// Keeps the quantity at least 1. At 1 the tap changes nothing and sends no
					// request.
					if (a > 1) {
						--a;
						if (textView1 != null) {
							textView1.setText("" + a);
						}
						if (textView2 != null) {
							textView2.setText("X " + a);
						}
						volley_gengxin(info.getId(),a);
						info.setCount1("" + a);
						((GwActivity) context).GetAllPrice();
					}
				}

			}
		});
		return convertView;
	}

	//更新数量信息
	protected void volley_gengxin(final int id,final int buycount) {
		// Posts memberid, the item id and the new buycount. Either result code shows the server's
		// msg toast, a malformed reply is only logged, and a network error shows the centered
		// failure toast.
		final String memberid=UserManager.getInstance().getAccountId(context);
		StringRequest request = new StringRequest(Request.Method.POST,"http://shop.example/json/shoppingcar/update.aspx",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "更新购物车列表结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					int res=jsonObject.optInt("res");
					if(res==1){
						ToastUtil.show(context, jsonObject.optString("msg"));
					}else{
						ToastUtil.show(context, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast toast = new Toast(context);
				toast.setDuration(Toast.LENGTH_LONG);
				View view = LayoutInflater.from(context).inflate(R.layout.shibai_layout, null);
				toast.setView(view);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> daHashMap=new HashMap<String, String>();
				daHashMap.put("memberid", memberid);
				daHashMap.put("id", id+"");
				daHashMap.put("buycount", buycount+"");
				return daHashMap;
			}
		};
		// A separate tag from delete requests, so the two kinds can be cancelled apart.
		request.setTag("gwc2");
		MyApplication.getHttpQueue().add(request);
	}

	/**
	 * Caches a row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView name;
		private TextView text_count;
		private TextView text_count1;
		private TextView jia, jian;
		private TextView price;
		public CheckBox cb;
		private ImageView icon;
		private ImageView del;
	}
}
