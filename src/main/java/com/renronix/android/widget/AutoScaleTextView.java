package com.renronix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.renronix.android.R2;

/**
 * 大小根据View大小自适应.
 */

public class AutoScaleTextView extends TextView {
    // Minimum text size for this text view
    private float minTextSize;
    // Off screen paint tool
    private Paint paint = new Paint();
    /**
     * The view's text size in pixels when it was made; the upper bound of every fitting search.
     */
    private float currentTextSize;
    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R2.styleable.AutoScaleTextView, defStyle, 0);
        // The fallback of 10 is a raw pixel value, not dp, since getDimension returns pixels.
        minTextSize = array.getDimension(R2.styleable.AutoScaleTextView_minTextSize, 10);
        array.recycle();
        currentTextSize = this.getTextSize();
    }

    /**
     * Set the minimum text size for this view
     * @param minTextSize The minimum text size
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    /**
     * 缩放文字以适应View的大小
     * @param text the text to fit
     * @param textViewWidth the width of the view in pixels
     */
    private void scaleTextToFit(String text, int textViewWidth) {
        // Before the first layout the width is 0, so fitting waits for onSizeChanged.
        if (textViewWidth <= 0 || text == null || text.length() == 0) {
            return;
        }
        // Calculate the available width
        int availableWidth = textViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        // Trial sizes go on a copy so measuring never changes the view's own paint.
        paint.set(this.getPaint());
        // Binary search between the minimum and the current size
        float low = minTextSize;
        float high = currentTextSize;
        while ((high - low) > 0.5f) {
            // With bounds 40 and 10 the first probe is 25; the loop stops once the bounds are
            // within 0.5 px.
            float size = (high + low) / 2;
            paint.setTextSize(size);
            if (paint.measureText(text) >= availableWidth) {
                high = size;
            } else {
                low = size;
            }
        }
        // Pixels, because both bounds come from getTextSize and measureText.
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before,
                                 int after) {
        String workingText = text.toString();
        scaleTextToFit(workingText, this.getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only width matters for fitting, so height-only changes are skipped.
        if (w != oldw) {
            String workingText = this.getText().toString();
            scaleTextToFit(workingText, w);
        }
    }
}
