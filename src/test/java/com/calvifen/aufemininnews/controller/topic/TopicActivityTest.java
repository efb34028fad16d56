/*
 * Robolectric tests of the topic screen, opened once from the first topic chip of a people story
 * and once from a deeplink URI. Each check that depends on loading waits through
 * FeedStandIn.idleUntil, and a false result fails the assertTrue around it. The chip test follows
 * control from the chip click to the started intent and builds TopicActivity from that intent. It
 * then drives the Follow and Alerts menu items. The deeplink test checks that the title changes
 * from the app name to the topic's name once the list has items.
 */
package com.calvifen.aufemininnews.controller.topic;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.alert.AlertActivity;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.calvifen.aufemininnews.controller.content.FollowDialogTest.openPeopleStory;
import static com.calvifen.aufemininnews.controller.content.FollowDialogTest.startWithFrPeople;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topic screen: from a story's topic chip, and from a topic deeplink. */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {

    @Before
    public void setUp() {
        startWithFrPeople();
    }

    @Test
    public void chipOpensTheTopicWithFollowAndAlertsMenus() {
        final ContentActivity story = openPeopleStory();
        // The chips exist only after the story has loaded; the null check comes first so the cast
        // and getChildCount are never reached on a missing layout.
        assertTrue(FeedStandIn.idleUntil(() -> story.findViewById(R.id.layout_topics) != null
                && ((ViewGroup) story.findViewById(R.id.layout_topics)).getChildCount() > 0));
        View chip = ((ViewGroup) story.findViewById(R.id.layout_topics)).getChildAt(0);
        assertEquals("# Omar Sy", ((TextView) chip).getText().toString());
        chip.performClick();

        // Under Robolectric the click only records the intent, so the topic screen is built from
        // that intent and taken through setup (create, start, resume, visible) by hand.
        final TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, shadowOf(story).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) topic.findViewById(R.id.list_smart);
        // Waiting for a registration id as well as the list makes the Follow click below run only
        // once the notification registration has produced an id.
        assertTrue(FeedStandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && !NotificationRegister.getRegistrationId(topic).isEmpty()));
        assertEquals("Omar Sy", topic.getTitle().toString());
        // Omar Sy's articles: every fourth of the series and one album.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("L'actu du jour n°4", ((Content) list.getAdapter().getItem(0)).getTitle());

        Menu menu = ((Toolbar) topic.findViewById(R.id.toolbar)).getMenu();
        assertEquals("Follow", menu.findItem(R.id.follow).getTitle().toString());
        shadowOf(topic).clickMenuItem(R.id.follow);
        TextView toast = (TextView) topic.findViewById(R.id.text_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("You now follow Omar Sy", toast.getText().toString());
        assertEquals("Unfollow", menu.findItem(R.id.follow).getTitle().toString());
        // Polled rather than read once: only the most recent sent message is checked, and it must
        // carry 506 under afnfavsfr.
        assertTrue(FeedStandIn.idleUntil(() -> {
            List<GoogleCloudMessaging.SentMessage> sent = GoogleCloudMessaging.getSent();
            return "506".equals(sent.get(sent.size() - 1).data.getString("afnfavsfr"));
        }));

        shadowOf(topic).clickMenuItem(R.id.alerts);
        Intent alerts = shadowOf(topic).getNextStartedActivity();
        assertEquals(AlertActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals(1, new IntentHelper(alerts).getViewPagerPosition());
    }

    @Test
    public void deeplinkRestoresTheTitleFromTheList() {
        Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse("calvifenfr://topic?id=501&appid=5"));
        // Only create runs here, so the title can be checked before the list loads; at that point
        // it is still the app name.
        ActivityController<TopicActivity> controller = Robolectric.buildActivity(TopicActivity.class, deeplink).create();
        final TopicActivity topic = controller.get();
        assertEquals(topic.getString(R.string.app_name), topic.getTitle().toString());
        controller.start().resume().visible();
        final ListView list = (ListView) topic.findViewById(R.id.list_smart);
        assertTrue(FeedStandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        // After loading, the title comes from the list, so topic 501 of the deeplink shows as
        // Beyoncé.
        assertEquals("Beyoncé", topic.getTitle().toString());
    }
}
