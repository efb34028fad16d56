package com.calvifen.common.aufcommon;

import android.app.Application;
import android.content.pm.PackageManager;

import com.calvifen.common.analytics.ga.GAPushNotificationProvider;

/**
 * Base application of the common layer: process singleton, foreground/background flags read by
 * CommonActivity, and the provider the common classes take their settings from.
 */
public abstract class CommonApplication extends Application implements GAPushNotificationProvider {

    private static CommonApplication instance;

    private boolean applicationLaunched = false;

    private boolean applicationInBackground = false;

    public static CommonApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The app's concrete provider; it backs every provider interface the common layer reads.
     */
    public abstract CommonProvider getCommonProvider();

    /**
     * Sends the push registration id and the user's current subscription to the push back-end.
     */
    public abstract void sendNotificationInformation();

    /**
     * The versionName of this package, or an empty string if the package cannot be read.
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isApplicationLaunched() {
        return applicationLaunched;
    }

    public void setApplicationLaunched(boolean applicationLaunched) {
        this.applicationLaunched = applicationLaunched;
    }

    public boolean isApplicationInBackground() {
        return applicationInBackground;
    }

    public void setApplicationInBackground(boolean applicationInBackground) {
        this.applicationInBackground = applicationInBackground;
    }

    @Override
    public int getCustomDimensionDeliveredIndex() {
        return getCommonProvider().getCustomDimensionDeliveredIndex();
    }

    @Override
    public int getCustomDimensionOpenedIndex() {
        return getCommonProvider().getCustomDimensionOpenedIndex();
    }
}
