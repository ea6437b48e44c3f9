/*
 * CycleAdapter wraps the caller's adapter and maps each position to page (position - 1) mod n.
 * setAdapter then selects position 1. A page-change listener tracks the scroll state. A selection
 * made while idle, such as a setCurrentItem call, posts leaveCopy, and a scroll that comes to rest
 * runs it at once. Either way, a copy is left without animation only after the jump or swipe has
 * finished.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages go round: it shows the adapter's n pages at positions 1..n, with a copy of
 * the last page at 0 and of the first page at n + 1, starting on 1. Landing on a copy moves to the page
 * it copies, so the banner's auto-advance (getCurrentItem() + 1) keeps cycling. getAdapter() answers
 * with these n + 2 positions.
 */
public class CycleViewPager extends ViewPager {

    /**
     * Last state from onPageScrollStateChanged; tells onPageSelected whether a drag or settle is
     * still under way.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    private final Runnable leaveCopy = new Runnable() {
        @Override
        public void run() {
            // last is the wrapped count minus one, n + 1; e.g. 3 pages give positions 0..4, so 0
            // jumps to 3 and 4 to 1.
            int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
            // Below 2 only with no adapter or no pages, since a single page already gives last 2.
            if (last < 2) {
                return;
            }
            if (getCurrentItem() == 0) {
                setCurrentItem(last - 1, false);
            } else if (getCurrentItem() == last) {
                setCurrentItem(1, false);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Posted rather than run, so the jump waits until the setCurrentItem call in
                    // progress has returned.
                    post(leaveCopy);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                if (state == SCROLL_STATE_IDLE) {
                    // After a swipe settles, the copy is left at once.
                    leaveCopy.run();
                }
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The caller's adapter is never set directly; getAdapter returns the wrapper with its n +
        // 2 positions.
        super.setAdapter(adapter == null ? null : new CycleAdapter(adapter));
        if (adapter != null && adapter.getCount() > 0) {
            // With no pages nothing is selected.
            setCurrentItem(1, false);
        }
    }

    private static class CycleAdapter extends PagerAdapter {
        private final PagerAdapter pages;

        CycleAdapter(PagerAdapter pages) {
            this.pages = pages;
        }

        private int page(int position) {
            int count = pages.getCount();
            // Example with n = 3: position 0 gives 2, 1 gives 0, 3 gives 2, 4 gives 0; adding
            // count keeps position 0 from going negative.
            return (position - 1 + count) % count;
        }

        @Override
        public int getCount() {
            // Zero pages stay zero, so page() is never asked to take a modulus by zero.
            return pages.getCount() == 0 ? 0 : pages.getCount() + 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return pages.instantiateItem(container, page(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The same mapping as instantiateItem, so each page is destroyed under the index it
            // was made with.
            pages.destroyItem(container, page(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }
    }
}
