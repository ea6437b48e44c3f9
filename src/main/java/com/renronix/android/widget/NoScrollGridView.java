/*
 * A GridView measured against an unbounded-style AT_MOST height, so it takes the full height of
 * all its rows instead of scrolling.
 */
package com.renronix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shifted maximum keeps the size inside a MeasureSpec's 30 size bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                        MeasureSpec.AT_MOST));
    }
}
