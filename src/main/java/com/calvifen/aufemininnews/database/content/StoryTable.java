/*
 * Defines the story table, which holds the content columns plus the full story text. It keeps
 * create, upgrade and the read projection together, so callers need only the table and column
 * names. onUpgrade drops the table and reuses onCreate, and getColumnStory lists the fields for
 * queries.
 */
package com.calvifen.aufemininnews.database.content;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

// ----------------------------------------------------------------------------------------------------------------

public class StoryTable extends ContentTable
{
   public static final String TABLE_STORY = "story";
   /**
    * Holds the story body as text. The column name content belongs only to this table, not to the
    * shared set.
    */
   public static final String COLUMN_STORY_CONTENT = "content";

   /**
    * In the table the text column follows title, at index 6 after _id, id, origineid,
    * indexoutilid, sharecount and title.
    */
   private static final String DATABASE_CREATE = "create table " + TABLE_STORY + "(" + COLUMN_ID + " integer primary key autoincrement, " +
                                                 COLUMN_CONTENT_ID + " integer not null default 0, " +
                                                 COLUMN_CONTENT_ORIGINEID + " integer default 0, " +
                                                 COLUMN_CONTENT_INDEXOUTILID + " text, " +
                                                 COLUMN_CONTENT_SHARE_COUNT + " integer default 0, " +
                                                 COLUMN_CONTENT_TITLE + " text, " +
                                                 COLUMN_STORY_CONTENT + " text, " +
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
      Log.w(StoryTable.class.getName(),
               "Upgrading database from version " + oldVersion + " to " + newVersion
                     + ", which will destroy all old data");
      // The drop plus recreate empties the table on every upgrade, and no stories are carried
      // across.
      database.execSQL("DROP TABLE IF EXISTS " + TABLE_STORY);
      onCreate(database);
   }

   // ------------------------------------------------------------------------------------------------------------

   public static String[] getColumnStory()
   {
      // A cursor from this projection follows the array, not the table. Here content is index 5
      // and title is index 6, the reverse of the create statement, so reads by index must use this
      // order.
      return new String[]{COLUMN_ID,
         COLUMN_CONTENT_ID,
         COLUMN_CONTENT_ORIGINEID,
         COLUMN_CONTENT_INDEXOUTILID,
         COLUMN_CONTENT_SHARE_COUNT,
         COLUMN_STORY_CONTENT,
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
