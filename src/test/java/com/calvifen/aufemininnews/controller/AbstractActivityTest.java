/*
 * Launches app screens under Robolectric and checks what they trigger on resume. The results are
 * read from SASAdView.getRequests, Batch.getCalls, the GAv4 log and ShadowDialog. Each test starts
 * FeedStandIn with the tutorial dismissed, and launchHome builds HomeActivity and waits for the
 * home list's first row, so the ads and hits of a loaded screen are seen. The rating test seeds
 * the prompt's preferences and plays a leave-and-return. The ad test compares the order and ids of
 * ad requests per screen, and the analytics test checks GA hits, Batch lifecycle calls and
 * isNetmetrixEnabled per country.
 */
package com.calvifen.aufemininnews.controller;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.batch.android.Batch;
import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.controller.historic.HistoricActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.smartadserver.android.library.ui.SASAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What every screen does on resume: the rating prompt, ads, analytics, Netmetrix and Batch. */
@RunWith(RobolectricTestRunner.class)
public class AbstractActivityTest {

    /**
     * Application context, set afresh by setUp for each test.
     */
    private Context context;

    @Before
    public void setUp() {
        FeedStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Dismissing the tutorial lets the home screen show its list, which launchHome waits for;
        // commit stores the flag synchronously.
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
    }

