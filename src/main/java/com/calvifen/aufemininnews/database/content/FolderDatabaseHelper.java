/*
 * Opens the foldertable.db SQLite file and delegates its schema to FolderTable. The framework
 * reaches FolderTable through onCreate on first open and through onUpgrade when the stored version
 * is lower than DATABASE_VERSION.
 */
package com.calvifen.aufemininnews.database.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// ----------------------------------------------------------------------------------------------------------------

public class FolderDatabaseHelper extends SQLiteOpenHelper
{
   private static final String DATABASE_NAME = "foldertable.db";
   /**
    * Each table lives in its own file with its own version. Bumping this one rebuilds and empties
    * only the folder table.
    */
   private static final int DATABASE_VERSION = 2;

   // ------------------------------------------------------------------------------------------------------------

   public FolderDatabaseHelper(Context context)
   {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }

   // ------------------------------------------------------------------------------------------------------------

   @Override
   public void onCreate(SQLiteDatabase database)
   {
      FolderTable.onCreate(database);
   }

   // ------------------------------------------------------------------------------------------------------------

   @Override
   public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
   {
      FolderTable.onUpgrade(database, oldVersion, newVersion);
   }
}
