/*
 * Opens smarttable.db at version 1 and forwards creation and upgrade to SmartTable. It also turns
 * one cursor row of the smart table into a SmartInfo object. Callers query with a projection such
 * as SmartTable.getColumnSmart(), position the cursor on a row, then call createSmartFromCursor.
 * The mapping looks every column up by name, so the projection's order does not matter.
 */
package com.calvifen.aufemininnews.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvifen.common.smart.object.SmartInfo;

public class SmartDatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "smarttable.db";
    /**
     * While this stays at 1, onUpgrade never runs. Raising it drops and recreates the smart table,
     * losing its rows.
     */
    private static final int    DATABASE_VERSION = 1;

    public SmartDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        SmartTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
    {
       SmartTable.onUpgrade(database, oldVersion, newVersion);
    }

    /**
     * create smart from cursor
     * @param cursor : cursor
     * @return smart object
     */
    public static SmartInfo createSmartFromCursor(Cursor cursor){
        // A null cursor yields null. Otherwise the method reads whichever row the cursor currently
        // points at, so the caller must position it first, for example with moveToFirst.
        SmartInfo smart = null;
        if(cursor != null){
            smart = new SmartInfo();
            
            // getColumnIndex returns -1 for a column absent from the cursor, so the query's
            // projection must include every column read in this method.
            smart.setName(cursor.getString(cursor.getColumnIndex(SmartTable.COLUMN_SMART_NAME)));
            smart.setTarget(cursor.getString(cursor.getColumnIndex(SmartTable.COLUMN_SMART_TARGET)));
            smart.setPageIdWakeUp(cursor.getString(cursor.getColumnIndex(SmartTable.COLUMN_SMART_PAGEIDWAKEUP)));
            smart.setPageId(cursor.getString(cursor.getColumnIndex(SmartTable.COLUMN_SMART_PAGEID)));

            // Format montage
            smart.setSiteId(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_SITE_ID)));
            // These integer columns are created not null with default 0, so a row stored without
            // them yields 0 here. Neither _id nor id is copied into the object.
            smart.setNetworkId(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_NETWORK_ID)));
            smart.setCapping(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_CAPPING)));
            smart.setFormatPreroll(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_PREROLL)));
            smart.setFormatPostroll(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_POSTROLL)));
            smart.setFormatTop(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_TOP)));
            smart.setFormatSwipe(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_SWIPE)));
            smart.setFormatInterstitial(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_INTERSTITIAL)));
            smart.setFormatCenter(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_CENTER)));
            smart.setFormatBottom(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_BOTTOM)));
            smart.setFormatPap(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_PAP)));
            smart.setFormatAnalytics(cursor.getInt(cursor.getColumnIndex(SmartTable.COLUMN_SMART_FORMAT_ANALYTICS)));

        }
        return smart;

    }

}
