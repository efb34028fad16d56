package com.calvifen.aufemininnews.model.enums;

/**
 * Indicates how an article image is displayed in a list
 */
public enum ListDisplayEnum {

    // Image will be full screen
    FULL_SCREEN_IMAGE,

    // Image will be a thumbnail next to the text
    THUMBNAIL_IMAGE,
}
