package com.calvifen.common.notification;

import android.os.Bundle;

/**
 * Implemented by activities that can be opened from a notification; CommonActivity calls it with
 * the intent extras when the messageID extra is present.
 */
public interface NotificationListener {
    void onNotificationReceive(Bundle extras);
}
