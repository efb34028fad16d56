/*
 * Loads the app settings service response and caches two things from it: the drawer menu, grouped
 * by section number, and the "more apps" list. Later callers are served from memory until a
 * refresh is requested. getLeftDrawerItems does one of three things: it answers at once from the
 * cache, parks the caller as the one waiting listener while a request runs, or starts a Volley
 * GET. In the request's parse step, parseData persists the batch flag, orders section entries
 * after the saved home-section order, and passes them to createFinalArrayList, which groups and
 * publishes them. setShouldRefresh and clearManager drop the cached menu so that the next call
 * reloads it.
 */
package com.calvifen.aufemininnews.model.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.LeftDrawerItem;
import com.calvifen.aufemininnews.model.object.MoreApp;
import com.calvifen.aufemininnews.util.CacheUtil;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.util.JsonHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the drawer menu and "more apps" list from the app settings service. Only
 * getInstance is synchronized; parseData writes the fields on Volley's worker thread, assigning
 * the drawer list only once it is filled.
 */
public class AppSettingsManager {

    /**
     * Receives the drawer items as a list of groups indexed by section number, together with the
     * "more apps" list.
     */
    public interface AppSettingsListener {
        void onAppSettingsLoadFinish(ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems, ArrayList<MoreApp> moreApps);
    }

    private static final String ERROR_PARSING_LEFT_DRAWER_ITEMS = "Error parsing left drawer items";

    /**
     * Set to null by setShouldRefresh and clearManager; a null or empty value makes
     * getLeftDrawerItems start a load.
     */
    private volatile ArrayList<ArrayList<LeftDrawerItem>> leftDrawerItems = new ArrayList<>();

    /**
     * Replaced with a new list on each successful parse, and delivered as is with every callback.
     */
    private ArrayList<MoreApp> moreApps = new ArrayList<>();

    private volatile boolean shouldRefresh = false;

    /**
     * Holds only one waiting caller: a second call during the same load replaces the first one,
     * which is then never told. The reference is weak, so a closed screen can still be collected.
     */
    private WeakReference<AppSettingsListener> weakListener;

    /**
     * Set before the request is queued and cleared in both delivery callbacks, so calls made
     * between those points are parked instead of sending duplicate requests.
     */
    private boolean hasRequestOnProgress = false;

    private static AppSettingsManager INSTANCE = null;

    private AppSettingsManager() {

    }

