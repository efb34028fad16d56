/*
 * Handles GCM broadcasts. A registration_id extra is stored through NotificationRegister and
 * reported via CommonApplication; any other broadcast is treated as a possible push message. For a
 * RECEIVE message that is neither a send error nor a deleted-messages notice, it records a
 * delivered custom dimension when the application provides a nonzero index. It then passes the
 * intent to the subclass's onReceiveNotification.
 */
package com.calvifen.common.aufcommon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvifen.common.analytics.ga.GAPushNotificationProvider;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public abstract class CommonBroadcastReceiver extends BroadcastReceiver {
    public static final String KEY_MESSAGE_ID = "messageID";

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras is dereferenced directly, so every broadcast reaching this receiver is
        // expected to carry extras.
        String registrationId = intent.getExtras().getString("registration_id");
        if (!TextUtils.isEmpty(registrationId) && context != null) {
            NotificationRegister.setRegistrationId(context, registrationId);
            CommonApplication.getInstance().sendNotificationInformation();
        } else {
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
            String messageType = gcm.getMessageType(intent);
            Bundle bundle = intent.getExtras();
            if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)
                    && bundle != null && context != null) {

                String action = intent.getAction();

                if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
                    String msgId = bundle.getString(KEY_MESSAGE_ID);
                    if (context.getApplicationContext() instanceof GAPushNotificationProvider) {
                        int customDimensionDeliveredIndex = ((GAPushNotificationProvider) context.getApplicationContext()).getCustomDimensionDeliveredIndex();
                        // A zero index skips the analytics hit, while CommonProvider returns 1 by
                        // default.
                        if (customDimensionDeliveredIndex != 0) {
                            GATracker.sendCustomDimension(context, "notification", customDimensionDeliveredIndex, msgId);
                        }
                    }
                    // The subclass is called whether or not the analytics hit was sent.
                    onReceiveNotification(context, intent);
                }
            }
        }
    }

    protected abstract void onReceiveNotification(Context context, Intent intent);


}
