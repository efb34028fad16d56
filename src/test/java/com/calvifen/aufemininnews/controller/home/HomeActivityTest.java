package com.calvifen.aufemininnews.controller.home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** First launch: the tutorial, then the home tabs with the first tab's article cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @Test
    public void launcherShowsTutorialThenHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bullets).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bullet_4).getVisibility());

        activity.onBackPressed();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_home);
        assertTrue(FeedStandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bullets).getVisibility());
        assertTrue(FeedStandIn.idleUntil(() -> {
            ListView list = (ListView) pager.findViewById(R.id.list_smart);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }));
    }
}
