/*
 * Sends HomeActivity to the background under Robolectric and checks that the reminder alarm is
 * armed for the next day at 19:30. It then runs RemindNotifService with the alarm's intent, checks
 * the posted notification and its tap intent, and checks that coming back clears the alarm. The
 * ActivityManager shadow is fed a task list and a process importance before each lifecycle step,
 * so the app sees itself as left or back. The alarm is read from the AlarmManager of the context
 * that RemindNotifManager holds.
 */
package com.calvifen.aufemininnews.controller.home;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.common.appsettings.remindnotif.RemindNotifManager;
import com.calvifen.common.appsettings.remindnotif.RemindNotifService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminder: leaving the app arms the reminder of the common app settings; its alarm posts a
 * notification opening the app; coming back cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void leavingArmsTheReminderAndComingBackCancelsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the tutorial off, the home loads its list at once.
        app.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager_home);
        assertTrue(FeedStandIn.idleUntil(() -> {
            ListView list = (ListView) pager.findViewById(R.id.list_smart);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));

        // The user goes to the launcher. The platform lists only the app's own task, whose top is
        // still the home; the app's process leaves the foreground.
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The tasks and processes are set before pause and stop, the step after which the alarm is
        // found armed.
        shadowOf(activityManager).setTasks(Collections.singletonList(task(new ComponentName(app, HomeActivity.class))));
        shadowOf(activityManager).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        controller.pause().stop();

        AlarmManager alarmManager = remindAlarmManager();
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Exactly one alarm is scheduled.
        assertEquals(1, alarms.size());
        // The settings' reminder: after 1 day, at 19:30.
        Calendar expected = Calendar.getInstance();
        // Worked example: leaving at 08:00 adds one day, then the time is set to 19:30:00.000, so
        // the alarm falls at 19:30 on the next day.
        expected.add(Calendar.DAY_OF_YEAR, 1);
        expected.set(Calendar.HOUR_OF_DAY, 19);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), alarms.get(0).getTriggerAtMs());

        // The pending intent's saved intent is handed to the service as if the alarm had fired,
        // with flags 0 and start id 1.
        Intent fired = shadowOf(alarms.get(0).operation).getSavedIntent();
        Robolectric.buildService(RemindNotifService.class, fired).create().startCommand(0, 1);
        final NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted after startCommand returns, so the test waits for it.
        assertTrue(FeedStandIn.idleUntil(() -> !shadowOf(notificationManager).getAllNotifications().isEmpty()));
        Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
        assertEquals("Vos actus vous attendent", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The content intent must open HomeActivity and carry messageID remind_notif.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("remind_notif", tap.getStringExtra("messageID"));

        // Back in the app.
        shadowOf(activityManager).setProcesses(Collections.singletonList(process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        // Resuming with a foreground process must cancel the scheduled alarm, which leaves the
        // shadow's list empty.
        controller.restart().resume();
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }

    /**
     * The alarm manager RemindNotifManager arms: that of the context it was created with, which in
     * a JVM running several tests is the first test's application.
     */
    private static AlarmManager remindAlarmManager() throws Exception {
        // The field is private, so reflection reads it; checking another application's
        // AlarmManager shadow would see no alarm when an earlier test built the singleton.
        Field context = RemindNotifManager.class.getDeclaredField("context");
        context.setAccessible(true);
        return (AlarmManager) ((Context) context.get(RemindNotifManager.getInstance(RuntimeEnvironment.getApplication())))
                .getSystemService(Context.ALARM_SERVICE);
    }

    private static ActivityManager.RunningAppProcessInfo process(int importance) {
        // The entry carries the app's package name and this process's pid so that it stands for
        // the app itself; only the importance differs between the two calls.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = importance;
        return process;
    }

    private static ActivityManager.RunningTaskInfo task(ComponentName top) {
        // Only topActivity is set, and the test puts the home on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        return task;
    }
}
