/*
 * Runs as a background service that schedules two timer tasks, each posting its work to the main
 * thread after a 5-second delay. Every 5 seconds RefreshTask computes memory usage and recreates
 * the floating small window when that setting is on. Below API 24 it also pushes a boost
 * notification when usage rises at least 10 points over the last pushed level. Every 4 hours
 * CleanFreshTask may push a clean notification between 8:00 and 21:59, up to three times per
 * cycle. The two tasks share state through SharedPreferences keys: the boost threshold, the day of
 * the last boost push, and the clean count and hour. A tap on either notification sends a
 * broadcast to the inner receiver, which opens the matching activity, cancels the notification,
 * logs one tracking event and collapses the status bar.
 */
package com.zenlanor.security.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.Time;
import android.widget.RemoteViews;

import com.zenlanor.clean.R;
import com.zenlanor.security.SecurityApplication;
import com.zenlanor.security.activity.FragmentLoaderActivity;
import com.zenlanor.security.activity.MemoryBoostActivity;
import com.zenlanor.security.process.ProcessHelper;
import com.zenlanor.security.track.Tracker;
import com.zenlanor.security.utils.NotifyUtil;
import com.zenlanor.security.utils.SharedPreferenceUtil;

import java.lang.reflect.Method;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("ALL")
public class MemoryCleanWidgetService extends Service {

    private static final String TAG = MemoryCleanWidgetService.class.getSimpleName();
    private Timer mTimer;
    private static final long SCHEDULE_PEROID = 5000; // 毫秒
    private static final long SCHEDULE_CLEAN = 4 * 60 * 60 * 1000; // 毫秒
    /**
     * Bound to the main looper, so the timer threads only post work and every window and
     * notification call runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These ids serve both as notification ids and as the broadcast extra that tells the receiver
     * which notification was tapped.
     */
    private static final int CLEAN_ID = 10085;
    private static final int BOOST_ID = 10086;
    private static final String CLEANORBOOST_ACTION = "com.zenlanor.clean.cleanorboost.action";
    private static final String TAG_NOTIFY_ID = "cleanorboost.action";
    /**
     * Each flag is set when a notification is pushed and cleared on its first tap, so each push
     * logs at most one click event.
     */
    private static boolean mShowTrackForBoost = false;
    private static boolean mShowTrackForClean = false;
    private CleanOrBoostNotifyReveice mCleanOrBoostNotifyReveice;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // RefreshTask acts only while this flag is true; MemoryCleanWidgetBackgroudView clears it
        // on launch.
        SharedPreferenceUtil.putKeyBoolean("key_is_show_icon", true);
        // The timer is created only once per service instance, so repeated start commands don't
        // schedule duplicate tasks.
        if (mTimer == null) {
            mTimer = new Timer();
            // 清理提示的定时器
            mTimer.schedule(new CleanFreshTask(), 0, SCHEDULE_CLEAN);
            mTimer.scheduleAtFixedRate(new RefreshTask(), 0, SCHEDULE_PEROID);
        }
        // Only the first start registers the receiver, which onDestroy unregisters.
        if (mCleanOrBoostNotifyReveice == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(CLEANORBOOST_ACTION);
            mCleanOrBoostNotifyReveice = new CleanOrBoostNotifyReveice();
            SecurityApplication.getInstance().registerReceiver(mCleanOrBoostNotifyReveice, intentFilter);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendMemoryBoostNotification(Context context, int usagePercent) {
        Intent intent = new Intent();
        intent.setAction(CLEANORBOOST_ACTION);
        intent.putExtra(TAG_NOTIFY_ID, BOOST_ID);
        // The boost and clean broadcasts share an action, so their different request codes (0 and
        // 2) keep two separate PendingIntents. Without them, FLAG_UPDATE_CURRENT would overwrite
        // one id extra with the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews builtBoostView = new RemoteViews(context.getPackageName(), R.layout.notification_boost);
        // The text reads as the ram_tap string, a space and the percent, for example "… 73%".
        builtBoostView.setTextViewText(R.id.notification_memory_info,
                context.getResources().getString(R.string.ram_tap) + " " + usagePercent + "%");

        builtBoostView.setTextViewText(R.id.notice_boost ,context.getString(R.string.ram_boost));

        builtBoostView.setOnClickPendingIntent(R.id.clean_container, pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true).setSmallIcon(R.drawable.notifi_icon)
                .setDefaults(Notification.DEFAULT_ALL).setContent(builtBoostView);
        NotifyUtil.setChannel(notificationManager, builder);

        Notification n;
        // Notification.Builder.build() exists from API 16; older platforms use getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            n = builder.build();
        } else {
            n = builder.getNotification();
        }
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // Each push reuses BOOST_ID, so a new boost notification replaces the one already shown.
        notificationManager.notify(BOOST_ID, n);
    }

