/*
 * Opens a 25-photo album in ContentActivity from a single Content built with fixed ids, then
 * checks its staggered grid. The grid first holds the header and 20 photos, then the last 5 after
 * scrolling down. A header tap opens GalleryActivity at photo 1 of 25, and moving the gallery to
 * index 19 makes it reach 25 items by its own fetch. A tap on the last grid cell opens the gallery
 * at 25, with its credit and a legend carrying one bold span. drag feeds synthetic touch events to
 * scroll the grid, and every wait goes through FeedStandIn.idleUntil.
 */
package com.calvifen.aufemininnews.controller.content;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.gallery.GalleryActivity;
import com.calvifen.aufemininnews.controller.gallery.GalleryPagerAdapter;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.aufemininnews.view.FillGapStaggeredGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Album of 25 photos: the grid pages by 20 up to the album's size, header and photo taps open the
 * gallery at the right picture with its legend styled, and the gallery fetches the further page itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumFragmentTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void gridPagesAndOpensTheGalleryAtTheTappedPhoto() throws Exception {
        Intent article = new IntentHelper(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putContents(new ArrayList<>(Collections.singletonList(new Content(1004, 5004, "7", CountryEnum.FR.ordinal()))))
                .putViewPagerPosition(0).getIntent();
        ContentActivity activity = Robolectric.buildActivity(ContentActivity.class, article).setup().get();
        final FillGapStaggeredGridView grid = (FillGapStaggeredGridView) activity.findViewById(R.id.grid_content);
        // The header, then the first 20 photos.
        assertTrue(FeedStandIn.idleUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 1));
        // 21 is one header plus the 20 photos of the first page.
        assertEquals(21, grid.getAdapter().getCount());
        View header = grid.getChildAt(0);
        // getGlobalVisibleRect returns true only when part of the title is actually on screen.
        assertTrue(header.findViewById(R.id.text_title).getGlobalVisibleRect(new android.graphics.Rect()));

        header.performClick();
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The header tap opens the gallery at the first of the 25 photos.
        assertEquals("1/25", ((TextView) gallery.findViewById(R.id.current_page_text)).getText().toString());
        final ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager_gallery);
        // Index 19 is the twentieth and last photo loaded so far; reaching it must make the
        // gallery fetch the rest, up to 25.
        pager.setCurrentItem(19);
        assertTrue(FeedStandIn.idleUntil(() -> ((GalleryPagerAdapter) pager.getAdapter()).getSmartCount() == 25));

        // Scrolling the grid to its end loads the last 5 photos.
        for (int i = 0; i < 6; i++) {
            // Six drags with idling after each scroll toward the grid's end; no wait result is
            // asserted inside the loop.
            drag(grid);
            FeedStandIn.idleUntil(() -> true);
        }
        // 26 is the header plus all 25 photos.
        assertTrue(FeedStandIn.idleUntil(() -> grid.getAdapter().getCount() == 26));
        // The drags may reach the old end before the page arrives: drag on to the new end.
        assertTrue(FeedStandIn.idleUntil(() -> {
            // Each poll drags again, so the wait ends only once position 25, the last photo, is
            // visible.
            drag(grid);
            return grid.getLastVisiblePosition() == 25;
        }));
        int last = grid.getLastVisiblePosition();
        // The last visible child is at adapter position 25, and that position is what selects
        // photo 25.
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), last, 0);
        gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("25/25", ((TextView) gallery.findViewById(R.id.current_page_text)).getText().toString());
        assertEquals("Look 25", ((TextView) gallery.findViewById(R.id.credit_title_text)).getText().toString().trim());
        // The legend "<b>Look 25</b> sur 25" shows its words in bold, with no tag left as text.
        Spanned legend = (Spanned) ((TextView) gallery.findViewById(R.id.text_legend)).getText();
        assertEquals("Look 25 sur 25", legend.toString().trim());
        // Exactly one StyleSpan is expected, and it must cover only "Look 25".
        StyleSpan[] bold = legend.getSpans(0, legend.length(), StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals("Look 25", legend.subSequence(legend.getSpanStart(bold[0]), legend.getSpanEnd(bold[0])).toString());
    }

    /**
     * Sends a down at y=300, then ten moves spaced 10 ms apart and 28 px each, then an up at y=20
     * at 200 ms. Worked: move 10 is at 300 - 10*28 = 20. The result is a 280 px upward drag that
     * scrolls the grid toward its end.
     */
    private static void drag(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 - 28 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 20, 0));
    }
}
