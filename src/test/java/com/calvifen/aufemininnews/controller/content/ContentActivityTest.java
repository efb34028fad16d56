/*
 * Covers ContentActivity reached from a row of the home screen's first tab. tapHomeRow builds
 * HomeActivity, waits for the list and clicks a row; the started intent then builds the article
 * pager. One test pages through every article, checking that the fetched count matches the
 * server's totalItems with no repeats, then does the same from a shortened list. The other test
 * checks the share count and three ways of sharing: toolbar item, share bar chooser, and links
 * inside the story's HTML. totalItems reads the total from the intent's url pattern, and
 * swipeToEnd waits for each page fetch before moving on.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.SubMenu;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles opened from a home row: the pager, its paging, and sharing the article. */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    @Before
    public void setUp() {
        FeedStandIn.startWithoutTutorial(CountryEnum.FR);
    }

    /**
     * Taps a row of the home's first tab and returns the row's title; the app's intent is then the
     * next started activity.
     */
    static String tapHomeRow(int row) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ViewPager homePager = (ViewPager) home.findViewById(R.id.pager_home);
        // More than 20 items means more than a first page is in the adapter, and the row must
        // already be laid out as a child to be clicked.
        assertTrue(FeedStandIn.idleUntil(() -> {
            ListView list = (ListView) homePager.findViewById(R.id.list_smart);
            return list != null && list.getChildCount() > row && list.getAdapter().getCount() > 20;
        }));
        ListView list = (ListView) homePager.findViewById(R.id.list_smart);
        // The row index is passed as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        // The title is read from the same child after the click, for the caller to compare.
        return ((TextView) list.getChildAt(row).findViewById(R.id.text_title)).getText().toString();
    }

    static Intent nextStarted() {
        // The intent is read from the application's shadow, so callers need not keep the home
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void rowOpensPagerAtItAndSwipingPagesTheListOnce() throws Exception {
        String title = tapHomeRow(1);
        Intent intent = nextStarted();
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        ViewPager pager = activity.getViewPager();
        ContentFragmentPagerAdapter adapter = (ContentFragmentPagerAdapter) pager.getAdapter();
        // The pager opens at position 1, matching the tapped row.
        assertEquals(1, pager.getCurrentItem());
        // The fragment at 1 shows the tapped row's title once its view is built.
        assertTrue(FeedStandIn.idleUntil(() -> adapter.getFragment(1).getView() != null
                && title.contentEquals(((TextView) adapter.getFragment(1).getView().findViewById(R.id.text_title)).getText())));

        // The total is asked from the server with the same url pattern, independently of the
        // pager.
        int total = totalItems(new IntentHelper(intent).getUrlPattern());
        swipeToEnd(pager, adapter, total);
        assertEquals(total, adapter.getSmartCount());
        // The count of distinct items equals the total, so no item was fetched twice.
        assertEquals(total, new HashSet<>(adapter.getItems()).size());

        // A list whose next page ends one short of the total still fetches the last item.
        ArrayList<Content> firstRows = new ArrayList<>(new IntentHelper(intent).getContents().subList(0, total - 21));
        // This keeps total - 21 rows, so a following 20-item page stops at total - 1. For example,
        // with a total of 45, 24 rows are kept and the next page reaches 44.
        Intent shorter = new IntentHelper(activity, ContentActivity.class).putContents(firstRows)
                .putUrlPattern(new IntentHelper(intent).getUrlPattern()).getIntent();
        ViewPager shorterPager = Robolectric.buildActivity(ContentActivity.class, shorter).setup().get().getViewPager();
        swipeToEnd(shorterPager, (ContentFragmentPagerAdapter) shorterPager.getAdapter(), total);
        assertEquals(total, ((ContentFragmentPagerAdapter) shorterPager.getAdapter()).getSmartCount());
    }

    @Test
    public void toolbarShareBarAndStoryLinksShareTheArticle() {
        Context context = RuntimeEnvironment.getApplication();
        // A ResolveInfo registered for a text/plain ACTION_SEND, so the share provider has exactly
        // one target, labelled Mail.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);

        tapHomeRow(0);
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, nextStarted()).setup().get();
        ContentFragmentPagerAdapter adapter = (ContentFragmentPagerAdapter) activity.getViewPager().getAdapter();
        TextView shareCount = (TextView) activity.findViewById(R.id.layout_sharebar).findViewById(R.id.text_share);
        // The wait covers both the share count and the story HTML loaded into the WebView, because
        // the share links are read from that HTML below.
        assertTrue(FeedStandIn.idleUntil(() -> shareCount.getText().length() > 0
                && shadowOf((WebView) adapter.getFragment(0).getView().findViewById(R.id.webview_story)).getLastLoadDataWithBaseURL() != null));
        assertEquals("120", shareCount.getText().toString());

        // Toolbar: the share item lists the share targets; picking one sends title and link.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The share item is performed before its provider and submenu are read.
        menu.performIdentifierAction(R.id.menu_item_share, 0);
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share)) != null);
        SubMenu targets = menu.findItem(R.id.menu_item_share).getSubMenu();
        assertEquals("Mail", targets.getItem(0).getTitle().toString());
        // Picking the first target must start the share intent for that app.
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        assertShare(shadowOf(activity).getNextStartedActivity());

        // Share bar: the chooser with the same share.
        activity.findViewById(R.id.layout_sharebar).performClick();
        // The share bar goes through ACTION_CHOOSER, with the share intent wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertShare((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT));

        // The story's own share links: Twitter's web intent, Facebook's login then feed dialog.
        WebView web = (WebView) adapter.getFragment(0).getView().findViewById(R.id.webview_story);
        // This is the HTML last passed to loadDataWithBaseURL, and link() searches it.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The WebViewClient is called directly with a share link, as if the page had followed it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "network=twitter"));
        Intent tweet = shadowOf(activity).getNextStartedActivity();
        assertEquals("twitter.com", tweet.getData().getHost());
        assertEquals("http://m.calvifen.com/story-s5001.html", tweet.getData().getQueryParameter("url"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link(html, "network=facebook"));
        // The second link starts a login activity rather than a web page.
        assertEquals("com.facebook.LoginActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertShare(Intent share) {
        // Checks action and subject, and that the text starts with the article URL; text after the
        // URL is allowed.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Beyoncé annonce une tournée mondiale", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://m.calvifen.com/story-s5001.html"));
    }

    static String link(String html, String part) {
        // Matches the first href or src value that contains part, quoting part so its characters
        // are taken literally. For example, network=twitter returns the whole quoted URL around
        // it. If nothing matches, the test fails with part as the message.
        Matcher matcher = Pattern.compile("(?:href|src)=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
        assertTrue(part, matcher.find());
        return matcher.group(1);
    }

    /** Swipes page by page to the last content page, letting each next-page fetch arrive. */
    private static void swipeToEnd(ViewPager pager, ContentFragmentPagerAdapter adapter, int total) {
        // The bound is read on each pass, so items appended by a fetch extend the loop; it ends
        // once i reaches the current count.
        for (int i = pager.getCurrentItem() + 1; i < adapter.getSmartCount(); i++) {
            pager.setCurrentItem(i);
            final int page = i;
            // On the last loaded page this waits until more items arrive or the total is reached;
            // on earlier pages the condition already holds. For example, with 20 items at page 19,
            // 19 < 19 is false, so the wait lasts until the count passes 20 or reaches total. The
            // wait's result is not asserted.
            FeedStandIn.idleUntil(() -> page < adapter.getSmartCount() - 1 || adapter.getSmartCount() >= total);
        }
    }

    private static int totalItems(String urlPattern) throws Exception {
        // startindex=1 and itemsperpage=1 ask for a single item, since only totalItems is read.
        try (InputStream in = new URL(urlPattern + "&startindex=1&itemsperpage=1").openStream()) {
            // The \A delimiter makes the Scanner return the whole stream as one token; the regex
            // takes the digits after "totalItems":.
            Matcher matcher = Pattern.compile("\"totalItems\":(\\d+)").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(matcher.find());
            return Integer.parseInt(matcher.group(1));
        }
    }
}
