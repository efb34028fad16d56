/*
 * Entries of the right-hand menu: alerts, horoscope and parameters.
 */
package com.calvifen.aufemininnews.model.enums;

public enum MenuRightItemEnum {
    MY_ALERTS,
    MY_HOROSCOPE,
    MY_PARAMETERS
}
