/*
 * Opens contentmediatable.db at version 2 and forwards creation and upgrade to ContentMediaTable.
 * The media rows tied to content therefore live in a file apart from the content tables
 * themselves.
 */
package com.calvifen.aufemininnews.database.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// ----------------------------------------------------------------------------------------------------------------

public class ContentMediaDatabaseHelper extends SQLiteOpenHelper
    {
      private static final String DATABASE_NAME = "contentmediatable.db";
      /**
       * A stored version of 1 triggers onUpgrade, which drops and recreates contentmedia. A stored
       * version above 2 goes to the base class's onDowngrade, which throws by default.
       */
      private static final int DATABASE_VERSION = 2;

      // ------------------------------------------------------------------------------------------------------------

      public ContentMediaDatabaseHelper(Context context)
      {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onCreate(SQLiteDatabase database)
      {
         ContentMediaTable.onCreate(database);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         ContentMediaTable.onUpgrade(database, oldVersion, newVersion);
      }
   }
