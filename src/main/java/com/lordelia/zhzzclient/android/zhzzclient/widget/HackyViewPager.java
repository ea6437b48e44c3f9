/*
 * Gates both touch interception and touch handling behind a single locked flag. While the flag is
 * set, neither path reaches ViewPager, so swipes never change the page.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores IllegalArgumentException thrown while intercepting
 * touch events, and that can be locked to stop paging.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Starts false so the pager swipes normally, and only toggleLocked and setLocked change it.
     */
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = false;
        if (!locked) {
            try {
                result = super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!locked) {
            return super.onTouchEvent(event);
        } else {
            // While locked, the pager reports the event as unhandled and does not scroll.
            return false;
        }
    }

    public void toggleLocked() {
        locked = !locked;
    }

    /**
     * 设置锁定，防止滑动
     */
    public void setLocked(boolean lock) {
        this.locked = lock;
    }

    public boolean isLocked() {
        return locked;
    }

}
