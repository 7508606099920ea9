/*
 * Process-wide holder of the app database manager built on an AppDBHelper; only the first
 * initializeInstance call takes effect.
 */
package com.zenlanor.security.databases.app;

import com.zenlanor.security.databases.BaseDataBaseManager;

public class AppDataBaseManager extends BaseDataBaseManager<AppDBHelper> {
	
	private static AppDataBaseManager instance;
	
	private AppDataBaseManager(AppDBHelper dbHelper) {
		super(dbHelper);
	}
	
	public static synchronized void initializeInstance(AppDBHelper helper) {
		if(null == instance) {
			instance = new AppDataBaseManager(helper);
		}
	}
	
	/**
	 * Throws IllegalStateException until initializeInstance has been called.
	 */
	public static synchronized AppDataBaseManager getInstance() {
		if(null == instance) {
			throw new IllegalStateException(AppDataBaseManager.class.getSimpleName() + " is not initialized, "+"call initializeInstance(..) method first.");
		}
		
		return instance;
	}
}
