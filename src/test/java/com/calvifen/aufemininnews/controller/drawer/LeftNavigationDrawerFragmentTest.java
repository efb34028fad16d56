/*
 * Drives the home screen's left navigation drawer under Robolectric. Header links switch tabs or
 * start topic and album screens through view URIs. The section list expands and can be dragged to
 * reorder the home tabs, and the new order survives a restart. The footer offers a contact mail
 * and a rotating pager of other apps. Each test launches HomeActivity as from the launcher, waits
 * for its tabs and opens the drawer through the home menu item. Animations and list layout only
 * advance when the main looper idles or frames are drawn, so animate, layout and idle push time
 * and drawing forward explicitly.
 */
package com.calvifen.aufemininnews.controller.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.albumsredac.AlbumsRedacActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.topic.TopicActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.view.DynamicListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Left drawer: header groups and their links, the reorderable sections, contact us and our apps. */
@RunWith(RobolectricTestRunner.class)
public class LeftNavigationDrawerFragmentTest {

    /**
     * Returned by startWithoutTutorial and reused to build launcher intents and to reach the
     * package manager.
     */
    private Context context;

    @Before
    public void setUp() {
        context = FeedStandIn.startWithoutTutorial(CountryEnum.FR);
    }

    @Test
    public void headerLinksOpenTabsTopicsAndAlbums() {
        HomeActivity home = launchHome().get();
        DynamicListView list = openDrawer(home);
        ViewGroup header = (ViewGroup) list.getChildAt(0);
        // texts joins only the header's TextView children, each followed by '|', so the expected
        // string lists the groups and their links in order.
        assertEquals("À la une|Les plus partagés|Stars|Beyoncé|Marion Cotillard|Albums photo|", texts(header));

        // This link selects tab 1 and closes the drawer. animate lets the close finish before the
        // drawer state is read.
        textView(header, "Les plus partagés").performClick();
        assertEquals(1, home.getViewPager().getCurrentItem());
        animate(home);
        assertFalse(home.getDrawerLayoutLeft().isDrawerOpen(GravityCompat.START));

        textView(header, "Beyoncé").performClick();
        // A topic link starts a view intent with the topic id in its URI. assertOpens then checks
        // that TopicActivity is the only screen resolving it.
        assertOpens(home, "calvifenfr://topic?id=501&appid=5", TopicActivity.class);
        textView(header, "Albums photo").performClick();
        assertOpens(home, "calvifenfr://albums?appid=5", AlbumsRedacActivity.class);
    }

