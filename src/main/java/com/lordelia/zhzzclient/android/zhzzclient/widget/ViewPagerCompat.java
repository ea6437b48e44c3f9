/*
 * A ViewPager subclass that adds no behaviour; both constructors pass straight to ViewPager, so
 * layouts can name it with or without attributes.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
