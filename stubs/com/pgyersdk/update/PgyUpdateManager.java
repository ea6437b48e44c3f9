// Stand-in for the pgyer SDK (a remote app-update service, not served by any registry): the check
// against pgyer's server always finds no newer release, reported on the main looper as the
// finished request would be.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}
