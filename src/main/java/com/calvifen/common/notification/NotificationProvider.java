package com.calvifen.common.notification;

/**
 * Supplies the GCM sender id the app registers with.
 */
public interface NotificationProvider {
    String getSenderId();
}
