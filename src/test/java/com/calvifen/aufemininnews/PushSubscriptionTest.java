/*
 * Drives push registration through ParameterActivity and reads what GoogleCloudMessaging records
 * as sent, always from the latest message's data bundle. After the first resume, the registration
 * id and the subscription flags are checked. Then a REGISTRATION broadcast, a notification
 * checkbox and the UK checkbox must each produce a newer message, and pausing the screen must send
 * the UK subscription. tearDown puts the country and people back to FR and waits for their smart
 * settings.
 */
package com.calvifen.aufemininnews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvifen.aufemininnews.controller.parameter.ParameterActivity;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.task.PeopleManager;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.IntentHelper;
import com.calvifen.common.notification.NotificationRegister;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Push registration and subscription: registered on the first resume, re-sent on a new
 * registration id and on a notification choice, reset before a country change.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSubscriptionTest {

    @Before
    public void setUp() {
        FeedStandIn.start();
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
    }

    @After
    public void tearDown() {
        // Leaves the process on FR, as the other tests expect.
        CountryHelper.setCountry(RuntimeEnvironment.getApplication(), CountryEnum.FR);
        // Waiting for getSmartInfo to be non-null lets the next test start with the FR people
        // loaded; a timeout here is not reported.
        PeopleManager.getInstance().resetPeoples(CountryEnum.FR);
        FeedStandIn.idleUntil(() -> PeopleManager.getInstance().getSmartInfo() != null);
    }

    @Test
    public void registrationNotificationChoiceAndCountryChange() {
        Context app = RuntimeEnvironment.getApplication();
        // The sent list is static and grows across tests, so only messages past this count prove a
        // new subscription.
        final int before = GoogleCloudMessaging.getSent().size();
        // The right drawer's "parameters", as the first screen resumed in this process.
        ActivityController<ParameterActivity> controller = Robolectric.buildActivity(ParameterActivity.class,
                new IntentHelper(app, ParameterActivity.class).getIntent()).setup();
        assertTrue(FeedStandIn.idleUntil(() -> GoogleCloudMessaging.getSent().size() > before));
        String registrationId = NotificationRegister.getRegistrationId(app);
        assertTrue(registrationId.startsWith("reg-"));
        // Both flags start at "1", and the bundle carries the registration id that
        // NotificationRegister stored.
        Bundle subscription = last();
        assertEquals(registrationId, subscription.getString("registration_id"));
        assertEquals("1", subscription.getString("afnnewsfr"));
        assertEquals("1", subscription.getString("afndealsfr"));

        // A renewed id arriving by broadcast must be both stored and re-sent with the
        // subscription.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-renewed"));
        assertTrue(FeedStandIn.idleUntil(() -> "reg-renewed".equals(last().getString("registration_id"))));
        assertEquals("reg-renewed", NotificationRegister.getRegistrationId(app));

        ParameterActivity parameters = controller.get();
        // Only the afnnewsfr flag changes, to "0"; afndealsfr stays "1".
        parameters.findViewById(R.id.checkbox_it_buzz).performClick();
        assertTrue(FeedStandIn.idleUntil(() -> "0".equals(last().getString("afnnewsfr"))));
        assertEquals("1", last().getString("afndealsfr"));

        // Choosing UK first sends the FR keys as empty strings, afnfavsfr included, before any UK
        // key appears.
        parameters.findViewById(R.id.checkbox_uk).performClick();
        assertTrue(FeedStandIn.idleUntil(() -> "".equals(last().getString("afnnewsfr"))));
        assertEquals("", last().getString("afndealsfr"));
        assertEquals("", last().getString("afnfavsfr"));

        // Leaving the screen applies the new country: its people are loaded, then its subscription
        // is sent with the choices saved under its keys.
        controller.pause();
        // afnfavsuk is awaited because only a UK subscription carries it. Its flags read "", "0"
        // and "1", and it still carries the renewed id.
        assertTrue(FeedStandIn.idleUntil(() -> last().containsKey("afnfavsuk")));
        assertEquals("", last().getString("afnfavsuk"));
        assertEquals("0", last().getString("afnnewsuk"));
        assertEquals("1", last().getString("afndealsuk"));
        assertEquals("reg-renewed", last().getString("registration_id"));
    }

    /**
     * Returns the data of the most recent sent message; an empty list makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    private static Bundle last() {
        List<GoogleCloudMessaging.SentMessage> sent = GoogleCloudMessaging.getSent();
        return sent.get(sent.size() - 1).data;
    }
}
