/*
 * Stand-in for the Batch SDK (com.batch.android, a push and engagement service): the SDK and its
 * service cannot be had here. Only the members the app calls.
 */
package com.batch.android;

/**
 * User profile attributes sent to Batch; here they are only kept.
 */
public class BatchUserProfile {

    private String language;
    private String region;

    BatchUserProfile() {
    }

    public BatchUserProfile setLanguage(String language) {
        this.language = language;
        return this;
    }

    public BatchUserProfile setRegion(String region) {
        this.region = region;
        return this;
    }
}
