/*
 * Defines the contentmedia table, whose rows link a media entry (type, url, width, height) to a
 * content item by origineid and indexoutilid rather than by the shared id column. It creates and
 * drops the table for its helper and supplies a projection that matches its own schema.
 */
package com.calvifen.aufemininnews.database.media;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// ----------------------------------------------------------------------------------------------------------------

public class ContentMediaTable extends MediaTable
   {
      public static final String TABLE_MEDIA = "contentmedia";
      /**
       * These share the names of ContentTable's origineid and indexoutilid columns. Here both are
       * declared integer not null with a default of 0.
       */
      public static final String COLUMN_MEDIA_FROM_ORIGINEID = "origineid";
      public static final String COLUMN_MEDIA_FROM_INDEXOUTILID = "indexoutilid";

      /**
       * Width and height are text columns, so they come back as strings unless read with getInt.
       */
      private static final String DATABASE_CREATE = "create table " + TABLE_MEDIA + "(" + COLUMN_ID + " integer primary key autoincrement, " +
                                                    COLUMN_MEDIA_FROM_ORIGINEID + " integer not null default 0, " +
                                                    COLUMN_MEDIA_FROM_INDEXOUTILID + " integer not null default 0, " +
                                                    COLUMN_MEDIA_TYPE + " text, " +
                                                    COLUMN_MEDIA_URL + " text, " +
                                                    COLUMN_MEDIA_WIDTH + " text, " +
                                                    COLUMN_MEDIA_HEIGHT + " text" +
                                                    ");";

      // ------------------------------------------------------------------------------------------------------------

      public static void onCreate(SQLiteDatabase database)
      {
         database.execSQL(DATABASE_CREATE);
      }

      // ------------------------------------------------------------------------------------------------------------

      public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         Log.w(ContentMediaTable.class.getName(),
                  "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
         database.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA);
         onCreate(database);
      }

      // ------------------------------------------------------------------------------------------------------------

      public static String[] getColumnMedia()
      {
         // This static method hides MediaTable.getColumnMedia rather than overriding it. A call
         // through ContentMediaTable gets these seven columns. A call naming MediaTable gets the
         // base list with id, a column this table lacks.
         return new String[] {COLUMN_ID, COLUMN_MEDIA_FROM_ORIGINEID, COLUMN_MEDIA_FROM_INDEXOUTILID, COLUMN_MEDIA_TYPE, COLUMN_MEDIA_URL,
                              COLUMN_MEDIA_WIDTH, COLUMN_MEDIA_HEIGHT};
      }
   }
