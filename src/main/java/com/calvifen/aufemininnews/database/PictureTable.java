/*
 * Declares the picture table's name, columns and create statement. It supplies the create and
 * drop-and-recreate steps an open helper calls when the database is first made or its version
 * rises. getColumnPicture() gives a projection covering all twelve columns, for queries that read
 * whole rows and map them by column name.
 */
package com.calvifen.aufemininnews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PictureTable
{
    public static final String TABLE_PICTURE = "picture";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_PICTURE_FROM_ORIGINEID = "origineid";
    public static final String COLUMN_PICTURE_FROM_INDEXOUTILID = "indexoutilid";
    public static final String COLUMN_PICTURE_ID = "picture_id";
    public static final String COLUMN_PICTURE_TITLE = "title";
    public static final String COLUMN_PICTURE_LEGEND = "legend";
    public static final String COLUMN_PICTURE_IMAGE_URL = "image_url";
    public static final String COLUMN_PICTURE_THUMBNAIL_URL = "thumbnail_url";
    public static final String COLUMN_PICTURE_CREDIT = "credit";
    /**
     * The column is named picture_order rather than order, because order is an SQL keyword and
     * would need quoting in the create statement and in every query.
     */
    public static final String COLUMN_PICTURE_ORDER = "picture_order";
    public static final String COLUMN_PICTURE_WIDTH = "width";
    public static final String COLUMN_PICTURE_HEIGHT = "height";

    /**
     * The four identifying integers (origineid, indexoutilid, picture_order and picture_id) are
     * not null with default 0, so an insert that omits them stores 0. Width and height default to
     * 0 but accept null. The text columns have no default and stay null when left out.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_PICTURE + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_PICTURE_FROM_ORIGINEID + " integer not null default 0, "
            + COLUMN_PICTURE_FROM_INDEXOUTILID + " integer not null default 0, "
            + COLUMN_PICTURE_ORDER + " integer not null default 0, "
            + COLUMN_PICTURE_ID + " integer not null default 0, "
            + COLUMN_PICTURE_TITLE + " text, "
            + COLUMN_PICTURE_IMAGE_URL + " text, "
            + COLUMN_PICTURE_THUMBNAIL_URL + " text, "
            + COLUMN_PICTURE_CREDIT + " text, "
            + COLUMN_PICTURE_LEGEND + " text, "
            + COLUMN_PICTURE_WIDTH + " integer default 0, "
            + COLUMN_PICTURE_HEIGHT + " integer default 0 );";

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
        Log.w(PictureTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Dropping first lets onCreate run its plain create statement again. All stored pictures
        // are discarded, whatever oldVersion and newVersion are; the versions are only logged.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PICTURE);
        onCreate(database);
    }

    /**
     * Get table columns
     * @return columns list
     */
    public static String[] getColumnPicture(){
        // Here picture_order comes after legend, but it is fourth in the create statement. Cursors
        // follow this array's order, so read columns by name through getColumnIndex rather than by
        // a fixed position.
        return new String[] { COLUMN_ID, COLUMN_PICTURE_FROM_ORIGINEID, COLUMN_PICTURE_FROM_INDEXOUTILID,
                COLUMN_PICTURE_ID, COLUMN_PICTURE_TITLE, COLUMN_PICTURE_IMAGE_URL, COLUMN_PICTURE_THUMBNAIL_URL,
                COLUMN_PICTURE_CREDIT, COLUMN_PICTURE_LEGEND, COLUMN_PICTURE_ORDER, COLUMN_PICTURE_WIDTH,
                COLUMN_PICTURE_HEIGHT };
    }
}
