/*
 * A lazily created singleton that loads the bundled white_list.filter asset, decoded as UTF-8,
 * into one shared IniResolver. Construction loads the asset once, and updated reloads it into the
 * same resolver while holding that resolver's lock. The public constants are the app-type codes
 * that ProcessFilter compares against.
 */
package com.zenlanor.security.process;

import android.content.res.AssetManager;

import com.zenlanor.security.SecurityApplication;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IniManager {

	/**
	 * IniManager
	 */
	private static IniManager sInstance = null;

	/**
	 * Ini encoding format
	 */
	private static final String ENCODING = "utf-8";

	/**
	 * IniResolver
	 */
	public IniResolver mResolver;

	/**
	 * Child section name Process
	 */
	public static final String PROCESS_SECTIONNAME = "process";

	/**
	 * Default white list process
	 */
	public static final int PROCESS_WHITE_DEFAULT = 1;

	/**
	 * White list process
	 */
	public static final int PROCESS_WHITE_USER = 2;

	/**
	 * System process, does not police
	 */
	public static final int PROCESS_SYS_UNCHECKED = 3;

	/**
	 * User process, does not police
	 */
	public static final int PROCESS_USER_UNCHECKED = 4;

	/**
	 * Initialization
	 */
	private IniManager() {
		mResolver = new IniResolver();
		// The resolver must exist before this call, because initResovler loads the asset into
		// mResolver.
		initResovler();
	}

	/**
	 * Being synchronized, concurrent first calls share one instance instead of each loading the
	 * asset.
	 */
	public static synchronized IniManager getInstance() {
		if (sInstance == null) {
			sInstance = new IniManager();
		}
		return sInstance;
	}

	public void updated() {
		// Reloads into the existing resolver instead of replacing it, so holders of mResolver see
		// the new data; only code that also locks mResolver is kept out during the reload.
		synchronized (mResolver) {
			initResovler();
		}
	}

	private void initResovler() {
		AssetManager am = SecurityApplication.getInstance().getAssets();
		InputStream is = null;
		InputStreamReader reader = null;
		try {
			is = am.open("white_list.filter");
			reader = new InputStreamReader(is, ENCODING);
			mResolver.load(reader);
		} catch (IOException e) {
			// A missing or unreadable asset is only logged, and the manager is still created.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
