/*
 * Logs an error under the caller's tag; String.valueOf turns a null message into the text null.
 */
package com.lordelia.zhzzclient.android.zhzzclient.log;

import android.util.Log;

public class Logger {

    public static void errorWithTag(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
