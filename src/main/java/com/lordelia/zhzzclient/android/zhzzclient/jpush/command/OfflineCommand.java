/*
 * Reacts to a push that names a device. If the user is logged in here and the named device is not
 * this one, it broadcasts an offline intent carrying the push's time.
 */
package com.lordelia.zhzzclient.android.zhzzclient.jpush.command;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.lordelia.zhzzclient.android.zhzzclient.jpush.receiver.CommandHandler;
import com.lordelia.zhzzclient.android.zhzzclient.util.SystemInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush 离线
 */

public class OfflineCommand extends CommandHandler {

    private static final String TAG = "OfflineCommand";
    /**
     * One handler instance is kept in the receiver's static map and reused for every push, so this
     * field just holds the value read during the latest execute call.
     */
    private boolean isLogin = false;

    @Override
    public void execute(Context context, String msg) {
        Log.d(TAG,"自定义消息");
        if (msg != null && !msg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String unique = jsonObject.getString("unique");//传过来的设备id
                String time = jsonObject.getString("time");
                SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                isLogin = sp.getBoolean("islogin", false);//是否登陆
                String deviceId = SystemInfo.getDeviceId(context);//本设备id
                // Example: logged in, unique "A" and local id "B" sends the broadcast. A matching
                // id, or a logged-out user, sends nothing.
                if (isLogin && !unique.equals(deviceId)) {
                    Intent intent = new Intent("com.lordelia.smbs.android.receiver.offline");
                    intent.putExtra("time", time);
                    context.sendBroadcast(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
