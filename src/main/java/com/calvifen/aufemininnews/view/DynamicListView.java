package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageSwitcher;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.drawer.LeftDrawerBaseAdapter;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;

import java.util.ArrayList;

/**
 * Drawer list of the home sections, reordered by dragging: a long press lifts a row, an image of
 * it follows the finger, and the row moves to the place of the row under the finger. The order is
 * kept in mDrawerList, the list shared with the adapter and the home tabs, which are rebuilt after
 * the drop. The list has a header and a footer, so adapter positions are offset by the header
 * count. It also switches the adapter between its collapsed (five rows) and expanded states.
 */
public class DynamicListView extends ListView {

    private static final long INVALID_ID = -1;

    /**
     * Items of the list, in their current order. Same instance as the adapter's list.
     */
    public ArrayList<LeftDrawerItem> mDrawerList;

    private boolean expanded = false;

    private final Paint dragPaint = new Paint();
    private Bitmap dragImage;
    private long draggedId = INVALID_ID;
    private int dragImageLeft;
    private int dragImageTop;
    /**
     * Distance from the top of the lifted row to the finger.
     */
    private int touchOffsetY;
    private int lastY;
    private boolean moved;

    public DynamicListView(Context context) {
        super(context);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The lifted row is drawn slightly transparent.
        dragPaint.setAlpha(200);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(position, view);
            }
        });
    }

    public void setArrayList(ArrayList<LeftDrawerItem> list) {
        this.mDrawerList = list;
    }

    public boolean getExpanded() {
        return expanded;
    }

    /**
     * Switches between the collapsed and the expanded list, and shows the matching icon (minus
     * when expanded, plus when collapsed) in the footer's switcher.
     */
    public void changeExpanded() {
        expanded = !expanded;
        LeftDrawerBaseAdapter adapter = getDrawerAdapter();
        if (adapter != null) {
            adapter.setExpanded(expanded);
        }
        ImageSwitcher switcher = (ImageSwitcher) findViewById(R.id.image_footer_switcher);
        if (switcher != null) {
            switcher.setImageResource(expanded ? R.drawable.icon_moins_menu : R.drawable.icon_plus_menu);
        }
    }

    /**
     * The drawer adapter, unwrapped from the header/footer adapter, or null.
     */
    private LeftDrawerBaseAdapter getDrawerAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof LeftDrawerBaseAdapter ? (LeftDrawerBaseAdapter) adapter : null;
    }

    /**
     * Lifts the row at the list position, if it is one of the items.
     */
    private boolean startDrag(int position, View view) {
        LeftDrawerBaseAdapter adapter = getDrawerAdapter();
        int index = position - getHeaderViewsCount();
        if (adapter == null || mDrawerList == null || index < 0 || index >= adapter.getCount()
                || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        draggedId = adapter.getItemId(index);
        dragImage = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragImage));
        dragImageLeft = view.getLeft();
        dragImageTop = view.getTop();
        touchOffsetY = lastY - view.getTop();
        moved = false;
        view.setVisibility(INVISIBLE);
        // Keeps the drawer layout from taking the gesture while the row is dragged.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        lastY = (int) event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragImage == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                dragImageTop = y - touchOffsetY;
                moveDraggedItem(y);
                scrollNearEdges(y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                // Ends the list's own handling of the gesture that started with the long press.
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }

    /**
     * Moves the lifted item to the place of the item under y. Items in between shift by one.
     */
    private void moveDraggedItem(int y) {
        LeftDrawerBaseAdapter adapter = getDrawerAdapter();
        int position = pointToPosition(getWidth() / 2, y);
        if (adapter == null || position == INVALID_POSITION) {
            return;
        }
        int target = position - getHeaderViewsCount();
        int count = adapter.getCount();
        if (target < 0 || target >= count || adapter.getItemId(target) == draggedId) {
            return;
        }
        for (int current = 0; current < count; current++) {
            if (adapter.getItemId(current) == draggedId) {
                mDrawerList.add(target, mDrawerList.remove(current));
                moved = true;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Scrolls the list while the finger is in its top or bottom eighth.
     */
    private void scrollNearEdges(int y) {
        int edge = getHeight() / 8;
        if (y < edge) {
            smoothScrollBy(-edge / 2, 50);
        } else if (y > getHeight() - edge) {
            smoothScrollBy(edge / 2, 50);
        }
    }

    /**
     * Drops the lifted row in its current place and, if the order changed, has the home rebuild
     * its tabs from the shared list.
     */
    private void stopDrag() {
        dragImage = null;
        draggedId = INVALID_ID;
        updateRowVisibility();
        invalidate();
        if (moved && getContext() instanceof HomeActivity) {
            ((HomeActivity) getContext()).refreshHome();
        }
        moved = false;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        updateRowVisibility();
    }

    /**
     * Hides the row of the lifted item, wherever it is now, and shows every other item row.
     */
    private void updateRowVisibility() {
        LeftDrawerBaseAdapter adapter = getDrawerAdapter();
        if (adapter == null) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            int index = first + i - getHeaderViewsCount();
            if (index >= 0 && index < adapter.getCount()) {
                boolean lifted = draggedId != INVALID_ID && adapter.getItemId(index) == draggedId;
                getChildAt(i).setVisibility(lifted ? INVISIBLE : VISIBLE);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragImage != null) {
            canvas.drawBitmap(dragImage, dragImageLeft, dragImageTop, dragPaint);
        }
    }
}
