/*
 * Checks whether a named activity class is on top of the foremost running task by asking
 * ActivityManager for at most one running task.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtils {

    /**
     * 判断activity是否在栈顶
     *
     * @param context       上下文
     * @param appClassName  className
     * @return boolean
     */
    public static boolean isTopActivity(Context context, String appClassName) {
        // A null context or an empty class name returns false without querying the system.
        if (context != null && !TextUtils.isEmpty(appClassName)) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
            // Compares the full class name with the top activity of the first task; a null or
            // empty task list gives false.
            if (rti != null && rti.size() > 0 && appClassName.equals(rti.get(0).topActivity.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
