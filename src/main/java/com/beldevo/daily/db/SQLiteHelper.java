/*
 * Opens the app's SQLite database, by default lsdaily.db at version 1, and on first creation
 * builds two tables: news for list items and newsdetail for article bodies with a house flag. The
 * shorter constructors chain to the four-argument one and fill in the default name, a null cursor
 * factory and the default version. onUpgrade only logs, so a higher version leaves existing tables
 * unchanged.
 */
package com.beldevo.daily.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates the app's database tables.
 */
public class SQLiteHelper extends SQLiteOpenHelper{
	
	public static final String DEFAULT_DB_NAME = "lsdaily.db";
	public static final int DEFAULT_VERSION = 1;

	public SQLiteHelper(Context context, String name, CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteHelper(Context context, String name, CursorFactory factory){
		this(context, name, factory, DEFAULT_VERSION);
	}
	
	public SQLiteHelper(Context context, CursorFactory factory){
		this(context, DEFAULT_DB_NAME, factory);
	}
	
	public SQLiteHelper(Context context){
		this(context, (CursorFactory)null);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("info", "create db");
		// "if not exists" keeps creation repeatable. The house column is the flag that
		// NewsDetailDAO.house sets and that selectByFav filters on the value 1.
		db.execSQL("create table if not exists newsdetail ( id integer primary key,title text,content text,publishtime text,commentnum integer,house integer,image text,thumbimage text,shareurl text)");
		// date holds epoch milliseconds: NewsDAO writes getTime() into it and sorts pages by it.
		db.execSQL("create table if not exists news ( id integer primary key,title text,date long,image text,thumbimage text,isadv integer,adurl text,belong text,belongid text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("info", "oldVersion=" + oldVersion);
		Log.i("info", "newVersion=" + newVersion);
	}
	
}
