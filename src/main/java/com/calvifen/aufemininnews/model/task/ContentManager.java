/*
 * Fetches one content item, either by content id or by origin id plus type. It serves the item
 * from the local database while its last update is under fifteen minutes old, and otherwise from
 * the web service. getContents makes that choice. retrieveContentFromWebService stores and
 * delivers non-album content and hands albums to retrieveAlbumContentFromWebService. That method
 * pages pictures into the album object and into the picture content provider, and fills album
 * details and ad info on the first page. Update times are kept in shared preferences, one key per
 * id. getHistoricContent is a separate static read of viewed items.
 */
package com.calvifen.aufemininnews.model.task;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.R;
import com.calvifen.aufemininnews.database.CalvifenContentProvider;
import com.calvifen.aufemininnews.model.ContentDB;
import com.calvifen.aufemininnews.model.UrlGenerator;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.enums.CountryEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.common.aufcommon.CommonActivity;
import com.calvifen.common.request.VolleyManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class ContentManager {

    /**
     * Called only on success; a failed fetch of non-album content never reaches the listener.
     */
    public interface ContentManagerListener {
        void onContentManagerFinish(Content content);
    }

    /**
     * 15 × 60 × 1000 = 900,000 ms, the age after which stored content is fetched again.
     */
    private static final long TIME_INTERVALLE_BETWEEN_UPDATE = 15 * 60 * 1000;

    /**
     * Requests sent through the short album overload use this tag, so they can be cancelled with
     * cancelRequest(DEFAULT_TAG).
     */
    private static final String DEFAULT_TAG = ContentManager.class.getName();

    private final int contentId;
    private final int origineId;
    private final ContentEnum contentType;
    private final CountryEnum countryType;

    /**
     * Holds the most recently started picture request; earlier ones may still be in flight.
     */
    private PicturesJsonRequest request;

    public ContentManager(int contentId, int origineId, ContentEnum contentType, CountryEnum countryType) {
        this.contentId = contentId;
        this.origineId = origineId;
        this.contentType = contentType;
        this.countryType = countryType;
    }


    public void getContents(final ContentManagerListener mContentManagerListener, String tagRequest) {

        long timeNowInMillis = Calendar.getInstance().getTimeInMillis();
        SharedPreferences prefs = CalvifenApplication.getInstance().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        long timeLastUpdate = prefs.getLong(getContentPreferenceKey(contentId), 0);

        // Example: updated 10 minutes ago gives 600,000 ≤ 900,000, so the database is read. An id
        // never saved reads 0, the difference is huge, and the network is used.
        boolean forceRequest = (timeNowInMillis - timeLastUpdate) > TIME_INTERVALLE_BETWEEN_UPDATE;

        if (forceRequest) {
            // Only content fetched by its own id has its stored row removed before refetching;
            // lookups by origin id keep the old row.
            if (contentId != 0) {
                ContentDB.deleteContent(contentType, origineId);
            }
            retrieveContentFromWebService(mContentManagerListener, tagRequest);
        } else {
            Content content = ContentDB.readContent(contentType, origineId);
            // Even within the fifteen minutes, a missing row falls back to the network.
            if (content == null) {
                retrieveContentFromWebService(mContentManagerListener, tagRequest);
            } else {
                mContentManagerListener.onContentManagerFinish(content);
            }
        }

    }

    private void retrieveContentFromWebService(final ContentManagerListener mContentManagerListener, final String tagRequest) {

        String url = contentId != 0 ? UrlGenerator.getContent(contentId, countryType) : UrlGenerator.getContentFromOrigineId(origineId, contentType, countryType);
        ContentsJsonRequest request = new ContentsJsonRequest(Request.Method.GET, url, null, new Response.Listener<ArrayList<Content>>() {
            @Override
            public void onResponse(ArrayList<Content> response) {

                // Only the first item is used. An empty response delivers nothing, and the
                // listener is never called.
                Content content = response.isEmpty() ? null : response.get(0);
                if (content != null) {
                    // Albums are not stored here; the picture callback stores them, together with
                    // their update time, on the first page.
                    if (content.getContentType() == ContentEnum.ALBUM) {
                        retrieveAlbumContentFromWebService(mContentManagerListener, tagRequest, (Album) content);
                    } else {
                        ContentDB.insertContent(content);
                        saveTimeUpdate(content);
                        mContentManagerListener.onContentManagerFinish(content);

                    }

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // If an album's details fail to load, a bare album with no pictures is built from
                // the origin id, and its pictures are still requested. Other content types stop
                // silently.
                if (contentType == ContentEnum.ALBUM) {
                    Album content = new Album();
                    content.setOrigineid(origineId);
                    content.setCountry(countryType);
                    content.setIndexoutilid(ContentEnum.ALBUM.toString());
                    content.setPictures(new ArrayList<Picture>());
                    retrieveAlbumContentFromWebService(mContentManagerListener, tagRequest, content);
                }

            }
        }, countryType);
        VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request, tagRequest);
    }

    public void saveTimeUpdate(Content content) {
        SharedPreferences prefs = CalvifenApplication.getInstance().getSharedPreferences("com.calvifen.aufemininews", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(getContentPreferenceKey(content.getId()), Calendar.getInstance().getTimeInMillis());
        editor.apply();
    }

    /**
     * Uses DEFAULT_TAG so the request can still be cancelled by tag.
     */
    public void retrieveAlbumContentFromWebService(final ContentManagerListener mContentManagerListener, @NonNull final Album album) {
        retrieveAlbumContentFromWebService(mContentManagerListener, DEFAULT_TAG, album);
    }

    public void retrieveAlbumContentFromWebService(final ContentManagerListener mContentManagerListener, String tagRequest, @NonNull final Album album) {

        // Start index is 1-based, one past the pictures already held, with a page size of 20. With
        // 40 pictures loaded, the next page starts at 41. The callbacks read their own request,
        // not the field, which holds the most recently started one.
        final PicturesJsonRequest[] sent = new PicturesJsonRequest[1];
        request = sent[0] = new PicturesJsonRequest(Request.Method.GET,
                UrlGenerator.getAlbumPhotos(album.getOrigineid(), album.getPictures().size() + 1, 20, album.getCountry()),
                null, new Response.Listener<ArrayList<Picture>>() {
            @Override
            public void onResponse(ArrayList<Picture> response) {

                // A null smart marks an album not yet filled from the service. Title, thumbnail,
                // section, topics, date and ad info are then copied from the album that this
                // picture request parsed.
                if (album.getSmart() == null) {
                    Album albumWS = sent[0].getAlbum();
                    album.setTitle(albumWS.getTitle());
                    album.setThumbnailUrl(albumWS.getThumbnailUrl());
                    album.setSection(albumWS.getSection());
                    album.setTopics(albumWS.getTopics());
                    album.setPublished(albumWS.getPublished());
                    album.setSmart(sent[0].getSmart());
                }

                // An empty picture list means this is the first page, so the album row and its
                // update time are written only once. When the album size is unknown, the service's
                // total is used.
                if (album.getPictures() == null || album.getPictures().isEmpty()) {

                    if (album.getAlbumSize() == 0) {
                        album.setPhotoAlbumSize(sent[0].getMaxContentsSize());
                    }

                    ContentDB.insertContent(album);
                    saveTimeUpdate(album);
                }

                Uri uriPicture = Uri.parse(CalvifenContentProvider.CONTENT_URI_PICTURE + "/" + album.getOrigineid() + "/");

                for (Picture picture : response) {
                    // Pictures already held, by Picture.equals, are skipped, so overlapping pages
                    // do not add duplicates to the album or the provider.
                    if (!album.getPictures().contains(picture)) {
                        album.getPictures().add(picture);

                        ContentValues pictureContentValues = new ContentValues();
                        pictureContentValues.put("origineid", album.getOrigineid());
                        pictureContentValues.put("indexoutilid", album.getIndexoutilid());
                        pictureContentValues.put("picture_id", picture.getId());
                        pictureContentValues.put("title", picture.getTitle());
                        pictureContentValues.put("image_url", picture.getImageUrl());
                        pictureContentValues.put("thumbnail_url", picture.getThumbnailUrl());
                        pictureContentValues.put("credit", picture.getCredit());
                        pictureContentValues.put("legend", picture.getLegend());
                        pictureContentValues.put("picture_order", picture.getOrder());
                        pictureContentValues.put("width", picture.getWidth());
                        pictureContentValues.put("height", picture.getHeight());

                        // Tries an update keyed by the picture id first and inserts only when no
                        // row changed, so reloading a page overwrites the stored rows instead of
                        // adding new ones.
                        if (CalvifenApplication.getInstance().getContentResolver().update(uriPicture, pictureContentValues, String.valueOf(picture.getId()), null) == 0) {
                            CalvifenApplication.getInstance().getContentResolver().insert(CalvifenContentProvider.CONTENT_URI_PICTURE, pictureContentValues);
                        }
                    }
                }

                // The listener gets the same album object that was passed in, now with the new
                // pictures appended.
                mContentManagerListener.onContentManagerFinish(album);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is shown only when the listener is a Fragment attached to an activity
                // or a CommonActivity; in every other case it is ignored.
                Activity activity = null;
                if (mContentManagerListener instanceof Fragment) {
                    activity = ((Fragment) mContentManagerListener).getActivity();
                } else if (mContentManagerListener instanceof CommonActivity) {
                    activity = (CommonActivity) mContentManagerListener;
                }

                if (activity != null) {
                    Toast.makeText(activity, activity.getString(R.string.error_loading_contents_next), Toast.LENGTH_SHORT).show();
                }
            }
        }, album.getCountry());
        // Queued under the caller's tag, so cancelRequest with that tag drops it.
        VolleyManager.getInstance(CalvifenApplication.getInstance()).addToRequestQueue(request, tagRequest);
    }

    public void cancelRequest(String tagRequest) {
        VolleyManager.getInstance(CalvifenApplication.getInstance()).cancelPendingRequests(tagRequest);
    }

    private String getContentPreferenceKey(int id) {
        // The key is built from the given id: getContents reads it by contentId, and
        // saveTimeUpdate writes it by the content's own id.
        return "last_content_update_time_" + id;
    }

    public static ArrayList<Content> getHistoricContent() {

        // A nonzero historic_time marks content that has been viewed; albums, stories and folders
        // are gathered in turn, then sorted together.
        String selection = "historic_time != 0";
        ArrayList<Content> contents = new ArrayList<>();

        contents.addAll(ContentDB.readContent(ContentEnum.ALBUM, selection));
        contents.addAll(ContentDB.readContent(ContentEnum.STORY, selection));
        contents.addAll(ContentDB.readContent(ContentEnum.DOSSIER, selection));

        Collections.sort(contents, new Comparator<Content>() {
            @Override
            public int compare(Content lhs, Content rhs) {
                // Ascending, so the oldest viewed item comes first. The comparator compares
                // instead of subtracting, because a long difference cast to int could flip its
                // sign.
                return lhs.getHistoricTime() > rhs.getHistoricTime() ?
                        1 : (lhs.getHistoricTime() == rhs.getHistoricTime() ? 0 : -1);
            }
        });

        return contents;
    }
}