    @Test
    public void sectionsExpandReorderAndKeepTheirOrder() {
        ActivityController<HomeActivity> controller = launchHome();
        HomeActivity home = controller.get();
        DynamicListView list = openDrawer(home);
        // 6 sections: 5 rows until "+" expands the list
        assertEquals(5, list.getAdapter().getCount() - 2);
        list.findViewById(R.id.layout_footer_switcher).performClick();
        assertEquals(6, list.getAdapter().getCount() - 2);

        // Scrolls so position 1 is first on screen, then relays out so the child views match their
        // new positions before the click.
        list.setSelection(1);
        layout(list);
        // Clicks adapter position 2 through the view now at child index 1. The pager must then
        // show the "Mode" tab.
        list.performItemClick(list.getChildAt(1), 2, 2);
        assertEquals("Mode", home.getViewPager().getAdapter().getPageTitle(home.getViewPager().getCurrentItem()));

        // long press on People, drag it onto Beauté, drop
        View people = list.getChildAt(0);
        View beaute = list.getChildAt(2);
        // Touches land at mid-width and 10 px into each row's top, inside the row's bounds.
        float x = people.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, people.getTop() + 10, 0));
        // Holding past the long-press timeout, plus 300 ms of margin, puts the list into drag mode
        // before any move arrives.
        idle(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        // Moves in 10-pixel steps from People's row to Beauté's, so the list sees a continuous
        // drag rather than a jump.
        for (int y = people.getTop() + 10; y < beaute.getTop() + 10; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, beaute.getTop() + 10, 0));
        idle(Duration.ofMillis(100));
        // The two fixed tabs stay first, and the sections follow in their new order with People
        // now after Beauté. Each title ends with a comma, as tabs builds it.
        String order = "À la une,Les plus partagés,Mode,Beauté,People,Psycho,Maman,Cuisine,";
        assertEquals(order, tabs(home));

        // kept for the next start
        controller.pause().stop().destroy();
        assertEquals(order, tabs(launchHome().get()));
    }

    @Test
    public void footerContactUsAndOurApps() {
        HomeActivity home = launchHome().get();
        DynamicListView list = openDrawer(home);
        // Selecting the last position brings the footer into view so its views can be found and
        // clicked.
        list.setSelection(list.getCount() - 1);
        layout(list);

        list.findViewById(R.id.drawer_contact_us).performClick();
        // The started intent wraps the mail in EXTRA_INTENT, so the mail is read from that extra.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The full text is the failure message. The device, registration id and version lines must
        // all be present, with the version last.
        assertTrue(text, text.contains("Device: robolectric (") && text.contains("Registration id: reg-") && text.endsWith("Version: 3.0"));

        ViewPager apps = (ViewPager) list.findViewById(R.id.pager_more_app);
        assertEquals(2, apps.getAdapter().getCount());
        assertEquals(0, apps.getCurrentItem());
        // Each 6 s idle moves the apps pager one page forward, and from the last page it wraps
        // back to the first.
        idle(Duration.ofSeconds(6));
        assertEquals(1, apps.getCurrentItem());
        idle(Duration.ofSeconds(6));
        assertEquals(0, apps.getCurrentItem());

        // a tap asks before leaving the app, OK opens the store link
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms and 5 px apart count as a tap rather than a swipe, which opens the
        // confirmation dialog.
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        apps.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 55, 25, 0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Calvifen Cuisine", shadowOf(dialog).getTitle().toString());
        Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=com.calvifen.cuisine"));
        // Registers an activity for the store intent, so starting it on OK resolves instead of
        // failing.
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A short idle lets the click's work run before the started intent is read.
        idle(Duration.ofMillis(10));
        assertEquals(store.getData(), shadowOf(home).getNextStartedActivity().getData());
    }

    private ActivityController<HomeActivity> launchHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, HomeActivity.class);
        // setup() drives create, start and resume. The wait below ensures tabs exist before
        // callers read titles or the pager.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        final ViewPager pager = controller.get().getViewPager();
        assertTrue(FeedStandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        return controller;
    }

    /** Opens the drawer with the toolbar's home button and waits for its menu. */
    private static DynamicListView openDrawer(HomeActivity home) {
        // Clicking the home menu item opens the left drawer. animate lets it slide fully open
        // before isDrawerOpen is checked.
        shadowOf(home).clickMenuItem(android.R.id.home);
        animate(home);
        assertTrue(home.getDrawerLayoutLeft().isDrawerOpen(GravityCompat.START));
        final DynamicListView list = (DynamicListView) home.findViewById(R.id.list_drawer_left);
        // Waits until the header row, child 0, has its own children, since tests read the header
        // straight after.
        assertTrue(FeedStandIn.idleUntil(() -> list.getAdapter() != null && ((ViewGroup) list.getChildAt(0)).getChildCount() > 0));
        return list;
    }

    /**
     * Reads the next started intent, checks its action and URI, then requires exactly one matching
     * activity, the expected screen.
     */
    private static void assertOpens(HomeActivity home, String uri, Class<?> screen) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
        List<ResolveInfo> targets = home.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        assertEquals(screen.getName(), targets.get(0).activityInfo.name);
    }

    private static String tabs(HomeActivity home) {
        StringBuilder tabs = new StringBuilder();
        // Reads each tab's title from the pager adapter, in pager order.
        for (int i = 0; i < home.getViewPager().getAdapter().getCount(); i++) {
            tabs.append(home.getViewPager().getAdapter().getPageTitle(i)).append(',');
        }
        return tabs.toString();
    }

    private static String texts(ViewGroup group) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                texts.append(((TextView) group.getChildAt(i)).getText()).append('|');
            }
        }
        return texts.toString();
    }

    /**
     * Returns the first view whose text matches. It throws if none is found, which fails the test
     * at the missing link.
     */
    private static TextView textView(ViewGroup group, String text) {
        ArrayList<View> found = new ArrayList<>();
        group.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /** Lets the drawer slide: the drawer layout moves while its frames are drawn. */
    private static void animate(HomeActivity home) {
        // 40 rounds of 25 ms make 1 s in all. Drawing the decor view into a 1×1 bitmap each round
        // is enough to run the drawer's per-frame movement.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            idle(Duration.ofMillis(25));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Lays the list out again, as the next frame does. */
    private static void layout(View list) {
        // Measures at the list's current size with EXACTLY, then lays it out at its current
        // bounds, so its children reflect the latest selection.
        idle(Duration.ofMillis(20));
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock by the duration, running everything due within it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
