/*
 * Exercises HomeActivity under Robolectric: the tutorial for France and for the UK, the tab titles
 * and cards, the list footer's paging, error and retry, pull-to-refresh, a tab left while loading,
 * recovery after a failed settings load, and the merge of saved drawer sections with a settings
 * answer. The http.proxyPort system property chooses which server the app's requests reach. Tests
 * that point it elsewhere restore it, or call FeedStandIn.start again in finally. The launch
 * helpers build the activity from a launcher intent, and assertHomeRows waits for the tabs and the
 * first list to fill.
 */
package com.calvifen.aufemininnews.controller.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.task.AppSettingsManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.view.CleverListView;
import com.calvifen.feedserver.FeedServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch: the tutorial, then the home tabs with their article cards, paging and list footer. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The application context, refreshed before each test; it also opens the preferences file that
     * holds the tutorial flag.
     */
    private Context context;

    @Before
    public void setUp() {
        FeedStandIn.start();
        context = RuntimeEnvironment.getApplication();
        CountryHelper.setCountry(context, CountryEnum.FR);
    }

    @Test
    public void launcherShowsTutorialThenHome() {
        HomeActivity activity = launch();
        ViewGroup layout = (ViewGroup) activity.findViewById(R.id.layout_tutorial);
        // The tutorial pager is either the first or the second child of layout_tutorial, so the
        // test checks both.
        ViewPager tutorial = (ViewPager) (layout.getChildAt(0) instanceof ViewPager ? layout.getChildAt(0) : layout.getChildAt(1));
        // France gets four tutorial pages, and the action bar stays hidden while the tutorial
        // shows.
        assertEquals(4, tutorial.getAdapter().getCount());
        assertFalse(activity.getSupportActionBar().isShowing());
        int[] bullets = {R.id.bullet_1, R.id.bullet_2, R.id.bullet_3, R.id.bullet_4};
        // Page 0 is current at launch, so the loop starts at page 1. After each page change the
        // looper is idled so the bullets update, and only the bullet at the current index may use
        // bullet_on.
        for (int page = 1; page < 4; page++) {
            tutorial.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                ImageView bullet = (ImageView) activity.findViewById(bullets[i]);
                assertEquals(i == page ? R.drawable.bullet_on : R.drawable.bullet_off, shadowOf(bullet.getDrawable()).getCreatedFromResId());
            }
        }

        // a tap on the last page closes it for good
        View last = tutorial.getChildAt(0);
        // The pager's children need not be in page order, so the last page is found as the child
        // whose close image is visible.
        for (int i = 0; i < tutorial.getChildCount(); i++) {
            if (tutorial.getChildAt(i).findViewById(R.id.image_tuto_close).getVisibility() == View.VISIBLE) {
                last = tutorial.getChildAt(i);
            }
        }
        assertEquals(context.getString(R.string.activity_tutorial_follow), ((TextView) last.findViewById(R.id.text_tuto)).getText().toString());
        last.performClick();
        // Closing the tutorial hides the bullets and shows the action bar, and the home rows then
        // fill.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bullets).getVisibility());
        assertTrue(activity.getSupportActionBar().isShowing());
        assertHomeRows(activity);
        // A second launch must go straight to the home rows, which shows that the close was saved.
        assertHomeRows(launch());

        // other countries have 3 pages; back closes them too
        CountryHelper.setCountry(context, CountryEnum.UK);
        // Writing true to the tutorial flag makes the next launch show the tutorial again, now for
        // the UK site.
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", true).commit();
        activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bullets).getVisibility());
        // The UK has three pages, so the fourth bullet is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.bullet_4).getVisibility());
        // Back closes the tutorial, just as the tap on the last page did.
        activity.onBackPressed();
        assertHomeRows(activity);
    }

    @Test
    public void homeTabsCardsPagingAndFooter() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity activity = controller.get();
        final ViewPager pager = activity.getViewPager();
        StringBuilder tabs = new StringBuilder();
        // The titles are joined with a trailing comma, so one string comparison checks their
        // order, their count and their text.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.append(pager.getAdapter().getPageTitle(i)).append(',');
        }
        assertEquals("À la une,Les plus partagés,People,Mode,Beauté,Psycho,Maman,Cuisine,", tabs.toString());

        final CleverListView list = list(pager, 0);
        View card = list.getChildAt(0);
        assertEquals("Beyoncé annonce une tournée mondiale", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        final ImageView image = (ImageView) card.findViewById(R.id.image_content);
        // The card image arrives asynchronously; the wait ends once the ImageView holds a
        // BitmapDrawable.
        assertTrue(FeedStandIn.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));

        // page 1 holds 20 of the 27 articles: the footer loads more when the end is near
        assertTrue(FeedStandIn.idleUntil(() -> list(pager, 1).getAdapter() != null && list(pager, 1).getAdapter().getCount() > 1));
        // The adapter count includes one footer row, so 21 items means 20 articles.
        assertEquals(20, list.getAdapter().getCount() - 1);
        assertEquals(1, list.getFooterState());
        // From here on, requests fail. The returned value is written back to http.proxyPort before
        // the retry.
        String port = FeedStandIn.unreachableServer();
        // Row 17 of 20 is near the end, so loading the next page starts. With the server
        // unreachable, the footer reaches state 3 with the loading error and the refresh button.
        list.setSelection(17);
        assertTrue(FeedStandIn.idleUntil(() -> list.getFooterState() == 3));
        assertFooter(list, R.string.error_loading_contents_next);
        // Restoring the port before the refresh click lets the retry reach the server; the adapter
        // count then reaches 27 and the footer state returns to 0.
        System.setProperty("http.proxyPort", port);
        list.findViewById(R.id.button_refresh_clever).performClick();
        assertTrue(FeedStandIn.idleUntil(() -> list.getAdapter().getCount() == 27 && list.getFooterState() == 0));

        // no connection: footer with retry, and a toast on resume
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, scrolling tab 1 near its end gives footer state 2 and the
        // no-internet message rather than the loading error above.
        final CleverListView top = list(pager, 1);
        top.setSelection(17);
        assertTrue(FeedStandIn.idleUntil(() -> top.getFooterState() == 2));
        assertFooter(top, R.string.error_no_internet_connection);
        // The no-connection toast is shown on resume, and the check reads the latest toast.
        controller.pause().resume();
        assertEquals(context.getString(R.string.error_no_connexion), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullToRefreshShowsNewArticlesInSectionTabs() throws Exception {
        HomeActivity activity = launchHome().get();
        ViewPager pager = activity.getViewPager();
        // Making tab 2 current ensures the People page and its list exist before the lookup.
        pager.setCurrentItem(2);
        final CleverListView people = list(pager, 2);
        assertTrue(FeedStandIn.idleUntil(() -> people.getAdapter() != null && people.getChildCount() > 0));
        assertEquals("Beyoncé annonce une tournée mondiale", firstTitle(people));

        // a new People article is published
        String data = new String(Files.readAllBytes(Paths.get("stubs/feed-server/sample-data.json")), StandardCharsets.UTF_8)
                .replace("\"contents\": [\n    {\"id\": 1001", "\"contents\": [\n    {\"id\": 1099, \"origineid\": 5099, \"kind\": \"breve\", \"section\": \"12\","
                        + " \"shares\": 1, \"published\": \"2024-05-03T10:00\", \"author\": \"R\", \"title\": \"Nouvelle brève\", \"description\": \"\", \"body\": \"\"},\n    {\"id\": 1001");
        // The replace above inserts article 1099, in section 12, ahead of 1001 in the contents
        // array. It needs the sample file's exact text and spacing, or nothing is inserted and the
        // final wait fails. A second server on a free port then serves the edited data.
        FeedServer newer = serve(data);
        try {
            System.setProperty("http.proxyPort", String.valueOf(newer.getPort()));
            // what the pull gesture does: the spinner shows and the page's listener runs
            ((SwipeRefreshLayout) people.getParent()).setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pager.getAdapter().instantiateItem(pager, 2)).onRefresh();
            // firstTitle scrolls back to the top and idles on each check, so the wait ends once
            // the refreshed list's first row is the new article.
            assertTrue(FeedStandIn.idleUntil(() -> "Nouvelle brève".equals(firstTitle(people))));
        } finally {
            // The extra server is stopped and FeedStandIn is restarted even when the assertion
            // fails, so later tests get the usual server back.
            newer.stop();
            FeedStandIn.start();
        }
    }

    @Test
    public void sectionTabLeftWhileLoadingShowsOnReturnAndOpensRows() throws Exception {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity activity = controller.get();
        final ViewPager pager = activity.getViewPager();
        // the People tab starts loading on a network that does not answer, and the user leaves
        String port = System.getProperty("http.proxyPort");
        // Port 0 gives a free port whose socket never replies, so the People tab's request hangs
        // while the activity is stopped; try-with-resources closes the socket on the way out.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            pager.setCurrentItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            controller.pause().stop();
        } finally {
            // The saved port is restored before the restart, so the reload on return reaches the
            // server.
            System.setProperty("http.proxyPort", port);
        }
        // After restart and resume the tab must still fill in, with a count above 1, meaning more
        // than the footer row.
        controller.restart().resume();
        assertTrue(FeedStandIn.idleUntil(() -> list(pager, 2).getAdapter() != null && list(pager, 2).getAdapter().getCount() > 1));

        // a row opens its article even when the first content came without a section
        ListView people = list(pager, 2);
        ((Content) people.getAdapter().getItem(0)).setSection(null);
        // The test clicks position 1, a different row from the item whose section was cleared, and
        // that click must still start ContentActivity.
        people.performItemClick(people.getChildAt(1), 1, 1);
        assertEquals(ContentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLoadsOnRelaunchAfterAFailedSettingsLoad() throws Exception {
        // With the tutorial off, launching goes straight to loading the settings.
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
        // Requests fail from here on, and the returned port is written back after the failed
        // launch is torn down.
        String port = FeedStandIn.unreachableServer();
        ActivityController<HomeActivity> offline = Robolectric.buildActivity(HomeActivity.class, launcher()).setup();
        // Until the failure is delivered the settings request counts as in progress.
        final Field inProgress = AppSettingsManager.class.getDeclaredField("hasRequestOnProgress");
        // The field is private, so reflection reads it from the AppSettingsManager singleton on
        // each poll of the wait.
        inProgress.setAccessible(true);
        assertTrue(FeedStandIn.idleUntil(() -> !inProgress.getBoolean(AppSettingsManager.getInstance())));
        // The settings load failed, so the pager never got an adapter.
        assertNull(offline.get().getViewPager().getAdapter());
        // The failed activity goes through back, pause, stop and destroy, so the relaunch meets
        // AppSettingsManager as a failure left it.
        offline.get().onBackPressed();
        offline.pause().stop().destroy();

        System.setProperty("http.proxyPort", port);
        // launchHome asserts that the rows appear, so this relaunch must succeed once requests
        // reach the server again.
        launchHome();
    }

    @Test
    public void savedSectionOrderMergesWithASectionLackingItsExtra() throws Exception {
        // The drawer's saved order, with a section the site has dropped since, then a settings answer
        // whose "Cuisine" section has no extra.
        ArrayList<LeftDrawerItem> saved = new ArrayList<>();
        saved.add(new LeftDrawerItem(new JSONObject("{\"kind\": \"section\", \"extra\": \"13\", \"title\": \"Mode\", \"section\": {\"index\": 2}}")));
        saved.add(new LeftDrawerItem(new JSONObject("{\"kind\": \"section\", \"extra\": \"18\", \"title\": \"Voyage\", \"section\": {\"index\": 2}}")));
        saved.add(new LeftDrawerItem(new JSONObject("{\"kind\": \"section\", \"extra\": \"12\", \"title\": \"People\", \"section\": {\"index\": 2}}")));
        // Mode, Voyage and People are saved in that order, and all three carry section index 2.
        AppSettingsManager.getInstance().saveSectionItems(saved);
        // The replace removes every occurrence of that exact pair from the file, so the answer
        // lacks it wherever it appeared.
        String data = new String(Files.readAllBytes(Paths.get("stubs/feed-server/sample-data.json")), StandardCharsets.UTF_8)
                .replace("\"extra\": \"17\", ", "");
        FeedServer lacking = serve(data);
        try {
            System.setProperty("http.proxyPort", String.valueOf(lacking.getPort()));
            final StringBuilder sections = new StringBuilder();
            // clearManager runs before the request and again in finally, so no state from this
            // answer carries into other tests.
            AppSettingsManager.getInstance().clearManager();
            AppSettingsManager.getInstance().getLeftDrawerItems((items, apps) -> {
                // The callback reads item group 2 and joins its titles with trailing commas, and
                // the wait polls that builder until it is filled.
                for (LeftDrawerItem item : items.get(2)) {
                    sections.append(item.getTitle()).append(',');
                }
            }, CountryEnum.FR);
            assertTrue(FeedStandIn.idleUntil(() -> sections.length() > 0));
            // Worked merge: Mode and People, which are still offered, keep their saved order;
            // Voyage is gone; Beauté, Psycho, Maman and Cuisine then follow in the answer's order.
            assertEquals("Mode,People,Beauté,Psycho,Maman,Cuisine,", sections.toString());
        } finally {
            AppSettingsManager.getInstance().clearManager();
            lacking.stop();
            FeedStandIn.start();
        }
    }

    /** Starts another feed stand-in serving these data. */
    private static FeedServer serve(String data) throws Exception {
        // The temp file is deleted on JVM exit. Port 0 lets FeedServer take a free port, which
        // callers read with getPort.
        File file = File.createTempFile("sample-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        return FeedServer.start(file, 0);
    }

    /**
     * A MAIN/LAUNCHER intent aimed at HomeActivity, the kind the launcher sends.
     */
    private Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, HomeActivity.class);
    }

    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class, launcher()).setup().get();
    }

    /**
     * Turns the tutorial off before building so the home loads directly, then waits for its rows.
     * It returns the controller so callers can drive later lifecycle steps.
     */
    private ActivityController<HomeActivity> launchHome() {
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher()).setup();
        assertHomeRows(controller.get());
        return controller;
    }

    /** Waits for the home's tabs and the first tab's article cards. */
    private static void assertHomeRows(HomeActivity activity) {
        final ViewPager pager = activity.getViewPager();
        // Hidden bullets mean no tutorial is showing, which every caller expects before the rows
        // load.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bullets).getVisibility());
        assertTrue(FeedStandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        // A count above 1 means at least one article beyond the footer row.
        assertTrue(FeedStandIn.idleUntil(() -> list(pager, 0).getChildCount() > 0 && list(pager, 0).getAdapter().getCount() > 1));
    }

    /** The article list of the tab at this position (the tab and its neighbours exist). */
    private static CleverListView list(ViewPager pager, int position) {
        // instantiateItem serves as a lookup of the page at this position, and the cast relies on
        // the home adapter's pages being support fragments.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return (CleverListView) page.getView().findViewById(R.id.list_smart);
    }

    private static String firstTitle(ListView list) {
        // Selecting row 0 and idling lays the list out again from the top, so child 0 is the first
        // article even after earlier scrolling.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString();
    }

    private static void assertFooter(ListView list, int message) {
        // The footer's message and refresh button are looked up inside the list, so the footer
        // must be laid out at that moment.
        TextView text = (TextView) list.findViewById(R.id.text_error_clever);
        assertEquals(list.getContext().getString(message), text.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.button_refresh_clever).getVisibility());
    }
}
