/*
 * Serves eleven SQLite tables through one ContentProvider. Each table has a collection path, such
 * as "story", and an item path with a number, such as "story/42", under the provider's authority.
 * Every entry point first turns the URI into an integer code with the static UriMatcher, then
 * switches on that code to pick the helper field and table name. The helpers are built once in
 * onCreate and shared by all later calls. Item paths filter on either the id or the origineid
 * column, depending on the table. Writes notify the content resolver on the request URI, and
 * queries reject projections that name columns outside a fixed list for each table.
 */
package com.calvifen.aufemininnews.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calvifen.aufemininnews.database.content.AlbumDatabaseHelper;
import com.calvifen.aufemininnews.database.content.FolderDatabaseHelper;
import com.calvifen.aufemininnews.database.content.StoryDatabaseHelper;
import com.calvifen.aufemininnews.database.media.ContentMediaDatabaseHelper;
import com.calvifen.aufemininnews.database.media.PeopleMediaDatabaseHelper;
import com.calvifen.aufemininnews.database.people.PeopleDatabaseHelper;

import java.util.Arrays;
import java.util.HashSet;

public class CalvifenContentProvider extends ContentProvider {


    /**
     * One helper per table, assigned in onCreate. Every method calls getWritableDatabase on the
     * helper that matches the URI code, reads included, so these fields must be set before any
     * other call arrives.
     */
    private PeopleDatabaseHelper databasePeople;
    private PeopleMediaDatabaseHelper databasePeopleMedia;
    private StoryDatabaseHelper databaseStory;
    private ContentMediaDatabaseHelper databaseContentMedia;
    private SectionDatabaseHelper databaseSection;
    private FolderDatabaseHelper databaseFolder;
    private TopicDatabaseHelper databaseTopic;
    private AlbumDatabaseHelper databaseAlbum;
    private PageDatabaseHelper databasePage;
    private PictureDatabaseHelper databasePicture;
    private SmartDatabaseHelper databaseSmart;

    /**
     * Authority registered with the matcher and used to build every public URI below. The resolver
     * routes a call here only when its URI carries this authority, so it must match the one the
     * provider is declared under.
     */
    private static final String AUTHORITY = "com.calvifen.aufemininnews";

    /**
     * Codes come in pairs: the odd value marks a table's collection path and the next even value
     * marks its item path with a numeric segment. For example, 5 is "story" and 6 is "story/#".
     * Each switch below relies on these pairings.
     */
    private static final int TABLE_PEOPLE_CODE = 1;
    private static final int TABLE_PEOPLE_CODE_ID = 2;
    private static final int TABLE_PEOPLE_MEDIA_CODE = 3;
    private static final int TABLE_PEOPLE_MEDIA_CODE_ID = 4;
    private static final int TABLE_STORY_CODE = 5;
    private static final int TABLE_STORY_CODE_ID = 6;
    private static final int TABLE_CONTENT_MEDIA_CODE = 7;
    private static final int TABLE_CONTENT_MEDIA_CODE_ID = 8;
    private static final int TABLE_SECTION_CODE = 9;
    private static final int TABLE_SECTION_CODE_ID = 10;
    private static final int TABLE_FOLDER_CODE = 11;
    private static final int TABLE_FOLDER_CODE_ID = 12;
    private static final int TABLE_TOPIC_CODE = 13;
    private static final int TABLE_TOPIC_CODE_ID = 14;
    private static final int TABLE_ALBUM_CODE = 15;
    private static final int TABLE_ALBUM_CODE_ID = 16;
    private static final int TABLE_PAGE_CODE = 17;
    private static final int TABLE_PAGE_CODE_ID = 18;
    private static final int TABLE_PICTURE_CODE = 19;
    private static final int TABLE_PICTURE_CODE_ID = 20;
    private static final int TABLE_SMART_CODE = 21;
    private static final int TABLE_SMART_CODE_ID = 22;


