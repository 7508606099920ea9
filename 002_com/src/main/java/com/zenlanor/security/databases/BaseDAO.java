/*
 * Abstract base that turns rows of a cursor into a list of objects, leaving the database, row
 * mapping and queries to subclasses.
 */
package com.zenlanor.security.databases;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDAO<T> {

	protected abstract SQLiteDatabase getDatabase();

	protected abstract T findByCursor(Cursor cursor);

	protected abstract List<T> findAll(String selection, String orderBy,
                                       String... args);

	protected List<T> findListByCursor(Cursor cursor) {
		return findListByCursor(cursor, cursor.getCount());
	}

	/**
	 * Rewinds to the first row and stops after length rows or at the end; rows mapped to null are
	 * skipped, so the list can be shorter than length.
	 */
	protected List<T> findListByCursor(Cursor cursor, int length) {
		List<T> list = new ArrayList<T>();
		int i = 0;
		for (cursor.moveToFirst(); !cursor.isAfterLast() && i < length; cursor
				.moveToNext(), i++) {
			T t = findByCursor(cursor);
			if (t != null) {
				list.add(t);
			}
		}
		return list;
	}
}
