package com.calvifen.common.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.calvifen.common.analytics.ga.GATracker;
import com.calvifen.common.aufcommon.CommonProvider;
import com.calvifen.common.request.VolleyManager;

/**
 * Start-up audience hits, sent on each launch or return from background.
 */
public class AnalyticsHelper {

    /**
     * Sends the GA start event and requests the Nielsen tag (uncached, so every start counts).
     * Runs from onResume, so nothing here may throw.
     */
    public static void sendStartAnalytics(Context context, CommonProvider provider) {
        try {
            GATracker.sendEvent(context, "app-start", provider.getAppVersion(), "start");
            StringRequest request = new StringRequest(Request.Method.GET, provider.getNielsenUrl(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The request itself is the hit.
                }
            }, null);
            VolleyManager.getInstance(context).addToRequestQueue(request, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
