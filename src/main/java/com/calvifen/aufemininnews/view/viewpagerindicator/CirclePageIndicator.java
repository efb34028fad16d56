/*
 * Draws one circle per page of the attached ViewPager's adapter: an outline for each page and a
 * filled circle placed at currentPage plus pageOffset steps, so the fill slides between circles
 * while the pager scrolls. setViewPager must run before setCurrentItem, which dereferences
 * viewPager. setViewPager registers this view as the pager's page-change listener. Each later
 * pager callback updates currentPage, pageOffset or scrollState and is then forwarded to the
 * optional listener. Measuring and drawing both read the page count from the adapter, so with no
 * pages the view is padding only and draws nothing.
 */
package com.calvifen.aufemininnews.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of circles, one per page of a ViewPager: the other pages are outlined and the current one
 * is filled, the fill following the pager while it scrolls. It listens to the pager and forwards
 * every callback to the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int COLOR = 0xFF999999;

    /**
     * In pixels: 3 dp scaled by density, so density 2 gives a 6 px radius and a 24 px step between
     * centres.
     */
    private final float radius;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    private float pageOffset;
    /**
     * onPageSelected reads this to decide whether it must move the fill itself.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.STROKE);
        pagePaint.setStrokeWidth(density);
        pagePaint.setColor(COLOR);
        currentPaint.setStyle(Paint.Style.FILL);
        currentPaint.setColor(COLOR);
    }

    /**
     * Also to be called again after the pager got a new adapter.
     */
    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            // Stops the previous pager's callbacks from moving this indicator.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // Starts on the pager's page with no partial offset; view must not be null, since the line
        // above already calls it.
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager may call back into onPageScrolled or onPageSelected here, before the
        // assignment below sets the page.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Call when the pager's page count changed.
     */
    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the left page of the visible pair and positionOffset how far toward the
        // next, so position 2 with offset 0.5 draws the fill midway between circles 2 and 3.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled moves the fill; a jump without scrolling is
        // shown here.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int getPageCount() {
        // Zero when no pager is attached or the pager has no adapter.
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Distance between the centres of two neighbouring circles.
     */
    private float getStep() {
        return 4 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // The row spans from the first circle's left edge to the last circle's right edge, plus 1
        // px for rounding. With radius 6 and 5 pages that is 12 + 4 * 24 = 108, then 109 plus
        // padding.
        int width = getPaddingLeft() + getPaddingRight()
                + (count == 0 ? 0 : Math.round(2 * radius + (count - 1) * getStep()) + 1);
        int height = getPaddingTop() + getPaddingBottom() + Math.round(2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The row is centred in the view.
        float rowWidth = 2 * radius + (count - 1) * getStep();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Centre of the first circle. With padding 0, content width 200 and row width 108: (200 -
        // 108) / 2 + 6 = 52.
        float firstX = getPaddingLeft() + (contentWidth - rowWidth) / 2 + radius;
        float centerY = getPaddingTop() + contentHeight / 2;

        for (int i = 0; i < count; i++) {
            // Shrinking by half the stroke width puts the ring's outer edge at radius, the same
            // edge as the filled circle.
            canvas.drawCircle(firstX + i * getStep(), centerY, radius - pagePaint.getStrokeWidth() / 2, pagePaint);
        }
        // Drawn last so the fill covers the outline of the page it sits on.
        canvas.drawCircle(firstX + (currentPage + pageOffset) * getStep(), centerY, radius, currentPaint);
    }
}
