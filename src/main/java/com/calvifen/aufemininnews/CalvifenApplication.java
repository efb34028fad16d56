package com.calvifen.aufemininnews;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.batch.android.Batch;
import com.batch.android.Config;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.util.Constant;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.appsettings.remindnotif.RemindNotif;
import com.calvifen.common.appsettings.remindnotif.RemindNotifListener;
import com.calvifen.common.appsettings.remindnotif.RemindNotifManager;
import com.calvifen.common.aufcommon.CommonApplication;
import com.calvifen.common.aufcommon.CommonProvider;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.smartadserver.android.library.ui.SASAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's process: sets up the image loader, Batch and the reminder notification, keeps the
 * people list, and sends the push subscription of the current country to the push back-end.
 */
public class CalvifenApplication extends CommonApplication implements RemindNotifListener {

    private static CalvifenApplication instance;

    private CommonProvider provider;

    private boolean batchEnable;

    /**
     * People of the current country, favourites included; null until a list is loaded.
     */
    private ArrayList<People> peoples;

    /**
     * One thread, so subscriptions reach the back-end in the order they were made (a reset before
     * the new country's subscription).
     */
    private final ExecutorService notificationExecutor = Executors.newSingleThreadExecutor();

    public static CalvifenApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        provider = new AufProvider();
        SASAdView.setBaseUrl(provider.getSmartBaseUrl());

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(provider.getUilLoadDrawable())
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());

        // The flag comes from the app settings feed; until a feed has been read Batch stays off.
        SharedPreferences prefs = getSharedPreferences(Constant.PREFERENCES_KEY_EDITOR, Context.MODE_PRIVATE);
        batchEnable = prefs.getBoolean(Constant.PREFERENCES_KEY_BATCH_ENABLE, false);
        Batch.setConfig(new Config(BuildConfig.DEBUG ? Constant.BATCH_KEY_DEV : Constant.BATCH_KEY_PROD));

        RemindNotifManager.getInstance(this).setRemindNotifListener(this);
    }

    @Override
    public CommonProvider getCommonProvider() {
        return provider;
    }

    // --------------------------------------------------------------------------------------------
    // Push subscription
    // --------------------------------------------------------------------------------------------

    /**
     * Sends the current country's subscription: the ids of the favourite people (comma separated;
     * left out while no people list is known, so favourites are not wiped at start-up) and the
     * news and deals choices ("1" on, "0" off, both on by default).
     */
    @Override
    public void sendNotificationInformation() {
        CountryEnum country = CountryHelper.getCurrentCountry();
        SharedPreferences prefs = getSharedPreferences(Constant.PREFERENCES_KEY_EDITOR, Context.MODE_PRIVATE);
        Bundle data = new Bundle();
        if (peoples != null) {
            StringBuilder favorites = new StringBuilder();
            for (People people : peoples) {
                if (people.isFavorite()) {
                    if (favorites.length() > 0) {
                        favorites.append(',');
                    }
                    favorites.append(people.getId());
                }
            }
            data.putString(country.getKeyNotifPeople(), favorites.toString());
        }
        data.putString(country.getKeyNotifNews(), prefs.getBoolean(ParameterActivity.getKeyForPreference(Constant.PREFERENCES_KEY_NEWS_ACTU), true) ? "1" : "0");
        data.putString(country.getKeyNotifDeals(), prefs.getBoolean(ParameterActivity.getKeyForPreference(Constant.PREFERENCES_KEY_DEALS), true) ? "1" : "0");
        send(data);
    }

    /**
     * Sends the current country's keys emptied, which ends every subscription of that country
     * (called before the user switches country).
     */
    public void sendNotificationInformationReset() {
        CountryEnum country = CountryHelper.getCurrentCountry();
        Bundle data = new Bundle();
        data.putString(country.getKeyNotifPeople(), "");
        data.putString(country.getKeyNotifNews(), "");
        data.putString(country.getKeyNotifDeals(), "");
        send(data);
    }

    /**
     * Upstream GCM message to the sender, with the registration id; nothing is sent before the
     * device is registered.
     */
    private void send(final Bundle data) {
        final String registrationId = NotificationRegister.getRegistrationId(this);
        if (TextUtils.isEmpty(registrationId)) {
            return;
        }
        data.putString("registration_id", registrationId);
        final String to = provider.getSenderId() + "@gcm.googleapis.com";
        final String msgId = UUID.randomUUID().toString();
        notificationExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GoogleCloudMessaging.getInstance(CalvifenApplication.this).send(to, msgId, data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // --------------------------------------------------------------------------------------------
    // Reminder notification
    // --------------------------------------------------------------------------------------------

    @Override
    public Class<?> getClassRemindNotif() {
        return HomeActivity.class;
    }

    /**
     * Nothing to do: the service itself tracks the delivery and shows the notification.
     */
    @Override
    public void onRemindNotifSend(RemindNotif remindNotif) {
    }

    @Override
    public int getSmallIconRes() {
        return R.drawable.icon;
    }

    @Override
    public int getColor() {
        return ContextCompat.getColor(this, R.color.calvifen_main);
    }

    // --------------------------------------------------------------------------------------------
    // Getters and setters
    // --------------------------------------------------------------------------------------------

    /**
     * Most recent last known location of the enabled providers, for ad targeting; null without a
     * location permission or a fix.
     */
    public Location getLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // getProviders lists only the providers this app may read.
        for (String name : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(name);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public boolean isBatchEnable() {
        return batchEnable;
    }

    public void setBatchEnable(boolean batchEnable) {
        this.batchEnable = batchEnable;
    }

    public void setPeoples(ArrayList<People> peoples) {
        this.peoples = peoples;
    }
}
