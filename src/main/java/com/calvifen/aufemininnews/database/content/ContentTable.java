/*
 * Holds the column names shared by the album, folder and story tables. Those tables inherit the
 * names by extending this class and build their schemas and projections from them.
 */
package com.calvifen.aufemininnews.database.content;

import android.provider.BaseColumns;

// ----------------------------------------------------------------------------------------------------------------

public abstract class ContentTable
   {

// ----------------------------------------------------------------------------------------------------------------

      public static final String COLUMN_ID = BaseColumns._ID;
      /**
       * This is the content's own id, kept apart from the row key. The row key is BaseColumns._ID,
       * the _id name that Android's CursorAdapter expects.
       */
      public static final String COLUMN_CONTENT_ID = "id";
      public static final String COLUMN_CONTENT_ORIGINEID = "origineid";
      public static final String COLUMN_CONTENT_INDEXOUTILID = "indexoutilid";
      public static final String COLUMN_CONTENT_HISTORIC_TIME = "historic_time";
      public static final String COLUMN_CONTENT_COUNTRY = "country";
      public static final String COLUMN_CONTENT_SHARE_COUNT = "sharecount";
      public static final String COLUMN_CONTENT_TITLE = "title";
      public static final String COLUMN_CONTENT_DESCRIPTION = "description";
      public static final String COLUMN_CONTENT_PUBLISHED = "published";
      public static final String COLUMN_CONTENT_AUTHOR = "author";
      public static final String COLUMN_CONTENT_URL = "url";
      /**
       * SQLite has no boolean type, so the tables store this value as 0 or 1.
       */
      public static final String COLUMN_CONTENT_FAVORITE = "favorite";
   }
