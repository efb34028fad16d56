package com.calvifen.common.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Fluent builder that posts a notification opening an activity intent. Subclasses may override
 * createNotification to change the look; the channel (API 26+) is handled here.
 */
public class NotificationBuilder {
    public static final String CHANNEL_ID = "notifications";

    private static final int NOTIFICATION_ID = 1;

    private final Context context;

    private String title;

    private String description;

    private Intent intent;

    private String notificationTag;

    private int smallIcon;

    private int color;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public NotificationBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Activity intent started when the notification is tapped.
     */
    public NotificationBuilder setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    /**
     * Tag of the posted notification: a new notification with the same tag replaces the old one.
     */
    public NotificationBuilder setNotificationTag(String notificationTag) {
        this.notificationTag = notificationTag;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * Builds and posts the notification. The request code follows the tag, so notifications with
     * different tags keep their own intent extras.
     */
    public void sendNotification() {
        int requestCode = notificationTag == null ? 0 : notificationTag.hashCode();
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = createNotification(context, title, description, contentIntent, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            // A subclass may build without a channel, which API 26+ would drop.
            if (notification.getChannelId() == null) {
                notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
            }
        }
        manager.notify(notificationTag, NOTIFICATION_ID, notification);
    }

    protected Notification createNotification(Context context, String title, String description, PendingIntent contentIntent, Bitmap bitmapNotification) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(smallIcon)
                .setColor(color);
        if (bitmapNotification != null) {
            builder.setLargeIcon(bitmapNotification);
        }
        return builder.build();
    }
}
