/*
 * Builds the folder table from the ContentTable column set, with no extra columns of its own, and
 * rebuilds it from scratch whenever its helper reports an upgrade. getColumnFolder returns a
 * projection naming all 13 columns in schema order, so cursor indices 0 to 12 line up with the
 * create statement.
 */
package com.calvifen.aufemininnews.database.content;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// ----------------------------------------------------------------------------------------------------------------

public class FolderTable extends ContentTable
{
   public static final String TABLE_FOLDER = "folder";

   /**
    * Column types follow SQLite affinity rules. bigint gets integer affinity and stores up to 64
    * bits for published and historic_time. boolean gets numeric affinity and holds 0 or 1, with 0
    * as the default.
    */
   private static final String DATABASE_CREATE = "create table " + TABLE_FOLDER + "(" + COLUMN_ID + " integer primary key autoincrement, " +
                                                 COLUMN_CONTENT_ID + " integer not null default 0, " +
                                                 COLUMN_CONTENT_ORIGINEID + " integer default 0, " +
                                                 COLUMN_CONTENT_INDEXOUTILID + " text, " +
                                                 COLUMN_CONTENT_SHARE_COUNT + " integer default 0, " +
                                                 COLUMN_CONTENT_TITLE + " text, " +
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
      // The log tag is the class's full name, and the message gives both versions, for example
      // from 1 to 2.
      Log.w(FolderTable.class.getName(),
               "Upgrading database from version " + oldVersion + " to " + newVersion
                     + ", which will destroy all old data");
      // Dropping and then calling onCreate is the whole migration. No rows are copied, so the
      // favorite flags and historic times held in this table are gone after an upgrade.
      database.execSQL("DROP TABLE IF EXISTS " + TABLE_FOLDER);
      onCreate(database);
   }

   // ------------------------------------------------------------------------------------------------------------

   public static String[] getColumnFolder()
   {
      // Pass this as the projection to a query so every column comes back. Reads by index rely on
      // this order.
      return new String[] {COLUMN_ID,
         COLUMN_CONTENT_ID,
         COLUMN_CONTENT_ORIGINEID,
         COLUMN_CONTENT_INDEXOUTILID,
         COLUMN_CONTENT_SHARE_COUNT,
         COLUMN_CONTENT_TITLE,
         COLUMN_CONTENT_DESCRIPTION,
         COLUMN_CONTENT_PUBLISHED,
         COLUMN_CONTENT_URL,
         COLUMN_CONTENT_AUTHOR,
         COLUMN_CONTENT_HISTORIC_TIME,
         COLUMN_CONTENT_COUNTRY,
         COLUMN_CONTENT_FAVORITE};
   }
}
