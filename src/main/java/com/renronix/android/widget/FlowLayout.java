/*
 * Places children in wrapping lines, along the width when orientation is HORIZONTAL and along the
 * height when it is VERTICAL. A child starts a new line when its LayoutParams asks for one or when
 * it would run past the available size. onMeasure does all the placement and stores each child's x
 * and y in its LayoutParams; onLayout only applies those stored positions, so it depends on a
 * measure pass having run first. The setFlows methods build children from "step@text" strings,
 * with one button per step whose id is the list index. Every button click goes to the
 * OnFlowClickListener with that id.
 */
package com.renronix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renronix.android.R2;

import java.util.List;

public class FlowLayout extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    /**
     * Receives the id of a clicked flow button; until one is set, clicks are dropped.
     */
    private OnFlowClickListener flowsClickListener;
    public interface OnFlowClickListener{
        void onFlowClick(int id);
    }

    /**
     * Default gaps in pixels; a child uses them only when its own LayoutParams leaves that spacing
     * unset.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    /**
     * When true, drawChild draws spacing arrows and new-line marks over every child.
     */
    private boolean debugDraw = false;
    /**
     * One handler is shared by all flow buttons; it tells them apart by view id.
     */
    private ButtonClickHandler buttonClickHandler = new ButtonClickHandler();

    /**
     * All three generate methods route to the create methods so that every child holds a
     * FlowLayout.LayoutParams, which onMeasure and onLayout cast to without a check.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
    /**
     * A null listener is ignored, so passing null does not remove one that was set earlier.
     */
    public void setFlowsClickListener(OnFlowClickListener listener){
        if(listener!=null){
            this.flowsClickListener = listener;
        }
    }
    /**
     * Adds the flow items; a last item ending in "办结" also gets a finished button.
     * @param item items in the form "step@text"
     */
    public void setZZSGTFlows(List<String> item){
        // Views are appended after any existing children and nothing is removed, so calling this
        // twice adds every view twice.
        if(item!=null){
            for (int i = 0; i < item.size(); i++) {
                String text = item.get(i);
                // "A@x" gives two parts, "A" gives one, so only a button is added, and "@" gives
                // no parts, so nothing is added. Three or more parts skip the text view.
                String[] sText = text.split("@");
                if(sText!=null&&sText.length>0){
                    // The button's id is its list index, and this is the id later passed to
                    // onFlowClick.
                    Button button = createFlowButton(i,sText[0]);
                    addView(button);
                    if(sText.length==2&&!TextUtils.isEmpty(sText[1])){
                        // For the last item, a text view is added only when its text part is
                        // exactly "办结". Example: ["A@x","B@办结"] yields button A (id 0), text x,
                        // button B (id 1), text 办结, then a selected button with id 2.
                        if(i==item.size()-1){
                            if("办结".equals(sText[1])){
                                TextView textView =  createTextView(sText[1]);
                                addView(textView);
                                // On the last item i+1 equals item.size(), so the extra button's
                                // id is one past the last step's id.
                                Button button2 = createSelectedButton((i+1), "已办结");
                                addView(button2);
                            }
                        }else{
                            TextView textView =  createTextView(sText[1]);
                            addView(textView);
                        }
                    }
                }
            }
        }
    }
    /**
     * An item whose step part is exactly "已办结" becomes a selected button with id i and no text
     * view. Any other item becomes a normal button, followed by a text view when it has exactly
     * two parts.
     */
    public void setXYFlows(List<String> item){
        if(item!=null){
            for (int i = 0; i < item.size(); i++) {
                String text = item.get(i);
                String[] sText = text.split("@");
                if(sText!=null&&sText.length>0){
                    if("已办结".equals(sText[0])){
                        Button button2 = createSelectedButton((i), "已办结");
                        addView(button2);
                    }else{
                        Button button = createFlowButton(i,sText[0]);
                        addView(button);
                        if(sText.length==2&&!TextUtils.isEmpty(sText[0])){
                            TextView textView =  createTextView(sText[1]);
                            addView(textView);
                        }
                    }
                }
            }
        }
    }
    /**
     * Each item adds a button, plus a text view when it has exactly two parts with a non-empty
     * text part; no item is treated specially.
     */
    public void setFlows(List<String> item){
        if(item!=null){
            for (int i = 0; i < item.size(); i++) {
                String text = item.get(i);
                String[] sText = text.split("@");
                if(sText!=null&&sText.length>0){
                    Button button = createFlowButton(i,sText[0]);
                    addView(button);
                    if(sText.length==2&&!TextUtils.isEmpty(sText[1])){
                        TextView textView =  createTextView(sText[1]);
                        addView(textView);
                    }
                }
            }
        }
    }
    /**
     * Inflating with a null parent drops the layout's own layout_ attributes, so addView gives the
     * button default WRAP_CONTENT params via generateDefaultLayoutParams. The single-argument
     * setTextSize is in sp.
     */
    private Button createFlowButton(int position,String text){
        Button button = (Button)LayoutInflater.from(getContext()).inflate(R2.layout.flow_btn,null);
        button.setText(text);
        button.setId(position);
        button.setTextSize(15);
        button.setOnClickListener(buttonClickHandler);
        return button;
    }
    /**
     * This matches createFlowButton except for the inflated layout. It is used for the
     * finished-state button, which is also clickable and reports its id.
     */
    private Button createSelectedButton(int position,String text){
        Button button = (Button)LayoutInflater.from(getContext()).inflate(R2.layout.flow_btn_2,null);
        button.setText(text);
        button.setId(position);
        button.setTextSize(15);
        button.setOnClickListener(buttonClickHandler);
        return button;
    }
    private TextView createTextView(String text){
        TextView textView =  (TextView)LayoutInflater.from(getContext()).inflate(R2.layout.flows_text,null);
        textView.setText(text);
        return textView;
    }
    /**
     * Measures every child and also positions it. The main axis is the flow direction and the
     * cross axis is the direction lines stack in.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Initialize variables
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int size;
        int mode;
        // Size and mode determine the correct set of variables to use
        if(orientation==HORIZONTAL){
            size = sizeWidth;
            mode         = modeWidth;
        }else{
            size = sizeHeight;
            mode = modeHeight;
        }
        // lineLengthWithSpacing is where the next child would start on the current line, and
        // prevLinePosition is the cross-axis start of that line. lineThicknessWithSpacing is how
        // far the next line starts beyond prevLinePosition. controlMaxLength and
        // controlMaxThickness collect the content size.
        int lineThicknessWithSpacing = 0;
        int lineThickness            = 0;
        int lineLengthWithSpacing    = 0;
        int prevLinePosition         = 0;
        int controlMaxLength         = 0;
        int controlMaxThickness      = 0;
        // Measure all of the views to calculate spacing
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if(child.getVisibility() != View.GONE){
                // Measure the view's height and width
                child.measure(
                        MeasureSpec.makeMeasureSpec(
                                sizeWidth,
                                modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth),
                        MeasureSpec.makeMeasureSpec(
                                sizeHeight,
                                modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight));
                LayoutParams params = (LayoutParams)child.getLayoutParams();
                int spacingX = getChildHorizontalSpacing(params);
                int spacingY = getChildVerticalSpacing(params);
                int childWidth =  child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int childLength;
                int childThickness;
                int spacingLength;
                int spacingThickness;

                if (orientation == HORIZONTAL) {
                    childLength = childWidth;
                    childThickness = childHeight;
                    spacingLength = spacingX;
                    spacingThickness = spacingY;
                } else {
                    childLength = childHeight;
                    childThickness = childWidth;
                    spacingLength = spacingY;
                    spacingThickness = spacingX;
                }
                // Example with spacing 10: a first child 50 wide gives lineLength 50 and
                // lineLengthWithSpacing 60. A second child 40 wide gives lineLength 100 and
                // lineLengthWithSpacing 110.
                int lineLength = lineLengthWithSpacing + childLength;
                lineLengthWithSpacing = lineLength + spacingLength;
                // Start a new line when asked to or when the child does not fit
                boolean newLine = params.newLine
                        || (mode != MeasureSpec.UNSPECIFIED && lineLength > size);
                if (newLine) {
                    // The new line starts below the previous one by that line's thickest child
                    // plus its spacing. Before the first line that amount is 0, so wrapping on the
                    // first child moves nothing.
                    prevLinePosition += lineThicknessWithSpacing;
                    lineThicknessWithSpacing = childThickness + spacingThickness;
                    lineThickness = childThickness;
                    lineLength = childLength;
                    lineLengthWithSpacing = childLength + spacingLength;
                }
                // A line is as thick as its thickest child, so children of different heights on
                // one line share the same top.
                lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, spacingThickness + childThickness);
                lineThickness = Math.max(lineThickness, childThickness);

                int childX;
                int childY;

                if (orientation == HORIZONTAL) {
                    // The child starts where it ends minus its length. The second child in the
                    // example is on a new line and gets childX = paddingLeft + 0, with childY
                    // moved down by the first line's thickness.
                    childX = getPaddingLeft() + lineLength - childLength;
                    childY = getPaddingTop() + prevLinePosition;
                } else {
                    childX = getPaddingLeft() + prevLinePosition;
                    // In VERTICAL orientation childLength is childHeight, so this matches the
                    // horizontal formula.
                    childY = getPaddingTop() + lineLength - childHeight;
                }
                params.setPosition(childX, childY);

                // controlMaxThickness is overwritten for each child, so it ends as the last line's
                // start plus its thickness, without trailing spacing.
                controlMaxLength = Math.max(controlMaxLength, lineLength);
                controlMaxThickness = prevLinePosition + lineThickness;
            }
        }
        int totalLength;
        int totalThickness;
        // Padding is added back. For HORIZONTAL the main axis maps to width, and for VERTICAL it
        // maps to height.
        if (orientation == HORIZONTAL) {
            totalLength = getPaddingLeft() + getPaddingRight() + controlMaxLength;
            totalThickness = controlMaxThickness + (getPaddingBottom() + getPaddingTop());
        } else {
            totalLength = getPaddingBottom() + getPaddingTop() + controlMaxLength;
            totalThickness = controlMaxThickness + (getPaddingLeft() + getPaddingRight());
        }
        // resolveSize returns the spec size for EXACTLY, the smaller of the content size and the
        // spec size for AT_MOST, and the content size for UNSPECIFIED.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                    resolveSize(totalLength, widthMeasureSpec),
                    resolveSize(totalThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    resolveSize(totalThickness, widthMeasureSpec),
                    resolveSize(totalLength, heightMeasureSpec));
        }
    }

    /**
     * A child's own spacing wins whenever it is not UNSET, including an explicit 0.
     */
    private int getChildVerticalSpacing(LayoutParams params) {
        return params.hasVerticalSpacing() ? params.verticalSpacing : verticalSpacing;
    }

    private int getChildHorizontalSpacing(LayoutParams params) {
        return params.hasHorizontalSpacing() ? params.horizontalSpacing : horizontalSpacing;
    }

    /**
     * Uses the positions stored during onMeasure. They are relative to this view and already
     * include padding, so l, t, r and b are not needed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams)child.getLayoutParams();
            child.layout(
                    params.x,
                    params.y,
                    params.x + child.getMeasuredWidth(),
                    params.y + child.getMeasuredHeight());
        }
    }

    /**
     * Debug lines are drawn after the child so they appear on top of it.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugLines(canvas, child);
        return more;
    }

    /**
     * Returning false for foreign params makes ViewGroup convert them through
     * generateLayoutParams(p) when a child is added.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams createLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * The attributes are recycled in finally, so they are released even if reading a value throws.
     * The orientation integer is compared against HORIZONTAL (0) and VERTICAL (1).
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray arr =
                context.obtainStyledAttributes(attrs, R2.styleable.FlowLayout);
        try {
            horizontalSpacing =
                    arr.getDimensionPixelSize(R2.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing =
                    arr.getDimensionPixelSize(R2.styleable.FlowLayout_verticalSpacing, 0);
            orientation = arr.getInteger(R2.styleable.FlowLayout_orientation, HORIZONTAL);
            debugDraw = arr.getBoolean(R2.styleable.FlowLayout_debugDraw, false);
        } finally {
            arr.recycle();
        }
    }

    /**
     * Yellow marks show a child's own spacing and green marks show the container default. A red
     * tick at a child's leading edge marks a forced new line. New Paint objects are created for
     * each child on every draw while this is enabled.
     */
    private void drawDebugLines(Canvas canvas, View child) {
        if (this.debugDraw) {
            Paint yellow = createDebugPaint(Color.YELLOW);
            Paint green = createDebugPaint(Color.GREEN);
            Paint red = createDebugPaint(Color.RED);
            final float arrowSize = 4;
            final float newLineMarkSize = 6;
            LayoutParams params = (LayoutParams)child.getLayoutParams();
            // Only the child's own spacing is checked here, because an UNSET value of -1 is not
            // greater than 0 and falls through to the container default.
            if (params.horizontalSpacing > 0) {
                // Draw the horizontal spacing lines with arrows on the end
                float x = child.getRight();
                float y = child.getTop() + child.getHeight()/2f;
                canvas.drawLine(x, y, x + params.horizontalSpacing, y, yellow);
                // Upper arrow head
                canvas.drawLine(x + params.horizontalSpacing - arrowSize, y - arrowSize,
                        x + params.horizontalSpacing, y,
                        yellow);
                // Lower arrow head
                canvas.drawLine(x + params.horizontalSpacing - arrowSize, y + arrowSize,
                        x + params.horizontalSpacing, y,
                        yellow);
            } else if (horizontalSpacing > 0) {
                // Draw the horizontal spacing lines with arrows on the end
                float x = child.getRight();
                float y = child.getTop() + child.getHeight()/2f;
                canvas.drawLine(x, y, x + horizontalSpacing, y, green);
                // Upper arrow head
                canvas.drawLine(x + horizontalSpacing - arrowSize, y - arrowSize,
                        x + horizontalSpacing, y,
                        green);
                // Lower arrow head
                canvas.drawLine(x + horizontalSpacing - arrowSize, y + arrowSize,
                        x + horizontalSpacing, y,
                        green);
            }
            if (params.verticalSpacing > 0) {
                float x = child.getLeft() + child.getWidth()/2f;
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + params.verticalSpacing, yellow);
                // Left arrow head
                canvas.drawLine(x - arrowSize, y + params.verticalSpacing - arrowSize,
                        x, y + params.verticalSpacing,
                        yellow);
                // Right arrow head
                canvas.drawLine(x + arrowSize, y + params.verticalSpacing - arrowSize,
                        x, y + params.verticalSpacing,
                        yellow);
            } else if (verticalSpacing > 0) {
                float x = child.getLeft() + child.getWidth()/2f;
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + verticalSpacing, green);
                // Left arrow head
                canvas.drawLine(x - arrowSize, y + verticalSpacing - arrowSize,
                        x, y + verticalSpacing,
                        green);
                // Right arrow head
                canvas.drawLine(x + arrowSize, y + verticalSpacing - arrowSize,
                        x, y + verticalSpacing,
                        green);
            }
            if (params.newLine) {
                if (orientation == HORIZONTAL) {
                    float x = child.getLeft();
                    float y = child.getTop() + child.getHeight()/2f;
                    canvas.drawLine(x, y-newLineMarkSize, x, y+newLineMarkSize, red);
                } else {
                    float x = child.getLeft() + child.getWidth()/2f;
                    float y = child.getTop();
                    canvas.drawLine(x - newLineMarkSize, y, x + newLineMarkSize, y, red);
                }
            }
        }
    }

    private Paint createDebugPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2f);
        return paint;
    }

    /**
     * The listener field is read at click time, so a listener set after the buttons were created
     * still receives their clicks.
     */
    private class ButtonClickHandler implements OnClickListener{
        @Override
        public void onClick(View v) {
            if(flowsClickListener!=null){
                int id = v.getId();
                flowsClickListener.onFlowClick(id);
            }
        }
    }

    /**
     * Per-child flow settings. A spacing of UNSET means the container's default applies. x and y
     * are written by onMeasure and read by onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams{
        private static int UNSET = -1;
        private int horizontalSpacing = UNSET;
        private int verticalSpacing   = UNSET;
        private boolean newLine       = false;
        private int x, y;
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            readAttributes(c, attrs);
        }

        /**
         * Only width and height are copied from source. Spacing stays UNSET and newLine stays
         * false even when source is already a FlowLayout.LayoutParams.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET;
        }

        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Missing spacing attributes default to UNSET rather than 0, so they fall back to the
         * container's gaps.
         */
        private void readAttributes(Context context, AttributeSet set) {
            TypedArray array =
                    context.obtainStyledAttributes(set, R2.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing =
                        array.getDimensionPixelSize(
                                R2.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing,
                                UNSET);
                verticalSpacing =
                        array.getDimensionPixelSize(
                                R2.styleable.FlowLayout_LayoutParams_layout_verticalSpacing,
                                UNSET);
                newLine =
                        array.getBoolean(
                                R2.styleable.FlowLayout_LayoutParams_layout_newLine,
                                false);
            } finally {
                array.recycle();
            }
        }
    }
}