    public void sendMemoryCleanNotification(Context context, int usagePercent) {
        Intent intent = new Intent();
        intent.setAction(CLEANORBOOST_ACTION);
        intent.putExtra(TAG_NOTIFY_ID, CLEAN_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews builtCleanView = new RemoteViews(context.getPackageName(), R.layout.notification_clean);

        builtCleanView.setOnClickPendingIntent(R.id.clean_container, pendingIntent);

        Random random = new Random();
        // nextInt(3) returns 0, 1 or 2, picking one of three headline strings with equal odds.
        int random_number = random.nextInt(3);
        if (random_number == 0) {
            builtCleanView.setTextViewText(R.id.notification_memory_info,
                    getString(R.string.notify_clean_top_1));
        } else if (random_number == 1) {
            builtCleanView.setTextViewText(R.id.notification_memory_info,
                    getString(R.string.notify_clean_top_2));
        } else {
            builtCleanView.setTextViewText(R.id.notification_memory_info,
                    getString(R.string.notify_clean_top_3));
        }

        NotificationManager notificationManager2 = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This builder does not set auto-cancel; the receiver cancels CLEAN_ID when the
        // notification is tapped.
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.notify_clean)
                .setDefaults(Notification.DEFAULT_ALL).setContent(builtCleanView);
        NotifyUtil.setChannel(notificationManager2, builder);
        Notification notification;
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        notificationManager2.notify(CLEAN_ID, notification);
    }

    class RefreshTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread only posts; the check itself runs 5 seconds later on the main
            // thread.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SharedPreferenceUtil.getKeyBoolean("key_is_show_icon", false)) {
                        long memTotalSize = ProcessHelper.getTotalMem();// 获取内存信息
                        long memFreeSize = ProcessHelper.getMemoryInfo().availMem;
                        long memUsedSize = memTotalSize - memFreeSize;
                        // The long arithmetic keeps the multiply from overflowing. For example, a
                        // total of 4,000,000,000 and 1,000,000,000 free gives 3,000,000,000 used,
                        // and 300,000,000,000 / 4,000,000,000 = 75.
                        int usagePercent = (int) ((memUsedSize * 100L) / memTotalSize);
                        if (SharedPreferenceUtil.getKeyBoolean("boost_rocket_setting_enable", false)) {
                            WidgetWindowManager.getInstance().createSmallWindow(
                                    SecurityApplication.getInstance(), usagePercent);
                        }

