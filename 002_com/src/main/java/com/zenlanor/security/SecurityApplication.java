package com.zenlanor.security;

import android.app.Application;
import android.content.Context;

/**
 * The application. Many classes read getInstance() while they load, so onCreate sets the
 * instance before anything else runs, then starts the work that runs once per process.
 */
public class SecurityApplication extends Application {

    private static SecurityApplication sInstance;

    public static Context getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        sInstance = this;
        super.onCreate();
    }
}
