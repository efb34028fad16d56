/*
 * Abstract provider that combines the interfaces the common library queries and supplies some
 * defaults. The Nielsen and app-settings URLs are built from getAppVersion, and the settings URL
 * also uses the application's version name. The UIL load drawable defaults to zero, and the smart
 * base URL is fixed. Custom dimension index 1 is used for delivered notifications and 2 for opened
 * ones. Subclasses implement the remaining methods.
 */
package com.calvifen.common.aufcommon;

import com.calvifen.common.analytics.ga.GAPushNotificationProvider;
import com.calvifen.common.analytics.nielsen.NielsenProvider;
import com.calvifen.common.appsettings.AppSettingsProvider;
import com.calvifen.common.aufcommon.deeplink.DeeplinkProvider;
import com.calvifen.common.aufcommon.provider.CalvifenProvider;
import com.calvifen.common.notification.NotificationProvider;
import com.calvifen.common.smart.provider.SmartProvider;
import com.calvifen.common.util.AlertDialogProvider;

abstract public class CommonProvider implements GAPushNotificationProvider, NielsenProvider, AppSettingsProvider, DeeplinkProvider, CalvifenProvider, NotificationProvider, SmartProvider, AlertDialogProvider {

    @Override
    public String getNielsenUrl() {
        return "http://m.portal.example/world/feed/gettag__n=" + getAppVersion() + ".html";
    }

    @Override
    public String getAppSettingsUrl() {
        // If getAppVersion returns 3 and the version name is 2.1, the query ends with
        // appversion=3&av=2.1.
        return "http://m.portal.example/world/mobile/appsettings.asp?appversion=" + getAppVersion() + "&av=" + CommonApplication.getInstance().getVersionName();
    }

    @Override
    public int getUilLoadDrawable() {
        return 0;
    }

    @Override
    public String getSmartBaseUrl() {
        return "http://network.portal.example";
    }

    @Override
    public int getCustomDimensionDeliveredIndex() {
        return 1;
    }

    @Override
    public int getCustomDimensionOpenedIndex() {
        return 2;
    }
}
