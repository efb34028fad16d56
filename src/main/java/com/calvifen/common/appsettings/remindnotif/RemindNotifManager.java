package com.calvifen.common.appsettings.remindnotif;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.Calendar;

/**
 * Keeps the current reminder notification and arms it as an alarm while the app is in the
 * background: the alarm fires RemindNotifService after getDuration() days, at getHour():getMinute().
 */
public class RemindNotifManager {
    /**
     * Message id of the reminder: the notification tag and the GA value.
     */
    public static final String REMIND_NOTIF_MESSAGE_ID = "remind_notif";

    private static final int REQUEST_CODE = 4242;

    private static RemindNotifManager instance;

    private final Context context;

    private RemindNotifListener remindNotifListener;

    private RemindNotif remindNotif;

    private RemindNotifManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RemindNotifManager getInstance(Context context) {
        if (instance == null) {
            instance = new RemindNotifManager(context);
        }
        return instance;
    }

    public RemindNotifListener getRemindNotifListener() {
        return remindNotifListener;
    }

    public void setRemindNotifListener(RemindNotifListener remindNotifListener) {
        this.remindNotifListener = remindNotifListener;
    }

    /**
     * A null reminder means none: startRemindNotifAlarm then arms nothing.
     */
    public void setRemindNotif(RemindNotif remindNotif) {
        this.remindNotif = remindNotif;
    }

    public void startRemindNotifAlarm() {
        if (remindNotif == null) {
            return;
        }
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, (int) remindNotif.getDuration());
        time.set(Calendar.HOUR_OF_DAY, remindNotif.getHour());
        time.set(Calendar.MINUTE, remindNotif.getMinute());
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_YEAR, 1);
        }
        getAlarmManager().set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), getPendingIntent());
    }

    /**
     * Cancels the alarm armed by startRemindNotifAlarm; does nothing when none is armed.
     */
    public void cancelRemindNotifAlarm() {
        getAlarmManager().cancel(getPendingIntent());
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(context, RemindNotifService.class);
        intent.putExtra(RemindNotifService.INTENT_MESSAGE_ID, REMIND_NOTIF_MESSAGE_ID);
        if (remindNotif != null) {
            intent.putExtra(RemindNotifService.INTENT_REMIND_NOTIF, (Parcelable) remindNotif);
        }
        return PendingIntent.getService(context, REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
