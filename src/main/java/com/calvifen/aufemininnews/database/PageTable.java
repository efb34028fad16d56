/*
 * Holds the page table's name, column names and create statement as static constants. It also
 * supplies the create and drop-and-recreate steps that PageDatabaseHelper calls from its
 * open-helper callbacks. Queries can pass getColumnPage() as a projection to fetch every column.
 * Other code can use the column constants to fill insert values and read cursors without repeating
 * the literal names.
 */
package com.calvifen.aufemininnews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvifen.aufemininnews.database.media.PeopleMediaTable;

public class PageTable
{
    public static final String TABLE_PAGE = "page";

    /**
     * Android's CursorAdapter expects a column named _id, which is why the key column carries this
     * name.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PAGE_FROM_ORIGINEID = "origineid";
    public static final String COLUMN_PAGE_TITLE = "title";
    public static final String COLUMN_PAGE_TEXT = "text";
    public static final String COLUMN_PAGE_THUMBNAILURL = "thumbnailurl";
    public static final String COLUMN_PAGE_IMAGEURL = "imageurl";
    public static final String COLUMN_PAGE_WIDTH = "width";
    public static final String COLUMN_PAGE_HEIGHT = "height";
    public static final String COLUMN_PAGE_URL = "url";


    /**
     * Rows inserted without an origineid store 0. Width and height are declared text here, so
     * their values come back from cursors as strings.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_PAGE +"(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_PAGE_FROM_ORIGINEID + " integer not null default 0, "
            + COLUMN_PAGE_TITLE + " text, "
            + COLUMN_PAGE_TEXT + " text, "
            + COLUMN_PAGE_THUMBNAILURL + " text, "
            + COLUMN_PAGE_IMAGEURL + " text, "
            + COLUMN_PAGE_WIDTH + " text, "
            + COLUMN_PAGE_HEIGHT + " text, "
            + COLUMN_PAGE_URL + " text );";

    /**
     * Create database tables
     * @param database : database object
     */
    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Upgrade table
     * @param database : database object
     * @param oldVersion : old version of the database
     * @param newVersion : new version of the database
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(PeopleMediaTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // The drop must come before onCreate, because running the create statement against an
        // existing table would fail. IF EXISTS keeps the drop from failing when the table is
        // missing. Every stored page is lost on upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PAGE);
        onCreate(database);
    }

    /**
     * Get table columns
     * @return columns list
     */
    public static String[] getColumnPage(){
        // A new array is built on each call, in the same order as the create statement, so a
        // caller may change it without affecting other callers.
        return new String[] { COLUMN_ID, COLUMN_PAGE_FROM_ORIGINEID, COLUMN_PAGE_TITLE, COLUMN_PAGE_TEXT,
                COLUMN_PAGE_THUMBNAILURL, COLUMN_PAGE_IMAGEURL, COLUMN_PAGE_WIDTH, COLUMN_PAGE_HEIGHT,
                COLUMN_PAGE_URL };
    }
}
