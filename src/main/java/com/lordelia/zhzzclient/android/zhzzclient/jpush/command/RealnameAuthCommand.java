/*
 * Handles an authentication-state push. It saves the payload's attestState into the user_info
 * preferences, broadcasts that the state changed, then posts a notification whose target depends
 * on the saved login flag.
 */
package com.lordelia.zhzzclient.android.zhzzclient.jpush.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordelia.zhzzclient.android.zhzzclient.jpush.receiver.CommandHandler;
import com.lordelia.zhzzclient.android.zhzzclient.util.NotificationUtils;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.ui.personal.MyMsgActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush实名认证
 */

public class RealnameAuthCommand extends CommandHandler {
    private static final String TAG = "RealnameAuthCommand";
    /**
     * Overwritten on each execute, since one shared instance serves every push of this kind.
     */
    private boolean isLogin = false;

    @Override
    public void execute(Context context, String msg) {
        Log.d(TAG, "自定义消息");
        if (msg != null && !msg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // A missing id, content or attestState throws JSONException, so nothing is saved,
                // broadcast or shown.
                String newsId = (String) jsonObject.get("id");
                String contentTitle = (String) jsonObject.get("content");
                String state = jsonObject.getString("attestState");

                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                // commit writes synchronously, so the new state is stored before the broadcast
                // below goes out.
                sp.edit().putString("attestState", state).commit();//保存认证状态
                isLogin = sp.getBoolean("islogin", false);//是否登陆

                context.sendBroadcast(new Intent("com.lordelia.zhzzclient.android.zhzzclient.realnameauth"));//发送认证了的广播
                // Logged-in users are sent to the message list and others to the login screen,
                // with the same notification text.
                if (isLogin) {//消息中心
                    Intent intent = new Intent(context, MyMsgActivity.class);
                    NotificationUtils.showNotification(context, intent, contentTitle, 0);
                } else {//登陆
                    Intent intent = new Intent(context, LoginActivity.class);
                    NotificationUtils.showNotification(context, intent, contentTitle, 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
