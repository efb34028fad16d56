package com.calvifen.aufemininnews.controller.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.view.View;
import android.webkit.WebView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.alert.AlertActivity;
import com.calvifen.aufemininnews.controller.historic.HistoricActivity;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.controller.webview.WebViewActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Right drawer: parameters, alerts, history and, except for PT, the horoscope page. */
@RunWith(RobolectricTestRunner.class)
public class RightNavigationDrawerFragmentTest {

    private Context context;

    @Before
    public void setUp() {
        FeedStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the flag is stored before any activity reads it.
        context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
    }

    @Test
    public void entriesOpenTheirScreensAndTheHoroscope() {
        // Set before launch so the home screen starts with the FR country.
        CountryHelper.setCountry(context, CountryEnum.FR);
        HomeActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.actionbar_right);
        // 40 rounds of 25 ms, drawing the decor view each round, so the drawer's slide runs to its
        // end before isDrawerOpen is checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(home.getDrawerLayoutRight().isDrawerOpen(GravityCompat.END));
        View drawer = home.findViewById(R.id.fragment_drawer_right);

        drawer.findViewById(R.id.text_parameters).performClick();
        // getNextStartedActivity takes the intent off the queue, so each check reads the intent
        // from the click just before it.
        assertEquals(ParameterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.findViewById(R.id.text_alerts).performClick();
        assertEquals(AlertActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        drawer.findViewById(R.id.text_historic).performClick();
        assertEquals(HistoricActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer.findViewById(R.id.text_horoscope).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The horoscope intent is built into a real WebViewActivity to check its title and the URL
        // its web view loaded.
        WebViewActivity horoscope = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("Horoscope", horoscope.getTitle().toString());
        assertEquals("http://m.calvifen.com/astro/horoscope-du-jour/horoscope-jour-0.asp",
                shadowOf((WebView) horoscope.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void portugalHasNoHoroscope() {
        CountryHelper.setCountry(context, CountryEnum.PT);
        HomeActivity home = launchHome();
        // The title of tab 1 shows that the PT feed, not the FR one, filled the pager.
        assertEquals("Famosos", home.getViewPager().getAdapter().getPageTitle(1).toString());
        View drawer = home.findViewById(R.id.fragment_drawer_right);
        // The horoscope view is absent from the drawer altogether, while the history entry stays
        // visible.
        assertNull(drawer.findViewById(R.id.text_horoscope));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.text_historic).getVisibility());
    }

    private HomeActivity launchHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, HomeActivity.class);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        // Waits until the pager has an adapter with at least one tab before handing the activity
        // back.
        assertTrue(FeedStandIn.idleUntil(() -> home.getViewPager().getAdapter() != null && home.getViewPager().getAdapter().getCount() > 0));
        return home;
    }
}
