package com.calvifen.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the kind of network the device is connected to.
 */
public class Connectivity {
    public static final int MODE_NONE = 0;
    public static final int MODE_WIFI = 1;
    public static final int MODE_MOBILE = 2;

    /**
     * MODE_NONE (0) when offline, MODE_WIFI for Wi-Fi, MODE_MOBILE for any other connected network.
     */
    public static int getConnectivityMode(Context context) {
        if (context == null) {
            return MODE_NONE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return MODE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? MODE_WIFI : MODE_MOBILE;
    }
}
