/*
 * Receives JPush broadcasts and acts on each by its action. A registration id is saved to
 * preferences, and a custom message is routed to a CommandHandler chosen by the action field in
 * its extras. An opened notification starts LoginActivity with the push extras, while other
 * notification, rich-push and unknown actions are only logged. Handlers are built once in a static
 * map, so each push reuses the same handler object.
 */
package com.lordelia.zhzzclient.android.zhzzclient.jpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lordelia.zhzzclient.android.zhzzclient.jpush.command.NewsMsgCommand;
import com.lordelia.zhzzclient.android.zhzzclient.jpush.command.OfflineCommand;
import com.lordelia.zhzzclient.android.zhzzclient.jpush.command.RealnameAuthCommand;
import com.lordelia.zhzzclient.android.zhzzclient.jpush.PushExtra;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class JPushReceiver extends BroadcastReceiver
{
    private static final String TAG = "JPush";
    /** Hold all command handlers */
    private static final Map<String, CommandHandler> commands;

    /**
     * The map is wrapped unmodifiable after filling, so the three action keys are fixed once the
     * class loads. Adding a command means adding a put here.
     */
    static
    {
        Map<String, CommandHandler> temp = new HashMap<String, CommandHandler>();

        temp.put("mobilemsg",new OfflineCommand());
        temp.put("attestMsg",new RealnameAuthCommand());
        temp.put("newSendMessage",new NewsMsgCommand());

        commands = Collections.unmodifiableMap(temp);
    }
    /**
     * Set at the start of every onReceive and read by handleMessage when calling the handler, so
     * it matches the context of the current broadcast.
     */
    private Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "regId=" + regId);
            saveRegId(context, regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            handleMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));
            Intent i = new Intent(context, LoginActivity.class);
            i.putExtras(bundle);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context such as a receiver.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }else if(JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())){
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * 保存
     */
    private void saveRegId(Context context,String regId){
        Log.d(TAG,"sendRegId:"+regId);
        // A null or empty id is ignored, keeping any id saved earlier.
        if (!TextUtils.isEmpty(regId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("jpush_reg_id", regId).commit();
        }
    }


    private void handleMessage(Context context, Bundle bundle) {
        String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extrasString = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String action = null;

        if (extrasString != null && !"".equals(extrasString)) {
            // Gson maps the extras JSON onto PushExtra. For example, {"action":"attestMsg"} yields
            // action attestMsg, which selects RealnameAuthCommand below.
            PushExtra extras = new Gson().fromJson(extrasString, PushExtra.class);
            action = extras.action;
        }

        // Without extras or with an empty action, the message is logged and dropped, and its
        // payload is never inspected.
        if (action == null || "".equals(action)) {
            Log.e(TAG, "Message received without command action");
            return;
        }

        CommandHandler commandHandler = commands.get(action);

        // Should I ignore unknown messages?
        if (commandHandler == null) {
            Log.e(TAG, "Unknown command received: " + action);
            return;
        }

        Log.i(TAG, "EXECUTE......");
        // The handler receives the raw EXTRA_MESSAGE string and parses it as JSON itself.
        commandHandler.execute(this.context, msg);
    }


}
