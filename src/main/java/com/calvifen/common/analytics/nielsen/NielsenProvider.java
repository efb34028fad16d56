package com.calvifen.common.analytics.nielsen;

/**
 * Supplies the URL of the audience-measurement tag requested on each app start.
 */
public interface NielsenProvider {
    String getNielsenUrl();
}
