package com.calvifen.aufemininnews.model.enums;

/**
 * Used for swipe gesture
 */
public enum DirectionSwipeEnum {
    /**
     * NONE means no left or right swipe was detected.
     */
    NONE,
    LEFT,
    RIGHT
}
