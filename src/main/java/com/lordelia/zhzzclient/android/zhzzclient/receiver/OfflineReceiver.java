/*
 * Shows a notice that cannot be cancelled when the account has been logged in on another device,
 * and offers to log in again or to exit. onReceive reads the saved user name and password from the
 * user_info preferences into fields, then builds the dialog. The re-login button runs LoginTask,
 * which posts those credentials with the device id; on a 200 reply it stores the returned user
 * data and marks the user logged in. The exit button runs logout, which clears the login flag and
 * the session and opens LoginActivity. Both paths use the fields set in onReceive, and they can
 * only start from that dialog's buttons.
 */
package com.lordelia.zhzzclient.android.zhzzclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.renronix.android.util.Logger;
import com.lordelia.zhzzclient.android.zhzzclient.R;
import com.lordelia.zhzzclient.android.zhzzclient.message.UserLoginMessage;
import com.lordelia.zhzzclient.android.zhzzclient.ui.LoginActivity;
import com.lordelia.zhzzclient.android.zhzzclient.util.ActivityUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.AppUtils;
import com.lordelia.zhzzclient.android.zhzzclient.util.SystemInfo;
import com.lordelia.zhzzclient.android.zhzzclient.util.SessionManager;

import java.util.HashMap;

/**
 * 其他人登录,异地登录，提示下线，重新登录
 */
public class OfflineReceiver extends BroadcastReceiver {

    private SharedPreferences preferences;
    private Context context;
    private String userName,password, userId;
    private AlertDialog loginDialog;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Compares the receiving context's own class name with the top activity. The notice
        // appears only when that activity is in front; otherwise the broadcast is ignored and no
        // field is set.
        boolean isTop = ActivityUtils.isTopActivity(context, context.getClass().getName());
        if (isTop) {
            this.context = context;
            preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
            userName = preferences.getString("userName", "");
            password = preferences.getString("password", "");
            // The time extra is concatenated as-is into the message, so if it is absent the text
            // reads null.
            final String time = intent.getStringExtra("time");
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.AlertDialogCustom);
            builder.setIcon(R.drawable.offline);
            builder.setTitle("下线通知");
            builder.setMessage("您的账号于" + time + "在另一设备已登录。\n\n如非本人操作，则密码可能已泄漏，建议修改密码\n");
            // The dialog cannot be cancelled, so the user must choose one of the two buttons.
            builder.setCancelable(false);
            builder.setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    new LoginTask().execute();
                }
            });
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            });
            // The dialog is built only once per receiver instance. Later broadcasts show it again
            // with the message and time from the first build.
            if (loginDialog == null) {
                loginDialog = builder.create();
            }
            loginDialog.show();
        }
    }

    private void logout() {
        if (loginDialog != null) {
            loginDialog.dismiss();
        }
        // commit writes synchronously, so the cleared flag is stored before LoginActivity is
        // launched.
        preferences.edit().putBoolean("islogin", false).commit();
        SessionManager.getInstance().clearSession(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("islogin",false);
        context.startActivity(intent);
    }

    private class LoginTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            return login(voids);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoginResult(result);
        }

        protected String login(Void... voids) {
            String result = null;
            try {
                HashMap<String, String> passMap = new HashMap<String, String>();
                passMap.put("username", userName);
                passMap.put("password", password);
                passMap.put("imei", SystemInfo.getDeviceId(context));
                String basePath="http://203.0.113.10:1226/user/userApi/login?";
                HttpRequest hr = HttpRequest.post(basePath).form(passMap);
                // Any status other than 200, and any exception, leaves result null, which
                // onLoginResult reports as a failure to reach the server.
                if(hr.code() == 200)
                    result = hr.body();
            } catch (Exception e) {
                Logger.error("登录异常", e);
                e.printStackTrace();
            }
            return result;
        }

        protected void onLoginResult(String result) {
            if (result == null) {
                Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
            } else {
                UserLoginMessage message = null;
                try {
                    message = new Gson().fromJson(result, UserLoginMessage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (message != null) {
                    // Only code "200" counts as success. The stored credentials then come from the
                    // server reply and replace those read in onReceive. The raw reply is kept
                    // under login_json.
                    if (message.code.equals("200")) {
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        preferences.edit().putString("userName", message.getData().getUsername())
                                .putString("password", message.getData().getPassword())
                                .putString("user_id", message.getData().getId())
                                .putString("login_json", result)
                                .putBoolean("islogin", true)
                                .commit();
                        AppUtils.setLoggedIn(context, true);
                    } else {
                        Toast.makeText(context, message.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when Gson throws or yields null, and reported the same way as a
                    // failed request.
                    Toast.makeText(context, "无法连接服务器", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
}
