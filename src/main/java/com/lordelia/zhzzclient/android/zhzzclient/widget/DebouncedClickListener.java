package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes a click on only when the last one it passed on was at least 500 ms ago.
 */
public class DebouncedClickListener implements View.OnClickListener {

    private static final long INTERVAL = 500;

    private final View.OnClickListener listener;
    private long lastClickTime = -INTERVAL;

    public DebouncedClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
