/*
 * Extends ScrollView to forward every scroll position change to one listener and to report when
 * scrolling comes to rest after the finger lifts. On ACTION_UP it posts a delayed message. The
 * handler then compares the current scroll Y with the last value it saw. If the two match it
 * reports idle, otherwise it reports still moving, saves the new Y and polls again.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollChangedScrollView extends ScrollView {

    /**
     * Interface definition for a callback to be invoked when the scroll X or Y
     * positions of a view change.
     */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
        void onScrollIdleChanged(boolean isIdle); // 停止滚动时传 true，仍在滚动时传 false
    }

    /**
     * Holds one listener at a time, and a null listener silences both callbacks.
     */
    private ScrollViewListener listener = null;

    public ScrollChangedScrollView(Context context) {
        super(context);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollChangedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.listener = scrollViewListener;
    }

    /**
     * Identifies the polling message, and handleMessage ignores any other what.
     */
    private  int scrollMessageWhat = 0x101C0;
    /**
     * Delay in milliseconds between two scroll Y samples.
     */
    private int scrollDelay = 20;
    /**
     * Kept between gestures, so the first poll after a lift compares against the last saved Y. For
     * example, lifting during a fling from Y=300 with this at 0 reports false and stores 300, and
     * if the view stays at 300 the next poll 20 ms later reports true.
     */
    private int lastScrollY = 0;
    Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == scrollMessageWhat){
                if(lastScrollY==getScrollY()){
                    if(listener != null) {
                        listener.onScrollIdleChanged(true);
                    }
                }else{
                    if(listener != null) {
                        listener.onScrollIdleChanged(false);
                    }
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, this),
                            scrollDelay);
                    // Saved after posting so that the next poll compares against this sample.
                    lastScrollY = getScrollY();
                }
            }
        }
    };
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_UP:
                // Each lift starts a polling chain, and the chain ends at the first poll that sees
                // no movement.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(scrollMessageWhat, this), scrollDelay); // 抬起计时
                break;
        }
        // The event still reaches ScrollView, so the polling does not change how the view scrolls.
        return super.onTouchEvent(ev);
    }
}
