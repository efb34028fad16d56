/*
 * Exercises AlertActivity's two tabs against the data served after FeedStandIn.start for FR. The
 * first tab is the all-people list, with its six people, letter sections, follow toggle and
 * accent-insensitive search. The second tab, "My alerts", lists the followed person and opens its
 * topic. PeopleManager's in-memory list is reset before each test, so every screen fetches again.
 * The second test backdates the stored update time and cuts the network, so the stored people must
 * be shown. page finds a tab's view through the support fragments by their pager-position
 * argument, and the ViewAnimator shadow lets the follow label reach the shown child.
 */
package com.calvifen.aufemininnews.controller.alert;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.topic.TopicActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.AmazingListView;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alert screen: all people A-Z with search and follow toggles, then "my alerts". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertActivityTest.ViewAnimatorAsIs.class)
public class AlertActivityTest {

    /**
     * Runs ViewAnimator's own code: Robolectric's shadow keeps the shown child apart from the field
     * that TextSwitcher.setText reads, so the follow label would be written to the hidden child.
     */
    @Implements(ViewAnimator.class)
    public static class ViewAnimatorAsIs extends ShadowViewGroup {
    }

    /**
     * The country is set after FeedStandIn.start, and the tests use FR for the reset and the
     * preference key.
     */
    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
        // The people list is kept in memory for the whole process: start with none, as on a first
        // visit, so each tab asks the server too.
        PeopleManager.getInstance().resetPeoples(CountryEnum.FR);
    }

    @Test
    public void searchFollowAndMyAlerts() throws Exception {
        // As the right drawer starts it: no tab given, so "all".
        Intent intent = new IntentHelper(RuntimeEnvironment.getApplication(), AlertActivity.class).getIntent();
        // setup runs create, start and resume, so the tab fragments exist by the time page() looks
        // for them.
        ActivityController<AlertActivity> controller = Robolectric.buildActivity(AlertActivity.class, intent).setup();
        // The screen is rotated once the people are shown: its tabs come back restored.
        assertTrue(FeedStandIn.idleUntil(() -> ((ListView) page(controller.get(), 0).findViewById(R.id.list_people)).getCount() == 6));
        // recreate replaces the activity; controller.get() then returns the new instance, so every
        // view is looked up again from it.
        controller.recreate();
        final AlertActivity activity = controller.get();
        final AmazingListView all = (AmazingListView) page(activity, 0).findViewById(R.id.list_people);
        // Besides the six rows, the test waits until a registration id is stored.
        assertTrue(FeedStandIn.idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6
                && !NotificationRegister.getRegistrationId(activity).isEmpty()));
        assertEquals(0, activity.getViewPager().getCurrentItem());
        assertEquals("My alerts", activity.getViewPager().getAdapter().getPageTitle(1).toString());
        AlertBaseAdapter adapter = (AlertBaseAdapter) all.getAdapter();
        assertArrayEquals(new String[]{"A", "B", "K", "M", "O", "Z"}, adapter.getSections());
        assertEquals("Adele", ((TextView) all.getChildAt(0).findViewById(R.id.title_people)).getText().toString());
        // The first row of a letter shows its header.
        assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.header).getVisibility());

        View row = all.getChildAt(1);
        assertEquals("Beyoncé", ((TextView) row.findViewById(R.id.title_people)).getText().toString());
        TextSwitcher follow = (TextSwitcher) row.findViewById(R.id.text_switcher_follow);
        assertEquals("Follow", ((TextView) follow.getCurrentView()).getText().toString());
        // The label switches at once on click; the message to the server is checked separately
        // below.
        follow.performClick();
        assertEquals("Followed", ((TextView) follow.getCurrentView()).getText().toString());
        // The wait ends when the last message sent through GoogleCloudMessaging carries 501 under
        // afnfavsfr; 501 is the id the topic check below expects for the followed person.
        assertTrue(FeedStandIn.idleUntil(() -> {
            List<GoogleCloudMessaging.SentMessage> sent = GoogleCloudMessaging.getSent();
            return "501".equals(sent.get(sent.size() - 1).data.getString("afnfavsfr"));
        }));

        // Accents and case are ignored; the list is rebuilt from the people list.
        EditText search = (EditText) page(activity, 0).findViewById(R.id.peopleEditText);
        // Mixed case and the accent must still match Beyoncé.
        search.setText("bEyOnCé");
        // The search leaves one row, and that row keeps the follow state set above.
        assertTrue(FeedStandIn.idleUntil(() -> all.getChildCount() == 1));
        assertEquals("Beyoncé", ((TextView) all.getChildAt(0).findViewById(R.id.title_people)).getText().toString());
        assertEquals("Followed", ((TextView) ((TextSwitcher) all.getChildAt(0).findViewById(R.id.text_switcher_follow)).getCurrentView()).getText().toString());

        // This switches to the second tab; its list is checked only once it is shown.
        activity.getViewPager().setCurrentItem(1);
        final ListView mine = (ListView) page(activity, 1).findViewById(R.id.list_people);
        assertTrue(FeedStandIn.idleUntil(() -> mine.isShown() && mine.getChildCount() == 1));
        assertEquals("Followed", ((TextView) ((TextSwitcher) mine.getChildAt(0).findViewById(R.id.text_switcher_follow)).getCurrentView()).getText().toString());

        // Tapping the picture, not the row, opens the person's topic.
        mine.getChildAt(0).findViewById(R.id.thumbnail).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(501, new IntentHelper(topic).getTopic().getId());

        // A person followed from a topic outside the list has no picture: a row recycled from
        // another person shows the empty image, not that person's.
        AlertBaseAdapter rows = new AlertBaseAdapter(activity);
        // A separate adapter with two rows: the first person from the loaded list, and a person
        // built from a topic JSON holding only an id and a name, so it has no picture.
        rows.setPeoplesAdapter(new ArrayList<>(Arrays.asList(adapter.getItem(0), new People(new Topic(new JSONObject("{\"id\": 599, \"name\": \"Anouk\"}"))))));
        // Row 0 is built first and given as convertView for row 1, the way a ListView recycles
        // rows.
        final ImageView picture = (ImageView) rows.getView(1, rows.getView(0, null, all), all).findViewById(R.id.image_people);
        // This waits until the image loader has no pending uri for the view; the wait's result is
        // not asserted, because the drawable check follows.
        FeedStandIn.idleUntil(() -> ImageLoader.getInstance().getLoadingUriForView(picture) == null);
        // uil_on_empty is the drawable the recycled row must show for a person without a picture.
        assertEquals(R.drawable.uil_on_empty, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void peopleFetchedAWeekAgoShowWithoutConnection() throws Exception {
        // The people stored by the set-up's fetch are more than seven days old and the fetch fails.
        final Field held = PeopleManager.class.getDeclaredField("peoples");
        // peoples is a private field of PeopleManager, so it is read by reflection to see when the
        // set-up's fetch has stored its people.
        held.setAccessible(true);
        // Six people must be held before the timestamp is changed, so the fetch started in setUp
        // has finished first.
        assertTrue(FeedStandIn.idleUntil(() -> ((List<?>) held.get(PeopleManager.getInstance())).size() == 6));
        // An update time of 1 ms after the epoch is older than any seven-day window. The key joins
        // the fixed prefix with FR's complete code.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit()
                .putLong("last_people_update_time" + CountryEnum.FR.getCompleteCode(), 1).commit();
        // unreachableServer returns the previous proxy port, which the finally block restores.
        String port = FeedStandIn.unreachableServer();
        try {
            // Dropping the in-memory list makes the activity load again; that load now fails.
            PeopleManager.getInstance().resetPeoples(CountryEnum.FR);
            Intent intent = new IntentHelper(RuntimeEnvironment.getApplication(), AlertActivity.class).getIntent();
            AlertActivity activity = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
            final AmazingListView all = (AmazingListView) page(activity, 0).findViewById(R.id.list_people);
            // isShown requires the list and all its ancestors to be visible, not just filled.
            assertTrue(FeedStandIn.idleUntil(() -> all.isShown() && all.getAdapter().getCount() == 6));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** The view of the tab at this position. */
    private static View page(AlertActivity activity, int position) {
        // This scans every support fragment for an AlertFragment whose position argument matches.
        // When no tab has that position it throws AssertionError, so the test fails instead of
        // using null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertFragment && fragment.getArguments().getInt(AlertFragment.FRAGMENT_POSITION_IN_PAGER) == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + position);
    }
}
