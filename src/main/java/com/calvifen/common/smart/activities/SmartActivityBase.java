package com.calvifen.common.smart.activities;

/**
 * What the ad adapters need from the activity hosting them.
 */
public interface SmartActivityBase {

    /**
     * True between setSmartReady(true) and setSmartReady(false) of the activity.
     */
    boolean isSmartReady();
}
