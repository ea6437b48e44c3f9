/*
 * Caches the screen width in pixels in a static field on the first call; both overloads share the
 * field, and 0 means it has not been read yet.
 */
package com.lordelia.zhzzclient.android.zhzzclient.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    public static int screenWidth = 0;

    public static int getScreenWidth(Activity activity) {
        // Later calls return the cached width without reading the metrics again.
        if (screenWidth == 0) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
        }
        return screenWidth;
    }

}
