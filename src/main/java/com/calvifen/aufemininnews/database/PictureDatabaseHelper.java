package com.calvifen.aufemininnews.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database utilities for picture table
 */
public class PictureDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "picturetable.db";
    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade on existing databases, which
     * drops the picture table and every row in it.
     */
    private static final int    DATABASE_VERSION = 2;

    public PictureDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        PictureTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        PictureTable.onUpgrade(db, oldVersion, newVersion);
    }
}
