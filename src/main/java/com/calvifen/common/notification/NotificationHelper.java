package com.calvifen.common.notification;

import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.CommonApplication;

/**
 * Reports that the user opened the app from a notification.
 */
public class NotificationHelper {

    /**
     * Sends the "opened" custom dimension with the message id; an index of 0 turns the hit off.
     */
    public static void sendNotificationCallback(String messageId) {
        CommonApplication application = CommonApplication.getInstance();
        int index = application.getCustomDimensionOpenedIndex();
        if (index != 0) {
            GATracker.sendCustomDimension(application, "notification", index, messageId);
        }
    }
}
