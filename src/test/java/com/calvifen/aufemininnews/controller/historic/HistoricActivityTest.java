/*
 * Reads the first article card from the home under Robolectric and waits until ContentDB stores
 * that story with a non-zero historic_time. It then opens HistoricActivity from the right drawer
 * and checks that the list holds exactly that story and that its row reopens it in
 * ContentActivity. Each started intent is taken from the previous activity's shadow and built by
 * hand, and every asynchronous load is awaited with FeedStandIn.idleUntil.
 */
package com.calvifen.aufemininnews.controller.historic;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.ContentDB;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History: an article read from the home is listed in the history and opens again from it. */
@RunWith(RobolectricTestRunner.class)
public class HistoricActivityTest {

    @Before
    public void setUp() {
        FeedStandIn.startWithoutTutorial(CountryEnum.FR);
    }

    @Test
    public void readArticleIsListedAndOpensAgain() {
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_home);
        // pager.findViewById returns the first list_smart found among the pager's instantiated
        // pages, and the click below uses that same list.
        assertTrue(FeedStandIn.idleUntil(() -> {
            ListView list = (ListView) pager.findViewById(R.id.list_smart);
            return list != null && list.getChildCount() > 0;
        }));
        ListView homeList = (ListView) pager.findViewById(R.id.list_smart);
        homeList.performItemClick(homeList.getChildAt(0), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The home is paused before the story is built, as the platform would do when a new
        // activity comes to the front.
        homeController.pause();
        Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        // The story's stored row, with historic_time set, is the one that supplies the title the
        // history must show.
        assertTrue(FeedStandIn.idleUntil(() -> ContentDB.readContent(ContentEnum.STORY, "historic_time != 0").size() > 0));
        final String title = ContentDB.readContent(ContentEnum.STORY, "historic_time != 0").get(0).getTitle();

        // The drawer fragment's view exists without the drawer being opened, so clicking
        // text_historic directly starts the history.
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_right).getView().findViewById(R.id.text_historic).performClick();
        HistoricActivity historic = Robolectric.buildActivity(HistoricActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) historic.findViewById(R.id.list_smart);
        assertTrue(FeedStandIn.idleUntil(() -> list.getChildCount() > 0));
        // The adapter count is one: only the single story read above is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(title, ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent again = shadowOf(historic).getNextStartedActivity();
        // The history row's intent must name ContentActivity explicitly.
        assertEquals(ContentActivity.class.getName(), again.getComponent().getClassName());
        final ContentActivity reopened = Robolectric.buildActivity(ContentActivity.class, again).setup().get();
        // The reopened story loads asynchronously, so the test waits until the pager shows a
        // text_title equal to the stored title.
        assertTrue(FeedStandIn.idleUntil(() -> {
            TextView shown = (TextView) reopened.getViewPager().findViewById(R.id.text_title);
            return shown != null && title.equals(shown.getText().toString());
        }));
    }
}
