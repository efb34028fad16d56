/*
 * Stores news content (stories and briefs, folders, albums) through the app's content provider and
 * rebuilds it from there. Writes go through insertContent. It first tries updateContent, and only
 * when no row is updated does it write the child rows (pictures or pages), then the main row, then
 * the section, smart, media and topic rows, all tied to the parent by origineid. Reads pick the
 * table and projection from the ContentEnum and build each object from its cursor row. They then
 * attach pictures or pages and the related rows, using one extra query for each. Every method gets
 * the resolver from CalvifenApplication.getInstance().
 */
package com.calvifen.aufemininnews.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.calvifen.aufemininnews.CalvifenApplication;
import com.calvifen.aufemininnews.database.CalvifenContentProvider;
import com.calvifen.aufemininnews.database.PageTable;
import com.calvifen.aufemininnews.database.PictureTable;
import com.calvifen.aufemininnews.database.SectionTable;
import com.calvifen.aufemininnews.database.SmartDatabaseHelper;
import com.calvifen.aufemininnews.database.SmartTable;
import com.calvifen.aufemininnews.database.TopicTable;
import com.calvifen.aufemininnews.database.content.AlbumTable;
import com.calvifen.aufemininnews.database.content.FolderTable;
import com.calvifen.aufemininnews.database.content.StoryTable;
import com.calvifen.aufemininnews.database.media.ContentMediaTable;
import com.calvifen.aufemininnews.model.enums.ContentEnum;
import com.calvifen.aufemininnews.model.object.Album;
import com.calvifen.aufemininnews.model.object.Content;
import com.calvifen.aufemininnews.model.object.Folder;
import com.calvifen.aufemininnews.model.object.Media;
import com.calvifen.aufemininnews.model.object.Page;
import com.calvifen.aufemininnews.model.object.Picture;
import com.calvifen.aufemininnews.model.object.Section;
import com.calvifen.aufemininnews.model.object.Story;
import com.calvifen.aufemininnews.model.object.Topic;
import com.calvifen.common.smart.object.SmartInfo;

import java.util.ArrayList;

/**
 * Only static methods and no fields, so calls share nothing except the data behind the provider.
 */
public class ContentDB {


    /**
     * Acts as an upsert keyed on origineid. When the update reports at least one row, nothing else
     * is written, so existing picture, page, section, smart, media and topic rows stay as they
     * were. Unsupported types write nothing, because updateContent returns 0 for them and the
     * switch below then returns.
     */
    public static void insertContent(@NonNull Content content) {

        Context context = CalvifenApplication.getInstance();

        Uri uriContent = null;

        // Updating the content if already in database , inserting it if the content is new
        if (ContentDB.updateContent(content) == 0) {
            // These columns mirror those built in updateContent, so a column added to one must be
            // added to the other or inserts and updates will store different fields.
            ContentValues valuesContent = new ContentValues();
            valuesContent.put("id", content.getId());
            valuesContent.put("origineid", content.getOrigineid());
            valuesContent.put("indexoutilid", content.getIndexoutilid());
            valuesContent.put("sharecount", content.getShareCount());
            valuesContent.put("title", content.getTitle());
            valuesContent.put("description", content.getDescription());
            // A null publication date is stored as 0; otherwise the Calendar is stored as epoch
            // milliseconds.
            valuesContent.put("published", content.getPublished() != null ? content.getPublished().getTimeInMillis() : 0L);
            valuesContent.put("url", content.getUrl());
            valuesContent.put("author", content.getAuthor());
            valuesContent.put("historic_time", content.getHistoricTime());
            // The country is stored by enum position, so reordering or inserting constants in that
            // enum changes the meaning of rows already stored; getCountry() must not be null.
            valuesContent.put("country", content.getCountry().ordinal());
            valuesContent.put("favorite", content.isFavorite());

            switch (content.getContentType()) {
                // BREVE shares STORY's table and cast, so the object must be a Story for both
                // types; its picture rows are written before the story row.
                case BREVE :
                case STORY :
                    insertPictures(content);

                    uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_STORY + "/");
                    valuesContent.put("content", ((Story) content).getContent());

                    break;
                // Page rows go in first; getPages() must not be null, since insertPages iterates
                // it without a check.
                case DOSSIER :
                    insertPages(content);

                    uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_FOLDER + "/");
                    break;
                // Both album types use the album table and must be Album instances; only
                // album_size is added to the common columns.
                case ALBUM :
                case ALBUM_V2 :
                    uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_ALBUM + "/");
                    valuesContent.put("album_size", ((Album) content).getAlbumSize());

