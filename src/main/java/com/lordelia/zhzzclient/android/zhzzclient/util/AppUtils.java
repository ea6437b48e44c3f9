/*
 * Static helpers for dp/px conversion, reading this app's version, the screen size and the login
 * flag in the user_info preferences. Another helper starts a location service configured from a
 * raw properties resource. The methods share no state. isLoggedIn and setLoggedIn read and write
 * the same islogin key.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lordelia.zhzzclient.android.zhzzclient.R;

import java.util.Properties;

/**
 * 应用
 */
public class AppUtils {

    /**
     * Multiplies by the density and adds 0.5 before truncating, which rounds to the nearest value
     * for positive input; 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Divides by the density with the same rounding; 50 px at density 3.0 gives 16.67 + 0.5,
     * truncated to 17.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * 获取应用版本号
     *
     * @param context 上下文
     * @return int
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        int versionCode = 0;
        // If the lookup fails, the error is printed and 0 is returned.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用版本名称
     *
     * @param context 上下文
     * @return String
     */
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // If the lookup fails, the empty string is returned.
            versionName = packInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 获取系统版本号
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 启动定位服务
     * @param context  context对象
     * @param service  要启动的服务
     * @param ipPort   传给服务的 ipPort
     */
    public static void startLocationService(Context context, Intent service, String ipPort) {
        // Reads WORK_START_TIME, WORK_END_TIME (hours:minutes:seconds) and POSITIONING_DISTANCE
        // from the worktime raw resource. A missing key, a malformed time or a non-numeric
        // distance is caught, and the service is then not started.
        Properties props = new Properties();
        try {
            props.load(context.getResources().openRawResource(R.raw.worktime));
            String workStartTime = props.getProperty("WORK_START_TIME");
            String workEndTime = props.getProperty("WORK_END_TIME");
            String positioningDistance = props.getProperty("POSITIONING_DISTANCE");
            String[] startParts = workStartTime.split(":");
            String[] endParts = workEndTime.split(":");
            // Converts each time to seconds since midnight, e.g. 08:30:00 becomes 8*3600 + 30*60 +
            // 0 = 30600.
            int startSeconds = Integer.parseInt(startParts[0]) * 60 * 60 + Integer.parseInt(startParts[1]) * 60 + Integer.parseInt(startParts[2]);
            int endSeconds = Integer.parseInt(endParts[0]) * 60 * 60 + Integer.parseInt(endParts[1]) * 60 + Integer.parseInt(endParts[2]);
            int distance = Integer.parseInt(positioningDistance);
            service.putExtra("startSeconds", startSeconds);
            service.putExtra("endSeconds", endSeconds);
            service.putExtra("distance", distance);
            service.putExtra("ipPort", ipPort);
            // The service starts only after every extra has been set.
            context.startService(service);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取屏幕尺寸
     *
     * @return [width,height]
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics from the activity's default display, so the activity must be attached
        // to a window manager.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 获取当前用户是否已经登录
     *
     * @param context 上下文
     */
    public static boolean isLoggedIn(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getBoolean("islogin", false);
    }

    /**
     * 保存当前用户的登录状态
     *
     * @param context 上下文
     * @param value   是否已经登录
     */
    public static void setLoggedIn(Context context, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("islogin", value);
        // commit writes synchronously, so a following isLoggedIn call sees the new value.
        editor.commit();
    }
}
