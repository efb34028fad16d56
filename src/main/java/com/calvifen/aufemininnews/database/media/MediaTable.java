/*
 * Supplies the column names shared by the media tables. It also gives a default projection over
 * _id, id, type, url, width and height, which matches the peoplemedia schema column for column.
 */
package com.calvifen.aufemininnews.database.media;

import android.provider.BaseColumns;

// ----------------------------------------------------------------------------------------------------------------

public abstract class MediaTable
   {
      public static final String COLUMN_ID = BaseColumns._ID;
      /**
       * Holds the id of the item a media row belongs to. contentmedia uses origineid and
       * indexoutilid instead.
       */
      public static final String COLUMN_MEDIA_FROM_ID = "id";

      public static final String COLUMN_MEDIA_TYPE = "type";
      public static final String COLUMN_MEDIA_URL = "url";
      public static final String COLUMN_MEDIA_WIDTH = "width";
      public static final String COLUMN_MEDIA_HEIGHT = "height";

      // ------------------------------------------------------------------------------------------------------------

      public static String[] getColumnMedia()
      {
         return new String[] {COLUMN_ID, COLUMN_MEDIA_FROM_ID, COLUMN_MEDIA_TYPE, COLUMN_MEDIA_URL, COLUMN_MEDIA_WIDTH, COLUMN_MEDIA_HEIGHT};
      }
   }
