/*
 * Defines the people table's schema as column-name constants plus a CREATE statement, used by the
 * database helper to build it. Upgrades do not migrate data: they drop the table and rebuild it
 * empty.
 */
package com.calvifen.aufemininnews.database.people;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PeopleTable
{
	public static final String TABLE_PEOPLE = "people";
	/**
	 * The underscore-prefixed key is the row id name Android cursor adapters expect, separate from
	 * the integer id column.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PEOPLE_ID = "id";
	public static final String COLUMN_PEOPLE_OLD_ID = "old_id";
	public static final String COLUMN_PEOPLE_TITLE = "title";
	public static final String COLUMN_PEOPLE_TITLE_NORMALIZED = "title_normalized";
	public static final String COLUMN_PEOPLE_URL = "url";
	public static final String COLUMN_PEOPLE_MEDIAID = "mediaid";
	public static final String COLUMN_PEOPLE_COUNTRY = "country";
	public static final String COLUMN_PEOPLE_FAVORITE = "favorite";
	
	private static final String DATABASE_CREATE = 
			"create table " 
					+ TABLE_PEOPLE
					+ "(" 
					+ COLUMN_ID + " integer primary key autoincrement, " 
					+ COLUMN_PEOPLE_ID + " integer not null default 0, " 
					+ COLUMN_PEOPLE_OLD_ID + " integer default 0, " 
					+ COLUMN_PEOPLE_TITLE + " text not null, " 
					+ COLUMN_PEOPLE_TITLE_NORMALIZED + " text, " 
					+ COLUMN_PEOPLE_URL + " text, "
					+ COLUMN_PEOPLE_MEDIAID + " text, "
					+ COLUMN_PEOPLE_COUNTRY + " integer not null default 0, " 
					+ COLUMN_PEOPLE_FAVORITE + " boolean not null default 0 "
					+ ");";
	public static void onCreate(SQLiteDatabase database)
	{
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		// Every upgrade takes this path regardless of the two version numbers, so favorites are
		// lost too.
		Log.w(PeopleTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is missing, and onCreate then
		// recreates it empty.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_PEOPLE);
		onCreate(database);
	}
}
