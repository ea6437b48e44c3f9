/*
 * A GridView that measures its height against a very large AT_MOST limit, so it grows to show
 * every row instead of scrolling. It also declares a per-position click callback type and holds a
 * do-nothing default listener.
 */
package com.renronix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MultiImageGridview extends GridView {
    OnGridItemClickListener listener = new OnGridItemClickListener() {
        @Override
        public void onGridItemClick(int position) {

        }
    };

    public MultiImageGridview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE>>2 is the largest value that fits in the 30 size bits of a
        // MeasureSpec, whose top two bits hold the mode.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,
                        MeasureSpec.AT_MOST));
    }

    public interface OnGridItemClickListener{
        void onGridItemClick(int position);
    }
}
