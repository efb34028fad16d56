/*
 * Turns an album listing response into a list of Album objects for Volley. parseNetworkResponse
 * runs in Volley's parse step: it reads data.items, builds each album with the country's ordinal,
 * and keeps any ad-server block from data.extra. Callers can read that block through getSmartInfo
 * once the response is delivered.
 */
package com.calvifen.aufemininnews.model.task;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsRedacJsonRequest extends JsonRequest<ArrayList<Album>> {

    private static final String ERROR_PARSING = "Error parsing redac albums";

    private SmartInfo smartInfo;
    private CountryEnum countryType;

    public AlbumsRedacJsonRequest(int method, String url, String requestBody,
                                  Response.Listener<ArrayList<Album>> listener,
                                  Response.ErrorListener errorListener, CountryEnum countryType) {
        super(method, url, requestBody, listener, errorListener);
        this.countryType = countryType;
    }

    @Override
    protected Response<ArrayList<Album>> parseNetworkResponse(NetworkResponse networkResponse) {

        // The bytes are decoded with the platform default charset; the response headers are not
        // consulted for the encoding.
        String jsonString = new String(networkResponse.data);
        ArrayList<Album> albums = new ArrayList<>();
        try {

            JSONObject jObj = new JSONObject(jsonString);
            jObj = jObj.getJSONObject("data");

            // The ad block is optional: if data.extra or its adserver entry is absent, smartInfo
            // is left as it was, which is null on a fresh request.
            if (jObj.has("extra") && jObj.getJSONObject("extra").has("adserver")) {
                smartInfo = SmartAdServerUtil.createSmart(jObj.getJSONObject("extra").getJSONObject("adserver"));
            }

            // Unlike extra, items is required: a missing array throws JSONException and the whole
            // response becomes an error.
            JSONArray array = jObj.getJSONArray("items");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                // A null countryType throws NullPointerException here, which the catch below turns
                // into the same parse error.
                Album album = Album.newInstanceFromAlbumsRedac(obj, countryType.ordinal());
                albums.add(album);
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // Albums built before the failure are dropped, so the listener sees either the full
            // list or one VolleyError with a fixed message.
            return Response.error(new VolleyError(ERROR_PARSING));
        }

        // Cache entries come from the server's headers, so Volley's cache follows the service's
        // own expiry.
        return Response.success(albums, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    /**
     * Returns null until a response containing data.extra.adserver has been parsed.
     */
    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

}
