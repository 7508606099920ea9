package com.zenlanor.security.view;

import com.zenlanor.monetization.cyads.entity.NativeAppWallAdsEntity;
import com.zenlanor.clean.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendSrcHolder {
    /**
     * appPkgNames, appNames and appNamesDetail are parallel arrays of 30 entries, where index i of
     * each describes the same app. Keep all three in the same order and length, because init
     * indexes the other two by the package count.
     */
    public static final String[] appPkgNames = new String[] {
            "flipboard.app",
            "org.coursera.android",
            "com.protogeo.moves",
            "com.anydo",
            "com.gogobot.gogodroid",
            "com.vsco.cam",
            "com.ninegag.android.app",
            "com.devhd.feedly",
            "com.spotify.music",
            "com.ifttt.ifttt",
            "am.sunrise.android.calendar",
            "com.facebook.slingshot",
            "com.udacity.android",
            "com.ted.android",
            "com.duolingo",
            "com.wsl.noom",
            "com.thefancy.app",
            "com.quora.android",
            "com.anydo.cal",
            "vivino.web.app",
            "com.tripadvisor.tripadvisor",
            "com.samruston.cookbook",
            "ch.bitspin.timely",
            "com.imdb.mobile",
            "com.ideashower.readitlater.pro",
            "co.vine.android",
            "mobi.mgeek.TunnyBrowser",
            "com.nike.plusgps",
            "com.timable.app",
            "com.venticake.retrica"
    };

    public static final String[] appNames = new String[] {
        "Flipboard",
        "Coursera",
        "Moves",
        "Any.do To-do List & Task List",
        "Gogobot Travel Guide",
        "VSCO Cam®",
        "9GAG - Funny pics and videos",
        "Feedly: Blogs, RSS News Reader",
        "Spotify Music",
        "IFTTT",
        "Sunrise Calendar",
        "Slingshot",
        "Udacity - Learn Programming",
        "TED",
        "Duolingo: Learn Languages Free",
        "Noom Weight Loss Coach",
        "Fancy",
        "Quora",
        "Cal - Calendar Google/Exchange",
        "Vivino Wine Scanner",
        "TripAdvisor Hotels Flights",
        "Cookbook - Beautiful Recipes",
        "Timely Alarm Clock",
        "IMDb Movies & TV",
        "Pocket",
        "Vine",
        "TunnyBrowser",
        "Nike+ Running",
        "Timable",
        "Retrica"
    };
    public static final String[] appNamesDetail = new String[] {
        "Personal magazine to catch up news",
        "Free online course of top universities",
        "Track your move automatically",
        "Your mobile to-do list",
        "The Best Travel Apps",
        "The Standard of Mobile Photography",
        "Best collection of videoes pictures",
        "Aggregate all your favorite websites",
        "Listen to the right music, wherever you are",
        "Put the internet to work for you",
        "Free calendar makes your life easier",
        "Share your moment",
        "Advance your knowledge in programming",
        "The best app to present talks",
        "Language learning app",
        "Personalized coach app to loose weight",
        "Online store to buy amazing goods",
        "The best answer to any question",
        "Google calendar to make you more productive",
        "The best wine app",
        "Comprehensive travel app. Awesome",
        "Cookbook provides simple recipes",
        "The most beautiful and accurate alarm clock",
        "The largest TV&Movie collection",
        "Save web contents, view anytime ",
        "The best way to see and share life in motion",
        "No.1 Android browser. Strongly recommend",
        "Running App tracks your runs",
        "Cover all festivals and events in Hong Kong",
        "Camera with numerous filters"
    };

    private List<Integer> appIcons = new ArrayList<Integer>();
    public List<NativeAppWallAdsEntity> apps = new ArrayList<NativeAppWallAdsEntity>();
    private Object mLock = new Object();
    private static RecommendSrcHolder mInstance;
    private int mnRefCnt = 0;

    /**
     * Builds the instance lazily without locking and leaves the reference count untouched, so
     * callers pair IncRef with DecRef themselves.
     */
    public static RecommendSrcHolder getInstance() {
        if (mInstance == null) {
            mInstance = new RecommendSrcHolder();
            mInstance.init();
        }
        return mInstance;
    }

    /**
     * Returns this so a caller can chain getInstance().IncRef().
     */
    public RecommendSrcHolder IncRef() {
        synchronized(mLock) {
            mnRefCnt++;
            return this;
        }
    }

    public void DecRef() {
        synchronized(mLock) {
            mnRefCnt--;
            // At zero the list is emptied and the singleton dropped, so the next getInstance
            // builds a fresh one. Anyone still holding the old reference sees an empty apps list.
            if (mnRefCnt == 0) {
                recycle();
            }
        }
    }

    private void init() {
        if (apps == null) {
            apps = new ArrayList<NativeAppWallAdsEntity>();
        }
        // icon drawables are consecutive resource ids, one per package
        for (int i=0; i<appPkgNames.length; i++) {
            appIcons.add(R.drawable.recommend_icon0 + i);
        }

        for (int i=0; i<appIcons.size(); i++) {
            NativeAppWallAdsEntity app = new NativeAppWallAdsEntity();
            // The type field carries this entry's icon drawable id.
            app.setTtype(appIcons.get(i));
            app.setName(appNames[i]);
            app.setClickId("0");
            app.setDesc(appNamesDetail[i]);
            app.setPackageName(appPkgNames[i]);
            apps.add(app);
        }
    }

    private void recycle() {
        apps.clear();
        mInstance = null;
    }
}
