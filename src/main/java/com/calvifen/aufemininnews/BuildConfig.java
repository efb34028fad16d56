package com.calvifen.aufemininnews;

/**
 * Build constants. An Android Gradle build would generate this class; the Maven build does not,
 * so the project keeps it. BUILD_STORE names the store the build is published on, for the rating
 * prompt; DEBUG picks the Batch development key.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_STORE = "google";
}
