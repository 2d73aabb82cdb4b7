/*
 * Collects feedback text and posts it with the member id to a feedback endpoint through the
 * app-wide Volley queue. Tapping the submit view plays a short fade and only then calls
 * volley_fankui, which shows the progress dialog, rejects empty text locally and otherwise sends
 * the request. The response handler reads "res" and "msg" from the JSON reply and clears the input
 * only on success, while network failures show a centered custom toast. The progress dialog is
 * shared by every branch and is dismissed in each of them.
 */
package com.example.quanbangkeji;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

public class FanKuiActivity extends BaseActivity {

    private TextView tijiao;
    private EditText content;
    /**
     * Created once in initView and reused for every submission; shown at the start of
     * volley_fankui.
     */
    CustomProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);
        initTitle();
        // initView must run after setContentView because it looks up views; it also registers this
        // activity as the submit listener.
        initView();
    }
    private void initView(){
        dialog=new CustomProgressDialog(FanKuiActivity.this,"正在提交...", R.anim.frame);
        tijiao=(TextView)findViewById(R.id.fankui_tijiao);
        content=(EditText)findViewById(R.id.fankui_content);
        tijiao.setOnClickListener(this);
    }
    private void initTitle(){
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.initTitleBar(R.drawable.fanhui2,"意见反馈","",-1,new View.OnClickListener(){

            @SuppressLint("NewApi")
            @Override
            public void onClick(final View v) {

                // Fades the back button from 0.3 to 1.0 alpha over 200 ms and finishes the
                // activity when the animation ends.
                ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1.0f});

                oa1.setDuration(200);

                oa1.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        FanKuiActivity.this.finish();
                                    }
                                });

                oa1.start();
            }
        });

    }
    @SuppressLint("NewApi")
    @Override
    public void onClick(final View v) {
        // Only the submit view's id is handled.
        switch(v.getId()){

            case R.id.fankui_tijiao:

                ObjectAnimator oa1 = ObjectAnimator.ofFloat(v, "alpha", new float[]{0.3f, 1.0f});

                oa1.setDuration(200);

                // Submission starts when the fade ends, so the request goes out about 200 ms after
                // the tap, and each tap whose animation completes sends its own request.
                oa1.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        volley_fankui();
                                    }
                                });

                oa1.start();
                break;
        }

    }
    private void volley_fankui(){
        // Shown before the text is checked, so the empty-text branch below has to dismiss it as
        // well.
        dialog.show();
        // The member id and text are captured as final locals so getParams sends the values read
        // at submit time, not later edits to the field.
        final String memberid= UserManager.getInstance().getAccountId(this);
        final String contents =content.getText().toString();
        // isEmpty rejects only null or zero-length text, so text made of spaces is still sent.
        if(!TextUtils.isEmpty(contents)){
            StringRequest stringRequest=new StringRequest(Request.Method.POST, "http://www.service-host.example/json/user/feedback.aspx", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtils.e("response","提交反馈的结果"+response);
                    try {
                        JSONObject jsonObject =new JSONObject(response);
                        // A res of 1 means success and clears the input; a missing res reads as 0
                        // and takes the else branch, which keeps the text and still shows the
                        // server's msg.
                        if(jsonObject.optInt("res")==1){
                            dialog.dismiss();
                            content.setText("");
                            ToastUtil.show(FanKuiActivity.this,jsonObject.optString("msg"));
                        }else{
                            dialog.dismiss();
                            ToastUtil.show(FanKuiActivity.this,jsonObject.optString("msg"));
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
                    Toast toast=new Toast(FanKuiActivity.this);
                    toast.setDuration(Toast.LENGTH_LONG);
                    LayoutInflater inflater=LayoutInflater.from(FanKuiActivity.this);
                    View view =inflater.inflate(R.layout.shibai_layout,null);
                    toast.setView(view);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }){
                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("memberid", memberid);
                    map.put("contents", contents);
                    return map;
                }
            };
            // The tag groups this request so the queue can cancel it by that name.
            stringRequest.setTag("fankui");
            MyApplication.getHttpQueue().add(stringRequest);
        }else {
            dialog.dismiss();
            ToastUtil.show(this,"请填写反馈内荣");
        }
    }
}
