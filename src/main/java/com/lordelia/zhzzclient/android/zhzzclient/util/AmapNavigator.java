/*
 * Launches the external map app whose package is set on each intent by building a URI in that
 * app's scheme and starting a VIEW intent. openAmap and openAmapHome open the main map with only
 * the caller's name, while planRoute and startNavigation add destination coordinates.
 * startActivity throws ActivityNotFoundException when nothing handles the intent, so
 * isPackageInstalled can be used to check for the app first.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * 调用高德地图
 */
public class AmapNavigator {

    /**
     * 打开高德地图应用，只传递 sourceApplication
     *
     * @param context           上下文
     * @param sourceApplication 第三方调用应用名称
     * @param poiname           未使用
     * @param lat               未使用
     * @param lon               未使用
     * @param dev               未使用
     * @param style             未使用
     */
    public static void openAmap(Context context, String sourceApplication, String poiname,
                                String lat, String lon, String dev, String style) {
        // Only sourceApplication reaches the URI; the other parameters are ignored, so this
        // behaves like openAmapHome.
        StringBuffer stringBuffer = new StringBuffer("androidamap://rootmap?sourceApplication=").append(sourceApplication);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        // Restricting the intent to the map app's package keeps any other app from handling the
        // URI.
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 打开高德地图应用
     *
     * @param context           上下文
     * @param sourceApplication 第三方调用应用名称
     */
    public static void openAmapHome(Context context, String sourceApplication) {
        StringBuffer stringBuffer = new StringBuffer("androidamap://rootmap?sourceApplication=").append(sourceApplication);

        Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);
    }

    /**
     * 路线规划
     *
     * @param context           上下文
     * @param sourceApplication 第三方调用应用名称
     * @param lat               纬度
     * @param lon               经度
     * @param dname             目的地名称
     */
    public static void planRoute(Context context, String sourceApplication,
                                 double lat, double lon, String dname) {
        StringBuffer stringBuffer = new StringBuffer("amapuri://route/plan/?sourceApplication=").append(sourceApplication);
        stringBuffer.append("&dlat=").append(lat)
                .append("&dlon=").append(lon)
                .append("&dname=").append(dname)
                .append("&dev=0")
                .append("&t=0");

        Intent intent = new Intent();
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 开始导航
     *
     * @param context           上下文
     * @param sourceApplication 第三方调用应用名称
     * @param lat               纬度
     * @param lon               经度
     */
    public static void startNavigation(Context context, String sourceApplication, double lat, double lon) {
        // The navigation URI uses the androidamap scheme with dev=1 and style=2 fixed; e.g. lat
        // 34.5 appends &lat=34.5.
        StringBuffer stringBuffer = new StringBuffer("androidamap://navi?sourceApplication=").append(sourceApplication);
        stringBuffer.append("&lat=").append(lat)
                .append("&lon=").append(lon)
                .append("&dev=1")
                .append("&style=2");
        Intent intent = new Intent();
        intent.setPackage("com.autonavi.minimap");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(stringBuffer.toString()));
        context.startActivity(intent);
    }

    /**
     * 判断应用是否安装
     *
     * @param context     上下文
     * @param packageName 包名
     * @return boolean true安装 false未安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        // Gathers the names of all installed packages and checks membership; flag 0 requests basic
        // package info, and a null list yields false.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                pName.add(pinfo.get(i).packageName);
            }
        }
        return pName.contains(packageName);
    }
}
