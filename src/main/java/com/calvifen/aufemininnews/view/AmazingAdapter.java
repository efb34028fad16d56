package com.calvifen.aufemininnews.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

/**
 * Adapter of a sectioned AmazingListView. Each row shows its section header when it is the first
 * row of its section; as the list's scroll listener, it keeps the list's pinned header on the
 * section of the first visible row, and asks for the next page when the last row shows.
 */
public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer, AbsListView.OnScrollListener {

    /**
     * Page number passed to the next onNextPageRequested; the first page is the initial data.
     */
    private int nextPage = 2;
    /**
     * Row count at the last page request, so one end of the list asks only once.
     */
    private int requestedCount = -1;

    /**
     * Asks for more rows after the last one was shown.
     */
    protected abstract void onNextPageRequested(int page);

    /**
     * Shows or hides the section header included in a row view.
     */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /**
     * Builds the row view, as getView does in other adapters.
     */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /**
     * Fills the pinned header for the given first visible row. alpha goes from 255 (opaque) down
     * to 0 while the next section pushes the header out.
     */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    @Override
    public abstract int getPositionForSection(int section);

    @Override
    public abstract int getSectionForPosition(int position);

    @Override
    public abstract Object[] getSections();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof AmazingListView) {
            ((AmazingListView) view).configureHeaderView(firstVisibleItem - ((AmazingListView) view).getHeaderViewsCount());
        }
        int count = getCount();
        if (count > 0 && visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && count != requestedCount) {
            requestedCount = count;
            onNextPageRequested(nextPage++);
        }
    }
}
