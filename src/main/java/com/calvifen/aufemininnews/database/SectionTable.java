/*
 * Declares the section table and its create statement, with static create and drop-and-recreate
 * steps used by SectionDatabaseHelper. getColumnSection() returns the five column names for a
 * full-row query.
 */
package com.calvifen.aufemininnews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SectionTable
{
    public static final String TABLE_SECTION = "section";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SECTION_FROM_ORIGINEID = "origineid";
    public static final String COLUMN_SECTION_FROM_INDEXOUTILID = "indexoutilid";
    /**
     * section_id is declared text, unlike topic_id in the topic table, so values bound to it are
     * stored with text affinity.
     */
    public static final String COLUMN_SECTION_ID = "section_id";
    public static final String COLUMN_SECTION_NAME = "name";


    /**
     * origineid and indexoutilid default to 0 when an insert leaves them out, while section_id and
     * name may be null.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_SECTION +"(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_SECTION_FROM_ORIGINEID + " integer not null default 0, "
            + COLUMN_SECTION_FROM_INDEXOUTILID + " integer not null default 0, "
            + COLUMN_SECTION_ID + " text, "
            + COLUMN_SECTION_NAME + " text );";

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
        Log.w(SectionTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // The version numbers are only logged. Every upgrade drops the table with its rows and
        // rebuilds it empty.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SECTION);
        onCreate(database);
    }

    /**
     * Get table columns
     * @return columns list
     */
    public static String[] getColumnSection(){
        return new String[] { COLUMN_ID, COLUMN_SECTION_FROM_ORIGINEID, COLUMN_SECTION_FROM_INDEXOUTILID,
                COLUMN_SECTION_ID, COLUMN_SECTION_NAME };
    }
}
