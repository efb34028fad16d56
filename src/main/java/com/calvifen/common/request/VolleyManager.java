package com.calvifen.common.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley request queue; requests are tagged so a screen can cancel its own.
 */
public class VolleyManager {
    public static final String DEFAULT_TAG = "VolleyManager";

    private static VolleyManager instance;

    private final RequestQueue requestQueue;

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        addToRequestQueue(request, DEFAULT_TAG);
    }

    /**
     * An empty tag falls back to DEFAULT_TAG.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag);
        requestQueue.add(request);
    }

    /**
     * Queues the request with the default tag, letting Volley cache its response or not.
     */
    public <T> void addToRequestQueue(Request<T> request, boolean shouldCache) {
        request.setShouldCache(shouldCache);
        addToRequestQueue(request);
    }

    /**
     * A null tag cancels nothing (Volley refuses it).
     */
    public void cancelPendingRequests(String tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
