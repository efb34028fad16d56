package com.calvifen.common.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.calvifen.common.aufcommon.CommonApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * GCM registration: the registration id is kept in preferences with the app version it was
 * obtained for, and a new one is requested after an update.
 */
public class NotificationRegister {
    private static final String PREFERENCES = "com.calvifen.common.notification";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_APP_VERSION = "app_version";

    /**
     * Registers in the background when no valid id is stored, then reports the subscription.
     * Does nothing without Google Play services.
     */
    public static void register(Context context) {
        final Context appContext = context.getApplicationContext();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(appContext) != ConnectionResult.SUCCESS
                || !TextUtils.isEmpty(getRegistrationId(appContext))) {
            return;
        }
        final String senderId = CommonApplication.getInstance().getCommonProvider().getSenderId();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return GoogleCloudMessaging.getInstance(appContext).register(senderId);
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String registrationId) {
                if (!TextUtils.isEmpty(registrationId)) {
                    setRegistrationId(appContext, registrationId);
                    CommonApplication.getInstance().sendNotificationInformation();
                }
            }
        }.execute();
    }

    /**
     * The stored id, or an empty string when none is stored or it was obtained by another app
     * version.
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getInt(KEY_APP_VERSION, Integer.MIN_VALUE) != getAppVersion(context)) {
            return "";
        }
        return prefs.getString(KEY_REGISTRATION_ID, "");
    }

    public static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_REGISTRATION_ID, registrationId)
                .putInt(KEY_APP_VERSION, getAppVersion(context))
                .apply();
    }

    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
