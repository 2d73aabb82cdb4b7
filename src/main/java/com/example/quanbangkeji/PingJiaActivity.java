/*
 * Shows the products of one order for rating and posts the ratings back. onCreate reads the
 * serialnumber extra, builds the title bar and views, then calls volley_list. volley_list fetches
 * the member's orders, keeps only the details of the order whose serialnumber matches, fills
 * adapter with them and stores that order's id in orderid. Tapping text_pingjia1 calls
 * volley_pingjia, which reads orderid, each adapter item and the checkboxes of each list row to
 * build a JSON comments array. A submit only carries real data after volley_list has filled
 * orderid and the list; a successful submit broadcasts the pingjia action and closes the screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.adapter.PingJiaAdapter;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.info.UserInfo;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;
import com.example.view.ListViewForScrollView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价界面
 */
public class PingJiaActivity extends BaseActivity {
    /**
     * List that shows adapter's rows; volley_pingjia reads each row's checkboxes back from its
     * child views.
     */
    private ListViewForScrollView listViewForScrollView;
    /**
     * pn and ps are sent as the strings "1" and "200" with every list request, and neither changes
     * anywhere in this class.
     */
    private int pn=1;
    private int ps=200;
    private PingJiaAdapter adapter;
    private TextView pingjia;
    /**
     * Id of the matched order, set in volley_list and sent as orderid on submit; it stays 0 if no
     * order matched.
     */
    private int orderid;
    /**
     * Progress dialog shown from initView and dismissed by the success, JSON-failure and
     * network-error paths of volley_list.
     */
    private CustomProgressDialog dialog;
    private String serialnumber;
    /**
     * Scratch value reused for every row in volley_pingjia; it is reset to 0 before each row is
     * scored.
     */
    private int score=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia);
        // This must be set before volley_list's response arrives, because each order's
        // serialnumber is compared against it.
        serialnumber = getIntent().getStringExtra("serialnumber");
        initTitle();
        // initView has to run before volley_list because the response callbacks use adapter and
        // dialog, which initView creates.
        initView();
        volley_list();
    }
    /**
     * 用于请求列表的volley方法
     */
    private void volley_list(){
        final String memberid= UserManager.getInstance().getAccountId(this);
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/order/list.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                try {
                    JSONObject jso=new JSONObject(response);
                    // Only a res of 1 with a positive count rebuilds the list; otherwise the
                    // current rows stay and only the dialog closes.
                    if (jso.optInt("res")==1&&jso.optInt("count")>0){
                        JSONArray arr=jso.optJSONArray("elements");
                        // Clearing first means a repeated response replaces the rows rather than
                        // appending to them.
                        adapter.clear();
                        for (int i=0;i<arr.length();i++){
                            JSONObject obj=arr.optJSONObject(i);
                              // Keeps only the order matching the intent's serialnumber; if
                              // several orders match, all their details are added and orderid ends
                              // as the last match's id.
                              if (serialnumber.equals(obj.optString("serialnumber"))){
                                  JSONArray arrdetails=obj.optJSONArray("details");
                                  if (arrdetails!=null&&arrdetails.length()>0){
                                      for (int j=0;j<arrdetails.length();j++){
                                          UserInfo info=new UserInfo();
                                          // This is written once per detail with the same value,
                                          // so orderid holds the matched order's id even though
                                          // the assignment sits inside the inner loop.
                                          orderid = obj.optInt("id");
                                          // The order-level paydate is copied onto every product
                                          // row of that order.
                                          info.setTime(obj.optString("paydate"));
                                          JSONObject details=arrdetails.optJSONObject(j);
                                          info.setSockid(details.optInt("productid"));
                                          info.setName(details.optString("name"));
                                          info.setPrice(details.optString("price"));
                                          info.setCount(details.optString("buycount"));
                                          info.setIcon(details.optString("iconimgurl"));
                                          adapter.addData(info);
                                      }
                                  }
                              }
                        }
                        adapter.notifyDataSetChanged();
                        // Setting the adapter after filling it attaches it to the list on the
                        // first response; later responses reattach the same adapter.
                        listViewForScrollView.setAdapter(adapter);
                    }
                    dialog.dismiss();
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
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("memberid",memberid);
                map.put("pn",pn+"");
                map.put("ps",ps+"");
                return map;
            }
        };
        request.setTag("pingjialist");
        MyApplication.getHttpQueue().add(request);
    }
    private void initView(){
        // Shown at once so it covers the list request that starts right after initView returns.
        dialog = new CustomProgressDialog(this, "正在加载...",R.anim.frame,R.style.CustomProgressDialog);
        dialog.show();
        pingjia = (TextView) findViewById(R.id.text_pingjia1);
        listViewForScrollView = (ListViewForScrollView) findViewById(R.id.pingjia_list);
        adapter=new PingJiaAdapter(this);
        // Routes taps to this activity's onClick, which starts the submit.
        pingjia.setOnClickListener(this);
    }
    /**
     * 用于评价提交的volley方法
     */
    private void volley_pingjia(){
        final String memberid= UserManager.getInstance().getAccountId(this);
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/comment/add.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("response","商品评价结果"+response);
                try {
                    JSONObject jso=new JSONObject(response);
                    // On res 1 the pingjia broadcast with flush 23 goes out before finish, then
                    // the server's msg is toasted; on any other res only msg is shown and the
                    // screen stays open.
                    if (jso.optInt("res")==1){
                        Intent intent=new Intent();
                        intent.setAction("pingjia");
                        intent.putExtra("flush", 23);
                        sendBroadcast(intent);
                        finish();
                        ToastUtil.show(PingJiaActivity.this,jso.optString("msg"));
                    }else{
                        ToastUtil.show(PingJiaActivity.this,jso.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(PingJiaActivity.this,"评价提交失败，请检查网络");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("memberid",memberid);
                map.put("orderid", orderid +"");
                LogUtils.e("ss","orderid"+ orderid);

                JSONArray array=new JSONArray();
                // Each adapter item yields one JSON object with its productid; score and contents
                // are added only when the list has a child view at position i.
                for (int i=0;i<adapter.getCount();i++){
                    JSONObject jo=new JSONObject();
                    try {
                        jo.put("productid", adapter.getItem(i).getSockid());
                        View v= listViewForScrollView.getChildAt(i);
                        if ( v != null){
                            CheckBox cb1= (CheckBox) v.findViewById(R.id.pc1);
                            CheckBox cb2= (CheckBox) v.findViewById(R.id.pc2);
                            CheckBox cb3= (CheckBox) v.findViewById(R.id.pc3);
                            CheckBox cb4= (CheckBox) v.findViewById(R.id.pc4);
                            CheckBox cb5= (CheckBox) v.findViewById(R.id.pc5);
                            EditText ed_content= (EditText) v.findViewById(R.id.ed_pingjia);

                            // Each later checked box overwrites score, so the highest checked box
                            // wins: with pc1, pc2 and pc4 checked the score is 4, and with none
                            // checked it is 0.
                            score =0;
                            if (cb1.isChecked()){
                                score =1;
                            }
                            if (cb2.isChecked()){
                                score =2;
                            }
                            if (cb3.isChecked()){
                                score =3;
                            }
                            if (cb4.isChecked()){
                                score =4;
                            }
                            if (cb5.isChecked()){
                                score =5;
                            }
                            // score is sent as a string, while productid is the int returned by
                            // getSockid.
                            jo.put("score",score+"");
                            jo.put("contents",adapter.getItem(i).getContent());

                        }
                        array.put(jo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The whole array travels as one string field, for example
                // [{"productid":7,"score":"4","contents":"..."}].
                map.put("comments",array.toString());
                LogUtils.e("ss","comments"+array.toString());
                return map;
            }
        };
        // The tag lets this request be cancelled from the queue by name.
        request.setTag("pingjia");
        MyApplication.getHttpQueue().add(request);
    }
    private void initTitle(){
        TitleBar bar = (TitleBar) this.findViewById(R.id.titlebar);
        bar.initTitleBar(R.drawable.fanhui2,  "商品评价", "",-1,new View.OnClickListener() {
            @SuppressLint("NewApi") @Override
            public void onClick(View v) {
                // Fades the back button from 0.3 to full alpha over 200 ms and finishes the
                // activity only when the fade ends.
                ObjectAnimator amag1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
                amag1.setDuration(200);
                amag1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        finish();

                    }
                });
                amag1.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_pingjia1:
                volley_pingjia();
                break;
        }
    }
}
