/*
 * Keeps charging-screen state in static fields and reacts to the screen turning off and on. init
 * registers a runtime receiver for both broadcasts. Screen off tears down and finishes the current
 * ChargingActivity, and screen on may start ChargingActivity in a new task with the last battery
 * percentage and plug type. Only isCharging updates those two values, so they hold whatever its
 * last call read, or 0 before any call. ChargingUnlockReceiver reads and clears the public launch
 * fields.
 */
package com.zenlanor.security.charging;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;

import com.zenlanor.security.SecurityApplication;

import java.util.Set;

public class ChargingManager {
    public static final String TAG = ChargingManager.class.getSimpleName();

    public static final String FACEBOOK_AD_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    public static final String MOBVISTA_AD_UNIT_ID = "YOUR_MOBVISTA_AD_UNIT_ID";

    private static final String SCREEN_OFF_ACTION = "android.intent.action.SCREEN_OFF";
    private static final String SCREEN_ON_ACTION = "android.intent.action.SCREEN_ON";

    public static final String KEY_FACEBOOK_ACTIVITY = "facebook_ad_activity";

    public static final String EXTRA_REMAIN = "extra_remain";
    public static final String EXTRA_PLUGGED = "extra_plugged";

    /**
     * Pending launch target read by ChargingUnlockReceiver: a component plus extras, used only
     * when both are non-null.
     */
    public static Bundle sBundle;
    public static ComponentName sComponentName;

    /**
     * Fallback pending launch by action, data and categories, used when no component launch is
     * pending.
     */
    public static String sAction;
    public static Uri sUri;
    public static Set<String> sCategories;

    private static int mRemainingPercent = 0;
    private static int mChargingType;

    public static void init(Context context) {
        // Registered with the context at runtime because screen on and off broadcasts are not
        // delivered to receivers declared in the manifest.
        BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals(SCREEN_OFF_ACTION)) {

                        if (ChargingActivity.sActivity != null) {
                            ((ChargingActivity) ChargingActivity.sActivity).removeAllViews();
                            ChargingActivity.sActivity.finish();
                            // Cleared so that a later screen-off does not act on the same activity
                            // again.
                            ChargingActivity.sActivity = null;
                        }
                    } else if (action.equals(SCREEN_ON_ACTION)) {

                        if (canShowQuickCharging(context)) {
                            try {
                                final Intent intent_2 = new Intent();
                                intent_2.putExtra(EXTRA_REMAIN, mRemainingPercent);
                                intent_2.putExtra(EXTRA_PLUGGED, mChargingType);
                                intent_2.putExtra(KEY_FACEBOOK_ACTIVITY, KEY_FACEBOOK_ACTIVITY);
                                // Needed because the application context, not an activity, starts
                                // the activity.
                                intent_2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent_2.setClass(SecurityApplication.getInstance(), ChargingActivity.class);
                                SecurityApplication.getInstance().startActivity(intent_2);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SCREEN_OFF_ACTION);
        intentFilter.addAction(SCREEN_ON_ACTION);
        context.registerReceiver(mScreenOnReceiver, intentFilter);
    }

    private static boolean canShowQuickCharging(Context context) {
        return false;
    }

    public static boolean isCharging(Context context) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and only returns the sticky battery intent,
        // which can be null; a null result throws inside the try and leaves chargingFlag false.
        Intent batteryStatus = context.registerReceiver(null, ifilter);
        boolean chargingFlag = false;
        try {
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A FULL status counts as charging as well as CHARGING.
            chargingFlag = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Example: level 45 of scale 100 gives 45, and level 3 of scale 4 gives 75. A scale of
            // 0 throws ArithmeticException, which is caught below and leaves the previous
            // percentage and plug type.
            mRemainingPercent = level * 100 / scale;
            // 0 means not plugged in; any other value is one of the BatteryManager plug-type
            // constants.
            mChargingType = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return chargingFlag;
    }
}
