/*
 * Drives ParameterActivity under Robolectric. The first test opens it from the home's right
 * drawer, toggles news and switches the country from FR to UK, then checks the stored preferences
 * and the data of the last sent GoogleCloudMessaging message; on resume the home finishes and
 * restarts on the UK site. The second test taps the build label to reveal the notification
 * settings, then stores a picked ringtone and the vibrate choice. Both read the app's named
 * preferences file, which setUp opens with the tutorial turned off.
 */
package com.calvifen.aufemininnews.controller.parameter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calvifen.aufemininnews.FeedStandIn;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.controller.home.HomeActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Parameters from the right drawer: news toggle, country radio, home restarted on the new site; the hidden settings. */
@RunWith(RobolectricTestRunner.class)
public class ParameterActivityTest {

    /**
     * The app's preferences, opened in setUp; the tests read the news, ringtone and vibrate keys
     * from it.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        FeedStandIn.start();
        Context context = RuntimeEnvironment.getApplication();
        CountryHelper.setCountry(context, CountryEnum.FR);
        prefs = context.getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("tutorial", false).commit();
    }

    /**
     * Returns the data bundle of the last entry in GoogleCloudMessaging.getSent, so at least one
     * message must have been sent.
     */
    private static Bundle lastSent() {
        List<GoogleCloudMessaging.SentMessage> sent = GoogleCloudMessaging.getSent();
        return sent.get(sent.size() - 1).data;
    }

    @Test
    public void countryChangeRestartsHomeOnTheNewSite() {
        ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = homeController.get();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager_home);
        assertTrue(FeedStandIn.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0));

        // Clicking text_parameters in the drawer starts ParameterActivity. The home is paused
        // before the activity is built, as when it leaves the front.
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer_right).getView().findViewById(R.id.text_parameters).performClick();
        homeController.pause();
        ActivityController<ParameterActivity> controller = Robolectric.buildActivity(ParameterActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        ParameterActivity parameters = controller.get();
        CheckBox fr = (CheckBox) parameters.findViewById(R.id.checkbox_fr);
        CheckBox uk = (CheckBox) parameters.findViewById(R.id.checkbox_uk);
        CheckBox news = (CheckBox) parameters.findViewById(R.id.checkbox_it_buzz);
        // FR was set in setUp, and the news box starts checked.
        assertTrue(fr.isChecked());
        assertTrue(news.isChecked());

        // Unchecking news saves false under news_actu followed by FR's complete code, and sends
        // "0" under FR's news key.
        news.performClick();
        assertFalse(prefs.getBoolean("news_actu" + CountryEnum.FR.getCompleteCode(), true));
        assertTrue(FeedStandIn.idleUntil(() -> "0".equals(lastSent().getString(CountryEnum.FR.getKeyNotifNews()))));
        // Checking UK unchecks FR, and the last message then carries an empty string under FR's
        // news key.
        uk.performClick();
        assertTrue(uk.isChecked());
        assertFalse(fr.isChecked());
        assertTrue(FeedStandIn.idleUntil(() -> "".equals(lastSent().getString(CountryEnum.FR.getKeyNotifNews()))));
        controller.pause();

        // The country is saved, the people of the new country subscribed, the checkbox states kept under its keys.
        assertEquals(CountryEnum.UK, CountryHelper.getCurrentCountry());
        assertTrue(FeedStandIn.idleUntil(() -> lastSent().containsKey(CountryEnum.UK.getKeyNotifPeople())));
        assertEquals("0", lastSent().getString(CountryEnum.UK.getKeyNotifNews()));
        assertFalse(prefs.getBoolean("news_actu" + CountryEnum.UK.getCompleteCode(), true));

        // Resuming the home after the country change finishes it and starts a new home, whose
        // first tab title is "Latest".
        homeController.resume();
        assertTrue(home.isFinishing());
        HomeActivity newHome = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ViewPager newPager = (ViewPager) newHome.findViewById(R.id.pager_home);
        assertTrue(FeedStandIn.idleUntil(() -> newPager.getAdapter() != null && newPager.getAdapter().getCount() > 0));
        assertEquals("Latest", newPager.getAdapter().getPageTitle(0).toString());
    }

    @Test
    public void buildLabelTapsRevealRingtoneAndVibrate() {
        ParameterActivity parameters = Robolectric.buildActivity(ParameterActivity.class).setup().get();
        TextView build = (TextView) parameters.findViewById(R.id.text_build);
        build.performClick();
        assertTrue(build.getText().toString().startsWith("Build: ") && build.getText().toString().endsWith(".732"));
        // One tap plus these 30 make 31 taps, and the notification layout stays hidden; the 32nd
        // tap reveals it.
        for (int i = 0; i < 30; i++) {
            build.performClick();
        }
        assertEquals(View.GONE, parameters.findViewById(R.id.layout_notification).getVisibility());
        build.performClick();
        assertEquals(View.VISIBLE, parameters.findViewById(R.id.layout_notification).getVisibility());

        parameters.findViewById(R.id.text_notification_sound).performClick();
        // The sound row starts the platform ringtone picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(parameters).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        // The picked URI is delivered back as a result and must be stored as custom_ringtone_uri.
        shadowOf(parameters).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone));
        assertEquals(ringtone.toString(), prefs.getString("custom_ringtone_uri", null));

        CheckBox vibrate = (CheckBox) parameters.findViewById(R.id.checkbox_notification_vibrate);
        // Vibrate starts checked, and one tap stores false.
        assertTrue(vibrate.isChecked());
        vibrate.performClick();
        assertFalse(prefs.getBoolean("notification_vibrate", true));
    }
}
