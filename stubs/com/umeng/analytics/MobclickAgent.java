// Stand-in for the Umeng analytics SDK (a remote analytics service): page and session events
// would be sent to Umeng's servers; here they are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
