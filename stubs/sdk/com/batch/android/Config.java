/*
 * Stand-in for the Batch SDK (com.batch.android, a push and engagement service): the SDK and its
 * service cannot be had here. Only the members the app calls.
 */
package com.batch.android;

/**
 * Batch configuration: the API key the app was set up with.
 */
public class Config {

    private final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }

    String getApiKey() {
        return apiKey;
    }
}
