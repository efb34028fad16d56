/*
 * Loads the list of people for a country and keeps it in one shared instance, choosing between
 * three sources: the in-memory list, rows stored through the app's content provider, and a Volley
 * request. getPeoples picks the source from the list, the ad-server info and a per-country
 * last-update time in shared preferences. The request parses the web items and merges them into
 * stored rows with mergeAndSavePeoples. It then answers with the stored rows as re-read by
 * getPeopleContentProvider. Favorites and single rows are written through updateOrInsertPeople,
 * and resetPeoples empties the memory state so the next load skips the memory source.
 */
package com.calvifen.aufemininnews.model.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.database.CalvifenContentProvider;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Media;
import com.calvifen.aufemininnews.model.object.People;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.aufemininnews.util.CacheUtil;
import com.calvifen.aufemininnews.util.CountryHelper;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.request.VolleyManager;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeopleManager{

    private static final String ERROR_PARSING = "Error parsing peoples";
    /**
     * Seven days in milliseconds (7 × 24 × 3600 × 1000); stored rows older than this force a web
     * request.
     */
    private static final long TIME_INTERVALLE_BETWEEN_UPDATE = 604800000;

    /**
     * Ad-server info from the last response or from the cache; getPeoples uses the memory source
     * only while this is non-null, and resetPeoples sets it back to null.
     */
    private SmartInfo smartInfo;
    private static PeopleManager INSTANCE = null;
    /**
     * Shared in-memory list handed to listeners; the request callbacks clear and refill this same
     * instance rather than replacing it, so holders of the reference see the new content.
     */
    private ArrayList<People> peoples = new ArrayList<>();

    /**
     * Lazily created single instance; synchronized so two threads cannot each create one.
     */
    public static synchronized PeopleManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PeopleManager();
        }
        return INSTANCE;
    }

    /**
     * Answers from memory when the list is non-empty and ad info is loaded. Otherwise it answers
     * from stored rows when they are non-empty, the cached ad info exists and the last update for
     * the current country is at most seven days old. Failing both, a request for countryType is
     * queued and the listener is called from its callbacks.
     */
    public void getPeoples(@NonNull final PeopleLoadTaskListener mPeopleLoadTaskListener,final CountryEnum countryType) {
        if (peoples != null && !peoples.isEmpty() && smartInfo!=null) {
            CalvifenApplication.getInstance().setPeoples(peoples);
            mPeopleLoadTaskListener.onPeopleLoadFinish(peoples);
        } else {
            boolean forceRequest = false;
            // Stored rows and the update time are keyed by the current country from CountryHelper,
            // while the request URL is built from countryType.
            final CountryEnum country = CountryHelper.getCurrentCountry();
            SharedPreferences prefs = CalvifenApplication.getInstance().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
            // A missing key reads as 0, so on a first run the difference exceeds the interval and
            // the request is forced.
            long timeLastUpdate = prefs.getLong("last_people_update_time" + country.getCompleteCode(), 0);
            Calendar calendar = Calendar.getInstance();
            long timeNowInMillis = calendar.getTimeInMillis();
            if (timeNowInMillis - timeLastUpdate > TIME_INTERVALLE_BETWEEN_UPDATE) {
                forceRequest = true;
            }
            // Read before the request so the error callback can fall back to it; it is final so
            // the anonymous classes can capture it.
            final ArrayList<People> peoplesFromProvider = getPeopleContentProvider(country);

            // Reloaded from the cache here, replacing any earlier value; a null cache forces the
            // request even when the stored rows are fresh.
            smartInfo = CacheUtil.readSmartAlertActivity(CalvifenApplication.getInstance());
            if (peoplesFromProvider != null && !peoplesFromProvider.isEmpty() && !forceRequest && smartInfo != null) {
                peoples = peoplesFromProvider;
                CalvifenApplication.getInstance().setPeoples(peoples);
                mPeopleLoadTaskListener.onPeopleLoadFinish(peoples);
            } else {
                JsonRequest<ArrayList<People>> request = new JsonRequest<ArrayList<People>>(Request.Method.GET, UrlGenerator.getAllPeoples(countryType), null, new Response.Listener<ArrayList<People>>() {
                    @Override
                    public void onResponse(ArrayList<People> response) {
                        // response is the stored rows re-read after the merge rather than the raw
                        // web items, so people already stored keep their stored row values.
                        peoples.clear();
                        peoples.addAll(response);
                        CalvifenApplication.getInstance().setPeoples(peoples);
                        mPeopleLoadTaskListener.onPeopleLoadFinish(peoples);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request hands over the stored rows, which may be empty or old.
                        peoples.clear();
                        peoples.addAll(peoplesFromProvider);
                        CalvifenApplication.getInstance().setPeoples(peoples);
                        mPeopleLoadTaskListener.onPeopleLoadFinish(peoples);
                    }
                }) {
                    @Override
                    protected Response<ArrayList<People>> parseNetworkResponse(NetworkResponse response) {
                        String jsonString = new String(response.data);
                        ArrayList<People> peoplesFromWeb = new ArrayList<>();
                        try {
                            JSONObject jObj = new JSONObject(jsonString).getJSONObject("data");
                            JSONArray array = jObj.getJSONArray("items");
                            // Ad info is optional in this response; when it is absent, smartInfo
                            // keeps the value read from the cache.
                            if (  jObj.has("extra") && jObj.getJSONObject("extra").has("adserver")) {
                                smartInfo = SmartAdServerUtil.createSmart(jObj.getJSONObject("extra").getJSONObject("adserver"));
                                CacheUtil.writeSmartAlertActivity(smartInfo);
                            }
                            int count = array.length();
                            for (int i = 0; i < count; i++) {
                                JSONObject obj = array.getJSONObject(i);
                                People newPeople = new People(obj);
                                peoplesFromWeb.add(newPeople);
                            }
                            // save last update time in shared preferences
                            SharedPreferences.Editor editor = prefs.edit();
                            // Reached only after every item parsed, so a failed parse leaves the
                            // previous time in place.
                            editor.putLong("last_people_update_time"+country.getCompleteCode(), Calendar.getInstance().getTimeInMillis());
                            editor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Response.error(new VolleyError(ERROR_PARSING));
                        }
                        // An empty items array skips the merge, and the stored rows are returned
                        // unchanged.
                        if (!peoplesFromWeb.isEmpty()) {
                            ArrayList<People> peoplesFromProvider = getPeopleContentProvider(country);
                            mergeAndSavePeoples(peoplesFromProvider, peoplesFromWeb);
                        }

                        return Response.success(getPeopleContentProvider(country), HttpHeaderParser.parseCacheHeaders(response));
                    }

                };
                VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request);
            }
        }
    }




    /**
     * Reads every stored person whose country column equals the enum ordinal and runs one media
     * query per person, keyed by its id. The result is sorted by title, ignoring case. With no
     * rows or a null cursor it returns an empty list, never null.
     */
    private ArrayList<People> getPeopleContentProvider(final CountryEnum country) {
        Context context = CalvifenApplication.getInstance();
        String[] columnsPeople = new String[]{
                "_id",
                "id",
                "old_id",
                "title",
                "title_normalized",
                "url",
                "mediaid",
                "country",
                "favorite"
        };
        String[] columnsMedia = new String[]{
                "_id",
                "id",
                "type",
                "url",
                "width",
                "height"
        };
        Uri mPeople = CalvifenContentProvider.CONTENT_URI_PEOPLE;
        ArrayList<People> peoplesAll = new ArrayList<>();
        Cursor cursorPeople = context.getContentResolver().query(mPeople, columnsPeople, "country = " + country.ordinal(), null, null);
        if (cursorPeople != null && cursorPeople.moveToFirst()) {
            do {
                ArrayList<Media> listMedia = new ArrayList<>();
                Uri mMedia = Uri.parse(CalvifenContentProvider.CONTENT_URI_PEOPLE_MEDIA + "/" + cursorPeople.getString(cursorPeople.getColumnIndex("id")));
                Cursor cursorMedia = context.getContentResolver().query(mMedia, columnsMedia, null, null, null);
                People people = new People(cursorPeople);
                if (cursorMedia != null && cursorMedia.moveToFirst()) {
                    do {
                        Media media = new Media(cursorMedia);
                        listMedia.add(media);
                    } while (cursorMedia.moveToNext());
                }
                people.setListMedia(listMedia);
                peoplesAll.add(people);
                // Each media cursor is closed inside the loop, so at most one is open beside the
                // people cursor.
                if (cursorMedia != null && !cursorMedia.isClosed()) {
                    cursorMedia.close();
                }
            } while (cursorPeople.moveToNext());
        }
        if (cursorPeople != null && !cursorPeople.isClosed()) {
            cursorPeople.close();
        }
        // Every stored title must be non-null, or this comparator throws a NullPointerException.
        Collections.sort(peoplesAll, new Comparator<People>() {
            @Override
            public int compare(People lhs, People rhs) {
                return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
            }
        });
        return peoplesAll;
    }

    /**
     * Matches web people to stored ones with contains and indexOf, so a match depends on
     * People.equals. A new person gets its row upserted and all its media queued. For a known
     * person whose stored media lack any web media, the stored media are deleted and replaced by
     * the web list, and the person's own row is left as stored. All queued media go in one
     * bulkInsert, which runs even when the queue is empty.
     */
    private void mergeAndSavePeoples(ArrayList<People> peoplesProvider, ArrayList<People> peoplesWeb) {
        Context context = CalvifenApplication.getInstance();
        if (peoplesProvider == null) {
            peoplesProvider = new ArrayList<>();
        }
        ArrayList<People> peoplesToInsert = new ArrayList<>();
        ArrayList<ContentValues> mediasToInsert = new ArrayList<>();

        for (People peopleWeb : peoplesWeb) {
            if (!peoplesProvider.contains(peopleWeb)) {
                for (int j = 0; j < peopleWeb.getListMedia().size(); j++) {
                    ContentValues media = new ContentValues();
                    Media mediaNextAdd = peopleWeb.getListMedia().get(j);
                    media.put("id", peopleWeb.getId());
                    media.put("type", mediaNextAdd.getType());
                    media.put("url", mediaNextAdd.getUrl());
                    media.put("width", mediaNextAdd.getWidth());
                    media.put("height", mediaNextAdd.getHeight());
                    mediasToInsert.add(media);
                }
                peoplesToInsert.add(peopleWeb);
            } else {
                People peopleInProvider = peoplesProvider.get(peoplesProvider.indexOf(peopleWeb));
                // Example: stored media {A, B} against web media {A} pass containsAll, so nothing
                // changes; web media {A, C} fail it, so A and B are deleted and A and C are
                // queued.
                if (!peopleInProvider.getListMedia().containsAll(peopleWeb.getListMedia())) {
                    Uri uri = Uri.parse(CalvifenContentProvider.CONTENT_URI_PEOPLE_MEDIA + "/" + peopleInProvider.getId() + "/");
                    CalvifenApplication.getInstance().getContentResolver().delete(uri, null, null);
                    for (int j = 0; j < peopleWeb.getListMedia().size(); j++) {
                        ContentValues media = new ContentValues();
                        Media mediaNextAdd = peopleWeb.getListMedia().get(j);
                        media.put("id", peopleWeb.getId());
                        media.put("type", mediaNextAdd.getType());
                        media.put("url", mediaNextAdd.getUrl());
                        media.put("width", mediaNextAdd.getWidth());
                        media.put("height", mediaNextAdd.getHeight());
                        mediasToInsert.add(media);
                    }
                }
            }
        }
        // People rows are written before the media rows that carry their id.
        for (People peopleToInsert : peoplesToInsert) {
            updateOrInsertPeople(peopleToInsert);
        }
        ContentValues[] mediaValues = new ContentValues[mediasToInsert.size()];
        ContentValues[]mediaValuesToInsert = mediasToInsert.toArray(mediaValues);
        context.getContentResolver().bulkInsert(CalvifenContentProvider.CONTENT_URI_PEOPLE_MEDIA, mediaValuesToInsert);
    }

    /**
     * Compares the topic's id, converted to a string, with each person's id. The first match is
     * updated in memory and in storage. If nothing matches, a person built from the topic is
     * added, stored, and the list is re-sorted by title to keep the same order as
     * getPeopleContentProvider.
     */
    public void setPeopleFavorite(Topic topic, boolean favorite) {
        boolean peopleFound = false;
        for(People people : peoples) {
            if(people.getId().equals(String.valueOf(topic.getId()))) {
                peopleFound = true;
                people.setFavorite(favorite);
                updateOrInsertPeople(people);
                break;
            }
        }
        if(!peopleFound) {
            People people = new People(topic);
            people.setFavorite(favorite);
            peoples.add(people);
            updateOrInsertPeople(people);
            Collections.sort(peoples, new Comparator<People>() {
                @Override
                public int compare(People lhs, People rhs) {
                    return lhs.getTitle().compareToIgnoreCase(rhs.getTitle());
                }
            });
        }
    }

    /**
     * Upsert keyed by the id in the URI: it updates first and inserts only when no row changed.
     * country is stored as the enum ordinal, so reordering the CountryEnum constants would change
     * which rows getPeopleContentProvider selects.
     */
    public void updateOrInsertPeople(People people) {
        Uri uriPeople = Uri.parse(CalvifenContentProvider.CONTENT_URI_PEOPLE + "/"+people.getId()+"/");
        ContentValues peopleContentValues = new ContentValues();

        peopleContentValues.put("id", people.getId());
        peopleContentValues.put("old_id", people.getOld_id());
        peopleContentValues.put("title", people.getTitle());
        peopleContentValues.put("title_normalized", people.getTitleNormalized());
        peopleContentValues.put("url", people.getUrl());
        peopleContentValues.put("mediaid", people.getMediaid());
        peopleContentValues.put("country", people.getCountry().ordinal());
        peopleContentValues.put("favorite", people.isFavorite());

        if(CalvifenApplication.getInstance().getContentResolver().update(uriPeople, peopleContentValues, null, null) == 0) {
            CalvifenApplication.getInstance().getContentResolver().insert(uriPeople, peopleContentValues);
        }
    }

    /**
     * Clearing the list and smartInfo makes getPeoples skip the memory source, though fresh stored
     * rows with cached ad info can still answer; once loading finishes, the listener sends the
     * app's notification information.
     */
    public void resetPeoples(CountryEnum countryType) {
        peoples.clear();
        smartInfo=null;
        getPeoples(new PeopleLoadTaskListener() {
            @Override
            public void onPeopleLoadFinish(ArrayList<People> peoplesAll) {
                CalvifenApplication.getInstance().sendNotificationInformation();
            }
        },countryType);
    }

    /**
     * Null until a load sets it, and again after resetPeoples.
     */
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    public interface PeopleLoadTaskListener {
        void onPeopleLoadFinish(ArrayList<People> peoples);
    }
}
