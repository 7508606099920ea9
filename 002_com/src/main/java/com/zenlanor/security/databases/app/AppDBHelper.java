package com.zenlanor.security.databases.app;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database that holds apps_in_device, with the names from AppDAO.
 */
public class AppDBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "apps_in_device.db";
	public static final int VERSION = 1;

	public AppDBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL("CREATE TABLE IF NOT EXISTS " + AppDAO.TABLE_NAME + "("
				+ AppDAO.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ AppDAO.COLUMN_PKGNAME + " TEXT,"
				+ AppDAO.COLUMN_LABEL + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
