/*
 * A Volley request that parses one page of album pictures. As side results it keeps the album, its
 * section, the ad-server info and the total item count in fields, read through the getters once
 * parsing has run.
 */
package com.calvifen.aufemininnews.model.task;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.smart.object.SmartInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesJsonRequest extends JsonRequest<ArrayList<Picture>> {

    private static final String ERROR_PARSING = "Error parsing pictures";
    private int maxContentsSize = 0;
    private CountryEnum countryType;
    private SmartInfo smart;
    private Album album;

    /**
     * countryType must be non-null, because parsing passes its ordinal to the Album it builds.
     */
    public PicturesJsonRequest(int method, String url, String requestBody, Response.Listener<ArrayList<Picture>> listener, Response.ErrorListener errorListener, CountryEnum countryType) {
        super(method, url, requestBody, listener, errorListener);
        this.countryType = countryType;
    }

    @Override
    protected Response<ArrayList<Picture>> parseNetworkResponse(NetworkResponse networkResponse) {
        String jsonString = null;
        try {
            jsonString = new String(networkResponse.data);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ImageLoader.getInstance().clearMemoryCache();
            return Response.error(new VolleyError(ERROR_PARSING));
        }
        ArrayList<Picture> pictures = new ArrayList<>();
        try {
            JSONObject jObj = new JSONObject(jsonString).getJSONObject("data");
            smart = SmartAdServerUtil.createSmart(jObj.getJSONObject("extra").getJSONObject("adserver"));
            album = new Album(jObj.getJSONObject("extra").getJSONObject("album"), countryType.ordinal());
            album.setSection(new Section(jObj.getJSONObject("extra").getJSONObject("album").getJSONObject("category")));
            maxContentsSize = jObj.getInt("totalItems");
            JSONArray array = jObj.getJSONArray("items");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);
                pictures.add(Picture.newInstanceFromAlbum(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return Response.error(new VolleyError(ERROR_PARSING));
        }
        return Response.success(pictures, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    /**
     * Stays 0 until a response's totalItems has been parsed.
     */
    public int getMaxContentsSize() {
        return maxContentsSize;
    }

    public SmartInfo getSmart() {
        return smart;
    }

    public Album getAlbum() {
        return album;
    }
}
