/*
 * Walks from a story's header image into the image gallery under Robolectric, then checks the
 * gallery's page counter, arrows, credits, caption panel and title link. The story intent is built
 * with IntentHelper from one Content. The activity the header tap starts is read from the story's
 * shadow and built by hand into a GalleryActivity. Each check follows a UI action: a click, a page
 * change or a tap helper that dispatches raw touch events and idles the main looper.
 */
package com.calvifen.aufemininnews.controller.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Story gallery: header tap, "n/N" with arrows, caption toggled by a tap, title deeplink. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        // The country is set to France after FeedStandIn.start, and the deeplink's appid check
        // below expects that site.
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void storyHeaderOpensGalleryWhoseTitleLinksBackToTheStory() {
        Intent article = new IntentHelper(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putContents(new ArrayList<>(Collections.singletonList(new Content(1001, 5001, "9", CountryEnum.FR.ordinal()))))
                .putViewPagerPosition(0).getIntent();
        final ContentActivity story = Robolectric.buildActivity(ContentActivity.class, article).setup().get();
        // The header only gets its click listener once the story has loaded, so the test idles
        // until both the view and the listener exist; a click made earlier would start no
        // activity.
        assertTrue(FeedStandIn.idleUntil(() -> story.findViewById(R.id.image_story) != null && story.findViewById(R.id.image_story).hasOnClickListeners()));

        story.findViewById(R.id.image_story).performClick();
        // Robolectric does not launch the started intent itself, so it is taken from the story's
        // shadow and replayed into a new GalleryActivity.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(story).getNextStartedActivity()).setup().get();
        TextView page = (TextView) gallery.findViewById(R.id.current_page_text);
        assertEquals("1/2", page.getText().toString());
        // Compound drawable index 0 is the left one and 2 the right one. On page 1 of 2 only the
        // forward arrow shows, and on page 2 of 2 only the back arrow.
        assertNull(page.getCompoundDrawables()[0]);
        assertNotNull(page.getCompoundDrawables()[2]);
        assertEquals("Beyoncé sur scène AFP", ((TextView) gallery.findViewById(R.id.credit_title_text)).getText().toString());

        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager_gallery);
        // The taps go to the root view of the first page's fragment, fetched through the adapter,
        // because the caption panel toggles on taps on the image page.
        View image = ((GalleryPagerAdapter) pager.getAdapter()).getFragment(0).getView();
        // The first tap hides layout_info and the second shows it again, so each tap flips its
        // visibility.
        tap(image);
        assertEquals(View.GONE, gallery.findViewById(R.id.layout_info).getVisibility());
        tap(image);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_info).getVisibility());

        // The counter, arrows and credit are asserted right after setCurrentItem, with no idling,
        // so they must update synchronously on the page change.
        pager.setCurrentItem(1);
        assertEquals("2/2", page.getText().toString());
        assertNotNull(page.getCompoundDrawables()[0]);
        assertNull(page.getCompoundDrawables()[2]);
        assertEquals("Le Stade de France Calvifen", ((TextView) gallery.findViewById(R.id.credit_title_text)).getText().toString());

        // The query id expected is 5001, the second Content argument built above, not 1001.
        gallery.findViewById(R.id.layout_title_text).performClick();
        Intent link = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("5001", link.getData().getQueryParameter("id"));
        // AbstractActivity picks the country from "appid" (CountryEnum FR's app id is 5).
        assertEquals("5", link.getData().getQueryParameter("appid"));
        // resolveActivity matches the VIEW intent against the manifest's intent filters, so
        // ContentActivity must declare one that accepts this deeplink.
        assertEquals(ContentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
    }

    /** A single tap, confirmed once the double-tap delay has passed. */
    private static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t, and the up event comes 50 ms later at the same point,
        // which is well short of a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        // 500 ms is longer than the platform's double-tap timeout of 300 ms; without this idle the
        // caption's visibility would not yet have changed when it is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
