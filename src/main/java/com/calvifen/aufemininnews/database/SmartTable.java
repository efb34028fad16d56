/*
 * Declares the smart table: four text fields and thirteen integer columns besides _id. It holds
 * the create statement, the create and drop-and-recreate steps called by SmartDatabaseHelper, and
 * getColumnSmart(), which lists every column. SmartDatabaseHelper.createSmartFromCursor reads
 * these same constants back into a SmartInfo, so renaming a constant's value changes both the
 * schema and the mapping.
 */
package com.calvifen.aufemininnews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SmartTable
{
    public static final String TABLE_SMART = "smart";

    public static final String COLUMN_ID = "_id";
    /**
     * id is a separate column from the autoincrement _id key. It is not null with default 0, and
     * createSmartFromCursor does not read it.
     */
    public static final String COLUMN_SMART_FROM_ID = "id";
    public static final String COLUMN_SMART_NAME = "name";
    public static final String COLUMN_SMART_TARGET = "target";
    public static final String COLUMN_SMART_PAGEIDWAKEUP = "pageidwakeup";
    public static final String COLUMN_SMART_PAGEID = "pageid";

    // Format montage
    public static final String COLUMN_SMART_SITE_ID = "site_id";
    public static final String COLUMN_SMART_NETWORK_ID = "network_id";
    public static final String COLUMN_SMART_CAPPING = "capping";
    public static final String COLUMN_SMART_FORMAT_PREROLL = "format_preroll";
    public static final String COLUMN_SMART_FORMAT_POSTROLL = "format_postroll";
    public static final String COLUMN_SMART_FORMAT_TOP = "format_top";
    public static final String COLUMN_SMART_FORMAT_SWIPE = "format_swipe";
    public static final String COLUMN_SMART_FORMAT_INTERSTITIAL = "format_interstitial";
    public static final String COLUMN_SMART_FORMAT_CENTER = "format_center";
    public static final String COLUMN_SMART_FORMAT_BOTTOM = "format_bottom";
    public static final String COLUMN_SMART_FORMAT_PAP = "format_pap";
    public static final String COLUMN_SMART_FORMAT_ANALYTICS = "format_analytics";


    /**
     * All thirteen integer columns are not null with default 0, so a row inserted with only text
     * values reads back zeros. The text columns name, target, pageidwakeup and pageid come last
     * and may be null.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_SMART + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_SMART_FROM_ID + " integer not null default 0, "
            + COLUMN_SMART_SITE_ID + " integer not null default 0, "
            + COLUMN_SMART_NETWORK_ID + " integer not null default 0, "
            + COLUMN_SMART_CAPPING + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_PREROLL + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_POSTROLL + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_TOP + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_SWIPE + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_INTERSTITIAL + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_CENTER + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_BOTTOM + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_PAP + " integer not null default 0, "
            + COLUMN_SMART_FORMAT_ANALYTICS + " integer not null default 0, "
            + COLUMN_SMART_NAME + " text, "
            + COLUMN_SMART_TARGET + " text, "
            + COLUMN_SMART_PAGEIDWAKEUP + " text, "
            + COLUMN_SMART_PAGEID + " text );";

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
        // The warning is logged under this class's name before the table is dropped.
        Log.w(SmartTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Without the drop, onCreate would fail because the table already exists. With it, every
        // stored row is lost on each upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SMART);
        onCreate(database);
    }

    /**
     * Get table columns
     * @return columns list
     */
    public static String[] getColumnSmart(){
        // There are eighteen names here. Their order differs from the create statement: the text
        // columns follow the two id columns. Both _id and id are included even though the cursor
        // mapper skips them, so map results by name, not by position.
        return new String[] { COLUMN_ID, COLUMN_SMART_FROM_ID, COLUMN_SMART_NAME, COLUMN_SMART_TARGET,
                COLUMN_SMART_PAGEIDWAKEUP, COLUMN_SMART_PAGEID, COLUMN_SMART_SITE_ID, COLUMN_SMART_NETWORK_ID,
                COLUMN_SMART_CAPPING, COLUMN_SMART_FORMAT_PREROLL, COLUMN_SMART_FORMAT_POSTROLL, COLUMN_SMART_FORMAT_TOP,
                COLUMN_SMART_FORMAT_SWIPE, COLUMN_SMART_FORMAT_INTERSTITIAL, COLUMN_SMART_FORMAT_CENTER,
                COLUMN_SMART_FORMAT_BOTTOM, COLUMN_SMART_FORMAT_PAP, COLUMN_SMART_FORMAT_ANALYTICS };
    }
}
