/*
 * Checks the JsonHelper getters on missing, null, numeric-string and unparsable values, and checks
 * Connectivity.getConnectivityMode with no active network and with a mobile one, both through
 * Robolectric's connectivity shadow.
 */
package com.calvifen.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules every model parser and the offline checks rest on. */
@RunWith(RobolectricTestRunner.class)
public class JsonHelperAndConnectivityTest {

    @Test
    public void missingValuesReadAsNullOrZero() throws Exception {
        // One object covers each case: an id given as a string, an explicit null, a parsable
        // timestamp and a text that is not a date.
        JSONObject json = new JSONObject("{\"id\":\"12\",\"none\":null,\"published\":\"2024-05-02 10:30:00\",\"bad\":\"yesterday\"}");
        assertEquals("12", JsonHelper.getJSONString(json, "id"));
        // The string 12 is converted to the number, not rejected.
        assertEquals(12, JsonHelper.getJSONInt(json, "id"));
        assertNull(JsonHelper.getJSONString(json, "title"));
        // A JSON null reads as null, not as the text null, the same as a missing key.
        assertNull(JsonHelper.getJSONString(json, "none"));
        assertEquals(0, JsonHelper.getJSONInt(json, "count"));
        assertEquals(0L, JsonHelper.getJSONLong(json, "duration"));
        assertNull(JsonHelper.getJSONCalendar(json, "created"));
        // Missing and unparsable dates both give null instead of throwing.
        assertNull(JsonHelper.getJSONCalendar(json, "bad"));
        Calendar published = JsonHelper.getJSONCalendar(json, "published");
        // Parsing keeps the fields of the yyyy-MM-dd HH:mm:ss text, the year and the minutes
        // included.
        assertEquals(2024, published.get(Calendar.YEAR));
        assertEquals(30, published.get(Calendar.MINUTE));
    }

    @Test
    public void offlineIsZeroAndMobileIsNot() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at all the mode is 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, Connectivity.getConnectivityMode(context));
        // TYPE_MOBILE is 0 too: the mode must not be the network type.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(Connectivity.MODE_MOBILE, Connectivity.getConnectivityMode(context));
    }
}
