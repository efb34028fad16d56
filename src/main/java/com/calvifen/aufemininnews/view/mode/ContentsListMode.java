package com.calvifen.aufemininnews.view.mode;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Display modes of a contents list, also used as its row view types: 1 every row shows the full
 * image header layout, 2 the first row is a header and the others are thumbnail cells.
 */
public class ContentsListMode {

    public static final int FULL_SCREEN_IMAGE = 1;
    public static final int THUMBNAIL_IMAGE = 2;

    /**
     * The list display modes, as int values.
     */
    @IntDef({FULL_SCREEN_IMAGE, THUMBNAIL_IMAGE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }
}
