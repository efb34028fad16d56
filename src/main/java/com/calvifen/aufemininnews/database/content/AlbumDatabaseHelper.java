/*
 * Opens the albumtable.db SQLite file and hands all schema work to AlbumTable. The framework calls
 * onCreate when the file has no schema yet, and onUpgrade when the stored version is below
 * DATABASE_VERSION.
 */
package com.calvifen.aufemininnews.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// ----------------------------------------------------------------------------------------------------------------

public class AlbumDatabaseHelper extends SQLiteOpenHelper
    {
      private static final String DATABASE_NAME = "albumtable.db";
      /**
       * Raising this number makes the next open call onUpgrade, which drops and rebuilds the album
       * table. For example, a device holding version 1 that opens with version 2 loses every
       * stored album row.
       */
      private static final int DATABASE_VERSION = 2;

      // ------------------------------------------------------------------------------------------------------------

      public AlbumDatabaseHelper(Context context)
      {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onCreate(SQLiteDatabase database)
      {
         AlbumTable.onCreate(database);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         AlbumTable.onUpgrade(database, oldVersion, newVersion);
      }
   }
