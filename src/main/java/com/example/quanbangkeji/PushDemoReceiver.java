/*
 * Reacts to broadcasts by branching on the integer "action" extra. For a pass-through payload it
 * first sends a feedback receipt through PushManager, then checks the text: "loginout" clears the
 * stored user and shows a blocking dialog whose button closes all activities, logs out of EMClient
 * and opens LoginActivity, while "tc" broadcasts "msgcount" and shows a notification. Other
 * actions store the client id, log the online state, or turn a tag-setting result code into a
 * message that is only logged.
 */
package com.example.quanbangkeji;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.util.ActivityCollector;
import com.example.util.NotificationUtil;
import com.example.util.ToastUtil;
import com.example.util.UserManager;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;

public class PushDemoReceiver extends BroadcastReceiver {

    /**
     * 保存收到的透传消息
     */
    public static StringBuilder payloadData = new StringBuilder();

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {


            case 10001:
                // 获取透传数据
                Log.e("GetuiSdkDemo", "receiver payload : 发广播里1");
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);	
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    // Decoded with the platform default charset; the comparisons below are exact
                    // and case-sensitive.
                    String data = new String(payload);

                    Log.e("GetuiSdkDemo", "receiver payload : " + data);

                    if (data.equals("loginout")){
                    	// 删除本地缓存
                        UserManager.getInstance().clearInfo(context);
                        // 被强行下线，重新登陆
                        ToastUtil.show(context, "你已经被强制下线，请重新登录!");
                        // The stored user is cleared before this dialog appears, so the account is
                        // gone even if the button is never tapped. Because context is the
                        // receiver's rather than an activity's, the window is given the system
                        // alert type before show, and the dialog cannot be cancelled.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        View view = LayoutInflater.from(context).inflate(
                                R.layout.view_layout1, null);
                        builder.setView(view);
                        builder.setCancelable(false);
                        TextView text_mess = (TextView) view
                                .findViewById(R.id.message_view);
                        TextView text_sure = (TextView) view
                                .findViewById(R.id.view_sure4);
                        text_mess.setText("你已经被强制下线，请重新登录!");
                        text_sure.setText("确定");
                        final AlertDialog dialog = builder.create();
                        dialog.getWindow().setType(
                                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        dialog.show();
                        text_sure.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                dialog.dismiss();
                                // All tracked activities are closed first, then the chat session
                                // is logged out, then LoginActivity starts. NEW_TASK is needed
                                // because startActivity is called from a non-activity context.
                                ActivityCollector.finishAll();
                                EMClient.getInstance().logout(false);
                                Intent intent = new Intent(context,
                                        LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);


                            }
                        });
                    }else if(data.equals("tc")){
                        //发送广播
						Intent intent2 = new Intent();
						// Other components listening for "msgcount" are notified, and a
						// notification is shown.
						intent2.setAction("msgcount");
						context.sendBroadcast(intent2);
						NotificationUtil.getInstance(context).ShowNotification();
                        Log.e("GetuiSdkDemo", "receiver payload : 发广播里" + data);
                    }



                    // Runs for every non-null payload, including "loginout" and "tc". payloadData
                    // is static, so one line per payload accumulates across receiver instances for
                    // the life of the process.
                    payloadData.append(data);
                    payloadData.append("\n");

                }
                break;

            // The client id from the bundle is saved through UserManager for later reads.
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");


                // 保存ClientID
                UserManager.getInstance().setClientId(context,cid);
                break;

            case 10007:
                // The online state is only logged; nothing else uses it here.
                boolean online = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + online);
                break;

            case 10009:
                String sn = bundle.getString("sn");
                String code = bundle.getString("code");

                String text = "设置标签失败, 未知异常";
                // Maps the code string to a message; any code not listed keeps the default text.
                // For example, "20003" selects the duplicate-tag message, and "0" the success
                // message.
                switch (Integer.valueOf(code)) {
                    case 0:
                        text = "设置标签成功";
                        break;

                    case 20001:
                        text = "设置标签失败, tag数量过大, 最大不能超过200个";
                        break;

                    case 20002:
                        text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                        break;

                    case 20003:
                        text = "设置标签失败, 标签重复";
                        break;

                    case 20004:
                        text = "设置标签失败, 服务未初始化成功";
                        break;

                    case 20005:
                        text = "设置标签失败, 未知异常";
                        break;

                    case 20006:
                        text = "设置标签失败, tag 为空";
                        break;

                    case 20008:
                        text = "还未登陆成功";
                        break;

                    case 20009:
                        text = "该应用已经在黑名单中,请联系售后支持!";
                        break;

                    case 20010:
                        text = "已存 tag 超过限制";
                        break;

                    default:
                        break;
                }

                // The result text goes only to the log and is never shown to the user.
                Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = " + code);
                Log.d("GetuiSdkDemo", "settag result sn = " + text);
                break;

            default:
                break;
        }
    }
}
