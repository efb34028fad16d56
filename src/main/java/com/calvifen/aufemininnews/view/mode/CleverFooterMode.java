package com.calvifen.aufemininnews.view.mode;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds the footer state of a CleverListView: 0 no footer, 1 loading, 2 no connection, 3 loading
 * error.
 */
public class CleverFooterMode {

    public static final int NONE = 0;
    public static final int LOADING = 1;
    public static final int NO_CONNECTION = 2;
    public static final int ERROR = 3;

    /**
     * The footer states, as int values.
     */
    @IntDef({NONE, LOADING, NO_CONNECTION, ERROR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    @Mode
    private int mode = NONE;

    public void setMode(@Mode int mode) {
        this.mode = mode;
    }

    @Mode
    public int getMode() {
        return mode;
    }
}
