/*
 * Opens pagetable.db at schema version 2 and passes both open-helper callbacks straight to
 * PageTable, so the page schema and its upgrade rule are kept there.
 */
package com.calvifen.aufemininnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database utilities for page table
 */
public class PageDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "pagetable.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on devices with an older file,
     * which empties the page table.
     */
    private static final int    DATABASE_VERSION = 2;

    public PageDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        PageTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        PageTable.onUpgrade(db, oldVersion, newVersion);
    }
}
