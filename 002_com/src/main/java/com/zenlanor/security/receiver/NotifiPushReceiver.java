/*
 * Handles a notification-click broadcast. For type "market" it opens a Play Store URL, and for
 * type "page" it shows the URL in WebViewActivity. It then flags the stored notification record
 * for the msgid as clicked and tracks a click event. Any other type skips the navigation but still
 * records the click.
 */
package com.zenlanor.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zenlanor.security.activity.WebViewActivity;
import com.zenlanor.security.push.NotificationAppInfo;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.AppUtil;
import com.zenlanor.security.utils.GooglePlayUtil;

public class NotifiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cy.ads.notification.action.NOTIFICATION_CLICK".equals(action)) {
            // A missing msgid becomes 0, so every such click reads and writes the record keyed
            // "0".
            Long msgId = intent.getLongExtra("msgid", 0L);
            String type = intent.getStringExtra("type");
            String url = intent.getStringExtra("url");
            intent.getStringExtra("trackurl");
            intent.getStringExtra("pkgname");
            intent.getStringExtra("title");
            if ("market".equals(type) ) {
                Log.d("NotifiPushReceiver", "onReceive: "+action);
                if (GooglePlayUtil.isGooglePlayUrl(url)) {
                    AppUtil.downloadApkWithUrl(context, url);
                }
            }
            if ("page".equals(type)) {
                Log.d("NotifiPushReceiver", "onReceive: "+action);
                Intent intentWeb = new Intent(context, WebViewActivity.class);
                intentWeb.putExtra("notification_push_url", url);
                // NEW_TASK is needed because a receiver's context is not an Activity.
                intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentWeb);
            }
            // The record is read, flagged and written back under the same stringified id, so the
            // update lands on the entry that was loaded.
            NotificationAppInfo notifiAppinfo = NotificationAppInfo.fromMsgId(context,String.valueOf(msgId));
            notifiAppinfo.mNotificationClicked = true;
            NotificationAppInfo.updateInfo(context,String.valueOf(msgId),notifiAppinfo);
            Tracker.DefaultTracker.trackEvent("notification_push", "click", String.valueOf(msgId));
        }
    }
}
