/*
 * Defines the SQLite schema for a memory white list database: one table keyed by an autoincrement
 * id, holding a required package name plus an integer type, size, label and description per row.
 * The open helper creates the table on first open, and the constants let callers build queries
 * against the same column names.
 */
package com.zenlanor.security.databases.whiteList;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class MemoryWhiteListDbHelp extends SQLiteOpenHelper {
	/**
	 * Values meant for the type column, with 0 marking a user-installed package per the existing
	 * note.
	 */
	public static final int SYSTEM_TYPE = 1;
	public static final int USER_TYPE = 0;// 用户安装
	
	public static final String TABLE_NAME = "memory_white_list";

	public static final String DATABASE_NAME = "memory_white_list.db";
	public static final int DATABASE_VERSION = 1;

	public static final String COLOUM_ID = "id";
	public static final String COLOUM_PKG_NAME = "pkg_name";
	public static final String COLOUM_TYPE = "type";
	public static final String COLOUM_SIZE = "size";
	public static final String COLOUM_LABEL = "label";
	public static final String COLOUM_DESC = "desc";

	public MemoryWhiteListDbHelp(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public MemoryWhiteListDbHelp(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer Buffer = new StringBuffer();
		Buffer.append("CREATE TABLE IF NOT EXISTS ").append(
				TABLE_NAME).append("(");
		Buffer.append(COLOUM_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		Buffer.append(COLOUM_PKG_NAME).append(" TEXT NOT NULL,");
		Buffer.append(COLOUM_TYPE).append(" INTEGER ,");
		Buffer.append(COLOUM_SIZE).append(" LONG ,");
		Buffer.append(COLOUM_LABEL).append(" TEXT ,");
		Buffer.append(COLOUM_DESC).append(" TEXT ");
		Buffer.append(")");
		// IF NOT EXISTS makes a repeat call harmless when the table already exists.
		db.execSQL(Buffer.toString());
	}

	/**
	 * Does nothing, so raising DATABASE_VERSION keeps the existing table and rows unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
