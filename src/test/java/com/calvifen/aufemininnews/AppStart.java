/*
 * Runs the app once under Robolectric with native graphics and reports its first screen.
 * FeedStandIn is started, then the country and the tutorial flag are applied from system
 * properties, and HomeActivity is built from a launcher intent and brought to resumed. The main
 * looper then runs until either the tutorial bullets show or the home pager's list has a row.
 * After that, print writes the toolbar, the tutorial or the tabs and rows to standard output, and
 * screenshot draws the window into a PNG.
 */
package com.calvifen.aufemininnews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app as the launcher intent does, with the feed
 * stand-in serving the sample data, prints what the screen shows and writes a PNG screenshot.
 * System properties: country (FR, UK, ...; unset = guessed from the locale), tutorial=false to
 * start as if it had been dismissed before, screenshot (the PNG's path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        FeedStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        // An empty default means no country is forced. Otherwise the name must match a CountryEnum
        // constant exactly: valueOf is case-sensitive, so "fr" throws IllegalArgumentException.
        String country = System.getProperty("country", "");
        if (!country.isEmpty()) {
            CountryHelper.setCountry(context, CountryEnum.valueOf(country));
        }
        // Only the exact text false writes the flag, and commit stores it synchronously before the
        // activity is built.
        if ("false".equals(System.getProperty("tutorial"))) {
            context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit().putBoolean("tutorial", false).commit();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, HomeActivity.class);
        // setup drives create, start and resume and makes the window visible, so the views exist
        // for the lookups below.
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_home);
        // The boolean result is not checked: after 20 s without either condition, the screen is
        // printed and captured as it stands.
        FeedStandIn.idleUntil(() -> {
            // The list is looked up through the pager, so it stays null until a page holding it
            // has been inflated.
            ListView list = (ListView) pager.findViewById(R.id.list_smart);
            return activity.findViewById(R.id.layout_bullets).getVisibility() == View.VISIBLE
                    || (list != null && list.getChildCount() > 0);
        });
        print(activity, pager);
        screenshot(activity, System.getProperty("screenshot", "target/screenshot.png"));
    }

    private static void print(Activity activity, ViewPager pager) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + (toolbar.isShown() ? toolbar.getTitle() : "(hidden)"));
        // When the tutorial shows, only its texts are printed, and the tabs and rows are skipped.
        if (activity.findViewById(R.id.layout_bullets).getVisibility() == View.VISIBLE) {
            System.out.println("Tutorial:");
            printTexts(activity.findViewById(R.id.layout_tutorial), "  ");
            return;
        }
        if (pager.getAdapter() != null) {
            StringBuilder tabs = new StringBuilder("Tabs:");
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                // The current page is bracketed: with titles A, B and C and current item 1, the
                // line reads "Tabs: A [B] C".
                tabs.append(i == pager.getCurrentItem() ? " [" : " ").append(pager.getAdapter().getPageTitle(i)).append(i == pager.getCurrentItem() ? "]" : "");
            }
            System.out.println(tabs);
        }
        ListView list = (ListView) pager.findViewById(R.id.list_smart);
        if (list != null) {
            System.out.println("List rows:");
            // getChildCount counts only the rows laid out on screen, not the adapter's items.
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(list.getChildAt(i), row);
                System.out.println("  " + row.toString().trim());
            }
        }
    }

    private static void printTexts(View view, String indent) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        System.out.println(indent + texts.toString().trim());
    }

    /**
     * Walks the tree depth first and appends each non-empty text followed by " | ". Two labels
     * give "A | B | ", which the callers trim to "A | B |".
     */
    private static void collect(View view, StringBuilder out) {
        // Only what is on screen: the pagers keep their neighbour pages laid out beside it.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Draws the decor view into an ARGB_8888 bitmap of its current size. A zero width or height
     * makes createBitmap throw, and the target directory must exist for FileOutputStream to open
     * the path.
     */
    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}
