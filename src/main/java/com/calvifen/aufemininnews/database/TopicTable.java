/*
 * Declares the topic table's name, five columns and create statement, with static create and
 * drop-and-recreate steps run by TopicDatabaseHelper. getColumnTopic() returns all five names in
 * create order for a full-row query.
 */
package com.calvifen.aufemininnews.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvifen.aufemininnews.database.media.PeopleMediaTable;

public class TopicTable
{
    public static final String TABLE_TOPIC = "topic";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TOPIC_FROM_ORIGINEID = "origineid";
    public static final String COLUMN_TOPIC_FROM_INDEXOUTILID = "indexoutilid";
    public static final String COLUMN_TOPIC_ID = "topic_id";
    public static final String COLUMN_TOPIC_NAME = "name";


    /**
     * topic_id is an integer with default 0 but, unlike origineid and indexoutilid, it accepts
     * null. name has no default.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_TOPIC + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_TOPIC_FROM_ORIGINEID + " integer not null default 0, "
            + COLUMN_TOPIC_FROM_INDEXOUTILID + " integer not null default 0, "
            + COLUMN_TOPIC_ID + " integer default 0, "
            + COLUMN_TOPIC_NAME + " text );";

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
        // Dropping before onCreate avoids a failure on the existing table, and IF EXISTS covers a
        // missing one. Every stored topic is lost on each upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_TOPIC);
        onCreate(database);
    }

    /**
     * Get table columns
     * @return columns list
     */
    public static String[] getColumnTopic(){
        // A fresh array is returned on each call, so callers can alter it freely.
        return new String[] { COLUMN_ID, COLUMN_TOPIC_FROM_ORIGINEID, COLUMN_TOPIC_FROM_INDEXOUTILID,
                COLUMN_TOPIC_ID, COLUMN_TOPIC_NAME };
    }
}
