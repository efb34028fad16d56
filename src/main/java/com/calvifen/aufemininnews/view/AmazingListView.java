package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a pinned header over its top, showing the section of the first visible
 * row. When that row is the last of its section, the header is pushed up and faded by the next
 * section. The header is filled through AmazingAdapter.configurePinnedHeader.
 */
public class AmazingListView extends ListView {

    private View headerView;
    private boolean headerVisible;
    private AmazingAdapter adapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the view drawn pinned at the top. It is not a child of the list: the list measures,
     * lays out and draws it itself.
     */
    public void setPinnedHeaderView(View view) {
        headerView = view;
        // No fading edge, so the top of the list does not fade under the header.
        setFadingEdgeLength(0);
        requestLayout();
    }

    /**
     * An AmazingAdapter also becomes the list's scroll listener, which keeps the header current.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof AmazingAdapter) {
            this.adapter = (AmazingAdapter) adapter;
            setOnScrollListener(this.adapter);
        } else {
            this.adapter = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            measureHeader();
        }
    }

    /**
     * Measures the header at the list's inner width, with its own height if fixed, else the height
     * it needs.
     */
    private void measureHeader() {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY), heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
        }
    }

    /**
     * Updates the pinned header for the given first visible adapter position.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null) {
            return;
        }
        int section = position < 0 ? -1 : adapter.getSectionForPosition(position);
        if (section < 0 || getChildCount() == 0) {
            headerVisible = false;
            return;
        }
        int headerHeight = headerView.getMeasuredHeight();
        int top = 0;
        int alpha = 255;
        // getPositionForSection clamps past the last section, so the next section exists only if
        // its first row comes after this position.
        boolean lastRowOfSection = section + 1 < adapter.getSections().length
                && adapter.getPositionForSection(section + 1) == position + 1;
        if (lastRowOfSection) {
            int bottom = getChildAt(0).getBottom();
            if (bottom < headerHeight) {
                top = bottom - headerHeight;
                alpha = 255 * bottom / Math.max(headerHeight, 1);
            }
        }
        adapter.configurePinnedHeader(headerView, position, alpha);
        // The header has no parent to relayout it after its content changed.
        if (headerView.isLayoutRequested()) {
            measureHeader();
        }
        headerView.layout(getPaddingLeft(), top, getPaddingLeft() + headerView.getMeasuredWidth(), top + headerView.getMeasuredHeight());
        headerVisible = true;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
