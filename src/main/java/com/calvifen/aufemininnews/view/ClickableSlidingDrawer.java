package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose handle may hold clickable views (the folder's page thumbnails). A stock
 * drawer takes every touch on its handle; here a touch that starts on a clickable view of the
 * handle goes to that view, and becomes a drawer drag only once it moves vertically past the touch
 * slop. Touches that start on the content view set with setViewContent are never taken.
 */
public class ClickableSlidingDrawer extends SlidingDrawer {

    private final int touchSlop;
    private View viewContent;
    /**
     * Down event of a touch left to a clickable handle view, until it turns into a drag or ends.
     */
    private MotionEvent pendingDown;

    public ClickableSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the inline content shown next to the drawer; touches starting on it are left to it.
     */
    public void setViewContent(View v) {
        this.viewContent = v;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPendingDown();
                if (isOver(viewContent, event) && !isOver(getHandle(), event)) {
                    return false;
                }
                if (findClickable(getHandle(), event) != null) {
                    pendingDown = MotionEvent.obtain(event);
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pendingDown != null) {
                    if (Math.abs(event.getY() - pendingDown.getY()) <= touchSlop) {
                        return false;
                    }
                    // The drag starts where the finger went down; the clickable view gets a cancel.
                    super.onInterceptTouchEvent(pendingDown);
                    clearPendingDown();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pendingDown != null) {
                    clearPendingDown();
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    private void clearPendingDown() {
        if (pendingDown != null) {
            pendingDown.recycle();
            pendingDown = null;
        }
    }

    /**
     * Returns the deepest visible clickable view of root under the event, or null.
     */
    private View findClickable(View root, MotionEvent event) {
        if (!isOver(root, event)) {
            return null;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findClickable(group.getChildAt(i), event);
                if (found != null) {
                    return found;
                }
            }
        }
        return root.isClickable() && root != getHandle() ? root : null;
    }

    /**
     * True if the view is shown and the event's screen point lies inside it.
     */
    private boolean isOver(View view, MotionEvent event) {
        if (view == null || !view.isShown()) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
