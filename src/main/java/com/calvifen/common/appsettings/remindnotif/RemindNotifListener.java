package com.calvifen.common.appsettings.remindnotif;

/**
 * Supplies what RemindNotifService needs to show the reminder notification, and is told when a
 * reminder fires.
 */
public interface RemindNotifListener {
    /**
     * Activity opened when the notification is tapped.
     */
    Class<?> getClassRemindNotif();

    /**
     * Called when the reminder alarm fires, before the notification is shown; remindNotif may be
     * null.
     */
    void onRemindNotifSend(RemindNotif remindNotif);

    int getSmallIconRes();

    int getColor();
}
