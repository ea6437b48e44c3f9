/*
 * Thin wrappers over android.util.Log that put every message under one fixed tag.
 */
package com.renronix.android.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "zhzzclient";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
