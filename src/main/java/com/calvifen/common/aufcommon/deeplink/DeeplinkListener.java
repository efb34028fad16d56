package com.calvifen.common.aufcommon.deeplink;

/**
 * Implemented by activities that can be opened from a deeplink; CommonActivity calls it when the
 * intent data has one of the configured schemes.
 */
public interface DeeplinkListener {
    void onDeeplinkReceive(String deeplink);
}
