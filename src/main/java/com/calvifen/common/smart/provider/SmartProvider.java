package com.calvifen.common.smart.provider;

/**
 * Supplies the SmartAdServer settings of the app.
 */
public interface SmartProvider {

    /**
     * Base URL of the ad server, handed to SASAdView.setBaseUrl.
     */
    String getSmartBaseUrl();
}