                        // 内存加速通知
                        if (Build.VERSION.SDK_INT < 24 && SharedPreferenceUtil.getKeyBoolean("key_is_show_notify_boost", true)) {
                            int push_prepercent = SharedPreferenceUtil.
                                    getKeyInt("key_push_boost_prepercent", 50);
                            if ((usagePercent - push_prepercent) >= 10) {
                                // memory usage is at least 10 above the last pushed level, then push
                                Time t = new Time();
                                t.setToNow();
                                int day = t.monthDay;
                                mShowTrackForBoost = true;
                                sendMemoryBoostNotification(SecurityApplication.getInstance(), usagePercent);
                                // The stored level is rounded down to tens. For example, 50 → push
                                // at 63 stores 60, so the next push needs 70 or more; a push at 73
                                // stores 70 and the next needs 80.
                                usagePercent = (usagePercent / 10) * 10;
                                SharedPreferenceUtil.putKeyInt("key_push_boost_prepercent", usagePercent);
                                // The day is kept so CleanFreshTask can reset the threshold to 50
                                // once the day changes.
                                SharedPreferenceUtil.putKeyInt("key_push_boost_day", day);
                            }
                        }
                    }
                }
            }, 5000);
        }

    }

    class CleanFreshTask extends TimerTask {
        @Override
        public void run() {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The clean reminders are gated by the same notify setting as the boost push,
                    // which defaults to on.
                    if (SharedPreferenceUtil.getKeyBoolean("key_is_show_notify_boost", true)) {
                        Time t = new Time();
                        t.setToNow();
                        int hour = t.hour;
                        int day = t.monthDay;
                        int cleancount = SharedPreferenceUtil.getKeyInt("key_push_clean_count", 0);
                        int push_hour = SharedPreferenceUtil.getKeyInt("key_push_clean_hour", 0);
                        // The gap uses hour of day only. A push at 9 allows the next at 12 or
                        // later. Across midnight the difference goes negative (last 21, now 1
                        // gives -20), so the else branch runs.
                        if ((hour - push_hour) >= 3) {
                            // Outside 8:00–21:59 no push is made and the count resets to 0, which
                            // starts a new cycle of up to three pushes.
                            if ((hour >= 8) && (hour < 22)) {
                                // The first push of a cycle also resets the boost threshold to 50
                                // when the last boost push fell on another day of the month.
                                if (cleancount == 0) {
                                    int push_day = SharedPreferenceUtil.
                                            getKeyInt("key_push_boost_day", 1);
                                    if (day != push_day) {
                                        SharedPreferenceUtil.putKeyInt("key_push_boost_prepercent", 50);
                                    }
                                }
                                // Counts 0, 1 and 2 each allow a push, so three pushes happen
                                // before the count stays at 3 until the next reset.
                                if (cleancount <= 2) {
                                    cleancount++;
                                    SharedPreferenceUtil.putKeyInt("key_push_clean_count", cleancount);
                                    SharedPreferenceUtil.putKeyInt("key_push_clean_hour", hour);
                                    mShowTrackForClean = true;
                                    sendMemoryCleanNotification(SecurityApplication.getInstance(), 50);
                                }
                            } else {
                                SharedPreferenceUtil.putKeyInt("key_push_clean_count", 0);
                            }
                        } else {
                            // With less than 3 hours since the stored hour, the stored hour moves
                            // up to the current hour even though nothing is pushed.
                            SharedPreferenceUtil.putKeyInt("key_push_clean_hour", hour);
                        }
                    }
                }
            }, 5000);
        }

    }

    class CleanOrBoostNotifyReveice extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(CLEANORBOOST_ACTION)) {
                    NotificationManager nm = (NotificationManager) SecurityApplication
                            .getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
                    // A missing extra gives 0, which matches neither id and goes to the default
                    // branch.
                    int id = intent.getIntExtra(TAG_NOTIFY_ID, 0);
                    switch (id) {
                        case CLEAN_ID:
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from outside
                            // an activity context. A failed start is swallowed so the cancel and
                            // tracking below still run.
                            try {
                                Intent cleanIntent = new Intent(SecurityApplication.getInstance(), FragmentLoaderActivity.class);
                                cleanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(cleanIntent);
                            } catch (Exception e) {
                                // ignored;
                            }
                            nm.cancel(CLEAN_ID);
                            if (mShowTrackForClean) {
                                mShowTrackForClean = false;
                                Tracker.DefaultTracker.trackEvent("notification", "click", "clean");
                            }
                            break;
                        case BOOST_ID:
                            try {
                                Intent boostIntent = new Intent(SecurityApplication.getInstance(), MemoryBoostActivity.class);
                                boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(boostIntent);

                            } catch (Exception e) {
                                // ignored;
                            }
                            nm.cancel(BOOST_ID);
                            if (mShowTrackForBoost) {
                                mShowTrackForBoost = false;
                                Tracker.DefaultTracker.trackEvent("notification", "click", "boost");
                            }
                            break;
                        default:
                            break;
                    }
                    // The status bar collapses for every broadcast with this action, including
                    // ones with an unknown id.
                    collapseStatusBar(SecurityApplication.getInstance());
                }
            }
        }
    }

    /**
     * Calls StatusBarManager through reflection on the "statusbar" service: collapse up to API 16,
     * collapsePanels after. Any failure is ignored.
     */
    public void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse = null;
            Class<?> statusbarManager = Class
                    .forName("android.app.StatusBarManager");
            if (statusBarService != null) {
                if (Build.VERSION.SDK_INT <= 16) {
                    collapse = statusbarManager.getMethod("collapse");
                } else {
                    collapse = statusbarManager.getMethod("collapsePanels");
                }
            }
            if (collapse != null) {
                collapse.setAccessible(true);
                collapse.invoke(statusBarService);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver isn't
            // registered, for example if the service is destroyed before any start; that exception
            // is only logged.
            SecurityApplication.getInstance().unregisterReceiver(mCleanOrBoostNotifyReveice);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
