/*
 * Stand-in for the Batch SDK (com.batch.android, a push and engagement service): the SDK and its
 * service cannot be had here. Only the members the app calls, plus getCalls() so a run can read
 * what the app did.
 */
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the configuration and the activity lifecycle calls the app hands to Batch. As with the
 * real SDK, the user profile exists only while Batch is started with a configuration.
 */
public final class Batch {

    private static Config config;
    private static int startedActivities = 0;
    private static final BatchUserProfile userProfile = new BatchUserProfile();
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private Batch() {
    }

    public static void setConfig(Config newConfig) {
        config = newConfig;
        calls.add("setConfig " + newConfig.getApiKey());
    }

    public static void onStart(Activity activity) {
        startedActivities++;
        record("onStart", activity);
    }

    public static void onStop(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
        record("onStop", activity);
    }

    public static void onDestroy(Activity activity) {
        record("onDestroy", activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        record("onNewIntent", activity);
    }

    /**
     * Null unless a configuration is set and an activity is started.
     */
    public static BatchUserProfile getUserProfile() {
        return config != null && startedActivities > 0 ? userProfile : null;
    }

    /**
     * Calls received so far, oldest first, e.g. "onStart HomeActivity".
     */
    public static List<String> getCalls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private static void record(String call, Activity activity) {
        calls.add(call + " " + activity.getClass().getSimpleName());
    }
}
