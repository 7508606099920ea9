/*
 * Creates and opens the SQLite database junk_checked_db.db, whose single table t_junk_locked
 * stores an id, a type, a file path and a status per row. Version 1 has no upgrade steps.
 * getWritableDatabase wraps the framework call: if the database fails to open with SQLException,
 * the file is deleted and opened again once, and any further failure returns null instead of
 * throwing.
 */
package com.zenlanor.security.databases.junk;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JunkCheckDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "junk_checked_db.db";
	public static final int VERSION = 1;
	public static final String TABLE_NAME = "t_junk_locked";
	public static final String ID = "id";
	public static final String FILE_PATH = "filepath";
	public static final String TYPE = "type";
	public static final String STATUS = "status";
	/**
	 * Kept only so getWritableDatabase can delete the database file by name.
	 */
	private Context mContext;

	public JunkCheckDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("(")
				.append("id INTEGER,").append("type INTEGER,")
				.append("filepath TEXT,").append("status INTEGER").append(")");
		String sql = sb.toString();
		database.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = null;
		try {
			db = super.getWritableDatabase();
		} catch (SQLException e) {
			// The database file is unusable: drop it and open a fresh one
			try {
				mContext.deleteDatabase(DB_NAME);
				db = super.getWritableDatabase();
			} catch (Exception ee) {
			}
		} catch (Exception e) {
		}

		return db;
	}

}
