/*
 * Builds the app's notifications from title, description, tap action and optional image: the
 * description also shows in expanded form, a tap dismisses the notification, and the sound is
 * either a user-picked ringtone from shared preferences or the system default.
 */
package com.calvifen.aufemininnews.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.calvifen.aufemininnews.R;
import com.calvifen.common.notification.NotificationBuilder;

public class AufNotificationHelper extends NotificationBuilder {

    public AufNotificationHelper(Context context) {
        super(context);
    }

    @Override
    protected Notification createNotification(Context context, String title, String description, PendingIntent contentIntent, Bitmap bitmapNotification) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.icon);

        // The custom sound is used only when the flag is set and a non-empty URI is stored; a
        // missing key reads as false or empty and so gives the default sound.
        SharedPreferences prefs = context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        String uriRingtone = prefs.getString("custom_ringtone_uri", "");
        if (prefs.getBoolean("custom_ringtone_selected", false) && !TextUtils.isEmpty(uriRingtone)) {
            mBuilder.setSound(Uri.parse(uriRingtone));
            // DEFAULT_SOUND is left out here so the defaults do not take over the custom sound set
            // just above; vibration and lights stay default.
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
        }

        // Without an image only the small icon is shown.
        if (bitmapNotification != null) {
            mBuilder.setLargeIcon(bitmapNotification);
        }

        return mBuilder.build();
    }
}
