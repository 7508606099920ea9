/*
 * Holds one process-wide JunkCheckedDatabaseManager built on BaseDataBaseManager with a
 * JunkCheckDBHelper. initializeInstance must run before getInstance, which otherwise throws
 * IllegalStateException; a second initializeInstance keeps the first helper.
 */
package com.zenlanor.security.databases.junk;

import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.security.databases.BaseDataBaseManager;

public class JunkCheckedDatabaseManager extends
		BaseDataBaseManager<JunkCheckDBHelper> {

	private static JunkCheckedDatabaseManager instance;

	protected JunkCheckedDatabaseManager(JunkCheckDBHelper helper) {
		super(helper);
	}

	public static synchronized void initializeInstance(JunkCheckDBHelper helper) {
		if (instance == null) {
			instance = new JunkCheckedDatabaseManager(helper);
		}
	}

	public static synchronized JunkCheckedDatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(JunkCheckedDatabaseManager.class
					.getSimpleName()
					+ " is not initialized, call initialize(..) method first.");
		}

		return instance;
	}

	public void executeQueryTask(final QueryExecutor executor) {

		// Runs the executor on a new thread and returns immediately; the database is opened and
		// closed on that thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SQLiteDatabase database = openDatabase();
				try {
					executor.run(database);
				} finally {
					closeDatabase();
				}

			}
		}).start();
	}

	public void executeQuery(final QueryExecutor executor) {
		SQLiteDatabase database = openDatabase();
		try {
			// Runs on the caller's thread, closing the database even if the executor throws.
			executor.run(database);
		} finally {
			closeDatabase();
		}
	}
}