    private static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * Public so callers can build requests. Querying this URI matches code 1, and appending a
     * number, as ContentUris.withAppendedId does, matches code 2.
     */
    public static final Uri CONTENT_URI_PEOPLE = Uri.parse(CONTENT_URI + "/people");
    public static final Uri CONTENT_URI_PEOPLE_MEDIA = Uri.parse(CONTENT_URI + "/peoplemedia");
    public static final Uri CONTENT_URI_STORY = Uri.parse(CONTENT_URI + "/story");
    public static final Uri CONTENT_URI_CONTENT_MEDIA = Uri.parse(CONTENT_URI + "/contentmedia");
    public static final Uri CONTENT_URI_SECTION = Uri.parse(CONTENT_URI + "/section");
    public static final Uri CONTENT_URI_FOLDER = Uri.parse(CONTENT_URI + "/folder");
    public static final Uri CONTENT_URI_TOPIC = Uri.parse(CONTENT_URI + "/topic");
    public static final Uri CONTENT_URI_ALBUM = Uri.parse(CONTENT_URI + "/album");
    public static final Uri CONTENT_URI_PAGE = Uri.parse(CONTENT_URI + "/page");
    public static final Uri CONTENT_URI_PICTURE = Uri.parse(CONTENT_URI + "/picture");
    public static final Uri CONTENT_URI_SMART = Uri.parse(CONTENT_URI + "/smart");

    /**
     * Created with NO_MATCH, so any URI not registered below yields -1, which no switch in this
     * class handles. In the patterns, "#" matches only a numeric segment, so "story/abc" matches
     * neither story code.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sURIMatcher.addURI(AUTHORITY, "people", TABLE_PEOPLE_CODE);
        sURIMatcher.addURI(AUTHORITY, "people/#", TABLE_PEOPLE_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "peoplemedia", TABLE_PEOPLE_MEDIA_CODE);
        sURIMatcher.addURI(AUTHORITY, "peoplemedia/#", TABLE_PEOPLE_MEDIA_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "story", TABLE_STORY_CODE);
        sURIMatcher.addURI(AUTHORITY, "story/#", TABLE_STORY_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "contentmedia", TABLE_CONTENT_MEDIA_CODE);
        sURIMatcher.addURI(AUTHORITY, "contentmedia/#", TABLE_CONTENT_MEDIA_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "section", TABLE_SECTION_CODE);
        sURIMatcher.addURI(AUTHORITY, "section/#", TABLE_SECTION_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "folder", TABLE_FOLDER_CODE);
        sURIMatcher.addURI(AUTHORITY, "folder/#", TABLE_FOLDER_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "topic", TABLE_TOPIC_CODE);
        sURIMatcher.addURI(AUTHORITY, "topic/#", TABLE_TOPIC_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "album", TABLE_ALBUM_CODE);
        sURIMatcher.addURI(AUTHORITY, "album/#", TABLE_ALBUM_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "page", TABLE_PAGE_CODE);
        sURIMatcher.addURI(AUTHORITY, "page/#", TABLE_PAGE_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "picture", TABLE_PICTURE_CODE);
        sURIMatcher.addURI(AUTHORITY, "picture/#", TABLE_PICTURE_CODE_ID);
        sURIMatcher.addURI(AUTHORITY, "smart", TABLE_SMART_CODE);
        sURIMatcher.addURI(AUTHORITY, "smart/#", TABLE_SMART_CODE_ID);

    }


    /**
     * Creates every table helper with the provider's context and reports success. The other
     * methods dereference these fields without null checks, so they depend on this having run
     * first.
     */
    @Override
    public boolean onCreate() {
        databasePeople = new PeopleDatabaseHelper(getContext());
        databasePeopleMedia = new PeopleMediaDatabaseHelper(getContext());
        databaseStory = new StoryDatabaseHelper(getContext());
        databaseContentMedia = new ContentMediaDatabaseHelper(getContext());
        databaseSection = new SectionDatabaseHelper(getContext());
        databaseFolder = new FolderDatabaseHelper(getContext());
        databaseTopic = new TopicDatabaseHelper(getContext());
        databaseAlbum = new AlbumDatabaseHelper(getContext());
        databasePage = new PageDatabaseHelper(getContext());
        databasePicture = new PictureDatabaseHelper(getContext());
        databaseSmart = new SmartDatabaseHelper(getContext());
        return true;
    }

