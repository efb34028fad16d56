/*
 * Turns a content listing response into typed Content objects. Each item becomes an Album, Story
 * or Folder, chosen by its fields, and each carries the ad-server info read from the same
 * response. The total item count and the ad info stay on the request, and the getters expose them
 * once the response has been parsed.
 */
package com.calvifen.aufemininnews.model.task;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Folder;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.util.SmartAdServerUtil;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsJsonRequest extends JsonRequest<ArrayList<Content>> {

    private static final String ERROR_PARSING = "Error parsing contents";
    private SmartInfo smartInfo;
    /**
     * Stays 0 until a parse succeeds; totalItems is required, and if it is missing the whole
     * response fails.
     */
    private int maxContentsSize = 0;
    private CountryEnum countryType;

    public ContentsJsonRequest(int method, String url, String requestBody,
                               Response.Listener<ArrayList<Content>> listener,
                               Response.ErrorListener errorListener, CountryEnum countryType) {
        super(method, url, requestBody, listener, errorListener);
        this.countryType = countryType;
    }

    @Override
    protected Response<ArrayList<Content>> parseNetworkResponse(NetworkResponse networkResponse) {

        String jsonString = new String(networkResponse.data);

        ArrayList<Content> contents = new ArrayList<>();
        try {

            JSONObject jObj = new JSONObject(jsonString);

            jObj = jObj.getJSONObject("data");

            maxContentsSize = jObj.getInt("totalItems");


            // Read before the items loop so that every item built below gets the same ad info;
            // without an adserver block they get null.
            if (jObj.has("extra") && jObj.getJSONObject("extra").has("adserver")) {
                smartInfo = SmartAdServerUtil.createSmart(jObj.getJSONObject("extra").getJSONObject("adserver"));
            }

            JSONArray array = jObj.getJSONArray("items");
            int count = array.length();
            for (int i = 0; i < count; i++) {
                JSONObject obj = array.getJSONObject(i);

                // An item with both thumbnailURL and title takes the album listing format,
                // whatever its indexoutilid says, because this check runs first.
                if (obj.has("thumbnailURL") && obj.has("title")) {
                    // new albums
                    Album album = Album.newInstanceFromAlbumsRedac(obj, countryType.ordinal());
                    album.setSmart(smartInfo);
                    contents.add(album);

                } else if (obj.has("indexoutilid") && !obj.isNull("indexoutilid")) {
                    ContentEnum contentType = ContentEnum.fromString(obj.getString("indexoutilid"));
                    if (contentType != null) {
                        switch (contentType) {
                            // Both album kinds go through the same constructor.
                            case ALBUM_V2:
                            case ALBUM:
                                Album album = new Album(obj, countryType.ordinal());
                                album.setSmart(smartInfo);
                                contents.add(album);
                                break;
                            // BREVE items are built as Story objects.
                            case BREVE:
                            case STORY:
                                Story story = new Story(obj, countryType.ordinal());
                                story.setSmart(smartInfo);
                                contents.add(story);
                                break;
                            case DOSSIER:
                                Folder folder = new Folder(obj, countryType.ordinal());
                                folder.setSmart(smartInfo);
                                contents.add(folder);
                                break;
                        }
                    }

                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // One bad item discards the whole page, so the listener gets a single VolleyError
            // instead of a partial list.
            return Response.error(new VolleyError(ERROR_PARSING));
        }

        return Response.success(contents, HttpHeaderParser.parseCacheHeaders(networkResponse));
    }

    public SmartInfo getSmartInfo() {
        return smartInfo;
    }

    /**
     * The total from totalItems can exceed the size of the returned list, because one response
     * holds only one page.
     */
    public int getMaxContentsSize() {
        return maxContentsSize;
    }
}