                    break;
                // Any other type leaves the database untouched; the update attempt above has
                // already returned 0 for it.
                default:
                    return;
            }

            // insert content
            context.getContentResolver().insert(uriContent, valuesContent);

            // insert information content
            insertInfoContent(content);
        }
    }

    /**
     * Runs after the main row is inserted. getSection() and getSmart() must be non-null because
     * insertSection and insertSmart dereference them, while null media or topic lists are skipped.
     */
    private static void insertInfoContent(Content content) {
        insertSection(content);
        insertSmart(content);
        insertMedias(content);
        insertTopics(content);
    }

    /**
     * Turns each Picture of a Story into one row tagged with the parent's origineid and
     * indexoutilid, then writes all of them in a single bulkInsert. A null list writes nothing,
     * and an empty list sends an empty array.
     */
    private static void insertPictures(Content content) {
        ArrayList<Picture> pictureArrayList = ((Story) content).getPictures();
        if(pictureArrayList != null) {

            ArrayList<ContentValues> contentList = new ArrayList<>();
            for(Picture pictureNextAdd : ((Story) content).getPictures()){
                ContentValues contentValues = new ContentValues();
                contentValues.put("origineid", content.getOrigineid());
                contentValues.put("indexoutilid", content.getIndexoutilid());
                contentValues.put("picture_id", pictureNextAdd.getId());
                contentValues.put("title", pictureNextAdd.getTitle());
                contentValues.put("image_url", pictureNextAdd.getImageUrl());
                contentValues.put("thumbnail_url", pictureNextAdd.getThumbnailUrl());
                contentValues.put("credit", pictureNextAdd.getCredit());
                contentValues.put("legend", pictureNextAdd.getLegend());
                // Stores each picture's own order value; the position in the list is not recorded.
                contentValues.put("picture_order", pictureNextAdd.getOrder());
                contentValues.put("width", pictureNextAdd.getWidth());
                contentValues.put("height", pictureNextAdd.getHeight());
                contentList.add(contentValues);
            }
            // toArray fills the presized array, so its length equals the picture count: three
            // pictures give a three-element array.
            ContentValues[] arrayContentValues = new ContentValues[contentList.size()];
            arrayContentValues = contentList.toArray(arrayContentValues);

            CalvifenApplication.getInstance().getContentResolver().bulkInsert(CalvifenContentProvider.CONTENT_URI_PICTURE, arrayContentValues);
        }
    }

    /**
     * Writes one section row tied to the content by origineid and indexoutilid. A null section
     * throws NullPointerException before anything is written.
     */
    private static void insertSection(Content content) {
        // insert section
        ContentValues valuesSection = new ContentValues();
        valuesSection.put("origineid", content.getOrigineid());
        valuesSection.put("indexoutilid", content.getIndexoutilid());
        valuesSection.put("section_id", content.getSection().getId());
        valuesSection.put("name", content.getSection().getName());

        // No origineid is appended here, unlike the read URIs; the row's own columns carry the
        // link to its parent.
        Uri uriSection = Uri.parse(CalvifenContentProvider.CONTENT_URI_SECTION + "/");
        CalvifenApplication.getInstance().getContentResolver().insert(uriSection, valuesSection);
    }

    /**
     * Follows the pattern of insertPictures: one row per Media holding type, url and size, all
     * sent in one bulkInsert; a null list writes nothing.
     */
    private static void insertMedias(Content content) {
        // insert media
        ArrayList<Media> mediaArrayList = content.getMedias();
        if(mediaArrayList != null) {
            ArrayList<ContentValues> arrayList = new ArrayList<>();
            for(Media mediaNextAdd : content.getMedias()) {
                ContentValues valuesMedia = new ContentValues();
                valuesMedia.put("origineid", content.getOrigineid());
                valuesMedia.put("indexoutilid", content.getIndexoutilid());
                valuesMedia.put("type", mediaNextAdd.getType());
                valuesMedia.put("url", mediaNextAdd.getUrl());
                valuesMedia.put("width", mediaNextAdd.getWidth());
                valuesMedia.put("height", mediaNextAdd.getHeight());
                arrayList.add(valuesMedia);
            }
            ContentValues[] mediaArray = new ContentValues[arrayList.size()];
            mediaArray = arrayList.toArray(mediaArray);
            CalvifenApplication.getInstance().getContentResolver().bulkInsert(CalvifenContentProvider.CONTENT_URI_CONTENT_MEDIA, mediaArray);
        }
    }

    /**
     * One row per Topic with its id and name plus the parent keys, sent in one bulkInsert; a null
     * topic list writes nothing.
     */
    private static void insertTopics(Content content) {
        ArrayList<Topic> topicArrayList = content.getTopics();
        if(topicArrayList != null) {

            ArrayList<ContentValues> topicsList = new ArrayList<>();
            for(Topic topicNextAdd : content.getTopics()) {
                ContentValues contentTopics = new ContentValues();
                contentTopics.put("origineid", content.getOrigineid());
                contentTopics.put("indexoutilid", content.getIndexoutilid());
                contentTopics.put("topic_id", topicNextAdd.getId());
                contentTopics.put("name", topicNextAdd.getName());
                topicsList.add(contentTopics);
            }

            ContentValues[] arrayTopics = new ContentValues[topicsList.size()];
            arrayTopics = topicsList.toArray(arrayTopics);
            CalvifenApplication.getInstance().getContentResolver().bulkInsert(CalvifenContentProvider.CONTENT_URI_TOPIC, arrayTopics);
        }
    }

    /**
     * One row per Page of a Folder, tied to the parent only by origineid with no indexoutilid,
     * which is why readPages matches on origineid alone. The list is iterated without a null
     * check.
     */
    private static void insertPages(Content content){
        ArrayList<ContentValues> pagesList = new ArrayList<>();
        for (Page pageNextAdd : ((Folder) content).getPages()) {
            ContentValues contentPage = new ContentValues();
            contentPage.put("origineid", content.getOrigineid());
            contentPage.put("title", pageNextAdd.getTitle());
            contentPage.put("text", pageNextAdd.getText());
            contentPage.put("thumbnailurl", pageNextAdd.getThumbnailurl());
            contentPage.put("imageurl", pageNextAdd.getImageurl());
            contentPage.put("width", pageNextAdd.getWidth());
            contentPage.put("height", pageNextAdd.getHeight());
            contentPage.put("url", pageNextAdd.getUrl());
            pagesList.add(contentPage);
        }
        ContentValues[] arrayPages = new ContentValues[pagesList.size()];
        arrayPages = pagesList.toArray(arrayPages);
        CalvifenApplication.getInstance().getContentResolver().bulkInsert(CalvifenContentProvider.CONTENT_URI_PAGE, arrayPages);
    }

    /**
     * Stores the ad settings as a single row whose id column holds the content's origineid;
     * readSmart finds it later by appending that id to the URI. getSmart() must not be null.
     */
    private static void insertSmart(Content content){
        // insert smart
        SmartInfo smartInfo = content.getSmart();
        ContentValues valuesSmart = new ContentValues();
        valuesSmart.put("id", content.getOrigineid());
        valuesSmart.put("name", smartInfo.getName());
        valuesSmart.put("target", smartInfo.getTarget());
        valuesSmart.put("pageidwakeup", smartInfo.getPageIdWakeUp());
        valuesSmart.put("pageid", smartInfo.getPageId());
        valuesSmart.put("site_id", smartInfo.getSiteId());
        valuesSmart.put("network_id", smartInfo.getNetworkId());
        valuesSmart.put("capping", smartInfo.getCapping());
        valuesSmart.put("format_preroll", smartInfo.getFormatPreroll());
        valuesSmart.put("format_postroll", smartInfo.getFormatPostroll());
        valuesSmart.put("format_top", smartInfo.getFormatTop());
        valuesSmart.put("format_swipe", smartInfo.getFormatSwipe());
        valuesSmart.put("format_center", smartInfo.getFormatCenter());
        valuesSmart.put("format_interstitial", smartInfo.getFormatInterstitial());
        valuesSmart.put("format_bottom", smartInfo.getFormatBottom());
        valuesSmart.put("format_pap", smartInfo.getFormatPap());
        valuesSmart.put("format_analytics", smartInfo.getFormatAnalytics());

        Uri uriSmart = Uri.parse(CalvifenContentProvider.CONTENT_URI_SMART + "/");
        CalvifenApplication.getInstance().getContentResolver().insert(uriSmart, valuesSmart);
    }

    /**
     * Queries the table for the given type with a raw selection from the caller and builds one
     * fully populated object per row. Returns null for an unsupported type; otherwise it returns a
     * list, which is empty when nothing matches or the cursor is null. Each row costs five more
     * queries (pictures or pages, media, topics, section, smart), so 10 rows cost 51 queries in
     * all.
     */
    public static ArrayList<Content> readContent(ContentEnum contentType, String where) {

        ArrayList<Content> contentArrayList = null;

        String[] mColumn = null;
        Uri mContent = null;

        switch (contentType) {
            case BREVE :
            case STORY :
                mColumn = StoryTable.getColumnStory();
                mContent = CalvifenContentProvider.CONTENT_URI_STORY;
                break;
            case DOSSIER :
                mColumn = FolderTable.getColumnFolder();
                mContent = CalvifenContentProvider.CONTENT_URI_FOLDER;
                break;
            case ALBUM :
            case ALBUM_V2 :
                mColumn = AlbumTable.getColumnAlbum();
                mContent = CalvifenContentProvider.CONTENT_URI_ALBUM;
                break;
            default:
                return contentArrayList;
        }

        // where goes into the SQL selection unchanged, with no selection arguments, so callers
        // must supply valid syntax and do their own quoting; null selects every row.
        Cursor mCursor = CalvifenApplication.getInstance().getContentResolver().query(mContent, mColumn, where, null, null);

        Content content = null;
        contentArrayList = new ArrayList<>();
        if(mCursor != null && mCursor.moveToFirst()) {
            // Each pass builds one object. origineid must be in the projection, because
            // getColumnIndex returns -1 when it is missing and getInt then fails.
            do {
                // get origineId for the current content
                int origineId = mCursor.getInt(mCursor.getColumnIndex("origineid"));
                switch (contentType) {
                    case BREVE :
                    case STORY : {
                        // create the current Content object
                        content = new Story(mCursor);
                        // Pictures are looked up with the type the new object reports, not with
                        // the type that was requested.
                        ArrayList<Picture> mPictureArray = readPictures(content.getContentType(), origineId);
                        // An empty or null result leaves the pictures as the cursor constructor
                        // set them.
                        if (mPictureArray != null && !mPictureArray.isEmpty()) {
                            ((Story) content).setPictures(mPictureArray);
                        }
                    }
                    break;
                    case DOSSIER : {
                        content = new Folder(mCursor);
                        ArrayList<Page> mPagesArray = readPages(content.getContentType(), origineId);
                        if (mPagesArray != null && !mPagesArray.isEmpty()) {
                            ((Folder) content).setPages(mPagesArray);
                        }
                    }
                    break;
                    case ALBUM :
                    case ALBUM_V2 : {
                        content = new Album(mCursor);
                        ArrayList<Picture> mPicturesArray = readPictures(content.getContentType(), origineId);
                        if (mPicturesArray != null && !mPicturesArray.isEmpty()) {
                            ((Album) content).setPictures(mPicturesArray);
                        }
                    }
                    break;
                    default:
                        return null;
                }

                // read the related information with OriginId
                readInfoContent(content);
                // The content variable is reused across rows, but every pass assigns a new object
                // before adding it.
                contentArrayList.add(content);

            } while(mCursor.moveToNext());
        }
        // The cursor is closed only on a normal exit; the isClosed check avoids closing it twice.
        if(mCursor != null && !mCursor.isClosed ()) {
            mCursor.close();
        }
        return contentArrayList; // return the list of Content objects
    }

    /**
     * read one content
     * @return one instance of content read otherwise null if the content doesn't exist
     */
    public static Content readContent(ContentEnum contentType, int origineId) {

        // Stays null for unsupported types and when no row matches.
        Content content = null;

        String[] mColumn = null;
        Uri mContent = null;

        switch (contentType) {
            case BREVE :
            case STORY :
                mColumn = StoryTable.getColumnStory();
                mContent = CalvifenContentProvider.CONTENT_URI_STORY;
                break;
            case DOSSIER :
                mColumn = FolderTable.getColumnFolder();
                mContent = CalvifenContentProvider.CONTENT_URI_FOLDER;
                break;
            case ALBUM :
            case ALBUM_V2 :
                mColumn = AlbumTable.getColumnAlbum();
                mContent = CalvifenContentProvider.CONTENT_URI_ALBUM;
                break;
            default:
                return content;
        }


        Context context = CalvifenApplication.getInstance();

        // origineId is an int, so it needs no quoting in the selection; 42 gives origineid=42.
        String where = "origineid=" + origineId;

        Cursor mCursor = context.getContentResolver().query(mContent, mColumn, where, null, null);

        // Only the first matching row is read; if none match, content stays null and null is
        // returned.
        if(mCursor != null && mCursor.moveToFirst()) {
            switch (contentType) {
                case BREVE :
                case STORY : {
                    // create the current Content object
                    content = new Story(mCursor);
                    ArrayList<Picture> mPictureArray = readPictures(content.getContentType(), origineId);
                    if (mPictureArray != null && !mPictureArray.isEmpty()) {
                        ((Story) content).setPictures(mPictureArray);
                    }
                }
                break;
                case DOSSIER : {
                    content = new Folder(mCursor);
                    ArrayList<Page> mPagesArray = readPages(content.getContentType(), origineId);
                    if (mPagesArray != null && !mPagesArray.isEmpty()) {
                        ((Folder) content).setPages(mPagesArray);
                    }
                }
                break;
                case ALBUM :
                case ALBUM_V2 : {
                    content = new Album(mCursor);
                    ArrayList<Picture> mPicturesArray = readPictures(content.getContentType(), origineId);
                    if (mPicturesArray != null && !mPicturesArray.isEmpty()) {
                        ((Album) content).setPictures(mPicturesArray);
                    }
                }
                break;
                default:
                    return content;
            }

            // read the related information with OriginId
            readInfoContent(content);
        }

        if(mCursor != null && !mCursor.isClosed ()) {
            mCursor.close();
        }

        return content; // return the Content object
    }

    /**
     * Fills media, topics, section and smart from their own tables, keyed by the object's own
     * origineid and type. Each setter runs only on a non-empty or non-null result, so a missing
     * record leaves the value from the cursor constructor rather than clearing it.
     */
    private static void readInfoContent(Content content) {

        int origineId = content.getOrigineid();
        ContentEnum contentType = content.getContentType();

        ArrayList<Media> mMediaArray = readMedias(contentType, origineId);
        if(mMediaArray != null && !mMediaArray.isEmpty()) {
            content.setMedias(mMediaArray);
        }

        ArrayList<Topic> mTopicArray = readTopics(contentType, origineId);
        if(mTopicArray != null && !mTopicArray.isEmpty()) {
            content.setTopics(mTopicArray);
        }

        Section mSection = readSection(contentType, origineId);
        if(mSection != null) {
            content.setSection(mSection);
        }

        SmartInfo mSmartInfo = readSmart(contentType, origineId);
        if(mSmartInfo != null) {
            content.setSmart(mSmartInfo);
        }
    }

    /**
     * Appends origineid to the section URI and filters on indexoutilid, using the type's
     * toString() concatenated without quotes. Only the first row is used, and null is returned
     * when nothing matches.
     */
    private static Section readSection(ContentEnum contentType, int origineId) {
        // Read section
        String[] mColumnSection = SectionTable.getColumnSection();
        String whereSection = "indexoutilid=" + contentType.toString();
        Uri mSection = Uri.parse(CalvifenContentProvider.CONTENT_URI_SECTION + "/" + origineId);
        Cursor mCursorSection = CalvifenApplication.getInstance().getContentResolver().query(mSection, mColumnSection, whereSection, null, null);
        Section section = null;
        if (mCursorSection != null && mCursorSection.moveToFirst()) {
            section = new Section(mCursorSection);
        }
        if(mCursorSection != null && !mCursorSection.isClosed ()){
            mCursorSection.close();
        }
        return section;
    }

    /**
     * Always returns a list, empty when the cursor is null or has no rows. Rows are matched like
     * sections: origineid in the URI path and indexoutilid in the selection.
     */
    private static ArrayList<Media> readMedias(ContentEnum contentType, int origineId) {
        // Read Media
        ArrayList<Media> mediaArrayList = new ArrayList<>();
        String[] mColumnMedia = ContentMediaTable.getColumnMedia();
        String whereMedia = "indexoutilid=" + contentType.toString();
        Uri mMedia = Uri.parse(CalvifenContentProvider.CONTENT_URI_CONTENT_MEDIA+ "/" + origineId );
        Cursor mCursorMedia = CalvifenApplication.getInstance().getContentResolver().query(mMedia, mColumnMedia, whereMedia, null, null);
        if(mCursorMedia != null && mCursorMedia.moveToFirst()) {
            do {
                Media mediaAdd = new Media(mCursorMedia);
                mediaArrayList.add(mediaAdd);
            } while(mCursorMedia.moveToNext());
        }
        if(mCursorMedia != null && !mCursorMedia.isClosed ()) {
            mCursorMedia.close();
        }
        return mediaArrayList;
    }

    /**
     * Matches on origineid in the URI only, with no selection, mirroring insertPages, which stores
     * no indexoutilid; contentType takes no part in the query.
     */
    private static ArrayList<Page> readPages(ContentEnum contentType, int origineId){
        ArrayList<Page> pagesList = new ArrayList<>();
        String[] mColumnPage = PageTable.getColumnPage();
        Uri mPage = Uri.parse(CalvifenContentProvider.CONTENT_URI_PAGE+ "/" +origineId);
        Cursor mCursorPage = CalvifenApplication.getInstance().getContentResolver().query(mPage, mColumnPage, null, null, null);
        if(mCursorPage != null && mCursorPage.moveToFirst()) {
            do {
                Page pageToAdd = new Page(mCursorPage);
                pagesList.add(pageToAdd);
            } while(mCursorPage.moveToNext());
        }
        if(mCursorPage != null && !mCursorPage.isClosed ()) {
            mCursorPage.close();
        }
        return pagesList;
    }

    /**
     * Returns null when no smart row exists for the origineid; otherwise SmartDatabaseHelper
     * decodes the first cursor row. contentType takes no part in the query.
     */
    private static SmartInfo readSmart(ContentEnum contentType, int origineId){
        // Read Smart
        SmartInfo mSmartInfo = null;
        String[] mColumnSmart = SmartTable.getColumnSmart();
        Uri mSmart = Uri.parse(CalvifenContentProvider.CONTENT_URI_SMART+ "/" + origineId);
        Cursor mCursorSmart = CalvifenApplication.getInstance().getContentResolver().query(mSmart, mColumnSmart, null, null, null);
        if(mCursorSmart != null && mCursorSmart.moveToFirst()) {
            mSmartInfo = SmartDatabaseHelper.createSmartFromCursor(mCursorSmart);
        }
        if(mCursorSmart != null && !mCursorSmart.isClosed ()) {
            mCursorSmart.close();
        }
        return mSmartInfo;
    }

    /**
     * Always returns a list, empty when nothing matches, filtered by origineid in the path and
     * indexoutilid in the selection, as readMedias is.
     */
    private static ArrayList<Topic> readTopics(ContentEnum contentType, int origineId){
        // Read Topics
        ArrayList<Topic> mTopicArray = new ArrayList<>();
        String[] mColumnTopic = TopicTable.getColumnTopic();
        String whereTopic = "indexoutilid=" + contentType.toString();
        final Uri mTopic = Uri.parse(CalvifenContentProvider.CONTENT_URI_TOPIC+ "/" + origineId);
        Cursor mCursorTopic = CalvifenApplication.getInstance().getContentResolver().query(mTopic, mColumnTopic, whereTopic, null, null);
        if(mCursorTopic != null && mCursorTopic.moveToFirst()) {
            do {
                Topic topicToAdd = new Topic(mCursorTopic);
                mTopicArray.add(topicToAdd);
            } while(mCursorTopic.moveToNext());
        }
        if(mCursorTopic != null && !mCursorTopic.isClosed ()) {
            mCursorTopic.close();
        }
        return mTopicArray;
    }

    /**
     * Public, so callers can load pictures on their own; the list follows cursor order and is
     * empty when nothing matches. Stories, briefs and albums all use it.
     */
    public static ArrayList<Picture> readPictures(ContentEnum contentType, int origineId){
        // Read pictures
        ArrayList<Picture> pictureArrayList = new ArrayList<>();
        String[] mColumnPicture = PictureTable.getColumnPicture();
        String wherePicture = "indexoutilid=" + contentType.toString();
        Uri mPicture = Uri.parse(CalvifenContentProvider.CONTENT_URI_PICTURE+ "/" + origineId);
        Cursor mCursorPicture = CalvifenApplication.getInstance().getContentResolver().query(mPicture, mColumnPicture, wherePicture, null, null);
        if(mCursorPicture != null && mCursorPicture.moveToFirst()) {
            do {
                Picture PictureToAdd = new Picture(mCursorPicture);
                pictureArrayList.add(PictureToAdd);
            } while(mCursorPicture.moveToNext());
        }
        if(mCursorPicture != null && !mCursorPicture.isClosed ()) {
            mCursorPicture.close();
        }
        return  pictureArrayList;
    }

    /**
     * Overwrites the main row addressed by origineid in the URI path and returns the row count the
     * provider reports. Returns 0 without a query for unsupported types, which insertContent
     * treats as a miss. Child and related rows are never written here.
     */
    public static int updateContent(@NonNull Content content) {

        Context context = CalvifenApplication.getInstance();

        Uri uriContent = null;

        // get value content
        ContentValues valuesContent = new ContentValues();
        valuesContent.put("id", content.getId());
        valuesContent.put("origineid", content.getOrigineid());
        valuesContent.put("indexoutilid", content.getIndexoutilid());
        valuesContent.put("sharecount", content.getShareCount());
        valuesContent.put("title", content.getTitle());
        valuesContent.put("description", content.getDescription());
        valuesContent.put("published", content.getPublished() != null ? content.getPublished().getTimeInMillis() : 0L);
        valuesContent.put("url", content.getUrl());
        valuesContent.put("author", content.getAuthor());
        valuesContent.put("historic_time", content.getHistoricTime());
        valuesContent.put("country", content.getCountry().ordinal());
        valuesContent.put("favorite", content.isFavorite());

        switch (content.getContentType()) {
            case BREVE :
            case STORY :

                // The id goes in the path: origineid 42 gives the story URI followed by /42, and
                // the selection stays null.
                uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_STORY + "/" + content.getOrigineid());
                valuesContent.put("content", ((Story) content).getContent());

                break;
            case DOSSIER :
                uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_FOLDER + "/" + content.getOrigineid());
                break;
            case ALBUM :
            case ALBUM_V2 :
                uriContent = Uri.parse(CalvifenContentProvider.CONTENT_URI_ALBUM + "/" + content.getOrigineid());
                valuesContent.put("album_size", ((Album) content).getAlbumSize());

                break;
            default:
                return 0;
        }

        // update content
        return context.getContentResolver().update(uriContent, valuesContent, null, null);


    }

    /**
     * Deletes the main row through a URI that ends in the origineid and a slash, so 42 gives the
     * type's URI followed by /42/. Unsupported types do nothing, and the number of deleted rows is
     * discarded.
     */
    public static void deleteContent(ContentEnum contentType, int origineId) {

        switch (contentType) {

            case BREVE :
            case STORY :
                Uri contentUriStory = Uri.parse(CalvifenContentProvider.CONTENT_URI_STORY + "/" + String.valueOf(origineId) + "/");
                CalvifenApplication.getInstance().getContentResolver().delete(contentUriStory, null, null);
                break;
            case ALBUM :
            case ALBUM_V2 :
                Uri contentUriAlbum = Uri.parse(CalvifenContentProvider.CONTENT_URI_ALBUM + "/" + String.valueOf(origineId) + "/");
                CalvifenApplication.getInstance().getContentResolver().delete(contentUriAlbum, null, null);
                break;
            case DOSSIER :
                Uri contentUriDossier = Uri.parse(CalvifenContentProvider.CONTENT_URI_FOLDER + "/" + String.valueOf(origineId) + "/");
                CalvifenApplication.getInstance().getContentResolver().delete(contentUriDossier, null, null);
                break;
            default:
                break;
        }
    }
}
