package com.renronix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out visible children in a grid of equal cells, picking the column count whose horizontal
 * and vertical gaps come closest.
 */
public class DashboardLayout extends ViewGroup {

    /** Default gap between gadgets if none is specified. */
    private static final int DEFAULT_GAP = 10;

    /** Largest measured child width. */
    private int maxChildWidth = 0;

    /** Largest measured child height. */
    private int maxChildHeight = 0;

    public DashboardLayout(Context context) {
        super(context, null);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DashboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reset.
        maxChildWidth = 0;
        maxChildHeight = 0;

        // Measure each child to find largest.
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.AT_MOST;
        int heightMode = MeasureSpec.AT_MOST;
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(widthSize, heightMode);
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The first pass only finds the largest child; every child is then re-measured to
            // exactly that size, so all cells match.
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }

        // Measure each child again with the largest size.
        int fixedChildWidthMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(maxChildWidth, View.MeasureSpec.EXACTLY);
        int fixedChildHeightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(maxChildHeight, View.MeasureSpec.EXACTLY);
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(fixedChildWidthMeasureSpec, fixedChildHeightMeasureSpec);
        }

        setMeasuredDimension(
                resolveSize(maxChildWidth, widthMeasureSpec),
                resolveSize(maxChildHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Find total number of visible gadgets and exit if none.
        int containerWidth = right - left;
        int containerHeight = bottom - top;
        int count = getChildCount();
        int activeCount = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                ++activeCount;
            }
        }
        if (activeCount == 0) {
            return;
        }

        // Find the column count whose horizontal and vertical gaps differ least.
        int bestSpaceDifference = Integer.MAX_VALUE;
        int cols = 2;
        int rows;
        int hSpace;
        int vSpace;
        while (true) {
            // Ceiling division: 5 children in 2 columns gives (5 - 1) / 2 + 1 = 3 rows.
            rows = (activeCount - 1) / cols + 1;
            // Gaps go negative when the children do not fit; they are clamped to zero below.
            hSpace = (containerWidth - maxChildWidth * cols) / (cols + 1);
            vSpace = (containerHeight - maxChildHeight * rows) / (rows + 1);
            int spaceDifference = Math.abs(vSpace - hSpace);
            // The tenfold penalty means a full grid beats one with empty cells unless the gaps
            // differ about ten times more.
            if (rows * cols != activeCount) {
                // Prefer grids without empty cells.
                spaceDifference *= 10;
            }

            // The first pass never meets this test, so cols stays at least 2 after the step back.
            if (spaceDifference >= bestSpaceDifference) {
                // Worse than the previous column count: go back to it and recalculate.
                --cols;
                activeCount--;
                // With activeCount one lower, activeCount / cols + 1 equals the row count that the
                // loop formula gives for this column count.
                rows = activeCount / cols + 1;
                hSpace = (containerWidth - maxChildWidth * cols) / (cols + 1);
                vSpace = (containerHeight - maxChildHeight * rows) / (rows + 1);
                break;
            }

            // With one row, more columns only add empty cells.
            if (rows == 1) {
                // If one row, end search.
                break;
            }

            ++cols;
            bestSpaceDifference = spaceDifference;
        }

        // Make sure gaps are not negative.
        hSpace = Math.max(0, hSpace);
        vSpace = Math.max(0, vSpace);

        // Calculate cell size from the remaining space.
        int cellWidth = (containerWidth - (cols + 1) * hSpace) / cols;
        int cellHeight = (containerHeight - (rows + 1) * vSpace) / rows;

        // Layout visible gadgets row by row.
        int pos = 0;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int row = pos / cols;
            int col = pos % cols;

            int childLeft = cellWidth * col + (col + 1) * hSpace;
            int childTop = cellHeight * row + (row + 1) * vSpace;

            // Without a gap, the last column/row extends to the container's edge.
            child.layout(childLeft, childTop,
                    (hSpace == 0 && col == cols - 1) ? containerWidth : childLeft + cellWidth,
                    (vSpace == 0 && row == rows - 1) ? containerHeight : childTop + cellHeight);
            ++pos;
        }
    }
}
