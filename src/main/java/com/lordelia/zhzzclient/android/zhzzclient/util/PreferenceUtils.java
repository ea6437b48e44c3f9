/*
 * Reads and writes typed values in one shared preferences file, opened by the current static name
 * in private multi-process mode. Every put commits synchronously and returns the commit result.
 * Objects are Java-serialized, Base64-encoded and stored through putString, and getObject reverses
 * those steps.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * PreferenceUtils提供了一系列工具方法，用来操作android应用的share preference，
 * 比如保存用户登录成功之后的一些关键信息。如果用户想对自己的shared preference获取单独的名称，
 * 可以调用setPreferencesName方法设置。
 */
@SuppressLint("InlinedApi")
public class PreferenceUtils {
	/**
	 * Static and shared by every method. Changing it points all later reads and writes at another
	 * file, and values in the old file are not carried over.
	 */
	private static String preferencesName = "jingpengsharedpreferences";

	/**
	 * obj must be serializable, or writeObject throws and false is returned. True means
	 * serialization succeeded; the commit result of putString is not part of the return value.
	 */
	public static boolean putObject(Context ctx, String key, Object obj) {
		boolean baRet = false;
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			// 序列化后的字节用Base64编码，避免转成字符串时损坏
			String s = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			putString(ctx, key, s);
			oos.close();
			baRet = true;
		} catch (IOException e) {
			e.printStackTrace();
			baRet = false;
		}
		return baRet;
	}

	/**
	 * Any exception is printed and yields null. The caller must cast the result to the type that
	 * was stored.
	 */
	public static Object getObject(Context ctx, String key) {
		Object obj = null;
		try {
			String s = getString(ctx, key, null);
			byte[] bytes = Base64.decode(s, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			ObjectInputStream ois = new ObjectInputStream(bais);
			obj = ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static boolean putString(Context ctx, String key, String value) {
		SharedPreferences.Editor editor = getEditor(ctx);
		editor.putString(key, value);
		return editor.commit();
	}

	/**
	 * Absent keys read as "" here. getInt, getLong and getFloat default to -1 and getBoolean to
	 * false, so a stored -1 or false cannot be told apart from a missing key.
	 */
	public static String getString(Context ctx, String key) {
		return getString(ctx, key, "");
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getPreferences(ctx).getString(key, defValue);
	}

	public static boolean putInt(Context ctx, String key, int value) {
		SharedPreferences.Editor editor = getEditor(ctx);
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(Context ctx, String key) {
		return getInt(ctx, key, -1);
	}

	public static int getInt(Context ctx, String key, int defValue) {
		return getPreferences(ctx).getInt(key, defValue);
	}

	public static boolean putLong(Context ctx, String key, long value) {
		SharedPreferences.Editor editor = getEditor(ctx);
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(Context ctx, String key) {
		return getLong(ctx, key, -1);
	}

	public static long getLong(Context ctx, String key, long defValue) {
		return getPreferences(ctx).getLong(key, defValue);
	}

	public static boolean putFloat(Context ctx, String key, float value) {
		SharedPreferences.Editor editor = getPreferences(ctx).edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(Context ctx, String key) {
		return getFloat(ctx, key, -1);
	}

	public static float getFloat(Context ctx, String key, float defValue) {
		return getPreferences(ctx).getFloat(key, defValue);
	}

	public static boolean putBoolean(Context ctx, String key, boolean value) {
		SharedPreferences.Editor editor = getEditor(ctx);
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context ctx, String key) {
		return getBoolean(ctx, key, false);
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getPreferences(ctx).getBoolean(key, defValue);
	}

	private static SharedPreferences.Editor getEditor(Context ctx) {
		return getPreferences(ctx).edit();
	}

	private static SharedPreferences getPreferences(Context ctx) {
		// Looks the file up by the current preferencesName on every call, so a rename takes effect
		// on the next read or write.
		return ctx.getSharedPreferences(preferencesName, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
	}

	public static void setPreferencesName(String name) {
		preferencesName = name;
	}

}
