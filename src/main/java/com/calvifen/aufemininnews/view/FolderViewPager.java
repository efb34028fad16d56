/*
 * A SwipeViewPager that also stores whether a folder is opened and at which position. Both are
 * plain fields that start as not opened at position 0. Paging never reads them; only callers do.
 */
package com.calvifen.aufemininnews.view;

import android.content.Context;
import android.util.AttributeSet;

public class FolderViewPager extends SwipeViewPager {
    private boolean opened = false;
    private int openedPosition = 0;

    public FolderViewPager(Context context) {
        super(context);
    }

    public FolderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return this.opened;
    }

    public int getOpenedPosition() {
        return openedPosition;
    }

    public void setOpenedPosition(int openedPosition) {
        this.openedPosition = openedPosition;
    }
}
