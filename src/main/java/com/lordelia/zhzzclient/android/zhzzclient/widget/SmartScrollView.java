package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the content is scrolled to its top or its bottom, also
 * when it is pulled further at an end it already reached.
 */
public class SmartScrollView extends ScrollView {

    private ScrollStateListener listener;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollStateListener {
        void onScrollTop();

        void onScrollBottom();
    }

    public void setScanScrollChangedListener(ScrollStateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // When scrollY changes, super calls onScrollChanged, which reports the edge.
        boolean unchanged = scrollY == getScrollY();
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (clampedY && unchanged) {
            reportEdge(scrollY);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t != oldt) {
            reportEdge(t);
        }
    }

    private void reportEdge(int scrollY) {
        if (listener == null) {
            return;
        }
        if (scrollY <= 0) {
            listener.onScrollTop();
        } else if (getChildCount() > 0
                && scrollY >= getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom())) {
            listener.onScrollBottom();
        }
    }
}
