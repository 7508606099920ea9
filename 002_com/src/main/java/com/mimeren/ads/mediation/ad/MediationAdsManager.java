package com.mimeren.ads.mediation.ad;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The order in which the ad sources are tried for an ad id. No strategy comes from a server here,
 * so every ad id uses the local default: Facebook first, then AdMob.
 */
public class MediationAdsManager {
    private static final String[] DEFAULT_STRATEGY = {"facebook", "admob"};
    private static MediationAdsManager sInstance;

    public static synchronized MediationAdsManager getInstance() {
        if (sInstance == null) {
            sInstance = new MediationAdsManager();
        }
        return sInstance;
    }

    /**
     * Null for an empty ad id.
     */
    public ArrayList<String> parseStrategyFromLocale(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return null;
        }
        ArrayList<String> sources = new ArrayList<>();
        for (String source : DEFAULT_STRATEGY) {
            sources.add(source);
        }
        return sources;
    }
}
