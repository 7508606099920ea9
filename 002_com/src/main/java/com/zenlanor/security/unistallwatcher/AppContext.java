package com.zenlanor.security.unistallwatcher;

import android.content.Context;

import com.zenlanor.security.SecurityApplication;

/**
 * The application context. SecurityApplication sets its instance first thing in onCreate, which
 * runs in every process of the app, so this is set in each of them.
 */
public class AppContext {

	public static Context getInstance() {
		return SecurityApplication.getInstance();
	}
}
