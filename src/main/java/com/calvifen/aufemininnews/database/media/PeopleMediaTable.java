/*
 * Defines the peoplemedia table, which ties each row to its owner by the shared id column. It
 * creates the table, or drops and recreates it, for PeopleMediaDatabaseHelper.
 */
package com.calvifen.aufemininnews.database.media;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PeopleMediaTable extends MediaTable
   {
      public static final String TABLE_MEDIA = "peoplemedia";

      /**
       * PeopleMediaTable has no projection method of its own, so PeopleMediaTable.getColumnMedia()
       * resolves to MediaTable's list. That list's six columns match this schema in order.
       */
      private static final String DATABASE_CREATE = "create table " + TABLE_MEDIA + "(" + COLUMN_ID + " integer primary key autoincrement, " +
                                                    COLUMN_MEDIA_FROM_ID + " integer not null default 0, " +
                                                    COLUMN_MEDIA_TYPE + " text, " +
                                                    COLUMN_MEDIA_URL + " text, " +
                                                    COLUMN_MEDIA_WIDTH + " text, " +
                                                    COLUMN_MEDIA_HEIGHT + " text" +
                                                    ");";

      public static void onCreate(SQLiteDatabase database)
      {
         database.execSQL(DATABASE_CREATE);
      }

      public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         Log.w(PeopleMediaTable.class.getName(),
                  "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
         // Upgrading keeps no data. The table is dropped, with IF EXISTS avoiding an error when it
         // is absent, and onCreate rebuilds it empty.
         database.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA);
         onCreate(database);
      }
   }
