package com.calvifen.common.analytics.ga;

/**
 * Provides the custom dimension indexes used to track delivered and opened notifications.
 */
public interface GAPushNotificationProvider {
        /**
         * CommonBroadcastReceiver skips the delivered hit when this index is 0.
         */
        int getCustomDimensionDeliveredIndex();// Index of custom dimension for notification delivered
        int getCustomDimensionOpenedIndex();// Index of custom dimension for notification opened
}
