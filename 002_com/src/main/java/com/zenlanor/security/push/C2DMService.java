/*
 * Background service that polls a web service for one pending push message and executes that
 * message's command, whenever its own alarm or a start request wakes it. onCreate registers a
 * repeating elapsed-time alarm whose PendingIntent restarts this same service. Each onStartCommand
 * then schedules a delayed check on the main-thread Handler, which hands the network work to a
 * single worker thread. After every check, or when PushNotificationManager says the service should
 * not run, the service stops itself and kills its whole process, so each check starts in a fresh
 * process.
 */
package com.zenlanor.security.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.security.server.SwitchService;
import com.zenlanor.security.track.Tracker;

import java.io.IOException;

/**
 * Service of cloud to device messaging
 */
public class C2DMService extends Service {
    private static final String TAG = "C2DMService";

    public static final long DEFAULT_DELAY = 30 * 1000;

    /**
     * Intent extra key for how many milliseconds to wait before checking; a missing extra reads as
     * 0, so the check is posted immediately.
     */
    static final String EXTRA_DELAY = "delay";

    public static final String GCM_SERVICE = "com.baina.push.gcm.PULL_MESSAGES";


    private PushNotificationManager mPushNotificationManager;

    private WebServiceClient mWebServiceClient;

    private AlarmController mAlarmController;

    private Handler mHandler = new Handler();

    private Thread mCheckingMessageThread = null;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        mPushNotificationManager = PushNotificationManager.getInstance();
        mWebServiceClient = WebServiceClient.getInstance();
        mAlarmController = new AlarmController(this, getServicePendingIntent());
        // Calling this on every onCreate does not stack alarms: the PendingIntent is equal each
        // time, so AlarmManager replaces the earlier alarm. The first firing comes one
        // ALARM_INTERVAL (six hours) after now.
        mAlarmController.setupRepeatingAlarm();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, String.format("onStartCommand with flags %d", flags));
        super.onStart(intent, startId);

        // A null intent is ignored, and nothing here stops the service in that case.
        if (intent != null) {
            if (PushNotificationManager.shouldStartService()) {
                checkMessageDelay(intent.getLongExtra(EXTRA_DELAY, 0));
            } else {
                // Cancelling before stopping keeps the alarm from restarting the service every six
                // hours once pushes are turned off.
                mAlarmController.cancelAlarm();
                stop();
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after stop() kills the
        // process; only the alarm or an explicit start brings it back.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Killing the process here also ends any worker thread still running a check.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private PendingIntent getServicePendingIntent() {
        // Request code 0 and an explicit intent give an equal PendingIntent on every call, which
        // lets cancelAlarm match the alarm set in onCreate even from a new process.
        return PendingIntent.getService(this, 0,
                new Intent(C2DMService.this, C2DMService.class), 0);
    }

    private void checkMessage() {
        if (mPushNotificationManager.shouldCheckMessage()) {
            checkMessageOld();
        }

        // Runs on the worker thread; stop kills the process as soon as the check finishes, whether
        // or not a message was found.
        stop();
    }

    private void checkMessageDelay(long delay) {
        Log.d(TAG, "check message delay..." + delay + "ms");
        // Removing any pending runnable first collapses several quick starts into one check, timed
        // by the latest delay.
        mHandler.removeCallbacks(mCheckMessageRunnable);
        mHandler.postDelayed(mCheckMessageRunnable, delay);
    }

    private void stop() {
        stopSelf();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private Runnable mCheckMessageRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread; if a worker from an earlier post is still checking, this
            // post does nothing rather than start a second concurrent request.
            if (mCheckingMessageThread == null) {
                mCheckingMessageThread = new CheckingMessageThread();
                mCheckingMessageThread.start();
            }
        }
    };

    private class CheckingMessageThread extends Thread {

        @Override
        public void run() {
            checkMessage();
            mCheckingMessageThread = null;
        }
    }

    private void checkMessageOld() {
        if (!SwitchService.isSwitchOn("push_switch")) {
            // Push开关是否开启
            return;
        }

        PushNotificationManager pm = mPushNotificationManager;
        try {
            Log.d(TAG, "Start checking message...");
            Message message = mWebServiceClient.getSingleMessage(
                    pm.getLastMessageTime());
            if (message != null) {
                Log.d(TAG, "Receive message " + message);
                handleMessage(message);
                Tracker.DefaultTracker.trackEvent("push_notification", "received", "%" + message.getId() + "%");
            } else {
                Log.d(TAG, "Checking message returned null");
            }
            // The check time is recorded both after a message and after an empty reply.
            pm.updateCheckMessageTime();
        } catch (IOException e) {
            // An IOException leaves the recorded check time unchanged, while any other exception
            // updates it just like a completed check.
            Log.d(TAG, "Retrieve message error", e);
        } catch (Exception e) {
            pm.updateCheckMessageTime();
            Log.d(TAG, "Retrieve message error", e);
        }

    }

    /**
     * Handle received Message
     */
    private void handleMessage(Message message) {
        PushNotificationManager pm = mPushNotificationManager;
        // The message time is stored even for a repeated id, so the next request starts from this
        // message's time.
        pm.setLastMessageTime(message.getTime());

        String messageId = String.valueOf(message.getId());
        // Commands run only for a new id: a message whose id equals the last stored one updates
        // the time but is not executed again.
        if (!TextUtils.isEmpty(messageId) && !messageId.equals(pm.getLastMessageId())) {
            pm.setLastMessageId(messageId);
            message.executeCommand(getBaseContext());
        }
    }
}
