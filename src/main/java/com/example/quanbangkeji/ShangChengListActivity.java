/*
 * Shows a paged product list for the category id passed in the "fatherid" extra, as either a grid
 * or a list. volley_next posts cateid, sort, pn and ps and appends each returned product to both
 * adapters, so switching between grid and list needs no new request. Callers set pn and sortMode
 * and clear the adapters before calling volley_next. The fields pn, sortMode, isQieHuan and
 * isfirst are shared by the click handlers, the pull listeners and the response callbacks. Every
 * response path sends handler message 100, which restores the chosen view and ends both pull
 * indicators.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter1;
import com.example.adapter.listViewAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.ToastUtil;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即显示商品列表界面
 *
 */
public class ShangChengListActivity extends BaseActivity {
	private ImageView left;
	private ImageView gw;
	private LinearLayout sousuo;
	private TextView zonghe;//综合排序
	private TextView xiaoliang;//销量
	private TextView price;//价格高低
	private ImageView liebiao;//列表与分类切换按钮
	/**
	 * true means the grid is shown and false the list; the handler reads it so that a reload keeps
	 * the view the user picked.
	 */
	private boolean isQieHuan=true;//用户切换列表与分类
	private MyGridView gridView;
	private ListViewForScrollView listView;
	private PullToRefreshView pullToRefreshView;
	/**
	 * Pages are 1-based. A pull up advances pn before the request, and a pull down or a sort
	 * change resets it to 1.
	 */
	private int pn=1;//页数（默认为1）
	/**
	 * Sent unchanged as the page size of every request.
	 */
	private int ps=10;//每页记录数（默认10）
	private int sortMode=0;//排序方式：0-综合排序 1-销量排序 2-价格从高到低 3-价格从低到高
	private listViewAdapter adapter2;
	private GridViewAdapter1 adapter1;
	private CustomProgressDialog dialog;
	/**
	 * Read from the intent extra (0 when absent) and sent as cateid.
	 */
	int fatherid;
	/**
	 * true means the next price click sorts high to low (mode 2); false means low to high (mode
	 * 3).
	 */
	private boolean isfirst=true;//价格排序在高到低与低到高之间切换
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==100) {
				// Needed because the success path forces the grid visible; this puts back the list
				// when the user had switched to it.
				if (isQieHuan) {
					gridView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else {
					gridView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				// Both indicators are closed whichever one was pulled, so the handler need not
				// know which started the request.
				pullToRefreshView.onHeaderRefreshComplete();
				pullToRefreshView.onFooterRefreshComplete();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shang_cheng_list);
		fatherid=getIntent().getIntExtra("fatherid",0);
		Log.d("main", "cateid："+fatherid);
		initView();
		volley_next();
	}
	/**
	 * 网络请求（下一个页面，及请求列表页）
	 */
	private void volley_next() {
		// The values of pn, sortMode, fatherid and ps are read in getParams when Volley builds the
		// request body, not when this request object is created.
		StringRequest request=new StringRequest(Method.POST, "http://www.shop.example/json/product/list.aspx", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				LogUtils.e("response", "商pinliebiao的结果"+response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Items are appended; a pull down and a sort change (Select) clear them first.
					if (jsonObject.optInt("res")==1&&jsonObject.optInt("count")>0) {
						JSONArray array=jsonObject.optJSONArray("elements");
						JSONObject object;
						if (array!=null&&array.length()>0) {
							for (int i = 0; i < array.length(); i++) {
								object = array.optJSONObject(i);
								UserInfo info=new UserInfo();
								info.setIcon(object.optString("zoomimgurl"));
								info.setTitle(object.optString("name"));
								info.setPrice(object.optString("currentprice"));
								info.setId(object.optInt("id"));
								// The same UserInfo goes into both adapters, so grid and list hold
								// identical rows in the same order and a position maps to the same
								// product in either click handler.
								adapter1.addData(info);
								adapter2.addData(info);
							}
							dialog.dismiss();
							adapter1.notifyDataSetChanged();
							adapter2.notifyDataSetChanged();
							gridView.setAdapter(adapter1);
							listView.setAdapter(adapter2);
							// Always forces the grid; handler message 100, sent right after,
							// corrects this according to isQieHuan.
							gridView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}else if (jsonObject.optInt("res")==1&&jsonObject.optInt("count")==0) {
						adapter1.notifyDataSetChanged();
						adapter2.notifyDataSetChanged();
						dialog.dismiss();
						ToastUtil.show(ShangChengListActivity.this, "暂无数据");
					}
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(100);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolls back a page advanced by a footer pull so that the next pull asks for the
				// same page again, never going below 1. For example, pn = 3 fails and becomes 2,
				// and the next footer pull requests 3 again.
				if (pn > 1) {
					pn--;
				}
				dialog.dismiss();
				handler.sendEmptyMessage(100);
				ToastUtil.show(ShangChengListActivity.this, "加载失败，请稍后重试");
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> daHashMap=new HashMap<String, String>();
				daHashMap.put("cateid", fatherid+"");
				daHashMap.put("sort", sortMode+"");
				daHashMap.put("pn", pn+"");
				daHashMap.put("ps", ps+"");
				return daHashMap;
			}
		};
		// The tag lets Select cancel a request still pending under the old sort order.
		request.setTag("next");
		MyApplication.getHttpQueue().add(request);
	}

	private void initView() {
		pullToRefreshView=(PullToRefreshView) findViewById(R.id.pull_shangping_list);
		dialog=new CustomProgressDialog(this, "正在加载中...", R.anim.frame, R.style.CustomProgressDialog);
		// Shown here and dismissed on every response path of volley_next.
		dialog.show();
		left=(ImageView) findViewById(R.id.Left_fanhui1);
		gw=(ImageView) findViewById(R.id.gw1);
		sousuo=(LinearLayout) findViewById(R.id.center_search1);
		zonghe=(TextView) findViewById(R.id.gw_zonghe);
		xiaoliang=(TextView) findViewById(R.id.gw_xiaoliang);
		price=(TextView) findViewById(R.id.gw_price);
		liebiao=(ImageView) findViewById(R.id.gw_liebiao);
		zonghe.setOnClickListener(this);
		xiaoliang.setOnClickListener(this);
		price.setOnClickListener(this);
		liebiao.setOnClickListener(this);
		left.setOnClickListener(this);
		gw.setOnClickListener(this);
		sousuo.setOnClickListener(this);
		listView=(ListViewForScrollView) findViewById(R.id.sp_listview_01);
		gridView=(MyGridView) findViewById(R.id.sp_gridview_01);
		adapter1=new GridViewAdapter1(this);
		adapter2=new listViewAdapter(this);
		listView.setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps on an empty list are ignored; otherwise the tapped product's id is passed
				// to the details screen as the "id" extra.
				if (adapter2==null||adapter2.getCount()<=0) {
					return;
				}
				startActivity(new Intent(ShangChengListActivity.this, ShangPinDetailsActivity.class).putExtra("id", adapter2.getItem(position).getId()));
			}
			
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter1==null||adapter1.getCount()<=0) {
					return;
				}
				startActivity(new Intent(ShangChengListActivity.this, ShangPinDetailsActivity.class).putExtra("id", adapter1.getItem(position).getId()));
			}
			
		});
		// The header pull reloads the first page in place of the rows shown. The footer pull
		// requests the next page, and its results are appended.
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				adapter1.clear();
				adapter2.clear();
				pn=1;
				volley_next();
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				pn=pn+1;
				volley_next();
			}
		});
		pullToRefreshView.setFooter(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Resets all three sort labels to the default colour on every click, including back, cart
		// and search; Select then recolours only the chosen label.
		resback();
		ObjectAnimator objectAnimator=null;
		switch (v.getId()) {
		case R.id.Left_fanhui1:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(200);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					finish();
				};
			});
			objectAnimator.start();		
			break;
		case R.id.gw1:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(200);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(ShangChengListActivity.this, GwActivity.class));
				};
			});
			objectAnimator.start();		
			break;
		case R.id.center_search1:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(200);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					startActivity(new Intent(ShangChengListActivity.this, SearchActivity.class));
				};
			});
			objectAnimator.start();		
			break;
		case R.id.gw_zonghe:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			// Sort buttons fade for 100 ms, and the new sort is applied only when the animation
			// ends.
			objectAnimator.setDuration(100);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) { 
					super.onAnimationEnd(animation);
					Select(0);
				};
			});
			objectAnimator.start();		
			break;
		case R.id.gw_xiaoliang:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(100);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(1);
				};
			});
			objectAnimator.start();		
			break;
		case R.id.gw_price:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(100);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					Select(2);
				};
			});
			objectAnimator.start();		
			break;
		case R.id.gw_liebiao:
			objectAnimator=ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
			objectAnimator.setDuration(200);
			objectAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Only toggles visibility and the icon; no request is made because both
					// adapters already hold the same rows.
					if (isQieHuan) {
						liebiao.setImageResource(R.drawable.fenlei);
						gridView.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						isQieHuan=false;
					}else {
						liebiao.setImageResource(R.drawable.fenlei1);
						gridView.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						isQieHuan=true;
					}
				};
			});
			objectAnimator.start();		
			break;
		default:
			break;
		}
	}

	/**
	 * 点击选择排序模式之后
	 */
	private void Select(int i) {//0综合排序 1销量排序2价格排序
			// Cancelling first stops a page in the old order from being appended after the
			// adapters are cleared. Each case then clears both adapters, leaves pn at 1 and
			// requests the first page in the new order.
			MyApplication.getHttpQueue().cancelAll("next");
			switch (i) {
			case 0:
				adapter1.clear();
				adapter2.clear();
				sortMode=0;
				pn=0;
				pn++;
				volley_next();
				zonghe.setTextColor(getResources().getColor(R.color.title_bar_back));
				break;
			case 1:
				adapter1.clear();
				adapter2.clear();
				pn=0;
				pn++;
				sortMode=1;
				volley_next();
				xiaoliang.setTextColor(getResources().getColor(R.color.title_bar_back));
				break;
			case 2:
				adapter1.clear();
				adapter2.clear();
				pn=0;
				pn++;
				Drawable drawable;
				// The price button alternates modes: first click 2 (high to low), second 3, third
				// 2 again. Picking another sort in between does not reset isfirst, so the
				// alternation continues from where it stopped.
				if (isfirst) {
					drawable=getResources().getDrawable(R.drawable.gaodi);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					price.setCompoundDrawables(null, null,drawable, null); 
					sortMode=2;
					isfirst=false;
				}else {
					drawable=getResources().getDrawable(R.drawable.digao);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					price.setCompoundDrawables(null, null,drawable, null); 
					sortMode=3;
					isfirst=true;
				}
				volley_next();
				price.setTextColor(getResources().getColor(R.color.title_bar_back));
				break;
			default:
				break;
			}				
	}
	private void resback() {
		// Default colour for all three sort labels; called before every click so only the label
		// Select colours stays highlighted.
		zonghe.setTextColor(getResources().getColor(R.color.text_person_center));
		xiaoliang.setTextColor(getResources().getColor(R.color.text_person_center));
		price.setTextColor(getResources().getColor(R.color.text_person_center));
	}
}