    /**
     * Runs the full setup and fails the test if no list row appears within 20 s.
     */
    private HomeActivity launchHome(ActivityController<HomeActivity> controller) {
        final HomeActivity home = controller.setup().get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_home);
        assertTrue(FeedStandIn.idleUntil(() -> {
            ListView list = (ListView) pager.findViewById(R.id.list_smart);
            return list != null && list.getChildCount() > 0;
        }));
        return home;
    }

    @Test
    public void ratingPromptOnLaunchAndWakeUp() {
        CountryHelper.setCountry(context, CountryEnum.FR);
        // Seeds a launch count of 4, with which this launch must show the prompt.
        context.getSharedPreferences("com.calvifen.common.appirater", Context.MODE_PRIVATE).edit().putInt("appirater_launch", 4).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = launchHome(controller);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(context.getString(R.string.appirater_title, context.getString(R.string.app_name)),
                ((TextView) prompt.findViewById(R.id.appirater_title)).getText().toString());
        // The love button must start the store page for the package and close the dialog.
        prompt.findViewById(R.id.appirater_love_button).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.calvifen.aufemininnews", store.getDataString());
        assertFalse(prompt.isShowing());

        // Leaving for another app, then coming back, is a wake-up: counted again once the prompts are not done.
        context.getSharedPreferences("com.calvifen.common.appirater", Context.MODE_PRIVATE).edit().putBoolean("appirater_done", false).putInt("appirater_launch", 4).commit();
        // The app's process leaves the foreground (the platform's task list holds only the app's own task).
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), android.os.Process.myPid(), null);
        // Set before pause and stop, so the app is seen in the background while it stops.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        // Set back to foreground before restart, so the resume that follows counts as the return.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().start().resume();
        prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // The hate button must open a mail draft to the address in appirater_email.
        prompt.findViewById(R.id.appirater_hate_button).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + context.getString(R.string.appirater_email), mail.getDataString());
    }

    @Test
    public void adsServedWhenReady() {
        CountryHelper.setCountry(context, CountryEnum.UK);
        // The recorded requests accumulate across tests, so this count marks where this launch's
        // requests start.
        int before = SASAdView.getRequests().size();
        HomeActivity home = launchHome(Robolectric.buildActivity(HomeActivity.class));

        // The launch interstitial on the wake-up page id, then the shown tab's banners: top (master)
        // and every fourth row; the tab built off-screen loads none.
        List<SASAdView.Request> ads = new ArrayList<>(SASAdView.getRequests().subList(before, SASAdView.getRequests().size()));
        assertEquals(CountryEnum.UK.getSiteId(), ads.get(0).siteId);
        assertEquals("486125", ads.get(0).pageId);
        assertEquals(7750, ads.get(0).formatId);
        assertEquals(7747, ads.get(1).formatId);
        assertTrue(ads.get(1).master);
        assertEquals("485584", ads.get(1).pageId);
        assertEquals(7748, ads.get(2).formatId);
        // Counts "7747" in the joined ids: "7750 7747 7748 " splits into two parts, giving one, so
        // only the shown tab requested it.
        assertEquals(1, formats(ads).split("7747", -1).length - 1);

        // Another tab, once shown, loads its own.
        final int beforeTab = SASAdView.getRequests().size();
        ((ViewPager) home.findViewById(R.id.pager_home)).setCurrentItem(1);
        // Waits for a 7747 request among those made after the switch.
        assertTrue(FeedStandIn.idleUntil(() -> formats(SASAdView.getRequests().subList(beforeTab, SASAdView.getRequests().size())).contains("7747")));

        // An article: its banners with its own ad settings; after it, the ad page once swiped to.
        ArrayList<Content> one = new ArrayList<>();
        // The country is passed as UK's ordinal.
        one.add(new Content(0, 6001, "9", CountryEnum.UK.ordinal()));
        // Under Robolectric, start only records the intent, which is taken back below to build the
        // article.
        new IntentHelper(home, ContentActivity.class).putContents(one).putViewPagerPosition(0).start(home);
        // Taken before the article is built, so every request it makes is counted.
        final int beforeArticle = SASAdView.getRequests().size();
        final ContentActivity article = Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(FeedStandIn.idleUntil(() -> formats(SASAdView.getRequests().subList(beforeArticle, SASAdView.getRequests().size())).contains("7747")));
        // Moving to position 1, after the only article, must bring a 23499 request.
        article.getViewPager().setCurrentItem(1);
        assertTrue(FeedStandIn.idleUntil(() -> formats(SASAdView.getRequests().subList(beforeArticle, SASAdView.getRequests().size())).contains("23499")));
    }

    /**
     * Joins the format ids, each followed by a space, as in "7750 7747 ", so contains and split
     * can search them as text.
     */
    private static String formats(List<SASAdView.Request> requests) {
        StringBuilder formats = new StringBuilder();
        for (SASAdView.Request request : requests) {
            formats.append(request.formatId).append(' ');
        }
        return formats.toString();
    }

    @Test
    public void analyticsNetmetrixAndBatch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Makes Log.isLoggable true for GAv4 at every level, so the library's verbose hit lines
        // get logged.
        ShadowLog.setLoggable("GAv4", Log.VERBOSE);
        GoogleAnalytics.getInstance(context).setDryRun(true);
        CountryHelper.setCountry(context, CountryEnum.UK);
        // Batch calls accumulate too; only those past this index are checked.
        int batchBefore = Batch.getCalls().size();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);
        // Under UK, the home screen has Netmetrix disabled.
        assertFalse(launchHome(controller).isNetmetrixEnabled());

        // GA hits, as the dry run reports them: the start event and the shown tab's screen.
        StringBuilder hits = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            hits.append(item.msg).append('\n');
        }
        assertTrue(hits.toString().contains("ea=app-start"));
        assertTrue(hits.toString().contains("cd=live-articles-list"));

        // The UK settings enable Batch: the next screen reports its lifecycle.
        controller.pause().stop();
        // A full lifecycle of a second screen, so that its onStart, onStop and onDestroy are all
        // reported.
        Robolectric.buildActivity(ParameterActivity.class).setup().pause().stop().destroy();
        // containsAll ignores order and any other calls in the range.
        assertTrue(Batch.getCalls().subList(batchBefore, Batch.getCalls().size()).containsAll(
                Arrays.asList("onStart ParameterActivity", "onStop ParameterActivity", "onDestroy ParameterActivity")));

        // Netmetrix: FR and DE count the screens, except DE's parameter screen.
        CountryHelper.setCountry(context, CountryEnum.FR);
        // Each screen is built after its country is set, so it reads the new country.
        assertTrue(Robolectric.buildActivity(ParameterActivity.class).setup().get().isNetmetrixEnabled());
        CountryHelper.setCountry(context, CountryEnum.DE);
        assertFalse(Robolectric.buildActivity(ParameterActivity.class).setup().get().isNetmetrixEnabled());
        assertTrue(Robolectric.buildActivity(HistoricActivity.class).setup().get().isNetmetrixEnabled());
    }
}
