/*
 * Opens topictable.db at schema version 2 and forwards first creation and upgrades to TopicTable,
 * so raising the version rebuilds the topic table empty.
 */
package com.calvifen.aufemininnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database utilities for topic table
 */
public class TopicDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "topictable.db";
    private static final int    DATABASE_VERSION = 2;

    public TopicDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        TopicTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        TopicTable.onUpgrade(db, oldVersion, newVersion);
    }
}
