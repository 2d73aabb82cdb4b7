/*
 * Lets the user rate a service request by id: it loads the request's serial number, nickname,
 * phone and categories for display, then submits a star score and text. onCreate reads the id
 * extra (0 if absent), wires the views and five checkboxes, and calls volley_serdetails. The
 * checkbox listeners keep the boxes filled from cb1 up to the chosen one and keep score in step. A
 * tap on ser_details_tijiao plays a short fade and then calls volley_pingjia. volley_pingjia
 * refuses empty text, posts id as requireid with score and contents, and on success broadcasts
 * sdeltethree and closes the screen.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.base.BaseActivity;
import com.example.base.MyApplication;
import com.example.util.LogUtils;
import com.example.util.TitleBar;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.example.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价界面
 */
public class PingJiaActivity2 extends BaseActivity {
    private EditText ed_content;
    private TextView tijiao,dingdanhao,person,phone,leibie;
    private CheckBox cb1,cb2,cb3,cb4,cb5;
    /**
     * Service request id from the intent; it is sent as id for the detail request and as requireid
     * on submit.
     */
    private int id;
    private CustomProgressDialog dialog;
    /**
     * Current star count from 0 to 5, kept by the checkbox listeners and sent as it stands on
     * submit; it starts at 0.
     */
    private int score;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia_activity2);
        id = getIntent().getIntExtra("id", 0);
        initTitle();
        initView();
        volley_serdetails();
    }
    private void initView(){
        dialog = new CustomProgressDialog(this, "正在加载...",R.anim.frame,R.style.CustomProgressDialog);
        // Shown before volley_serdetails starts and dismissed by each of its completion callbacks.
        dialog.show();
        dingdanhao= (TextView) findViewById(R.id.ser_details_dingdanhao);
        person= (TextView) findViewById(R.id.ser_details_person);
        phone= (TextView) findViewById(R.id.ser_details_phone);
        leibie= (TextView) findViewById(R.id.ser_details_type);
        tijiao= (TextView) findViewById(R.id.ser_details_tijiao);
        ed_content= (EditText) findViewById(R.id.ser_details_ed);
        cb1= (CheckBox) findViewById(R.id.ser_details_cb1);
        cb2= (CheckBox) findViewById(R.id.ser_details_cb2);
        cb3= (CheckBox) findViewById(R.id.ser_details_cb3);
        cb4= (CheckBox) findViewById(R.id.ser_details_cb4);
        cb5= (CheckBox) findViewById(R.id.ser_details_cb5);
        tijiao.setOnClickListener(this);

        // setChecked fires a listener only when the state actually changes, so these listeners
        // cascade: unchecking cb1 unchecks cb2, which unchecks cb3, and so on up the row.
        cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb1.isChecked()){
                    score=1;
                }else{
                    cb2.setChecked(false);
                    // This assignment runs after the cascade returns, so it is the final value:
                    // unchecking cb1 with all five checked sets score to 4, 3, 2, 1 and then 0.
                    score=0;
                }
            }
        });
        cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb2.isChecked()){
                    // Checking cb2 also checks cb1, whose listener briefly sets score to 1 before
                    // this one sets it to 2.
                    cb1.setChecked(true);
                    score=2;
                }else{
                    cb3.setChecked(false);
                    score=1;
                }
            }
        });
        cb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check fills every lower box first; the lower listeners set smaller scores,
                // and the assignment after them leaves the final value at this box's number.
                if (cb3.isChecked()){
                    cb1.setChecked(true);
                    cb2.setChecked(true);
                    score=3;
                }else{
                    // Unchecking cb3 clears cb4, which in turn clears cb5, so every box above cb3
                    // ends empty and score settles at 2.
                    cb4.setChecked(false);
                    score=2;
                }
            }
        });

        cb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb4.isChecked()){
                    cb1.setChecked(true);
                    cb2.setChecked(true);
                    cb3.setChecked(true);
                    score=4;
                }else{
                    cb5.setChecked(false);
                    score=3;
                }
            }
        });
        cb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (cb5.isChecked()){
                    cb1.setChecked(true);
                    cb2.setChecked(true);
                    cb3.setChecked(true);
                    cb4.setChecked(true);
                    score=5;

                }else{
                    // cb5 has no higher box to clear, so unchecking it only drops score to 4.
                    score=4;
                }
            }
        });
    }
    private void volley_serdetails(){
        final String memberid= UserManager.getInstance().getAccountId(this);
        StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/service/basic/detail.aspx", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtils.e("ddddddd","我的竞标列表详情的结果"+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // On res 1 the header fields are filled; otherwise the server's msg is
                    // toasted. The dialog closes in both cases.
                    if (jsonObject.optInt("res")==1){
                        dingdanhao.setText(jsonObject.optString("serialnumber"));
                        person.setText(jsonObject.optString("nickname"));
                        phone.setText(jsonObject.optString("contactphone"));
                        JSONArray array=jsonObject.optJSONArray("cates");
                        String  s="";
                        // The text is reset on every pass with the trailing comma cut off, so for
                        // cates ["A","B"] it shows "A" and then "A,B"; an empty cates array leaves
                        // leibie as laid out.
                        for (int i=0;i<array.length();i++){
                            Object obj=array.get(i);
                            s=s+obj+",";
                            leibie.setText(s.substring(0,s.length()-1));
                        }

                    }else{
                        ToastUtil.show(PingJiaActivity2.this,jsonObject.optString("msg"));
                    }
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response still closes the dialog but shows no message.
                    dialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.show(PingJiaActivity2.this,"网络请求失败,请稍后重试");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<String,String>();
                map.put("memberid",memberid);
                LogUtils.e("ss","__---"+memberid);
                map.put("id",id+"");
                return map;
            }
        };
        // The tag lets this request be cancelled from the queue by name.
        request.setTag("yes");
        MyApplication.getHttpQueue().add(request);
    }
    private void initTitle(){
        TitleBar bar = (TitleBar) this.findViewById(R.id.titlebar);
        bar.initTitleBar(R.drawable.fanhui2,  "评价", "",-1,new View.OnClickListener(){
            @SuppressLint("NewApi") @Override
            public void onClick(View v) {
                // Same 200 ms fade as the submit button; the activity finishes only after the fade
                // ends.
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
            case R.id.ser_details_tijiao:

                // volley_pingjia runs from onAnimationEnd, so the submit starts about 200 ms after
                // the tap, and each tap starts its own fade and submit.
                ObjectAnimator amag1 = ObjectAnimator.ofFloat(v, "alpha", 0.3f,1.0f);
                amag1.setDuration(200);
                amag1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        volley_pingjia();
                    }
                });
                amag1.start();
                break;
        }
    }
    /**
     * 用于请求评价的volley方法
     */
    private void volley_pingjia(){
        final String memberid= UserManager.getInstance().getAccountId(this);
        // The text and memberid are captured at tap time, but score is read later inside
        // getParams.
        final String contents=ed_content.getText().toString();
        // Empty text stops here with a toast and sends no request; text made only of spaces is not
        // empty and is sent.
        if (!TextUtils.isEmpty(contents)){
            StringRequest request=new StringRequest(Request.Method.POST, "http://www.service.example/json/service/customercmt/add.aspx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.e("ddddddd","工程师对用户的评价结果是"+response);
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        // On res 1 the sdeltethree broadcast with extra 93 is sent, the screen
                        // finishes and msg is toasted; otherwise only msg is shown.
                        if (jsonObject.optInt("res")==1){
                            Intent intent=new Intent();
                            intent.setAction("sdeltethree");
                            intent.putExtra("sdeltethree", 93);
                            sendBroadcast(intent);
                            finish();
                            ToastUtil.show(PingJiaActivity2.this,jsonObject.optString("msg"));
                        }else{
                            ToastUtil.show(PingJiaActivity2.this,jsonObject.optString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(PingJiaActivity2.this,"网络请求失败,请稍后重试");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map=new HashMap<String,String>();
                    map.put("memberid",memberid);
                    // The service request id goes as requireid here, though the detail request
                    // sent it as id.
                    map.put("requireid",id+"");
                    map.put("contents",contents);
                    // This is sent even when it is 0, which happens when no box is checked.
                    map.put("score",score+"");

                    return map;
                }
            };
            request.setTag("yewwws");
            MyApplication.getHttpQueue().add(request);
        }else{
            ToastUtil.show(this,"请输入评价的内容!");
        }
    }
}
