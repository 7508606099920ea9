package com.zenlanor.security.databases;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one database among threads: openDatabase opens it on the first user, closeDatabase
 * closes it when the last user is done.
 */
public class BaseDataBaseManager<T extends SQLiteOpenHelper> {

	private int mOpenCounter = 0;
	private T mDatabaseHelper;
	private SQLiteDatabase mDatabase;

	protected BaseDataBaseManager(T helper) {
		mDatabaseHelper = helper;
	}

	public synchronized SQLiteDatabase openDatabase() {
		mOpenCounter++;
		if (mOpenCounter == 1 || mDatabase == null || !mDatabase.isOpen()) {
			try {
				mDatabase = mDatabaseHelper.getWritableDatabase();
			} catch (Exception e) {
				e.printStackTrace();
				mDatabase = null;
			}
		}
		return mDatabase;
	}

	public synchronized void closeDatabase() {
		if (mOpenCounter > 0) {
			mOpenCounter--;
		}
		if (mOpenCounter == 0 && mDatabase != null) {
			mDatabase.close();
			mDatabase = null;
		}
	}
}
