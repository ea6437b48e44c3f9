/*
 * Turns a custom push message into a notification. The JSON payload's id is put on an intent that
 * opens NewsDetailActivity, and its content text becomes the notification text.
 */
package com.lordelia.zhzzclient.android.zhzzclient.jpush.command;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordelia.zhzzclient.android.zhzzclient.jpush.receiver.CommandHandler;
import com.lordelia.zhzzclient.android.zhzzclient.util.NotificationUtils;
import com.lordelia.zhzzclient.android.zhzzclient.ui.news.NewsDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jpush新闻推送
 */

public class NewsMsgCommand extends CommandHandler {

    private static final String TAG = "NewsMsgCommand";

    @Override
    public void execute(Context context, String msg) {
        Log.d(TAG, "自定义消息");
        // An absent or empty payload produces nothing, because the JSON parse below needs a
        // non-empty string.
        if (msg != null && !msg.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                // JSONObject.get throws JSONException when a key is missing, so a payload without
                // id or content shows no notification and only prints the stack trace.
                String newsId = (String) jsonObject.get("id");
                String contentTitle = (String) jsonObject.get("content");
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("id", newsId);
                NotificationUtils.showNotification(context, intent, contentTitle, 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
