/*
 * Singleton wrapper around the BelugaBoost analytics SDK. init builds the one instance, which
 * configures the SDK with the app key from resources, channel "ofw", a fixed host type, HTTPS,
 * debug mode and a three-minute send interval. getInstance throws until init has run, and
 * initialized lets callers check first. Events pass through track, which forwards only Critical
 * ones, to either the SDK's default instance or a keyed instance.
 */
package com.zenlanor.security.track;

import android.content.Context;
import android.text.TextUtils;

import com.belugaboost.BelugaBoostAnalytics;
import com.belugaboost.UserConfig;
import com.zenlanor.clean.R;

public class BelugaTracker {
    /**
     * 3 * 60 * 1000 = 180000 milliseconds, passed to the SDK's init.
     */
    private static final int BELUGA_ANALYTICS_SEND_INTERVAL = 3 * 60 * 1000;    //默认统计发送间隔3分钟
    private static BelugaTracker sInstance;

    public enum Priority {
        Critical, Normal
    }

    private BelugaTracker(Context context, String appKey, int serverType, String channelName, int analyticsInterval) {
        UserConfig userConfig = new UserConfig(appKey, channelName);
        BelugaBoostAnalytics.setUserConfig(userConfig);
        BelugaBoostAnalytics.setUseHttpsProtocol(true);
        BelugaBoostAnalytics.setHostType(serverType);
        BelugaBoostAnalytics.init(context, analyticsInterval);
        BelugaBoostAnalytics.setDebug(true);
    }

    public static synchronized BelugaTracker getInstance() {
        if (null == sInstance) {
            // Callers must run init first or check initialized(), as DefaultTracker does.
            throw new IllegalStateException("Instance should be initialzed first.");
        }
        return sInstance;
    }

    public static void init(Context context) {
        // Later calls do nothing once the instance exists, so the first context and key are the
        // ones kept.
        if (null == sInstance) {
            final String appKey = context.getResources().getString(R.string.beluga_app_key);
            final String channelName = "ofw";
            sInstance = new BelugaTracker(context, appKey, getBelugaServerHostType(), channelName, BELUGA_ANALYTICS_SEND_INTERVAL);
        }
    }

    private static int getBelugaServerHostType() {
        return 1;
    }

    public static boolean initialized() {
        return null != sInstance;
    }

    private void track(final String key, String category, String action, String label, int value, Priority priority) {
        // Events with Normal priority are dropped here without being sent.
        if (priority == Priority.Critical) {
            // TextUtils.isEmpty treats null and "" alike, so both use the default SDK instance.
            if (TextUtils.isEmpty(key)) {
                BelugaBoostAnalytics.getInstance().trackEvent(category, action, label, value);
            } else {
                BelugaBoostAnalytics.getInstance(key).trackEvent(category, action, label, value);
            }
        }
    }

    public void trackOnCreate(Context context) {
        BelugaBoostAnalytics.getInstance().onCreate(context);
    }

    public void trackOnResume(Context context) {
        BelugaBoostAnalytics.getInstance().onResume(context);
    }

    public void trackOnPause(Context context) {
        BelugaBoostAnalytics.getInstance().onPause(context);
    }

    public void trackEvent(String key, String category, String action, String label, int count, Priority priority) {
        track(key, category, action, label, count, priority);
    }
}
