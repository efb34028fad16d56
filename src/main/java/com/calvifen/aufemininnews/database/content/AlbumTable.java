/*
 * Defines the album table on top of the shared ContentTable column names, creates it, rebuilds it
 * when the version changes, and supplies the projection used to read it. AlbumDatabaseHelper
 * drives onCreate and onUpgrade. onUpgrade reuses onCreate, so DATABASE_CREATE is the one schema
 * for both paths.
 */
package com.calvifen.aufemininnews.database.content;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// ----------------------------------------------------------------------------------------------------------------

public class AlbumTable extends ContentTable
   {
      public static final String TABLE_ALBUM = "album";
      /**
       * Only album rows hold this count. It sits between title and description in both the schema
       * and the projection, at cursor index 6.
       */
      public static final String COLUMN_ALBUM_SIZE = "album_size";

      /**
       * The key column is written as the literal _id rather than COLUMN_ID, so the two must be
       * kept equal by hand. AUTOINCREMENT keeps deleted _id values from being reused. Nothing here
       * makes the content id unique, so two rows may share one.
       */
      private static final String DATABASE_CREATE = "create table " + TABLE_ALBUM +
            "(_id integer primary key autoincrement, " +
            COLUMN_CONTENT_ID + " integer not null default 0, " +
            COLUMN_CONTENT_ORIGINEID + " integer default 0, " +
            COLUMN_CONTENT_INDEXOUTILID + " text, " +
            COLUMN_CONTENT_SHARE_COUNT + " integer default 0, " +
            COLUMN_CONTENT_TITLE + " text, " +
            COLUMN_ALBUM_SIZE + " integer default 0, " +
            COLUMN_CONTENT_DESCRIPTION + " text, " +
            COLUMN_CONTENT_PUBLISHED + " bigint default 0, " +
            COLUMN_CONTENT_URL + " text, " +
            COLUMN_CONTENT_AUTHOR + " text, " +
            COLUMN_CONTENT_HISTORIC_TIME + " bigint default 0, " +
            COLUMN_CONTENT_COUNTRY + " integer not null default 0, " +
            COLUMN_CONTENT_FAVORITE + " boolean not null default 0 " +
            ");";

      // ------------------------------------------------------------------------------------------------------------

      public static void onCreate(SQLiteDatabase database)
      {
         database.execSQL(DATABASE_CREATE);
      }

      // ------------------------------------------------------------------------------------------------------------

      public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         Log.w(AlbumTable.class.getName(),
                  "Upgrading database from version " + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
         // IF EXISTS keeps the drop from failing when the table was never made. The recreate that
         // follows leaves an empty table, so every stored album is lost on each upgrade.
         database.execSQL("DROP TABLE IF EXISTS " + TABLE_ALBUM);
         onCreate(database);
      }

      // ------------------------------------------------------------------------------------------------------------

      public static String[] getColumnAlbum()
      {
         return new String[] {COLUMN_ID,
                              COLUMN_CONTENT_ID,
                              COLUMN_CONTENT_ORIGINEID,
                              COLUMN_CONTENT_INDEXOUTILID,
                              COLUMN_CONTENT_SHARE_COUNT,
                              COLUMN_CONTENT_TITLE,
                              COLUMN_ALBUM_SIZE,
                              COLUMN_CONTENT_DESCRIPTION,
                              COLUMN_CONTENT_PUBLISHED,
                              COLUMN_CONTENT_URL,
                              COLUMN_CONTENT_AUTHOR,
                              COLUMN_CONTENT_HISTORIC_TIME,
                              COLUMN_CONTENT_COUNTRY,
                              COLUMN_CONTENT_FAVORITE};
      }
   }
