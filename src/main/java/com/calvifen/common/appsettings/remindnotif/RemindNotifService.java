/*
 * Runs on the IntentService worker thread when a reminder fires. It reads the message id and the
 * parceled RemindNotif from the intent and notifies the registered RemindNotifListener. It then
 * records a delivered-notification custom dimension in Google Analytics and posts a notification.
 * The listener supplies the activity class to open, the small icon and the color. Exceptions from
 * the analytics step are caught, so they cannot stop the notification from being posted.
 */
package com.calvifen.common.appsettings.remindnotif;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.calvifen.common.analytics.ga.GAPushNotificationProvider;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.notification.NotificationBuilder;

public class RemindNotifService extends IntentService {
    public static final String INTENT_REMIND_NOTIF = "remind_notif";
    public static final String INTENT_MESSAGE_ID = "messageID";

    public RemindNotifService() {
        super("ReminderService");
    }

    public RemindNotifService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Application application = getApplication();
        RemindNotifListener listener = RemindNotifManager.getInstance(application).getRemindNotifListener();
        // The intent must carry extras and the manager must have a listener, because both are
        // dereferenced without a check.
        String msgId = intent.getExtras().getString(INTENT_MESSAGE_ID);
        RemindNotif remindNotif = intent.getExtras().getParcelable(INTENT_REMIND_NOTIF);
        Intent intentToLaunch = new Intent(this, listener.getClassRemindNotif());
        // The message id is added both as a bundle and as a direct extra
        Bundle bundle = new Bundle();
        bundle.setClassLoader(RemindNotif.class.getClassLoader());
        bundle.putString(RemindNotifService.INTENT_MESSAGE_ID, msgId);
        intentToLaunch.putExtras(bundle);
        intentToLaunch.putExtra(RemindNotifService.INTENT_MESSAGE_ID, msgId);

        // The listener is called even when remindNotif is null; only posting the notification
        // depends on it.
        listener.onRemindNotifSend(remindNotif);
        try {
            if (application instanceof GAPushNotificationProvider) {
                GATracker.sendCustomDimension(this, "notification", ((GAPushNotificationProvider) application).getCustomDimensionDeliveredIndex(), msgId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (remindNotif != null) {
            // The launch intent carries the message id under "messageID". When the opened activity
            // is a CommonActivity implementing NotificationListener, checkNotificationInfo uses
            // that id to flag the open as coming from a notification.
            new NotificationBuilder(this)
                    .setTitle(remindNotif.getTitle())
                    .setIntent(intentToLaunch)
                    .setDescription(remindNotif.getMessage())
                    .setNotificationTag(msgId)
                    .setSmallIcon(listener.getSmallIconRes())
                    .setColor(listener.getColor())
                    .sendNotification();
        }
    }
}
