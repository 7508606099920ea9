package com.zenlanor.security.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.security.http.CyRequestManager;
import com.zenlanor.security.push.NotificationUtils;
import com.zenlanor.security.utils.AlarmUtils;

/**
 * Takes AlarmUtils' alarms: every 2 h the page content (startbox, fixedguide, resbanner) is
 * fetched; every hour the notification pushes are fetched and the stored ones are shown.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (AlarmUtils.REQUEST_PAGER_DETAIL.equals(action)) {
            CyRequestManager.getInstance().executeGetRequest();
            CyRequestManager.getInstance().executeReForMainPage();
            CyRequestManager.getInstance().executeRetPageRequest();
        } else if (AlarmUtils.NOTIFICATION_PUSH.equals(action)) {
            CyRequestManager.getInstance().executePushRequest();
            NotificationUtils.doPerHour(context);
        }
    }
}
