/*
 * Places children in rows that wrap at the inner width. onMeasure and onLayout run the same walk
 * over the visible children, so the measured size matches the laid-out positions. Both skip GONE
 * children, start a new row only when the row already holds a child and the next one would pass
 * the width, and advance by the child width plus spacing. onLayout reuses the children's measured
 * sizes, so it depends on onMeasure having run first.
 */
package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout: children are placed left to right and wrap to a new line when the next one does
 * not fit in the width. Children keep their measured size; a fixed spacing separates them.
 */
public class PredicateLayout extends ViewGroup {

    /**
     * Gap in pixels, rounded from 6 dp; at density 1.5 it is 9.
     */
    private final int spacing;

    public PredicateLayout(Context context) {
        this(context, null);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PredicateLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 6 dp between children, horizontally and between lines.
        spacing = Math.round(6 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An unspecified width gives no limit, so every child stays on one row.
        int available = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        // Lines may grow as tall as their children need.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            // Because x > 0 is required, a child wider than the row still gets a row of its own.
            // Example: available 300, spacing 9, three children 100 wide: x goes 0, 109, 218, and
            // 218 + 100 = 318 > 300, so the third child wraps to x 0.
            if (x > 0 && x + w > available) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            // Counts each child's right edge, not the spacing after it.
            usedWidth = Math.max(usedWidth, x + w);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            x += w + spacing;
        }

        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // The last row never passes through the wrap step, so its height is added here.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given, which may differ from the measured one.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > available) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            lineHeight = Math.max(lineHeight, h);
            x += w + spacing;
        }
    }

    /**
     * Children added without layout params (inflated with no parent) wrap their content.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
