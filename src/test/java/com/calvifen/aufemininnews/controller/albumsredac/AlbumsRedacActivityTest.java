/*
 * Drives the editorial albums path under Robolectric. A click on the drawer's "Albums photo" entry
 * is resolved to AlbumsRedacActivity. That activity is built from the same intent while the proxy
 * port points at a socket that never answers, then stopped and brought back. After the restart the
 * test checks the sections list, its row recycling and pull to refresh, then follows the first
 * section into AlbumsSectionActivity and its first album into ContentActivity. Each screen is
 * built from the intent the previous one recorded as started, and every wait goes through
 * FeedStandIn.idleUntil because the lists fill asynchronously.
 */
package com.calvifen.aufemininnews.controller.albumsredac;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.albumssection.AlbumsSectionActivity;
import com.calvifen.aufemininnews.controller.content.ContentActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editorial albums from the left drawer: sections with previews, a section's albums, an album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsRedacActivityTest {

    /**
     * Application context from FeedStandIn.startWithoutTutorial, used here only to resolve the
     * drawer's intent through the package manager.
     */
    private Context context;

    @Before
    public void setUp() {
        context = FeedStandIn.startWithoutTutorial(CountryEnum.FR);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly, checking a
     * view before its children and children in index order; returns null when nothing matches,
     * which the first wait relies on.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerAlbumsOpenSectionsThenAlbumsThenAnAlbum() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The drawer entry may not exist yet, so the test waits for it; the click repeats the
        // search because the wait only yields a boolean.
        assertTrue(FeedStandIn.idleUntil(() -> findText(home.findViewById(R.id.actionbar_left), "Albums photo") != null));
        findText(home.findViewById(R.id.actionbar_left), "Albums photo").performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        // Resolving through the package manager checks which activity the manifest picks for this
        // intent.
        ResolveInfo target = context.getPackageManager().resolveActivity(view, 0);
        assertEquals(AlbumsRedacActivity.class.getName(), target.activityInfo.name);

        // The user leaves while the albums load on a network that does not answer, then comes back.
        ActivityController<AlbumsRedacActivity> controller;
        // The previous proxy port is kept so the finally block can put it back even if building
        // the activity throws.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port; the socket is bound but the test never accepts
        // or writes, so a request sent through it gets no reply while the block runs.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            controller = Robolectric.buildActivity(AlbumsRedacActivity.class, view).setup().pause().stop();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After restart and resume the sections must still appear, although the first load never
        // got an answer.
        final AlbumsRedacActivity albums = controller.restart().resume().get();
        final ListView sections = (ListView) albums.findViewById(R.id.list_smart);
        assertTrue(FeedStandIn.idleUntil(() -> sections.getChildCount() > 0));
        // Only the sections having albums (People, Mode; not Beauté, Psycho), each with its album previews.
        ListAdapter adapter = ((HeaderViewListAdapter) sections.getAdapter()).getWrappedAdapter();
        // The count comes from the wrapped adapter, so header views of the ListView are not
        // counted.
        assertEquals(2, adapter.getCount());
        assertEquals("People", ((TextView) sections.getChildAt(0).findViewById(R.id.text_section)).getText().toString());
        assertEquals("Mode", ((TextView) sections.getChildAt(1).findViewById(R.id.text_section)).getText().toString());
        // The People row's second preview slot gets a drawable once its image has loaded.
        assertTrue(FeedStandIn.idleUntil(() -> ((ImageView) sections.getChildAt(0).findViewById(R.id.image_album_redac_2)).getDrawable() != null));
        // A People row (two albums) recycled for Mode (one album) keeps no second thumbnail.
        View recycled = adapter.getView(1, adapter.getView(0, null, sections), sections);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.image_album_redac_1).getVisibility());
        assertEquals(View.INVISIBLE, recycled.findViewById(R.id.image_album_redac_2).getVisibility());

        // Pull to refresh asks the albums again and rebuilds the list.
        final Object before = ((HeaderViewListAdapter) sections.getAdapter()).getWrappedAdapter();
        // The wrapped adapter is compared by identity, so the wait ends only when a new adapter
        // instance is installed.
        albums.onRefresh();
        assertTrue(FeedStandIn.idleUntil(() -> ((HeaderViewListAdapter) sections.getAdapter()).getWrappedAdapter() != before));

        // Position 0 is the People section; the intent it starts feeds the next activity.
        sections.performItemClick(sections.getChildAt(0), 0, 0);
        AlbumsSectionActivity section = Robolectric.buildActivity(AlbumsSectionActivity.class, shadowOf(albums).getNextStartedActivity()).setup().get();
        assertEquals("People", section.getTitle().toString());
        final ListView list = (ListView) section.findViewById(R.id.list_smart);
        assertTrue(FeedStandIn.idleUntil(() -> list != null && list.getChildCount() > 0));
        final String title = ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString();
        // The first album's title is kept to check that the album screen shows the same one.
        assertEquals("Festival de Cannes : les looks du tapis rouge", title);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(section).getNextStartedActivity();
        assertEquals(ContentActivity.class.getName(), open.getComponent().getClassName());
        final ContentActivity album = Robolectric.buildActivity(ContentActivity.class, open).setup().get();
        // The title is looked up inside the content pager, where it may be absent until the page
        // is built.
        assertTrue(FeedStandIn.idleUntil(() -> {
            TextView shown = (TextView) album.getViewPager().findViewById(R.id.text_title);
            return shown != null && title.equals(shown.getText().toString());
        }));
    }
}
