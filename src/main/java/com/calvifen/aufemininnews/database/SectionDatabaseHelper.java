/*
 * Opens sectiontable.db at schema version 2, a file separate from the other tables, and forwards
 * creation and upgrade to SectionTable. A version change therefore rebuilds the section table
 * empty.
 */
package com.calvifen.aufemininnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database utilities for section table
 */
public class SectionDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "sectiontable.db";
    private static final int    DATABASE_VERSION = 2;

    public SectionDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        SectionTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        SectionTable.onUpgrade(db, oldVersion, newVersion);
    }
}
