/*
 * Exercises a story page inside ContentActivity, reaching it through the home-row helpers shared
 * with ContentActivityTest. The test checks the story's text parts and that its tracking request
 * is answered locally but only replayed once the page becomes current. It also checks its see-also
 * cards and how its WebViewClient routes local and outside links. assertOpens builds an activity
 * from a started intent and waits for its first page's title. get wraps a URL in a minimal GET
 * request for shouldInterceptRequest.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import static com.calvifen.aufemininnews.controller.content.ContentActivityTest.link;
import static com.calvifen.aufemininnews.controller.content.ContentActivityTest.nextStarted;
import static com.calvifen.aufemininnews.controller.content.ContentActivityTest.tapHomeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A story page: its parts, its body's tracking calls and links, its see-also cards. */
@RunWith(RobolectricTestRunner.class)
public class StoryFragmentTest {

    @Before
    public void setUp() {
        // FR with the tutorial skipped, so the home rows can be tapped straight away.
        FeedStandIn.startWithoutTutorial(CountryEnum.FR);
    }

    @Test
    public void storyShowsItsPartsReplaysTrackingWhenCurrentAndFollowsLinks() {
        // The brève of row 1 is shown; the story of row 0 is built beside it, not yet current.
        tapHomeRow(1);
        // The activity is built from the intent the row tap started. Page 0 is the story, built
        // beside the current brève.
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, nextStarted()).setup().get();
        ContentFragmentPagerAdapter adapter = (ContentFragmentPagerAdapter) activity.getViewPager().getAdapter();
        // Waits until fragment 0 has a view and its web view has received HTML with a base URL,
        // since the tracking link and other links are read from that HTML.
        assertTrue(FeedStandIn.idleUntil(() -> adapter.getFragment(0) != null && adapter.getFragment(0).getView() != null
                && shadowOf((WebView) adapter.getFragment(0).getView().findViewById(R.id.webview_story)).getLastLoadDataWithBaseURL() != null));
        View page = adapter.getFragment(0).getView();
        WebView web = (WebView) page.findViewById(R.id.webview_story);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;

        // The page's tracking call is answered locally and held while the page is not current...
        String tracking = link(html, "http://track.crowdleap.com");
        // A non-null response means the client answered the request itself instead of letting the
        // web view fetch it.
        assertNotNull(client.shouldInterceptRequest(web, get(tracking)));
        // Lets pending work run once, so a premature send would already show up in the tracked
        // list checked next.
        FeedStandIn.idleUntil(() -> true);
        assertFalse(FeedStandIn.tracked().contains("GET " + tracking));
        // ... and replayed, through the proxy, once it is.
        activity.getViewPager().setCurrentItem(0);
        assertTrue(FeedStandIn.idleUntil(() -> FeedStandIn.tracked().contains("GET " + tracking)));

        assertEquals("Beyoncé annonce une tournée mondiale", text(page, R.id.text_title));
        assertEquals("La chanteuse passera par Paris en juillet.", text(page, R.id.text_chapeau));
        assertTrue(text(page, R.id.text_author).contains("Julie Martin"));
        assertEquals("# Beyoncé", ((TextView) ((ViewGroup) page.findViewById(R.id.layout_topics)).getChildAt(0)).getText().toString());
        assertTrue(page.findViewById(R.id.text_follow).isShown() && page.findViewById(R.id.text_follow_down).isShown());
        assertTrue(FeedStandIn.idleUntil(() -> ((ImageView) page.findViewById(R.id.image_story)).getDrawable() != null));
        // The base URL is the story's mobile page, so relative links in the body resolve against
        // it.
        assertEquals("http://m.calvifen.com/story-s5001.html", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(html.contains("une <b>tournée mondiale</b> qui"));

        // A see-also card opens its article.
        ViewGroup seeAlso = (ViewGroup) page.findViewById(R.id.layout_see_also);
        // Child 1 is the card tapped below, so at least two children must exist.
        assertTrue(FeedStandIn.idleUntil(() -> seeAlso.getChildCount() > 1));
        View card = seeAlso.getChildAt(1);
        card.performClick();
        // The article that opens must carry the tapped card's own title.
        assertOpens(nextStarted(), text(card, R.id.text_title));

        // A local link opens that story; an outside link goes to the browser.
        assertTrue(client.shouldOverrideUrlLoading(web, link(html, "local://")));
        Intent local = nextStarted();
        // The local link's story is identified by origin id 5002 in the started intent's contents.
        assertEquals(5002, new IntentHelper(local).getContents().get(0).getOrigineid());
        assertOpens(local, "Kate Middleton en visite à Paris");
        // An outside https link is handled too, but by an ACTION_VIEW intent carrying the same
        // URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/page.html"));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/page.html", browser.getDataString());
    }

    /** Starts the intent's ContentActivity and waits for its first page to show the title. */
    private static void assertOpens(Intent intent, String title) {
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        ContentFragmentPagerAdapter adapter = (ContentFragmentPagerAdapter) Robolectric.buildActivity(ContentActivity.class, intent)
                .setup().get().getViewPager().getAdapter();
        assertTrue(title, FeedStandIn.idleUntil(() -> adapter.getFragment(0).getView() != null
                && title.equals(text(adapter.getFragment(0).getView(), R.id.text_title))));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Only the URL and the GET method matter to the interception. The other fields report a plain
     * sub-frame request with no redirect, no gesture and no headers.
     */
    private static WebResourceRequest get(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
