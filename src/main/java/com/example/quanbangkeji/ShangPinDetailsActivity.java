/*
 * Shows one product's page, with the product id taken from the launching intent. initView first
 * shows a loading dialog and wires up the views. Then two POST requests go on the shared Volley
 * queue: one for the product detail and one for the first page of comments. The detail response
 * fills the texts, the image carousel, the description images, the parameter text and the stock
 * list. It is stored in jsonObject, which select(1), showPopwindow and initdata read later, so
 * showPopwindow does nothing until that response has parsed. The cart and buy buttons open a
 * bottom dialog for choosing specs and a count; its confirm button adds to the cart or opens the
 * order screen, depending on type.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.PingLunAdapter;
import com.example.adapter.PopAdapter1;
import com.example.adapter.listViewItemAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.FristEvent;
import com.example.info.SpecInfo;
import com.example.info.StockInfo;
import com.example.info.UserInfo;
import com.example.lunbo.ADInfo;
import com.example.lunbo.CycleViewPager;
import com.example.lunbo.Value;
import com.example.lunbo.ViewFactory;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyDialog3;
import com.example.view.ObservableScrollView;
import com.example.view.ScrollViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the scroll listener of the observable scroll view, so onScrollChanged receives its
 * scroll offsets. The onClick override handles every view that initView registers with this.
 */
