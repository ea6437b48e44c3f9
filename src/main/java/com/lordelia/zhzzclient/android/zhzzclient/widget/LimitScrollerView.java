/*
 * setDataAdapter goes back to the first item and calls startScroll. startScroll shows the current
 * item and, when there is more than one, schedules advance on the view's handler. advance shows
 * the next item with a 300 ms slide-in from below and then schedules itself again. The loop runs
 * until stopScroll, another startScroll, or an adapter that reports no items.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A vertical ticker: shows one item of its adapter at a time and moves on to the next every 3 s.
 * A click on the shown item reports the item view's tag.
 */
public class LimitScrollerView extends FrameLayout {

    private static final long INTERVAL = 3000;

    /**
     * Created on the thread that builds the view; advance runs on that thread's looper.
     */
    private final Handler handler = new Handler();
    private LimitScrollerAdapter adapter;
    private ItemClickListener itemClickListener;
    private int index;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // Only posted after startScroll found an adapter, so adapter is set here.
            int count = adapter.getCount();
            if (count == 0) {
                // Returning without reposting ends the loop when the adapter has emptied.
                return;
            }
            // Wraps to the first item after the last, e.g. with 3 items index 2 goes to 0.
            index = (index + 1) % count;
            View item = showItem(index);
            // Starts one view height below its place and slides up into it.
            TranslateAnimation slideIn = new TranslateAnimation(0, 0, getHeight(), 0);
            slideIn.setDuration(300);
            item.startAnimation(slideIn);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public LimitScrollerView(Context context) {
        super(context);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ItemClickListener {
        void onItemClick(Object data);
    }

    public interface LimitScrollerAdapter {
        int getCount();

        View getView(int position);
    }

    public void setDataAdapter(LimitScrollerAdapter adapter) {
        this.adapter = adapter;
        index = 0;
        startScroll();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows the adapter's current item again (the adapter's data may have changed) and starts
     * moving on.
     */
    public void startScroll() {
        // Removing first keeps a second advance loop from starting when startScroll is called
        // again.
        handler.removeCallbacks(advance);
        if (adapter == null || adapter.getCount() == 0) {
            removeAllViews();
            return;
        }
        // An index past a shrunken adapter restarts at the first item.
        if (index >= adapter.getCount()) {
            index = 0;
        }
        showItem(index);
        // A single item is shown but not cycled.
        if (adapter.getCount() > 1) {
            handler.postDelayed(advance, INTERVAL);
        }
    }

    public void stopScroll() {
        handler.removeCallbacks(advance);
    }

    private View showItem(int position) {
        // Only one child is ever attached; the previous item view is dropped.
        removeAllViews();
        final View item = adapter.getView(position);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Reports whatever tag the adapter put on the item view, or null if none.
                    itemClickListener.onItemClick(v.getTag());
                }
            }
        });
        addView(item);
        return item;
    }
}
