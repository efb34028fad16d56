package com.calvifen.aufemininnews.model.enums;

/**
 * Used by the adapter to indicate its loading state
 */
public enum AdapterEnum {

    DOWNLOADING_PREV, // The adapter is downloading past item
    DOWNLOADING_NEXT, // The adapter is downloading next items
    /**
     * Default state, with no download or refresh in progress.
     */
    NONE, // default
    STOPPED, // The download is stopped
    REFRESHING // The adapter is refreshing (pull to refresh)
}
