package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager whose pages go round: moving past the last page shows the first one again, so the
 * banner's auto-advance (getCurrentItem() + 1) keeps cycling.
 */
public class CycleViewPager extends ViewPager {

    public CycleViewPager(Context context) {
        super(context);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        if (getAdapter() != null && getAdapter().getCount() > 0 && item >= getAdapter().getCount()) {
            item = 0;
        }
        super.setCurrentItem(item);
    }
}
