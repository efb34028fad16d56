/*
 * Base activity that checks, on create and on each new intent, whether it was opened from a
 * notification or from a deep link. A notification open is marked by a messageID extra, and a deep
 * link by a data URI whose scheme is in the provider's list. The data goes to the subclass when it
 * implements NotificationListener or DeeplinkListener. It also tracks foreground state through
 * CommonApplication. onResume runs start-up work on first launch or after a return from
 * background, and onStop marks the app as backgrounded and starts the reminder alarm once the app
 * has left the foreground.
 */
package com.calvifen.common.aufcommon;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvifen.common.analytics.AnalyticsHelper;
import com.calvifen.common.appsettings.AppSettingsManager;
import com.calvifen.common.appsettings.remindnotif.RemindNotifManager;
import com.calvifen.common.aufcommon.deeplink.DeeplinkListener;
import com.calvifen.common.notification.NotificationListener;
import com.calvifen.common.notification.NotificationRegister;
import com.calvifen.common.smart.activities.SmartActionBarActivity;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonActivity extends SmartActionBarActivity {
    public static final String INTENT_MESSAGE_ID = "messageID";
    protected String messageId;
    protected boolean fromNotification = false;
    protected boolean fromDeeplink = false;
    protected SmartInfo smartInfo;
    protected String deeplink;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNotificationInfo(getIntent());
        checkDeeplinkInfo(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeAppTask();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onPauseAppTask();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkNotificationInfo(intent);
        checkDeeplinkInfo(intent);
    }

    /**
     * This only acts for subclasses that implement NotificationListener. Handling is keyed on the
     * presence of the message id extra, so an intent without it leaves messageId and
     * fromNotification unchanged.
     */
    protected void checkNotificationInfo(Intent intent) {
        // From notification
        if (this instanceof NotificationListener) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(INTENT_MESSAGE_ID)) {
                this.messageId = intent.getExtras().getString(INTENT_MESSAGE_ID);
                // The id is removed before the listener is called, so the extras it receives no
                // longer contain it and a later check of the same Intent object does not fire
                // again. The id is kept in messageId.
                intent.removeExtra(INTENT_MESSAGE_ID);
                // This flag is never reset here; it stays true until setFromNotification is
                // called.
                fromNotification = true;
                ((NotificationListener) this).onNotificationReceive(intent.getExtras());
            }
        }
    }

    protected void checkDeeplinkInfo(Intent intent) {
        if (this instanceof DeeplinkListener) {
            if (intent != null && (!TextUtils.isEmpty(intent.getDataString()))) {
                ArrayList<String> deeplinkSchemes = CommonApplication.getInstance().getCommonProvider().getDeeplinkSchemes();
                if (deeplinkSchemes != null) {
                    Uri uriData = Uri.parse(intent.getDataString());
                    for (String deeplinkScheme : deeplinkSchemes) {
                        if (!TextUtils.isEmpty(deeplinkScheme) && uriData.getScheme().equals(deeplinkScheme)) {
                            fromDeeplink = true;
                            deeplink = intent.getDataString();
                            ((DeeplinkListener) this).onDeeplinkReceive(deeplink);
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * Uses two flags held in CommonApplication. On first launch it registers for push and marks
     * the app launched; after a return from background it clears the background flag. A resume
     * within the running app does neither, and the common start-up tasks run only in the first two
     * cases.
     */
    public void onResumeAppTask() {
        CommonApplication application = CommonApplication.getInstance();
        boolean background = application.isApplicationInBackground();
        boolean launched = application.isApplicationLaunched();
        if (!launched) {
            NotificationRegister.register(this);
            application.setApplicationLaunched(true);
        } else if (background) {
            application.setApplicationInBackground(false);
        }
        if (!launched || background) {
            onResumeCommonTask();
        }

    }

    /**
     * These steps send notification info, send start analytics and load app settings. The reminder
     * alarm is cancelled because the user is back in the app, and onPauseAppTask starts it again
     * when the app leaves the foreground.
     */
    private void onResumeCommonTask() {
        CommonApplication.getInstance().sendNotificationInformation();
        AnalyticsHelper.sendStartAnalytics(CommonApplication.getInstance(), CommonApplication.getInstance().getCommonProvider());
        AppSettingsManager.getInstance().loadAppSettings(this, CommonApplication.getInstance().getCommonProvider(), CommonApplication.getInstance().getCommonProvider());
        RemindNotifManager.getInstance(CommonApplication.getInstance()).cancelRemindNotifAlarm();
    }

    /**
     * Called from onStop. When one of this app's own activities is already in front, the check
     * returns false, so the background flag stays false and no alarm starts.
     */
    private void onPauseAppTask() {
        boolean back = isApplicationSentToBackground(this);
        CommonApplication.getInstance().setApplicationInBackground(back);
        if (back) {
            RemindNotifManager.getInstance(CommonApplication.getInstance()).startRemindNotifAlarm();
        }
    }

    /**
     * From Lollipop on, where the task list holds only the app's own tasks, true when the app's
     * process is no longer in the foreground. Before, true only when the top task's top activity
     * has a different package; an empty task list or a null package counts as still in front.
     */
    private boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            // getMyMemoryState fills the passed object with this process's state. Any importance
            // other than foreground counts as background.
            ActivityManager.getMyMemoryState(process);
            return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        }
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity != null && topActivity.getPackageName() != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public void setSmartInfo(SmartInfo smartInfo) {
        this.smartInfo = smartInfo;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isFromDeeplink() {
        return fromDeeplink;
    }

    public void setFromDeeplink(boolean fromDeeplink) {
        this.fromDeeplink = fromDeeplink;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }

    public void setFromNotification(boolean fromNotification) {
        this.fromNotification = fromNotification;
    }
}
