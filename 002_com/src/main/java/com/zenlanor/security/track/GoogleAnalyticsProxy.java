/*
 * Static wrapper around the Google Analytics tracker. initGoogleAnalytics creates the shared
 * GoogleAnalytics and Tracker objects, and the send methods use that tracker for events and screen
 * views. Every send method does nothing while the tracker is null, which is the case before init
 * or when init failed before the tracker was created. The public category constants name event
 * categories and are not used within this class.
 */
package com.zenlanor.security.track;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

/**
 * google analytics代理类，集成google analytics api
 *
 */
public class GoogleAnalyticsProxy {

	private static final String DEFAULT_PROPERTY_ID = "UA-00000000-0";
	private static GoogleAnalytics sAnalytics;
	private static com.google.android.gms.analytics.Tracker sTracker;
	private static final String TAG = "GoogleAnalyticsProxy";
	/**
	 * Process-wide flag so the open-app event is sent at most once while this class stays loaded.
	 */
	private static boolean sSendOpenAppGoogleAnalyticsTrack = false;
	
	//******************* define event category *************************//
	 public static final String CATEGORY_CLEAN = "clean";
	 public static final String CATEGORY_PHONE_CLEAN = "Phone Clean";
	 public static final String CATEGORY_CLEAR_DATA = "Clear data";
	 public static final String CATEGORY_ABOUT = "About";
	 public static final String CATEGORY_SETTINGS = "Settings";
	 public static final String CATEGORY_ACTIVE_USERS = "Active users";
	 public static final String CATEGORY_NEW_USERS = "New users";
     public static final String CATEGORY_AB_testing = "A/B testing";
	 public static final String CATEGORY_TUTORIALS_LOVE_APP_CARD = "Tutorials - \"Love App Lock\" card";
	 public static final String CATEGORY_TUTORIALS_SHARE_CARD = "Tutorials - \"Share with your friends\" card";
	 public static final String CATEGORY_SCREEN_IS_STARTED = "Screen is started";
	 public static final String CATEGORY_EXPLORE = "Explore";
	 public static final String CATEGORY_SIDE_NAV = "Side nav";
	 public static final String CATEGORY_LOCK_SCREEN = "Lock screen";
	 public static final String CATEGORY_CHAMELEON = "Chameleon";
	 public static final String CATEGORY_TUTORIALS_PHOTO_CARD = "Tutorials - card on Photo Vault";
	 public static final String CATEGORY_TUTORIALS_CHAMELEON_CARD = "Tutorials - card on Chameleon";

	public static final String CATEGORY_WIDGET = "Widget";

	/**
	 * 初始化google analytics实例
	 * @param context
	 */
	public static void initGoogleAnalytics(Context context) {
		// Exceptions are logged and swallowed; if getInstance or newTracker throws, sTracker keeps
		// its earlier value, which is null on the first call.
		try {
            sAnalytics = GoogleAnalytics.getInstance(context);
            sTracker = sAnalytics.newTracker(DEFAULT_PROPERTY_ID);
            sTracker.enableAdvertisingIdCollection(true);
        } catch (Exception e) {
        	Log.w(TAG, "init Google Analytics failed", e);
        }
	}
	
	/**
	 * google analytics：发送首次打开应用的统计
	 */
	public static void sendOpenAppGoogleAnalyticsTrack() {
		// The null check returns before the flag is set, so a call made before init does not use
		// up the one send, and a later call after init still sends.
		if (sSendOpenAppGoogleAnalyticsTrack || sTracker == null) {
			return;
		}
		sSendOpenAppGoogleAnalyticsTrack = true;
		// Sends category "user", action "Open app", label "Open".
		sTracker.send(new HitBuilders.EventBuilder("user", "Open app").setLabel("Open").build());
	}

    /**
     * @param category
     * @param action
     * @param label
     */
    public static void sendEvent(String category, String action, String label) {
		if (sTracker != null) {
			sTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
		}
    }

	/**
	 * @param name
	 */
	public static void sendScreen(String name) {
		if (sTracker != null) {
			// The screen name stays set on the shared tracker, so later hits from this tracker
			// also carry it until it is changed.
			sTracker.setScreenName(name);
			sTracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}
}
