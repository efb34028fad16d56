/*
 * Sends the GCM receive broadcast with push extras and checks the single notification it leaves,
 * with its title and text. The test then waits for a Google Analytics hit holding cd1 with the
 * message id. Next it opens the notification's content intent as a ContentActivity and waits for
 * the article title and a cd2 hit. Finally it recreates that activity to check that the same
 * article reloads without the message id.
 */
package com.calvifen.aufemininnews;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push message: the GCM broadcast becomes a notification that opens the pushed article. */
@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
        // Google Analytics logs each hit it is asked to deliver under this tag.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
    }

    @Test
    public void pushOpensTheArticleWithDeliveredAndOpenedHits() {
        Context app = RuntimeEnvironment.getApplication();
        // The messageID extra is the value later looked for in both hits and returned by
        // getMessageId.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Beyoncé part en tournée").putExtra("origineid", "5001")
                .putExtra("indexoutilid", "9").putExtra("id", "1001").putExtra("messageID", "push-42"));
        // One idle runs the work the receiver posted to the main looper, so the notification is
        // checked without waiting.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("News France", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Beyoncé part en tournée", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(FeedStandIn.idleUntil(() -> hitRequested("cd1=push-42")));

        // getSavedIntent returns the Intent wrapped in the PendingIntent, which replays the tap
        // without a click.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The controller is kept so the same activity can be recreated below.
        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, tap).setup();
        final ContentActivity article = controller.get();
        assertTrue(FeedStandIn.idleUntil(() -> {
            TextView title = (TextView) article.findViewById(R.id.text_title);
            return title != null && "Beyoncé annonce une tournée mondiale".equals(title.getText().toString());
        }));
        assertTrue(FeedStandIn.idleUntil(() -> hitRequested("cd2=push-42")));
        assertEquals("push-42", article.getMessageId());

        // Rotated: the same article again, and the push is not taken (nor counted) a second time.
        controller.recreate();
        // After recreate, get returns the new instance; the earlier article reference points at
        // the destroyed one.
        final ContentActivity rotated = controller.get();
        assertTrue(FeedStandIn.idleUntil(() -> {
            TextView title = (TextView) rotated.findViewById(R.id.text_title);
            return title != null && "Beyoncé annonce une tournée mondiale".equals(title.getText().toString());
        }));
        assertNull(rotated.getMessageId());
    }

    /**
     * Scans every line logged under GAv4 since the test began. It matches a line that starts with
     * the delivery text and holds the parameter anywhere in it.
     */
    private static boolean hitRequested(String parameter) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.startsWith("Hit delivery requested") && item.msg.contains(parameter)) {
                return true;
            }
        }
        return false;
    }
}