    /**
     * Synchronized so that two threads asking for the first time both get the same instance.
     */
    public synchronized static AppSettingsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppSettingsManager();
        }
        return INSTANCE;
    }

    public void getLeftDrawerItems(@NonNull final AppSettingsListener mAppSettingsListener, CountryEnum countryType) {

        // A usable cache answers synchronously, inside this call. After clearManager or
        // setShouldRefresh the field is null, so the call falls through to a load.
        if (leftDrawerItems != null && !leftDrawerItems.isEmpty() && !shouldRefresh) {
            mAppSettingsListener.onAppSettingsLoadFinish(leftDrawerItems, moreApps);
        } else if (hasRequestOnProgress) {
            weakListener = new WeakReference<AppSettingsListener>(mAppSettingsListener);
        } else {
            hasRequestOnProgress = true;
            JsonRequest<ArrayList<ArrayList<LeftDrawerItem>>> request = new JsonRequest<ArrayList<ArrayList<LeftDrawerItem>>>(Request.Method.GET, UrlGenerator.getAppSettings(countryType).toString(), null, new Response.Listener<ArrayList<ArrayList<LeftDrawerItem>>>() {
                @Override
                public void onResponse(ArrayList<ArrayList<LeftDrawerItem>> response) {

                    // Listeners get the list parseData built: the field may have been cleared
                    // (clearManager, setShouldRefresh) between the parse and this delivery.
                    hasRequestOnProgress = false;
                    if (weakListener != null && weakListener.get() != null) {
                        weakListener.get().onAppSettingsLoadFinish(response, moreApps);
                        weakListener = null;
                    }

                    // The parked listener is called first, then the caller that started the
                    // request; both get the same list.
                    mAppSettingsListener.onAppSettingsLoadFinish(response, moreApps);
                    // Lets later calls use the cache again; createFinalArrayList has already
                    // cleared the flag during parsing.
                    shouldRefresh = false;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load lets the next call ask again; no listener is told.
                    hasRequestOnProgress = false;
                }
            }) {
                @Override
                protected Response<ArrayList<ArrayList<LeftDrawerItem>>> parseNetworkResponse(NetworkResponse response) {
                    try {

                        // parseData assigns the fields here, on Volley's worker thread, before
                        // delivery reaches the main thread.
                        parseData(response);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return Response.error(new VolleyError(ERROR_PARSING_LEFT_DRAWER_ITEMS));
                    }
                    // Returns the list that parseData has just published in leftDrawerItems.
                    return Response.success(leftDrawerItems, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request);
        }

    }

    private void parseData(NetworkResponse response) throws JSONException {

        String jsonString = new String(response.data);

        JSONObject jSon = new JSONObject(jsonString);
        JSONObject jObj = jSon.getJSONObject("data");

        JSONArray array = jObj.getJSONArray("items");

        // Only the first entry of items is read; an empty items array throws JSONException and the
        // load fails.
        JSONObject obj = array.getJSONObject(0);

        if (obj.has("isBatchEnabled")) {

            // Only the value 1 enables batch; any other integer disables it. The result goes to
            // both the preferences and the application object.
            boolean batchEnable = JsonHelper.getJSONInt(obj, "isBatchEnabled") == 1;
            SharedPreferences.Editor editor = CalvifenApplication.getInstance().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE).edit();
            editor.putBoolean("btach_enable", batchEnable);
            CalvifenApplication.getInstance().setBatchEnable(batchEnable);
            editor.apply();
        }

        // moreApps is required: getJSONArray throws when the key is absent, which fails the whole
        // parse.
        JSONArray moreAppsArray = obj.getJSONArray("moreApps");

        if (moreAppsArray != null) {
            moreApps = new ArrayList<>();
            int count = moreAppsArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject objMenu = moreAppsArray.getJSONObject(i);
                moreApps.add(new MoreApp(objMenu));
            }
        }

        JSONArray arrayMenuItems = obj.getJSONArray("menuItems");

        ArrayList<LeftDrawerItem> webItems = new ArrayList<>();
        ArrayList<LeftDrawerItem> webSectionItems = new ArrayList<>();


        LeftDrawerItem leftDrawerItem;
        int count = arrayMenuItems.length();
        for (int i = 0; i < count; i++) {
            JSONObject objMenu = arrayMenuItems.getJSONObject(i);
            // Entries with an empty title are skipped; a missing title key throws JSONException
            // instead.
            if (!TextUtils.isEmpty(objMenu.getString("title"))) {

                leftDrawerItem = new LeftDrawerItem(objMenu);
                // Entries of kind "section" are set aside for reordering; all other entries keep
                // the order the service sent.
                if (leftDrawerItem.getKind().equals("section")) {
                    webSectionItems.add(leftDrawerItem);
                } else {
                    webItems.add(leftDrawerItem);
                }

            }
        }

        // When a saved order exists, web sections follow it, and new ones go at the end. Example:
        // saved [B, A], web [A, B, C] gives [B, A, C]. A saved entry that the web no longer sends
        // is dropped. Matching uses LeftDrawerItem.equals.
        ArrayList<LeftDrawerItem> cacheSectionItems = CacheUtil.readHomeSections(CalvifenApplication.getInstance());
        ArrayList<LeftDrawerItem> finalSectionItems = new ArrayList<>();

        boolean cacheEmpty = cacheSectionItems == null || cacheSectionItems.isEmpty();

        if (!cacheEmpty) {
            for (LeftDrawerItem cacheItem : cacheSectionItems) {

                if (webSectionItems.contains(cacheItem)) {
                    int indexItem = webSectionItems.indexOf(cacheItem);
                    finalSectionItems.add(webSectionItems.get(indexItem));
                }

            }

            for (LeftDrawerItem webSectionItem : webSectionItems) {
                if (!finalSectionItems.contains(webSectionItem)) {
                    finalSectionItems.add(webSectionItem);
                }
            }
        }

        // With no saved order, the sections keep the service's order.
        if (cacheEmpty) {
            finalSectionItems = webSectionItems;
        }

        // Non-section entries come before sections; createFinalArrayList then groups all of them
        // by their section index.
        webItems.addAll(finalSectionItems);
        createFinalArrayList(webItems);
    }

    private void createFinalArrayList(ArrayList<LeftDrawerItem> webItems) {

        // Groups 0 to 4 always exist, even if empty, so the drawer can index them without checking
        // the size.
        ArrayList<ArrayList<LeftDrawerItem>> items = new ArrayList<>();
        items.add(new ArrayList<LeftDrawerItem>());
        items.add(new ArrayList<LeftDrawerItem>());
        items.add(new ArrayList<LeftDrawerItem>());
        items.add(new ArrayList<LeftDrawerItem>());
        items.add(new ArrayList<LeftDrawerItem>());


        int section;
        for (LeftDrawerItem leftDrawerItem : webItems) {

            section = leftDrawerItem.getIndexSection();

            // Grows by at most one group per item, so an item's index may exceed the current last
            // index by at most one. Example: with five groups, index 5 adds a sixth group, but
            // index 6 would fail.
            if (items.size() <= section) {
                items.add(new ArrayList<LeftDrawerItem>());
            }

            items.get(section).add(leftDrawerItem);
        }
        // The list is assigned only once it is complete, so a reader of the volatile field never
        // sees a half-filled list.
        leftDrawerItems = items;
        shouldRefresh = false;
    }

    /**
     * Saves the user's section order, which parseData applies on the next load; null is ignored.
     */
    public void saveSectionItems(ArrayList<LeftDrawerItem> sectionItems) {
        if (sectionItems != null) {
            CacheUtil.writeHomeSections(sectionItems);
        }
    }

    /**
     * Drops the cached menu whatever value is passed, so even setShouldRefresh(false) forces the
     * next call to reload.
     */
    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
        if (leftDrawerItems != null) {
            leftDrawerItems = null;
        }
    }

    /**
     * Unlike setShouldRefresh, this leaves the flag alone; the null field alone is enough to force
     * a reload.
     */
    public void clearManager() {
        leftDrawerItems = null;
    }

    public boolean shouldRefresh() {
        return shouldRefresh;
    }
}
