/*
 * Opens peoplemediatable.db and hands schema creation and upgrades to PeopleMediaTable.
 */
package com.calvifen.aufemininnews.database.media;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeopleMediaDatabaseHelper extends SQLiteOpenHelper
    {
      private static final String DATABASE_NAME = "peoplemediatable.db";
      /**
       * onUpgrade can run only once this is raised above the version stored on the device. Any
       * raise empties the peoplemedia table on the next open.
       */
      private static final int DATABASE_VERSION = 1;

      public PeopleMediaDatabaseHelper(Context context)
      {
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      @Override
      public void onCreate(SQLiteDatabase database)
      {
         PeopleMediaTable.onCreate(database);
      }

      @Override
      public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         PeopleMediaTable.onUpgrade(database, oldVersion, newVersion);
      }
   }
