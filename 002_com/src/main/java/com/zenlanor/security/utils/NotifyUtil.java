package com.zenlanor.security.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Puts notifications into the app's one channel on Android 8 and later; does nothing before.
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "clean_default";
    private static final String CHANNEL_NAME = "Clean";

    public static void setChannel(NotificationManager manager, Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(manager);
            builder.setChannelId(CHANNEL_ID);
        }
    }

    /**
     * The support library's builder (22.2.0) has no channel id: only the channel is made, and the
     * system files the notification under the app's default channel (target SDK 22).
     */
    public static void setChannel(NotificationManager manager, NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(manager);
        }
    }

    private static void createChannel(NotificationManager manager) {
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
