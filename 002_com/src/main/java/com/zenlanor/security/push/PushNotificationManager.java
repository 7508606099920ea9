/*
 * Keeps push-check state in the "c2dm" shared preferences and starts or stops C2DMService. The
 * singleton loads every stored value once in its constructor and then serves reads from its
 * fields. Each setter updates the field and writes the preference, so memory and storage stay in
 * step as long as every write goes through this instance. The static start methods pass a "delay"
 * extra to the service. shouldCheckMessage and updateCheckMessageTime together limit checks to one
 * per CHECKING_INTERVAL.
 */
package com.zenlanor.security.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zenlanor.security.unistallwatcher.AppContext;
import com.zenlanor.security.utils.SharedPreferenceUtil;

public class PushNotificationManager {
    
    private static final String TAG = "PushNotificationManager";
    
    private static final String PREF_LAST_MESSAGE_ID = "last_message_id";
    private static final String PREF_LAST_MESSAGE_TIME = "last_message_time";
    private static final String PREF_LAST_CHECK_TIME = "pref_last_notif_check_time";
    private static final String PREF_REMAINDED_RETRY_COUNT = "remainder_retry_count";
    private static final String PREF_NEWS_NOTIFICATION_ENABLE = "pref_news_notification_enable";
    
    public static final int MAX_RETRY_COUNT = 3;
    // 5 hrs 50 min
    private static final long CHECKING_INTERVAL = 21000000L;

    public static final String ACTION_MESSAGE_CENTER = "com.mimeren.browser.action.MESSAGE_CENTER";
    public static final String MESSAGE_CENTER_TAB_ID = "message_center_tab";
    
    private static final String ACTION_MESSAGE_SERVICE = "com.mimeren.action.MESSAGE_SERVICE";

    private static PushNotificationManager sInstance;
    private SharedPreferences mPreferences;
    private long mLastMessageTime;
    private String mLastMessageId;
    private long mLastCheckTime;
    private int mRemainderRetryCount;
    private boolean mNewsNotificationEnabled;
    
    public static PushNotificationManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushNotificationManager();
        }
        return sInstance;
    }
	
	private PushNotificationManager() {
		// Reads from the application context, so the instance does not hold any caller's Context.
		SharedPreferences cfg = AppContext.getInstance().getSharedPreferences("c2dm", Context.MODE_PRIVATE);
		mLastMessageTime = cfg.getLong(PREF_LAST_MESSAGE_TIME, 0);
		mLastMessageId = cfg.getString(PREF_LAST_MESSAGE_ID, null);
		mLastCheckTime = cfg.getLong(PREF_LAST_CHECK_TIME, 0);
		mRemainderRetryCount = cfg.getInt(PREF_REMAINDED_RETRY_COUNT, 0);
		// News notifications count as enabled when nothing is stored, and no method here changes
		// this value.
		mNewsNotificationEnabled = cfg.getBoolean(PREF_NEWS_NOTIFICATION_ENABLE, true);
		mPreferences = cfg;
	}
	
	public static void start(Context context) {
	    startDelay(context, 0);
	}
	
	/**
	 * Starts the service with a delay of 30 * 1000, but only when push notifications are enabled;
	 * otherwise it does nothing.
	 */
	public static void startDefaultDelay(Context context) {
        if(SharedPreferenceUtil.getPushNotificationEnabled()) {
            startDelay(context, 30 * 1000);
        }
    }
	
	/**
	 * delayTime reaches the service as the "delay" long extra; start passes 0. If the service
	 * cannot be started, the failure is logged and swallowed.
	 */
	public static void startDelay(Context context, long delayTime) {
        Intent servicerIntent = new Intent(context, C2DMService.class);
        servicerIntent.putExtra("delay", delayTime);
        try {
            context.startService(servicerIntent);
        } catch (Exception e) {
            Log.e(TAG, ""+e.getMessage());
        }
    }
	
	public static void stop(Context context) {
	    Intent servicerIntent = new Intent(context, C2DMService.class);
	    context.stopService(servicerIntent);
	}
	
	public static boolean shouldStartService() {
	    return SharedPreferenceUtil.getPushNotificationEnabled();
	}
	
    long getLastMessageTime() {
        return mLastMessageTime;
    }
    
    /**
     * Updates the cached field first, then saves it through SharedPreferenceUtil.save;
     * setLastMessageId works the same way.
     */
    void setLastMessageTime(long lastMessageTime) {
        this.mLastMessageTime = lastMessageTime;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(PREF_LAST_MESSAGE_TIME, lastMessageTime);
        SharedPreferenceUtil.save(editor);
    }

    String getLastMessageId() {
        return mLastMessageId;
    }
    
    void setLastMessageId(String lastMessageId) {
        this.mLastMessageId = lastMessageId;
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(PREF_LAST_MESSAGE_ID, lastMessageId);
        SharedPreferenceUtil.save(editor);
    }
    
	/**
	 * Stores now as the last check time, so shouldCheckMessage returns false until
	 * CHECKING_INTERVAL has passed since this call.
	 */
	public void updateCheckMessageTime() {
        long time = System.currentTimeMillis();
        mLastCheckTime = time;
        mPreferences.edit().putLong(PREF_LAST_CHECK_TIME, time).commit();
	}
	
	/**
	 * True only when push is enabled and more than 21000000 ms have passed since the stored check
	 * time. On the first run the stored time is 0, so the difference is the whole current epoch
	 * time and the check passes.
	 */
	public boolean shouldCheckMessage() {
        return SharedPreferenceUtil.getPushNotificationEnabled() && ((System.currentTimeMillis() - mLastCheckTime) > CHECKING_INTERVAL);
	}
	
	public int getRemainderRetryCount() {
        return mRemainderRetryCount;
    }

    public void setRemainderRetryCount(int remainderRetryCount) {
        this.mRemainderRetryCount = remainderRetryCount;
        // commit writes synchronously, so the new count is already stored when this method
        // returns.
        mPreferences.edit().putInt(PREF_REMAINDED_RETRY_COUNT, remainderRetryCount).commit();
    }

    public boolean isNewsPushNotificationEnabled() {
        return mNewsNotificationEnabled;
    }

}
