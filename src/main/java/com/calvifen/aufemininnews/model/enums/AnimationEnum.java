/*
 * Two-state flag for whether an animation is running or finished.
 */
package com.calvifen.aufemininnews.model.enums;

public enum AnimationEnum {
    ANIMATING,
    ENDED
}
