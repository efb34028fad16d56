package com.calvifen.common.appsettings;

/**
 * Supplies the URL of the common app settings service.
 */
public interface AppSettingsProvider {
    String getAppSettingsUrl();
}
