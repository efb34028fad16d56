/*
 * Opens storytable.db and routes its schema work to StoryTable. onCreate runs when the file has no
 * tables yet, and onUpgrade runs when its stored version is below 2; both act only on the story
 * table.
 */
package com.calvifen.aufemininnews.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// ----------------------------------------------------------------------------------------------------------------

public class StoryDatabaseHelper extends SQLiteOpenHelper
    {
      private static final String DATABASE_NAME = "storytable.db";
      private static final int DATABASE_VERSION = 2;

      // ------------------------------------------------------------------------------------------------------------

      public StoryDatabaseHelper(Context context)
      {
         // The null cursor factory makes queries return the default cursor type. The file is
         // opened lazily on the first getReadableDatabase or getWritableDatabase call, which is
         // when onCreate or onUpgrade fires.
         super(context, DATABASE_NAME, null, DATABASE_VERSION);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onCreate(SQLiteDatabase database)
      {
         StoryTable.onCreate(database);
      }

      // ------------------------------------------------------------------------------------------------------------

      @Override
      public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
      {
         StoryTable.onUpgrade(database, oldVersion, newVersion);
      }
   }