public class ShangPinDetailsActivity extends BaseActivity implements ScrollViewListener {
    private FrameLayout frameLayout;
    /**
     * Holds the description-image list inflated by select(0); a new instance replaces it on each
     * call.
     */
    private ListViewForScrollView listView;
    private ListViewForScrollView listViewForScrollView;
    private listViewItemAdapter adapter2;
    private TextView text_canshu, text_icon_details, text_canshu1, text_icon_details1;
    /**
     * Carousel image URLs in infos order, rebuilt from infos when the detail response has images;
     * stays null if there are none.
     */
    private ArrayList<String> daStrings;
    private TextView text_gengduo;
    private CustomProgressDialog dialog;
    /**
     * Description image entries, one per "image" item of the detail "des" array, kept
     * index-aligned with daStrings1.
     */
    private List<UserInfo> daInfos = new ArrayList<UserInfo>();
    UserInfo info;
    private PingLunAdapter adapter;
    /**
     * Comment page number sent as "pn": it starts at 1, rises by one per "more" click and falls
     * back by one when that request fails.
     */
    private int pn = 1;
    /**
     * Comment page size sent as "ps".
     */
    private int ps = 5;
    /**
     * Stays true until the first comment response parses, so the no-data text is only set for an
     * empty first page.
     */
    private boolean isFirst = true;
    private TextView text_name, text_price, text_yuanprice, text_kucun, text_pingjia_count, text_xiaoliang;
    private CycleViewPager cycleViewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private TitleBar titleBar;
    private TextView gwc, goumai, text;
    private LinearLayout mBuyLayout, mTopBuyLayout;
    private ObservableScrollView mscrollview;
    private String iconurl;
    int id;
    private String value;
    /**
     * Opens the photo viewer on the tapped carousel image, passing all carousel URLs and a start
     * index.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            // Taps are ignored unless the pager is in cycle mode, which initialize switches on.
            if (cycleViewPager.isCycle()) {

                Intent intent = new Intent(ShangPinDetailsActivity.this, PhotoActivity.class);
                // Subtracts one so the index lines up with infos and daStrings, because the views
                // given to the pager start with an extra copy of the last image.
                intent.putExtra("pos", postion - 1);
                // The count comes from infos; daStrings is built from infos, so the two have the
                // same length.
                intent.putExtra("count", infos.size());
                intent.putStringArrayListExtra("url", daStrings);
                intent.putExtra("type", 1);
                startActivity(intent);

            }
        }


    };
    private Context context;
    /**
     * Dialog created by the most recent showPopwindow call; a successful cart add dismisses it.
     */
    private MyDialog3 dialog3;
    /**
     * Rebound to the newly created dialog's views on every showPopwindow call, and read later by
     * mafan, volley_gwc and the confirm handler.
     */
    private TextView pp_text_price, pp_text_count, pp_text_kucun;
    private ListViewForScrollView listView1;
    private PopAdapter1 adapter1;
    private LinearLayout linear_tankuang;
    private List<ADInfo> infos = new ArrayList<ADInfo>();
    /**
     * Quantity shown in the dialog's count text. It starts at 1 and is never reset, so reopening
     * the dialog shows the last chosen count.
     */
    int h = 1;
    /**
     * Stock entry id sent with a cart add or an order. It stays 0 until mafan finds a stock entry
     * whose specs match the selection.
     */
    private int stockid;
    private ProgressBar small_bar;
    /**
     * Description image URLs, index-aligned with daInfos, so a list position picks the same image
     * in both.
     */
    private ArrayList<String> daStrings1 = new ArrayList<String>();
    /**
     * Spec values of the last stock entry that had specs; mafan uses its size as the number of
     * spec values per entry.
     */
    private List<Value> daValues;
    /**
     * Confirm action for the dialog: 1 adds to the cart, 2 goes to the order screen, and 0 (the
     * start value) does neither.
     */
    private int type = 0;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pin_details);
        Intent intent = getIntent();
        // Falls back to 0 when the intent carries no "id" extra; this id is sent with every
        // request.
        id = intent.getIntExtra("id", 0);
        context = this;

        // Must run before the requests, because their callbacks use the views and the loading
        // dialog created here.
        initView();
        // The two requests run at the same time, and their responses may arrive in either order.
        volley_details();
        volley_pinglun();
    }

    /**
     * Requests page pn of the comments and appends its items to the comment adapter, so pages
     * build up in the list.
     */
    private void volley_pinglun() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.shop.example/json/comment/list.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        LogUtils.e("response", "商pinglunliebiao的结果" + arg0);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(arg0);
                            // Only a "res" of 1 is treated as success; any other value skips
                            // parsing but still restores the "more" text below.
                            if (jsonObject.optInt("res") == 1) {
                                if (jsonObject.optInt("count") > 0) {


                                    JSONArray jsonArray = jsonObject.optJSONArray("elements");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                            UserInfo info = new UserInfo();
                                            info.setTitle(jsonObject1.optString("nickname"));
                                            info.setContent(jsonObject1.optString("contents"));
                                            info.setTime(jsonObject1.optString("date"));
                                            // An empty score becomes "0"; for example,
                                            // {"score":""} gives a count of "0".
                                            info.setCount(jsonObject1.optString("score").isEmpty() ? "0" : jsonObject1.optString("score"));
                                            // addData appends, so page 2 shows up under page 1
                                            // rather than replacing it.
                                            adapter.addData(info);
                                        }
                                        adapter.notifyDataSetChanged();//刷新数据
                                        // Sets the adapter again after every page; the adapter
                                        // instance is the same one created in initView.
                                        listViewForScrollView.setAdapter(adapter);
                                    }
                                } else if (jsonObject.optInt("count") == 0) {
                                    // 第一次请求就没有数据
                                    if (isFirst) {
                                        text_gengduo.setText("暂无数据");
                                    }
                                }
                            }
                            // Runs for every response that parses, successful or not, undoing the
                            // progress-bar swap made by the "more" click.
                            small_bar.setVisibility(View.GONE);
                            text_gengduo.setVisibility(View.VISIBLE);
                            isFirst = false;
                        } catch (JSONException e) {

                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // Undoes the increment from the "more" click, so the next click asks for
                        // the same page again. For example, a failed pn=3 becomes 2, and the next
                        // click retries 3. The value never goes below 1.
                        if (pn > 1) {
                            pn--;
                        }
                        small_bar.setVisibility(View.GONE);
                        text_gengduo.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                // Sent as form fields; the numbers go out as decimal strings.
                map.put("productid", id + "");
                map.put("pn", pn + "");
                map.put("ps", ps + "");
                return map;
            }

        };
        stringRequest.setTag("next2");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * Last parsed detail response; it stays null until one parses.
     */
    JSONObject jsonObject;

    private void volley_details() {
        // The account id goes out with the detail request; the response's "iscollect" flag sets
        // the favourite icon in initTitle.
        final String memberid = UserManager.getInstance().getAccountId(
                ShangPinDetailsActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.shop.example/json/product/detail.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        LogUtils.e("response", "商pindetails的结果" + arg0);
                        try {
                            jsonObject = new JSONObject(arg0);
                            if (jsonObject.optInt("res") == 1) {
                                text_name.setText(jsonObject.optString("name"));
                                text_price.setText(String.format("￥%s", jsonObject.optString("currentprice")));
                                text_yuanprice.setText(String.format("￥%s", jsonObject.optString("price")));
                                text_xiaoliang.setText(String.format("销量：%s", jsonObject.optString("volume")));
                                text_kucun.setText(String.format("库存：%s", jsonObject.optString("stock")));
                                text_pingjia_count.setText(String.format("商品评论(%s)", jsonObject.optString("commentcount")));
                                // Read before initTitle runs at the end of this callback, so the
                                // title bar icon reflects it.
                                iscollect = jsonObject.optBoolean("iscollect");
                                //初始化轮播图片
                                JSONArray jsonArray = jsonObject.optJSONArray("imglist");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                        ADInfo info = new ADInfo();
                                        info.setUrl(jsonObject1.optString("iconimgurl"));
                                        // Overwritten on each pass, so it ends as the last image
                                        // URL; it is passed as the icon to the order screen.
                                        iconurl = jsonObject1.optString("iconimgurl");
                                        infos.add(info);
                                    }
                                    // Called only when at least one image exists, because
                                    // initialize reads the first and last entries of infos.
                                    initialize();
                                    daStrings = new ArrayList<>();
                                    for (int i = 0; i < infos.size(); i++) {
                                        daStrings.add(infos.get(i).getUrl());
                                    }
                                }
                                // This adapter is only a placeholder; select(0) replaces it with a
                                // new one.
                                if (adapter2 == null) {
                                    adapter2 = new listViewItemAdapter(ShangPinDetailsActivity.this);
                                }
                                JSONArray jsonArray1 = jsonObject.optJSONArray("des");
                                if (jsonArray1 != null && jsonArray1.length() > 0) {
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray1.optJSONObject(i);
                                        info = new UserInfo();
                                        // Only items whose type is "image" are kept; other types
                                        // are skipped, so daInfos and daStrings1 may be shorter
                                        // than the array.
                                        if (jsonObject1.optString("type").equals("image")) {
                                            info.setIcon(jsonObject1.optString("value"));
                                            info.setTitle("");
                                            daStrings1.add(jsonObject1.optString("value"));
                                            daInfos.add(info);
                                        }

                                    }
                                    // Shows the description tab only when "des" has entries;
                                    // otherwise the frame stays empty until a tab is clicked.
                                    select(0);//动态加载
                                }
                                JSONArray jsonArray2 = jsonObject.optJSONArray("attr");
                                if (jsonArray2 != null && jsonArray2.length() > 0) {
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray2.optJSONObject(i);
                                        // Joins name and value for each attribute, with newlines
                                        // between attributes. For example,
                                        // [{name:"A:",value:"1"},{name:"B:",value:"2"}] gives
                                        // "A:1\nB:2". With no attributes, value stays null.
                                        value = (i == 0 ? "" : value + "\n") + jsonObject1.optString("name") + jsonObject1.optString("value");
                                    }
                                }
                                JSONArray jsonArray3 = jsonObject.optJSONArray("stocklist");
                                if (jsonArray3 != null && jsonArray3.length() > 0) {
                                    for (int i = 0; i < jsonArray3.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray3.optJSONObject(i);
                                        StockInfo daStockInfo = new StockInfo();//属性模型
                                        daStockInfo.setStockid(jsonObject1.optInt("stockid"));
                                        daStockInfo.setStock(jsonObject1.optInt("stock"));
                                        daStockInfo.setPrice(jsonObject1.optString("price"));
                                        // Stock entries without a "spec" array are never added to
                                        // daStockInfos, so mafan cannot match them.
                                        JSONArray jsonArray4 = jsonObject1.optJSONArray("spec");
                                        if (jsonArray4 != null && jsonArray4.length() > 0) {
                                            // A fresh list for each stock entry; daValues keeps
                                            // pointing at the last one built.
                                            daValues = new ArrayList<>();
                                            for (int j = 0; j < jsonArray4.length(); j++) {
                                                JSONObject object = jsonArray4.optJSONObject(j);
                                                Value daValue = new Value();
                                                daValue.setAttr(object.optString("value"));
                                                daValues.add(daValue);
                                                // Hands the same list reference to the entry on each
                                                // inner pass, so the entry ends up holding all of
                                                // its spec values.
                                                daStockInfo.setDaValues(daValues);
                                            }
                                            daStockInfos.add(daStockInfo);
                                        }
                                    }
                                    LogUtils.e("ss", daStockInfos.toString());
                                }
                                // Dismissing and building the title bar happen on every path
                                // (success, a "res" other than 1, a parse failure, a network
                                // error), so the loading dialog always closes once.
                                dialog.dismiss();
                                initTitle();


                            } else {
                                dialog.dismiss();
                                initTitle();
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            initTitle();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        dialog.dismiss();
                        initTitle();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id + "");
                map.put("memberid", memberid + "");
                return map;
            }

        };
        stringRequest.setTag("next1");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    private void initView() {
        // Registers the scroll listener before the layout listener below can call onScrollChanged.
        mscrollview = (ObservableScrollView) findViewById(R.id.observablescrollview);
        mscrollview.setScrollViewListener(this);
        mscrollview.smoothScrollTo(0, 0);
        // The loading dialog shown here is dismissed only by the detail request's callbacks.
        dialog = new CustomProgressDialog(this, "正在加载中...", R.anim.frame,
                R.style.CustomProgressDialog);
        dialog.show();

        mBuyLayout = (LinearLayout) findViewById(R.id.xuanfu);
        mTopBuyLayout = (LinearLayout) findViewById(R.id.xuanfu_top);
        // Calls onScrollChanged again after each layout pass, because a new layout would otherwise
        // put the top bar back at its layout position.
        findViewById(R.id.parent_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(mscrollview.getScrollY());
                    }
                });

         // The carousel is a fragment found by id, not a view; initialize fills it once images
         // arrive.
         cycleViewPager = (CycleViewPager) getSupportFragmentManager()
                .findFragmentById(R.id.sp_details);
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.sp_details_listview);
        adapter = new PingLunAdapter(ShangPinDetailsActivity.this);
        frameLayout = (FrameLayout) findViewById(R.id.sp_frame_viewpager);
        text_canshu = (TextView) findViewById(R.id.sp_text_canshu);
        text_icon_details = (TextView) findViewById(R.id.sp_text_icon_details);
        text_canshu1 = (TextView) findViewById(R.id.sp_text_canshu1);
        text_icon_details1 = (TextView) findViewById(R.id.sp_text_icon_details1);
        text_gengduo = (TextView) findViewById(R.id.chanpin_details_pingjia_chakan);
        small_bar = (ProgressBar) findViewById(R.id.small_prog);
        // Hidden until a "more" click swaps it with the "more" text.
        small_bar.setVisibility(View.GONE);
        // Each of these views is routed to this activity's onClick, which switches on the view id.
        text_gengduo.setOnClickListener(this);
        text_canshu1.setOnClickListener(this);
        text_icon_details1.setOnClickListener(this);
        text_canshu.setOnClickListener(this);
        text_icon_details.setOnClickListener(this);
        gwc = (TextView) findViewById(R.id.sp_at_gwc);
        goumai = (TextView) findViewById(R.id.sp_at_goumai);
        gwc.setOnClickListener(this);
        goumai.setOnClickListener(this);
        text_name = (TextView) findViewById(R.id.chanpin_details_name);
        text_price = (TextView) findViewById(R.id.chanpin_details_price);
        text_yuanprice = (TextView) findViewById(R.id.chanpin_details_yuanprice);
        // Draws the original price with a strike-through line; the anti-alias call only smooths
        // it.
        text_yuanprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text_yuanprice.getPaint().setAntiAlias(true);
        text_kucun = (TextView) findViewById(R.id.chanpin_details_kucun);
        text_pingjia_count = (TextView) findViewById(R.id.chanpin_details_pingjia_count);
        text_xiaoliang = (TextView) findViewById(R.id.chanpin_details_xiaoliang);
        linear_tankuang = (LinearLayout) findViewById(R.id.linear_tankuang);
        linear_tankuang.setOnClickListener(this);


    }

    /**
     * Resets all four tab labels to the default colour. onClick calls it before every click, and
     * select then recolours the chosen pair.
     */
    private void resback() {
        text_canshu.setTextColor(getResources().getColor(R.color.text_person_center));
        text_icon_details.setTextColor(getResources().getColor(R.color.text_person_center));
        text_canshu1.setTextColor(getResources().getColor(R.color.text_person_center));
        text_icon_details1.setTextColor(getResources().getColor(R.color.text_person_center));
    }

    /**
     * Favourite state from the detail response; false until that response sets it.
     */
    boolean iscollect = false;

    private void initTitle() {//返回键的顶部标题栏
        // Built only after the detail request ends, so the favourite icon matches iscollect.
        titleBar = (TitleBar) findViewById(R.id.titlebar2);
        text = (TextView) titleBar.findViewById(R.id.right_titltbar);
        final ImageView imageView = (ImageView) titleBar.findViewById(R.id.right_titlebar2);
        titleBar.initTitleBar(R.drawable.fanhui2,
                "商品详情", "", R.drawable.xiaoxing,
                new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.Left_titlebar:
                                // Fades the back button from 0.3 to full opacity over 200 and
                                // closes the screen only when the fade ends. The other click
                                // handlers use the same pattern.
                                ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                                animator1.setDuration(200);
                                animator1.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finish();
                                    }
                                });
                                animator1.start();

                                break;
                            case R.id.right_titlebar2:
                                ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                                animator11.setDuration(200);
                                animator11.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Starts the favourite request after the fade, passing the
                                        // icon so a success can switch its image.
                                        volley_shoucang(imageView);
                                    }
                                });
                                animator11.start();
                                break;
                            default:
                                break;
                        }

                    }
                });
        // Chooses the filled or outline favourite image from the flag the detail response read.
        if (iscollect) {
            imageView.setImageResource(R.drawable.sc1);
        } else {
            imageView.setImageResource(R.drawable.xiaoxing);
        }

    }


    /**
     * Adds this product to the current account's favourites. On success it shows a toast and
     * switches the icon to the filled image; otherwise it shows the server's "msg". Network errors
     * are ignored.
     */
    private void volley_shoucang(final ImageView imageView) {
        final String memberid = UserManager.getInstance().getAccountId(
                ShangPinDetailsActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.shop.example/json/collection/add.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        LogUtils.e("response", "商品收藏的结果" + arg0);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            if (jsonObject.optInt("res") == 1) {
                                ToastUtil.show(ShangPinDetailsActivity.this, "收藏成功");
                                imageView.setImageResource(R.drawable.sc1);

                            } else {
                                ToastUtil.show(ShangPinDetailsActivity.this, jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("productid", id + "");
                map.put("memberid", memberid + "");
                return map;
            }

        };
        stringRequest.setTag("next3");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Runs for every click, including the cart, buy and dialog ones, so all tab colours reset
        // even when no tab is picked.
        resback();
        switch (v.getId()) {
            // Each tab exists twice (the in-content bar and its floating copy at the top), and
            // both copies lead to the same select call.
            case R.id.sp_text_canshu://参数
                ObjectAnimator animator = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator.setDuration(200);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        select(1);
                    }
                });
                animator.start();
                break;
            case R.id.sp_text_icon_details://详情
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator1.setDuration(200);
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        select(0);
                    }
                });
                animator1.start();

                break;
            case R.id.sp_text_canshu1://参数
                ObjectAnimator animator8 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator8.setDuration(200);
                animator8.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        select(1);
                    }
                });
                animator8.start();
                break;
            case R.id.sp_text_icon_details1://详情
                ObjectAnimator animator9 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator9.setDuration(200);
                animator9.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        select(0);
                    }
                });
                animator9.start();

                break;
            case R.id.chanpin_details_pingjia_chakan://查看更多

                ObjectAnimator animator91 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator91.setDuration(200);
                animator91.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        small_bar.setVisibility(View.VISIBLE);
                        text_gengduo.setVisibility(View.GONE);
                        // Advances to the next page before the request; the request's error
                        // handler rolls this back.
                        pn++;
                        volley_pinglun();
                    }
                });
                animator91.start();
                break;
            case R.id.sp_at_gwc://购物车

                ObjectAnimator animator11 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator11.setDuration(200);
                animator11.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // type is set right after the dialog opens, before the user can press
                        // confirm, so the confirm handler sees the right action.
                        showPopwindow();
                        type = 1;
                    }
                });
                animator11.start();


                break;
            case R.id.sp_at_goumai://购买
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator2.setDuration(200);
                animator2.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showPopwindow();
                        // The order path: confirm checks the stock and then opens the order
                        // screen.
                        type = 2;

                    }
                });
                animator2.start();

                break;
            case R.id.linear_tankuang://弹框

                ObjectAnimator animator0 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator0.setDuration(200);
                animator0.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showPopwindow();
                        // Clicking the spec selector row behaves like the cart button.
                        type = 1;
                    }
                });
                animator0.start();

                break;
            default:
                break;

        }
    }

    /**
     * Replaces the content of the frame with one of two panels: 1 is the parameter panel, 0 is the
     * description-image list. Other values do nothing. The chosen tab pair is coloured afterwards.
     */
    private void select(int abc) {
        switch (abc) {
            case 1:
                if (frameLayout != null)
                    frameLayout.removeAllViews();
                View view2 = LayoutInflater.from(this).inflate(R.layout.sp_bean_layout,
                        null);
                TextView title = (TextView) view2.findViewById(R.id.sp_mingcheng);
                // Reads the name from the stored detail response and shows the joined attribute
                // text built by volley_details.
                title.setText(String.format("商品名称：%s", jsonObject.optString("name")));
                TextView jieshi = (TextView) view2.findViewById(R.id.sp_jieshi);
                jieshi.setText(value);
                frameLayout.addView(view2);

                text_canshu.setTextColor(getResources().getColor(R.color.title_bar_back));
                text_canshu1.setTextColor(getResources().getColor(R.color.title_bar_back));
                break;
            case 0:
                if (frameLayout != null)
                    frameLayout.removeAllViews();
                View view1 = LayoutInflater.from(this).inflate(R.layout.sp_grid_bean_layout,
                        null);
                listView = (ListViewForScrollView) view1.findViewById(R.id.sp_bean_listview);
                // A fresh adapter on each switch, so initData can add every daInfos entry again
                // without piling up copies from earlier switches.
                adapter2 = new listViewItemAdapter(ShangPinDetailsActivity.this);
                initData();
                listView.setAdapter(adapter2);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {
                        Intent intent = new Intent(ShangPinDetailsActivity.this, PhotoActivity.class);
                        // The list position goes straight to the viewer as the start index into
                        // daStrings1, which is in step with daInfos.
                        intent.putExtra("pos", arg2);
                        intent.putExtra("count", daInfos.size());
                        intent.putStringArrayListExtra("url", daStrings1);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    }
                });
                frameLayout.addView(view1);
                text_icon_details.setTextColor(getResources().getColor(R.color.title_bar_back));
                text_icon_details1.setTextColor(getResources().getColor(R.color.title_bar_back));
                break;
        }
    }

    /**
     * Copies every description entry into adapter2, in order. The set calls write each entry's own
     * title and icon back unchanged.
     */
    private void initData() {
        for (int i = 0; i < daInfos.size(); i++) {
            UserInfo daInfo = daInfos.get(i);
            daInfo.setTitle(daInfos.get(i).getTitle());
            daInfo.setIcon(daInfos.get(i).getIcon());
            LogUtils.e("ss", "size" + daInfos.size());
            adapter2.addData(daInfo);
        }

    }


    /**
     * Builds the carousel views as [last, all images in order, first], so paging past either end
     * shows the neighbouring image. For example, infos A,B,C give views C,A,B,C,A.
     */
    private void initialize() {
        views.add(ViewFactory.getImageView(ShangPinDetailsActivity.this, infos.get(infos.size() - 1).getUrl()));

        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageView(ShangPinDetailsActivity.this, infos.get(i).getUrl()));
        }

        views.add(ViewFactory.getImageView(ShangPinDetailsActivity.this, infos.get(0).getUrl()));


        cycleViewPager.setCycle(true);
        // infos goes along with the padded view list, so the pager gets both the views and the
        // unpadded image data.
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        cycleViewPager.setWheel(true);
        // Passes 2000 as the carousel's auto-advance interval.
        cycleViewPager.setTime(2000);
        cycleViewPager.setIndicatorCenter();
    }

    @Override
    public void onScrollChanged(int scrollY) {
        // Pins the top bar: its top is the larger of the scroll offset and the in-content bar's
        // top. For example, with that bar at 600, a scrollY of 200 gives 600 (over the bar), and a
        // scrollY of 900 gives 900 (kept at the visible top).
        int mBuyLayout2ParentTop = Math.max(scrollY, mBuyLayout.getTop());
        // Calling layout directly moves the view without a new layout request; the global layout
        // listener reapplies the position after real layouts.
        mTopBuyLayout.layout(0, mBuyLayout2ParentTop, mTopBuyLayout.getWidth(),
                mBuyLayout2ParentTop + mTopBuyLayout.getHeight());

    }

    /**
     * Stock entries from the detail "stocklist" that carry specs; mafan searches them to fill
     * stockid, the stock and the price.
     */
    private List<StockInfo> daStockInfos = new ArrayList<>();

    /**
     * Adds the chosen count of this product's stock entry to the cart. On success it closes the
     * dialog and posts an EventBus event; any other "res" shows the spec-selection message.
     */
    private void volley_gwc() {
        ToastUtil.show(ShangPinDetailsActivity.this, "加入中...");
        final String memberid = UserManager.getInstance().getAccountId(
                ShangPinDetailsActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.shop.example/json/shoppingcar/add.aspx",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {
                        LogUtils.e("response", "购物车列表结果" + arg0);
                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            if (jsonObject.optInt("res") == 1) {
                                ToastUtil.show(ShangPinDetailsActivity.this, "加入成功");
                                if (dialog3 != null) {
                                    dialog3.dismiss();
                                }
                                // Posted on the default EventBus, so any subscriber registered for
                                // this event type receives it.
                                EventBus.getDefault().post(new FristEvent("flushkk"));


                            } else {
                                ToastUtil.show(ShangPinDetailsActivity.this, "先选择产品的规格");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtil.show(ShangPinDetailsActivity.this, "加入失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<String, String>();
                map.put("memberid", memberid);
                map.put("productid", id + "");
                // Parsed from the dialog's count text, which the plus and minus handlers only ever
                // set to digits.
                map.put("buycount", Integer.parseInt(pp_text_count.getText().toString().trim()) + "");
                // Sends 0 if no spec combination was matched by mafan.
                map.put("stockid", stockid + "");
                return map;
            }

        };
        stringRequest.setTag("gwc");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    private void showPopwindow() {
        // Does nothing until the detail response has parsed, because the dialog content is built
        // from jsonObject.
        if (jsonObject == null) {
            return;
        }


        // A new dialog on every call; the fields for its views are rebound below.
        dialog3 = new MyDialog3(this, R.style.dialog_style1, null);
        dialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog3.setContentView(R.layout.pop_layout);
        Window dialogWindow = dialog3.getWindow();

        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = d.getWidth();//宽度
        // Spans the full screen width and 75% of its height. For example, a height of 1920 gives
        // 1440.
        p.height = (int) (d.getHeight() * 0.75f);//高度
        dialogWindow.setGravity(Gravity.BOTTOM);

        // The size and the bottom gravity are applied before show.
        dialogWindow.setAttributes(p);
        dialog3.show();
        ImageView icon = (ImageView) dialog3.findViewById(R.id.pop_icon);
        TextView name = (TextView) dialog3.findViewById(R.id.pop_name);
         pp_text_price = (TextView) dialog3.findViewById(R.id.pop_price);
        TextView text_sure = (TextView) dialog3.findViewById(R.id.pop_sure);
        TextView text_jia = (TextView) dialog3.findViewById(R.id.pop_jia);
         pp_text_count = (TextView) dialog3.findViewById(R.id.pop_count);
        TextView text_jian = (TextView) dialog3.findViewById(R.id.pop_jian);
        pp_text_kucun = (TextView) dialog3.findViewById(R.id.pop_kucun);
        // Shows the product-level stock and price until mafan replaces them with a matched stock
        // entry's values.
        pp_text_kucun.setText(String.format("库存:%s",jsonObject.optString("stock")));
        pp_text_price.setText("￥" + jsonObject.optString("currentprice"));
        listView1 = (ListViewForScrollView) dialog3.findViewById(R.id.pop_item_listview);
        adapter1 = new PopAdapter1(context, listView1);
        // Must follow the adapter's creation, because initdata adds the spec rows to adapter1 and
        // then attaches it to listView1.
        initdata();
        text_sure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f, 1f);
                animator1.setDuration(200);
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Reads type when confirm is pressed, after the cart or buy handler has
                        // set it.
                        if (type == 1) {
                            volley_gwc();
                        } else if (type == 2) {
                            // Strips the stock label prefix and compares the number with the
                            // count. For example, a stock of 5 and a count of 3 lets the order
                            // proceed.
                            if ((daStrings == null || daStrings.get(0) != null) && Integer.parseInt(pp_text_kucun.getText().toString().replace("库存:", ""))
                                    >= Integer.parseInt(pp_text_count.getText().toString().trim())) {
                                startActivity(new Intent(ShangPinDetailsActivity.this, SureDingDanActivity.class)
                                        .putExtra("name", jsonObject.optString("name"))
                                        .putExtra("price", pp_text_price.getText().toString().replace("￥", ""))
                                        .putExtra("icon", iconurl)
                                        .putExtra("count",Integer.parseInt(pp_text_count.getText().toString().trim()) )
                                        .putExtra("stockid", stockid)
                                         .putExtra("id",id));
                            } else {
                                ToastUtil.show(ShangPinDetailsActivity.this, "库存量不足!");
                            }

                        }
                    }
                });
                animator1.start();

            }
        });
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = MyApplication.defaultOptions();
        // Shows the first carousel image as the dialog icon, when any images exist.
        if (!infos.isEmpty()) {
            imageLoader.displayImage(infos.get(0).getUrl(), icon,
                    options);
        }
        name.setText(jsonObject.optString("name"));
        pp_text_count.setText(h + "");
        text_jia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No upper limit here; only the order path compares the count with the stock.
                h++;
                pp_text_count.setText(h + "");
            }
        });
        text_jian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Keeps the count at 1 or more.
                if (h > 1) {
                    h--;
                    pp_text_count.setText(h + "");
                }
            }
        });
    }

    /**
     * 匹配库存
     */
    public void mafan() {
        // The value picked in each spec row of the dialog, in row order.
        List<String> daValues2 = new ArrayList<>();
        for (int i = 0; i < adapter1.getCount(); i++) {
            String ss1 = adapter1.GetAttr(i);
            daValues2.add(ss1);
        }
        List<String> daValues3 = new ArrayList<>();
        // For each stock entry, builds the list of its spec values and compares it with the
        // selection; a match sets stockid, the stock text and the price text.
        for (int i = 0; i < daStockInfos.size(); i++) {
            List<String> daValues4 = new ArrayList<>();
            // The bound is the spec count of the last stock entry that had specs, as stored in
            // daValues.
            for (int j = 0; j < daValues.size(); j++) {

                // Inserts at index i and then reads index i back, so daValues4 gets the value just
                // inserted, namely the j-th spec value of entry i.
                daValues3.add(i,daStockInfos.get(i).getDaValues().get(j).getAttr());
                daValues4.add(daValues3.get(i));
            }
            // Compares the string forms, so the order matters: "[Red, L]" matches only an entry
            // whose values are Red then L. With several matches, the last one wins.
            if (daValues4.toString().equals(daValues2.toString())) {
                stockid = daStockInfos.get(i).getStockid();
                pp_text_kucun.setText(String.format("库存:%s", daStockInfos.get(i).getStock()));
                pp_text_price.setText("￥" + daStockInfos.get(i).getPrice());

            }

        }
    }

    /**
     * Builds one spec row per item of the detail "spec" array, each with its name and its list of
     * value strings, and adds it to adapter1.
     */
    private void initdata() {
        JSONArray jsonArray3 = jsonObject.optJSONArray("spec");
        if (jsonArray3 != null && jsonArray3.length() > 0) {
            for (int i = 0; i < jsonArray3.length(); i++) {
                JSONObject jsonObject1 = jsonArray3.optJSONObject(i);
                SpecInfo specInfo = new SpecInfo();
                specInfo.setName(jsonObject1.optString("name"));
                JSONArray list = jsonObject1.optJSONArray("value");
                List<Value> daList = new ArrayList<>();
                for (int j = 0; j < list.length(); j++) {
                    Value value = new Value();
                    try {
                        // An element that JSONArray.get rejects is skipped, so that row just lacks
                        // that value.
                        value.setAttr(list.get(j).toString());
                        daList.add(value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                specInfo.setDaList(daList);
                adapter1.addData(specInfo);
            }
            LogUtils.e("ss", "specInfo" + adapter1.getLists().toString() + jsonArray3.length());
            // The adapter is attached only when there are spec rows; without specs the list keeps
            // no adapter.
            listView1.setAdapter(adapter1);
        }
    }


}