    /**
     * Reports no MIME type for any URI, whether collection or item.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    private long getId(Uri uri) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
            try {
                return Long.parseLong(lastPathSegment);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Deletes only for the folder, story and album item URIs and for the peoplemedia item URI. Any
     * other URI deletes nothing and returns 0, yet still reaches the change notification at the
     * end. The selection argument is never read; each WHERE clause is built from the raw last path
     * segment rather than from getId.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        // Only the main table's count ends up here; rows removed from the related tables are not
        // added in.
        int rowsDeleted = 0;

        int uriType = sURIMatcher.match(uri);
        // Raw segment text, joined straight into each WHERE clause below without parsing.
        String id = uri.getLastPathSegment();
        SQLiteDatabase sqlDBMedia;
        SQLiteDatabase sqlDB;
        switch (uriType) {
            // Cascade shared by the three item kinds. Before the row itself goes, this removes the
            // rows in contentmedia, section and topic whose origineid equals the segment, and the
            // smart rows whose id equals it. Example: deleting .../story/42 clears those four
            // tables for 42, then story rows and picture rows with origineid=42, and returns only
            // the story count.
            case TABLE_FOLDER_CODE_ID:
            case TABLE_STORY_CODE_ID:
            case TABLE_ALBUM_CODE_ID:
                sqlDBMedia = databaseContentMedia.getWritableDatabase();
                sqlDBMedia.delete("contentmedia", "origineid=" + id,
                        selectionArgs);
                // The same local is reassigned for each helper. Each delete runs on its own
                // helper's database with no surrounding transaction, so each one commits alone,
                // and an exception partway through leaves the earlier deletions in place.
                sqlDB = databaseSection.getWritableDatabase();
                sqlDB.delete("section", "origineid=" + id,
                        selectionArgs);
                sqlDB = databaseTopic.getWritableDatabase();
                sqlDB.delete("topic",
                        "origineid=" + id,
                        selectionArgs);
                sqlDB = databaseSmart.getWritableDatabase();
                sqlDB.delete("smart",
                        "id=" + id,
                        selectionArgs);
                // Inner switch for the part that differs by table. The outer case labels guarantee
                // that exactly one of these three branches runs.
                switch (uriType) {
                    case TABLE_FOLDER_CODE_ID:
                        sqlDB = databaseFolder.getWritableDatabase();
                        rowsDeleted = sqlDB.delete("folder", "origineid=" + id,
                                selectionArgs);
                        // Deleting a folder also removes page rows with the same origineid. The
                        // count from this call is discarded.
                        sqlDBMedia = databasePage.getWritableDatabase();
                        sqlDBMedia.delete("page", "origineid=" + id,
                                selectionArgs);
                        break;
                    case TABLE_STORY_CODE_ID:
                        sqlDB = databaseStory.getWritableDatabase();
                        rowsDeleted = sqlDB.delete("story", "origineid=" + id,
                                selectionArgs);
                        // Deleting a story or an album clears picture rows by origineid; the album
                        // branch below repeats this call.
                        sqlDBMedia = databasePicture.getWritableDatabase();
                        sqlDBMedia.delete("picture", "origineid=" + id,
                                selectionArgs);
                        break;
                    case TABLE_ALBUM_CODE_ID:
                        sqlDB = databaseAlbum.getWritableDatabase();
                        rowsDeleted = sqlDB.delete("album", "origineid=" + id,
                                selectionArgs);
                        sqlDBMedia = databasePicture.getWritableDatabase();
                        sqlDBMedia.delete("picture", "origineid=" + id,
                                selectionArgs);
                        break;
                }
                break;
            // People media rows are matched by id rather than origineid, and no related table is
            // touched.
            case TABLE_PEOPLE_MEDIA_CODE_ID:
                sqlDB = databasePeopleMedia.getWritableDatabase();
                rowsDeleted = sqlDB.delete("peoplemedia", "id=" + id,
                        selectionArgs);
                break;
        }
        // Runs for every URI, including ones that matched no case, so observers hear of a change
        // even when rowsDeleted is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    /**
     * Updates rows only for the people, folder, story, album and picture item URIs. Collection
     * URIs and other tables fall through with 0 rows but still notify. As in delete, the WHERE
     * clause uses the raw last path segment.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB;
        int rowsUpdated = 0;
        String id = uri.getLastPathSegment();
        switch (uriType) {
            // People rows are matched by id alone. The caller's selection and selectionArgs are
            // not passed, so they play no part.
            case TABLE_PEOPLE_CODE_ID:
                sqlDB = databasePeople.getWritableDatabase();
                rowsUpdated = sqlDB.update("people",
                        values, "id=" + id, null);
                break;
            // These three item kinds match on origineid, so every row with that origineid in the
            // chosen table takes the new values.
            case TABLE_FOLDER_CODE_ID:
            case TABLE_STORY_CODE_ID:
            case TABLE_ALBUM_CODE_ID:
                switch (uriType) {
                    case TABLE_FOLDER_CODE_ID:
                        sqlDB = databaseFolder.getWritableDatabase();
                        rowsUpdated = sqlDB.update("folder",
                                values, "origineid=" + id, selectionArgs);
                        break;
                    case TABLE_STORY_CODE_ID:
                        sqlDB = databaseStory.getWritableDatabase();
                        rowsUpdated = sqlDB.update("story",
                                values, "origineid=" + id, selectionArgs);
                        break;
                    case TABLE_ALBUM_CODE_ID:
                        sqlDB = databaseAlbum.getWritableDatabase();
                        rowsUpdated = sqlDB.update("album",
                                values, "origineid=" + id, selectionArgs);
                        break;
                }
                break;
            // For picture updates, selection must be the bare picture_id value, not a clause. For
            // .../picture/42 with selection "7", the WHERE becomes "origineid=42 and
            // picture_id=7", which targets one picture of that origineid.
            case TABLE_PICTURE_CODE_ID:
                sqlDB = databasePicture.getWritableDatabase();
                rowsUpdated = sqlDB.update("picture",
                        values, "origineid=" + id + " and " + "picture_id" + "=" + selection, selectionArgs);
                break;
        }
        // Notifies on the request URI whether or not any case ran.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    /**
     * Inserts an array of rows into peoplemedia, contentmedia, topic, page or picture, accepting
     * either the collection or the item URI for each. Every other table is not handled and returns
     * 0. Each case wraps all of its inserts in one transaction: the rows commit together when
     * endTransaction runs after setTransactionSuccessful, and they roll back if an exception
     * escapes the loop first.
     */
    @Override
    public int bulkInsert(Uri uri, @NonNull ContentValues[] values) {
        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB;
        int numInserted = 0;
        switch (uriType) {
            case TABLE_PEOPLE_MEDIA_CODE:
            case TABLE_PEOPLE_MEDIA_CODE_ID:
                sqlDB = databasePeopleMedia.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    // The result of insert is not checked. SQLiteDatabase.insert returns -1 for a
                    // row it cannot write instead of throwing, so that row is skipped and the loop
                    // goes on.
                    for (ContentValues cv : values) {
                        sqlDB.insert("peoplemedia", null, cv);
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    // Reports the array length, not a count of rows written. An empty array
                    // commits an empty transaction and returns 0.
                    numInserted = values.length;
                } finally {
                    sqlDB.endTransaction();
                }
                break;
            case TABLE_CONTENT_MEDIA_CODE:
            case TABLE_CONTENT_MEDIA_CODE_ID:
                sqlDB = databaseContentMedia.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        sqlDB.insert("contentmedia", null, cv);
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                } finally {
                    sqlDB.endTransaction();
                }
                break;
            case TABLE_TOPIC_CODE:
            case TABLE_TOPIC_CODE_ID:
                sqlDB = databaseTopic.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        sqlDB.insert("topic", null, cv);
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                } finally {
                    sqlDB.endTransaction();
                }
                break;
            case TABLE_PAGE_CODE:
            case TABLE_PAGE_CODE_ID:
                sqlDB = databasePage.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        sqlDB.insert("page", null, cv);
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                } finally {
                    sqlDB.endTransaction();
                }
                break;
            case TABLE_PICTURE_CODE:
            case TABLE_PICTURE_CODE_ID:
                sqlDB = databasePicture.getWritableDatabase();
                sqlDB.beginTransaction();
                try {
                    for (ContentValues cv : values) {
                        sqlDB.insert("picture", null, cv);
                    }
                    sqlDB.setTransactionSuccessful();
                    getContext().getContentResolver().notifyChange(uri, null);
                    numInserted = values.length;
                } finally {
                    sqlDB.endTransaction();
                }
                break;
        }
        // Runs after the switch for every URI, including unmatched ones that inserted nothing.
        getContext().getContentResolver().notifyChange(uri, null);
        return numInserted;
    }

    /**
     * For each code, the projection is checked against that table's column list and then the table
     * is queried. Collection codes pass selection and selectionArgs through unchanged. Item codes
     * put a key test on the number from getId first and join any non-empty caller selection with "
     * and ". A URI with no known code returns null instead of a cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        int uriType = sURIMatcher.match(uri);
        SQLiteDatabase db;
        switch (uriType) {
            case TABLE_PEOPLE_CODE:
                db = databasePeople.getWritableDatabase();
                // Runs before the query, so a bad column name fails with IllegalArgumentException
                // and no database work is done.
                checkColumnsPeople(projection);
                return db.query("people", projection, selection, selectionArgs, null, null, sortOrder);

            // Example: .../people/5 with selection "favorite=1" queries WHERE "id=5 and
            // favorite=1"; with a null or empty selection the clause is just "id=5". The people,
            // peoplemedia and smart tables match on id; every other table matches on origineid.
            case TABLE_PEOPLE_CODE_ID:
                // Declared in this case and reused by later ones, since all cases share the
                // switch's single scope.
                long id = getId(uri);
                db = databasePeople.getWritableDatabase();
                checkColumnsPeople(projection);
                return db.query("people", projection, "id=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_PEOPLE_MEDIA_CODE:
                db = databasePeopleMedia.getWritableDatabase();
                checkColumnsPeopleMedia(projection);
                return db.query("peoplemedia", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_PEOPLE_MEDIA_CODE_ID:
                id = getId(uri);
                db = databasePeopleMedia.getWritableDatabase();
                checkColumnsPeopleMedia(projection);
                return db.query("peoplemedia", projection, "id=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_STORY_CODE:
                db = databaseStory.getWritableDatabase();
                checkColumnsStory(projection);
                return db.query("story", projection, selection, selectionArgs, null, null, sortOrder);

            // Story items match origineid, so .../story/42 returns all story rows whose origineid
            // is 42.
            case TABLE_STORY_CODE_ID:
                id = getId(uri);
                db = databaseStory.getWritableDatabase();
                checkColumnsStory(projection);
                return db.query("story", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            // The contentmedia table is validated with checkColumnsStoryMedia, whose list has
            // origineid but no id.
            case TABLE_CONTENT_MEDIA_CODE:
                db = databaseContentMedia.getWritableDatabase();
                checkColumnsStoryMedia(projection);
                return db.query("contentmedia", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_CONTENT_MEDIA_CODE_ID:
                id = getId(uri);
                db = databaseContentMedia.getWritableDatabase();
                checkColumnsStoryMedia(projection);
                return db.query("contentmedia", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_SECTION_CODE:
                db = databaseSection.getWritableDatabase();
                checkColumnsSection(projection);
                return db.query("section", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_SECTION_CODE_ID:
                id = getId(uri);
                db = databaseSection.getWritableDatabase();
                checkColumnsSection(projection);
                return db.query("section",
                        projection,
                        "origineid=" + id
                                + (TextUtils.isEmpty(selection) ? "" : " and " + selection),
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
            case TABLE_FOLDER_CODE:
                db = databaseFolder.getWritableDatabase();
                checkColumnsFolder(projection);
                return db.query("folder", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_FOLDER_CODE_ID:
                id = getId(uri);
                db = databaseFolder.getWritableDatabase();
                checkColumnsFolder(projection);
                return db.query("folder", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_TOPIC_CODE:
                db = databaseTopic.getWritableDatabase();
                checkColumnsTopic(projection);
                return db.query("topic", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_TOPIC_CODE_ID:
                id = getId(uri);
                db = databaseTopic.getWritableDatabase();
                checkColumnsTopic(projection);
                return db.query("topic", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_ALBUM_CODE:
                db = databaseAlbum.getWritableDatabase();
                checkColumnsAlbum(projection);
                return db.query("album", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_ALBUM_CODE_ID:
                id = getId(uri);
                db = databaseAlbum.getWritableDatabase();
                checkColumnsAlbum(projection);
                return db.query("album", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_PAGE_CODE:
                db = databasePage.getWritableDatabase();
                checkColumnsPage(projection);
                return db.query("page", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_PAGE_CODE_ID:
                id = getId(uri);
                db = databasePage.getWritableDatabase();
                checkColumnsPage(projection);
                return db.query("page", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_PICTURE_CODE:
                db = databasePicture.getWritableDatabase();
                checkColumnsPicture(projection);
                return db.query("picture", projection, selection, selectionArgs, null, null, sortOrder);

            case TABLE_PICTURE_CODE_ID:
                id = getId(uri);
                db = databasePicture.getWritableDatabase();
                checkColumnsPicture(projection);
                return db.query("picture", projection, "origineid=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

            case TABLE_SMART_CODE:
                db = databaseSmart.getWritableDatabase();
                checkColumnsSmart(projection);
                return db.query("smart", projection, selection, selectionArgs, null, null, sortOrder);

            // Smart items match on id, like people and peoplemedia, unlike the origineid tables
            // above.
            case TABLE_SMART_CODE_ID:
                id = getId(uri);
                db = databaseSmart.getWritableDatabase();
                checkColumnsSmart(projection);
                return db.query("smart", projection, "id=" + id
                        + (TextUtils.isEmpty(selection) ? "" : " and " + selection), selectionArgs, null, null, sortOrder);

        }
        // Reached only when the matcher returned a code that no case handles, including NO_MATCH.
        return null;
    }

    /**
     * Inserts one row and returns the request URI with the new row id appended. Item URIs are
     * accepted only for people, peoplemedia and picture. For those, the id goes after the number
     * already in the path: inserting via .../people/5 with a new id of 12 yields .../people/5/12.
     * insertOrThrow raises SQLException instead of returning -1, so a failed insert throws before
     * the notification.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase sqlDB;
        // Stays 0 for a URI that no case handles. That URI then comes back with /0 appended, and
        // no row is written.
        long id = 0;
        int uriType = sURIMatcher.match(uri);
        switch (uriType) {
            case TABLE_PEOPLE_CODE:
            case TABLE_PEOPLE_CODE_ID:
                sqlDB = databasePeople.getWritableDatabase();
                id = sqlDB.insertOrThrow("people", null, values);
                break;
            case TABLE_PEOPLE_MEDIA_CODE:
            case TABLE_PEOPLE_MEDIA_CODE_ID:
                sqlDB = databasePeopleMedia.getWritableDatabase();
                id = sqlDB.insertOrThrow("peoplemedia", null, values);
                break;
            case TABLE_STORY_CODE:
                sqlDB = databaseStory.getWritableDatabase();
                id = sqlDB.insertOrThrow("story", null, values);
                break;
            case TABLE_CONTENT_MEDIA_CODE:
                sqlDB = databaseContentMedia.getWritableDatabase();
                id = sqlDB.insertOrThrow("contentmedia", null, values);
                break;
            case TABLE_SECTION_CODE:
                sqlDB = databaseSection.getWritableDatabase();
                id = sqlDB.insertOrThrow("section", null, values);
                break;
            case TABLE_FOLDER_CODE:
                sqlDB = databaseFolder.getWritableDatabase();
                id = sqlDB.insertOrThrow("folder", null, values);
                break;
            case TABLE_TOPIC_CODE:
                sqlDB = databaseTopic.getWritableDatabase();
                id = sqlDB.insertOrThrow("topic", null, values);
                break;
            case TABLE_ALBUM_CODE:
                sqlDB = databaseAlbum.getWritableDatabase();
                id = sqlDB.insertOrThrow("album", null, values);
                break;
            case TABLE_PAGE_CODE:
                sqlDB = databasePage.getWritableDatabase();
                id = sqlDB.insertOrThrow("page", null, values);
                break;
            case TABLE_PICTURE_CODE:
            case TABLE_PICTURE_CODE_ID:
                sqlDB = databasePicture.getWritableDatabase();
                id = sqlDB.insertOrThrow("picture", null, values);
                break;
            case TABLE_SMART_CODE:
                sqlDB = databaseSmart.getWritableDatabase();
                id = sqlDB.insertOrThrow("smart", null, values);
                break;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /**
     * A null projection passes and means all columns. Otherwise, every requested name must be in
     * the list, or IllegalArgumentException is thrown before any query runs. Duplicate names
     * collapse in the set, and an empty array passes because containsAll of an empty set is true.
     * Names are compared exactly, so "TITLE" fails where "title" passes.
     */
    private void checkColumnsPeople(String[] projection) {
        String[] available = { "_id",
                "id", "old_id",
                "title", "title_normalized",
                "url", "mediaid",
                "country", "favorite"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection people");
            }
        }
    }

    /**
     * Same check for peoplemedia. Its list has id but no origineid, which fits the id key its item
     * queries use.
     */
    private void checkColumnsPeopleMedia(String[] projection) {
        String[] available = { "_id",
                "id", "type",
                "url", "width",
                "height"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection media people");
            }
        }
    }

    /**
     * Story columns, including origineid, the key for story item queries and for the story delete
     * and update.
     */
    private void checkColumnsStory(String[] projection) {
        String[] available = { "_id", "id", "origineid",
                "indexoutilid", "sharecount",
                "title", "content",
                "description", "published",
                "url", "author",
                "historic_time", "country",
                "favorite"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection story");
            }
        }
    }

    /**
     * Album columns: the story list with album_size in place of content.
     */
    private void checkColumnsAlbum(String[] projection) {
        String[] available = { "_id", "id", "origineid",
                "indexoutilid", "sharecount",
                "title", "album_size", "description",
                "published", "url",
                "author", "historic_time",
                "country", "favorite"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection album");
            }
        }
    }

    /**
     * Columns for the contentmedia table. There is no id, only origineid and indexoutilid beside
     * the media fields.
     */
    private void checkColumnsStoryMedia(String[] projection) {
        String[] available = { "_id",
                "origineid",
                "indexoutilid",
                "type",
                "url",
                "width",
                "height"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection media story");
            }
        }
    }

    /**
     * Section columns: section_id and name next to the origineid key that folder, story and album
     * deletes clear.
     */
    private void checkColumnsSection(String[] projection) {
        String[] available = { "_id",
                "origineid",
                "indexoutilid",
                "section_id", "name"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection section");
            }
        }
    }

    /**
     * Folder columns: the story list without content.
     */
    private void checkColumnsFolder(String[] projection) {
        String[] available = { "_id", "id", "origineid",
                "indexoutilid", "sharecount",
                "title", "description",
                "published", "url",
                "author", "historic_time",
                "country", "favorite"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection folder");
            }
        }
    }

    /**
     * Topic columns mirror section, with topic_id in place of section_id.
     */
    private void checkColumnsTopic(String[] projection) {
        String[] available = { "_id", "origineid",
                "indexoutilid", "topic_id", "name"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection topic");
            }
        }
    }

    /**
     * Page columns. Unlike most content tables, the list has no indexoutilid, and origineid is the
     * only key.
     */
    private void checkColumnsPage(String[] projection) {
        String[] available = { "_id", "origineid",
                "title", "text",
                "thumbnailurl", "imageurl",
                "width", "height", "url"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection page");
            }
        }
    }

    /**
     * Picture columns, including picture_id, which update matches against the bare value passed as
     * selection.
     */
    private void checkColumnsPicture(String[] projection) {
        String[] available = { "_id", "origineid",
                "indexoutilid", "picture_id", "title", "image_url",
                "thumbnail_url", "credit",
                "legend", "picture_order",
                "width", "height"};
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection picture");
            }
        }
    }

    /**
     * Smart columns. The id listed here is the key for smart item queries and for the smart row
     * removed when a folder, story or album item is deleted.
     */
    private void checkColumnsSmart(String[] projection) {
        String[] available = { "_id", "id",
                "name",
                "target", "pageidwakeup",
                "pageid",
                "site_id",
                "network_id",
                "capping",
                "format_preroll",
                "format_postroll",
                "format_top",
                "format_swipe",
                "format_interstitial",
                "format_center",
                "format_bottom",
                "format_pap",
                "format_analytics"
        };
        if (projection != null) {
            HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
            HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
            // Check if all columns which are requested are available
            if (!availableColumns.containsAll(requestedColumns)) {
                throw new IllegalArgumentException("Unknown columns in projection smart");
            }
        }
    }
}
