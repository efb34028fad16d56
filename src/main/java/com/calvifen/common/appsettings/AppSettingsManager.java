package com.calvifen.common.appsettings;

import android.app.Activity;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.calvifen.common.appsettings.remindnotif.RemindNotif;
import com.calvifen.common.appsettings.remindnotif.RemindNotifManager;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.util.AlertDialogProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the common app settings on each app start and hands the reminder notification they
 * describe to RemindNotifManager.
 */
public class AppSettingsManager {
    /**
     * Key of the reminder object inside data.items[0] of the response.
     */
    public static final String KEY_REMIND_NOTIF = "remindNotif";

    private static AppSettingsManager instance;

    private AppSettingsManager() {
    }

    public static synchronized AppSettingsManager getInstance() {
        if (instance == null) {
            instance = new AppSettingsManager();
        }
        return instance;
    }

    /**
     * Expects {"data":{"items":[{"remindNotif":{...}}]}}; a response without the reminder clears
     * it. Network and parse failures leave the current reminder unchanged.
     */
    public void loadAppSettings(Activity activity, AppSettingsProvider appSettingsProvider, AlertDialogProvider alertDialogProvider) {
        final Context context = activity.getApplicationContext();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, appSettingsProvider.getAppSettingsUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject settings = response.getJSONObject("data").getJSONArray("items").getJSONObject(0);
                    JSONObject remindNotif = settings.optJSONObject(KEY_REMIND_NOTIF);
                    RemindNotifManager.getInstance(context).setRemindNotif(remindNotif == null ? null : new RemindNotif(remindNotif));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
        VolleyManager.getInstance(context).addToRequestQueue(request, false);
    }
}
