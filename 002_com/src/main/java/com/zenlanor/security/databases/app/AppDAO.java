/*
 * Abstract access layer for the apps_in_device table: it names the table and its columns, declares
 * insert, update, remove and query operations keyed by package name, and provides helpers that
 * turn a cursor's rows into a list.
 */
package com.zenlanor.security.databases.app;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public abstract class AppDAO<T> {

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_PKGNAME = "pkgName";
	public static final String COLUMN_LABEL = "label";

	public static final String TABLE_NAME = "apps_in_device";

	protected abstract boolean insert(T object);
	
	protected abstract boolean update(String pkgName);

	protected abstract boolean remove(String pkgName);
	
	protected abstract T query(String pkgName);
	
	protected abstract List<T> queryAll();

	protected abstract T findByCursor(Cursor cursor);

	protected List<T> findListByCursor(Cursor cursor) {
		return findListByCursor(cursor, cursor.getCount());
	}

	/**
	 * Starts at the first row and stops after length rows or at the end; rows mapped to null are
	 * skipped.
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
