/*
 * Stand-in for com.smartadserver.android.library.ui.SASAdView of the SmartAdServer SDK (ad
 * service): the SDK and its ad server cannot be had from a build or a Robolectric run. The view
 * draws nothing; each loadAd records the request (with the base URL, the location and whether the
 * call is the page's master call) in a list that runs and tests read with getRequests().
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends View {

    private static final List<Request> requests = new ArrayList<>();

    private static String baseUrl;

    private Location location;

    private Request lastRequest;

    private boolean destroyed = false;

    public SASAdView(Context context) {
        super(context);
    }

    public SASAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The ad server every later request goes to.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Every request of every view since the process started, oldest first.
     */
    public static List<Request> getRequests() {
        return requests;
    }

    /**
     * Records the request; a destroyed view sends nothing.
     */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target) {
        if (destroyed) {
            return;
        }
        lastRequest = new Request(baseUrl, siteId, pageId, formatId, master, target, location);
        requests.add(lastRequest);
    }

    /**
     * Sent with the following requests; null sends none.
     */
    public void setLocation(Location location) {
        this.location = location;
    }

    public Request getLastRequest() {
        return lastRequest;
    }

    /**
     * Releases the view: later loadAd calls are ignored.
     */
    public void onDestroy() {
        destroyed = true;
    }

    /**
     * One ad call as the SDK would send it to the ad server.
     */
    public static class Request {
        public final String baseUrl;
        public final int siteId;
        public final String pageId;
        public final int formatId;
        public final boolean master;
        public final String target;
        public final Location location;

        Request(String baseUrl, int siteId, String pageId, int formatId, boolean master, String target, Location location) {
            this.baseUrl = baseUrl;
            this.siteId = siteId;
            this.pageId = pageId;
            this.formatId = formatId;
            this.master = master;
            this.target = target;
            this.location = location;
        }

        @Override
        public String toString() {
            return baseUrl + " site=" + siteId + " page=" + pageId + " format=" + formatId + " master=" + master
                    + " target=" + target + (location != null ? " location=" + location.getLatitude() + "," + location.getLongitude() : "");
        }
    }
}
