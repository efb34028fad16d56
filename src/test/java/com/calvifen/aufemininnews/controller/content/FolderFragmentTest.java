package com.calvifen.aufemininnews.controller.content;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.FolderViewPager;
import com.calvifen.aufemininnews.view.MyLeadingMarginSpan2;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dossier: first page inline with its text flowing around the image, thumbnails opening the
 * drawer's page pager at their page (again after a first opening), back closing the drawer first.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void thumbnailsOpenThePagesAndBackClosesTheDrawerFirst() {
        // A single Content, with view pager position 0, so this dossier is the first and only page
        // shown.
        Intent article = new IntentHelper(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putContents(new ArrayList<>(Collections.singletonList(new Content(1003, 5003, "2", CountryEnum.FR.ordinal()))))
                .putViewPagerPosition(0).getIntent();
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, article).setup().get();
        final LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.layout_next_Page);
        // The thumbnails fill in asynchronously. The test taps the second and third ones below, so
        // it waits for exactly three children.
        assertTrue(FeedStandIn.idleUntil(() -> thumbnails.getChildCount() == 3));
        // Kept so the test can later check that closing the drawer with back left the same main
        // pager in place.
        View mainPager = activity.getViewPager();
        TextView text = (TextView) activity.findViewById(R.id.text_content);
        assertTrue(text.getText().toString().contains("Le lin revient partout."));
        // Exactly one leading-margin span covers the whole text. This span is what lets the first
        // page's text flow around the image.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), MyLeadingMarginSpan2.class).length);
        assertTrue(activity.findViewById(R.id.image_page).isShown());

        SlidingDrawer drawer = (SlidingDrawer) activity.findViewById(R.id.drawer_folder);
        FolderViewPager pages = (FolderViewPager) activity.findViewById(R.id.pager_folder);
        // Tapping the second thumbnail (index 1) should open the drawer on page 1 of its pager.
        thumbnails.getChildAt(1).findViewById(R.id.image_thumbnail_handle).performClick();
        // Without settling, the drawer can still be mid-animation, and isOpened would read false.
        settle();
        assertTrue(drawer.isOpened());
        assertShowsPage(pages, 1, "Orange et vert pomme.");

        // The first back only closes the open drawer: the activity must not finish and must keep
        // its main pager.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isOpened());
        assertFalse(activity.isFinishing());
        assertSame(mainPager, activity.getViewPager());

        // Opening the drawer a second time checks that thumbnails still work after the drawer has
        // been opened and closed once.
        thumbnails.getChildAt(2).findViewById(R.id.image_thumbnail_handle).performClick();
        settle();
        assertShowsPage(pages, 2, "Le panier en osier.");

        // The first back closes the drawer and settle lets it finish. Only the second back reaches
        // the activity and finishes it.
        activity.onBackPressed();
        settle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private static void assertShowsPage(FolderViewPager pages, int position, String text) {
        assertTrue(pages.isShown());
        assertEquals(position, pages.getCurrentItem());
        View page = ((FolderPagerAdapter) pages.getAdapter()).getFragment(position).getView();
        // The page's parent must be the drawer pager itself, which proves this fragment's view is
        // the one on screen.
        assertSame(pages, page.getParent());
        assertTrue(((TextView) page.findViewById(R.id.text_content)).getText().toString().contains(text));
    }

    /** Lets the drawer's animation run to its end. */
    private static void settle() {
        // 20 rounds of 100 ms advance the main looper's clock by 2 s in all, running every message
        // and animation frame due in that time.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
