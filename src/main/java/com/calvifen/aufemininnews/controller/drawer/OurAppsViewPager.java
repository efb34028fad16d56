package com.calvifen.aufemininnews.controller.drawer;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for the "our apps" carousel of the drawer's list footer. Unless its height is exact,
 * it takes the height of its tallest page, so wrap_content works inside a ListView.
 */
public class OurAppsViewPager extends ViewPager {

    public OurAppsViewPager(Context context) {
        super(context);
    }

    public OurAppsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The first pass lets the pager add its page views, which it does while measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), 0), MeasureSpec.EXACTLY);
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            tallest = Math.max(tallest, child.getMeasuredHeight());
        }
        int height = tallest + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
