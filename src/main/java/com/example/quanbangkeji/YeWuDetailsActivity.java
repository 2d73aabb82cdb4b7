/*
 * Shows one service order's details and, depending on the order-state code passed in the "type"
 * extra, an engineer card or bid list plus action buttons. onCreate reads "type" and "id",
 * registers a receiver for two actions, builds the title and views, then posts the detail request;
 * initView must run first because every response handler writes into views it looks up. The
 * detail, engineer and bid-list requests all go onto the shared Volley queue and fill views when
 * their responses arrive. Button clicks route through onClick by type, either to other screens or
 * to status-update requests. Broadcast extras become Handler message codes that end the refresh
 * animation, reload the details or reload the engineer section.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.GridViewAdapter3;
import com.example.adapter.XuanBiaoAdapter;
import com.example.adapter.XuanBiaoAdapter1;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.ImageInfo;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;
import com.example.view.MyGridView;
import com.example.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class YeWuDetailsActivity extends BaseActivity {
    /**
     * Engineer id taken from the initData1 response; tapping the engineer's head image passes it
     * to volley_id.
     */
    private int eid;
    private String priceg_jiage;
    /**
     * The chat partner's "name" from the initData1 response, paired with username below; both go
     * to ChatActivity when the reply view is tapped and are null until that response arrives.
     */
    private String nickname;
    private String username;
    /**
     * Image grid adapter, replaced by a new instance each time the detail response carries a
     * non-empty image list.
     */
    private GridViewAdapter3 adapter3;
    /**
     * Order-state code from the launching intent; it picks the layout, button labels and click
     * actions in initView and onClick, and which value fills myprice. The default 0 matches no
     * branch, so the frame, status label and buttons keep their layout state.
     */
    int type=0;
    /**
     * Order id from the intent, sent as "id" or "requireid" in every request except volley_id.
     */
    int id=0;
    /**
     * Competition id read from the initData1 response and sent by volley_cancle; it stays 0 if
     * that response has not arrived or failed.
     */
    int cid=0;
    /**
     * Parallel lists: each image entry and its URL share an index, so a grid tap at position i
     * lets PhotoActivity open the matching URL from daStrings.
     */
    private List<ImageInfo> daImageInfos=new ArrayList<>();
    private ArrayList<String> daStrings=new ArrayList<>();
    private MyGridView gridView;
    /**
     * Pull-to-refresh container; its pulls only end the indicator and never reload data.
     */
    private PullToRefreshView pullToRefreshView;
    private TextView leibie;
    private TextView dingdanhao;
    private TextView person;
    private TextView phone;
    private TextView reason;
    private TextView price;
    private TextView start_time;
    private TextView end_time;
    private TextView address;
    private TextView ser_details_yaoqiu;
    private TextView zhuangtai;
    /**
     * cancle and sure are the two action buttons; their labels, visibility and click result all
     * depend on type, and the detail response can change sure's visibility again through the
     * appeal value.
     */
    private TextView cancle;
    private TextView sure;
    /**
     * Container that receives the inflated bid list for type 2 or the engineer card for types 3,
     * 4, 5, 7 and 70; it is hidden for types 6 and 8.
     */
    private FrameLayout frameLayout;
    private ListViewForScrollView listViewForScrollView1;
    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts are forwarded only while
     * the activity exists.
     */
    private JiaBrocastReceiver receiver;
    /**
     * Bid-list adapter, created only for type 2.
     */
    private  XuanBiaoAdapter adapter;
    /**
     * Engineer message adapter, created only for types 3, 4, 5, 7 and 70; handler code 80 checks
     * it for null, so for other types that message does nothing.
     */
    private  XuanBiaoAdapter1 adapter2;
    private ListViewForScrollView listViewForScrollView2;
    /**
     * Concatenation of each bid's statusvalue in list order, for example values 1 then 3 give
     * "13"; it is never reset, so a second initData call would append further digits.
     */
    private String statusma="";
    /**
     * Static pointer to the live instance, set in onCreate; onDestroy clears it only when it still
     * refers to this instance, so a newer instance keeps its own reference.
     */
    public static YeWuDetailsActivity myYeWuDetailsActivity;
    private LinearLayout lls;
    /**
     * Raw appeal value from the detail response, compared as a string with "1" and "2" to decide
     * sure's visibility.
     */
    private  String appeal;
    /**
     * Loading dialog created and shown in initView; the detail response, its error path and the
     * volley_id responses dismiss it.
     */
    private CustomProgressDialog dialog;
    /**
     * Created as a field initializer on the main thread, so handleMessage runs there and may touch
     * views. The message code comes straight from broadcast extras or from the delayed refresh
     * posts.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Code 100, posted one second after a pull, only ends both refresh indicators.
            if (what == 100) {
                pullToRefreshView.onHeaderRefreshComplete();
                pullToRefreshView.onFooterRefreshComplete();
            }
            // Code 98 requests the order details again.
            if (what==98){
                volley_serdetails();
            }
            // Code 80 clears the message list before requesting it again, because initData1
            // appends to adapter2 instead of replacing its rows; without the clear every reload
            // would duplicate the messages.
            if (what==80){
                if (adapter2!=null){
                    adapter2.clear();
                    initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
                }
            }
        };
    };
    /**
     * These card views are assigned in initView only for types 3, 4, 5, 7 and 70, stay null for
     * other types, and are handed to initData1 again on code 80.
     */
    TextView name;//工程师姓名
    ImageView icon;//工程师头像
    TextView priceg;//工程师报价
    TextView time;//工程师到达时间
    TextView liuyan ;//留言
    TextView huifu ;//回复
    TextView myprice ;//我的报价
    TextView mytime ;//我的时间
    TextView jiage;
    TextView  my_baojia_text;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ye_wu_details);
        // Both extras default to 0 when absent, and an id of 0 is still sent in the requests.
        type=getIntent().getIntExtra("type",0);
        id=getIntent().getIntExtra("id",0);
        Log.d("main","一滴眼泪==="+type);
        // Registered before any request is queued, so broadcasts sent while loading already reach
        // the handler.
        receiver = new JiaBrocastReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("jiajia");
        filter.addAction("liuyan");
        registerReceiver(receiver, filter);
        initTitle();
        // Must run before volley_serdetails: the detail response writes into the views found here
        // and dismisses the dialog created here.
        initView();
        myYeWuDetailsActivity=this;
        volley_serdetails();
    }

    /**
     * Turns broadcasts into Handler messages: action "jiajia" forwards its "okc" int extra and
     * action "liuyan" forwards its "liuyan" extra as the message code. A missing extra gives 0,
     * which matches no handler branch.
     */
    private class JiaBrocastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("jiajia")){
                int okc=intent.getIntExtra("okc",0);
                handler.sendEmptyMessage(okc);
            }
            if (intent.getAction().equals("liuyan")){
                int okc=intent.getIntExtra("liuyan",0);
                handler.sendEmptyMessage(okc );
            }
        }

    }
    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (myYeWuDetailsActivity==this){
            myYeWuDetailsActivity=null;
        }
        super.onDestroy();
    }
