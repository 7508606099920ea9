/*
 * Handles the install-referrer broadcast. It forwards the raw referrer to a companion package,
 * URL-decodes it and stores it through ReferrerManager. It then reads back the channel and source:
 * a non-empty channel is lowercased and saved, and a source equal to this app's own package name
 * sends a promo-install analytics event. Any other action, or an empty referrer, does nothing, and
 * exceptions are printed rather than thrown.
 */
package com.zenlanor.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.analytics.ReferrerManager;
import com.zenlanor.security.track.GoogleAnalyticsProxy;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.net.URLDecoder;
import java.util.Locale;

/**
 * 接收安装页安装广播
 */
public class AnalyticsReceiver extends BroadcastReceiver {
    private final static String TAG = AnalyticsReceiver.class.getSimpleName();

    private static final String REFERRER_KEY = "referrer";

    private static final String INSTALL_ACTION = "com.android.vending.INSTALL_REFERRER";

    /**
     * Action used when notifyApplock rebroadcasts the referrer to the companion package.
     */
    private static final String APPLOCK_INSTALL_ACTION = "com.zenlanor.privacysecurity.INSTALL_REFERRER";

    @ Override
    public void onReceive(Context context, Intent intent) {

        try {
            String referrer = intent.getStringExtra(REFERRER_KEY);
            String pkgName = intent.getStringExtra("package_name");
            String action = intent.getAction();
            Log.w(TAG, "action:" + action + " referrer:" + referrer);
            if (INSTALL_ACTION.equals(action) && !TextUtils.isEmpty(referrer)) {
                // The companion gets the referrer still URL-encoded, because forwarding happens
                // before the decode below.
                notifyApplock(context, referrer);
                // URLDecoder throws on a malformed sequence such as "%zz", and the catch then
                // skips the save step entirely, though the forward above has already been sent.
                referrer = URLDecoder.decode(referrer, "UTF-8");

                ReferrerManager referManager = ReferrerManager.getInstance();
                referManager.saveReferrer(referrer);
                String channelName = referManager.getChannelId();
                if (!TextUtils.isEmpty(channelName)) {
                    // Locale.US keeps the lowercasing the same on every device locale, so a
                    // channel such as "ABC" always becomes "abc".
                    channelName = channelName.toLowerCase(Locale.US);
                    SharedPreferenceUtil.setChannelName(channelName);

                    Log.w(TAG, "setChannelName " + channelName);
                }

                String utm_source = referManager.getSource();
                // pkgName is the broadcast's package_name extra, which getStringExtra returns as
                // null when absent; TextUtils.equals also accepts a null source.
                if (TextUtils.equals(utm_source, context.getPackageName())) {
                    GoogleAnalyticsProxy.sendEvent("Explore", "Promo app install", pkgName);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the referrer to one fixed package, tagged with this app's package name. The parameter
     * named action carries the referrer text. Failures are swallowed, so onReceive carries on.
     */
    public void notifyApplock(Context context, String action) {
        try {
            Intent intent = new Intent();
            intent.setPackage("com.zenlanor.privacysecurity");
            intent.putExtra(REFERRER_KEY, action);
            intent.putExtra("package_name", context.getPackageName());
            intent.setAction(APPLOCK_INSTALL_ACTION);
            context.sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

}
