/*
 * Reads locale, build and telephony details of the current device through static helpers.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * SystemInfo提供一系列工具方法，用来获取系统信息。
 */
public class SystemInfo {
	
	/**
	 * 获取当前系统语言。
	 * @return 当前系统语言。
	 */
	public static String getLanguage() {
		// Returns only the language code of the default locale, such as "en", without region.
		return Locale.getDefault().getLanguage();
	}
	
	/**
	 * 获取当前android系统支持的语言。
	 * @return 系统支持的语言。
	 */
	public static Locale[] getAvailableLocales() {
		return Locale.getAvailableLocales();
	}
	
	/**
	 * 获取操作系统的版本号。
	 * @return 当前操作系统版本号。
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取手机型号。
	 * @return 返回当前手机型号。
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取手机的品牌。
	 * @return 返回当前手机的品牌。
	 */
	public static String getBrand() {
		return android.os.Build.BRAND;
	}
	
	/**
	 * 获取手机的设备标识。
	 * @param ctx 上下文对象。
	 * @return 设备标识；没有电话服务时返回null，没有读取手机状态权限时返回空字符串。
	 */
	public static String getDeviceId(Context ctx) {
		// The service lookup comes before the permission check. A device without telephony
		// therefore returns null even when the permission is missing.
		TelephonyManager teleManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		if(teleManager != null) {
			if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
				return "";
			}
			return teleManager.getDeviceId();
		} else {
			return null;
		}
		
	}
	
	/**
	 * 获取sim卡所属运营商的名称。
	 * @param ctx 上下文对象。
	 * @return 当前sim卡所属运营商名称。
	 */
	public static String getCarrierName(Context ctx) {
		TelephonyManager teleManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String carierName = "";
		// Without the grant, the empty default is returned and the subscriber id is never read.
		if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
			return carierName;
		}
		// The id is matched by prefix against three groups, each mapped to one carrier name. A
		// null id, or one that matches no group, leaves the empty string.
		String subscriberId = teleManager.getSubscriberId();
		if(subscriberId != null) {
			//根据IMSI前缀判断运营商
			if(subscriberId.startsWith("46000") || subscriberId.startsWith("46002") || subscriberId.startsWith("46007")) {	
				carierName = "中国移动";
			} else if(subscriberId.startsWith("46001") || subscriberId.startsWith("46006")) {
				carierName = "中国联通";
			} else if(subscriberId.startsWith("46003")) {
				carierName = "中国电信";
			}
		} 
		return carierName;
	}

}