/**
 * 获取订单详情
 */
    private void volley_serdetails(){
        // Account id read once and captured by getParams when the queue builds the POST body.
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String url="http://www.app-host.example/json/service/basic/detail.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("ddddddd","我的竞标列表详情的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    // optInt gives 0 when "res" is missing or not a number, so such a response
                    // falls to the toast branch.
                    int res=jsonObject.optInt("res");
                    if (res==1){
                        dingdanhao.setText(jsonObject.optString("serialnumber"));
                        person.setText(jsonObject.optString("nickname"));
                        phone.setText(jsonObject.optString("contactphone"));
                        appeal=jsonObject.optString("appeal");
                        Log.d("main","大吹+===="+appeal);

                        // Sure's visibility: appeal "2" hides it for every type, and appeal "1"
                        // hides it only for type 3. Otherwise it is shown for any type except 3,
                        // 6, 8 and 70, and for those four it keeps what initView set. For example,
                        // type 5 with appeal "0" shows the button.
                        if (appeal.equals("2")){
                            sure.setVisibility(View.GONE);
                        }else if(appeal.equals("1")&&type==3){
                            sure.setVisibility(View.GONE);
                        }else if (type!=3&&type!=6&&type!=8&&type!=70){
                            sure.setVisibility(View.VISIBLE);
                        }

                        // For types 6, 7 and 8 with at least 11 characters, keeps characters 0-2
                        // and 7-10 around four stars, so "12345678901" shows as "123****8901".
                        // Shorter numbers and other types show the raw value; either way this
                        // overwrites the text set a few lines above.
                        if (!TextUtils.isEmpty(jsonObject.optString("contactphone"))&&jsonObject.optString("contactphone").length()>=11&&(type==6||type==7||type==8)){
                            phone.setText(jsonObject.optString("contactphone").substring(0,3)+"****"+jsonObject.optString("contactphone").substring(7,11));
                        }else {
                            phone.setText(jsonObject.optString("contactphone"));
                        }

                        reason.setText(jsonObject.optString("remark"));
                        // For type 70 myprice shows the order fee, and initData1 skips writing
                        // myprice for that type so this value stays. The view exists because
                        // initView already inflated the type 70 card.
                        if (type==70){
                            myprice.setText("￥"+jsonObject.optString("fee"));
                        }
                        price.setText(jsonObject.optString("fee"));
                        start_time.setText(jsonObject.optString("date"));
                        end_time.setText(jsonObject.optString("arrivetime"));
                        address.setText(jsonObject.optString("address"));
                        ser_details_yaoqiu.setText(jsonObject.optString("claim"));
                        // Category names are joined with commas and the label is rewritten on each
                        // pass with the trailing comma cut, so ["A","B"] ends as "A,B"; an empty
                        // array leaves the label unchanged.
                        JSONArray jsonArray=jsonObject.optJSONArray("cates");
                        String str1="";
                        for (int i=0;i<jsonArray.length();i++){
                            str1+=jsonArray.get(i)+",";
                            leibie.setText(str1.substring(0,str1.length()-1));
                        }
                        JSONArray jsonArray1=jsonObject.optJSONArray("imglist");
                        // Both lists are cleared before refilling so a reload through code 98 does
                        // not add a second copy of every image.
                        daImageInfos.clear();
                        daStrings.clear();
                        // The grid adapter is replaced only when at least one image exists; with
                        // none, the lists are emptied and the grid keeps whatever adapter it had.
                        if (jsonArray1!=null&&jsonArray1.length()>0){
                            for (int i=0;i<jsonArray1.length();i++){
                                ImageInfo info=new ImageInfo();
                                info.setIcon(jsonArray1.get(i).toString());
                                daImageInfos.add(info);
                                daStrings.add(daImageInfos.get(i).getIcon()) ;
                            }
                            adapter3 = new GridViewAdapter3(YeWuDetailsActivity.this, daImageInfos);
                            adapter3.notifyDataSetChanged();
                                gridView.setAdapter(adapter3);
                        }
                    }else{
                        // A res other than 1 shows the server's msg text.
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }
                    // Dismissed on both res branches and in the parse-error path, so a received
                    // response always closes the dialog.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and server errors also close the dialog before the load-failure toast.
                dialog.dismiss();
                ToastUtil.show(YeWuDetailsActivity.this,"订单详情加载失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // POST form fields: account id and order id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberid",memberid);
                params.put("id",id+"");
                return params;
            }
        };
        // The tag lets the shared queue cancel requests by tag through Volley's cancelAll.
        stringRequest.setTag("yewudetails");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    private void initView() {
        // Shown before onCreate queues the detail request; every completion path of that request
        // dismisses it.
        dialog = new CustomProgressDialog(this, "正在加载...", R.anim.frame,
                R.style.CustomProgressDialog);
        dialog.show();
        pullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_details);
        leibie = (TextView) findViewById(R.id.ser_details_type);
        dingdanhao = (TextView) findViewById(R.id.ser_details_dingdanhao);
        person = (TextView) findViewById(R.id.ser_details_person);
        phone = (TextView) findViewById(R.id.ser_details_phone);
        reason = (TextView) findViewById(R.id.ser_details_reason);
        price = (TextView) findViewById(R.id.ser_details_price);
        start_time = (TextView) findViewById(R.id.ser_details_time);
        end_time = (TextView) findViewById(R.id.ser_details_end_time);
        address = (TextView) findViewById(R.id.ser_details_address);
        ser_details_yaoqiu = (TextView) findViewById(R.id.ser_details_yaoqiu);
        zhuangtai = (TextView) findViewById(R.id.ser_details_zhuangtai);
        cancle = (TextView) findViewById(R.id.ser_details_cancle);
        sure = (TextView) findViewById(R.id.ser_details_sure);
        frameLayout = (FrameLayout) findViewById(R.id.ser_details_framelayout);
        gridView=(MyGridView) findViewById(R.id.project_gridview);
        lls=(LinearLayout)findViewById(R.id.lls);
        pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Both listeners only post code 100 after 1000 ms, which stops the indicators
                // without reloading.
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        });
        pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                handler.sendEmptyMessageDelayed(100, 1000);
            }
        });
        pullToRefreshView.setFooter(true);

        // Passes the tapped position, the image count and the URL list, with type 1, to
        // PhotoActivity.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(YeWuDetailsActivity.this,PhotoActivity.class);
                intent.putExtra("pos",i);
                intent.putExtra("count", daImageInfos.size());
                intent.putStringArrayListExtra("url",daStrings);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        // This activity handles both buttons in onClick, which branches first on the view id and
        // then on type.
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);
        // Type 2: cancle is hidden and sure is relabelled and styled so that onClick sends it to
        // volley_tijiao1; the frame holds the bid list loaded by initData.
        if (type==2){
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("待选标");
            cancle.setVisibility(View.GONE);
            sure.setVisibility(View.VISIBLE);
            sure.setText("取消");
            sure.setTextColor(getResources().getColor(R.color.white));
            sure.setBackgroundResource(R.drawable.lankuang);

            // Inflated without a parent and added to the frame after initData is queued; the
            // response comes later, so the list view exists when setAdapter runs.
            View view= LayoutInflater.from(this).inflate(R.layout.dai_xuan_biao_layout,null);
           listViewForScrollView1 = (ListViewForScrollView) view.findViewById(R.id.ser_list_for_view);
            adapter=new XuanBiaoAdapter(this);

                initData();

            frameLayout.addView(view);
            // Tapping a bid fetches that bid's engineer by eid through volley_id.
            listViewForScrollView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    volley_id(adapter.getItem(i).getEid());
                }
            });
        }
        // Type 3: cancle is shown with an order-cancel label, yet onClick only toasts that this
        // state cannot be cancelled; sure starts hidden.
        if (type==3){
            Log.e("main","检查");
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("待完成");
            cancle.setVisibility(View.VISIBLE);
            cancle.setText("取消订单");
            cancle.setTextColor(getResources().getColor(R.color.white));
            cancle.setBackgroundResource(R.drawable.huikuang4);
            sure.setVisibility(View.GONE);
            // Types 3, 4, 5, 7 and 70 inflate the same engineer card and assign the shared view
            // fields that initData1 fills and code 80 reuses; each branch builds a fresh adapter2.
            View view= LayoutInflater.from(this).inflate(R.layout.xuanbiao_bean_layout1,null);
            name = (TextView) view.findViewById(R.id.xuanbiao_bean_name);
            priceg = (TextView) view.findViewById(R.id.xuanbiao_bean_price);
            time = (TextView) view.findViewById(R.id.xuanbiao_bean_time);
             liuyan = (TextView) view.findViewById(R.id.xuanbiao_bean_liuyan);
            huifu = (TextView) view.findViewById(R.id.xuanbiao_bean_huifu);
            myprice = (TextView) view.findViewById(R.id.my_baojia);
            mytime = (TextView) view.findViewById(R.id.my_arrive_time);
            icon=(ImageView)view.findViewById(R.id.xuanbiao_bean_icon);
            listViewForScrollView2=(ListViewForScrollView)view.findViewById(R.id.queren_listview);
            adapter2=new XuanBiaoAdapter1(this);
            initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
            frameLayout.addView(view);

        }
        // Type 4: cancle opens JiaJiaActivity with the order id and sure opens ZhiFuActivity and
        // closes this screen.
        if (type==4){
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("待完成");
            cancle.setVisibility(View.VISIBLE);
            cancle.setText("加价");
            cancle.setTextColor(getResources().getColor(R.color.title_bar_back));
            sure.setVisibility(View.VISIBLE);
            sure.setText("确认支付");
            sure.setBackgroundResource(R.drawable.lankuang);
            cancle.setBackgroundResource(R.drawable.lankuang1);
            View view= LayoutInflater.from(this).inflate(R.layout.xuanbiao_bean_layout1,null);
            name = (TextView) view.findViewById(R.id.xuanbiao_bean_name);
            priceg = (TextView) view.findViewById(R.id.xuanbiao_bean_price);
            time = (TextView) view.findViewById(R.id.xuanbiao_bean_time);
            liuyan = (TextView) view.findViewById(R.id.xuanbiao_bean_liuyan);
            huifu = (TextView) view.findViewById(R.id.xuanbiao_bean_huifu);
            myprice = (TextView) view.findViewById(R.id.my_baojia);
            mytime = (TextView) view.findViewById(R.id.my_arrive_time);
            icon=(ImageView)view.findViewById(R.id.xuanbiao_bean_icon);
            listViewForScrollView2=(ListViewForScrollView)view.findViewById(R.id.queren_listview);
            adapter2=new XuanBiaoAdapter1(this);
            initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
            frameLayout.addView(view);
        }
        // Type 70: both buttons are hidden although their labels are still set; myprice here comes
        // from the detail response's fee.
        if (type==70){
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("已退款");
            cancle.setVisibility(View.GONE);
            cancle.setText("加价");
            cancle.setTextColor(getResources().getColor(R.color.title_bar_back));
            sure.setVisibility(View.GONE);
            sure.setText("确认支付");
            sure.setBackgroundResource(R.drawable.lankuang);
            cancle.setBackgroundResource(R.drawable.lankuang1);

            View view= LayoutInflater.from(this).inflate(R.layout.xuanbiao_bean_layout1,null);
            name = (TextView) view.findViewById(R.id.xuanbiao_bean_name);
            priceg = (TextView) view.findViewById(R.id.xuanbiao_bean_price);
            time = (TextView) view.findViewById(R.id.xuanbiao_bean_time);
            liuyan = (TextView) view.findViewById(R.id.xuanbiao_bean_liuyan);
            huifu = (TextView) view.findViewById(R.id.xuanbiao_bean_huifu);
            myprice = (TextView) view.findViewById(R.id.my_baojia);
            mytime = (TextView) view.findViewById(R.id.my_arrive_time);
            icon=(ImageView)view.findViewById(R.id.xuanbiao_bean_icon);
             // These two captions are set only in this branch; the other types keep the layout's
             // text.
             jiage=(TextView)view.findViewById(R.id.xuanbiao_bean_jiage);
             my_baojia_text=(TextView)view.findViewById(R.id.my_baojia_text);
             jiage.setText("报价：");
            my_baojia_text.setText("我的报价：");
            listViewForScrollView2=(ListViewForScrollView)view.findViewById(R.id.queren_listview);
            adapter2=new XuanBiaoAdapter1(this);
            initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
            frameLayout.addView(view);
        }
        // Type 5: cancle runs volley_cancle and sure opens ShenSuActivity with the displayed order
        // fields, unless the appeal value hides sure.
        if (type==5){
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("已完成");
            cancle.setVisibility(View.VISIBLE);
            cancle.setText("确认完成");
            cancle.setTextColor(getResources().getColor(R.color.title_bar_back));
            sure.setVisibility(View.VISIBLE);
            sure.setText("去申诉");
            sure.setTextColor(getResources().getColor(R.color.title_bar_back));
            sure.setBackgroundResource(R.drawable.lankuang1);
            cancle.setBackgroundResource(R.drawable.lankuang1);
            View view= LayoutInflater.from(this).inflate(R.layout.xuanbiao_bean_layout1,null);
            name = (TextView) view.findViewById(R.id.xuanbiao_bean_name);
            priceg = (TextView) view.findViewById(R.id.xuanbiao_bean_price);
            time = (TextView) view.findViewById(R.id.xuanbiao_bean_time);
            liuyan = (TextView) view.findViewById(R.id.xuanbiao_bean_liuyan);
            huifu = (TextView) view.findViewById(R.id.xuanbiao_bean_huifu);
            myprice = (TextView) view.findViewById(R.id.my_baojia);
            mytime = (TextView) view.findViewById(R.id.my_arrive_time);
            icon=(ImageView)view.findViewById(R.id.xuanbiao_bean_icon);
            listViewForScrollView2=(ListViewForScrollView)view.findViewById(R.id.queren_listview);
            adapter2=new XuanBiaoAdapter1(this);
            initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
            frameLayout.addView(view);
        }
        // Type 7: cancle is styled and then hidden; sure opens ServicePingJiaActivity and closes
        // this screen.
        if (type==7){
            frameLayout.setVisibility(View.VISIBLE);
            zhuangtai.setText("待评价");
            cancle.setVisibility(View.VISIBLE);
            cancle.setTextColor(getResources().getColor(R.color.white));
            cancle.setText("去申诉");
            cancle.setBackgroundResource(R.drawable.redkuang4);
            cancle.setVisibility(View.GONE);
            sure.setTextColor(getResources().getColor(R.color.white));
            sure.setVisibility(View.VISIBLE);
            sure.setText("去评价");
            sure.setBackgroundResource(R.drawable.redkuang4);
            View view= LayoutInflater.from(this).inflate(R.layout.xuanbiao_bean_layout1,null);
            name = (TextView) view.findViewById(R.id.xuanbiao_bean_name);
            priceg = (TextView) view.findViewById(R.id.xuanbiao_bean_price);
            time = (TextView) view.findViewById(R.id.xuanbiao_bean_time);
            liuyan = (TextView) view.findViewById(R.id.xuanbiao_bean_liuyan);
            huifu = (TextView) view.findViewById(R.id.xuanbiao_bean_huifu);
            myprice = (TextView) view.findViewById(R.id.my_baojia);
            mytime = (TextView) view.findViewById(R.id.my_arrive_time);
            icon=(ImageView)view.findViewById(R.id.xuanbiao_bean_icon);
            listViewForScrollView2=(ListViewForScrollView)view.findViewById(R.id.queren_listview);
            adapter2=new XuanBiaoAdapter1(this);
            initData1(icon,name,priceg,time,liuyan,myprice, mytime,huifu);
            frameLayout.addView(view);
        }
        // Types 6 and 8: no engineer section and no buttons; sure stays hidden because
        // volley_serdetails never shows it for these types.
        if (type==6){
            frameLayout.setVisibility(View.GONE);
            zhuangtai.setText("用户取消");
            cancle.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
        }
        if (type==8){
            frameLayout.setVisibility(View.GONE);
            zhuangtai.setText("用户已评价");
            cancle.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
        }

    }
    /**
     * Loads the order's engineer and message thread into the card views passed in, which are the
     * fields initView assigned. It stores username, name, eid and cid for the chat link, the head
     * tap and volley_cancle. Rows are appended to adapter2, so a reload must clear it first, as
     * code 80 does.
     */
    private void initData1(final ImageView icon, final TextView name, final TextView price, final TextView time, final TextView liuyan, final TextView myprice, final TextView mytime, final TextView huifu) {
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String url="http://www.app-host.example/json/service/competition/detail.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("ddddddd","我的竞标1ssssss工程师列表的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int res=jsonObject.optInt("res");
                    if (res==1){
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        DisplayImageOptions options =  MyApplication.defaultOptions();//获取DisplayImageOption对象
                        // ImageLoader fetches the face image asynchronously with the app's default
                        // display options.
                        imageLoader.displayImage(jsonObject.optString("face"), icon, options);
                        name.setText(jsonObject.optString("name"));
                        price.setText(jsonObject.optString("repairfee"));
                        time.setText("工程师到达时间："+jsonObject.optString("arrivetime"));
                        // Skipped for type 70 so the fee written by the detail response stays
                        // visible.
                        if (type!=70){
                            myprice.setText("￥"+jsonObject.optString("repairfee"));
                        }
                        mytime.setText(jsonObject.optString("arrivetime"));
                        username=jsonObject.optString("username");
                        nickname=jsonObject.optString("name");
                        eid=jsonObject.optInt("eid");
                        cid=jsonObject.optInt("cid");
                        // Each remark becomes a message row whose contents get the reply prefix,
                        // plus its myself flag; a missing or empty array adds no rows.
                        JSONArray jsonArray=jsonObject.optJSONArray("remark");
                        if (jsonArray!=null&&jsonArray.length()>0){
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject jsonObject1=jsonArray.optJSONObject(i);
                                UserInfo info=new UserInfo();
                                info.setTime(jsonObject1.optString("date"));
                                info.setName(jsonObject1.optString("nickname"));
                                info.setContent("回复："+jsonObject1.optString("contents"));
                                info.setIcon(jsonObject1.optString("face"));
                                info.ismyself=jsonObject1.optBoolean("myself");
                                adapter2.addData(info);
                            }
                        }
                        // setAdapter runs on every successful response and rebinds the same
                        // adapter2.
                        adapter2.notifyDataSetChanged();
                        listViewForScrollView2.setAdapter(adapter2);
                        // Both listeners are installed only after a successful response and are
                        // replaced on each reload.
                        huifu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The chat partner is identified by the username and name from
                                // this response.
                                startActivity(new Intent(YeWuDetailsActivity.this,ChatActivity.class)
                                        .putExtra("phone",username).putExtra("nickname",nickname));
                            }
                        });
                        icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                volley_id(eid);
                            }
                        });

                    }else{
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // This failure shows its own toast and leaves the loading dialog alone.
                ToastUtil.show(YeWuDetailsActivity.this,"工程师信息加载失败");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberid",memberid);
                // The engineer is looked up by the order id sent as requireid.
                params.put("requireid",id+"");
                return params;
            }
        };
        stringRequest.setTag("yshi");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * 设置数据
     */

    private void initData() {
        // Loads the bid list for type 2: each element becomes a UserInfo with the order id, bid
        // id, engineer eid, price, arrival text, name, remark, face, statusvalue and username,
        // appended to adapter. initView calls it once.
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String url="http://www.app-host.example/json/service/competition/engineerlist.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("ddddddd","我的竞标工程师列表的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int res=jsonObject.optInt("res");
                    int count=jsonObject.optInt("count");
                    // Both res 1 and a positive count are required; res 1 with count 0 also shows
                    // the server's msg toast.
                    if (res==1&&count>0){
                            JSONArray jsonArray=jsonObject.optJSONArray("elements");
                            if (jsonArray!=null&&jsonArray.length()>0){
                                for (int i =0;i<jsonArray.length();i++){
                                    JSONObject jsonObject1=jsonArray.optJSONObject(i);
                                    UserInfo info=new UserInfo();
                                    info.setSockid(id);
                                    info.setId(jsonObject1.optInt("id"));
                                    info.setEid(jsonObject1.optInt("eid"));
                                    // Price source is "fee" for type 70 and "repairfee" for every
                                    // other type.
                                    if (type==70) {
                                        Log.d("ddddd","到达这里sssss===");
                                        info.setPrice(jsonObject1.optString("fee"));
                                    }else{
                                        info.setPrice(jsonObject1.optString("repairfee"));
                                    }
                                    info.setTime("工程师到达时间"+jsonObject1.optString("arrivetime"));
                                    info.setName(jsonObject1.optString("name"));
                                    info.setContent(jsonObject1.optString("remark"));
                                    info.setIcon(jsonObject1.optString("face"));
                                    info.setStatusVaule(jsonObject1.optInt("statusvalue"));
                                    // The username goes into the title slot and the name into both
                                    // the name and liuyan slots.
                                    info.setTitle(jsonObject1.optString("username"));
                                    info.setLiuyan(jsonObject1.optString("name"));
                                    statusma=statusma+jsonObject1.optInt("statusvalue");
                                    adapter.addData(info);
                                }
                            }
                            // Bound even when the array is empty or missing, showing whatever rows
                            // the adapter already holds.
                            listViewForScrollView1.setAdapter(adapter);
                    }else{
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberid",memberid);
                params.put("requireid",id+"");
                return params;
            }
        };
        stringRequest.setTag("yewugongchengshi");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * Title bar with a back icon and title; only the left item reacts to clicks.
     */
    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.initTitleBar(R.drawable.fanhui2,
                "订单详情","", -1,
                new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.Left_titlebar:
                                // 透明度动画。
                                ObjectAnimator animator = ObjectAnimator.ofFloat(v,
                                        "alpha", 0.3f, 1f);
                                animator.setDuration(200);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(
                                            Animator animation) {
                                        super.onAnimationEnd(animation);
                                        finish();
                                    }
                                });
                                animator.start();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ser_details_cancle:
                // Cancle by type: 3 only toasts, 4 opens JiaJiaActivity with requireid, 5 confirms
                // completion through volley_cancle; other types do nothing.
                if (type==3){
                    ToastUtil.show(this,"当前状态订单不能取消！");
                }
                if (type==4){
                    startActivity(new Intent(this, JiaJiaActivity.class).putExtra("requireid",id));
                }
                if (type==5){
                    volley_cancle();
                }
                break;
            case R.id.ser_details_sure:
                // Sure by type: 2 cancels the order, 4 opens payment and finishes, 5 opens the
                // appeal screen and stays, 7 opens the rating screen and finishes.
                if (type==2){
                   volley_tijiao1();
                }
                if (type==4){
                    startActivity(new Intent(this, ZhiFuActivity.class).putExtra("id",id));
                    finish();
                }
                if (type==5){
                    // Sends the texts currently on screen, so a tap before the detail response
                    // arrives passes whatever the views hold then.
                    startActivity(new Intent(this, ShenSuActivity.class)
                            .putExtra("serType", leibie.getText().toString())//维修类型
                            .putExtra("haoma",dingdanhao.getText().toString())//订单号码
                            .putExtra("person", person.getText().toString())//联系人
                            .putExtra("phone", phone.getText().toString())//联系电话
                            .putExtra("id",id));
                }
                if (type==7){
                    startActivity(new Intent(this, ServicePingJiaActivity.class).putExtra("id",id));
                    finish();
                }
                break;
        }
    }
    /**
     * 请求服务端 确认完成
     */
    private void volley_cancle(){
        // Posts memberid, cid and status "5". On res 1 it broadcasts action "surepp" with 92,
        // finishes and toasts the server msg; any other res shows a fixed waiting message instead
        // of the server's msg.
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String url="http://www.app-host.example/json/service/competition/update.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("ddddddd","处理竞标的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int res=jsonObject.optInt("res");
                    if (res==1){
                        Intent intent=new Intent();
                        intent.setAction("surepp");
                        intent.putExtra("surepp",92);
                        sendBroadcast(intent);
                        finish();
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }else{
                        ToastUtil.show(YeWuDetailsActivity.this,"等待工程师确认完成!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberid",memberid);
                // cid comes from initData1; if that response has not arrived it is sent as "0".
                params.put("cid",cid+"");
                params.put("status","5");
                return params;
            }
        };
        stringRequest.setTag("dggs");
        MyApplication.getHttpQueue().add(stringRequest);
    }
    /**
     * 取消订单
     */
    private void volley_tijiao1(){
        // Posts the order id with status "10" and a fixed reason. On res 1 it toasts, broadcasts
        // action "cancle" with okc 98 and finishes; this activity's receiver filters only "jiajia"
        // and "liuyan", so it does not get this broadcast.
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String url="http://www.app-host.example/json/service/requirement/update.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("ddddddd","处理竞标的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int res=jsonObject.optInt("res");
                    if (res==1){
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                        Intent intent=new Intent();
                        intent.setAction("cancle");
                        intent.putExtra("okc",98);
                        sendBroadcast(intent);
                        finish();
                    }else{
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("memberid",memberid);
                LogUtils.e("ss","memberid="+memberid);
                params.put("requireid",id+"");
                LogUtils.e("ss","requireid="+id);
                params.put("status","10");
                params.put("reason","不想搞了");
                return params;
            }
        };
        stringRequest.setTag("dealyewudetails");
        MyApplication.getHttpQueue().add(stringRequest);
    }

    /**
     * 获取工程师详情
     */
    private void volley_id(final int sid){
        // Looks up an engineer by id and opens one of two map-detail screens depending on the
        // response's type.
        final String url="http://www.app-host.example/json/engineer/detail.aspx";
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                LogUtils.e("response", "工程师详情的结果"+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int res=jsonObject.optInt("res");
                    if (res==1){
                        // This local type shadows the order-state field; 1 opens
                        // MapDetailsActivity, and any other value, including 0 when the key is
                        // missing, opens MapDetailsActivity1, both with the same id.
                        int type=jsonObject.optInt("type");
                        if (type==1){
                            startActivity(new Intent(YeWuDetailsActivity.this, MapDetailsActivity.class).putExtra("id",sid)) ;
                        }else{
                            startActivity(new Intent(YeWuDetailsActivity.this, MapDetailsActivity1.class).putExtra("id",sid)) ;
                        }
                    }else{
                        ToastUtil.show(YeWuDetailsActivity.this,jsonObject.optString("msg"));
                    }
                    // Also dismisses the shared loading dialog, while a parse error here leaves it
                    // as it is.
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Only the engineer id is sent; unlike the other requests, no account id is
                // included.
                params.put("id",sid+"");

                return params;
            }
        };
        stringRequest.setTag("zaixianmapdetailswws");
        MyApplication.getHttpQueue().add(stringRequest);
    }
}
