package com.calvifen.common.aufcommon.provider;

/**
 * App identity used by the common services: the API app-version code and the image loader's
 * placeholder drawable.
 */
public interface CalvifenProvider {
    /**
     * The app-version code sent to the web services, e.g. "aufnansfrsas".
     */
    String getAppVersion();

    /**
     * Drawable resource shown while an image loads; 0 for none.
     */
    int getUilLoadDrawable();
}
