/*
 * Builds a TextView badge and moves its target into a new FrameLayout at the target's old index,
 * with the target's old layout params. The badge then sits above the target in that container.
 * Callers give it a rounded colour with setBadgeBackgroundColor, move it to another corner or the
 * centre with setBadgePosition, and toggle it with show and hide.
 */
package com.lordelia.zhzzclient.android.zhzzclient.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label laid over a target view. The target is wrapped in a FrameLayout that takes its
 * place in its parent; the badge starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    public BadgeView(Context context, View target) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 5 dp of side padding in pixels, e.g. 10 px at density 2; top and bottom stay 0.
        int padding = (int) (5 * density);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);

        // The target must already sit in a ViewGroup; with no parent, the next line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        // Index and params are read before removeView, so the container takes exactly the target's
        // slot and size.
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        // The target fills the container, so the container keeps the target's own size.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws on top of it.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        parent.addView(container, index, params);
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable shape = new GradientDrawable();
        // 8 dp corner radius in pixels, e.g. 16 px at density 2.
        shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        shape.setColor(color);
        setBackground(shape);
    }

    public void setBadgePosition(int position) {
        // The cast holds only because the constructor put this view in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            // Any other value, POSITION_TOP_RIGHT included, falls back to top right.
            default:
                params.gravity = Gravity.TOP | Gravity.RIGHT;
                break;
        }
        // Setting the params again requests a new layout with the changed gravity.
        setLayoutParams(params);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
