/*
 * Collects device and app details into static fields that CrashHandler writes at the top of each
 * crash log, and installs that handler as the default. init must run before install, because
 * install hands the context stored by init to the new handler.
 */
package com.renronix.android.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.renronix.android.util.Logger;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CrashReporter {
    static String androidVersion;
    static String manufacturer;
    static String model;
    static String versionCode;
    static String packageName;
    private static CrashReporter instance;
    private static Context context;

    private CrashReporter() {
    }


    /**
     * 初始化，记录设备与应用信息
     */
    public static CrashReporter init(Context context) {

        // There is one shared instance; calling init again keeps it but replaces the stored
        // context and the device fields.
        if (instance == null) {
            instance = new CrashReporter();
        }
        CrashReporter.context = context;
        androidVersion = Build.VERSION.RELEASE;
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode + "";
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * 安装崩溃处理器
     */
    public void install() {
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Wrapping is skipped when a CrashHandler is already the default, so calling install twice
        // does not chain two handlers.
        if (!(defaultHandler instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(defaultHandler, context));
        }
        Executors.newSingleThreadScheduledExecutor().schedule(new LogUploadTask(), 5, TimeUnit.SECONDS);
    }

    private static class LogUploadTask implements Runnable{
        @Override
        public void run() {
            Logger.info("上传日志功能未实现");
        }
    }
}
