/*
 * Opens the peopletable.db SQLite database at schema version 2 and hands table creation and
 * upgrades to PeopleTable's static methods, which SQLiteOpenHelper calls on first open or version
 * change.
 */
package com.calvifen.aufemininnews.database.people;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PeopleDatabaseHelper extends SQLiteOpenHelper
{

	private static final String DATABASE_NAME = "peopletable.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which drops every stored row.
	 */
	private static final int DATABASE_VERSION = 2;

	public PeopleDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		PeopleTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		PeopleTable.onUpgrade(db, oldVersion, newVersion);
	}

}
