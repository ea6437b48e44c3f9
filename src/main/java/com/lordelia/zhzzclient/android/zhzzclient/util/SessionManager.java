package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {

    private static SessionManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        activities.add(activity);
    }

    public void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Ends the login kept in "user_info". The user name stays, so the login screen can offer it
     * again (ModifyPhoneActivity stores the new phone there just before logging out); the push
     * registration id and the anonymous cache_uuid stay too.
     */
    public void clearSession(Context context) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("islogin", false)
                .remove("user_id")
                .remove("password")
                .remove("login_json")
                .remove("attestState")
                .remove("realname")
                .remove("idcard")
                .remove("sex")
                .remove("birthday")
                .remove("loginMethod")
                .remove("imgZfb")
                .remove("imgWx")
                .commit();
    }
}
